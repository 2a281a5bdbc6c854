/*
 * Shows a calendar for choosing a return date and checks that the chosen day is not before the
 * outbound date. If it is not, it passes the route, passenger and trip values on to
 * Return_selection in a Bundle. The date listener stores the chosen day as a zero-padded
 * yyyy-MM-dd string, a "Month d,year" display string and a three-letter weekday. The outbound date
 * comes from Departure_Selection.date11, or, when the flag argument is "1", from the inner
 * AsyncTask, which posts to Static_Class.origin_date_url. Confirming does nothing useful until a
 * day has been tapped, because date11 stays null until the listener fires.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.reservation_DataAdapter;

/**
 * The fields hold the arguments passed in from the previous screen and the values built up by the
 * date listener. flag is static, so its value is shared by every instance and changes whenever any
 * instance is created.
 */
public class Return_calendar_Screen extends Fragment{
    String  departpoint,originpoint,trip_type;
    public String noofpasenger,destination2;
    MaterialCalendarView rturn_calendarview;
    public static String flag;
   /**
    * date11 is the chosen return day and origin_date the outbound day; both are kept with dashes,
    * and slashes are used only for the moment of parsing.
    */
   public String date11,origin_date;
    String dayweek;
    int year,day;
    String month,depature_date ,city_name,departure_time,arrival_time;
   Button btn_return_calender,btn_cancel;
    FragmentManager myFragmentManager;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_return_calender, container, false);
        getActivity().setTitle("SELECCIONA TU FECHA DE REGRESO");
        btn_return_calender=(Button) view.findViewById(R.id.btn_return_calender);
        btn_cancel = (Button)view.findViewById(R.id.btn_Cancle3);
        rturn_calendarview=(MaterialCalendarView) view.findViewById(R.id.return_calendarView);
        // The arguments must contain a non-null "flag", because flag.equalsIgnoreCase below would
        // otherwise throw; any other missing key just becomes null and is passed on as null.
        Bundle args = getArguments();
        originpoint=args.getString("originpoint");
        departpoint=args.getString("destinationpoint");
        noofpasenger=args.getString("noofpasenger");
        destination2=args.getString("destination2");
        flag=args.getString("flag");
        trip_type=args.getString("trip_type");

        // With flag "1" the outbound date is fetched from the server for
        // reservation_DataAdapter.bookingidd. Otherwise it is read from
        // Departure_Selection.date11. The fetch runs asynchronously, so origin_date stays null
        // until onPostExecute sets it, and it is set only when the reply has status "1"; until
        // then confirming tells the user that the request could not be completed.
        if (flag.equalsIgnoreCase("1")) {
            new origin_date(getActivity()).execute();
        }
        else{
            origin_date=Departure_Selection.date11;
        }
        // Cancel pops the back stack, which returns to the fragment that opened this one without
        // passing anything back.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();

            }
        });

        btn_return_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks matters: a missing return day is reported first, then a
                // missing outbound date, because the parsing below needs both strings to be
                // non-null.
                if (date11==null) {
                    Toast.makeText(getActivity(), "Por favor,seleccione la fecha.", Toast.LENGTH_LONG).show();
                }
                else if (origin_date == null) {
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
                else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        // The formatter expects slashes, so each string is switched from dashes to
                        // slashes, parsed, and then switched back. The Bundle below therefore
                        // always receives the dash form.
                        date11 = date11.replace("-", "/");
                        origin_date =origin_date.replace("-", "/");
                        Date dateObj_currentdate = simpleDateFormat.parse(date11);
                        date11 = date11.replace("/", "-");
                        Date dateObj_departuredate = simpleDateFormat.parse(origin_date);
                        origin_date = origin_date.replace("/", "-");
                        Log.d("dateeee", "" + dateObj_currentdate + dateObj_departuredate);
                        // The same day counts as valid, so equals is tested as well as after; both
                        // Dates come from the same pattern with no time part, so equal days
                        // compare equal.
                        if (dateObj_currentdate.after(dateObj_departuredate)||
                                dateObj_currentdate.equals(dateObj_departuredate)) {
                            Bundle bundle = new Bundle();
                            // Return_selection reads these exact keys, including the
                            // "depature_date" spelling; the flag is sent under "flag2", not
                            // "flag".
                            bundle.putString("depature_date", depature_date);
                            bundle.putString("city_name", city_name);
                            bundle.putString("departure_time",departure_time);
                            bundle.putString("arrival_time",arrival_time);
                            bundle.putString("date11",date11);
                            bundle.putString("originpoint",originpoint);
                            bundle.putString("destinationpoint",departpoint);
                            bundle.putString("trip_type",trip_type);
                            bundle.putString("dayweek",dayweek);
                            bundle.putString("flag2",flag);
                            bundle.putString("noofpasenger",noofpasenger);
                            bundle.putString("destination2",destination2);
                            Return_selection return_selection = new Return_selection();
                            return_selection.setArguments(bundle);
                            myFragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction
                                    = myFragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_layout, return_selection)
                                    .addToBackStack(null).commit();
                        } else {
                            Toast.makeText(getActivity(),"No se pueden seleccionar fechas anteriores.",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                          // A parse failure is only logged, so the user stays on this screen with
                          // no message.
                          e.printStackTrace();
                    }
                }
            }
        });
        rturn_calendarview.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Each tap overwrites every derived field, so the values passed on always reflect
                // the last day selected.
                day=date.getDay();
                String day1 =String.valueOf(day);
                year=date.getYear();
                // The month is compared with the zero-based Calendar constants, which is also why
                // 1 is added below to get the month number used in the string.
                if (date.getMonth() == Calendar.JANUARY) {
                    month = "January";
                } else if (date.getMonth() == Calendar.FEBRUARY) {
                    month = "February";
                } else if (date.getMonth() == Calendar.MARCH) {
                    month = "March";
                } else if (date.getMonth() == Calendar.APRIL) {
                    month = "April";
                } else if (date.getMonth() == Calendar.MAY) {
                    month = "May";
                } else if (date.getMonth() == Calendar.JUNE) {
                    month = "June";
                } else if (date.getMonth() == Calendar.JULY) {
                    month = "July";
                } else if (date.getMonth() == Calendar.AUGUST) {
                    month = "August";
                } else if (date.getMonth() == Calendar.SEPTEMBER) {
                    month = "September";
                } else if (date.getMonth() == Calendar.OCTOBER) {
                    month = "October";
                } else if (date.getMonth() == Calendar.NOVEMBER) {
                    month = "November";
                } else if (date.getMonth() == Calendar.DECEMBER) {
                    month = "December";
                }
                int mo = (date.getMonth()+1);
                String mo1 =String.valueOf(mo);

                // Single digits are padded so that both parts always have two characters; for
                // example day 9 in month index 2 gives "09" and "03", and date11 becomes
                // year-03-09.
                if (day1.length()==1)
                {
                    day1="0"+day1;
                }
                if (mo1.length()==1)
                {
                    mo1="0"+mo1;
                }
                date11=year + "-" + mo1 + "-" + day1;
                // The display string uses the unpadded day, so the same tap gives "March 9,"
                // followed by the year.
                depature_date = month + " " + day + "," + year;
                // These three texts are fixed values and do not depend on the day chosen.
                city_name = "LEON \u2013 CDMX";
                departure_time = "Salida 05:00 am desde Plaza Mayor";
                arrival_time = "Llegada Aprox 9:00 am.";

                // The string is parsed again only to get a Calendar from which the day of the week
                // can be read.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    date11 =date11.replace("-", "/");
                    Date dt1 = simpleDateFormat.parse(date11);
                    date11 =date11.replace("/", "-");
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt1);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        dayweek = "Sun";
                    } else if (dayOfWeek == Calendar.MONDAY) {
                        dayweek = "Mon";
                    } else if (dayOfWeek == Calendar.TUESDAY) {
                        dayweek = "Tue";
                    } else if (dayOfWeek == Calendar.WEDNESDAY) {
                        dayweek = "Wed";
                    } else if (dayOfWeek == Calendar.THURSDAY) {
                        dayweek = "Thu";
                    } else if (dayOfWeek == Calendar.FRIDAY) {
                        dayweek = "Fri";
                    } else if (dayOfWeek == Calendar.SATURDAY) {
                        dayweek = "Sat";
                    }

                } catch (ParseException e) {
                    // If parsing fails, dayweek keeps whatever value it had from an earlier tap,
                    // or stays null.
                    e.printStackTrace();
                }
            }

        });



        return view;
    }

    /**
     * Fetches the outbound date for the current booking and writes it into the outer fragment's
     * origin_date once the reply arrives on the UI thread.
     */
    class origin_date extends AsyncTask   <Void,   Void,   String>
    {

        private Context mContext;
        public origin_date(Context context){
            // The context is kept only so that doInBackground can obtain the RestClient instance.
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("preexecute",reservation_DataAdapter.bookingidd);
        }


        @Override
        protected String doInBackground(Void... params){

            RestClient restClient = RestClient.getInstance(mContext);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The booking id is read from a static field of reservation_DataAdapter at the moment
            // the request is built, not when the task was created.
            nameValuePair.add(new BasicNameValuePair("book_id", reservation_DataAdapter.bookingidd));
            String  re = restClient.getPost(Static_Class.origin_date_url,nameValuePair);
            String su = null;
            System.out.print("reeee" +re);
            if (re != null)
            {
                try
                {
                    // only accept a response that parses as JSON
                    new JSONObject(re);
                    su=re.toString();
                    Log.e("UserCreate ressponce",re.toString());
                }
                catch (JSONException e)
                {
                    System.out.print(e);
                    e.printStackTrace();
                } }
            // su stays null when there is no reply or the reply is not JSON, so onPostExecute then
            // leaves origin_date unchanged.
            return su;
        }
        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            Log.d("onpost", "OnPost Execute");
            // origin_date is set only when status is "1"; any other status, a missing key (which
            // throws JSONException here) or a null reply leaves it null, and confirming then shows
            // the request-failed message.
            if (s != null) {
                System.out.println(s);

                try {
                    JSONObject jsonObj = new JSONObject(s);
                    String success=jsonObj.getString("status");
                    Log.d("success",success);

                    if(success.equals("1")){
                       origin_date=jsonObj.getString("data");
                        Log.d("dfsfsdfsf",origin_date);

                    }
                }
                catch (JSONException e)
                {  e.printStackTrace(); }
            }
        }
    }
}
