/*
 * Lets the user pick an outbound date for a trip whose origin, destination, passenger and trip
 * type arrive in the fragment's arguments. Each tap on the MaterialCalendarView refreshes shared
 * fields: date11 as yyyy-MM-dd, a readable depature_date label, a three-letter dayweek, and fixed
 * route and time texts. The confirm button reads those fields. It refuses when no day has been
 * tapped or when the day is before the date captured at view creation. Otherwise it copies
 * everything into a Bundle and replaces frame_layout with Departure_Selection on the back stack.
 * Cancel pops the back stack.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import transportation.com.transportation.R;

/*calendar screen after clicking the button.*/
public class Orignin_Calendar_Screen extends Fragment {
          View view;
          Button btn_calender,btn_cancel;
          MaterialCalendarView calendarview;
          int day;
          int year;
           /**
            * English month name, set by the date listener and used only to build depature_date.
            */
           String month;
          /**
           * date11 stays null until the first calendar tap; the confirm button relies on that to
           * detect no selection.
           */
          String depature_date,city_name,departure_time,arrival_time,originpoint,destination2,destinationpoint,date11,pasenger;
           String trip_type,dayweek,cureentdate;
           DateFormat dateFormat;
           Date datecurrent;
           /**
            * Static, so every instance writes the value from its own arguments here, and it can be
            * read without an instance.
            */
           public static String flag;

           FragmentManager myFragmentManager;
             Calendar calendar = Calendar.getInstance();

          @Override
          public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                    view = inflater.inflate(R.layout.activity_origin_calendar, container, false);
                    getActivity().setTitle("SELECCIONA TU FECHA DE IDA");
                    // The pattern has no time part, so today parses to midnight and can compare
                    // equal to a picked day.
                    dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    datecurrent = new Date();
                    // Today's date is fixed once, when the view is created, and later compared
                    // against each confirmed pick.
                    cureentdate = dateFormat.format(datecurrent);

                    Bundle args = getArguments();
                    originpoint = args.getString("originpoint");
                    System.out.print("originpointttt222222"+originpoint);
                    // "originpoint" must be present, since trim on null throws; surrounding
                    // whitespace is removed before it is passed on.
                    originpoint = originpoint.trim();
                    System.out.print("originpointttt222222"+originpoint);

                    destination2 = args.getString("destination2");
                    pasenger = args.getString("pasenger");
                    // Incoming key is "destinationpont", but the value is forwarded under
                    // "destinationpoint" below.
                    destinationpoint = args.getString("destinationpont");
                    System.out.println("destination"+destinationpoint);
                    trip_type = args.getString("trip_type");
                    flag = args.getString("flag");
                    System.out.println("flagvlaue"+flag);
                    btn_calender = (Button) view.findViewById(R.id.btn_calender);
                    btn_cancel = (Button) view.findViewById(R.id.btn_Cancle2);
                    calendarview = (MaterialCalendarView) view.findViewById(R.id.calendarView);

                   btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             FragmentManager fm = getActivity().getSupportFragmentManager();
                             fm.popBackStack();
                        }
                   });
                    btn_calender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards the case where the user confirms before tapping any day.
                        if (date11 == null) {
                            Toast.makeText(getActivity(), "Por favor,seleccione la fecha.", Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
                            try {
                                // Converts to the slash form that format1 expects; cureentdate
                                // already uses slashes, so its replace changes nothing.
                                date11=date11.replace("-","/");
                                cureentdate=cureentdate.replace("-","/");
                                System.out.println("currentdata"+date11);
                                Date pickedDate = format1.parse(date11);
                                Date today = format1.parse(cureentdate);
                                // Restores the dash form, which is what Departure_Selection
                                // receives.
                                date11= date11.replace("/","-");
                                System.out.println("dataaaaaaaa"+date11);
                                Log.d("cureentdate", today + "---"+pickedDate);
                                // Both dates are at midnight, so today passes via equals and any
                                // later day via after.
                                if (pickedDate.after(today)||pickedDate.equals(today))
                                {
                                    // Spaces become hyphens, so "A B" is forwarded as "A-B".
                                    destinationpoint = destinationpoint.replace(" ", "-");
                                    System.out.println("destinationpointtt" + destinationpoint);
                                    System.out.print("originpointdfdf"+originpoint);
                                    Bundle bundle = new Bundle();
                                    // depature_date, city_name, departure_time, arrival_time and
                                    // dayweek come from the last calendar tap.
                                    bundle.putString("depature_date", depature_date);
                                    bundle.putString("city_name", city_name);
                                    bundle.putString("departure_time", departure_time);
                                    bundle.putString("arrival_time", arrival_time);
                                    bundle.putString("originpoint", originpoint);
                                    bundle.putString("destinationpoint", destinationpoint);
                                    bundle.putString("date11", date11);
                                    bundle.putString("trip_type", trip_type);
                                    bundle.putString("dayweek", dayweek);
                                    bundle.putString("pasenger", pasenger);
                                    bundle.putString("destination2", destination2);

                                    Departure_Selection departure_selection = new Departure_Selection();
                                    departure_selection.setArguments(bundle);
                                    myFragmentManager = getFragmentManager();
                                    // replace plus addToBackStack lets Back return to this
                                    // calendar from Departure_Selection.
                                    myFragmentManager.beginTransaction().replace(R.id.frame_layout, departure_selection).addToBackStack(null).commit();
                                } else{
                                    Toast.makeText(getActivity(), "No se pueden seleccionar fechas anteriores", Toast.LENGTH_LONG).show();
                                }
                            }
                            catch(Exception ex){
                            }
                        }
                    }
                });
                // Runs on every tap and overwrites all date-derived fields, so only the latest
                // pick is used.
                calendarview.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        // The month from CalendarDay is zero-based, matching the Calendar
                        // constants compared below.
                        day = date.getDay();
                        String date1 = String.valueOf(day);
                        year = date.getYear();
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
                        // Converts the zero-based month to a calendar number; for example, index 2
                        // becomes 3.
                        int mo = date.getMonth() + 1;
                        String mo1 = String.valueOf(mo);
                        // Pads to two digits: day 5 becomes "05" and month 3 becomes "03", giving
                        // yyyy-MM-dd in date11.
                        if (date1.length() == 1) {
                            date1 = "0" + date1;
                        }
                        if (mo1.length() == 1) {
                            mo1 = "0" + mo1;
                        }
                        date11 = year + "-" + mo1 + "-" + date1;
                        // Label form is "<Month> <day>,<year>", with no padding and no space after
                        // the comma; for example, "March 5," followed by the year.
                        depature_date = month + " " + day + "," + year;
                        city_name = "LEON \u2013 CDMX";
                        departure_time = "Salida 05:00 am desde Plaza Mayor";
                        arrival_time = "Llegada Aprox 9:00 am.";
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
                        try {
                            // The date is parsed only to find its weekday, then date11 goes back
                            // to dashes.
                            date11=date11.replace("-","/");
                            Log.d("dateeee", date11);
                            Date dt1 = format1.parse(date11);
                            date11= date11.replace("/","-");
                            Log.d("dateeee", date11);
                            Log.d("dateeee", ""+dt1);

                            Calendar c = Calendar.getInstance();
                            c.setTime(dt1);
                            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) through Calendar.SATURDAY
                            // (7), so one branch below always matches.
                            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                            Log.d("dayofweek", ""+dayOfWeek);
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
                            // If parsing fails, dayweek keeps its previous value, which is null
                            // before any successful tap.
                            e.printStackTrace();
                        }
                    }
                });
                return view;
          }
    }
