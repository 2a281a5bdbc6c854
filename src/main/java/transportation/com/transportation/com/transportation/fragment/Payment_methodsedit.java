/*
 * Shows a payment card form that either adds a new card or edits one already picked from the card
 * list, then posts the form to the server. onCreateView inflates the layout, sets click listeners
 * that clear validation errors, and fills the year, month and type spinners. In edit mode it
 * copies the static card fields of paymentCard_adapter into the inputs. Tapping the button copies
 * every input into fields and runs validationSuccess, and only a true result starts edit_Card or
 * Add_Card. Both tasks read those fields and share one progress dialog, and on status "1" they
 * either go back or open AddCard.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.paymentCard_adapter;

public class Payment_methodsedit extends Fragment
{
    View view;
    Spinner spinMonths,spinYear,type_spinner;
    EditText namevalue,edit_cardno,edit_cvvno;
    /**
     * Copies of the inputs. The button's click handler writes them before a task starts, and the
     * tasks read them in doInBackground. card_id and card_email are filled only in edit mode.
     */
    String type,nameval,cardno,cvv,monthtext,yeartext,card_id,card_email,cardnumber;
    String email_address;
    String user_name;
    String card_username;
    FragmentManager myFragmentManager;
    /**
     * A field, so it survives view recreation. onCreateView clears it before filling it with the
     * placeholder and eleven years.
     */
    ArrayList<String> years = new ArrayList<String>();
    TextView save_detail,textview;
    CheckBox checkbox;
    Calendar calendar= Calendar.getInstance();
    ProgressDialog mProgressDialog;
    String encriptcardno;
    /**
     * Index 0 is a placeholder that validationSuccess rejects by its text. The months are
     * two-digit strings so that getPosition can match the month stored in the adapter.
     */
    static final String[] Months = new String[] {"Select Month","01","02","03","04","05","06","07",
    "08","09","10","11", "12" };
    /**
     * The placeholder at index 0 is rejected by its text in validationSuccess, so it must keep
     * matching that check.
     */
    static final String[] Type = new String[] {"Select Type","Visa","Mastercard","Americanexpress"};
    ArrayList<String> adapterMonths=new ArrayList<String>();
    ArrayList<String> Cardtype = new ArrayList<String>();
    /**
     * card_expdate is the month text followed directly by the year text, with no separator. For
     * example, "07" and a four-digit year give six characters, and the month always fills the
     * first two.
     */
    public String card_expdate,flag;
    SharedPreferences sharedPreferences;
    Button btn_addcard;
    TextView card_no;
    /**
     * cvvlength must be set before validationSuccess runs, because validation reads this field
     * instead of measuring cvv again.
     */
    int cardlength,cvvlength;
    boolean flag0 = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.add_cardnew, container, false);

        getActivity().setTitle("ADD CARD");
        // email_address is null when the "emailaddress" key is absent. Only Add_Card sends it.
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        email_address = sharedPreferences.getString("emailaddress",null);


        // "1" means an existing card is being edited, anything else adds a new card
        flag=getArguments().getString("flag");
        edit_cardno= view.findViewById(R.id.edit_cardno);
        edit_cvvno=view.findViewById(R.id.edit_cvvno);
        spinYear = view.findViewById(R.id.year_spinner);
        spinMonths = view.findViewById(R.id.month_spinner);
        type_spinner=view.findViewById(R.id.type_spinner);
        card_no= view.findViewById(R.id.card_no);
        btn_addcard= view.findViewById(R.id.btn_addcard);
        namevalue= view.findViewById(R.id.namevalue);
        checkbox= view.findViewById(R.id.checkbox);

        // Tapping a field clears the error that validationSuccess left on it, so only errors from
        // the next attempt are shown.
        namevalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                namevalue.setError(null);
            }
        });
        edit_cardno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_cardno.setError(null);
            }
        });
        edit_cvvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_cvvno.setError(null);
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox.setError(null);
            }
        });

        btn_addcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag was read once from the fragment arguments. Every tap picks the edit or the
                // add request from it.
                if (flag.equalsIgnoreCase("1")) {
                    Log.d("editsuccess", "editsucess");

                    cardno=edit_cardno.getText().toString();

                    nameval = namevalue.getText().toString();

                    // getSelectedItem returns the placeholder text when the user has not chosen a
                    // value, and validation rejects it by that text.
                    yeartext = spinYear.getSelectedItem().toString();
                    Log.v("yeartext", spinYear.getSelectedItem().toString());

                    monthtext = spinMonths.getSelectedItem().toString();
                    Log.v("monthtext", spinMonths.getSelectedItem().toString());

                    type = type_spinner.getSelectedItem().toString();
                    Log.v("Card type", type_spinner.getSelectedItem().toString());


                    // The id and email come from static fields on paymentCard_adapter that are set
                    // when a card is picked. So the edit request sends the card's email, not the
                    // login email.
                    card_id=paymentCard_adapter.cardid;

                    card_email=paymentCard_adapter.email_addrss;

                    // Built from the spinners' current items, so it matches monthtext plus
                    // yeartext.
                    card_expdate = spinMonths.getSelectedItem().toString() + spinYear.getSelectedItem().toString();

                    cvv = edit_cvvno.getText().toString();

                    cvvlength=cvv.length();

                    Log.v("CvvText", String.valueOf(cvvlength));
                    // A task starts only on success. Otherwise the first failing input already
                    // shows its error.
                    if (validationSuccess()) {
                        new edit_Card().execute();
                    } else {
                        Log.d("dfsd", "notsuccess");
                    }
                }
                else {

                    Log.d("addsuccess", "addsucess");

                    cardno = edit_cardno.getText().toString();

                    cardlength=cardno.length();

                    nameval = namevalue.getText().toString();

                    yeartext = spinYear.getSelectedItem().toString();
                    Log.v("yeartext", spinYear.getSelectedItem().toString());

                    monthtext = spinMonths.getSelectedItem().toString();
                    Log.v("monthtext", spinMonths.getSelectedItem().toString());

                    type = type_spinner.getSelectedItem().toString();
                    Log.v("Card type", type_spinner.getSelectedItem().toString());


                    card_expdate = spinMonths.getSelectedItem().toString() + spinYear.getSelectedItem().toString();

                    cvv = edit_cvvno.getText().toString();
                    cvvlength = cvv.length();

                    Log.v("CvvText", String.valueOf(cvvlength));

                    if (validationSuccess()) {
                        new Add_Card().execute();
                    } else {
                        Log.d("dfsd", "notsuccess");
                    }
                }
                }
            });


        // Without the clear, recreating the view would add a second run of years to the same list.
        years.clear();
        years.add("Select Year");
        // Both bounds are inclusive. With current year Y it adds Y through Y+10, eleven entries,
        // so position 1 is Y.
        for (int i=calendar.get(Calendar.YEAR); i<=calendar.get(Calendar.YEAR) + 10;i++ ){
            years.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, years);
        spinYear .setAdapter(adapter);

        ArrayAdapter<String> adapterMonths=new ArrayAdapter<String>(getActivity(), R.layout.spinner_row,Months);
        adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMonths.setAdapter(adapterMonths);

        ArrayAdapter<String> Cardtype = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, Type);
        Cardtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_spinner.setAdapter(Cardtype);

        // The spinners are filled before this point, so the positions below refer to the loaded
        // lists.
        if (flag.equalsIgnoreCase("1"))
        {
            edit_cardno.setText(paymentCard_adapter.card_number);
            edit_cvvno.setText(paymentCard_adapter.card_cvv);
            namevalue.setText(paymentCard_adapter.card_username);

            // ArrayAdapter.getPosition returns -1 when the stored value is not in the list, for
            // example a year outside the eleven-year range.
            int card_year1 = adapter.getPosition(paymentCard_adapter.card_year);
            int card_month1 = adapterMonths.getPosition(paymentCard_adapter.card_month);
            int card_type1=Cardtype.getPosition(paymentCard_adapter.card_type);

            spinYear.setSelection(card_year1);
            spinMonths.setSelection(card_month1);
            type_spinner.setSelection(card_type1);

       }
        return view;


    }
    /**
     * Checks run in a fixed order and stop at the first failure, setting an error only on that
     * view. The result is true only when every check passes and the checkbox is ticked. For
     * example, a name and a 14-character card number fail at the length check, so the card field
     * gets the error and the result is false.
     */
    private Boolean validationSuccess() {

        Boolean check = false;
        // matches("") is true only for the empty string, so a name made only of spaces passes.
        if (nameval.matches("")) {
            namevalue.setError("Please Enter Name");
        } else if (cardno.matches("")) {
            edit_cardno.setError("Please Enter Card number");
        } else if (cardno.length() < 15) {
            edit_cardno.setError("Please Enter valid Card Number");
        } else if (cvv.matches("")) {
            edit_cvvno.setError("Please Enter CVV number");
        } else if (cvvlength < 3) {
            edit_cvvno.setError("Please Enter valid CVV Number ");
        } else if (monthtext.equalsIgnoreCase("Select Month")) {
            // A spinner has no setError, so the error goes on the selected row's view. This cast
            // needs spinner_row to inflate a TextView.
            TextView errorText = (TextView) spinMonths.getSelectedView();
            errorText.setError("Please Select Month Of Expire Date");
        } else if (type.equalsIgnoreCase("Select Type")) {
            TextView errorText = (TextView) type_spinner.getSelectedView();
            errorText.setError("Please Select Card Type");
        } else if (yeartext.equalsIgnoreCase("Select Year")) {
            TextView errorText = (TextView) spinYear.getSelectedView();
            errorText.setError("Please Select Year Of Expire Date");
        }else if(checkbox.isChecked())
        {
            check=true;
        }else{
                checkbox.setError("Plase check first");
            }

        return check;
    }
    /**
     * Posts the edited card together with its id and email to the edit endpoint. On status "1" it
     * goes back to the previous screen.
     */
    class edit_Card extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the field shared with Add_Card and dismissed in
            // onPostExecute.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Add Card...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            RestClient restInstance = RestClient.getInstance(getActivity());
            String Json_response = null;

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("name", nameval));
            nameValuePair.add(new BasicNameValuePair("card_no", cardno));
            nameValuePair.add(new BasicNameValuePair("card_type",type));
            nameValuePair.add(new BasicNameValuePair("cvv", cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date",card_expdate));
            nameValuePair.add(new BasicNameValuePair("id", card_id));
            nameValuePair.add(new BasicNameValuePair("email_id", card_email));
            // getPost blocks, which is why it runs in doInBackground. A null response leaves the
            // result null.
            String response = restInstance.getPost(Static_Class.edit_details_savae_url, nameValuePair);

            if (response != null) {

                try {
                    // The parse only checks the response. The object is discarded and the raw
                    // string is returned, so a non-JSON reply becomes null and onPostExecute shows
                    // request_failed.
                    JSONObject jsonObject = new JSONObject(response);
                    Json_response = response.toString();
                    Log.e("UserCreate ressponce", response.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return Json_response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Returns early when the fragment is no longer attached, because toasts and navigation
            // need the activity.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "status" throws here and goes to the catch below, which only
                    // prints the stack trace.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // On success the user returns to the screen shown before this form.
                        getActivity().onBackPressed();
                    }
                    else {
                        // Any status other than "1" shows this fixed message.
                        Toast.makeText(getActivity(), "No se puede procesar", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same flow as edit_Card, but it posts to the add endpoint without an id, uses the login
     * email, and opens AddCard on success.
     */
    class Add_Card extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Add Card...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {


            Log.d("dfsdfdsf",type+email_address);
            RestClient restInstance = RestClient.getInstance(getActivity());
            String Json_response = null;

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("name", nameval));
            nameValuePair.add(new BasicNameValuePair("card_no", cardno));
            nameValuePair.add(new BasicNameValuePair("card_type",type));
            // Taken from the login preferences read in onCreateView. It may be null if that key
            // was never stored.
            nameValuePair.add(new BasicNameValuePair("email_id", email_address));
            nameValuePair.add(new BasicNameValuePair("cvv", cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date",card_expdate));

            // The same blocking call as in edit_Card, with the same null handling.
            String response = restInstance.getPost(Static_Class.AddCard_url, nameValuePair);
            Log.e("add card ", Static_Class.AddCard_url);

            if (response != null) {

                try {

                    // The parse only checks the response. The raw string is returned, and a
                    // non-JSON reply becomes null.
                    JSONObject jsonObject = new JSONObject(response);
                    Json_response = response.toString();
                    Log.e("UserCreate ressponce", response.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return Json_response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Returns early when the fragment is detached, for the same reason as in edit_Card.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {

           // Replaces the content of frame_layout with a new AddCard and adds this step to the
           // back stack, so Back returns to this form.
           myFragmentManager = getFragmentManager();
           FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
           fragmentTransaction.replace(R.id.frame_layout, new AddCard())
                   .addToBackStack(null).commit();

                    }
                    else {
                        // Shown for any status other than "1".
                        Toast.makeText(getActivity(), "Sólo usuario puede agregar 3 tarjetas ..", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike edit_Card, a reply that lacks "status" or does not parse also shows
                    // request_failed here.
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
