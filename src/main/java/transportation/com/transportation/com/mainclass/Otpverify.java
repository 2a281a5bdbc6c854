/*
 * Screen where the user enters the one-time code after registering. It expects the extras
 * "emailid" and "mobileno", which Registration_Activity sets. It joins four single-part input
 * fields into one code and posts it with the email and phone to the verify endpoint. A resend link
 * posts only the email and phone. Both requests are inner AsyncTasks with the same pattern:
 * doInBackground posts and passes the raw response on only if it parses as JSON, and onPostExecute
 * reads "status" and "msg". When this activity finishes, it opens the login screen.
 */
package transportation.com.transportation.com.mainclass;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;

public class Otpverify extends Activity {
    String mobilno;
    TextView otpresnd;
    /**
     * Each field holds one part of the code, and the parts are joined in order 1 to 4.
     */
    EditText editText1,editText2,editText3,editText4;
    Button btnverify;
    String text1,text2,text3,text4;
    /**
     * otpnumber is set on the UI thread when verify is clicked and read later by
     * otpverification.doInBackground on a background thread.
     */
    String emailid,otpnumber;

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the screen is closed (back), not when another screen or app comes over it.
        if (isFinishing()) {
            Intent ir=new Intent(getApplicationContext(),Login_activity.class);
            startActivity(ir);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp);
        otpresnd=(TextView)findViewById(R.id.otpresnd);
        editText1=(EditText)findViewById(R.id.edit_text1);
        editText2=(EditText)findViewById(R.id.edit_text2);
        editText3=(EditText)findViewById(R.id.edit_text3);
        editText4=(EditText)findViewById(R.id.edit_text4);
        // getExtras() returns null when the activity is started without extras, so this screen
        // depends on being opened from Registration_Activity.
        Bundle b = getIntent().getExtras();
        emailid=b.getString("emailid");
        mobilno=b.getString("mobileno");
        btnverify=(Button)findViewById(R.id.btnverify);


        otpresnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each click, because an AsyncTask instance can be executed
                // only once. Here otpresnd names the inner class, not the TextView field.
                new otpresnd().execute();
            }
        });


        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields add nothing. For example, "1", "2", "", "" becomes "12", which is
                // still sent, because only an all-blank code is blocked below.
                text1=editText1.getText().toString();
                text2=editText2.getText().toString();
                text3=editText3.getText().toString();
                text4=editText4.getText().toString();
                otpnumber=text1+text2+text3+text4;

                // The fields are cleared before the request runs, so after a rejected code the
                // user must type all four parts again.
                editText1.setText("");
                editText2.setText("");
                editText3.setText("");
                editText4.setText("");

                // trim() means a code made only of spaces counts as empty.
                if(otpnumber.trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter OTP",Toast.LENGTH_SHORT).show();
                }else {
                    new otpverification().execute();
                }
            }
        });
    }
    class otpresnd extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RestClient restClient = RestClient.getInstance(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("email",emailid));
            nameValuePair.add(new BasicNameValuePair("phone",mobilno));
            System.out.println("dsfdsfsf"+mobilno);

            String re = null;
            String su=null;

            // A null from getPost counts as a failed request and ends up as the request_failed
            // toast.
            re = restClient.getPost(Static_Class.otpresndurl, nameValuePair);
            System.out.print("reeee" + re);
            // The raw response is passed on only if it parses as JSON. Otherwise null is returned
            // and onPostExecute says the request failed.
            if (re != null) {
                try {
                    // The parsed object is only used to check that the response is valid JSON. The
                    // string itself is what gets returned.
                    JSONObject jObj = new JSONObject(re);
                    su = re.toString();

                    Log.e("UserCreate ressponce", re.toString());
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
            Log.d("", "OnPost Execute");
            if (result != null) {
                System.out.println(result);
                try {

                    // If "status" or "msg" is missing, a JSONException is thrown and caught, and
                    // the user sees no message at all.
                    JSONObject jo = new JSONObject(result);
                    String success = jo.getString("status");
                    String msg = jo.getString("msg");
                    // Both outcomes show the server's msg, so status makes no visible difference
                    // for a resend.
                    if (success.equals("1")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    class otpverification extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RestClient restClient = RestClient.getInstance(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("email",emailid));
            nameValuePair.add(new BasicNameValuePair("phone",mobilno));
            // otpnumber is the joined four-part code taken on the click that started this task.
            nameValuePair.add(new BasicNameValuePair("otp",otpnumber));

            String re = null;
            String su=null;
            re = restClient.getPost(Static_Class.optverfication, nameValuePair);
            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    JSONObject jObj = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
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
            Log.d("", "OnPost Execute");
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.getString("status");
                    String msg = jo.getString("msg");
                    // On status "1" the login screen opens, but this activity is not finished.
                    // onPause therefore sees isFinishing() as false and does not start the login
                    // screen a second time.
                    if (success.equals("1")) {
                        Intent ir = new Intent(getApplicationContext(),Login_activity.class);
                        startActivity(ir);
                    }else {
                        // Any status other than "1" keeps the user here and shows the server's
                        // msg.
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
