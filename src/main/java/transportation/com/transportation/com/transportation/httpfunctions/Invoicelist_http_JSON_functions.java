package transportation.com.transportation.com.transportation.httpfunctions;

import org.json.JSONObject;

/**
 * Asks invoice_list for the user's billing data. Returns the reply, or null when the request fails
 * or the reply is not JSON.
 */
public class Invoicelist_http_JSON_functions {

    public static JSONObject getJSONfromURL(String url, String email_id) {
        return Http_JSON_functions.postJSON(url, "email_id", email_id);
    }
}
