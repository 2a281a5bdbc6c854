/*
 * Adapter for a departure list that yields no rows as written. getItemCount returns 0, so the
 * RecyclerView never calls onCreateViewHolder or onBindViewHolder, even though both are
 * implemented. Each constructor only stores its arguments.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import transportation.com.transportation.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    TextView textView;

    String [] SubjectValues ;
    Context context;
    View view1;
    ViewHolder viewHolder1;
    private String date,city,deptime,from1,arrivaltime;
    public RecyclerViewAdapter(Context context, String[] SubjectValues) {

        this.SubjectValues = SubjectValues ;
        this.context = context;
    }

    /**
     * Stores the trip fields; the triptype argument is kept in arrivaltime, and SubjectValues
     * stays null with this constructor.
     */
    public RecyclerViewAdapter(Context context, String date, String city1, String departuretime, String from,String triptype) {

        this.context = context;
        this.date=date;
        city=city1;
        deptime=departuretime;
        from1=from;
        arrivaltime=triptype;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        /**
         * textView is never assigned here, so it stays null for every holder.
         */
        public ViewHolder(View v) {

            super(v);
        }
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("oncreaeters","viewholder");
        // Passing the parent with attachToRoot false applies the row's XML layout params and
        // leaves attaching to the RecyclerView.
        view1 = LayoutInflater.from(context).inflate(R.layout.departure_item_list, parent, false);

        // view1 and viewHolder1 keep only the most recently created row and holder.
        viewHolder1 = new ViewHolder(view1);

        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
        Log.d("onbindviewholder","viewholder");
    }

    @Override
    public int getItemCount() {

        return 0;
    }

}
