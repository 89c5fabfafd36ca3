package json;

/**
 * A JSON number value.
 */
public class JSONNumber extends JSONValue {

    private final Number value;

    public JSONNumber(Number value) {
        this.value = value;
    }

    public JSONNumber(long value) {
        this.value = value;
    }

    public JSONNumber(double value) {
        this.value = value;
    }

    public int getInt() {
        return value.intValue();
    }

    public long getLong() {
        return value.longValue();
    }

    public double getDouble() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
