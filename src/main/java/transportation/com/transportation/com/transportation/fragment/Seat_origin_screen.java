/*
 * Runs a seat picker for an eight-seat vehicle. It reads the route, date and passenger count from
 * its arguments, fetches each seat's status in the background, and lets the user choose exactly as
 * many seats as there are passengers. Seat_Async fills seat_no with the server's per-seat statuses
 * and sets every checkbox: a checked box is a free seat not yet chosen, and an unchecked one is
 * chosen or unavailable. The eight click listeners share flag (seats chosen) and checkboxid (box
 * chosen last), so choosing past the limit gives back the seat chosen last. The continue button
 * compares the checkbox states with seat_no to derive the chosen seat numbers, publishes them in
 * static fields, and moves on to Active_reservations or Return_calendar_Screen depending on
 * Orignin_Calendar_Screen.flag.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.httpfunctions.Seat_http_JSON_functions;

public class Seat_origin_screen extends Fragment {
    View view;

    public String originpoint;
    public String destination2;
    public String departpoint;
    /**
     * Static, so these values outlive the fragment instance and other classes can read them.
     * onCreateView overwrites them each time the view is built, and Seat_Async also reads j_date
     * on its background thread.
     */
    public static String trip_type;
    public static String j_date;
    /**
     * Passenger count times the parsed seat_fear, computed once in onCreateView and passed on as
     * "total_fare".
     */
    public static int totalfear;
    public static String seat_fear;
    public static int seat_vanid;
    public static int seat_trip_id;

    private ProgressDialog mProgressDialog;
    FragmentManager myFragmentManager;
    CheckBox ch_box, ch_box1, ch_box2, ch_box3, ch_box4, ch_box5, ch_box6, ch_box7;
    Button btn_cancel, following;
    /**
     * Server status per seat, with index 0 for ch_box. It starts as nine nulls, and Seat_Async
     * replaces it with eight trimmed entries. Because it is static, a later instance sees the
     * previous trip's statuses until its own fetch completes.
     */
    public static String[] seat_no = new String[9];
    /**
     * Chosen seat numbers as a list string such as "[1, 4]", set by the continue button; o_seat
     * below holds the full eight-entry state string.
     */
    public static String o_seatno;
    /**
     * Per-seat state built by the continue button: "0" for a checked box and "1" for an unchecked
     * one.
     */
    String[] staa = new String[9];
    /**
     * Each holds its one-based seat number when the checkbox state differs from the server status,
     * and 0 otherwise.
     */
    public int seat_0, seat_1, seat_2, seat_3, seat_4, seat_5, seat_6, seat_7, seat_8;
    public String seat_status;
    /**
     * Chosen seat numbers collected by the continue button. It is cleared at the start of each
     * press, so repeated presses don't accumulate entries.
     */
    ArrayList<String> exat_seat = new ArrayList<String>();
    /**
     * Raw comma-separated status string taken from the response's data object.
     */
    public static String st;
    /**
     * Read from the response by Seat_Async and only logged in this class.
     */
    Integer van_id, trip_id, id;
    public String noofpasenger;
    public int passanger_no;
    /**
     * Number of seats the user has chosen on this screen. It is reset to 0 whenever the view is
     * built, which matches the fresh checkbox states that Seat_Async applies.
     */
    public int flag;

    public static String o_seat;

    /**
     * Which checkbox was chosen most recently, from 1 for ch_box to 8 for ch_box7. It is 0 until
     * the first choice, and 0 matches none of the give-back branches.
     */
    public int checkboxid;


    /**
     * The framework recreates fragments through this no-argument constructor, so all input arrives
     * through getArguments() instead.
     */
    public Seat_origin_screen() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.newseat1, container, false);
        getActivity().setTitle("SELECCIONA TU ASIENTO");
        flag = 0;
        // The arguments bundle must be present; if getArguments() returned null, every getString
        // call below would throw.
        Bundle dataBundle = getArguments();
        originpoint = dataBundle.getString("originpoint");
        departpoint = dataBundle.getString("destinationpoint");
        trip_type = dataBundle.getString("trip_type");
        j_date = dataBundle.getString("j_date");
        destination2 = dataBundle.getString("destination2");
        // Van, trip and fare come from static fields of Departure_Selection, so that screen must
        // set them before this one is shown.
        seat_vanid = Departure_Selection.seat_vanid;
        seat_trip_id = Departure_Selection.seat_trip_id;
        seat_fear = Departure_Selection.seat_fear;
        // seat_fear must be a decimal integer string; otherwise parseInt throws and the view is
        // never built.
        int fare = Integer.parseInt(seat_fear);


        noofpasenger = dataBundle.getString("noofpasenger");
        passanger_no = Integer.parseInt(noofpasenger);
        // Example: noofpasenger "3" and seat_fear "150" give totalfear 450. passanger_no is also
        // the exact number of seats the user must choose before continuing.
        totalfear = passanger_no * fare;

        Log.e("total_fare", "" + totalfear);

        Log.d("checking", seat_vanid + "..." + seat_trip_id + "..." + seat_fear);
        Log.d("date..........", "" + seat_vanid + seat_trip_id + seat_fear);

        // The task starts before the checkbox lookups below. This works because onPreExecute runs
        // immediately, but onPostExecute is delivered on the main thread only after onCreateView
        // has returned and the fields are assigned.
        new Seat_Async().execute();

        btn_cancel = (Button) view.findViewById(R.id.summary_btn12_org);
        ch_box = (CheckBox) view.findViewById(R.id.ch_box_org);
        ch_box1 = (CheckBox) view.findViewById(R.id.ch_box1_org);
        ch_box2 = (CheckBox) view.findViewById(R.id.ch_box2_org);
        ch_box3 = (CheckBox) view.findViewById(R.id.ch_box3_org);
        ch_box4 = (CheckBox) view.findViewById(R.id.ch_box4_org);
        ch_box5 = (CheckBox) view.findViewById(R.id.ch_box5_org);
        ch_box6 = (CheckBox) view.findViewById(R.id.ch_box6_org);
        ch_box7 = (CheckBox) view.findViewById(R.id.ch_box7_org);

        // Cancel just pops the back stack and discards any selection.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManage = getActivity().
                        getSupportFragmentManager();
                fragmentManage.popBackStack();


            }
        });

        // A CheckBox toggles itself before its OnClickListener runs, so isChecked() here reports
        // the state after the tap: checked means the user gave the seat back, and unchecked means
        // the user chose it.
        ch_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ch_box.isChecked()) {

                    // One fewer seat is chosen now that this box is checked again.
                    flag--;
                    Log.d("flag", "" + flag);

                } else if (!ch_box.isChecked()) {

                    // Already at the passenger limit: give back the seat chosen last by
                    // re-checking its box, so taking this one keeps the count at the limit.
                    // setChecked does not fire OnClickListener, so the flag-- in the branch is the
                    // only count change for that box.
                    if (passanger_no==flag){

                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);

                        // checkboxid picks the box to give back. Example: with 2 passengers, flag
                        // 2 and checkboxid 3, tapping ch_box re-checks ch_box2 and drops flag to
                        // 1; the lines after then raise flag back to 2 with checkboxid 1.
                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    // Records this box as the latest choice and counts it, whether or not a seat
                    // was given back above.
                    checkboxid = 1;
                    flag++;
                    Log.d("flag", "" + flag);

                }

            }
        });
        // Same rules as ch_box's listener, but this one records checkboxid 2 for ch_box1.
        ch_box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ch_box1.isChecked()) {
                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box1.isChecked()) {

                    // At this point flag can equal the limit only if the user had already chosen
                    // passanger_no seats before this tap.
                    if (passanger_no == flag) {
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }
                    checkboxid = 2;
                    flag++;
                    Log.d("flag", "" + flag);

                }
            }
        });

        // Same rules for ch_box2. Seats that Seat_Async greyed out are made unclickable, so they
        // never reach any of these listeners and never change flag.
        ch_box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ch_box2.isChecked()) {
                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box2.isChecked()) {

                    if (passanger_no == flag) {

                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);

                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    // checkboxid is one more than the box's suffix, so 3 here maps back to ch_box2
                    // in the give-back branches.
                    checkboxid = 3;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });
        // Same rules for ch_box3, recording checkboxid 4.
        ch_box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ch_box3.isChecked()) {

                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box3.isChecked()) {

                    if (passanger_no == flag) {

                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);

                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    checkboxid = 4;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }

        });


        // Same rules for ch_box4, recording checkboxid 5.
        ch_box4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ch_box4.isChecked()) {

                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box4.isChecked()) {


                    if (passanger_no == flag) {
                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);

                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    checkboxid = 5;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });


        // Same rules for ch_box5, recording checkboxid 6.
        ch_box5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ch_box5.isChecked()) {

                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box5.isChecked()) {

                    if (passanger_no == flag) {
                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);
                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    checkboxid = 6;
                    flag++;
                    Log.d("flag", "" + flag);
                }

            }
        });
        // Same rules for ch_box6, recording checkboxid 7.
        ch_box6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ch_box6.isChecked()) {
                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box6.isChecked()) {
                    if (passanger_no == flag) {
                        Log.d("valuee", "" + flag);

                        Log.d("checkboxid", "" + checkboxid);


                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    checkboxid = 7;
                    flag++;
                    Log.d("flag", "" + flag);
                }

            }
        });
        // Same rules for ch_box7, recording checkboxid 8, the highest value the give-back branches
        // handle.
        ch_box7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ch_box7.isChecked()) {
                    flag--;
                    Log.d("flag", "" + flag);
                } else if (!ch_box7.isChecked()) {
                    if (passanger_no == flag) {
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);


                        if (checkboxid == 1) {

                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;

                        } else if (checkboxid == 2) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        } else if (checkboxid == 3) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;

                        } else if (checkboxid == 4) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        } else if (checkboxid == 5) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        } else if (checkboxid == 6) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        } else if (checkboxid == 7) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        } else if (checkboxid == 8) {
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }

                    }

                    checkboxid = 8;
                    flag++;
                    Log.d("flag", "" + flag);
                }

            }
        });


        // Continue derives the chosen seats and moves on only when their count matches
        // passanger_no.
        following = (Button) view.findViewById(R.id.summary_btn2_org);
        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exat_seat.clear();
               // Checked (free and not chosen) becomes "0" and unchecked (chosen or unavailable)
               // becomes "1", lining up with seat_no, where "0" marks a free seat.
               if (ch_box.isChecked()) {
                    staa[0] = "0";
                } else {
                    staa[0] = "1";
                }
                if (ch_box1.isChecked()) {
                    staa[1] = "0";
                } else {
                    staa[1] = "1";
                }
                if (ch_box2.isChecked()) {
                    staa[2] = "0";
                } else {
                    staa[2] = "1";
                }
                if (ch_box3.isChecked()) {
                    staa[3] = "0";
                } else {
                    staa[3] = "1";
                }
                if (ch_box4.isChecked()) {
                    staa[4] = "0";
                } else {
                    staa[4] = "1";
                }
                if (ch_box5.isChecked()) {
                    staa[5] = "0";
                } else {
                    staa[5] = "1";
                }
                if (ch_box6.isChecked()) {
                    staa[6] = "0";
                } else {
                    staa[6] = "1";
                }
                if (ch_box7.isChecked()) {
                    staa[7] = "0";
                } else {
                    staa[7] = "1";
                }

                // Rebuilds staa with exactly the eight seat entries and drops the ninth slot,
                // which is never filled, so o_seat and the "seat" argument list eight values.
                staa = new String[]{staa[0], staa[1], staa[2], staa[3],staa[4],staa[5],staa[6],staa[7]};
                System.out.println("arrray staa"+ Arrays.toString(staa));

                // A seat counts as chosen when its state differs from the server status, as when a
                // free seat ("0") is now "1". A greyed seat with server status "1" stays unchecked
                // and matches. If Seat_Async never filled seat_no, each entry is still null and
                // every seat number is kept.
                if (staa[0].trim().equals(seat_no[0])) {
                    seat_0 = 0;
                    System.out.println(seat_0);
                } else {
                    seat_0 = 1;
                    System.out.println(seat_0);
                }

                // Each mismatch stores the one-based seat number, here 2 for the second box.
                if (staa[1].trim().equals(seat_no[1])) {
                    seat_1 = 0;
                    System.out.println(seat_1);
                } else {
                    seat_1 = 2;
                    System.out.println(seat_1);
                }

                if (staa[2].equals(seat_no[2])) {
                    seat_2 = 0;
                    System.out.println(seat_2);
                } else {
                    seat_2 = 3;
                    System.out.println(seat_2);
                }

                if (staa[3].equals(seat_no[3])) {
                    seat_3 = 0;
                    System.out.println(seat_3);
                } else {
                    seat_3 = 4;
                    System.out.println(seat_3);
                }

                if (staa[4].equals(seat_no[4])) {
                    seat_4 = 0;
                    System.out.println(seat_4);
                } else {
                    seat_4 = 5;
                    System.out.println(seat_4);
                }

                if (staa[5].equals(seat_no[5])) {
                    seat_5 = 0;
                    System.out.println(seat_5);
                } else {
                    seat_5 = 6;
                    System.out.println(seat_5);
                }

                if (staa[6].equals(seat_no[6])) {
                    seat_6 = 0;
                    System.out.println(seat_6);
                } else {
                    seat_6 = 7;
                    System.out.println(seat_6);
                }

                if (staa[7].equals(seat_no[7])) {
                    seat_7 = 0;
                    System.out.println(seat_7);
                } else {
                    seat_7 = 8;
                    System.out.println(seat_7);
                }

                // Example: seat_no [0,1,0,0,0,0,0,0] with the first and fourth seats chosen gives
                // staa [1,1,0,1,0,0,0,0] and seat_number [1,0,0,4,0,0,0,0].
                int[] seat_number = new int[]{seat_0, seat_1, seat_2,seat_3,seat_4,seat_5,seat_6,seat_7};
                System.out.println("arrray seat_number"+ Arrays.toString(seat_number));

                // Zero entries are skipped, so exat_seat keeps only the chosen seat numbers in
                // seat order, [1, 4] in the example above.
                for (int d = 0; d < seat_number.length; d++) {

                    if (seat_number[d] == 0) {

                    } else {
                        exat_seat.add(Integer.toString(seat_number[d]));
                        System.out.println(seat_number[d]);

                        System.out.println(exat_seat.toString());
                    }
                }


                // Published through static fields, because the Active_reservations branch below
                // passes only flag_value in its bundle.
                o_seatno = exat_seat.toString();
                o_seat =Arrays.toString(staa);


                // Orignin_Calendar_Screen.flag must be non-null. "1" (in any case) goes straight
                // to Active_reservations, and any other value continues to Return_calendar_Screen
                // with the full booking details.
                if (Orignin_Calendar_Screen.flag.equalsIgnoreCase("1")) {

                    // Proceeds only when exactly passanger_no seats are chosen; otherwise the
                    // error toast is shown and the screen stays.
                    if (passanger_no == flag) {
                        Active_reservations activReservation_Fragment = new Active_reservations();

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("flag_value", "1");
                        activReservation_Fragment.setArguments(dataBundle);

                        myFragmentManager = getFragmentManager();
                        FragmentTransaction myFragmentTransaction = myFragmentManager
                                .beginTransaction();
                        // addToBackStack lets the back button return here. Returning rebuilds the
                        // view, which resets flag and fetches the statuses again.
                        myFragmentTransaction.replace(R.id.frame_layout,
                                activReservation_Fragment).addToBackStack(null)
                                .commit();
                    } else {
                        Toast.makeText(getActivity(),"Error. Por favor selecciona el número correcto de asientos",Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (passanger_no == flag) {
                        Return_calendar_Screen return_calendar_screen = new Return_calendar_Screen();

                        Bundle dataBundle = new Bundle();
                        // Carries the total, the chosen seat list and the eight-entry state
                        // string, together with the route data this fragment received in its own
                        // arguments, and marks flag "0".
                        dataBundle.putInt("total_fare", totalfear);
                        dataBundle.putString("seat_no", exat_seat.toString());
                        dataBundle.putString("seat", Arrays.toString(staa));
                        dataBundle.putString("originpoint", originpoint);
                        dataBundle.putString("destinationpoint", departpoint);
                        dataBundle.putString("trip_type", trip_type);
                        dataBundle.putString("flag", "0");
                        dataBundle.putString("noofpasenger", noofpasenger);
                        dataBundle.putString("destination2",destination2);


                        Log.e("values========", totalfear + "===" + exat_seat.toString() + "..." + Arrays.toString(staa));
                        return_calendar_screen.setArguments(dataBundle);

                        myFragmentManager = getFragmentManager();
                        FragmentTransaction myFragmentTransaction = myFragmentManager
                                .beginTransaction();
                        myFragmentTransaction.replace(R.id.frame_layout,
                                return_calendar_screen).addToBackStack(null)
                                .commit();
                    }else{
                        Toast.makeText(getActivity(),"Error. Por favor selecciona el número correcto de asientos",Toast.LENGTH_LONG).show();
                    }
                }
            }

         });

        return view;
    }

    /**
     * Fetches the trip's seat statuses off the main thread and applies them to the eight
     * checkboxes. It reads the static seat_trip_id, seat_vanid and j_date, so those must be set
     * before execute().
     */
    public class Seat_Async extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();

            Log.v("=========", "in pre...........");

            // The back button can dismiss the dialog, but touching outside cannot; onPostExecute
            // closes it only after checking that the fragment is still attached.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null when the request throws, including when the request returns null and
            // toString() fails; onPostExecute treats null as a failed request.
            String jsonstring = null;
            try {
                // Making request to get  JSON from server
                String Seat_response = Seat_http_JSON_functions.getJSONfromURL(Static_Class.Bookseat_url,
                        seat_trip_id, seat_vanid, j_date);

                Log.v("", "Seat response..........." + Seat_response);

                jsonstring = Seat_response.toString();

            } catch (Exception e) {

                e.printStackTrace();
            }
            return jsonstring;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // With no attached activity there is nothing to show toasts or update, so the result
            // is dropped.
            if (getActivity() == null) { return; }
            try {

                mProgressDialog.dismiss();
                String status = null;

                try {
                    if (jsonString != null) {

                        JSONObject jsonObj = new JSONObject(jsonString);

                        Log.e("JSONObject", "" + jsonObj);

                        // data is read before status is checked, so a response without a data
                        // object raises JSONException and shows the failure toast whatever its
                        // status.
                        JSONObject jo1 = jsonObj.getJSONObject("data");

                        Log.e("JSONObject jo1", "" + jo1);
                        status = jsonObj.getString("status");
                        Log.e("JSONObject jo1", status);

                        // Only status "1" updates the seats; any other status leaves every
                        // checkbox as inflated and shows no message.
                        if (status.equals("1")) {

                            st = jo1.getString("status");
                            Log.d("status", st);
                            // Needs at least eight comma-separated entries. Fewer makes a sta
                            // index throw ArrayIndexOutOfBoundsException, which the outer handler
                            // reports as a failed request; entries past the eighth are ignored.
                            // Example: "0,1,0,0, 0,0,0,1" greys the second and eighth seats.
                            String[] sta = st.split(",");
                            Log.d("split sta", "" + sta);


                            String m = sta[0].trim();
                            String m1 = sta[1].trim();
                            String m2 = sta[2].trim();
                            String m3 = sta[3].trim();
                            String m4 = sta[4].trim();
                            String m5 = sta[5].trim();
                            String m6 = sta[6].trim();
                            String m7 = sta[7].trim();

                            // a seat with status "0" stays selectable; any other status greys it out and locks it
                            if (m.equalsIgnoreCase("0")) {
                                ch_box.setChecked(true);
                            } else {
                                // Greyed, unchecked and unclickable: the seat shows as taken and
                                // can't be counted toward flag.
                                ch_box.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box.setChecked(false);
                                ch_box.setClickable(false);
                            }

                            if (m1.equalsIgnoreCase("0")) {
                                ch_box1.setChecked(true);
                            } else {
                                ch_box1.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box1.setChecked(false);
                                ch_box1.setClickable(false);

                            }

                            if (m2.equalsIgnoreCase("0")) {
                                ch_box2.setChecked(true);
                            } else {
                                ch_box2.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box2.setChecked(false);
                                ch_box2.setClickable(false);
                            }

                            if (m3.equalsIgnoreCase("0")) {
                                ch_box3.setChecked(true);
                            } else {
                                ch_box3.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box3.setChecked(false);
                                ch_box3.setClickable(false);
                            }

                            if (m4.equalsIgnoreCase("0")) {
                                ch_box4.setChecked(true);
                            } else {
                                ch_box4.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box4.setChecked(false);
                                ch_box4.setClickable(false);
                            }

                            if (m5.equalsIgnoreCase("0")) {
                                ch_box5.setChecked(true);
                            } else {
                                ch_box5.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box5.setChecked(false);
                                ch_box5.setClickable(false);
                            }

                            if (m6.equalsIgnoreCase("0")) {
                                ch_box6.setChecked(true);
                            } else {
                                ch_box6.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box6.setChecked(false);
                                ch_box6.setClickable(false);
                            }

                            if (m7.equalsIgnoreCase("0")) {
                                ch_box7.setChecked(true);
                            } else {
                                ch_box7.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box7.setChecked(false);
                                ch_box7.setClickable(false);
                            }


                            // Becomes the baseline the continue button compares against. The
                            // values are stored trimmed, so they compare exactly with "0" and "1".
                            seat_no = new String[]{m, m1, m2, m3,m4,m5,m6,m7};
                            System.out.println("arrray seat_no"+ Arrays.toString(seat_no));

                            // id arrives as a string and is parsed, while van_id and trip_id are
                            // read as ints. A non-numeric id throws NumberFormatException, which
                            // the outer handler catches after the checkboxes and seat_no have
                            // already been updated.
                            id = Integer.parseInt(jo1.getString("id"));
                            Log.d("st_id", String.valueOf(id));
                            van_id = jo1.getInt("van_id");
                            Log.d("st_vanId", "" + van_id);
                            trip_id = jo1.getInt("trip_id");
                            Log.d("st_tripId", "" + trip_id);
                        }
                    } else {
                        // A null result from doInBackground means the request failed.
                        Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
