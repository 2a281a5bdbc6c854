/*
 * Handles a refreshed push token. It reads the device's ANDROID_ID and the current token, saves
 * the token under "regId" in the "ah_firebase" preferences, and broadcasts it locally. It then
 * starts Fcmregistration_id, which posts reg_id and device_id to Static_Class.fcmreg_id_url on a
 * worker thread. Back on the main thread, the task shows a toast when the JSON reply's "status" is
 * not "1". The two public fields carry the token and device id from onTokenRefresh into that task.
 */
package transportation.com.transportation.com.transportation.servicess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    public String android_id,refreshedToken;

    @Override
    public void onTokenRefresh() {
    super.onTokenRefresh();
        // Kept in fields because the Fcmregistration_id task started at the end of this method
        // reads them from its background thread.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Log.d("android iddd",android_id);
        // getToken() can return null before a token exists; that null then reaches the
        // preferences, the broadcast and the request.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("refreshedtoken","token refreshed");
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        // Sent through LocalBroadcastManager, so only receivers registered in this process for the
        // action "registrationComplete" get the token.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        new Fcmregistration_id().execute();
    }

    /**
     * Only logs; the upload itself is done by Fcmregistration_id.
     */
    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendRegistrationToServer");
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit() writes synchronously, so the token is stored before the broadcast below goes
        // out.
        editor.commit();
    }

    /**
     * Inner class so it can read android_id and refreshedToken of the service; onPostExecute runs
     * on the main thread, where the Toast can be shown.
     */
    class Fcmregistration_id extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("permethod","premethod");
        }
        @Override
        protected String doInBackground(Void... voids) {

            RestClient restClient = RestClient.getInstance(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("reg_id",refreshedToken));
            nameValuePair.add(new BasicNameValuePair("device_id",android_id));
            String re = restClient.getPost(Static_Class.fcmreg_id_url, nameValuePair);
            String su = null;
            System.out.print("reeee"+re);
            // A null response leaves su null, and onPostExecute then does nothing.
            if (re != null) {
                try {

                    {
                        // validates that the response is JSON
                        JSONObject json = new JSONObject(re);
                        // Reached only if the body parses as JSON; a parse failure is caught, su
                        // stays null, and a plain-text body is treated like no response.
                        su = re.toString();
                        Log.e("UserCreate ressponce", re.toString());
                    }
                } catch (JSONException e) {
                    System.out.print(e);
                    e.printStackTrace();
                }
            }
            return su;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("","OnPost Execute");

            if (result != null) {
                System.out.println(result);
                try {

                    JSONObject obj1 = new JSONObject(result);
                    // Example: {"status":"1"} shows nothing and {"status":"0"} shows the failure
                    // toast. A body without "status" makes getString throw a JSONException, which
                    // is caught, so no toast appears.
                    String status = obj1.getString("status");

                    if (status.equals("1")) {
                    } else {

                        Toast.makeText(getApplicationContext(),
                                "No se pudo registrar el dispositivo para notificaciones", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
