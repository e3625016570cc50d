package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed JSON object whose fields are read as text; the parsing is org.json's.
 */
public final class JsonObject {

    private final JSONObject object;

    public JsonObject(String text) throws JsonException {
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public String get(String field) throws JsonException {
        try {
            return object.get(field).toString();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
