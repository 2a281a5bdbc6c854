/*
 * Shows an eight-seat van layout for one trip, fetches which seats are already taken, lets the
 * user pick exactly as many seats as there are passengers, and then moves on to the next screen.
 * onCreateView reads the trip type, a return flag and the passenger count from the fragment
 * arguments. It copies the van id, trip id, fare and date out of static fields of
 * Departure_Selection or Return_selection, and then starts Seat_Async. Seat_Async greys out and
 * locks taken seats and stores the server's per-seat codes in seat_no. The click listeners keep
 * flag equal to the number of picked seats, and the following button compares the boxes with
 * seat_no to build the chosen seat numbers, left in public static fields such as r_seatno, r_seat
 * and totalfear.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.httpfunctions.Seat_http_JSON_functions;

/**
 * A checked box means a seat that is free and not picked, and picking a seat unchecks it.
 * CompoundButton toggles itself before calling its OnClickListener, so each listener reads the new
 * state. Unchecked means the user just picked that seat, and checked means the user just released
 * it.
 */
public class Seat_screen extends Fragment {
    Button cancel_btn;
    /**
     * Only ch_box through ch_box7 are looked up in onCreateView and given listeners; ch_box8 is
     * never assigned and stays null.
     */
    CheckBox ch_box,ch_box1,ch_box2,ch_box3,ch_box4,ch_box5,ch_box6,ch_box7,ch_box8;
    Button following;
    View view;
    FragmentManager myFragmentManager;
    /**
     * Per-seat text built by the following button: "0" for a checked box and "1" for an unchecked
     * one, at indexes 0 to 7. Index 8 is never written, so it stays null.
     */
    String[] staa=new String[9];
    /**
     * Raw comma-separated seat code string from the data object of the last response whose status
     * was "1". Being static, it outlives this fragment instance.
     */
    public static String st;
    /**
     * Copied from the data object of the response. id is parsed from a string, while van_id and
     * trip_id are read with getInt.
     */
    Integer id,van_id,trip_id;
    /**
     * Arrays.toString of staa, set on each press of the following button, for example "[1, 0, 0,
     * 0, 0, 0, 0, 0, null]" when only seat 1 is picked and every seat is free.
     */
    public static String r_seat;
    /**
     * flag counts the seats the user has picked and is reset to 0 in onCreateView. checkboxid is
     * the 1-based number of the most recently picked box, from 1 for ch_box to 8 for ch_box7, and
     * it is 0 until the first pick.
     */
    public int flag,counting,checkflag,checkboxid;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onCreateView from Departure_Selection or Return_selection and sent with the seat
     * request in doInBackground.
     */
    public static int seat_vanid,seat_trip_id;
    /**
     * Per-seat fare as text; it must parse as an int or onCreateView throws NumberFormatException.
     */
    public static String seat_fear;
    public String noofpasenger,flag2;
    public String seat_status;
    public int passanger_no;
    /**
     * Passenger count times the per-seat fare, for example 3 passengers at a fare of "150" gives
     * 450.
     */
    public static int totalfear;
    public List seatstatus;
    public static String r_seatno,j_date;
    public static String trip_type;
    /**
     * Trimmed per-seat codes for seats 1 to 8, replaced only when a response with status "1" is
     * parsed. Being static, it keeps the values of an earlier instance, or nine nulls if no
     * response has been parsed yet in this process.
     */
    public static String[] seat_no=new String[9];
    /**
     * Per-seat result of the comparison in the following button: 0 when the box state matches
     * seat_no, otherwise the seat's 1-based number.
     */
    public int seat_0,seat_1,seat_2,seat_3,seat_4,seat_5,seat_6,seat_7,seat_8;
    /**
     * Chosen seat numbers as strings in ascending order, for example ["1", "4"]; its toString
     * becomes r_seatno.
     */
    ArrayList<String> exat_seat = new ArrayList<String>();

    /**
     * onCreate runs once per fragment instance, so the list made here is not recreated when the
     * view is rebuilt after returning from the back stack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("oncreate", "oncreate");
        seatstatus=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view=inflater.inflate(R.layout.newseat,container,false);
        getActivity().setTitle("SELECCIONA TU ASIENTO");
        // Reset on every view creation because onCreateView runs again when this fragment comes
        // back from the back stack, and the rebuilt boxes start with nothing picked.
        flag=0;
        Log.d("flagg", ""+flag);

        // The arguments must hold trip_type, flag2 and noofpasenger. A missing bundle, trip_type
        // or flag2 makes the calls below throw NullPointerException, and a missing or non-numeric
        // noofpasenger makes parseInt throw NumberFormatException.
        Bundle b = getArguments();
        trip_type=b.getString("trip_type");
        flag2 = b.getString("flag2");
        Log.d("flagg2", flag2);
        noofpasenger = b.getString("noofpasenger");

        // The journey date comes from Departure_Selection for one_way and from Return_selection
        // for two_way. Any other trip_type leaves the static j_date holding whatever it held
        // before.
        if(trip_type.equalsIgnoreCase("one_way")){
            j_date=Departure_Selection.date11;
            Log.d("j_dateeee", j_date);
        }else if(trip_type.equalsIgnoreCase("two_way")){
            j_date=Return_selection.date11;
            Log.d("j_dateeee", j_date);
        }
        // A flag2 of "1" takes van, trip and fare from Return_selection, and any other value uses
        // Departure_Selection. Both branches compute totalfear the same way, for example fare
        // "150" with noofpasenger "3" gives 450.
        if (flag2.equalsIgnoreCase("1")){
            seat_vanid=Return_selection.seat_vanid;
            seat_trip_id=Return_selection.seat_trip_id;
            seat_fear = Return_selection.seat_fear;
            int fare=Integer.parseInt(seat_fear);
            passanger_no = Integer.parseInt(noofpasenger);
            totalfear=passanger_no*fare;
            Log.e("total_fare", "" + totalfear);
            Log.d("checking",seat_vanid+"..."+seat_trip_id+"..."+seat_fear);
        }else{
            seat_vanid=Departure_Selection.seat_vanid;
            seat_trip_id=Departure_Selection.seat_trip_id;
            seat_fear = Departure_Selection.seat_fear;
            int fare=Integer.parseInt(seat_fear);
            passanger_no = Integer.parseInt(noofpasenger);
            totalfear=passanger_no*fare;
            Log.e("total_fare", "" + totalfear);
            Log.d("checking",seat_vanid+"..."+seat_trip_id+"..."+seat_fear);
        }
        // execute only queues the request. onPostExecute runs on the main thread after this method
        // has returned, so the checkboxes found below are assigned before it uses them.
        new Seat_Async().execute();
        cancel_btn=(Button)view.findViewById(R.id.summary_btn12);
        ch_box=(CheckBox)view.findViewById(R.id.ch_box);
        ch_box1=(CheckBox)view.findViewById(R.id.ch_box1);
        ch_box2=(CheckBox)view.findViewById(R.id.ch_box2);
        ch_box3=(CheckBox)view.findViewById(R.id.ch_box3);
        ch_box4=(CheckBox)view.findViewById(R.id.ch_box4);
        ch_box5=(CheckBox)view.findViewById(R.id.ch_box5);
        ch_box6=(CheckBox)view.findViewById(R.id.ch_box6);
        ch_box7=(CheckBox)view.findViewById(R.id.ch_box7);
        Log.d("oncreateview", "oncreateview");

        // All eight listeners follow this pattern. A box that became checked was released, so flag
        // drops by one. A box that became unchecked was picked. If flag already equals
        // passanger_no, the earlier pick named by checkboxid is checked again and flag drops; then
        // this box becomes checkboxid and flag rises. With 2 passengers, picking seats 1, 2 and 3
        // re-checks seat 2, leaving seats 1 and 3 picked and flag at 2.
        ch_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box.isChecked()){
                    // Releasing a seat leaves checkboxid unchanged, so it can still name this box
                    // until the next pick.
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box.isChecked()){
                    // When passanger_no is 0, the first pick finds checkboxid still 0, so no box
                    // is re-checked and flag becomes 1.
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            // setChecked does not fire the OnClickListener, so re-checking a box
                            // here does not run that box's own listener. Its flag change is made
                            // by hand on the next line.
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    // Set after the cap check so that the check re-checks the previous pick and
                    // not this one.
                    checkboxid=1;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });

        // Same logic as the ch_box listener, with this box recorded as checkboxid 2.
        ch_box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box1.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box1.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=2;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });

        // Same logic as the ch_box listener, with this box recorded as checkboxid 3.
        ch_box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box2.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box2.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=3;
                    flag++;
                    Log.d("flag", "" + flag);

                    // Each pick of this seat appends 2 to seatstatus, so repeated picks add
                    // repeated entries.
                    seatstatus.add(2);
                }
            }
        });

        // Same logic as the ch_box listener, with this box recorded as checkboxid 4.
        ch_box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box3.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box3.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=4;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });

        // Same logic as the ch_box listener, with this box recorded as checkboxid 5.
        ch_box4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box4.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box4.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=5;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });


        // Same logic as the ch_box listener, with this box recorded as checkboxid 6.
        ch_box5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box5.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box5.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=6;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });


        // Same logic as the ch_box listener, with this box recorded as checkboxid 7.
        ch_box6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box6.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box6.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=7;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });


        // Same logic as the ch_box listener, with this box recorded as checkboxid 8.
        ch_box7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_box7.isChecked()){
                    flag--;
                    Log.d("flag", "" + flag);
                }else if (!ch_box7.isChecked()){
                    if (passanger_no==flag){
                        Log.d("valuee", "" + flag);
                        Log.d("checkboxid", "" + checkboxid);
                        if(checkboxid==1){
                            Log.d("checkbox1", "checkbox1");
                            ch_box.setChecked(true);
                            flag--;
                        }else if(checkboxid==2){
                            Log.d("checkbox2", "checkbox2");
                            ch_box1.setChecked(true);
                            flag--;
                        }else if(checkboxid==3){
                            Log.d("checkbox2", "checkbox2");
                            ch_box2.setChecked(true);
                            flag--;
                        }else if(checkboxid==4){
                            Log.d("checkbox2", "checkbox2");
                            ch_box3.setChecked(true);
                            flag--;
                        }else if(checkboxid==5){
                            Log.d("checkbox2", "checkbox2");
                            ch_box4.setChecked(true);
                            flag--;
                        }else if(checkboxid==6){
                            Log.d("checkbox2", "checkbox2");
                            ch_box5.setChecked(true);
                            flag--;
                        }else if(checkboxid==7){
                            Log.d("checkbox2", "checkbox2");
                            ch_box6.setChecked(true);
                            flag--;
                        }else if(checkboxid==8){
                            Log.d("checkbox2", "checkbox2");
                            ch_box7.setChecked(true);
                            flag--;
                        }
                    }
                    checkboxid=8;
                    flag++;
                    Log.d("flag", "" + flag);
                }
            }
        });

        following=(Button)view.findViewById(R.id.summary_btn2);
        // Builds the chosen seat list from the current box states and moves on only when flag
        // equals passanger_no.
        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling toString on an array prints its type and hash, not its entries.
                System.out.println("seat_no"+seat_no.toString());

                // A checked box, meaning free and not picked, gives "0". An unchecked box, meaning
                // picked or locked grey, gives "1". A seat later counts as unchosen only when this
                // text equals its server code in seat_no.
                if(ch_box.isChecked())
                    staa[0]="0";
                else
                    staa[0]="1";

                if(ch_box1.isChecked())
                    staa[1]="0";
                else
                    staa[1]="1";

                if(ch_box2.isChecked())
                    staa[2]="0";
                else
                    staa[2]="1";

                if(ch_box3.isChecked())
                    staa[3]="0";
                else
                    staa[3]="1";


                if(ch_box4.isChecked())
                    staa[4]="0";
                else
                    staa[4]="1";

                if(ch_box5.isChecked())
                    staa[5]="0";
                else
                    staa[5]="1";

                if(ch_box6.isChecked())
                    staa[6]="0";
                else
                    staa[6]="1";



                if(ch_box7.isChecked())
                    staa[7]="0";
                else
                    staa[7]="1";
                // Copies the nine entries into a new array; staa[8] was never set and stays null.
                staa=new String[]{staa[0],staa[1],staa[2],staa[3],staa[4],staa[5],staa[6],staa[7],staa[8]};

                // A box whose text equals the server code yields 0. Any difference counts the seat
                // as chosen under its 1-based number. For example, with seat_no ["0","1","0",...]
                // and box 1 picked, staa is ["1","1","0",...]. Seat 1 differs and yields 1, and
                // grey seat 2 matches "1" and yields 0. A grey seat whose code is anything but "1"
                // also differs and is counted. If seat_no still holds nulls, equals is false
                // everywhere and all eight seats count.
                if(staa[0].equals(seat_no[0]))
                {
                    seat_0=0;
                    System.out.println(seat_0);
                }else{
                    seat_0=1;
                    System.out.println(seat_0);
                }
                if(staa[1].equals(seat_no[1]))
                {
                    seat_1=0;
                    System.out.println(seat_1);
                }
                else{
                    seat_1=2;
                    System.out.println(seat_1);
                }
                if(staa[2].equals(seat_no[2]))
                {
                    seat_2=0;
                    System.out.println(seat_2);
                }
                else{
                    seat_2=3;
                    System.out.println(seat_2);
                }
                if(staa[3].equals(seat_no[3]))
                {
                    seat_3=0;
                    System.out.println(seat_3);
                }
                else{
                    seat_3=4;
                    System.out.println(seat_3);
                }
                if(staa[4].equals(seat_no[4]))
                {
                    seat_4=0;
                    System.out.println(seat_4);
                }
                else{
                    seat_4=5;
                    System.out.println(seat_4);
                }
                if(staa[5].equals(seat_no[5]))
                {
                    seat_5=0;
                    System.out.println(seat_5);
                }
                else{
                    seat_5=6;
                    System.out.println(seat_5);
                }
                if(staa[6].equals(seat_no[6]))
                {
                    seat_6=0;
                    System.out.println(seat_6);
                }else{
                    seat_6=7;
                    System.out.println(seat_6);
                }
                if(staa[7].equals(seat_no[7]))
                {
                    seat_7=0;
                    System.out.println(seat_7);
                }
                else{
                    seat_7=8;
                    System.out.println(seat_7);
                }

                // Index i holds either 0 or i + 1, so the non-zero entries are seat numbers in
                // ascending order.
                int[] seat_number = { seat_0,seat_1,seat_2,seat_3,seat_4,seat_5,seat_6,seat_7};
                System.out.println("arrray seat_number"+ Arrays.toString(seat_number));
                // Rebuild the chosen seat list from scratch on every press
                exat_seat.clear();
                // For example, seat_number [1,0,0,4,0,0,0,0] leaves exat_seat as ["1","4"] and
                // r_seatno as "[1, 4]".
                for( int i=0; i< seat_number.length ; i++ ) {
                    if (seat_number[i]!=0) {

                        exat_seat.add(Integer.toString(seat_number[i]));
                        System.out.println(seat_number[i]);
                        System.out.println(exat_seat.toString());
                    }
                }
                // Both results are stored before the count check, so they are overwritten even
                // when the toast below keeps the user on this screen.
                r_seatno=exat_seat.toString();
                r_seat= Arrays.toString(staa);
                Log.d("r_seatno", r_seatno);

                Log.e("values========", totalfear + "=11111==" + exat_seat.toString()+"..."+Arrays.toString(staa));


                // An Orignin_Calendar_Screen.flag of "1" goes to Active_reservations with
                // flag_value "2", and any other value goes to Summary_screen. On both paths the
                // picked count must equal passanger_no, otherwise a toast asks for the right
                // number of seats and this fragment stays.
                if (Orignin_Calendar_Screen.flag.equalsIgnoreCase("1")){
                    if (passanger_no == flag) {
                        Active_reservations active_reservations=new Active_reservations();
                        Bundle bundle=new Bundle();
                        bundle.putString("flag_value","2");
                        active_reservations.setArguments(bundle);
                        myFragmentManager = getFragmentManager();
                        // addToBackStack lets Back return here. The view is then rebuilt, so
                        // onCreateView runs again, resetting flag and fetching the seats anew.
                        myFragmentManager.beginTransaction().replace(R.id.frame_layout, active_reservations).addToBackStack(null).commit();
                    }else {
                        Toast.makeText(getActivity(), "Error. Por favor selecciona el número correcto de asientos", Toast.LENGTH_LONG).show();
                    }
                }else {
                    if (passanger_no == flag) {
                        // Passes on the same trip_type and noofpasenger this fragment received;
                        // this screen's seat and fare results stay in the static fields.
                        Bundle b = new Bundle();
                        b.putString("trip_type", trip_type);
                        b.putString("noofpasenger", noofpasenger);
                        Summary_screen summary_screen = new Summary_screen();
                        summary_screen.setArguments(b);
                        myFragmentManager = getFragmentManager();
                        myFragmentManager.beginTransaction().replace(R.id.frame_layout, summary_screen).addToBackStack(null).commit();
                    } else {
                        Toast.makeText(getActivity(), "Error. Por favor selecciona el número correcto de asientos", Toast.LENGTH_LONG).show();
                    }
                }



            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's back stack, reversing the most recent transaction that was
                // added to it.
                FragmentManager fm =getActivity().getSupportFragmentManager();
                fm.popBackStack();

            }
        });

        return view;

    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("onresume","onresume");
    }


    /**
     * Fetches seat codes for the current trip, van and date off the main thread and applies them
     * to the boxes. As an inner class it reads and writes the fragment's fields and views
     * directly.
     */
    public class Seat_Async extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("=========", "in pre...........");
            // The dialog can be closed with Back but not by a touch outside it; onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception from the request, including a null response reaching toString, leaves
            // result null, which onPostExecute reports with a toast.
            String result = null;
            try {
                // Sends the trip id, van id and journey date set in onCreateView. All three are
                // static, so they hold the last values written there.
                String response = Seat_http_JSON_functions.getJSONfromURL(Static_Class.Bookseat_url,seat_trip_id,seat_vanid,j_date);
                Log.v("",  " Seat response..........." + response);
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Once the fragment is detached there is no activity for toasts or views, so the
            // result is dropped.
            if (getActivity() == null) { return; }
            try {
                // Dismissed before parsing so the dialog closes whatever the parse outcome.
                mProgressDialog.dismiss();
                try {
                    // A null result dismisses the dialog and tells the user. The checkboxes keep
                    // their layout defaults and seat_no is not updated.
                    if (result!=null){
                        // The response must be a JSON object with a top-level status and a data
                        // object. data is read before status is checked, so a reply without data
                        // throws JSONException and shows the toast even when status is not "1".
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("JSONObject", "" + jsonObject);
                        JSONObject jo1=jsonObject.getJSONObject("data");
                        Log.e("JSONObject jo1", "" + jo1);
                        String status=jsonObject.getString("status");
                        Log.e("JSONObject jo1", status);

                        // Only a top-level status of "1" updates the screen. Any other value
                        // leaves the boxes and seat_no as they were and shows no message.
                        if (status.equals("1")){
                            st=jo1.getString("status");
                            Log.e("status",st);
                            // Expects at least eight comma-separated entries, and extra entries
                            // are ignored. Fewer entries throw ArrayIndexOutOfBoundsException
                            // here, before any checkbox or seat_no is changed, and the outer catch
                            // tells the user.
                            String[] sta= st.split(",");
                            Log.e("split sta", "" + sta);
                            // Each entry is trimmed so that a list such as "0, 1, 0" still
                            // compares equal to "0" here and in the following button.
                            String m=sta[0];
                            m=m.trim();

                            String m1=sta[1];
                            m1=m1.trim();

                            String m2=sta[2];
                            m2=m2.trim();

                            String m3=sta[3];
                            m3=m3.trim();

                            String m4=sta[4];
                            m4=m4.trim();

                            String m5=sta[5];
                            m5=m5.trim();

                            String m6=sta[6];
                            m6=m6.trim();

                            String m7=sta[7];
                            m7=m7.trim();

                            // "0" marks a free seat (shown checked); any other value greys the seat out and locks it
                            if (m.equals("0")){
                                ch_box.setChecked(true);
                            }
                            else {
                                ch_box.setButtonDrawable(R.drawable.vanseatgray100);
                                // A locked seat is unchecked, the same state as a picked seat, so
                                // the following button tells them apart only through seat_no.
                                ch_box.setChecked(false);
                                ch_box.setClickable(false);
                            }
                            if (m1.equals("0")){
                                ch_box1.setChecked(true);
                            }
                            else {
                                ch_box1.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box1.setChecked(false);
                                ch_box1.setClickable(false);
                            }
                            if (m2.equals("0")){
                                ch_box2.setChecked(true);
                            }
                            else {
                                ch_box2.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box2.setChecked(false);
                                ch_box2.setClickable(false);
                            }
                            if (m3.equals("0")){
                                ch_box3.setChecked(true);
                            }
                            else {
                                ch_box3.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box3.setChecked(false);
                                ch_box3.setClickable(false);
                            }
                            if (m4.equals("0")){
                                ch_box4.setChecked(true);
                            }
                            else {
                                ch_box4.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box4.setChecked(false);
                                ch_box4.setClickable(false);
                            }
                            if (m5.equals("0")){
                                ch_box5.setChecked(true);
                            }
                            else {
                                ch_box5.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box5.setChecked(false);
                                ch_box5.setClickable(false);
                            }
                            if (m6.equals("0")){
                                ch_box6.setChecked(true);
                            }
                            else {
                                ch_box6.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box6.setChecked(false);
                                ch_box6.setClickable(false);
                            }
                            if (m7.equals("0")){
                                ch_box7.setChecked(true);
                            }
                            else {
                                ch_box7.setButtonDrawable(R.drawable.vanseatgray100);
                                ch_box7.setChecked(false);
                                ch_box7.setClickable(false);
                            }
                            // Keeps only the eight trimmed codes, so seat_no now has eight
                            // entries, which matches the eight indexes the following button reads.
                            seat_no=new String[]{m,m1,m2,m3,m4,m5,m6,m7};
                            System.out.println("arrray seat_no"+Arrays.toString(seat_no));
                            // id arrives as a string and is parsed. A non-numeric value throws
                            // NumberFormatException, which the outer catch reports after the
                            // checkboxes and seat_no are already updated.
                            id=Integer.parseInt(jo1.getString("id"));
                            Log.d("st_id", String.valueOf(id));
                            // getInt accepts a JSON number or a numeric string, whereas id is read
                            // as a string and parsed.
                            van_id=jo1.getInt("van_id");
                            Log.d("st_vanId",""+van_id);
                            trip_id=jo1.getInt("trip_id");
                            Log.d("st_tripId",""+trip_id);
                        }
                    } else {
                        // Reached when doInBackground returned null.
                        Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Catches all other failures, such as too few seat entries or a non-numeric id.
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
