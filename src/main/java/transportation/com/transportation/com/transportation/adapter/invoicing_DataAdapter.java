/*
 * Shows the user's bookings as invoice rows, each with a checkbox, and lets at most one row be
 * checked. onBindViewHolder fills six text fields from the Student at that index, restores the
 * checkbox from the item's selected flag and tags the checkbox with its position. The click
 * listener unticks the previous box and its item and records the new one. It publishes the result
 * in the static fields checking and bookid, readable through the class. The selection lives in the
 * Student objects, so it survives view recycling.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.fragment.Invoicing_list;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class invoicing_DataAdapter extends RecyclerView.Adapter<invoicing_DataAdapter.ViewHolder> {
    public List<Student> Historylist;
    public Student st;
    public invoicing_DataAdapter(List<Student> studentArrayList, FragmentManager fragmentManager) {
        // Keeps the caller's list; the email is copied from Invoicing_list.emailaddress when the
        // adapter is built, so later changes there are not seen.
        stList = studentArrayList;
        emailaddress = Invoicing_list.emailaddress;
        this.fragmentManager = fragmentManager;
    }

    private List<Student> stList;
    FragmentManager fragmentManager;
    /**
     * lastCheckedPos and lastChecked belong to this adapter, so a new adapter starts with no
     * checked row.
     */
    private int lastCheckedPos = 0;
    public Context context;
    private String text;
    /**
     * Overwritten on every checkbox click with the clicked row's C_bookingid; static, so one value
     * is shared by all instances.
     */
    public static String bookid;
    public String emailaddress;
    public  static  String successvalue,emaillll;
    /**
     * checking is 1 while a row is ticked and 0 after the ticked row is unticked; it is also
     * static and shared.
     */
    public  static  int checking;
    public  static int van_id,trip_id;
    public  static  String fare;
    public  static  String summary_date,summary_city,summary_from,summary_deptime,summary_arrivaltime;
    public String e_triptype,e_origin,e_destination,e_type;
    public invoicing_DataAdapter(String date, String city1,String departuretime,String from,String triptype) {
    }

    private String date,city,deptime,from1,arrivaltime;
    private CheckBox lastChecked = null;
    private ProgressDialog mProgressDialog;


    @Override
    public invoicing_DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invoicing_item_list, null);
        invoicing_DataAdapter.ViewHolder viewHolder = new invoicing_DataAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

         final int pos=position;
        viewHolder.trip_typevalue.setText(stList.get(position).getE_triptype());
        viewHolder.pasengervalue.setText(stList.get(position).getNoofpasenger());
        viewHolder.date.setText(stList.get(position).getBookingdate());
        viewHolder.city.setText(stList.get(position).getCityname());
        viewHolder.in_idbook.setText(stList.get(pos).getBookingid());
        viewHolder.totalfare.setText(stList.get(position).getTotalfare());

       // The tick is restored from the model on each bind, because a recycled holder still carries
       // the previous row's checkbox state.
       viewHolder.btn_checkbox.setChecked(stList.get(position).isSelected());
        // The tag carries the row index into the click handler, which reads it back from the
        // clicked view.
        viewHolder.btn_checkbox.setTag(new Integer(position));

        // Only row 0 is registered when it arrives already selected; a preselected row at another
        // index does not become lastChecked until it is clicked.
        if (position==0 && stList.get(0).isSelected() &&viewHolder.btn_checkbox.isChecked()) {
            lastChecked = viewHolder.btn_checkbox;
            lastCheckedPos = 0;
        }
        // only one booking can be checked at a time
        viewHolder.btn_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                int clickedPos = ((Integer) cb.getTag()).intValue();

                // Example: row 2 is ticked and then row 4 is tapped. Row 2's box is unticked and
                // stList[2] is deselected, lastCheckedPos becomes 4 and checking becomes 1. Below,
                // stList[4] is selected and bookid takes row 4's C_bookingid.
                if (cb.isChecked()) {
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                        Log.d("valuesss",""+stList.size());
                        stList.get(lastCheckedPos).setSelected(false);
                    }

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                    checking=1;

                }
                else {
                    // Unticking the current row clears lastChecked and sets checking to 0, yet
                    // bookid is still overwritten below with this row's id.
                    lastChecked = null;
                    checking=0;
                }

                stList.get(clickedPos).setSelected(cb.isChecked());
                // bookid comes from C_bookingid of this row, not from the Bookingid value shown in
                // in_idbook.
                bookid= stList.get(pos).getC_bookingid().toString();
            }
        });

    }

    @Override
    public int getItemCount() {
        return stList.size();
    }
    public List<Student> getStudentist(){
        return stList;
    }




    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,city,Bookingid,totalfare,in_idbook,trip_typevalue,pasengervalue;
        public CheckBox btn_checkbox;



        public ViewHolder(View v) {
            super(v);
            date =(TextView) v.findViewById(R.id.in_dep_date);
            city=(TextView)v.findViewById(R.id.in_city);
            Bookingid=(TextView)v.findViewById(R.id.in_Bookingid);
            totalfare=(TextView)v.findViewById(R.id.in_totalfare);
            btn_checkbox = (CheckBox) v.findViewById(R.id.in_checkbox);
            in_idbook=(TextView)v.findViewById(R.id.in_idbook);
            trip_typevalue=(TextView)v.findViewById(R.id.trip_typevalue);
            pasengervalue=(TextView)v.findViewById(R.id.passengervalue);

        }
    }
}
