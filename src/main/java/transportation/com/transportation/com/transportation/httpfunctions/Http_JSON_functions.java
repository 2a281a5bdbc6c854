package transportation.com.transportation.com.transportation.httpfunctions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.com.mainclass.RestClient;

/**
 * The one HTTP routine of the *_http_JSON_functions: posts the fields (name, value, name, value, ...)
 * through RestClient and returns the raw reply, or null when the request fails.
 */
class Http_JSON_functions {

    static String post(String url, String... fields) {
        List<NameValuePair> nameValuePair = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            nameValuePair.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return RestClient.getInstance(null).getPost(url, nameValuePair);
    }

    /** The reply as JSON, or null when the request fails or the reply is not JSON. */
    static JSONObject postJSON(String url, String... fields) {
        String re = post(url, fields);
        if (re == null) {
            return null;
        }
        try {
            return new JSONObject(re);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
