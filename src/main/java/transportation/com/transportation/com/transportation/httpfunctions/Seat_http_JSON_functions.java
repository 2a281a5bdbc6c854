package transportation.com.transportation.com.transportation.httpfunctions;

/**
 * Asks bookseat for the seat map of a trip and van on a date. Returns the raw reply, or null when
 * the request fails; the callers parse it.
 */
public class Seat_http_JSON_functions {

    public static String getJSONfromURL(String url, int trip_id, int van_id, String date) {
        return Http_JSON_functions.post(url, "trip_id", String.valueOf(trip_id), "van_id", String.valueOf(van_id), "date", date);
    }
}
