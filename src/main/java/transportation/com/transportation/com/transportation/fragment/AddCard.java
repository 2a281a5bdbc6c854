/*
 * Lists the signed-in user's saved payment cards and lets them add one while fewer than three are
 * stored. onCreateView reads the email from the "login" preferences, starts Card_Details when a
 * connected network is present, and wires the floating button to Getnoofcard. Card_Details posts
 * the email, builds a Student per card and binds them through AddCard_adapter. Getnoofcard asks
 * the server for the card count and opens Payment_methods only when that count is 2 or less. Both
 * tasks check getActivity() in onPostExecute and stop if the fragment is no longer attached.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.AddCard_adapter;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class AddCard extends Fragment {


    private View view;
    RecyclerView recyle_view;
    FloatingActionButton addcard_btn;
    public String flag;
    /**
     * Card rows for the adapter, created empty in each onCreateView and appended to by
     * Card_Details.
     */
    ArrayList<Student> studentArrayList;
    AddCard_adapter addCardAdapter;
    /**
     * Created in Card_Details.onPreExecute and dismissed in its onPostExecute; Getnoofcard shows
     * no dialog.
     */
    ProgressDialog mProgressDialog;
    FragmentTransaction fragmentTransaction;
    /**
     * myFragmentManager1, from getFragmentManager, is passed to the adapter; myFragmentManager is
     * taken from the activity's support manager only when Payment_methods is opened.
     */
    FragmentManager myFragmentManager, myFragmentManager1;
    Toolbar toolbar;
    CoordinatorLayout main_content;
    String card_no, email_address;
    SharedPreferences sharedPreferences;
    LinearLayout linearlayout;
    LinearLayout linearlayout1;
    @Override
    public View
    onCreateView(LayoutInflater inflater,
                 ViewGroup container,
                 Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.floating_view,
                container, false);
        getActivity().setTitle("MIS TARJETAS");
        // Focus is needed so the key listener below receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Swallow the back key on this screen
        view.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {


                    if (keyCode == KeyEvent.KEYCODE_BACK) {


                        // Consumes the back key press here; its release and all other keys return
                        // false to default handling.
                        return true;
                    }
                }
                return false;
            }
        });
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The address is sent as email_id by both tasks; it is null if the preferences hold none.
        email_address = sharedPreferences.getString("emailaddress", null);
        Log.d("email_address", email_address);

        studentArrayList = new ArrayList<>();
        myFragmentManager1 = getFragmentManager();
        recyle_view = (RecyclerView) view.findViewById(R.id.recyle_view);
        main_content = (CoordinatorLayout) view.findViewById(R.id.main_content);
        addcard_btn = (FloatingActionButton) view.findViewById(R.id.addcard_btn);
        linearlayout = (LinearLayout) view.findViewById(R.id.no_record_card);
        linearlayout1 = (LinearLayout) view.findViewById(R.id.nointernetconnetion);
        // With no connected network the card list is never requested and only the no-internet
        // layout appears, while the add button still works.
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new Card_Details().execute();
        } else {
            linearlayout1.setVisibility(View.VISIBLE);
        }


        // Setting up the RecyclerView after starting Card_Details works because onPostExecute runs
        // later on the main thread, after onCreateView has returned.
        recyle_view.setHasFixedSize(true);
        recyle_view.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyle_view.setLayoutManager(new LinearLayoutManager(getActivity()));


        addcard_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap starts a new count request.
                new Getnoofcard().execute();

            }
        });


        return view;
    }

    /**
     * Checks how many cards the user has before opening the add-card form.
     */
    class Getnoofcard extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            String responce = null;
            String UserCreatedResult = null;

            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> urlParameters1 = new ArrayList<NameValuePair>();
            urlParameters1.add(new BasicNameValuePair("email_id", email_address));


            // Posts only email_id to the card-count endpoint.
            responce = client.getPost(Static_Class.get_total_card, urlParameters1);
            Log.e("add card ", Static_Class.get_total_card);
            try {
                if (responce != null) {


                    // only pass the response on if it is valid JSON
                    new JSONObject(responce);
                    UserCreatedResult = responce.toString();
                    Log.e("UserCreate ressponce", responce.toString());


                }
            } catch (JSONException e) {

                e.printStackTrace();

            }
            // Null when there is no response or the body is not a JSON object; onPostExecute then
            // does nothing.
            return UserCreatedResult;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stops when the fragment is no longer attached, since the toast and the fragment
            // transaction below need the activity.
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");

            if (result != null) {
                System.out.println(result);

                try {

                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    String data = jo.getString("data");
                    // data carries the card count as text and is parsed to an int before the
                    // status is checked.
                    int dataint = Integer.parseInt(data);

                    // Any status other than "1" leaves the screen unchanged.
                    if (status.equals("1")) {

                        // Limit of three cards: a count of 2 opens the form, while a count of 3
                        // shows the toast.
                        if (dataint > 2) {
                            Toast.makeText(getActivity(), "Already three card added", Toast.LENGTH_SHORT).show();
                        } else {

                            Payment_methods home = new Payment_methods();
                            Bundle bundle = new Bundle();
                            // Payment_methods receives flag "0" and replaces this list in
                            // frame_layout, with the transaction added to the back stack.
                            bundle.putString("flag", "0");
                            home.setArguments(bundle);
                            myFragmentManager = getActivity().getSupportFragmentManager();
                            fragmentTransaction = myFragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, home);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Loads the user's saved cards into the RecyclerView, or shows the no-record layout when the
     * status is not "1".
     */
    class Card_Details extends AsyncTask<Void, Void, String> {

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

            String responce = null;
            String UserCreatedResult = null;

            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> urlParameters1 = new ArrayList<NameValuePair>();
            urlParameters1.add(new BasicNameValuePair("email_id", email_address));


            responce = client.getPost(Static_Class.CardDetail_url, urlParameters1);
            Log.e("add card ", Static_Class.CardDetail_url);
            try {
                if (responce != null) {


                    // only pass the response on if it is valid JSON
                    new JSONObject(responce);
                    UserCreatedResult = responce.toString();
                    // Only the fact that the list arrived is logged, not the card fields.
                    Log.e("UserCreate ressponce", "card list received");


                }
            } catch (JSONException e) {

                e.printStackTrace();

            }
            return UserCreatedResult;


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) { return; }
            Log.d("", "OnPost Execute");


            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println("card list received");

                try {

                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    if (status.equals("1")) {


                        JSONArray array = jo.getJSONArray("data");
                        Log.v("array is..", "" + array.length());


                        // Every row must hold all six keys read below; one missing key throws
                        // JSONException, and then no cards are shown and no toast appears.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jobject = array.getJSONObject(i);


                            // Each card becomes a Student built from id, email_id, card_no,
                            // card_type, exp_date and cvv, in that order.
                            Student student = new Student(jobject.getString("id"), jobject.getString("email_id"),
                                    jobject.getString("card_no"), jobject.getString("card_type"),
                                    jobject.getString("exp_date"), jobject.getString("cvv"));

                            studentArrayList.add(student);

                        }

                        // The adapter is built once, after the loop, from the full list and
                        // myFragmentManager1.
                        addCardAdapter = new AddCard_adapter(myFragmentManager1, studentArrayList);

                        recyle_view.setAdapter(addCardAdapter);


                    } else {

                        linearlayout.setVisibility(View.VISIBLE);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();


                }

            } else {
                // A null result, from no response or a body that isn't valid JSON, shows
                // request_failed.
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
