/*
 * Shows a list of trips, each with date, city, departure and arrival times and origin, plus a
 * checkbox per row that behaves as a single choice. The adapter remembers the last ticked checkbox
 * and its position. Ticking another row unticks the old one in both the view and the Student
 * model. Every click copies the clicked trip's details into public static fields that other
 * screens can read after the list is gone. checking is 1 while a trip is ticked and 0 after a tick
 * is removed.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Departure_selection_DataAdapter extends RecyclerView.Adapter<Departure_selection_DataAdapter.ViewHolder>{
    private List<Student> stList;
    private String date;
    private String city;
    private String deptime;
    private String from1;
    /**
     * These statics keep the clicked row's values even after that row is unticked, so checking
     * tells whether they describe a current choice.
     */
    public static String summary_date,summary_city,summary_deptime,summary_from,summary_arrivaltime,fare;
    public static int trip_id,van_id,checking;
    private String text;
    private  String arrivaltime;
    public Context context;
    public int temppostion;
    /**
     * Model index of the ticked row, paired with lastChecked. It starts at 0 so that a preselected
     * first row needs no search.
     */
    private int lastCheckedPos=0;
    /**
     * The checkbox view last ticked in this adapter's list.
     */
    private CheckBox lastChecked = null;
    Integer selected_position = -1;

    public Departure_selection_DataAdapter(String date, String city,String deptime,String from1,String arrivaltime) {


    }


    public Departure_selection_DataAdapter(List<Student> students) {
        this.stList = students;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("datedssdf","lldllfd");
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.departure_item_list, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final int pos=position;
            viewHolder.date.setText(stList.get(position).getDate());
            viewHolder.city.setText(stList.get(position).getCity());
            viewHolder.departure.setText(viewHolder.departure.getText().toString());
            viewHolder.deptime.setText(stList.get(position).getDeptime());
            viewHolder.fromname.setText(viewHolder.fromname.getText().toString());
            viewHolder.depfrom.setText(stList.get(position).getFromcity());
            System.out.println("fromname" + stList.get(position).getFromcity());

            viewHolder.arrivaltime1.setText(stList.get(position).getArrivaltime());
            viewHolder.chkSelected.setChecked(stList.get(position).isSelected());
            // The tag is reset on every bind, so a recycled checkbox always reports the row it now
            // shows.
            viewHolder.chkSelected.setTag(new Integer(position));

            // Registers row 0 as the ticked one when it arrives already selected, so the first tap
            // on another row clears it.
            if (position == 0 && stList.get(0).isSelected() && viewHolder.chkSelected.isChecked()) {

                lastChecked = viewHolder.chkSelected;
                lastCheckedPos = 0;

            }
            viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    int clickedPos = ((Integer) cb.getTag()).intValue();

                    // only one trip can stay selected at a time
                    if (cb.isChecked()) {
                        if (lastChecked != null) {
                            lastChecked.setChecked(false);

                            Log.d("valuesss",""+stList.size()+lastCheckedPos);
                            stList.get(lastCheckedPos).setSelected(false);

                        }

                        lastChecked = cb;
                        lastCheckedPos = clickedPos;
                        checking = 1;
                    } else {
                        lastChecked = null;
                        checking = 0;
                    }


                    // The tick is stored in the model so it survives the row being recycled and
                    // rebound.
                    stList.get(clickedPos).setSelected(cb.isChecked());
                    // pos and clickedPos hold the same row index, both fixed at bind time, so the
                    // statics describe the clicked trip.
                    summary_date=stList.get(pos).getDate();
                    summary_city=stList.get(pos).getCity();
                    summary_deptime=stList.get(pos).getDeptime();
                    summary_from=stList.get(pos).getFromcity();
                    summary_arrivaltime=stList.get(pos).getArrivaltime();
                    van_id=stList.get(pos).getVan_id();
                    trip_id=stList.get(pos).getTrip_id();
                    fare=stList.get(pos).getFare();

                }
            });
      }




    @Override
    public int getItemCount() {
        return stList.size();
    }

    public List<Student> getStudentist() {
        return stList;
    }

    /**
     * Static holder with no reference to the adapter; it looks up the row's views once per
     * inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  arrivaltime,depfrom,fromname;
        public TextView departure;
        public TextView deptime;
        public TextView city;
        public TextView date;

        public TextView arrivaltime1;
        public Student singlestudent;
        public  CheckBox chkSelected;


        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            // arrivaltime is looked up from tvName, but onBindViewHolder fills tvName1 through
            // arrivaltime1.
            arrivaltime=(TextView)itemLayoutView.findViewById(R.id.tvName);
            arrivaltime1=(TextView)itemLayoutView.findViewById(R.id.tvName1);
            date=(TextView)itemLayoutView.findViewById(R.id.dep_date);
            depfrom=(TextView)itemLayoutView.findViewById(R.id.dep_fromname);
            city=(TextView)itemLayoutView.findViewById(R.id.dep_city);
            deptime=(TextView)itemLayoutView.findViewById(R.id.dep_time);
            departure=(TextView)itemLayoutView.findViewById(R.id.dep);
            fromname=(TextView)itemLayoutView.findViewById(R.id.dep_from);
            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.chkSelected);
        }


    }

}
