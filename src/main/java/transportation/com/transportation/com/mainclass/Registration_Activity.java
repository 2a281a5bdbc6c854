/*
 * Sign-up form. Pressing sign-up reads the five fields and validates them in a fixed order,
 * marking only the first failing field. It then adds the +52 prefix to the phone number and posts
 * username, password, email_address, phone_no and type "reg" in a Registration AsyncTask, showing
 * a progress dialog meanwhile. On status "1" it opens Otpverify with the email and the prefixed
 * phone. On status "0" it shows the server's msg. Tapping the name, email, password or mobile
 * field clears that field's error mark.
 */
package transportation.com.transportation.com.mainclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class Registration_Activity extends Activity {
    EditText reg_email,reg_mobilno, reg_name, reg_password,confirmpassword;

    Button singup;
    /**
     * These values are captured on the sign-up click and read by Registration.doInBackground on a
     * background thread.
     */
    String email, name, password, address, mobileno,encriptpassword, conpassword;
    boolean flag0 = true;

    /**
     * Created in onPreExecute and dismissed in onPostExecute on both the null and non-null paths.
     */
    ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_);
        reg_email = (EditText) findViewById(R.id.reg_email);
        reg_name = (EditText) findViewById(R.id.reg_name);
        reg_password = (EditText) findViewById(R.id.res_password);
        reg_mobilno= (EditText) findViewById(R.id.reg_mobileno);
        confirmpassword= (EditText) findViewById(R.id.res_confirmpassword);


        reg_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg_name.setError(null);
            }
        });


        reg_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg_email.setError(null);
            }
        });
        reg_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg_password.setError(null);
            }
        });
        reg_mobilno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg_mobilno.setError(null);

            }
        });
        singup= (Button) findViewById(R.id.btn_sinup);
        singup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is used with no trimming, so a name of " " passes the empty check.
                email=reg_email.getText().toString();
                name=reg_name.getText().toString();
                mobileno=reg_mobilno.getText().toString();
                password=reg_password.getText().toString();
                conpassword=confirmpassword.getText().toString();

                if (validationSuccess()) {
                    // Once the checks pass, the +52 country code is added to the front, so "5512345678" is sent as
                    // "+525512345678". The same prefixed value is passed on to Otpverify.
                    mobileno="+52"+mobileno;
                    // Each valid submission starts a new task, since a task instance runs only
                    // once.
                    new Registration().execute();


                } else {
                    Log.d("login", "not success");
                }
            }
        });
    }

    class Registration extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Registration_Activity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Por favor espera..");
            // Back can close the dialog, but the task keeps running and onPostExecute still
            // handles the result.
            mProgressDialog.setCancelable(true);
            // Taps outside the dialog do not close it; only back does.
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RestClient restClient = RestClient.getInstance(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("username",name));
            nameValuePair.add(new BasicNameValuePair("password",password));
            nameValuePair.add(new BasicNameValuePair("email_address",email));
            nameValuePair.add(new BasicNameValuePair("phone_no",mobileno));
            // The fixed field "type" is sent as "reg" with every request from this form.
            nameValuePair.add(new BasicNameValuePair("type","reg"));


            String re = null;
            String su=null;

            re = restClient.getPost(Static_Class.Register_url, nameValuePair);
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


                    // The dialog is dismissed before parsing, so it closes even if "status" or
                    // "msg" is missing and a JSONException follows.
                    mProgressDialog.dismiss();

                    JSONObject jo = new JSONObject(result);
                    String success = jo.getString("status");
                    String message = jo.getString("msg");

                    // A status other than "1" or "0" shows nothing.
                    if (success.equals("1")) {
                        Toast.makeText(getApplicationContext(),"Successfully Registered..",Toast.LENGTH_SHORT).show();

                        Intent ir = new Intent(getApplicationContext(),Otpverify.class);
                        ir.putExtra("emailid",email);
                        // This is the "+52"-prefixed number, which Otpverify sends back as
                        // "phone".
                        ir.putExtra("mobileno",mobileno);
                        startActivity(ir);
                    }else if (success.equals("0")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks run in the order name, mobile, password, confirm, email and stop at the first
     * failure. With both name and email empty, only the name field is marked. matches("") is true
     * only for an empty string. The mobile number is checked for emptiness only, not for digits.
     */
    private Boolean validationSuccess() {

        Boolean b=true;


        String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

        if(name.matches("")){
            reg_name.setError("Please Enter Name");
            b=false;
        }else
        if(mobileno.matches("")){
            reg_mobilno.setError("Please Enter Mobile Number");
            b=false;
        } else if (password.matches("")) {
            reg_password.setError("Please Enter Password");
                    b=false;
            }else if (!password.equals(conpassword)) {
            confirmpassword.setError("Password and confirm password does not match");
            b=false;
        }else
        if (email.matches("")) {
            reg_email.setError("Please Enter Email Address");
            b=false;
        } else if (email.matches(emailPattern))
        {
            b=true;
        }
        else {
            reg_email.setError("Please Enter Valid Email Address");
            b=false;
        }
        return b;

    }
}
