/*
 * Loads the signed-in user's trip history from the server and shows it as a divided vertical list,
 * or a panel when there is nothing to show. onCreateView reads the stored email from the "login"
 * preferences and sets up the RecyclerView. It starts History_Async only when the active network
 * reports connected; with no connection it shows the no-internet panel and fetches nothing.
 * History_Async shows a progress dialog and fetches the JSON off the main thread. Back on the main
 * thread, it turns each entry of "data" into a Student in Historylist and hands the whole list to
 * History_DataAdapter. The email must be read before the task starts, which the order of steps in
 * onCreateView ensures.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.adapter.History_DataAdapter;
import transportation.com.transportation.com.transportation.httpfunctions.History_http_JSON_functions;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class History extends Fragment {
    View view;
     RecyclerView listview;
    TextView historydate,historydatevalue;
    TextView historyname;
    TextView historyorigin,historyovalue;
    TextView historynoofpassenger,historynvalue;
    TextView historytime,historytimevalue;
    TextView historyamount,historyamountvalue;
    TextView historyseatno,historydestination,historyseatvalue;
    TextView historypassengervalue,historydvalue;
    LinearLayout linearlayout,linearlayout1;

    /**
     * Status code from the last parsed response; only 1 leads to a filled list.
     */
    public int success;
    public String passenger;
    public int trip_id;
    public String username;

    SharedPreferences sharedPreferences;
    private ProgressDialog mProgressDialog;
    /**
     * Filled by onPostExecute and then given whole to the adapter; a new empty list is made on
     * each onCreateView, so rows from an earlier view are not carried over.
     */
    public List<Student> Historylist;

    public Student st;

    FragmentManager myFragmentManager;
    public String email_id,emailaddress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.activity_hitstory_new,container,false);

        getActivity().setTitle("HISTORIAL");


        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        Historylist = new ArrayList<Student>();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // swallow the back key so this screen cannot be left with it
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Null when the key was never stored; it is passed to the request unchanged.
        emailaddress = sharedPreferences.getString("emailaddress",null);
        listview = (RecyclerView)view.findViewById(R.id.history_listview_departure);

        linearlayout = (LinearLayout)view.findViewById(R.id.no_record_history);
        linearlayout1 = (LinearLayout)view.findViewById(R.id.no_internet);
        listview.setHasFixedSize(true);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // use a linear layout manager
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myFragmentManager = getFragmentManager();

        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new History_Async().execute();
        }else
        {
            linearlayout1.setVisibility(View.VISIBLE);
        }


        return view;
    }


    /**
     * One run per onCreateView; its callbacks write into this fragment's fields and views.
     */
    public class History_Async extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("monal","in pre...........");
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            // Back dismisses the dialog but touches outside it do not; dismissing it does not stop
            // the fetch.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... voids) {
            JSONObject complete_data_object = null;
            String response = null;

            try {

                // Any exception here leaves response null, including a null result reaching
                // toString(). onPostExecute then shows the no-record panel.
                complete_data_object = History_http_JSON_functions.getJSONfromURL(Static_Class.History_url,emailaddress);
                Log.v("", " response..........."+complete_data_object);
                response = complete_data_object.toString();

            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return response;

        }
        @Override
        protected void onPostExecute(String response) {
            try
            {
                // Dismissed first so the dialog goes away on every path below, including parse
                // failures.
                mProgressDialog.dismiss();

                // A null response means the fetch threw, for example on a null result; the
                // no-record panel then stands in for the list.
                if(response != null) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // getInt throws JSONException when "status" is missing or not convertible
                        // to an int; that is caught below and only printed, so neither list nor
                        // panel is shown.
                        success = jsonObject.getInt("status");
                        if (success == 1) {
                            JSONArray student_data_array = jsonObject.getJSONArray("data");
                            Log.v("array is..", "" + student_data_array);

                            for (int i = 0; i < student_data_array.length(); i++) {

                                JSONObject jobject = student_data_array.getJSONObject(i);
                                // Eleven string fields per row; the route joins the two stops with
                                // a hyphen, e.g. book_from "A" and book_to "B" give "A-B". A
                                // missing key throws and ends the loop before the adapter is set,
                                // so rows already added are not shown.
                                st = new Student(jobject.getString("passenger"),jobject.getString("trip_type"),jobject.getString("trip_type"),jobject.getString("b_date"),jobject.getString("book_from")+"-"+jobject.getString("book_to"),jobject.getString("book_id"),jobject.getString("total_fare"),jobject.getString("van_id"),jobject.getString("trip_id"),jobject.getString("id"),jobject.getString("seat_no"));

                                Historylist.add(st);
                            }
                            // The adapter is made once after the loop; status 1 with an empty
                            // "data" array gives an empty list and no panel.
                            History_DataAdapter adapter = new History_DataAdapter(Historylist);
                            listview.setAdapter(adapter);

                        } else {
                            // Any status other than 1, e.g. 0, shows the no-record panel.
                            linearlayout.setVisibility(View.VISIBLE);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    linearlayout.setVisibility(View.VISIBLE);
                }
            }

            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }


}
