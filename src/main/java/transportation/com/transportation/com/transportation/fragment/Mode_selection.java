/*
 * Lets the user pick a one-way or two-way trip and a passenger count from 1 to 9, then opens
 * Origin_select1 with both as arguments. The count is kept in two static fields held in step: an
 * int for the arithmetic and its text for the label and the bundle. plushbutton lowers the count
 * and minusbutton raises it. Both trip buttons share one Origin_select1 made per onCreateView and
 * differ only in the trip_type they store.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import transportation.com.transportation.R;

public class Mode_selection extends Fragment {
    Button plushbutton,minusbutton;
    LinearLayout btn_twoway,btn_oneway;
    /**
     * Static, so the counter and label text survive recreation of this fragment; onResume shows
     * passenger again.
     */
    public static int pasengervalue = 1;
    /**
     * The count as text, sent as "passenger" and shown in the label. Both start at 1.
     */
    public static String passenger = "1";
    /**
     * Last chosen mode, "one_way" or "two_way"; null until a trip button is pressed.
     */
    public static String trip_type;
    TextView noofpasenger;
    FragmentManager myFragmentManager;
    Origin_select1 origin_select;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_mode_select_screen,container,false);
        getActivity().setTitle("SELECCIONA TU MODO DE VIAJ");
        // One instance per view, reused by both trip buttons, which overwrite its arguments before
        // each replace.
        origin_select = new Origin_select1();

        btn_twoway = (LinearLayout)view.findViewById(R.id.btn_twoway);
        btn_oneway = (LinearLayout)view.findViewById(R.id.btn_oneway);
        plushbutton = (Button)view.findViewById(R.id.plush_button);
        minusbutton = (Button)view.findViewById(R.id.minus_button);
        noofpasenger = (TextView)view.findViewById(R.id.textView_no_ofpasenger);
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

        btn_twoway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trip_type = "two_way";
                Bundle bundle = new Bundle();
                // The keys "trip_type" and "passenger" are the ones Origin_select reads from its
                // arguments.
                bundle.putString("trip_type",trip_type);
                bundle.putString("passenger",passenger);
                origin_select.setArguments(bundle);
                myFragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, origin_select).addToBackStack(null).commit();

            }
        });
        btn_oneway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trip_type = "one_way";
                Bundle bundle = new Bundle();
                bundle.putString("trip_type",trip_type);
                bundle.putString("passenger",passenger);
                origin_select.setArguments(bundle);
                myFragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, origin_select).addToBackStack(null).commit();

            }
        });
        plushbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the count by one but not below 1.
                if(pasengervalue != 0)
                {
                    if(pasengervalue > 1)
                    {
                        pasengervalue--;
                    }
                    passenger = String.valueOf(pasengervalue);
                    noofpasenger.setText(passenger);
                }
            }
        });
        minusbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capped at 9: from 8 a press gives 9, and at 9 it stays 9.
                if(pasengervalue < 9)
                {
                    pasengervalue++;
                }
                // Rewritten even at the cap, so the label and the static text match the int after
                // every press.
                passenger = String.valueOf(pasengervalue);
                noofpasenger.setText(passenger);
            }
        });


        return view;
    }
    @Override
    public void onResume() {

        super.onResume();
        Log.d("resume","resume");
        // A rebuilt view is inflated fresh, so the kept count is written back into the label here.
        noofpasenger.setText(passenger);
    }

}
