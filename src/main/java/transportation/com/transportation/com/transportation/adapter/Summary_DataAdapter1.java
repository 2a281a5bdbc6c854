/*
 * Builds the trip summary rows. Each Student in the list supplies date, city, departure time,
 * origin name and arrival time, while the row heading and arrow icon are chosen by position alone.
 * Holders are inflated once from summary_item_list and refilled on every bind, so both branches of
 * the position test set heading and icon. The count follows the list size.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Summary_DataAdapter1 extends RecyclerView.Adapter<Summary_DataAdapter1.ViewHolder>  {
    private Context context;
    private List<Student> stList;
    private String text;

    public Summary_DataAdapter1(Context context, List<Student> stList) {
        this.stList = stList;
        this.context = context;
    }

    @Override
    public Summary_DataAdapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.summary_item_list, null);
        Summary_DataAdapter1.ViewHolder viewHolder = new Summary_DataAdapter1.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.sum_date.setText(stList.get(position).getDate());
        viewHolder.sum_city.setText(stList.get(position).getCity());
        // Writes the label's current text back onto itself, so this view and sum_from below keep
        // whatever the layout or an earlier bind left in them.
        viewHolder.sum_deptature.setText(viewHolder.sum_deptature.getText().toString());
        viewHolder.sum_deptime.setText(stList.get(position).getDeptime());
        viewHolder.sum_from.setText(viewHolder.sum_from.getText().toString());
        viewHolder.sum_fromname.setText(stList.get(position).getFromcity());
        // The arrival line is sum_from's text followed directly by the arrival time with no
        // separator, so it repeats whatever sum_from shows.
        viewHolder.sum_arrivaltime.setText(viewHolder.sum_from.getText().toString()+(stList.get(position).getArrivaltime()));
        // the second item is the return trip
        if (position == 1) {
            // Only index 1 gets this heading and arrow; index 0 and indexes 2 and above all take
            // the else branch.
            viewHolder.textitem.setText("REGRESO");

            // This needs a non-null context. Other positions put back the layout's heading and no
            // icon, as a reused holder may still show the return leg's.
            viewHolder.icoitem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_left));
        } else {
            viewHolder.textitem.setText("IDA");
            viewHolder.icoitem.setBackgroundDrawable(null);
        }

    }



    @Override
    public int getItemCount() {
        return stList.size();
    }
    public List<Student> getStudentist(){
        return stList;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sum_date,sum_city,sum_deptature,sum_deptime,sum_from,sum_fromname,sum_arrivaltime,textitem;
        private final ImageView icoitem;

        /**
         * singlestudent is not set anywhere in this adapter.
         */
        public Student singlestudent;
        public ViewHolder(View v) {
            super(v);
            sum_date =(TextView) v.findViewById(R.id.sum_dep_date);
            sum_city=(TextView)v.findViewById(R.id.sum_dep_city);
            sum_deptature=(TextView)v.findViewById(R.id.sum_dep);
            sum_deptime=(TextView)v.findViewById(R.id.sum_dep_time);
            sum_from=(TextView)v.findViewById(R.id.sum_dep_from);
            sum_fromname=(TextView)v.findViewById(R.id.sum_dep_fromname);
            sum_arrivaltime=(TextView)v.findViewById(R.id.sum_arrivaltime);
            icoitem=(ImageView)v.findViewById(R.id.icoitem);
            textitem=(TextView)v.findViewById(R.id.textitem);

        }
    }
}
