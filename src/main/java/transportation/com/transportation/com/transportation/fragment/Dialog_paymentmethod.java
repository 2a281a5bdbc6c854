/*
 * Collects payment card details, validates them and posts them, with the e-mail address from the
 * fragment's arguments, to the add-card endpoint. onCreate reads the e-mail; onCreateView builds
 * the form, clears a field's error when it is tapped, and fills the month, year and card-type
 * spinners, each with a placeholder as its first entry. The add button first copies every input
 * into fields, then validationSuccess checks those fields, and only on success does Add_Card read
 * them in the background. A status of "1" shows a confirmation and pops the back stack; other
 * replies show a message.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class Dialog_paymentmethod extends Fragment
{
    View view;
    Button btn_addcard;
    CheckBox checkbox;
    Spinner spinMonths,spinYear,type_spinner;

    String email_address,user_name,nameval,encriptcardno;
    /**
     * Static, so it is shared by all instances and readable from other classes; each press of the
     * add button overwrites it.
     */
    public static String cardno;
    String type,cvv,yeartext,monthtext,exp_date;
    ProgressDialog mProgressDialog;
    FragmentManager myFragmentManager;
    EditText edit_cardno,edit_cvvno,namevalue;
    TextView textview,card_no,save_detail;
    ArrayList<String> years = new ArrayList<String>();
    ArrayList<String> adapterMonths = new ArrayList<String>();
    ArrayList<String> Cardtype = new ArrayList<String>();
    Calendar calendar = Calendar.getInstance();
    /**
     * Index 0 is a placeholder; validationSuccess rejects it by comparing the selected text to
     * this string.
     */
    static final String[] Months = new String[] {"Elije Mes", "01", "02", "03", "04", "05", "06", "07", "08", "09","10","11","12" };
    static final String[] Type = new String[] {"Tipo de Tarjeta", "Visa", "Mastercard", "Americanexpress" };
    /**
     * Set in the click handler from the raw text lengths, before validation reads them.
     */
    int cvvlength,cardlength;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a Bundle holding "emailaddress"; a missing Bundle
        // fails here.
        Bundle bundle = this.getArguments();
        email_address = bundle.getString("emailaddress");
        System.out.println("emailaddress" + email_address);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.add_cardnew, container, false);
        getActivity().setTitle("ADD CARD");

        edit_cardno = (EditText) view.findViewById(R.id.edit_cardno);
        edit_cvvno = (EditText) view.findViewById(R.id.edit_cvvno);
        spinYear = (Spinner)view. findViewById(R.id.year_spinner);
        spinMonths= (Spinner) view.findViewById(R.id.month_spinner);
        type_spinner= (Spinner) view.findViewById(R.id.type_spinner);
        card_no= (TextView) view.findViewById(R.id.card_no);
        btn_addcard=(Button) view.findViewById(R.id.btn_addcard);
        namevalue= (EditText) view.findViewById(R.id.namevalue);
        checkbox=(CheckBox) view.findViewById(R.id.checkbox);

        // Tapping a field clears the error that a failed validation set on it.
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

                nameval=namevalue.getText().toString();
                cardno=edit_cardno.getText().toString();
                // getSelectedItem is not null because every spinner's adapter has at least its
                // placeholder entry.
                yeartext = spinYear.getSelectedItem().toString();
                Log.v("yeartext", spinYear.getSelectedItem().toString());
                monthtext = spinMonths.getSelectedItem().toString();
                Log.v("monthtext", spinMonths.getSelectedItem().toString());
                type = type_spinner.getSelectedItem().toString();
                Log.v("Card type", type_spinner.getSelectedItem().toString());
                cvv=edit_cvvno.getText().toString();
                cvvlength = cvv.length();
                cardlength =cardno.length();
                // Month text followed by year text, e.g. "05" plus a four-digit year gives six
                // characters in MMYYYY form. A placeholder would produce a meaningless value, but
                // validation stops before it is sent.
                exp_date =monthtext+yeartext;
                Log.d("exp_date",exp_date);

                // The request starts only after every check passes; on failure the offending field
                // already shows its error.
                if(validationSuccess())
                {
                    new Add_Card().execute();
                }

                else
                {
                    Log.d("dfsd","notsuccess");
                }

            }
        });
        // spinner adpter for year
        years.clear();
        // years is a field, so it is cleared first to avoid duplicate entries if the view is
        // recreated. The loop adds the current year through ten years ahead inclusive: 11 years
        // plus the placeholder, 12 entries.
        years.add("Elije Año");
        for (int i = calendar.get(Calendar.YEAR); i <= calendar.get(Calendar.YEAR) + 10; i++) {
            years.add(Integer.toString(i));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,years);
        spinYear.setAdapter(adapter);
        //spinMonts adpter for Month
        final ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,Months);
        adapterMonths .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMonths.setAdapter(adapterMonths);
        //type_spinner adpter for Cardtype
        final ArrayAdapter<String> Cardtype = new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,Type);
        Cardtype .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_spinner.setAdapter(Cardtype);

        return view;

    }

    /**
     * Posts the six card fields, with a cancel-by-back progress dialog shown until the reply
     * arrives.
     */
    class Add_Card extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Add Card...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... arg0)
        {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair= new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("name", nameval));
            nameValuePair.add(new BasicNameValuePair("card_no", cardno));
            nameValuePair.add(new BasicNameValuePair("card_type", type));
            nameValuePair.add(new BasicNameValuePair("email_id", email_address));
            nameValuePair.add(new BasicNameValuePair("cvv", cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date", exp_date));
            String re=restClient.getPost(Static_Class.AddCard_url,nameValuePair);
            Log.e("add card ",""+Static_Class.AddCard_url);
            // su stays null for a missing or non-JSON reply, which onPostExecute reports as a
            // failed request.
            String su = null;
            if (re != null)
            {
                // Only pass the response on if it parses as JSON
                try {
                    JSONObject jObj = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return su;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // If the fragment has left its activity, nothing is touched, because the toasts and
            // the back-stack call need an activity.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null)
            {
                System.out.println(result);
                try{
                    JSONObject jo = new JSONObject(result);
                    String status	= jo.getString("status");
                    // Only the text "1" counts as success; the card was stored, so the back stack
                    // is popped to leave the form.
                    if (status.equals("1")) {

                        Toast.makeText(getActivity(),"Add Card Successfully.",Toast.LENGTH_SHORT).show();
                        android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                        fm.popBackStack();
                    }
                    else
                    {
                        // Every other status gets this card-limit message, whatever the server's
                        // reason.
                        Toast.makeText(getActivity(),"User Only can Add 3 card..",Toast.LENGTH_SHORT).show();

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and returns false. Order: name, card number empty, card number shorter than 15, CVV empty,
     * CVV shorter than 3, month, type, year, checkbox. Example: a 14-digit number fails at the
     * length check even if the CVV is also empty. matches("") is true only for empty text, so
     * spaces pass.
     */
    private Boolean validationSuccess() {
        if (nameval.matches("")) {
            namevalue.setError("Please Enter Name");
            return false;
        } else if (cardno.matches("")) {
            edit_cardno.setError("Please Enter Card number");
            return false;
        }
        else if (cardlength<15) {
            edit_cardno.setError("Please Enter valid Card Number");
            return false;
        } else if (cvv.matches("")) {
            edit_cvvno.setError("Please Enter CVV number");
            return false;
        }
        else if (cvvlength<3) {
            edit_cvvno.setError("Please Enter valid CVV Number ");
            return false;
        }
        else if (monthtext.equalsIgnoreCase("Elije Mes"))
        {
            ((TextView)spinMonths.getSelectedView()).setError("Please Select Month Of Expire Date");
            return false;
        }
        else if (type.equalsIgnoreCase("Tipo de Tarjeta"))
        {
            ((TextView)type_spinner.getSelectedView()).setError("Please Select Card Type");
            return false;
        }
        else if (yeartext.equalsIgnoreCase("Elije Año"))
        {
            ((TextView)spinYear.getSelectedView()).setError("Please Select Year Of Expire Date");
            return false;
        }
        else {

            // The checkbox is checked last, so its error appears only when every other field is
            // valid.
            if (checkbox.isChecked()) {

                return true;

            } else {
                checkbox.setError("Plase check first");
                return false;
            }
        }
    }


    }
