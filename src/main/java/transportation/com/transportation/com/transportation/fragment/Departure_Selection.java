/*
 * Shows the departure trips for a chosen route and date, lets the user pick one, checks that the
 * trip has enough free seats for the passenger count, then opens the next seat screen.
 * onCreateView reads the route and date from the fragment arguments and, when a network is
 * connected, starts Tipsdetails_Async, which fills studentList and hands it to
 * Departure_selection_DataAdapter. The confirm button reads the picked trip from static fields of
 * that adapter, whose checking flag is 1 once a row is selected. It then runs Noofseattwoway or
 * Noofseat by trip_type. Each task posts the date, trip id and van id, compares the returned free
 * seats with noofpasenger, and on success appends the trip to the static summary lists and
 * replaces frame_layout with the prepared screen.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class Departure_Selection extends Fragment {
    View view;
    String city_name, arrival_time, departure_date, departure_time;
    String combine_text;
    Button btn_dep_selection, btn_cancel;
    /**
     * Copy of Departure_selection_DataAdapter.checking taken at click time: 1 means a row is
     * picked, 0 means none; any other value makes the click do nothing.
     */
    public int checkboxno;

    /**
     * Static and public, so these keep the journey date, the picked trip's date and its fare
     * across fragment instances and can be read from other classes.
     */
    public static String date11, tdate, seat_fear;

    /**
     * Van and trip id of the picked trip, sent as van_id and trip_id in the seat check.
     */
    public static int seat_vanid, seat_trip_id;
    public String orig, dayweek;
    Return_calendar_Screen return_calendar_screen;
    private ProgressDialog mProgressDialog;
    RecyclerView listview;
    public List<Student> studentList;
    /**
     * listitem gets every confirmed trip of either type, listitem1 only two-way ones, and
     * listitem2 is only recreated here. All three are replaced in each onCreateView, so earlier
     * selections are dropped whenever this screen is built again.
     */
    public static List<Student> listitem, listitem1, listitem2;
    /**
     * obj1 is the trip picked at the last confirm click; it joins the lists only after the seat
     * check passes.
     */
    public static Student obj1, objj2;
    public Student st;
    /**
     * Status from the trip list response; only 1 leads to rows being read.
     */
    public int success;
    String originpoint, destinationpoint;
    public String combine_origindestination;
    /**
     * bookingdate copies the picked trip's date at confirm time; trip_type comes from the
     * arguments and must be "one_way" or "two_way" for the confirm button to act.
     */
    public static String bookingdate, trip_type;
    /**
     * Passenger count as text, parsed with Integer.valueOf during the seat check.
     */
    public String noofpasenger;
    /**
     * Both next screens are built and given their arguments before the seat check, but are pushed
     * only when it passes.
     */
    public Seat_screen seat_screen;
    public Seat_origin_screen seat_origin_screen;
    public String from, date, desti, arrivaltime, departime, destination2;
    FragmentManager myFragmentManager;
    public LinearLayout linearLayout, linearLayout1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_departure_selection, container, false);
        getActivity().setTitle("SELECCIONA TU SALIDA");
        // Every value below is read from args without a null check, so this fragment must be
        // created with arguments set.
        final Bundle args = this.getArguments();
        btn_dep_selection = (Button) view.findViewById(R.id.btn_dep_Sel);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancle1);
        // The key is spelled "depature_date"; the sender must use the same spelling.
        departure_date = args.getString("depature_date");
        destination2 = args.getString("destination2");
        city_name = args.getString("city_name");
        departure_time = args.getString("departure_time");
        arrival_time = args.getString("arrival_time");
        originpoint = args.getString("originpoint");
        destinationpoint = args.getString("destinationpoint");
        // date11 is the journey date sent both to the trip list query and, as jj_date, to the seat
        // check.
        date11 = args.getString("date11");
        dayweek = args.getString("dayweek");
        trip_type = args.getString("trip_type");
        noofpasenger = args.getString("pasenger");
        linearLayout = (LinearLayout) view.findViewById(R.id.no_record_ll);
        linearLayout1 = (LinearLayout) view.findViewById(R.id.no_internetselectio);
        combine_origindestination = "LEON-CDMX";
        return_calendar_screen = new Return_calendar_Screen();


        studentList = new ArrayList<Student>();
        // Joins four values with newlines, e.g. date "D", city "C", times "T1" and "T2" give
        // "D\nC\nT1\nT2". It is passed on as "combine_text" for one-way trips only.
        combine_text = departure_date + "\n" + city_name + "\n" + departure_time + "\n" + arrival_time;

        listitem = new ArrayList<Student>();
        listitem1 = new ArrayList<Student>();
        listitem2 = new ArrayList<Student>();

        listview = (RecyclerView) view.findViewById(R.id.listview_departure);
        listview.setHasFixedSize(true);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The trip list is requested only when an active network is connected. Otherwise the
        // no-internet layout is shown and the list stays empty.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new Tipsdetails_Async().execute();
        } else {
            linearLayout1.setVisibility(View.VISIBLE);
        }
        // this is for the back for calender page.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking is static, so it is reset here; otherwise a selection would carry over
                // to the next adapter.
                Departure_selection_DataAdapter.checking = 0;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        btn_dep_selection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch repeats the same steps: read the picked row from the adapter's
                // static fields, build obj1 and the next screen's bundle, then run the matching
                // seat-check task.
                if (trip_type.equals("two_way")) {
                    checkboxno = Departure_selection_DataAdapter.checking;
                    if (checkboxno == 1) {
                        tdate = Departure_selection_DataAdapter.summary_date;
                        String tcity = Departure_selection_DataAdapter.summary_city;
                        String tdepartertime = Departure_selection_DataAdapter.summary_deptime;
                        String tfrom = Departure_selection_DataAdapter.summary_from;
                        String tarrialtime = Departure_selection_DataAdapter.summary_arrivaltime;

                        // These ids and the fare come from the adapter's static fields, set when a
                        // row was picked.
                        seat_vanid = Departure_selection_DataAdapter.van_id;
                        seat_trip_id = Departure_selection_DataAdapter.trip_id;
                        seat_fear = Departure_selection_DataAdapter.fare;

                        bookingdate = Departure_selection_DataAdapter.summary_date;

                        // Built with the same argument order as the list rows: date, route,
                        // departure time, from, arrival time, van id, trip id, fare.
                        obj1 = new Student(tdate, tcity, tdepartertime, tfrom, tarrialtime, seat_vanid, seat_trip_id, seat_fear);

                        // Unlike the one-way bundle, this one carries no trip fields. Those stay
                        // in obj1 and in the static seat_* fields.
                        Bundle bundle = new Bundle();
                        bundle.putString("originpoint", originpoint);
                        bundle.putString("destinationpoint", destinationpoint);
                        bundle.putString("trip_type", trip_type);
                        bundle.putString("noofpasenger", noofpasenger);
                        bundle.putString("j_date", date11);
                        bundle.putString("destination2", destination2);
                        seat_origin_screen = new Seat_origin_screen();
                        seat_origin_screen.setArguments(bundle);
                        // The screen is pushed only by Noofseattwoway, after the free-seat count
                        // has been checked.
                        new Noofseattwoway().execute();
                    } else if (checkboxno == 0) {
                        Toast.makeText(getActivity(), "Please select one option ", Toast.LENGTH_LONG).show();
                    }
                } else if (trip_type.equals("one_way")) {
                    checkboxno = Departure_selection_DataAdapter.checking;

                    if (checkboxno == 1) {
                        tdate = Departure_selection_DataAdapter.summary_date;
                        String tcity = Departure_selection_DataAdapter.summary_city;
                        String tdepartertime = Departure_selection_DataAdapter.summary_deptime;
                        String tfrom = Departure_selection_DataAdapter.summary_from;
                        String tarrialtime = Departure_selection_DataAdapter.summary_arrivaltime;

                        seat_vanid = Departure_selection_DataAdapter.van_id;
                        seat_trip_id = Departure_selection_DataAdapter.trip_id;
                        seat_fear = Departure_selection_DataAdapter.fare;

                        Log.d("datassss", "" + seat_vanid + seat_trip_id + seat_fear);
                        bookingdate = Departure_selection_DataAdapter.summary_date;
                        obj1 = new Student(tdate, tcity, tdepartertime, tfrom, tarrialtime, seat_vanid, seat_trip_id, seat_fear);

                        Bundle bundle = new Bundle();
                        // The one-way bundle carries the combined text, each trip field
                        // separately, and "flag2" set to "0".
                        bundle.putString("combine_text", combine_text);

                        bundle.putString("date", Departure_selection_DataAdapter.summary_date);
                        bundle.putString("city", Departure_selection_DataAdapter.summary_city);
                        bundle.putString("deptime", Departure_selection_DataAdapter.summary_deptime);
                        bundle.putString("from", Departure_selection_DataAdapter.summary_from);
                        bundle.putString("arrival", Departure_selection_DataAdapter.summary_arrivaltime);

                        bundle.putString("originpoint", originpoint);
                        bundle.putString("destinationpoint", destinationpoint);
                        bundle.putString("trip_type", trip_type);
                        bundle.putString("noofpasenger", noofpasenger);
                        bundle.putString("j_date", date11);
                        bundle.putString("flag2", "0");
                        seat_screen = new Seat_screen();
                        seat_screen.setArguments(bundle);
                        // seat_screen is pushed only by Noofseat, after the free-seat count has
                        // been checked.
                        new Noofseat().execute();
                    } else if (checkboxno == 0) {
                        Toast.makeText(getActivity(), "Please select one option", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing checking on every pause means that, after the user returns, a row must be
        // picked again before confirming.
        Departure_selection_DataAdapter.checking = 0;
    }

    /**
     * Loads the trip list for the route and date and fills the RecyclerView. A failed request or a
     * status other than 1 shows the no-record layout instead.
     */
    public class Tipsdetails_Async extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            Log.v("monal", "in pre...........");
            // mProgressDialog is one field shared by all three tasks; each task overwrites it in
            // onPreExecute and dismisses it in onPostExecute. It can be closed with back but not
            // by touching outside.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = null;

            JSONObject response = null;
            try {
                // Query inputs are trip_type, originpoint, destinationpoint, date11 and dayweek.
                response = Tipdetails_http_JSON_functions.getJSONfromURL(Static_Class.Tipdetail_url, trip_type, originpoint, destinationpoint, date11, dayweek);
                Log.d("response...........", "" + response);
                // If response is null, toString throws. The catch below leaves result null, and
                // onPostExecute then shows the no-record layout.
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mProgressDialog.dismiss();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        success = jsonObject.getInt("status");
                        if (success == 1) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            Log.v("array is..", "" + array);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobject = array.getJSONObject(i);
                                Log.d("getvalue", jobject.getString("arrival_time"));
                                // The date is read from the top-level object, so every row gets
                                // the same date. The route is shown as origin + "-" + destination,
                                // e.g. "LEON" and "CDMX" give "LEON-CDMX". A row missing a key
                                // throws JSONException, and the adapter is then never set, so no
                                // rows show.
                                st = new Student(jsonObject.getString("date"), jobject.getString("origin") + "-" + jobject.getString("destination"), jobject.getString("dept_time"), jobject.getString("from"), jobject.getString("arrival_time"), jobject.getInt("van_id"), jobject.getInt("id"), jobject.getString("fare"));
                                studentList.add(st);
                            }

                            // The adapter is created once, after all rows are added.
                            Departure_selection_DataAdapter adapter = new Departure_selection_DataAdapter(studentList);
                            listview.setAdapter(adapter);

                        } else {
                            // Both buttons are hidden, so the user can only leave this screen by
                            // going back.
                            linearLayout.setVisibility(View.VISIBLE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_dep_selection.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    // A null result, from a network or parse failure, is treated like an empty
                    // trip list.
                    linearLayout.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_dep_selection.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Checks free seats for the picked two-way trip. On success it records the trip in listitem
     * and listitem1 and opens seat_origin_screen.
     */
    class Noofseattwoway extends AsyncTask<Void, Void, String> {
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
            // RestClient comes from getInstance, tied to the hosting activity.
            RestClient restClient = RestClient.getInstance(getActivity());
            String re = null;
            String su;
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // Values are read from the static fields set by the confirm click, so this task must
            // start after they are assigned.
            nameValuePair.add(new BasicNameValuePair("jj_date", date11));
            nameValuePair.add(new BasicNameValuePair("trip_id", Integer.toString(seat_trip_id)));
            nameValuePair.add(new BasicNameValuePair("van_id", Integer.toString(seat_vanid)));
            Log.d("sdfds", date11 + seat_trip_id + seat_vanid);
            re = restClient.getPost(Static_Class.Available_seat_url, nameValuePair);
            // su stays null for a null or non-JSON response, which onPostExecute reports with the
            // request_failed message.
            su = null;
            System.out.print("reeee" + re);

            if (re != null) {
                try {
                    // only a response that parses as JSON is passed on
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
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Here status is read as a string and compared with "1", unlike the int status
                    // of the trip list.
                    String success = jo.getString("status");
                    String data = jo.getString("data");
                    if (success.equals("1")) {
                        // data must be a number when status is "1". For example, data "3" with
                        // noofpasenger "2" gives 3 >= 2 and proceeds; data "1" shows "Only 1 seats
                        // available".
                        int freeSeats = Integer.valueOf(data);
                        int passenger = Integer.valueOf(noofpasenger);
                        if (freeSeats >= passenger) {
                            // The selection is cleared once accepted, so a later visit needs a new
                            // pick.
                            Departure_selection_DataAdapter.checking = 0;
                            // Only the trip that passed the check joins the summary: two-way
                            // selections go into both listitem and listitem1, one-way (below)
                            // only into listitem.
                            listitem.add(obj1);
                            listitem1.add(obj1);
                            myFragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                            // The current screen is added to the back stack, so back returns here.
                            fragmentTransaction.replace(R.id.frame_layout, seat_origin_screen).addToBackStack(null).commit();
                        } else {
                            // checking stays 1, so the picked row still counts as selected for
                            // another confirm.
                            Departure_selection_DataAdapter.checking = 1;
                            Toast.makeText(getActivity(), "Only " + data + " seats available", Toast.LENGTH_SHORT).show();

                        }

                    } else if (data.equals("0")) {
                        Toast.makeText(getActivity(), "No seats available on selected date", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Only" + data + "seats available", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Reached when the request failed or its response was not JSON.
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the same seat-check request as Noofseattwoway. On success it adds obj1 only to
     * listitem and opens seat_screen.
     */
    class Noofseat extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("monal", "in pre...........");
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The posted values are the static date11, seat_trip_id and seat_vanid, the same as in
            // the two-way check.
            RestClient restClient = RestClient.getInstance(getActivity());
            String re = null;
            String su;
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("jj_date", date11));
            nameValuePair.add(new BasicNameValuePair("trip_id", Integer.toString(seat_trip_id)));
            nameValuePair.add(new BasicNameValuePair("van_id", Integer.toString(seat_vanid)));
            Log.d("sdfds", date11 + seat_trip_id + seat_vanid);
            re = restClient.getPost(Static_Class.Available_seat_url, nameValuePair);
            // su stays null unless the response parses as JSON.
            su = null;
            System.out.print("reeee" + re);

            if (re != null) {
                try {
                    // only a response that parses as JSON is passed on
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
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // A status of "1" means data holds the free-seat count.
                    String success = jo.getString("status");
                    String data = jo.getString("data");
                    if (success.equals("1")) {
                        int freeSeats = Integer.valueOf(data);
                        // The passenger count must be numeric text for this comparison.
                        int passenger = Integer.valueOf(noofpasenger);
                        if (freeSeats >= passenger) {
                            Departure_selection_DataAdapter.checking = 0;
                            // One-way trips go only into listitem, not listitem1.
                            listitem.add(obj1);
                            myFragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, seat_screen).addToBackStack(null).commit();
                        } else {
                            // checking stays 1, so the current selection is kept.
                            Departure_selection_DataAdapter.checking = 1;
                            Toast.makeText(getActivity(), "Only " + data + " seats available", Toast.LENGTH_SHORT).show();

                        }

                    } else if (data.equals("0")) {
                        Toast.makeText(getActivity(), "No seats available on selected date", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Only" + data + "seats available", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Shown for a failed request or a non-JSON response.
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
