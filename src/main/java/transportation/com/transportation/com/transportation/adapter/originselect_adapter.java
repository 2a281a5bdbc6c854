/*
 * Shows a list of origin names and, when one is tapped, opens the destination-selection screen for
 * that origin. onCreateViewHolder inflates each row, ViewHolder finds the name text and the
 * clickable layout, and onBindViewHolder fills in the name and attaches the click handler. The
 * handler puts the origin name, together with the passenger and trip-type values given to the
 * constructor, into a Bundle. It then replaces the content of frame_layout and adds the
 * transaction to the back stack, so Back returns to this list. For the origin "CDMX " an alert
 * that cannot be dismissed must be accepted before navigating.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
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
import transportation.com.transportation.com.transportation.fragment.Destination_Select_Screen1;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class originselect_adapter extends RecyclerView.Adapter<originselect_adapter.ViewHolder>{


    private Context context;


    public static String email_addrss;

    public static String cardid,card_year,card_type,card_username,card_cvv,card_month,card_number;

    FragmentTransaction fragmentTransaction;


    private ArrayList<Student> studentArrayList;
    FragmentManager fragmentManager;
    String passenger,trip_type;
    public String image,card_date;

    /**
     * Keeps the caller's list itself rather than a copy, so rows reflect whatever the caller later
     * changes in it once the adapter is notified.
     */
    public originselect_adapter(String trip_type, String passenger,FragmentManager fragmentManager, ArrayList<Student> studentArrayList) {
        this.studentArrayList = studentArrayList;
        this.fragmentManager=fragmentManager;
        this.passenger=passenger;
        this.trip_type=trip_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        Log.d("datedssdf", "lldllfd");
        // Inflating with a null parent means the row's root layout_* attributes from XML are not
        // applied against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.oorigin_item_list, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.originname.setText(studentArrayList.get(position).getOriginname());
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read at click time from the list, at the position captured when this
                // row was bound.
                final String nameorigin=studentArrayList.get(position).getOriginname();

                // The match ignores case but includes the trailing space, so "cdmx " takes the
                // alert path while "CDMX" without the space goes straight to the next screen.
                if(nameorigin.equalsIgnoreCase("CDMX ")){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                    // With setCancelable(false) and only a positive button, the alert can be
                    // closed only through "Aceptar", which also performs the navigation.
                    alertDialogBuilder.setMessage("Recuerda que todas las salidas de CDMX a León son desde Centro Comercial Santa Fe Puerta 5")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Destination_Select_Screen1 destinationSelectScreen1 = new Destination_Select_Screen1();
                                    System.out.println("neworiginpoint" + nameorigin);
                                    Bundle b = new Bundle();
                                    b.putString("originname", nameorigin);
                                    // The key is spelled "pasenger", and anything reading these
                                    // arguments has to use that exact key.
                                    b.putString("pasenger",passenger);
                                    b.putString("trip_type",trip_type);
                                    destinationSelectScreen1.setArguments(b);
                                    fragmentTransaction=fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_layout, destinationSelectScreen1);
                                    // Adding to the back stack lets Back undo the replace and show
                                    // the origin list again.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();

                                }
                            });


                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                else{
                    Destination_Select_Screen1 destinationSelectScreen1 = new Destination_Select_Screen1();
                    System.out.println("neworiginpoint" + nameorigin);
                    Bundle b = new Bundle();
                    b.putString("originname", nameorigin);
                    b.putString("pasenger",passenger);
                    b.putString("trip_type",trip_type);
                    destinationSelectScreen1.setArguments(b);
                    fragmentTransaction=fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, destinationSelectScreen1);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }

    /**
     * Returns the same list the adapter displays, so changes made through it affect the rows.
     */
    public List<Student> getStudentist(){
        return studentArrayList;
    }

    /**
     * Caches the origin name view and the row layout that receives clicks, so binding does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView originname;
        RelativeLayout relativeLayout;
        public ViewHolder(View view) {
            super(view);
            originname = (TextView) view.findViewById(R.id.origin_summary_tvName);
            relativeLayout=(RelativeLayout)view.findViewById(R.id.relitem);

        }
    }
}
