/*
 * Shows the signed-in user's active reservations, or, when opened with flag_value "1" or "2",
 * first sends a seat change for a booking and then reopens itself with flag "0" to reload the
 * list. onCreateView reads the login email and picks the path. editAsynctask posts the edit and,
 * on status "1", swaps in a fresh instance. Activereservation_Async fetches the reservations and
 * turns each row into a Student for reservation_DataAdapter. Both tasks share one progress dialog
 * field, created in onPreExecute and dismissed in onPostExecute.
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
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.adapter.reservation_DataAdapter;
import transportation.com.transportation.com.transportation.httpfunctions.ActiveReservation_http_JSON_functions;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;


public class Active_reservations extends Fragment {


    View view;
    RecyclerView listview;
    SharedPreferences sharedPreferences;
    /**
     * Static, so every instance of this fragment reads and overwrites the same address. It is
     * refreshed from the "login" preferences on each onCreateView and is what
     * Activereservation_Async sends.
     */
    public static String emailaddress;
    /**
     * Filled by Activereservation_Async with one Student per reservation row and handed to the
     * adapter. It is recreated empty in every onCreateView, so rows from an earlier view are not
     * carried over.
     */
    public List<Student> Historylist;
    public Student st;

    /**
     * Holds the numeric status of the last list response; only 1 leads to rows being shown.
     */
    public int success;
    LinearLayout linearlayout, linearlayout1;
    TextView historyorigin, historydestination, historytime, historyamount, historydate, historynoofpassenger, historyseatno;
    TextView historyovalue, historydvalue, historytimevalue, historyamountvalue, historydatevalue, historypassengervalue, historyseatvalue, historyname;
    TextView historynvalue;
    /**
     * Shared by both tasks: each onPreExecute creates a new dialog here and the matching
     * onPostExecute dismisses it.
     */
    private ProgressDialog mProgressDialog;
    public String email_id;
    /**
     * Copy of the flag_value argument that picks the path in onCreateView.
     */
    public String value_flag;
    /**
     * Journey date and seat list for a pending edit, copied from the seat screen named by the flag
     * before editAsynctask runs.
     */
    public String edit_jdate;
    public String edit_Seatno;
    public String passenger;
    public int trip_id;
    public String username;
    FragmentManager myFragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_active_reservations, container, false);
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        Historylist = new ArrayList<Student>();
        getActivity().setTitle("RESERVACIONES ACTIVAS");

        // The view must be focusable and hold focus for the key listener below to receive key
        // events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Swallow the back key on this screen
        view.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {


                    if (keyCode == KeyEvent.KEYCODE_BACK) {


                        return true;
                    }
                }
                // Every other key, and the back key's release, is left to default handling.
                return false;
            }
        });


        // The fragment must be created with arguments that contain flag_value; a null flag would
        // fail at the equalsIgnoreCase checks below.
        value_flag = this.getArguments().getString("flag_value");
        Log.d("sdfdsf",value_flag);

        emailaddress = sharedPreferences.getString("emailaddress", null);
        listview = (RecyclerView) view.findViewById(R.id.active_listview_departure);
        listview.setHasFixedSize(true);
        linearlayout = (LinearLayout) view.findViewById(R.id.no_record_activereservation);
        linearlayout1=(LinearLayout)view.findViewById(R.id.nointernet_activereservation);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        Log.d("oncreate", "oncreate");
        listview.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        myFragmentManager = this.getFragmentManager();
        // "1" and "2" mean a seat edit is pending (origin / return trip); anything else lists reservations
        if(value_flag.equalsIgnoreCase("1")){
            edit_jdate=Seat_origin_screen.j_date;
            edit_Seatno=Seat_origin_screen.o_seatno;
            // Strips the square brackets, so a value such as "[3, 4]" is sent as "3, 4"; commas,
            // spaces and all other characters stay as they are.
            edit_Seatno = edit_Seatno.replaceAll("\\[", "").replaceAll("\\]", "");
            new editAsynctask().execute();
        }
        else if(value_flag.equalsIgnoreCase("2")){
            // Same as the flag "1" path, but the date and seats come from Seat_screen's j_date and
            // r_seatno.
            edit_jdate=Seat_screen.j_date;
            edit_Seatno=Seat_screen.r_seatno;
            edit_Seatno = edit_Seatno.replaceAll("\\[", "").replaceAll("\\]", "");
            new editAsynctask().execute();
        }
        else{

        // Only the list path checks connectivity first; with no connected active network it shows
        // the no-internet layout and fetches nothing.
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new Activereservation_Async().execute();
        } else {
            linearlayout1.setVisibility(View.VISIBLE);
        }}


        return view;
    }

    /**
     * Sends the date and seat change for one booking and, if the server accepts it, reloads this
     * screen.
     */
    class editAsynctask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            String responce = null;
            String UserCreatedResult = null;
            Log.d("dfdsfdsf", reservation_DataAdapter.e_bookingid+"-"+reservation_DataAdapter.e_tripid+"-"+reservation_DataAdapter.e_vanid+"-"+edit_jdate+"-"+edit_Seatno);

            RestClient client = RestClient.getInstance(getActivity());
            List<NameValuePair> urlParameters1 = new ArrayList<NameValuePair>();
            // The booking, van and trip ids are read from reservation_DataAdapter's static fields,
            // so they hold whatever was last stored there.
            urlParameters1.add(new BasicNameValuePair("booking_id", reservation_DataAdapter.e_bookingid));
            urlParameters1.add(new BasicNameValuePair("j_date",edit_jdate));
            urlParameters1.add(new BasicNameValuePair("van_id", reservation_DataAdapter.e_vanid));
            urlParameters1.add(new BasicNameValuePair("trip_id", reservation_DataAdapter.e_tripid));
            urlParameters1.add(new BasicNameValuePair("seat_no", edit_Seatno));


            // A null response skips the JSON check below and makes the task return null.
            responce = client.getPost(Static_Class.edit_url, urlParameters1);
            System.out.print("reeee" + responce);
            try {
                if (responce != null) {
                    // only pass the response on if it is valid JSON
                    new JSONObject(responce);
                    UserCreatedResult = responce.toString();
                    Log.e("UserCreate ressponce", responce.toString());
                }
            } catch (JSONException e) {
                System.out.print(e);

                e.printStackTrace();
            }
            // Null here means either no response or a body that is not a JSON object;
            // onPostExecute then shows request_failed.
            return UserCreatedResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);

                try {
                    JSONObject jo = new JSONObject(result);
                    // getString coerces a numeric status, so both 1 and "1" in the response match
                    // the check below.
                    String status = jo.getString("status");


                    if (status.equals("1")) {

                        // A new instance with flag "0" takes the list path, so the updated
                        // reservations are fetched again; addToBackStack keeps the replaced
                        // fragment on the back stack.
                        Bundle b= new Bundle();
                        b.putString("flag_value","0");
                        Active_reservations activereserve=new Active_reservations();
                        activereserve.setArguments(b);

                        FragmentManager fragmentManager1 = getFragmentManager();
                        fragmentManager1.beginTransaction()
                                .replace(R.id.frame_layout, activereserve).addToBackStack(null).commit();
                    }
                    else{
                        Toast.makeText(getActivity(),
                                "Please enter correct username password", Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }}
            else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Fetches the active reservations for emailaddress and fills the RecyclerView, or shows the
     * no-record layout.
     */
    public class Activereservation_Async extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("monal", "in pre...........");
            mProgressDialog =new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Any exception here, including a null object from getJSONfromURL reaching
                // toString, is caught and leaves result null.
                JSONObject jobject = ActiveReservation_http_JSON_functions.getJSONfromURL(Static_Class.activereservation_url,
                        emailaddress);


                Log.v("", " response..........." + jobject);

                result = jobject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                mProgressDialog.dismiss();

                if (result != null ) {
                    JSONObject jsonobject = null;


                    try {
                        jsonobject = new JSONObject(result);
                        // getInt accepts a number or a numeric string; a non-numeric status throws
                        // JSONException and ends in the request_failed toast.
                        success = jsonobject.getInt("status");


                        if (success == 1) {
                            JSONArray array = jsonobject.getJSONArray("data");
                            Log.v("array is..", "" + array);




                            // Each row must contain every key read below. A missing key throws
                            // JSONException, which drops the whole list, because the adapter is
                            // only set after the loop.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jobject = array.getJSONObject(i);

                                // The route is joined as from-to, so book_from "A" and book_to "B"
                                // give "A-B".
                                st = new Student(jobject.getString("passenger"),jobject.getString("j_type"),
                                        jobject.getString("trip_type"), jobject.getString("j_date"),

                                        jobject.getString("book_from") +"-" + jobject.getString("book_to"),
                                        jobject.getString("book_id"),jobject.getString("total_fare"),
                                        jobject.getString("van_id"), jobject.getString("trip_id"),jobject.getString("b_id"),
                                        jobject.getString("seat_no"));

                                Historylist.add(st);
                            }

                            final reservation_DataAdapter adapter = new reservation_DataAdapter(Historylist, myFragmentManager);

                            listview.setAdapter(adapter);

                        } else {
                            // Any status other than 1 is treated as no reservations.
                            linearlayout.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                }
                else{
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }}catch (Exception e){
                // This outer catch stops any other exception from this method from propagating.
                e.printStackTrace();
            }







        }

    }

}
