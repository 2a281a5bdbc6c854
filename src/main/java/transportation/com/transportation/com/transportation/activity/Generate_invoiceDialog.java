/*
 * Collects invoice billing details in a dialog and posts them to the server's invoice-creation
 * endpoint. The caller passes the account email under the "email_id" argument. The button handler
 * copies every field's text into instance strings on the UI thread, then starts the Invoice task.
 * That task reads those strings in the background, posts them through RestClient and hands the raw
 * reply to onPostExecute. The dialog closes itself only when the reply's status is "1"; any other
 * outcome leaves it open with the entered values.
 */
package transportation.com.transportation.com.transportation.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;

public class Generate_invoiceDialog  extends BaseDialogFragment {
    Button invoice_btn;
    View view;
    String email_address;
    EditText edit_fstname,edit_email,edit_Street,edit_Neighbour,edit_Number,edit_IntNum,edit_Postal,edit_city,edit_state,edit_country,edit_rfc;
    String neigh,no,IntNum,Postal,city,state,country,rfc,name,strret;
    String Name,EmailId,Enumber,Street,Nhood,Phone,PostalCode,City,Country,Email,GovId,MainEmail,CreateDate;
    ProgressDialog mProgressDialog;
    String email;
    String sendemailid,main_email;
    FragmentManager myFragmentManager;
    FragmentTransaction fragmentTransaction;
    String Uname, Id, SeatNo, TripId,
            BookId, Statu, TransactionId, Date, Fare, Passanger, book;
    String send_bookid;
    @Override
    public void onStart() {
        // setLayout takes pixels, so the dialog is 800 by 800 pixels whatever the screen density.
        // getDialog() is null when the fragment is not shown as a dialog, hence the check.
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int w = 800;
            int h = 800;
            d.getWindow().setLayout(w, h);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.genreate_dialoginvoice, container, false);
        // Removing the title must be requested before the fragment's view is installed in the
        // dialog window, which is why it happens here rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // getArguments() is null if the dialog was created without a Bundle, so callers must
        // always set arguments. A missing "email_id" key just yields null, which is later sent as
        // main_email.
        sendemailid=getArguments().getString("email_id");
        System.out.println("sendmail"+sendemailid);
        edit_fstname=(EditText)view.findViewById(R.id.edit_fstname);
        edit_email=(EditText)view.findViewById(R.id.edit_email);
        edit_Street=(EditText)view.findViewById(R.id.edit_Street);
        edit_Neighbour=(EditText)view.findViewById(R.id.edit_Neighbour);
        edit_Number=(EditText)view.findViewById(R.id.edit_Number);
        edit_IntNum=(EditText)view.findViewById(R.id.edit_IntNum);
        edit_Postal=(EditText)view.findViewById(R.id.edit_Postal);
        edit_city=(EditText)view.findViewById(R.id.edit_city);
        edit_state=(EditText)view.findViewById(R.id.edit_state);
        edit_country=(EditText)view.findViewById(R.id.edit_country);
        edit_rfc=(EditText)view.findViewById(R.id.edit_rfc);
        invoice_btn=(Button)view.findViewById(R.id.invoice_btn);
        invoice_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot of the form taken at the click, before the task starts. The background
                // thread reads these fields rather than the EditTexts, which must only be touched
                // on the UI thread.
                name=edit_fstname.getText().toString();
                email=edit_email.getText().toString();
                strret=edit_Street.getText().toString();
                neigh=edit_Neighbour.getText().toString();
                no=edit_Number.getText().toString();
                IntNum=edit_IntNum.getText().toString();
                Postal=edit_Postal.getText().toString();
                city=edit_city.getText().toString();
                state=edit_state.getText().toString();
                country=edit_country.getText().toString();
                rfc=edit_rfc.getText().toString();
                new Invoice().execute();
            }
        });
        return view;
    }
    class Invoice extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back can cancel the progress dialog but a touch outside cannot. Cancelling only
            // hides it: the task keeps running, and onPostExecute still dismisses it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("generate invoice...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            // Form fields map to request keys in this list: the "Number" field goes out as phone
            // and the "IntNum" field as enumber.
            nameValuePair.add(new BasicNameValuePair("name", name));
            nameValuePair.add(new BasicNameValuePair("street", strret));
            nameValuePair.add(new BasicNameValuePair("nhood", neigh));
            nameValuePair.add(new BasicNameValuePair("phone", no));
            nameValuePair.add(new BasicNameValuePair("enumber", IntNum));
            nameValuePair.add(new BasicNameValuePair("postal_code", Postal));
            nameValuePair.add(new BasicNameValuePair("city", city));
            nameValuePair.add(new BasicNameValuePair("state", state));
            nameValuePair.add(new BasicNameValuePair("country", country));
            nameValuePair.add(new BasicNameValuePair("email", email));
            nameValuePair.add(new BasicNameValuePair("gov_id", rfc));
            nameValuePair.add(new BasicNameValuePair("main_email", sendemailid));

            nameValuePair.add(new BasicNameValuePair("booking_id", ""));

            // getPost gives null when no reply arrives. A non-null reply is passed on only if it
            // parses as a JSON object, so malformed text ends as null just like a failed request.
            String re = restClient.getPost(Static_Class.Create_url, nameValuePair);
            Log.e("generate Invoice ", Static_Class.Create_url);
            String su = null;
            if (re != null) {
                try {
                    JSONObject jo = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return su;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("", "OnPost Execute");
            // The progress dialog closes before the reply is checked, so it also closes on
            // failure.
            mProgressDialog.dismiss();

            if (s != null) {
                System.out.println(s);
                try {
                    JSONObject jo = new JSONObject(s);
                    // getString throws JSONException when "status" is missing; that is caught
                    // below and leaves the dialog open. Only the exact string "1" closes it.
                    String success = jo.getString("status");
                    if (success.equals("1")) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
