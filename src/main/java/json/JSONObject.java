package json;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object whose members keep the order they were added in. The typed getters give null
 * where the member is absent or of another type.
 */
public class JSONObject extends JSONValue {

    private final Map<String, JSONValue> members = new LinkedHashMap<>();

    public void addMember(String name, JSONValue value) {
        members.put(name, value);
    }

    public JSONValue get(String name) {
        return members.get(name);
    }

    public Enumeration keys() {
        return Collections.enumeration(members.keySet());
    }

    public Enumeration getKeys() {
        return keys();
    }

    /** Appends the object's JSON text. */
    public void serialize(StringBuffer out) {
        out.append(toString());
    }

    public JSONObject getObject(String name) {
        JSONValue v = get(name);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONArray getArray(String name) {
        JSONValue v = get(name);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public JSONString getString(String name) {
        JSONValue v = get(name);
        return v instanceof JSONString ? (JSONString) v : null;
    }

    public JSONNumber getNumber(String name) {
        JSONValue v = get(name);
        return v instanceof JSONNumber ? (JSONNumber) v : null;
    }

    public JSONBoolean getBoolean(String name) {
        JSONValue v = get(name);
        return v instanceof JSONBoolean ? (JSONBoolean) v : null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, JSONValue> e : members.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(org.json.JSONObject.quote(e.getKey())).append(':');
            sb.append(e.getValue() == null ? "null" : e.getValue().toString());
        }
        return sb.append('}').toString();
    }
}
