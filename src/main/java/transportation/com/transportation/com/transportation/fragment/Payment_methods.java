/*
 * Shows a card form that either adds a new payment card or edits an existing one, chosen by the
 * "flag" argument. When the button is pressed with the checkbox ticked, the click handler copies
 * the form into instance fields, builds a Card and asks the SDK Token to create a token, and then
 * runs validationSuccess. If validation passes, Add_Card or edit_Card POSTs the details. A status
 * of "1" in the JSON reply starts createtoken, which sends Token.tokenid, and replaces the frame
 * with AddCard. The background tasks read the fields set on the UI thread before execute, and all
 * three tasks write their progress dialog into the one shared mProgressDialog.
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

import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Token;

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
import transportation.com.transportation.com.transportation.adapter.AddCard_adapter;


/**
 * Each press of btn_addcard runs one POST, add or edit, and on success one more POST for the
 * token; all of them read the form values that the click handler stored in fields.
 */
public class Payment_methods extends Fragment {

    EditText edit_cardno, edit_cvvno,namevalue;
    Spinner spinYear, spinMonths, type_spinner;
      /**
       * Static, so the entered name is visible outside this fragment; the click handler writes it
       * before any task reads it.
       */
      public static String nameval;
    /**
     * Index 0 is a placeholder that validationSuccess rejects; positions 1 to 12 match the month
     * numbers, so getPosition("03") returns 3.
     */
    static final String[] Months = new String[]{"Elije Mes", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Index 0 is the placeholder that validationSuccess checks for; the other entries are the card
     * types offered.
     */
    static final String[] Type = new String[]{"Tipo de Tarjeta", "Visa", "Mastercard", "Americanexpress"};
    ArrayList<String> years = new ArrayList<String>();
    ArrayList<String> adapterMonths = new ArrayList<String>();
    ArrayList<String> Cardtype = new ArrayList<String>();
    View view;
    String email_address;
    String cardno,cardnumber,cvv,yeartext,monthtext,type;
    ProgressDialog mProgressDialog;
    boolean flagDefault = true;
    Button btn_addcard;
    TextView save_detail,card_no,textview;
    FragmentManager myFragmentManager;
    String encriptcardno, card_username,user_name;
    SharedPreferences sharedPreferences;
    /**
     * Set from AddCard_adapter's statics only in edit mode, and sent by edit_Card as "id" and
     * "email_id".
     */
    public static String card_id,card_email;
    /**
     * card_expdate joins the month and year spinner texts, month first, so "07" and a four-digit
     * year give a six-character string; tokenid here is never assigned in this class.
     */
    public String card_expdate,flag,tokenid;
    int cardlength,cvvlength;
    /**
     * Taken when the fragment object is created; the year spinner's range is based on its current
     * year.
     */
    Calendar calendar = Calendar.getInstance();
    CheckBox checkbox;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.add_cardnew, container, false);

        getActivity().setTitle("AGREGAR TARJETA");
        // The email comes from the "login" preferences and is null if that key was never saved;
        // Add_Card and createtoken send it as is.
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        email_address = sharedPreferences.getString("emailaddress", null);
        // "1" means an existing card is being edited
        flag= getArguments().getString("flag");

        edit_cardno = (EditText) view.findViewById(R.id.edit_cardno);
        edit_cvvno = (EditText) view.findViewById(R.id.edit_cvvno);
        spinYear = (Spinner) view.findViewById(R.id.year_spinner);
        spinMonths = (Spinner) view.findViewById(R.id.month_spinner);
       type_spinner = (Spinner) view.findViewById(R.id.type_spinner);
        card_no = (TextView) view.findViewById(R.id.card_no);
        btn_addcard = (Button) view.findViewById(R.id.btn_addcard);
        namevalue = (EditText) view.findViewById(R.id.namevalue);
checkbox=(CheckBox)view.findViewById(R.id.checkbox);
// Tapping a field or the checkbox clears the error left by an earlier failed validation.
namevalue.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        namevalue.setError(null);
    }
});

          checkbox.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  checkbox.setError(null);
              }
          });
      // The click does nothing unless the checkbox is ticked; after that the flag picks the edit
      // or the add path.
      btn_addcard.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (checkbox.isChecked()){
              if (flag.equalsIgnoreCase("1")){
                  Log.d("editsuccess","editsucess");

              cardno = edit_cardno.getText().toString();
              nameval=namevalue.getText().toString();
              yeartext = spinYear.getSelectedItem().toString();
              Log.v("yeartext",spinYear.getSelectedItem().toString());
              monthtext = spinMonths.getSelectedItem().toString();
              Log.v("monthtext",spinMonths.getSelectedItem().toString());

                  type = type_spinner.getSelectedItem().toString();
                  Log.v("Card type",type_spinner.getSelectedItem().toString());


                  // In edit mode the card id and owner email come from the statics of the adapter
                  // row that was selected, not from the form.
                  card_id=AddCard_adapter.cardid;
                  card_email=AddCard_adapter.email_addrss;
                  // For example, month "07" with the year from the spinner gives "07" followed by
                  // that year.
                  card_expdate=spinMonths.getSelectedItem().toString() + spinYear.getSelectedItem().toString();

                  cvv = edit_cvvno.getText().toString();

                  // The Card gets the raw spinner strings, so a placeholder text can reach it,
                  // since validation runs only after token.create.
                  Card c = new Card(nameval, cardno, cvv, spinMonths.getSelectedItem().toString(), spinYear.getSelectedItem().toString());
                  Token token = new Token();
                  token.create(c);
                  System.out.println("successfully get done !!");
                  // The request runs only if every check passes; otherwise validationSuccess has
                  // already marked the first bad field.
                  if (validationSuccess()) {
                      new edit_Card().execute();
                  }
                  else {
                      Log.d("dfsd","notsuccess");
                  }
              }
              else {

                  Log.d("addsuccess","addsucess");
                  cardno = edit_cardno.getText().toString();
                  nameval=namevalue.getText().toString();
                  yeartext = spinYear.getSelectedItem().toString();
                  Log.v("yeartext",spinYear.getSelectedItem().toString());
                  monthtext = spinMonths.getSelectedItem().toString();
                  Log.v("monthtext",spinMonths.getSelectedItem().toString());
                  type = type_spinner.getSelectedItem().toString();
                  Log.v("Card type",type_spinner.getSelectedItem().toString());
                  // Same field capture as the edit path, but without card_id or card_email, since
                  // a new card has none.
                  card_expdate=spinMonths.getSelectedItem().toString() + spinYear.getSelectedItem().toString();

                  cvv = edit_cvvno.getText().toString();

                  Card c = new Card(nameval, cardno, cvv, spinMonths.getSelectedItem().toString(), spinYear.getSelectedItem().toString());
                  // Token.tokenid, read later in Add_Card.onPostExecute, is the value the token
                  // creation leaves there.
                  Token token = new Token(getActivity());
                  token.create(c);
                  if (validationSuccess()) {
                      new Add_Card().execute();
                  }

              }}
          }
      });
        // Clearing first stops the list from doubling when the view is created again, since years
        // is a field that outlives the view.
        years.clear();
        years.add("Elije Año");
        // The bounds are inclusive, so the list holds the placeholder plus eleven years, the
        // current one and the next ten: twelve entries.
        for (int i = calendar.get(Calendar.YEAR); i <= calendar.get(Calendar.YEAR) + 10; i++) {
            years.add(Integer.toString(i));
        }


        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, years);
        spinYear.setAdapter(adapter);

        final ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row,Months);

        adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMonths.setAdapter(adapterMonths);

        final ArrayAdapter<String> Cardtype = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row,Type);

        Cardtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_spinner.setAdapter(Cardtype);




        // Edit mode fills the form from AddCard_adapter. The spinner positions are looked up by
        // string, so the stored month, year and type must match an adapter entry exactly, for
        // example "03" and not "3".
        if (flag.equalsIgnoreCase("1")) {


            edit_cardno.setText(AddCard_adapter.card_number);
            edit_cvvno.setText(AddCard_adapter.card_cvv);
            namevalue.setText(AddCard_adapter.card_username);
                int card_year1 = adapter.getPosition(AddCard_adapter.card_year);
                int card_month1 = adapterMonths.getPosition(AddCard_adapter.card_month);
                int card_type1= Cardtype.getPosition(AddCard_adapter.card_type);


            spinYear.setSelection(card_year1);
            spinMonths.setSelection(card_month1);
            type_spinner.setSelection(card_type1);



        }


        return view;
    }
    /**
     * Checks run in a fixed order: name, card number, month, card type, year, checkbox. The first
     * failure sets an error on its view and skips the rest, so one message shows at a time. The
     * number check only tests length: 14 digits fail, 15 or 16 pass. Spinner errors are set on the
     * selected view cast to TextView, so R.layout.spinner_row must be a TextView.
     */
    private Boolean validationSuccess() {
        Boolean result = true;
        // matches("") is true only for an empty string; a name of spaces passes.
        if (nameval.matches("")) {
            namevalue.setError("Please Enter Name");
            result = false;
        } else if (cardno.matches("")) {
            edit_cardno.setError("Please Enter Card number");
            result = false;
        } else if (cardno.length() < 15) {
            edit_cardno.setError("Please Enter valid Card Number");
            result = false;
        } else if (monthtext.equalsIgnoreCase("Elije Mes")) {


            TextView errorText = (TextView) spinMonths.getSelectedView();
            errorText.setError("Please Select Month Of Expire Date");
            result = false;
        }
        else if (type.equalsIgnoreCase("Tipo de Tarjeta")) {


            TextView errorText = (TextView) type_spinner.getSelectedView();
            errorText.setError("Please Select Card Type");
            result = false;
        }
        else if (yeartext.equalsIgnoreCase("Elije Año")) {
            TextView errorText = (TextView) spinYear.getSelectedView();
            errorText.setError("Please Select Year Of Expire Date");
            result = false;
        }
         else if (checkbox.isChecked()) {
            result=true;

        }else {checkbox.setError("Plase check first");
            result = false;}

        return result;
    }
    /**
     * Adds a new card: shows a progress dialog, POSTs the form fields to AddCard_url, then starts
     * the token upload and opens the card list when the status is "1".
     */
    class Add_Card extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The new dialog replaces whatever mProgressDialog held, so onPostExecute dismisses
            // only this one.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Add Card...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("dfsdfdsf",type+email_address);



            // Every value comes from fields the click handler set before execute().
            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("name", nameval));
            nameValuePair.add(new BasicNameValuePair("card_no",cardno));
            nameValuePair.add(new BasicNameValuePair("card_type",type));
            nameValuePair.add(new BasicNameValuePair("email_id",email_address));
            nameValuePair.add(new BasicNameValuePair("cvv",cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date",card_expdate));

            // A null reply and a reply that is not valid JSON both end as a null result, which
            // onPostExecute shows as request_failed.
            String re = client.getPost(Static_Class.AddCard_url, nameValuePair);
            Log.e("add card ",Static_Class.AddCard_url);
            String jsonString = null;
            if (re != null) {
                try {
                    // only pass the response on if it parses as JSON
                    JSONObject jsonObject = new JSONObject(re);
                    jsonString = re.toString();

                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // If the fragment has been detached, it returns before the dialog and toasts, because
            // getActivity() would be null.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (json != null) {
                System.out.println(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getString throws JSONException when "status" is missing; that case is only
                    // logged, with no toast and no navigation.
                    boolean status = jsonObject.getString("status").equals("1");
                    if (status) { System.out.println("tokenidd"+ Token.tokenid);
                        // createtoken is started before the transaction, so its POST runs while
                        // the screen switches to AddCard. The back stack entry lets Back return to
                        // this form.
                        new createtoken(Token.tokenid).execute();
                        myFragmentManager = getFragmentManager();
                        FragmentTransaction transaction = myFragmentManager.beginTransaction();
                        transaction.replace(R.id.frame_layout, new AddCard()).addToBackStack(null).commit();
                    } else {
                        // Any status other than "1" shows the three-card limit message, whatever
                        // the server's reason.
                        Toast.makeText(getActivity(), "Sólo usuario puede agregar 3 tarjetas ..", Toast.LENGTH_SHORT).show();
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
     * Edits a card: same flow as Add_Card, but it posts to edit_details_savae_url with the card id
     * and the owner email from the adapter instead of the login email.
     */
    class edit_Card extends AsyncTask<Void, Void, String> {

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
        protected String doInBackground(Void... params) {


            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("name",nameval));

            nameValuePair.add(new BasicNameValuePair("card_no", cardno));
            nameValuePair.add(new BasicNameValuePair("card_type", type));
            nameValuePair.add(new BasicNameValuePair("cvv", cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date", card_expdate));
            // card_id and card_email are set only on the edit path of the click handler, so this
            // task depends on that branch having run.
            nameValuePair.add(new BasicNameValuePair("id", card_id));
            nameValuePair.add(new BasicNameValuePair("email_id", card_email));

            String re = client.getPost(Static_Class.edit_details_savae_url, nameValuePair);

            String jsonString = null;
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    jsonString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Same detach guard as Add_Card: nothing is touched once the fragment has no activity.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();

            if (json != null) {
                System.out.println(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getString("status").equals("1");
                    if (status) {
                        // After a successful edit the token is sent again with the current card
                        // number, the same as after an add.
                        new createtoken(Token.tokenid).execute();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.frame_layout, new AddCard()).addToBackStack(null).commit();}
                    else {
                            // Unlike Add_Card, a non-"1" status here gets a generic cannot-process
                            // message.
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
     * Sends the token for the card: it POSTs the login email, the token id and the card number to
     * creattokan_url.
     */
    class createtoken extends AsyncTask<Void, Void, String> {

        String tokenid;

        /**
         * The id is copied when the task is built, so a later change to Token.tokenid does not
         * affect this request.
         */
        public createtoken(String tokenid) {
            this.tokenid = tokenid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task also reuses the shared mProgressDialog field, so the dialog of the task
            // that started it must already be dismissed, as it is in both callers.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("token");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            System.out.println("sdfsfsdfsdfs" + tokenid);
            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email", email_address));
            // The form keys go to the server exactly as written here.
            nameValuePair.add(new BasicNameValuePair("tokan_id", tokenid));
            nameValuePair.add(new BasicNameValuePair("card_no", cardno));
            String re = client.getPost(Static_Class.creattokan_url, nameValuePair);
            System.out.println("valueee" + re);
            String jsonString = null;
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    jsonString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            return jsonString;
        }

        /**
         * The reply is parsed only to check its shape: the status does not lead to navigation or a
         * message, and the screen has already moved to AddCard.
         */
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            Log.d("", "OnPost Execute");
            // Unlike the other two tasks, this one has no getActivity() check before it touches
            // the dialog.
            mProgressDialog.dismiss();
            if (json != null) {
                System.out.println(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getString("status").equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
