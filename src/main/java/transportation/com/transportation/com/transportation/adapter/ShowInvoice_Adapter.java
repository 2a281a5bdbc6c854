/*
 * Renders invoice records as RecyclerView rows, one invoice_new layout per Student in the list
 * given at construction. Its eight TextViews show user name, email, phone, booking id, trip,
 * amount, date and transaction id. onCreateViewHolder inflates the layout and looks up the views
 * once per holder. onBindViewHolder only fills them, and it sets every field each time, so
 * recycled holders carry nothing over. The row count follows the list size.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class ShowInvoice_Adapter extends RecyclerView.Adapter<ShowInvoice_Adapter.ViewHolder> {
    private Context context;
    public String image;
    private ArrayList<Student> studentArrayList;
    private int position;
    private ViewHolder viewHolder;


    /**
     * The list is kept by reference, so items added to it later appear only after the adapter is
     * notified.
     */
    public ShowInvoice_Adapter(Context applicationContext, ArrayList<Student> studentArrayList) {
        this.context = applicationContext;
        this.studentArrayList = studentArrayList;

    }

    @Override
    public ShowInvoice_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("datedssdf", "lldllfd");
        // With a null parent, the layout_ attributes on the XML root are ignored, and the row gets
        // the layout manager's default params.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invoice_new, null);
        ShowInvoice_Adapter.ViewHolder viewHolder = new ShowInvoice_Adapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.name.setText(studentArrayList.get(position).getUsername());
        viewHolder.email.setText(studentArrayList.get(position).getEmail());
        viewHolder.ph.setText(studentArrayList.get(position).getPhone_no());
        viewHolder.book_id.setText(studentArrayList.get(position).getBook_id());
        viewHolder.city.setText(studentArrayList.get(position).getTrip());
        // The amount is string-concatenated with " $", so a fare of 25 shows "25 $", and a null
        // fare would show "null $".
        viewHolder.amt.setText(studentArrayList.get(position).getTotal_fare() + " $");
        viewHolder.date.setText(studentArrayList.get(position).getDat());
        viewHolder.transid.setText(studentArrayList.get(position).getTransaction_id());
    }

    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }

    public List<Student> getStudentist() {
        return studentArrayList;
    }

    /**
     * Not static, so each holder keeps a reference to the adapter instance that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, ph, email, book_id, city, amt, date, transid;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            ph = (TextView) itemView.findViewById(R.id.ph);
            email = (TextView) itemView.findViewById(R.id.email);
            transid = (TextView) itemView.findViewById(R.id.transid);
            city = (TextView) itemView.findViewById(R.id.city);
            date = (TextView) itemView.findViewById(R.id.date);
            book_id = (TextView) itemView.findViewById(R.id.book_id);
            amt = (TextView) itemView.findViewById(R.id.amt);

        }

    }
}
