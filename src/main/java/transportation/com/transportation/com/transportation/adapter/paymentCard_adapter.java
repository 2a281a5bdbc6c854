/*
 * Lists saved payment cards, each with a brand icon, the card number and a checkbox, and lets the
 * user tick one card or open one for editing. Selection is kept in each Student's selected flag
 * together with lastChecked/lastCheckedPos, and ticking a new card clears the previously tracked
 * one. The clicked card's details are copied into the static checked_* fields. Tapping the edit
 * icon sets the static cardid and email_addrss and runs edit_card_details. That task posts them to
 * the server, fills the static card_* fields from the reply and replaces frame_layout with
 * Payment_methodsedit. Deletecard posts an empty parameter list and reports the outcome in a
 * toast.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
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
import transportation.com.transportation.com.transportation.fragment.Payment_methodsedit;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class paymentCard_adapter extends RecyclerView.Adapter<paymentCard_adapter.ViewHolder> {


    private Context context;
    /**
     * The checkbox ticked most recently; null means there is no earlier tick to clear when another
     * card is ticked.
     */
    private CheckBox lastChecked = null;
    /**
     * Adapter position of lastChecked, used to reset that card's model flag and rebind its row.
     */
    private int lastCheckedPos = 0;
    public static String email_addrss;
    public static String cardid, card_year, card_type, card_username, card_cvv, card_month, card_number;
    /**
     * Number, CVV, expiry and type of the card whose checkbox was clicked last, updated on every
     * click, whether it ticks or unticks.
     */
    public static String checked_cardno, checked_cvv, checked_expdate, checked_cardtype;
    private ProgressDialog mProgressDialog;
    /**
     * Set to 1 when a click leaves a box ticked and to 0 when a click unticks one.
     */
    public static int checking = 0;

    private ArrayList<Student> studentArrayList;
    FragmentManager fragmentManager;
    public String image, card_date;

    public paymentCard_adapter(FragmentManager fragmentManager, ArrayList<Student> studentArrayList) {
        this.studentArrayList = studentArrayList;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        Log.d("datedssdf", "lldllfd");
        // Inflated with a null parent, so the row's root layout_* attributes are not applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_payemnt_text_new, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.number_card.setText(studentArrayList.get(position).getCard_no());
        image = (studentArrayList.get(position).getCard_type());

        // Brand names are compared exactly and case-sensitively; any other value clears the icon
        // so a recycled row does not keep the previous card's image.
        if (image.equals("Visa")) {
            viewHolder.rd_btn.setImageResource(R.drawable.viza);
        } else if (image.equals("Mastercard")) {
            viewHolder.rd_btn.setImageResource(R.drawable.master_card_icon);
        } else if (image.equals("Americanexpress")) {
            viewHolder.rd_btn.setImageResource(R.drawable.amex);
        } else {
            viewHolder.rd_btn.setImageDrawable(null);
        }

        // The box state is reset from the model on every bind because recycled rows would
        // otherwise show another card's tick.
        viewHolder.checkbox1.setChecked(studentArrayList.get(position).isSelected());
        // The tag carries the position so the click handler can find which card's model to update.
        viewHolder.checkbox1.setTag(new Integer(position));

        // Only row 0 can seed lastChecked during binding, so a card at position 0 that starts
        // selected is unticked when another card is ticked.
        if (position == 0 && studentArrayList.get(0).isSelected() && viewHolder.checkbox1.isChecked()) {
            lastChecked = viewHolder.checkbox1;
            lastCheckedPos = 0;
        }
        viewHolder.checkbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int clickedPos = ((Integer) cb.getTag()).intValue();

                // By the time onClick runs, the checkbox has already toggled, so isChecked is the
                // new state.
                if (cb.isChecked()) {
                    if (lastChecked != null) {
                        // Example: row 0 ticked, user ticks row 2: row 0's flag becomes false,
                        // notifyItemChanged(0) rebinds it unticked, then lastCheckedPos becomes 2.
                        studentArrayList.get(lastCheckedPos).setSelected(false);
                        notifyItemChanged(lastCheckedPos);
                    }

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                    studentArrayList.get(clickedPos).setSelected(true);
                    checking = 1;

                } else {
                    // Clearing lastChecked means the next tick will not reset any other row.
                    studentArrayList.get(clickedPos).setSelected(false);
                    lastChecked = null;
                    checking = 0;
                }

                // These are copied after both branches, so after an untick they still hold this
                // card's values while checking is 0.
                checked_cardno = studentArrayList.get(position).getCard_no();

                checked_cvv = studentArrayList.get(position).getCard_cvvno();

                checked_expdate = studentArrayList.get(position).getCard_expdate();
                checked_cardtype = studentArrayList.get(position).getCard_type();
            }
        });

        viewHolder.pcard_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields must be set before execute because doInBackground reads them
                // on the worker thread.
                cardid = studentArrayList.get(position).getCard_id();
                email_addrss = studentArrayList.get(position).getEmail_idss();

                // The root view's context is used so the task can show toasts and build the
                // RestClient.
                new edit_card_details(v.getRootView().getContext()).execute();
            }
        });

    }

    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }

    public List<Student> getStudentist() {
        return studentArrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number_card;
        ImageView rd_btn, pcard_edit;
        CheckBox checkbox1;

        public ViewHolder(View view) {
            super(view);
            number_card = (TextView) view.findViewById(R.id.number_card);
            rd_btn = (ImageView) view.findViewById(R.id.rd_btn);
            checkbox1 = (CheckBox) view.findViewById(R.id.card_option);
            pcard_edit = (ImageView) view.findViewById(R.id.pcard_edit);

        }
    }

    /**
     * Fetches one card's stored details in the background, then fills the static card_* fields and
     * opens the edit screen on the main thread.
     */
    class edit_card_details extends AsyncTask<Void, Void, String> {

        private Context mContext;

        public edit_card_details(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("preexecute", "preexecute");
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("doinbackground", cardid + "--" + email_addrss);

            // RestClient is obtained through getInstance with the task's context.
            RestClient restClient = RestClient.getInstance(mContext);


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email_id", email_addrss));
            // The server identifies the card by the owner's email and the card id.
            nameValuePair.add(new BasicNameValuePair("id", cardid));


            String re = restClient.getPost(Static_Class.edit_details_url, nameValuePair);
            String su = null;
            if (re != null) {
                try {
                    // only accept a response that parses as JSON
                    new JSONObject(re);
                    su = re.toString();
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
            Log.d("onpost", "OnPost Execute");
            if (result != null) {

                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing "status" or "data" key throws JSONException, which the catch below
                    // only logs, so nothing is shown to the user.
                    String success = jo.getString("status");
                    Log.d("success", success);
                    if (success.equals("1")) {

                        JSONObject data = jo.getJSONObject("data");
                        card_number = data.getString("card_no");
                        card_type = data.getString("card_type");

                        // exp_date is read as month then year: the first two characters become
                        // card_month and the next four card_year, so the value needs at least six
                        // characters.
                        card_date = data.getString("exp_date");
                        card_month = card_date.substring(0, 2);
                        card_year = card_date.substring(2, 6);

                        card_cvv = data.getString("cvv");
                        card_username = data.getString("name");

                        Payment_methodsedit payment_methods = new Payment_methodsedit();
                        Bundle b = new Bundle();
                        // The edit screen receives flag "1" in its arguments.
                        b.putString("flag", "1");
                        payment_methods.setArguments(b);
                        // The transaction is added to the back stack so Back returns to the card
                        // list.
                        fragmentManager.beginTransaction().replace(R.id.frame_layout, payment_methods).addToBackStack(null).commit();
                    } else {
                        // Any status other than "1" is reported as no record found.
                        Toast.makeText(mContext, "NoRecordfound", Toast.LENGTH_LONG).show();
                    }

                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }


            } else {
                // A null result, meaning no response or one that did not parse as JSON, shows the
                // request-failed message.
                Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Posts to the cancleresrvation endpoint with no parameters while a progress dialog is shown,
     * then checks whether the server allowed the cancellation.
     */
    class Deletecard extends AsyncTask<Void, Void, String> {

        private Context mContext;

        public Deletecard(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("preexecute", "preexecute");

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Por favor espera..");
            // Back can close the dialog, but touches outside it cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("doinbackground", cardid + "--" + email_addrss);

            RestClient restClient = RestClient.getInstance(mContext);


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();


            String re = restClient.getPost(Static_Class.cancleresrvation, nameValuePair);
            String su = null;
            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    // only accept a response that parses as JSON
                    new JSONObject(re);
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
            Log.d("onpost", "OnPost Execute");
            if (result != null) {

                System.out.println(result);
                try {
                    mProgressDialog.dismiss();
                    JSONObject jo = new JSONObject(result);
                    String success = jo.getString("status");
                    Log.d("success", success);
                    if (success.equals("1")) {

                        String data = jo.getString("data");


                        // When status is "1" but data is anything other than "1", the user is told
                        // the cancellation is not allowed; a data value of "1" shows nothing.
                        if (!data.equalsIgnoreCase("1")) {
                            Toast.makeText(mContext, "Sorry you can cancel your ticket before 72 hours ago", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }


            }


        }

    }


}
