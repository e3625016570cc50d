package unnamed;

/**
 * A reply that is not a JSON object, or lacks the field asked for.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
