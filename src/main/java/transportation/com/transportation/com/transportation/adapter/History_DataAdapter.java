/*
 * Shows booking records as history rows in a RecyclerView. The list passed to the first
 * constructor is held by reference. onCreateViewHolder inflates history_item_list and caches its
 * TextViews in a ViewHolder. onBindViewHolder copies trip type, passenger count, booking date,
 * city, booking id and total fare from the Student at that index. The row count is the list size,
 * so the list must be set before the RecyclerView asks for items.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class History_DataAdapter extends RecyclerView.Adapter<History_DataAdapter.ViewHolder>  {
    private List<Student> stList;
    private String text;
    public  static int van_id,trip_id;
    public  static  String fare;
    public  static  String summary_date,summary_city,summary_from,summary_deptime,summary_arrivaltime;
    /**
     * Keeps the caller's list rather than a copy, so edits made through it or through
     * getStudentist show up once the adapter is notified.
     */
    public History_DataAdapter(List<Student> studentArrayList){
        stList=studentArrayList;
    }

    public History_DataAdapter(String date, String city1,String departuretime,String from,String triptype) {
    }

    private String date,city,deptime,from1,arrivaltime;

    @Override
    public History_DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("datedssdf","lldllfd");
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied; the layout manager supplies default params when the row is attached.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_item_list, null);
        History_DataAdapter.ViewHolder viewHolder = new History_DataAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(History_DataAdapter.ViewHolder viewHolder, final int position) {
        // pos and position hold the same index; each setter reads one field of the Student there,
        // so a recycled holder is fully rewritten.
        final int pos=position;
        viewHolder.trip_type.setText(stList.get(position).getE_triptype());
        viewHolder.passenger.setText(stList.get(position).getNoofpasenger());
        viewHolder.date.setText(stList.get(position).getBookingdate());
        viewHolder.city.setText(stList.get(position).getCityname());
        viewHolder.idbook.setText(stList.get(pos).getBookingid());
        viewHolder.totalfare.setText(stList.get(position).getTotalfare());
    }


    @Override
    public int getItemCount() {
        return stList.size();
    }
    public List<Student> getStudentist(){
        return stList;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bookingid is looked up but never written during binding, so it keeps the layout's own
         * text; the booking id value goes to idbook.
         */
        public TextView date,city,Bookingid,totalfare,idbook,trip_type,passenger;

        public ViewHolder(View v) {
            super(v);
            date =(TextView) v.findViewById(R.id.history_dep_date);
            city=(TextView)v.findViewById(R.id.history_city);
            Bookingid=(TextView)v.findViewById(R.id.Bookingid);
            totalfare=(TextView)v.findViewById(R.id.totalfare);
            idbook=(TextView)v.findViewById(R.id.idbook);
            trip_type=(TextView)v.findViewById(R.id.trip_typevalue_histroy);
            passenger=(TextView)v.findViewById(R.id.passengervalue_histroy);

        }
    }
}
