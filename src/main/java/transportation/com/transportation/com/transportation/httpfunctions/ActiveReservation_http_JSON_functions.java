package transportation.com.transportation.com.transportation.httpfunctions;

import org.json.JSONObject;

/**
 * Asks activereservation for the user's legs still to travel. Returns the reply, or null when the
 * request fails or the reply is not JSON.
 */
public class ActiveReservation_http_JSON_functions {

    public static JSONObject getJSONfromURL(String url, String email) {
        return Http_JSON_functions.postJSON(url, "email", email);
    }
}
