/*
 * Shows the destinations reachable from the origin passed in the fragment's arguments. On creation
 * it reads the arguments, sets up the list, and starts the two-way request only when a network is
 * connected; otherwise it shows the no-internet view. Each request task posts the origin name,
 * keeps the reply only if it parses as JSON, and turns each entry of its "data" array into a
 * Student row. After the loop it installs a destinationselect_adapter that receives the trip type,
 * passenger value, origin name and fragment manager. The one-way task does the same against
 * another endpoint, with no progress dialog or empty-state view.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.adapter.DividerItemDecoration;
import transportation.com.transportation.com.transportation.adapter.destinationselect_adapter;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Destination_Select_Screen1 extends Fragment
{
    View view;
    Button cancel;
    /**
     * Rows are appended by whichever task finishes and the list is never cleared, so each run that
     * returns status "1" adds its entries to any already present.
     */
    ArrayList<Student> originArrayList;
    RecyclerView listView;
    String[] listValue;
    ProgressDialog mProgressDialog;

    int   temp;
    LinearLayout linearLayout,linearLayout1;

    FragmentManager myFragmentManager,myFragmentManager1;
    destinationselect_adapter destiondata;

    /**
     * pasenger, originname and trip_type come from the arguments and are passed unchanged to the
     * request and to the row adapter.
     */
    String originpoint,originname,pasenger,trip_type,destinationpoin,flag;
    Orignin_Calendar_Screen orignin_calendar_screen;
    Button follow;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment must be created with an arguments Bundle; getString yields null for a
        // missing key, and that null is then sent and forwarded.
        Bundle args = getArguments();
        pasenger =args.getString("pasenger");
        originname =args.getString("originname");
        trip_type =args.getString("trip_type");

        view = inflater.inflate(R.layout.activity_destination_select,container,false);
        getActivity().setTitle("SELECCIONA TU DESTINO");
        orignin_calendar_screen = new Orignin_Calendar_Screen();

        listView = (RecyclerView) view.findViewById(R.id.destination_city_list);
        // The RecyclerView's own size does not change with the adapter's contents.
        listView.setHasFixedSize(true);
        linearLayout = (LinearLayout) view.findViewById(R.id.no_record_des);
        linearLayout1 = (LinearLayout) view.findViewById(R.id.nointernetdes);

        originArrayList = new ArrayList<Student>();

        listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Kept so the row adapter can use this fragment manager when a destination is picked.
        myFragmentManager1 = getFragmentManager();

        cancel = (Button) view.findViewById(R.id.btn_cancle1_destination);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Popping the activity's back stack returns to the screen that pushed this one.
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });


        ConnectivityManager connMgr = (ConnectivityManager) getActivity()  .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Without an active, connected network no request is made and the list stays empty.
        if (networkInfo != null && networkInfo.isConnected())
        {
            new destinationnametwoway().execute();
        }
        else
        {
            linearLayout1.setVisibility(View.VISIBLE);

        }

        return  view;
    }

    /**
     * Fetches two-way destinations, blocking the screen with a progress dialog until the reply is
     * handled.
     */
    class destinationnametwoway extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            // Back can dismiss the dialog but a touch outside cannot; onPostExecute dismisses it
            // in every case.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair= new ArrayList<NameValuePair>();
            // The server field is named "destination" but carries the origin name chosen earlier.
            nameValuePair.add(new BasicNameValuePair("destination", originname));
            String re=restClient.getPost(Static_Class.getdestinationtwoway,nameValuePair);
            Log.e("add card ", ""+Static_Class.getdestinationtwoway+re);
            // su stays null when the reply is null or is not valid JSON, so onPostExecute treats
            // both the same as a failed request.
            String su = null;
            if (re != null)
            {
                // Only pass the response on if it parses as JSON
                try {
                    JSONObject jObj = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return su;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();
            if (result != null)
            {
                System.out.println(result);
                try{
                    JSONObject jo = new JSONObject(result);
                    String status	= jo.getString("status");
                    // Status is compared as text, so only the string "1" counts as success.
                    // Example: {"status":"1","data":[{"destination":"A","destination2":"B"}]}
                    // yields one Student("A","B").
                    if (status.equals("1")) {
                        // Read user data array from JSON object.
                        JSONArray jsonarray = jo.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsondata = jsonarray.getJSONObject(i);
                            // This local exists only inside the loop body, so the adapter call
                            // after the loop receives the field value from the arguments, not the
                            // last row's destination.
                            String originname = jsondata.getString("destination");
                            String destination2 = jsondata.getString("destination2");
                            Student student = new Student(originname,destination2);
                            originArrayList.add(student);
                        }

                        // The adapter is built once, after all rows are added, so an empty "data"
                        // array gives an empty list rather than the no-record view.
                        destiondata = new destinationselect_adapter(trip_type,pasenger,originname,myFragmentManager1,originArrayList);
                        listView.setAdapter(destiondata);
                    }
                    else
                    {
                        // Any status other than "1" shows the no-record view.
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A null result shows the no-record view and also a request-failed toast.
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Requests the one-way destinations with the same field and the same reply handling. No dialog
     * is shown, and a failure or a non-"1" status leaves the screen unchanged.
     */
    class destinationnameoneway extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair= new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("destination", originname));

            String re=restClient.getPost(Static_Class.getdestinationoneway,nameValuePair);
            Log.e("add card ", ""+Static_Class.getdestinationoneway+re);
            String su = null;
            if (re != null)
            {
                // Only pass the response on if it parses as JSON
                try {
                    JSONObject jObj = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return su;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");

            if (result != null)
            {
                System.out.println(result);
                try{

                    JSONObject jo = new JSONObject(result);
                    String status	= jo.getString("status");
                    if (status.equals("1")) {
                        // Read user data array from JSON object.
                        JSONArray jsonarray = jo.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsondata = jsonarray.getJSONObject(i);
                            String originname = jsondata.getString("destination");
                            String destination2 = jsondata.getString("destination2");
                            Student student = new Student(originname,destination2);
                            originArrayList.add(student);
                        }

                        // As in the two-way task, the loop-local name has gone out of scope here,
                        // so the field value is what the adapter gets.
                        destiondata = new destinationselect_adapter(trip_type,pasenger,originname,myFragmentManager1,originArrayList);
                        listView.setAdapter(destiondata);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
