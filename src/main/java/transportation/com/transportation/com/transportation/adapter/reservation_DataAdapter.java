/*
 * Lists a user's active reservations in a RecyclerView and runs the edit and cancel actions from
 * each row. Binding fills each row's text views from the matching Student entry. The edit button
 * splits the row's city pair and opens a calendar fragment for the trip direction. The delete
 * button starts a two-step cancel: it posts the journey date to a status endpoint, shows the
 * server's message in a confirm dialog, and only on yes posts all five booking fields to the
 * cancel endpoint and then reloads the active reservations screen. Adapter fields carry booking
 * values from the click handlers to the background tasks, and public static fields such as
 * e_bookingid and origindate are set here.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import transportation.com.transportation.com.transportation.fragment.Active_reservations;
import transportation.com.transportation.com.transportation.fragment.Orignin_Calendar_Screen;
import transportation.com.transportation.com.transportation.fragment.Return_calendar_Screen;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

/**
 * The list given to the first constructor is kept by reference, so getItemCount and getStudentist
 * follow that same list object.
 */
public class reservation_DataAdapter extends RecyclerView.Adapter<reservation_DataAdapter.ViewHolder> {
   private List<Student> stList;
    public Student st;
    public Context context;
    /**
     * The c_ fields hold the booking from the latest delete click and are what CancleReservation
     * sends; e_type, e_triptype and noofpasenger hold values from the latest edit click.
     */
    public String emailaddress,c_jdate,c_tripid,c_vanid,c_bookingid,c_seatno,e_type,e_triptype,noofpasenger;
    /**
     * Shared by CancleReservation: it is created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    public String e_origin, e_destination;
    /**
     * Set from the row on each edit click and left unchanged afterwards.
     */
    public static String e_bookingid,e_vanid,e_tripid;
    private String text;
    private String date;
    private String city;
    private String deptime;
    private String arrivaltime;
    public static String summary_date;
    public static String summary_city;
    public static String summary_deptime;
    public static String summary_arrivaltime;
    public static String summary_from;
    public static String fare;
    public static int van_id;
    public static int trip_id;
    /**
     * Set on edit click from getBookingid, and read by origin_date as book_id; it stays null until
     * an edit click happens.
     */
    public static String  bookingidd;
    public List<Student> Historylist;
    private String from1;
    /**
     * Filled only by origin_date when the server answers with status "1".
     */
    public static String origindate;
    public static String successvalue;
    FragmentManager fragmentManager;
    /**
     * emailaddress is copied from Active_reservations when the adapter is constructed, so later
     * changes there are not seen here.
     */
    public reservation_DataAdapter(List<Student> studentlist, FragmentManager fragmentManager) {
        this.stList = studentlist;
        emailaddress = Active_reservations.emailaddress;
        this.fragmentManager = fragmentManager;

    }

    public reservation_DataAdapter(String date, String city, String deptime, String from1, String arrivaltime) {
        }

    @Override
    public reservation_DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activereservation_item_list, null);
        reservation_DataAdapter.ViewHolder viewHolder = new reservation_DataAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(reservation_DataAdapter.ViewHolder viewHolder, final int position) {
        // Listeners capture this index at bind time but read stList at click time, so the list
        // should not be reordered or shrunk without rebinding, or a click acts on another booking
        // or goes out of range.
        final  int pos = position;
        viewHolder.trip_type.setText(stList.get(position).getE_triptype());
        viewHolder.noofpasenger.setText(stList.get(position).getNoofpasenger());
        viewHolder.date.setText(stList.get(position).getBookingdate());
        viewHolder.city.setText(stList.get(position).getCityname());
        viewHolder.idbook.setText(stList.get(pos).getBookingid());
        viewHolder.totalfare.setText(stList.get(position).getTotalfare());
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The booking is copied into adapter fields. The check task keeps its own copy
                // of them, taken at this click, and its dialog's yes puts that copy back before
                // the cancel, so a delete click on another row cannot change what it sends.
                c_jdate = stList.get(pos).getBookingdate();
                c_vanid=stList.get(pos).getC_vanid();
                c_tripid=stList.get(pos).getC_tripid();
                c_bookingid=stList.get(pos).getC_bookingid();
                c_seatno=stList.get(pos).getC_seatno();
                // The task is built only after all five fields are set, because its field
                // initializers read them at construction; the root view's context is used for the
                // dialog and RestClient.
                new cancel_status(v.getRootView().getContext()).execute();}});
        viewHolder.btn_edit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                e_bookingid = stList.get(pos).getC_bookingid();
                e_vanid = stList.get(pos).getC_vanid();
                e_tripid = stList.get(pos).getC_tripid();
                bookingidd = stList.get(pos).getBookingid();
                noofpasenger = stList.get(pos).getNoofpasenger();
                Log.d("bookid",e_bookingid);
                // Cityname must look like "origin-destination". If there is no '-', cityParts[1] throws.
                // Any parts after the second one are ignored.
                String[] cityParts = stList.get(pos).getCityname().split("-");
                e_origin = cityParts[0];
                e_destination = cityParts[1];
                e_triptype = stList.get(pos).getE_triptype();
                // Spaces become dashes only after the split, so a name such as "North Bay - Lake"
                // gives parts "North Bay " and " Lake", which become "North-Bay-" and "-Lake".
                e_origin = e_origin.replace(' ', '-');
                e_destination = e_destination.replace(' ', '-');
                e_type = stList.get(pos).getJ_type();
                Log.d("justchecking",e_origin+e_destination+e_type);
                // A journey type of "1" opens the outbound calendar with the row's own direction,
                // and "2" opens the return calendar with origin and destination swapped; any other
                // value opens nothing.
                if (e_type.equalsIgnoreCase("1")) {
                    // origin to destination
                    Bundle bundle = new Bundle();
                    // Bundle values are looked up by key name on the receiving side, so the key
                    // strings in this branch and the next must stay in step with what each target
                    // fragment reads.
                    bundle.putString("originpoint", e_origin);
                    bundle.putString("destinationpont", e_destination);
                    bundle.putString("trip_type", e_triptype);
                    bundle.putString("flag", "1");
                    bundle.putString("pasenger", noofpasenger);
                    Orignin_Calendar_Screen orignin_calendar_screen = new Orignin_Calendar_Screen();
                    orignin_calendar_screen.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replacing the content of frame_layout and adding to the back stack lets the
                    // back button return to the reservation list.
                    fragmentTransaction.replace(R.id.frame_layout, orignin_calendar_screen).addToBackStack(null).commit();
                } else if (e_type.equalsIgnoreCase("2")) {
                    // destination to origin
                    Bundle bundle = new Bundle();
                    // Swapped on purpose for a return trip: the row's destination becomes the
                    // start point.
                    bundle.putString("originpoint", e_destination);
                    bundle.putString("destinationpoint", e_origin);
                    bundle.putString("trip_type", e_triptype);
                    bundle.putString("flag", "1");
                    bundle.putString("noofpasenger", noofpasenger);
                    bundle.putString("destination2", e_origin);
                    // Unlike the type "1" branch, the flag is also written to the static field on
                    // Orignin_Calendar_Screen.
                    Orignin_Calendar_Screen.flag = "1";
                    Log.d("dsfdsfsdfdsfsdf", e_origin + e_destination);
                    Return_calendar_Screen return_calendar_screen = new Return_calendar_Screen();
                    return_calendar_screen.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, return_calendar_screen).addToBackStack(null).commit();
                }

            }
        });
    }



    @Override
    public int getItemCount() {
        return stList.size();
    }

    /**
     * Each holder looks up its views once when the row layout is inflated, so binding only sets
     * text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView date,Bookingid;
        public TextView city;
        public TextView totalfare;
        public ImageView btn_delete;
        public ImageView btn_edit;
        public TextView idbook;
        public TextView trip_type,noofpasenger;
        public ViewHolder(View itemLayoutView)
        {
            super(itemLayoutView);
            date = (TextView)itemLayoutView.findViewById(R.id.activeresrvation_dep_date);
            city = (TextView)itemLayoutView.findViewById(R.id.activeresrvation_city);
           Bookingid = (TextView)itemLayoutView.findViewById(R.id.activeresrvation_Bookingid);
            totalfare = (TextView)itemLayoutView.findViewById(R.id.activeresrvation_totalfare);
            btn_delete = (ImageView)itemLayoutView.findViewById(R.id.reservation_delete);
            btn_edit = (ImageView)itemLayoutView.findViewById(R.id.reservation_edit);
            idbook = (TextView)itemLayoutView.findViewById(R.id.activeresrvation_idbook);
            trip_type = (TextView) itemLayoutView.findViewById(R.id.trip_typevalue_re);
            noofpasenger = (TextView)itemLayoutView.findViewById(R.id.passengervalue_re);
        }
    }
    public List<Student> getStudentist() {
        return stList;
    }

    /**
     * First cancel step. It posts only the journey date, and when the reply has status "1" it
     * shows the reply's data as the message of a yes/no dialog; any other status, a missing key or
     * no reply shows nothing.
     */
    class cancel_status extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private final String jdate = c_jdate, vanid = c_vanid, tripid = c_tripid, bookingid = c_bookingid, seatno = c_seatno;

        public cancel_status(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
                    Log.d("datee", "" + jdate);
                    RestClient restClient = RestClient.getInstance(mContext);
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    nameValuePair.add(new BasicNameValuePair("j_date", jdate));
                    String re = restClient.getPost(Static_Class.cancel_status, nameValuePair);
                    String su = null;
                    System.out.print("reeee" + re);
                    // The reply is parsed only to confirm that it is valid JSON; su keeps the raw
                    // text, and stays null when there is no reply or the parse fails.
                    if (re != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(re);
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
            Log.d("onpost","OnPost Execute");
            // A null result ends the step silently here, while CancleReservation shows a failure
            // toast in the same case.
            if(result!=null)
            {
                System.out.println(result);
                JSONObject jo;
                try{
                    jo = new JSONObject(result);
                    // getString throws JSONException if "status" or "data" is missing, which the
                    // catch below only logs.
                    String success = jo.getString("status");
                    String data = jo.getString("data");
                    if (success.equals("1")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
                        // Not cancelable, so the dialog closes only through yes or no.
                        alertDialogBuilder
                                .setTitle("Cancel Reservation")
                                .setMessage(data)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                c_jdate = jdate; c_vanid = vanid; c_tripid = tripid; c_bookingid = bookingid; c_seatno = seatno;
                                                new CancleReservation(mContext).execute();
                                            }
                                        })
                                .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Choosing no only logs; no cancel request is sent.
                                                Log.d("cancle","cancle");
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Second cancel step. It sends all five booking fields, which the confirmed dialog sets back
     * to its own row's, and shows a progress dialog while the request runs.
     */
    class CancleReservation extends AsyncTask<Void, Void, String> {
        private Context mContext;

        public CancleReservation(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("preexecute","preexecute");
            // Can be dismissed with back but not by touching outside; onPostExecute dismisses it
            // whatever the result.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Unlike cancel_status, this task reads the adapter's c_ fields when the background
            // work runs instead of copying them at construction.
            Log.d("doinbackground", c_jdate + "--" + c_vanid + "--" + c_tripid + "--" + c_bookingid + "--" + c_seatno);
            RestClient restClient = RestClient.getInstance(mContext);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("j_date", c_jdate));
            nameValuePair.add(new BasicNameValuePair("van_id", c_vanid));
            nameValuePair.add(new BasicNameValuePair("trip_id", c_tripid));
            nameValuePair.add(new BasicNameValuePair("booking_id", c_bookingid));
            nameValuePair.add(new BasicNameValuePair("seat_no", c_seatno));
            // The reply goes through the same JSON validity check as in cancel_status, so su is
            // null on no reply or invalid JSON.
            String re = restClient.getPost(Static_Class.cancleresrvation, nameValuePair);
            String su = null;
            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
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
            // Dismissed before the result is checked, so the progress dialog also closes on
            // failure.
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    String success = jo.getString("status");
                    Log.d("success", success);
                    if (success.equals("1")) {
                        String ticket_val = jo.getString("data");
                        // A data value of "one", in any case, counts as cancelled and reloads
                        // Active_reservations with flag_value "0"; any other data with status "1"
                        // shows the toast, and any other status shows nothing.
                        if (ticket_val.equalsIgnoreCase("one")){
                            Bundle b = new Bundle();
                            b.putString("flag_value","0");
                            Active_reservations active_reservations = new Active_reservations();
                            active_reservations.setArguments(b);
                            fragmentManager.beginTransaction().replace(R.id.frame_layout,active_reservations).addToBackStack(null).commit();
                        }
                        else {
                            Toast.makeText(mContext,"Sorry you can cancel your ticket before 72 hours ago",Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                // Reached when there was no reply or the reply was not valid JSON.
                Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts bookingidd as book_id and stores the reply's data in the static origindate; it needs
     * an edit click first, because that click is what sets bookingidd.
     */
    class origin_date extends AsyncTask<Void, Void, String> {
        private Context mContext;

        public origin_date(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("preexecute", bookingidd);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            RestClient restClient = RestClient.getInstance(mContext);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // bookingidd is read when the background work runs, so an edit click on another row
            // before then changes which booking is asked for.
            nameValuePair.add(new BasicNameValuePair("book_id", bookingidd));
            String re = restClient.getPost(Static_Class.origin_date_url, nameValuePair);
            String su = null;
            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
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
            // With a null result, origindate is left as it was.
            if (result != null) {
                System.out.println(result);
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    String success = jo.getString("status");
                    Log.d("success", success);
                    if (success.equals("1")) {
                       // Set only for status "1"; on any other status or on a JSON error the
                       // previous value remains.
                       origindate = jo.getString("data");

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    }
}
