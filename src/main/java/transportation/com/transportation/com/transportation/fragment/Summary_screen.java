/*
 * Builds the trip-summary screen. onCreateView inflates the layout and copies the chosen van, trip
 * and fare from static fields of Departure_selection_DataAdapter. It reads the passenger, route,
 * trip-type and date values from the fragment arguments, then lists Departure_Selection.listitem
 * in a RecyclerView. A toast warns when no network is connected, but setup continues either way.
 * One button swaps Payment_screen into R.id.frame_layout, and the other pops the activity's back
 * stack.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.adapter.Departure_selection_DataAdapter;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.adapter.Summary_DataAdapter1;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Summary_screen extends Fragment {
    public String originpoint;
    public String departpoint;
    public List<Student> studentList ;

    RecyclerView listview ;
    String departure_date;
    /**
     * Static, so every instance of this fragment shares one copy, and each new summary view
     * overwrites it.
     */
    public static String noofpasenger,j_date;
    public int van_id , trip_id ;
    public  Button cancle_btn,backbutton;
    Button btn_summary_follwing,btn_summary_return;
    String arrival_time;
    String departure_time;
    public String fare;
    public String sum_date,sum_city,sum_deptime,sum_from,sum_arrivaltime;
    FragmentManager myFragmentManager;
    String city_name,combine_text;
    View view;
    /**
     * Static copy of the "trip_type" argument; the adapter choice below reads
     * Departure_Selection.trip_type instead of this value.
     */
    public static String trip_type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view =inflater.inflate(R.layout.activity_summary_screen, container, false);
        getActivity().setTitle("RESUMEN DE TU VIAJE");
        btn_summary_follwing = (Button) view.findViewById(R.id.summary_btn1);
        backbutton=view.findViewById(R.id.summary_btn10);
        // Copied once when the view is created, so later changes to the adapter's static values
        // show only after the view is rebuilt.
        van_id = Departure_selection_DataAdapter.van_id;
        trip_id = Departure_selection_DataAdapter.trip_id;

        fare = Departure_selection_DataAdapter.fare;
        // Arguments must be set before the fragment is shown: getArguments() returns null
        // otherwise, and the getString call below throws.
        Bundle args = getArguments();
        noofpasenger=args.getString("noofpasenger");

        originpoint=args.getString("originpoint");
        departpoint=args.getString("destinationpoint");
        trip_type=args.getString("trip_type");
        Log.d("tripdfdsf",trip_type);
        j_date=args.getString("j_date");
        combine_text=args.getString("combine_text");

        sum_date=args.getString("date");
        sum_city=args.getString("city");
        sum_deptime=args.getString("deptime");
        sum_from=args.getString("from");
        sum_arrivaltime=args.getString("arrival");
        studentList = new ArrayList<>();

        // getActiveNetworkInfo() returns null when there is no active network, hence the null
        // check before isConnected().
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Connectivity only decides whether the toast appears; the list and buttons are set up the
        // same way in both cases.
        if (networkInfo != null && networkInfo.isConnected()) {

        } else {
            Toast.makeText(getActivity(), "The Internet connection appears to be offline", Toast.LENGTH_LONG).show();

        }
        listview = (RecyclerView) view.findViewById(R.id.listview_summary);
        listview.setHasFixedSize(true);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both known values build the same adapter over Departure_Selection.listitem; any other
        // value leaves the RecyclerView without an adapter, so nothing is listed.
        if(Departure_Selection.trip_type.equals("one_way"))
        {
            Summary_DataAdapter1 dataAdapter1=new Summary_DataAdapter1(getActivity(),Departure_Selection.listitem);
            listview.setAdapter(dataAdapter1);
        }else if (Departure_Selection.trip_type.equals("two_way")){
            Log.d("sizedfd",""+Departure_Selection.listitem.size());
            Summary_DataAdapter1 dataAdapter1=new Summary_DataAdapter1(getActivity(),Departure_Selection.listitem);
            listview.setAdapter(dataAdapter1);
        }

        btn_summary_follwing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Payment_screen pay = new Payment_screen();
                myFragmentManager = getFragmentManager();
                FragmentTransaction ft = myFragmentManager.beginTransaction();
                // addToBackStack(null) records this replacement, so a back press brings the
                // summary back.
                ft.replace(R.id.frame_layout, pay).addToBackStack(null).commit();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the most recent back-stack entry of the activity's support
                // FragmentManager.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });
        return view;
    }
}
