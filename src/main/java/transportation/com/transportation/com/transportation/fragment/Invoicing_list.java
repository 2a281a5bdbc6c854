/*
 * Lists the user's bookings that can be invoiced and lets one be chosen to open the invoice
 * screen. onCreateView reads the stored email into a static field and starts Invoicelist_Async at
 * once. On status 1 the task builds a Student per "data" entry and shows them through
 * invoicing_DataAdapter; otherwise it hides the next button and shows the no-record panel.
 * Selection state lives in static fields of invoicing_DataAdapter. The next button accepts it only
 * when checking is 1, then clears it and copies the chosen bookid here before replacing this
 * screen with Generate_invoice. editAsynctask posts a booking edit built from static fields of
 * reservation_DataAdapter and Seat_origin_screen and, on success, replaces the screen with a new
 * Invoicing_list.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import transportation.com.transportation.com.transportation.adapter.invoicing_DataAdapter;
import transportation.com.transportation.com.transportation.adapter.reservation_DataAdapter;
import transportation.com.transportation.com.transportation.httpfunctions.Invoicelist_http_JSON_functions;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Invoicing_list extends Fragment {
    View view;
    RecyclerView listview;
    TextView historydate,historydatevalue;
    TextView historyname;
    TextView historyorigin,historyovalue;
    TextView historynoofpassenger,historynvalue;
    TextView historytime,historytimevalue;
    TextView historyamount,historyamountvalue;
    TextView historyseatno,historydestination,historyseatvalue;
    TextView historypassengervalue,historydvalue;
    LinearLayout linearLayout;
    Button siguente;

    /**
     * checkboxno holds a copy of the adapter's selection flag, taken at click time.
     */
    public int success,checkboxno,trip_id;
    public String passenger,email_id,value_flag;
    /**
     * Static, so bookid and emailaddress are shared by every instance and stay readable after this
     * fragment is replaced; bookid is set only by the next button.
     */
    public static String bookid,emailaddress;
    public String username;

    SharedPreferences sharedPreferences;
    private ProgressDialog mProgressDialog;
    public List<Student> Historylist;

    public Student st;

    FragmentManager myFragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.invoiceingdetatil,container,false);

        getActivity().setTitle("INFORMACION DE FACTURACION");


        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        // A new list per view, so rows from an earlier view are not added again to the new
        // adapter.
        Historylist = new ArrayList<Student>();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // swallow the back key so this screen cannot be left with it
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Null when the key was never stored; Invoicelist_Async sends it as is.
        emailaddress = sharedPreferences.getString("emailaddress",null);
        listview = (RecyclerView)view.findViewById(R.id.in_listview_departure);
        linearLayout = (LinearLayout)view.findViewById(R.id.no_record_invoicelist);
        listview.setHasFixedSize(true);
        siguente = (Button)view.findViewById(R.id.in_btn_dep_Sel);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        Log.d("oncreate","oncreate");
        // use a linear layout manager
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myFragmentManager = getFragmentManager();
        // Started without a connectivity check; a failed fetch leaves the response null and the
        // no-record path in onPostExecute runs.
        new Invoicelist_Async().execute();
        siguente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads a static flag kept by the adapter; 1 is the only value that lets the user
                // go on.
                checkboxno = invoicing_DataAdapter.checking;
                if(checkboxno==1)
                {
                    // Reset before leaving: the flag is static, so it would otherwise still read 1
                    // on the next visit and accept a click with no new selection.
                    invoicing_DataAdapter.checking = 0;
                    bookid = invoicing_DataAdapter.bookid;
                    // Generate_invoice reads the owner email from its arguments.
                    Bundle b = new Bundle();
                    b.putString("email_id", emailaddress);
                    Generate_invoice generate_invoice = new Generate_invoice();
                    generate_invoice.setArguments(b);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Added to the back stack, so popping it returns to this list.
                    fragmentTransaction.replace(R.id.frame_layout, generate_invoice).addToBackStack(null).commit();

                }else
                {
                    // Any other value, e.g. 0, only shows a toast and stays on this screen.
                    Toast.makeText(getActivity(),"por favor selecciona una opcion",Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }


     /**
      * Posts the edited booking and on success reloads this list; every field sent is read from
      * static state of other classes, which must be set before execute.
      */
     class editAsynctask extends AsyncTask<Void,Void,String>
     {
         @Override
         protected void onPreExecute() {
             super.onPreExecute();

         }

         @Override
         protected String doInBackground(Void... voids) {
             RestClient restClient = RestClient.getInstance(getActivity());
             List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
             nameValuePair.add(new BasicNameValuePair("booking_id", reservation_DataAdapter.e_bookingid));
             nameValuePair.add(new BasicNameValuePair("j_date",Seat_origin_screen.j_date));
             nameValuePair.add(new BasicNameValuePair("van_id", reservation_DataAdapter.e_vanid));
             nameValuePair.add(new BasicNameValuePair("trip_id", reservation_DataAdapter.e_tripid));
             nameValuePair.add(new BasicNameValuePair("seat_no", Seat_origin_screen.o_seatno));
             // getPost may return null, which is checked below.
             String re = restClient.getPost(Static_Class.edit_url, nameValuePair);

             JSONObject jobj = null;
             String su = null;
             System.out.print("reeee" + re);
             if (re != null) {
                 try {
                     // only hand the response on if it parses as JSON
                     jobj = new JSONObject(re);
                     su = re.toString();
                     Log.e("UserCreate ressponce", re.toString());
                 } catch (JSONException e) {
                     System.out.print(e);
                     e.printStackTrace();
                 }
             }
             // Null unless a body arrived and parsed as JSON.
             return su;

         }

         @Override
         protected void onPostExecute(final String result) {
             super.onPostExecute(result);
             Log.d("","OnPost Execute");
             if (result != null) {
                 System.out.println(result);
                 JSONObject jo = null;
                 try {
                     jo = new JSONObject(result);
                     // getString turns a numeric status into text, so both 1 and "1" match.
                     if (jo.getString("status").equals("1"))
                     {
                         // Only data equal to "1", ignoring case, reloads; with status "1" and any
                         // other data nothing happens.
                         if(jo.getString("data").equalsIgnoreCase("1"))
                         {
                             Bundle b = new Bundle();
                             b.putString("flag_value", "0");
                             // A fresh Invoicing_list replaces this one, so its onCreateView
                             // fetches the list again.
                             Invoicing_list active_reservations = new Invoicing_list();
                             active_reservations.setArguments(b); //Here we pass the value.
                             FragmentManager fragmentManager = getFragmentManager();
                             FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                             fragmentTransaction.replace(R.id.frame_layout, active_reservations).addToBackStack(null).commit();

                         }

                     }else {
                         // Any status other than "1" shows this toast.
                         Toast.makeText(getActivity(), "Introduzca la contraseña de usuario correcta", Toast.LENGTH_LONG).show();
                     }

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         }
     }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes would leave its dialog on the old window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Loads the invoiceable bookings; started once per onCreateView.
     */
    public class Invoicelist_Async extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("monal","in pre...........");
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(Void... voids) {
            JSONObject complete_data_object = null;
            String response = null;

            try {

                // Any exception here leaves response null, including a null result reaching
                // toString(). That is handled below like an empty result.
                complete_data_object = Invoicelist_http_JSON_functions.getJSONfromURL(Static_Class.invoicelist_url,emailaddress);
                Log.v("", " response..........."+complete_data_object);
                response = complete_data_object.toString();

            }
            catch(Exception e) {
                e.printStackTrace();
            }

            return response;

        }
        @Override
        protected void onPostExecute(String response) {
            try
            {
                // Dismissed first so the dialog goes away on every path below.
                mProgressDialog.dismiss();

                if(response != null) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // A missing or non-numeric status throws JSONException, which is only
                        // printed, leaving the button and an empty list on screen.
                        success = jsonObject.getInt("status");

                        if (success == 1) {
                            JSONArray student_data_array = jsonObject.getJSONArray("data");
                            Log.v("array is..", "" + student_data_array);

                            for (int i = 0; i < student_data_array.length(); i++) {

                                JSONObject jobject = student_data_array.getJSONObject(i);
                                // Eleven fields per row, from keys that partly differ from
                                // History's: j_type, j_date and b_id. The route is book_from and
                                // book_to joined by a hyphen, e.g. "A-B". A missing key ends the
                                // loop before the adapter is set.
                                st = new Student(jobject.getString("passenger"),jobject.getString("j_type"),jobject.getString("trip_type"),jobject.getString("j_date"),jobject.getString("book_from")+"-"+jobject.getString("book_to"),jobject.getString("book_id"),jobject.getString("total_fare"),jobject.getString("van_id"),jobject.getString("trip_id"),jobject.getString("b_id"),jobject.getString("seat_no"));
                                Historylist.add(st);
                            }
                            // The adapter gets this fragment's manager along with the full list.
                            invoicing_DataAdapter invoicing_dataAdapter = new invoicing_DataAdapter(Historylist, myFragmentManager);

                            listview.setAdapter(invoicing_dataAdapter);

                        } else {
                            // Hidden together with showing the panel, so nothing can be submitted
                            // when there are no rows.
                            siguente.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    siguente.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
