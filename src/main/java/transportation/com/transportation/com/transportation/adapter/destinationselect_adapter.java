/*
 * Lists selectable destinations and opens the calendar step when one is tapped. The constructor
 * stores the trip type, passenger count, chosen origin name and the FragmentManager.
 * onBindViewHolder shows each Student's origin name and attaches a click listener to the row. The
 * listener puts the tapped item's name and second destination, plus the stored origin, trip type
 * and passenger count, into a Bundle. It then swaps Orignin_Calendar_Screen into frame_layout, so
 * the FragmentManager must belong to the host that contains frame_layout.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.fragment.Orignin_Calendar_Screen;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class destinationselect_adapter extends RecyclerView.Adapter<destinationselect_adapter.ViewHolder> {
    private Context context;
    private ArrayList<Student> studentArrayList;
    public String image;
    public String card_date;
    public static String email_addrss, cardid, card_type, card_number, card_month, card_year, card_cvv, card_username;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    String passenger, trip_type, originname;

    /**
     * The text parameter becomes originname and is later sent under "originpoint"; the Student
     * list supplies the destination names.
     */
    public destinationselect_adapter(String trip_type, String pasenger, String text, FragmentManager fragmentManager, ArrayList<Student> studentlist) {
        this.studentArrayList = studentlist;
        this.fragmentManager = fragmentManager;
        this.passenger = pasenger;
        this.trip_type = trip_type;
        this.originname = text;
    }

    @Override
    public destinationselect_adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("datedssdf", "lldllfd");
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.des_origin_item_list, null);
        destinationselect_adapter.ViewHolder viewHolder = new destinationselect_adapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        System.out.print("testingn" + studentArrayList.get(position).getOriginname());
        viewHolder.originname.setText(studentArrayList.get(position).getOriginname());
        System.out.print("testingn" + studentArrayList.get(position).getOriginname());
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap uses the position from that row's latest bind.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.print("kdsjfksd");
                System.out.print("testingn" + studentArrayList.get(position).getOriginname() + "");
                System.out.print("originpointttt1111" + originname);
                Orignin_Calendar_Screen orignin_calendar_screen = new Orignin_Calendar_Screen();
                Bundle bundle = new Bundle();
                // These keys must match exactly, spelling included, what Orignin_Calendar_Screen
                // reads from its arguments.
                bundle.putString("destinationpont", studentArrayList.get(position).getOriginname());
                bundle.putString("originpoint", originname);
                bundle.putString("trip_type", trip_type);
                // This list always sends flag "0".
                bundle.putString("flag", "0");
                bundle.putString("pasenger", passenger);
                bundle.putString("destination2", studentArrayList.get(position).getDestination2());
                orignin_calendar_screen.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, orignin_calendar_screen);
                // Adding the transaction to the back stack means Back pops the calendar screen and
                // shows this list again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }


    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }

    public List<Student> getStudentist() {
        return studentArrayList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayout;
        public TextView originname;

        public ViewHolder(View itemView) {
            super(itemView);
            // relativeLayout is the row container that receives the click listener, so a tap
            // anywhere on the row counts.
            originname = (TextView) itemView.findViewById(R.id.origin_summary_tvName1);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.desrelitem);
        }

    }
}
