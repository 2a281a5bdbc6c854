/*
 * Shows the same billing form, but first fills it from the server and sends the email stored at
 * login rather than one passed in arguments. onCreateView reads the email saved under
 * "emailaddress" in the "login" preferences, then starts Invoicelist, which posts it to the
 * invoice-list URL and copies the fields of the reply's "data" object into the form. Tapping the
 * button snapshots the fields and starts Invoice, which posts them with that email to the creation
 * URL and reports the outcome in a toast, leaving the user on the form. Both tasks write the
 * single mProgressDialog field.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class Generate_invoice12 extends Fragment {
    FragmentTransaction fragmentTransaction;
    FragmentManager myFragmentManager;
    EditText edit_fstname, edit_email, edit_Street, edit_Neighbour,
            edit_Number, edit_IntNum, edit_Postal, edit_city, edit_state,
            edit_country, edit_rfc;
    Button invoice_btn;
    View view;
    ProgressDialog mProgressDialog;

    String book, email_address, email, name, strret, neigh, no, IntNum, Postal, city,
            state, country, rfc, main_email,send_bookid;

    /**
     * Static, so shared by every instance; reset to 0 in onCreateView and set to 1 by each tap.
     */
    public static int flagvalue;

    String Name, Email, Street, Nhood,Date, Phone, Enumber, Statu, GovId, PostalCode, City, Country, Id,
            CreateDate, EmailId, BookId,SeatNo, MainEmail,Fare,Passanger;

    String sendemailid;

    SharedPreferences sharedPreferences;
    
    
    /**
     * Read once in onCreateView and used by both tasks, as email_id when loading and as main_email
     * when saving; null if no email was stored under that key.
     */
    String emailid;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.genreate_newinvoice, container, false);
        getActivity().setTitle("INFO DE FACTURACION");
        flagvalue=0;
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
        sharedPreferences = getActivity().getSharedPreferences("login",
                Context.MODE_PRIVATE);
        // Must run before Invoicelist starts, because its doInBackground reads emailid.
        emailid = sharedPreferences.getString("emailaddress", null);
        invoice_btn = (Button) view.findViewById(R.id.invoice_btn);


        // Prefill the form with the saved billing info
        new Invoicelist().execute();
        // If tapped while Invoicelist is still running, Invoice replaces mProgressDialog, so
        // whichever task finishes first dismisses the newer dialog.
        invoice_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These snapshots are what Invoice sends; the locals declared in
                // Invoicelist.onPostExecute share these names but do not set these fields, so only
                // this handler does.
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
                new Invoice().execute();
            }
        });
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    class Invoicelist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("generate invoice...");
            // The back key can dismiss the dialog but a touch outside cannot; dismissing it does
            // not stop the request.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String json = null;
            System.out.println("emailid" + emailid);
            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The only parameter; when no email was stored, emailid is null and is added as is.
            nameValuePairs.add(new BasicNameValuePair("email_id", emailid));

            final String response = client.getPost(
                    Static_Class.invoicelisturl, nameValuePairs);
            Log.e("generate Invoice ", Static_Class.invoicelisturl);
            if (response != null) {
                try {
                    // Parsed only to check that the body is JSON; a non-JSON body leaves json
                    // null, and the form stays as it is.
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
            Log.d("", "OnPost Execute");
            // No toast on this path: a null result, or a status other than "1", leaves the form
            // empty or as already typed.
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String responsecode = jsonObject.getString("status");
                    if (responsecode.equals("1")) {
                        // "data" must be a JSON object; if it is missing or an array,
                        // getJSONObject throws and the catch leaves the form unchanged.
                        JSONObject intity = jsonObject.getJSONObject("data");
                        // Each pass reads the same keys, so the loop runs once per key in data and
                        // writes identical values each time: a data object with 11 keys fills
                        // every field 11 times, and an empty data object fills nothing.
                        for (int i = 0; i < intity.length(); i++) {
                            // All eleven reads come before any setText, so a missing key throws on
                            // the first pass and no field is filled. getString also turns a JSON
                            // null into the text "null".
                            String name = intity.getString("name");
                            String email = intity.getString("email");
                            String strret = intity.getString("street");
                            String neigh = intity.getString("nhood");
                            String no = intity.getString("phone");
                            String IntNum = intity.getString("enumber");
                            String Postal = intity.getString("postal_code");
                            String city = intity.getString("city");
                            String state = intity.getString("state");
                            String country = intity.getString("country");
                            String rfc = intity.getString("gov_id");



                            edit_fstname.setText(name);
                            edit_email.setText(email);
                            edit_Street.setText(strret);
                            edit_Neighbour.setText(neigh);
                            edit_Number.setText(no);
                            edit_IntNum.setText(IntNum);
                            edit_Postal.setText(Postal);
                            edit_city.setText(city);
                            edit_state.setText(state);
                            edit_country.setText(country);
                            edit_rfc.setText(rfc);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends the same fields as the arguments-based form but with no booking_id, and on success
     * stays on this screen.
     */
    class Invoice extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("por favor espera..");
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
            // main_email comes from the stored login email; sendemailid, printed above, is not
            // what gets sent.
            nameValuePairs.add(new BasicNameValuePair("main_email", emailid));
            final String response = client.getPost(
                    Static_Class.Create_url, nameValuePairs);
            Log.e("generate Invoice ", Static_Class.Create_url);
            if (response != null) {
                try {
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
            // Returns when the fragment is detached, before touching the dialog or making a toast.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply with no "status" key throws here and ends with only a stack trace,
                    // no toast.
                    String responsecode = jsonObject.getString("status");

                    if (responsecode.equals("1")) {
                        // Success shows only a toast; the fragment stays open with the submitted
                        // values still in the form.
                        Toast.makeText(getActivity(), "exito", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Unable to Process", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when there was no response or the body was not JSON.
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
