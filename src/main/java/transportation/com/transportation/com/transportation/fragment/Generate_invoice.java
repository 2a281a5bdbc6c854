/*
 * Collects billing details from a form of eleven text fields and posts them, with the email passed
 * in the fragment arguments, to the invoice-creation URL. Tapping the button copies every field's
 * text into instance strings, then starts an Invoice task whose doInBackground reads those strings
 * off the UI thread, so the copy must finish before execute is called. The task shows a progress
 * dialog, sends the request and keeps the body only if it parses as JSON. Back on the UI thread it
 * triggers the activity's back handling on status "1" and shows a toast otherwise.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;

public class Generate_invoice extends Fragment {
    FragmentTransaction fragmentTransaction;
    FragmentManager myFragmentManager;
    EditText edit_fstname, edit_email, edit_Street, edit_Neighbour,
            edit_Number, edit_IntNum, edit_Postal, edit_city, edit_state,
            edit_country, edit_rfc;
    /**
     * Static, so one value is shared by every instance of this fragment; onCreateView resets it to
     * 0 and each button tap sets it to 1.
     */
    public  static int flagvalue;
    Button invoice_btn;
    View view;
    ProgressDialog mProgressDialog;

    String book, email_address, email, name, strret, neigh, no, IntNum, Postal, city,
            state, country, rfc, main_email,send_bookid;

    String sendemailid;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.genreate_newinvoice, container, false);
        getActivity().setTitle("INFO DE FACTURACION");
        flagvalue=0;
        // Requires the fragment to be created with an arguments Bundle: with none, getArguments()
        // returns null and this line throws. A Bundle without "email_id" leaves sendemailid null,
        // and that null is sent as main_email.
        sendemailid= this.getArguments().getString( "email_id" );
        edit_fstname = (EditText) view.findViewById(R.id.edit_fstname);
        edit_email = (EditText) view.findViewById(R.id.edit_email);
        edit_Street = (EditText) view.findViewById(R.id.edit_Street);
        edit_Neighbour = (EditText) view.findViewById(R.id.edit_Neighbour);
        edit_Number = (EditText) view.findViewById(R.id.edit_Number);
        edit_IntNum = (EditText) view.findViewById(R.id.edit_IntNum);
        edit_Postal = (EditText) view.findViewById(R.id.edit_Postal);
        edit_city = (EditText) view.findViewById(R.id.edit_city);
        edit_state = (EditText) view.findViewById(R.id.edit_state);
        edit_country = (EditText) view.findViewById(R.id.edit_country);
        edit_rfc = (EditText) view.findViewById(R.id.edit_rfc);
        invoice_btn = (Button) view.findViewById(R.id.invoice_btn);
        invoice_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These snapshots are what the background task sends, so edits made after the tap
                // do not change a request already started. Empty fields are sent as empty strings,
                // with no check.
                name = edit_fstname.getText().toString();
                email = edit_email.getText().toString();
                strret = edit_Street.getText().toString();
                neigh = edit_Neighbour.getText().toString();
                no = edit_Number.getText().toString();
                IntNum = edit_IntNum.getText().toString();
                Postal = edit_Postal.getText().toString();
                city = edit_city.getText().toString();
                state = edit_state.getText().toString();
                country = edit_country.getText().toString();
                rfc = edit_rfc.getText().toString();
                flagvalue=1;
                // Each tap starts a new task, so repeated taps send repeated requests and open one
                // dialog per tap.
                new Invoice().execute();
            }
        });
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    class Invoice extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("por favor espera..");
            // The back key can dismiss the dialog but a touch outside cannot; dismissing it does
            // not stop the task, which still posts and reports.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            System.out.println("emailid" + sendemailid);
            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("street", strret));
            nameValuePairs.add(new BasicNameValuePair("nhood", neigh));
            nameValuePairs.add(new BasicNameValuePair("phone", no));
            nameValuePairs.add(new BasicNameValuePair("enumber", IntNum));
            nameValuePairs.add(new BasicNameValuePair("postal_code", Postal));
            nameValuePairs.add(new BasicNameValuePair("city", city));
            nameValuePairs.add(new BasicNameValuePair("state", state));
            nameValuePairs.add(new BasicNameValuePair("country", country));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("gov_id", rfc));
            nameValuePairs.add(new BasicNameValuePair("main_email", sendemailid));
            // booking_id is always sent, always as an empty string.
            nameValuePairs.add(new BasicNameValuePair("booking_id", ""));
            final String response = client.getPost(
                    Static_Class.Create_url, nameValuePairs);
            Log.e("generate Invoice ", Static_Class.Create_url);
            if (response != null) {
                try {
                    // Parsed only to check that the body is JSON; the object is discarded. A
                    // non-JSON body leaves json null, so onPostExecute shows the same failure
                    // toast as when there was no response at all.
                    new JSONObject(response);
                    json = response.toString();
                    Log.e("UserCreate ressponce", response.toString());

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Returns when the fragment is detached, before touching the dialog or making a toast,
            // since both would need the activity.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            // A null result only gets the failure toast once the dialog is gone.
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString turns a numeric 1 into "1", so either form counts as success. A
                    // reply with no "status" key throws here and ends with only a stack trace, no
                    // toast.
                    String responsecode = jsonObject.getString("status");
                    if (responsecode.equals("1")) {
                        // On success no message is shown; the activity's back handling is
                        // triggered instead.
                        getActivity().onBackPressed();
                    } else {
                        Toast.makeText(getActivity(), "Unable to Process", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
