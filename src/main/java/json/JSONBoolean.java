package json;

/**
 * A JSON true or false.
 */
public class JSONBoolean extends JSONValue {

    private final boolean value;

    public JSONBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
