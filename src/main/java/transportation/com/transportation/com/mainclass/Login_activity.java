/*
 * Checks the typed email and password, posts them on a background task through RestClient to
 * Static_Class.Login1_url, and handles the JSON reply back on the UI thread. The click handler
 * stores the field values in the activity's email and password fields. doInBackground reads them
 * from there, so a task may start only after both are set. onPreExecute and onPostExecute share
 * mProgressDialog. Either the server's status decides the next screen, or the reply is dropped
 * when it is missing or not JSON.
 */
package transportation.com.transportation.com.mainclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.others.SessionManager;

/**
 * Login screen. On status "1" the user's name, email and phone go into the "login" preferences,
 * which the rest of the app reads, and MainActivity opens. Any other status shows the server's
 * "msg".
 */
public class Login_activity extends Activity {
    EditText login_email, login_password;
    Button btn_login;
    String email, password;
    /**
     * Static so other classes can read the logged-in address directly. It is set only on a status
     * "1" reply and is not cleared anywhere in this class.
     */
    public static String emailaddress;
    /**
     * Created in each task's onPreExecute and dismissed in the same task's onPostExecute.
     */
    ProgressDialog mProgressDialog;
    SharedPreferences sharedPreferences;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_email = (EditText) findViewById(R.id.login_email);
        login_password = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        // Only used after a successful login, where setLogin(true) is called.
        session = new SessionManager(getApplicationContext());

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed and the password is not. An email of only spaces becomes ""
                // and is refused. A password of only spaces passes, because matches("") is true
                // only for an empty string.
                email = login_email.getText().toString().trim();
                password = login_password.getText().toString();
                // The checks stop at the first empty field, email before password. No request
                // starts until both are filled.
                if (email.matches("")) {
                    login_email.setError("Please Enter Email Address");
                } else if (password.matches("")) {
                    login_password.setError("Please Enter Password");
                } else {
                    // A fresh task on every tap, because an AsyncTask instance can be executed
                    // only once.
                    new Userlogin().execute();
                }
            }
        });
    }

    /**
     * Posts email and password and returns the raw JSON string, or null when there was no
     * response or the response was not JSON.
     */
    class Userlogin extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Login_activity.this);
            mProgressDialog.setMessage("Por favor espera..");
            // Back cancels the dialog but not the task. The request keeps running and
            // onPostExecute still dismisses and handles the result.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread. getPost returns null on a network failure or a non-2xx code.
            RestClient restClient = RestClient.getInstance(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("email", email));
            nameValuePair.add(new BasicNameValuePair("password", password));

            String re = restClient.getPost(Static_Class.Login1_url, nameValuePair);
            String su = null;
            if (re != null) {
                try {
                    // The parse only checks the reply. The string itself is passed on, so
                    // onPostExecute gets either a parsable JSON object string or null.
                    new JSONObject(re);
                    su = re;
                    Log.e("Login ressponce", re);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return su;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the result is looked at, so the dialog closes on every outcome. A
            // null result then ends silently.
            mProgressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // getString converts non-string values, so both {"status":1} and
                    // {"status":"1"} take the success branch.
                    String success = jo.getString("status");
                    if (success.equals("1")) {
                        // A missing data, username or phone_no key throws before commit. Nothing
                        // is saved and MainActivity does not open, though emailaddress may already
                        // hold the new address.
                        JSONObject data = jo.getJSONObject("data");
                        emailaddress = data.getString("email_address");
                        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("uname", data.getString("username"));
                        editor.putString("emailaddress", emailaddress);
                        editor.putString("phoneno", data.getString("phone_no"));
                        // commit writes synchronously, so the values are stored before
                        // MainActivity starts.
                        editor.commit();
                        session.setLogin(true);

                        Intent ir = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(ir);
                        // Finishing removes this screen, so Back from MainActivity does not return
                        // to the login form.
                        finish();
                    } else {
                        // A reply without msg throws, and the exception is only printed.
                        Toast.makeText(getApplicationContext(), jo.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
