package transportation.com.transportation.com.transportation.httpfunctions;

import org.json.JSONObject;

/**
 * Asks tripinfo for the trips of a route on a date (yyyy-MM-dd) and weekday. Returns the reply, or
 * null when the request fails or the reply is not JSON.
 */
public class Tipdetails_http_JSON_functions {

    public static JSONObject getJSONfromURL(String url, String trip_type, String origin, String destination, String date, String day) {
        return Http_JSON_functions.postJSON(url, "trip_type", trip_type, "origin", origin, "destination", destination,
                "date", date, "day", day);
    }
}
