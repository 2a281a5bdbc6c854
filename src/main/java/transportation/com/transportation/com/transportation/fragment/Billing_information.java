/*
 * Shows the logged-in user's booking invoice and links to an invoice history screen. onCreateView
 * reads the email from a static field on Login_activity, builds the RecyclerView and starts the
 * inner Show_Details task. That task posts the email to Static_Class.Show_url on a background
 * thread and keeps the reply only if it parses as JSON. Back on the main thread, it turns the
 * "data" object into one Student and attaches a ShowInvoice_Adapter. The fragment and the task
 * share the fields below.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.Login_activity;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.adapter.ShowInvoice_Adapter;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Billing_information extends Fragment {

    View view;
    Button history_btn;
    FragmentManager myFragmentManager;
    ShowInvoice_Adapter showInvoiceAdapter;
    RecyclerView recyle_view;
    ProgressDialog mProgressDialog;
    /**
     * Filled by onPostExecute from the response's "data" object; email_address is set in
     * onCreateView and read by doInBackground.
     */
    String email,trip,id,book_id,dat,total_fare,transaction_id,create_date,username,phone_no,address,email_address,seat_no,card_no;
    /**
     * Backs the adapter; each successful run with status "1" appends exactly one Student.
     */
    ArrayList<Student> studentArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.show_invoice, container, false);
        // Both the server request and the history button send this value, so it must be set at
        // login before this fragment opens.
        email_address=Login_activity.emailaddress;
        recyle_view=(RecyclerView)view.findViewById(R.id.recyle_view);
        // Created before the task starts so that onPostExecute has a list to add to.
        studentArrayList=new ArrayList<>();
        recyle_view.setHasFixedSize(true);
        // onPreExecute runs right away on this thread, but onPostExecute is posted to the main
        // looper, so the layout manager set below is in place before the adapter is attached.
        new Show_Details().execute();
        recyle_view.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyle_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        history_btn = (Button) view.findViewById(R.id.history_btn);
        history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myFragmentManager = getFragmentManager();
                myFragmentManager = getFragmentManager();
                // Generate_invoice reads the owner email from its arguments.
                Bundle b = new Bundle();
                b.putString("email_id", email_address);
                Generate_invoice generate_invoice = new Generate_invoice();
                generate_invoice.setArguments(b);
                FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
                // Added to the back stack so that Back returns to this invoice screen.
                myFragmentTransaction.replace(R.id.frame_layout, generate_invoice).addToBackStack(null).commit();
            }
        });

        return view;

    }
    class Show_Details extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts; onPostExecute always
            // dismisses it, whatever the result.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("show details...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("email_id", email_address));
            String re = restClient.getPost(Static_Class.Show_url, nameValuePair);
            Log.e("add card ", Static_Class.Show_url);
            // Stays null when the request returns nothing or the body is not JSON; onPostExecute
            // then shows "Unable to Process".
            String su = null;
            if (re != null) {
                try {
                    // Only pass the response on if it parses as JSON
                    new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return su;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // "data" is read before "status" is checked, so a reply without a "data"
                    // object throws here, is caught, and no adapter is set.
                    JSONObject jo1 = jo.getJSONObject("data");
                    if (jo.getString("status").equals("1")) {
                        username=jo1.getString("username");
                        email=jo1.getString("email_address");
                        address=jo1.getString("address");
                        phone_no=jo1.getString("phone_no");
                        id=jo1.getString("id");
                        book_id=jo1.getString("book_id");
                        trip=jo1.getString("trip_id");
                        dat=jo1.getString("date");
                        total_fare=jo1.getString("total_fare");
                        seat_no=jo1.getString("seat_no");
                        transaction_id=jo1.getString("transaction_id");
                        create_date=jo1.getString("create_date");

                        // Arguments go in the order the Student constructor expects; address, id
                        // and seat_no are parsed but not passed.
                        Student student=new Student(username,email,phone_no,book_id,trip,transaction_id,total_fare,dat,create_date);
                        studentArrayList.add(student);
                        Toast.makeText(getActivity(), "Add Card Successfully.", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for any status, so a status other than "1" on a first run attaches an
                    // empty list.
                    showInvoiceAdapter = new ShowInvoice_Adapter(getActivity(),studentArrayList);
                    recyle_view.setAdapter(showInvoiceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Unable to Process", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
