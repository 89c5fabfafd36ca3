package json;

import java.util.Iterator;

/**
 * Reads JSON text into JSONObject trees. The text is tokenized by the platform's org.json.
 */
public class JSONTokenizer {

    /** The object that the text holds, or null when the text is no JSON object. */
    public static JSONObject parseObject(String text) {
        if (text == null) return null;
        try {
            Object value = new org.json.JSONTokener(text).nextValue();
            return value instanceof org.json.JSONObject ? (JSONObject) convert(value) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static JSONValue convert(Object value) throws org.json.JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject in = (org.json.JSONObject) value;
            JSONObject out = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String key = it.next();
                out.addMember(key, convert(in.get(key)));
            }
            return out;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray in = (org.json.JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.add(convert(in.get(i)));
            }
            return out;
        }
        if (value instanceof Boolean) return new JSONBoolean((Boolean) value);
        if (value instanceof Number) return new JSONNumber((Number) value);
        if (value instanceof String) return new JSONString((String) value);
        return null;
    }
}
