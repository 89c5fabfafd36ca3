package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JSON that the old layer's requests parse and the MDE packets that it sends. */
// The plain Application: these classes need no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONTokenizerTest {

    @Test
    public void parsesNestedValuesAndGivesNullForMissingOrOtherTypes() {
        JSONObject o = JSONTokenizer.parseObject(
                "{\"dayList\":[{\"index\":7,\"desc\":\"High\",\"dateTime\":1700000000000}],\"us\":true,\"lat\":38.5}");
        JSONArray days = o.getArray("dayList");
        assertEquals(1, days.getSize());
        assertEquals(7, days.getObject(0).getNumber("index").getInt());
        assertEquals(1700000000000L, days.getObject(0).getNumber("dateTime").getLong());
        assertEquals("High", days.getObject(0).getString("desc").getString());
        assertTrue(o.getBoolean("us").getValue());
        assertEquals(38.5, o.getNumber("lat").getDouble(), 0);
        assertNull(o.getString("lat"));
        assertNull(o.getObject("missing"));
    }

    @Test
    public void unparsableTextGivesNull() {
        assertNull(JSONTokenizer.parseObject("<html>502</html>"));
        assertNull(JSONTokenizer.parseObject("[1,2]"));
        assertNull(JSONTokenizer.parseObject(null));
    }

    @Test
    public void builtObjectSerializesToTextThatParsesBack() {
        JSONObject packet = new JSONObject();
        packet.addMember("v", new JSONNumber(3));
        packet.addMember("n", new JSONString("555 \"x\""));
        packet.addMember("a", new JSONBoolean(false));
        JSONArray locs = new JSONArray();
        locs.add(new JSONString("12345"));
        packet.addMember("l", locs);
        StringBuffer text = new StringBuffer();
        packet.serialize(text);

        JSONObject back = JSONTokenizer.parseObject(text.toString());
        assertEquals(3, back.getNumber("v").getInt());
        assertEquals("555 \"x\"", back.getString("n").getString());
        assertEquals(false, back.getBoolean("a").getValue());
        assertEquals("12345", back.getArray("l").getString(0).getString());
    }
}
