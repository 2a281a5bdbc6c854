/*
 * Lists the return trips for the chosen date and route, lets the user pick one, checks that enough
 * seats remain, and then opens Seat_screen. On creation, Tipsdetails_Async loads the trips through
 * Tipdetails_http_JSON_functions into studentList; if there are none, it shows the no-record
 * layout and hides both buttons. The chosen row is read from static fields of
 * Departure_selection_DataAdapter, and checking == 1 is treated as a row having been picked.
 * checking is reset to 0 on cancel, on pause and after a seat check succeeds. Confirming stores
 * the trip in static fields and, unless the flag is "1", also in Departure_Selection's shared
 * lists, before Noofseat posts the seat request.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import transportation.com.transportation.com.transportation.adapter.Departure_selection_DataAdapter;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.httpfunctions.Tipdetails_http_JSON_functions;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

/**
 * date11, flag and the seat_ fields are static, so they are shared by all instances and hold the
 * values from the most recent confirm.
 */
public class Return_selection extends Fragment {
    public List<Student> studentList;
    RecyclerView listview;
    Button btn_dep_selection,btn_cancel;
    public Student st;
    public int success;
    public static String seat_fear;
    public LinearLayout linearLayout;
    private ProgressDialog mProgressDialog;
    String departure_date,combine_text,city_name,departure_time,arrival_time, originpoint, destinationpoint,trip_type;
    public String noofpasenger,destination2;
    public static String date11;
    public static int seat_vanid,seat_trip_id;
    public String dayweek;
    public static String flag;
    View view;
    public int checkboxno;
    public Seat_screen seat_screen;
    FragmentManager myFragmentManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_return_selection, container, false);
         Log.d("oncreate","oncreate");
        getActivity().setTitle("SELECCIONA TU REGRESO");
        // The arguments must contain a non-null "flag2", because the confirm handler calls
        // flag.equalsIgnoreCase on it.
        Bundle args = getArguments();
        btn_dep_selection = (Button)view.findViewById(R.id.btn_return_back);
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel4);
        linearLayout     = (LinearLayout) view.findViewById(R.id.no_record_12);
        departure_date=args.getString("depature_date");
        city_name=args.getString("city_name");
        noofpasenger=args.getString("noofpasenger");
        departure_time=args.getString("departure_time");
        arrival_time=args.getString("arrival_time");
        originpoint=args.getString("originpoint");
        destinationpoint=args.getString("destinationpoint");
        destination2=args.getString("destination2");
        trip_type=args.getString("trip_type");
        date11=args.getString("date11");
        dayweek=args.getString("dayweek");

        studentList=new ArrayList<Student>();
        // The four display values are joined with newlines into the text that Seat_screen receives
        // as "combine_text".
        combine_text=departure_date+"\n"+city_name+"\n"+departure_time+"\n"+arrival_time;

        flag=args.getString("flag2");

        st=new Student();

        listview=(RecyclerView) view.findViewById(R.id.listview_return_back);
        listview .setHasFixedSize(true);
        listview .addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listview .setLayoutManager( new LinearLayoutManager(getActivity()));
        Log.d("dsfsdfsdf","dsfdsfd");

        // An adapter over the still-empty list is attached at once, so the RecyclerView has an
        // adapter before the trips arrive; Tipsdetails_Async later swaps in a new one.
        Departure_selection_DataAdapter itemAdapter = new Departure_selection_DataAdapter(studentList);
        listview.setAdapter(itemAdapter) ;

        new Tipsdetails_Async().execute();



        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing checking on cancel stops an earlier pick from being treated as a
                // selection when this screen is shown again.
                Departure_selection_DataAdapter.checking = 0;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();

            }
        });

        btn_dep_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the values 1 and 0 are handled; any other value of checking makes the
                // button do nothing.
                checkboxno=Departure_selection_DataAdapter.checking;
                if(checkboxno==1) {
                    String tdate=Departure_selection_DataAdapter.summary_date;
                    String tcity=Departure_selection_DataAdapter.summary_city;
                    String tdepartertime=Departure_selection_DataAdapter.summary_deptime;
                    String tfrom=Departure_selection_DataAdapter.summary_from;
                    String tarrialtime=Departure_selection_DataAdapter.summary_arrivaltime;
                    // These are kept in static fields because Noofseat builds its request from
                    // seat_trip_id and seat_vanid instead of from local variables.
                    seat_vanid=Departure_selection_DataAdapter.van_id;
                    seat_trip_id=Departure_selection_DataAdapter.trip_id;
                    seat_fear=Departure_selection_DataAdapter.fare;

                    if (flag.equalsIgnoreCase("1")){

                    }else{
                        // When listitem holds exactly one entry, the return trip is appended so
                        // the list has two. Otherwise listitem is rebuilt as listitem1 followed by
                        // listitem2, and listitem2 now holds only this trip, so confirming again
                        // replaces the return trip instead of adding another.
                        if (Departure_Selection.listitem.size()==1){
                            Departure_Selection.obj1 = new Student(tdate, tcity, tdepartertime, tfrom, tarrialtime ,seat_vanid,seat_trip_id,seat_fear);
                            Departure_Selection.listitem.add( Departure_Selection.obj1);
                        }

                        else {
                            Departure_Selection.listitem.clear();
                            Departure_Selection.listitem2.clear();

                            Departure_Selection.obj1 = new Student(tdate, tcity, tdepartertime, tfrom, tarrialtime ,seat_vanid,seat_trip_id,seat_fear);
                            Departure_Selection.listitem2.add( Departure_Selection.obj1);

                            Departure_Selection.listitem.addAll( Departure_Selection.listitem1);
                            Departure_Selection.listitem.addAll( Departure_Selection.listitem2);
                        }

                    }


                    Bundle bundle = new Bundle();
                    bundle.putString("combine_text", combine_text);
                    bundle.putString("trip_type",trip_type);
                    // Seat_screen always receives "1" as flag2, whatever flag this screen was
                    // given.
                    bundle.putString("flag2","1");
                    bundle.putString("noofpasenger",noofpasenger);

                    // Seat_screen is prepared here, but it is only shown if Noofseat finds enough
                    // free seats.
                    seat_screen = new Seat_screen();

                    seat_screen.setArguments(bundle);
                    new Noofseat().execute();
                }
                else if (checkboxno==0){
                    Toast.makeText(getActivity(),"Please select one option ",Toast.LENGTH_LONG).show();

                }
            }
        });

        return view ;
    }

    public  class Tipsdetails_Async extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("kestrel", "in pre...........");
            // The dialog is kept in the shared field mProgressDialog; Noofseat replaces that field
            // too, so dismiss acts on whichever dialog was created last.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {

                // If the helper returns null, json.toString throws, the exception is caught, and
                // the null result leads to the no-record layout.
                JSONObject json = Tipdetails_http_JSON_functions.getJSONfromURL(Static_Class.Tipdetail_url,trip_type,originpoint,destinationpoint,date11,dayweek);

                Log.v("", " response..........." + json);
                result = json.toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;

        }


        @Override
        protected void onPostExecute(String s) {
            try {
                mProgressDialog.dismiss();

                // A null result and a status other than 1 are treated alike: the no-record layout
                // is shown and both buttons are hidden, so the user cannot go on from here.
                if (s!= null) {


                    try {
                        JSONObject jsonObject=new JSONObject(s);

                        // getInt accepts a numeric status either as a number or as a numeric
                        // string.
                        success=jsonObject.getInt("status");

                        if (success==1){
                            JSONArray array=jsonObject.getJSONArray("data");
                            Log.v("array is..",""+array);


                            for(int i=0; i<array.length(); i++){

                                JSONObject jobject=array.getJSONObject(i);
                                Log.d("getvalue",jobject.getString("arrival_time"));
                                // The date comes from the top-level reply, not from the trip, so
                                // every row shows the same date; the city text is destination2
                                // joined to the trip's origin with "-", and the trip id is read
                                // from "id".
                                st = new Student(jsonObject.getString("date"), destination2+"-"+jobject.getString("origin"), jobject.getString("dept_time"), jobject.getString("from"),jobject.getString("arrival_time"),jobject.getInt("van_id"),jobject.getInt("id"),jobject.getString("fare"));

                                studentList.add(st);

                            }
                            Departure_selection_DataAdapter itemAdapter = new Departure_selection_DataAdapter(studentList);
                            listview.setAdapter(itemAdapter) ;
                        }
                        else {
                            linearLayout.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_dep_selection.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged: the dialog is already dismissed, the
                        // list stays empty and no no-record message appears.
                        e.printStackTrace();
                    }
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_dep_selection.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ///////////////////Check no of person//////////////////

    class Noofseat extends AsyncTask<Void, Void, String> {

        /**
         * Asks the server how many seats are free on the selected trip for date11 and opens
         * Seat_screen only if that covers noofpasenger.
         */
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
        protected String doInBackground(Void... voids) {
            Log.d("sdfds",date11+seat_trip_id+seat_vanid);
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The request uses the static date11, seat_trip_id and seat_vanid set by the latest
            // confirm.
            nameValuePair.add(new BasicNameValuePair("jj_date", date11));
            nameValuePair.add(new BasicNameValuePair("trip_id",Integer.toString(seat_trip_id)));
            nameValuePair.add(new BasicNameValuePair("van_id", Integer.toString(seat_vanid)));

            String re = restClient.getPost(Static_Class.Available_seat_url, nameValuePair);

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
            // Returns the raw reply only when it parses as JSON; otherwise it returns null, and
            // onPostExecute then shows the request-failed message.
            return su;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (s != null) {
                System.out.println(s);
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    String success = jsonObj.getString("status");
                    // "data" is read before the status is checked, because both the success and
                    // failure branches include it in their messages.
                    String data = jsonObj.getString("data");

                    if (success.equals("1")) {
                        // Both values are parsed as integers; for example, with data "3" and
                        // noofpasenger "4" the check 3 >= 4 fails, so the toast reports 3 seats
                        // and checking stays 1, letting the user confirm again or pick another
                        // row.
                        if (Integer.valueOf(data )>= Integer.valueOf(noofpasenger) ) {
                            // checking is cleared before moving to Seat_screen, so returning to
                            // this screen requires a new pick.
                            Departure_selection_DataAdapter.checking = 0;
                            myFragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction
                                    = myFragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, seat_screen)
                                    .addToBackStack(null).commit();
                        } else {
                            Departure_selection_DataAdapter.checking = 1;
                            Toast.makeText(getActivity(), "Solamente " + data + " asientos disponibles", Toast.LENGTH_SHORT).show();
                        }
                    } else if (data.equals("0")) {
                        Toast.makeText(getActivity(), "No hay plazas disponibles en la fecha seleccionada", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Solamente" + data + "asientos disponibles", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing checking on every pause means that after any navigation away, a row must be
        // picked again before confirming.
        Departure_selection_DataAdapter.checking =0;
    }
}
