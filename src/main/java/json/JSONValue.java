package json;

/**
 * A value of a JSON document: an object, array, string, number or boolean. toString gives its
 * JSON text.
 */
public abstract class JSONValue {
}
