package json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array. The typed getters give null where the element is of another type.
 */
public class JSONArray extends JSONValue {

    private final List<JSONValue> elements = new ArrayList<>();

    public void add(JSONValue value) {
        elements.add(value);
    }

    public void append(JSONValue value) {
        add(value);
    }

    public int getSize() {
        return elements.size();
    }

    public JSONValue get(int index) {
        return elements.get(index);
    }

    public JSONObject getObject(int index) {
        JSONValue v = get(index);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONString getString(int index) {
        JSONValue v = get(index);
        return v instanceof JSONString ? (JSONString) v : null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) sb.append(',');
            JSONValue v = elements.get(i);
            sb.append(v == null ? "null" : v.toString());
        }
        return sb.append(']').toString();
    }
}
