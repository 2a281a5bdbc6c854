/*
 * Lists the trip origins a user can choose from, fetched from a server. The Bundle must supply
 * trip_type, and it must not be null. When trip_type is "one_way" or "two_way" and a network is
 * connected, one of two AsyncTasks starts. Each task shows a shared progress dialog, posts
 * trip_type through RestClient on a background thread, and keeps the body only if it parses as a
 * JSON object. Back on the UI thread, it turns each "origin" in "data" into a Student and attaches
 * a new originselect_adapter to the RecyclerView. Other outcomes reveal the no-internet or
 * no-record layout instead.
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
import transportation.com.transportation.com.transportation.adapter.originselect_adapter;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Origin_select1 extends Fragment {

    View view;
    RecyclerView listView;
    String[] listValue;
    String trip_type,originpoint,pasenger;
    FragmentManager myFragmentManager;
    Destination_Select_Screen destination_select_screen;
    public int temp;
    FragmentManager myFragmentManager1;
    /**
     * Shared by both tasks: created in onPreExecute and dismissed in onPostExecute, so only one
     * task should run per view.
     */
    ProgressDialog mProgressDialog;
    originselect_adapter origindata;
    public Button follow,cancle;
    /**
     * Created fresh in each onCreateView; tasks only append to it, and the adapter is handed this
     * same list.
     */
    ArrayList<Student> originArrayList;
    LinearLayout linearLayout,linearLayout1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view=inflater.inflate(R.layout.activity_origin_select_screen,null);
           destination_select_screen=new Destination_Select_Screen();
        getActivity().setTitle("SELECCIONA TU ORIGEN");
        listView =(RecyclerView) view.findViewById(R.id.city_list);
        linearLayout=(LinearLayout) view.findViewById(R.id.no_record_origin);
        linearLayout1=(LinearLayout) view.findViewById(R.id.nointernetorigin);
        cancle=(Button) view.findViewById(R.id.btn_cancle1_origin);
        // Captured here and passed to the adapter along with trip_type and pasenger.
        myFragmentManager1=getFragmentManager();
        originArrayList = new ArrayList<>();
        listView.setHasFixedSize(true);
        // Rows are laid out vertically with a divider between them.
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
       // getArguments() must not be null, and trip_type must be present, or the equals checks
       // below throw.
       Bundle args = getArguments();
        trip_type=args.getString("trip_type");
        // The caller must use the key "passenger"; it is stored in the field pasenger.
        pasenger=args.getString("passenger");
        // Cancel pops the top back-stack entry, returning to whatever screen added this fragment.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });
       // Any other trip_type value starts no request and shows neither status layout, leaving an
       // empty list.
       if(trip_type.equals("one_way")) {
           ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
           // getActiveNetworkInfo returns null when there is no active network, so both checks are
           // needed before starting the task.
           if (networkInfo != null && networkInfo.isConnected()) {
               new OriginName().execute();
           } else {
               linearLayout1.setVisibility(View.VISIBLE);
           }
       }
       else if(trip_type.equals("two_way"))
       {
           ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
           if (networkInfo != null && networkInfo.isConnected()) {
               new Origintwoway().execute();
           } else {
               linearLayout1.setVisibility(View.VISIBLE);
           }
       }
       return view;
    }
    /**
     * Two-way variant: same flow as OriginName but posts to Static_Class.origintwoway under the
     * parameter name "two_way".
     */
    class Origintwoway extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back can cancel the dialog but touching outside cannot; it is kept in the field so
            // onPostExecute can dismiss it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request returns nothing or the body is not a JSON object. A null
            // result shows the no-record layout and tells the user that the request failed.
            String su = null;
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The value is trip_type, which is always "two_way" here because this task only starts
            // from that branch.
            nameValuePair.add(new BasicNameValuePair("two_way", trip_type));
            String re = restClient.getPost(Static_Class.origintwoway, nameValuePair);
            Log.e("add card ", Static_Class.origintwoway + re);
            if (re != null) {
                try {
                    // validates that the response is JSON
                    new JSONObject(re);
                    // Only the raw string is returned; onPostExecute parses it a second time to
                    // read its fields.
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
           // Dismissed before any branching so the dialog closes on every outcome.
           mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing "status" throws JSONException, handled below with nothing shown.
                    // For example, {"status":"0"} shows the no-record layout, while
                    // {"status":"1","data":[{"origin":"A"},{"origin":"B"}]} adds two rows.
                    String status = jo.getString("status");
                        if (status.equals("1")) {
                            JSONArray jsonarray = jo.getJSONArray("data");
                            // An empty "data" array still builds an adapter, with zero rows and no
                            // no-record layout.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jobject = jsonarray.getJSONObject(i);
                                String originname = jobject.getString("origin");
                                Student student =new Student(originname);
                                originArrayList.add(student);
                            }
                            // A new adapter is built after all rows are added, so the list appears
                            // in one step.
                            origindata= new originselect_adapter(trip_type,pasenger,myFragmentManager1,originArrayList);
                            listView.setAdapter(origindata);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result means no response or non-JSON text, as opposed to a
                // server-reported failure.
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * One-way variant: posts to Static_Class.originOneway with trip_type under the parameter name
     * "one_way", then builds rows exactly as Origintwoway does.
     */
    class OriginName extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            String su = null;
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // Here trip_type is always "one_way", since only that branch starts this task.
            nameValuePair.add(new BasicNameValuePair("one_way", trip_type));
            String re = restClient.getPost(Static_Class.originOneway, nameValuePair);
            Log.e("add card ", Static_Class.originOneway + re);

            if (re != null) {
                try {
                    // validates that the response is JSON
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
            // Closes the progress dialog before the result is examined, whatever it holds.
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    // Only the string "1" counts as success; any other status value shows the
                    // no-record layout.
                    if(status.equals("1")) {
                        JSONArray jsonarray = jo.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jobject = jsonarray.getJSONObject(i);
                            String originname = jobject.getString("origin");
                             Student student =new Student(originname);
                            System.out.println("originname"+originname);
                                originArrayList.add(student);
                              }

                            origindata= new originselect_adapter(trip_type,pasenger,myFragmentManager1,originArrayList);
                            listView.setAdapter(origindata);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
