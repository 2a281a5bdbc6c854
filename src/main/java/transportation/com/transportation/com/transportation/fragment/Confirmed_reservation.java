/*
 * Shows the confirmed-reservation layout and opens Tip_Screen each time this activity pauses.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.Tip_Screen;

public class Confirmed_reservation extends Activity {
    TextView datee, destination, deptime, triptype, nameofpassenger, origin, retdate, retdeptime, rettriptype, returndestination, returnorigin, seatno;
    TextView datee1, destination1, deptime1, triptype1, nameofpassenger1, origin1, seatno1;
    LinearLayout origin_linear, return_linear;
    List<String> psorigin, psdestination;
    String username, number, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmed_reservation);
    }

    /**
     * onPause fires whenever another activity comes to the front, and also when this one is
     * leaving, so Tip_Screen is started on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent ir = new Intent(getApplicationContext(), Tip_Screen.class);
        startActivity(ir);
    }
}
