package json;

/**
 * A JSON string value.
 */
public class JSONString extends JSONValue {

    private final String value;

    public JSONString(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return org.json.JSONObject.quote(value);
    }
}
