/*
 * Runs the final payment step of a seat booking: it reads the chosen trips, seats and fares from
 * static fields of earlier screens, shows the fares, and lists the user's saved cards. It sends a
 * booking request only when a card is selected and the terms box is checked. Five AsyncTask
 * classes post form fields through RestClient and act on a JSON reply with "status" and either
 * "msg" or "data": coupon check, booking, card list, card count and invoice check. State is shared
 * through fields of this fragment and through static fields of paymentCard_adapter and
 * Generate_invoice. A successful booking opens Confirmed_reservation with the booked legs.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import transportation.com.transportation.com.transportation.adapter.paymentCard_adapter;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class Payment_screen extends Fragment {
    /**
     * Fare labels; onCreateView appends the numeric fares to whatever text the layout already
     * gives them.
     */
    TextView originfare, destinationfare, t_fare;
    /**
     * totalfare is what the booking request sends as total_fare: o_totalfare alone for one_way,
     * o_totalfare + r_totalfare for two_way.
     */
    public int totalfare, o_totalfare, r_totalfare;
    /**
     * The o_* values describe the outbound leg and the r_* values the return leg. Seat strings are
     * kept without square brackets. old_seat and rold_seat hold the Seat_screen.st values that are
     * posted with the booking.
     */
    public String o_date, o_fare, o_seat, o_seatno, rold_seat, r_date, r_fare, r_seat, r_seatno, old_seat, trip_type;
    /**
     * Trip and van ids for the two legs. In a one_way trip the r_ ids are not assigned here and
     * are sent as they stand, 0 by default.
     */
    public int o_tripid, o_vanid, r_tripid, r_vanid;

    /**
     * One dialog field is shared by every task: each onPreExecute replaces it, and each
     * onPostExecute that uses it dismisses it.
     */
    private ProgressDialog mProgressDialog;
    Button btn_confirmed, canclebtn;
    public CheckBox payment_checkbox;
    public TextView payment_text;
    FragmentManager myFragmentManager;
    FragmentTransaction fragmentTransaction;
    SharedPreferences sharedPreferences;
    View view;
    String j_type;

    @Override
    public void onPause() {
        // Resetting the adapter's static selection flag means that after leaving this screen, the
        // confirm button again asks for a card until checking is set to 1 again.
        super.onPause();
        paymentCard_adapter.checking = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen and reads all booking inputs from other screens' static fields, so
        // those screens must have filled them before this fragment is shown. It also wires every
        // button and starts the card list download.
        view = inflater.inflate(R.layout.activity_payment_screen, container, false);

        getActivity().setTitle("Finaliza Tu Pago");

        // The list must exist before Card_Details runs, because its onPostExecute appends to it.
        // It is recreated on each onCreateView, so cards are not listed twice after the view is
        // rebuilt.
        studentArrayList = new ArrayList<Student>();
        originfare = (TextView) view.findViewById(R.id.originfare);
        destinationfare = (TextView) view.findViewById(R.id.deptinationfare);
        t_fare = (TextView) view.findViewById(R.id.paymattotalfare);



        invoice_checkbox = (CheckBox) view.findViewById(R.id.invoice_checkbox);
        coupanid = (EditText) view.findViewById(R.id.coupanid);
        buttonapply = (Button) view.findViewById(R.id.buttonapply);

        // Email and user name come from the "login" preferences and are null if no one has logged
        // in; null values are then posted as they are.
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        email_id = sharedPreferences.getString("emailaddress", null);
        username = sharedPreferences.getString("uname", null);

        // Copied once when the view is created, so later changes to these static fields do not
        // reach this fragment until the view is rebuilt.
        noofpasenger = Summary_screen.noofpasenger;
        status = "1";

        trip_id = Departure_Selection.seat_trip_id;
        van_id = Departure_Selection.seat_vanid;
        bookingdate = Departure_Selection.bookingdate;

        // These lists stay empty until a successful booking reply fills them. They are then passed
        // to Confirmed_reservation.
        origin1 = new ArrayList<String>();
        destination1 = new ArrayList<String>();
        date1 = new ArrayList<String>();
        deptime1 = new ArrayList<String>();
        trip_type1 = new ArrayList<String>();
        seatnumber1 = new ArrayList<String>();

        payment_checkbox = (CheckBox) view.findViewById(R.id.payment_checkbox);

        listview = (RecyclerView) view.findViewById(R.id.payment_listview_departure);
        payment_text = (TextView) view.findViewById(R.id.payment_text);

        payment_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whatever app handles ACTION_VIEW for a web address,
                // normally a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://booking.example/service/terms_condition"));
                startActivity(browserIntent);
            }
        });

        // Vertical list with a divider between rows; fixed size tells RecyclerView that item
        // changes do not resize the list itself.
        listview.setHasFixedSize(true);
        listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myFragmentManager1 = getFragmentManager();
        // Initial card number only; the confirm button replaces it with the card selected in the
        // adapter before booking.
        card_no = Dialog_paymentmethod.cardno;

        System.out.println("oncreaeviewoncreate");

        // Being offline only shows a toast; nothing is stopped, so the tasks below still start and
        // report request_failed if no reply comes back.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(getActivity(), "La conexión a Internet parece estar fuera de línea..",
                    Toast.LENGTH_LONG).show();
        }

        buttonapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the code at click time and sends it through coupan_code; coupanvalue is
                // set again in that task's onPostExecute from its reply.
                coupanvalue = coupanid.getText().toString();
                new coupan_code(coupanvalue).execute();
            }
        });

        System.out.println("flagvddfalue" +Generate_invoice.flagvalue);

        payment_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click on the checkbox first toggles it, then this dialog sets the final state:
                // ACEPTO checks it, NO ACEPTO clears it. setCancelable(false) forces one of the
                // two buttons, so the box never stays in the toggled state.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext(), R.style.AppCompatAlertDialogStyle);

                // set title
                alertDialogBuilder.setTitle("Términos y Condiciones");

                // set dialog message
                alertDialogBuilder
                        .setMessage("He leído y acepto los términos, condiciones y política de privacidad.")
                        .setCancelable(false)
                        .setPositiveButton("ACEPTO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                payment_checkbox.setChecked(true);
                            }
                        })
                        .setNegativeButton("NO ACEPTO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("cancle", "cancle");
                                payment_checkbox.setChecked(false);
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });


        invoice_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click that leaves the box checked asks the server. Unchecking makes no
                // request, and onResume may later override the box from
                // Generate_invoice.flagvalue.
                if(invoice_checkbox.isChecked())
                {
                    new Checkinvoice().execute();
                }
            }
        });

        //----------------one way trip  data get --------------

        trip_type = Seat_screen.trip_type;
        // Seat_screen.trip_type must be non-null here because equalsIgnoreCase is called on it.
        // Any value other than one_way or two_way matches neither branch, so no fare or leg data
        // is loaded.
        if (trip_type.equalsIgnoreCase("one_way")) {
            o_tripid = Seat_screen.seat_trip_id;
            o_vanid = Seat_screen.seat_vanid;
            o_seat = Seat_screen.r_seat;
            o_seatno = Seat_screen.r_seatno;

            // Removes square brackets from the seat strings, e.g. "[12, 13]" becomes "12, 13",
            // before they are posted.
            o_seat = o_seat.replaceAll("\\[", "").replaceAll("\\]", "");
            o_seatno = o_seatno.replaceAll("\\[", "").replaceAll("\\]", "");

            o_date = Seat_screen.j_date;
            o_fare = Seat_screen.seat_fear;
            o_totalfare = Seat_screen.totalfear;
            totalfare = o_totalfare;

            // One_way hides the second fare row and shows the outbound total as the overall total.
            originfare.setText(originfare.getText().toString() + o_totalfare);
            destinationfare.setVisibility(View.GONE);
            t_fare.setText(t_fare.getText().toString() + totalfare);

            rold_seat = Seat_screen.st;
            Log.d("sdfsdfsdfsfsf", o_seatno);
        }

        //----------------two way trip  data get --------------

        else if (trip_type.equalsIgnoreCase("two_way")) {

            o_tripid = Seat_origin_screen.seat_trip_id;
            o_vanid = Seat_origin_screen.seat_vanid;
            o_seat = Seat_origin_screen.o_seat;
            o_seatno = Seat_origin_screen.o_seatno;
            o_date = Seat_origin_screen.j_date;
            o_fare = Seat_origin_screen.seat_fear;
            o_totalfare = Seat_origin_screen.totalfear;

            r_tripid = Seat_screen.seat_trip_id;
            r_vanid = Seat_screen.seat_vanid;
            r_seat = Seat_screen.r_seat;
            r_seatno = Seat_screen.r_seatno;
            r_date = Seat_screen.j_date;

            o_seat = o_seat.replaceAll("\\[", "").replaceAll("\\]", "");
            o_seatno = o_seatno.replaceAll("\\[", "").replaceAll("\\]", "");
            r_seat = r_seat.replaceAll("\\[", "").replaceAll("\\]", "");
            r_seatno = r_seatno.replaceAll("\\[", "").replaceAll("\\]", "");

            r_fare = Seat_screen.seat_fear;
            r_totalfare = Seat_screen.totalfear;
            // Example: outbound 450 and return 500 give totalfare 950. The origin row shows 450,
            // the destination row 500 and the total row 950.
            totalfare = r_totalfare + o_totalfare;

            originfare.setText(originfare.getText().toString() + o_totalfare);
            destinationfare.setText(destinationfare.getText().toString() + r_totalfare);
            destinationfare.setVisibility(View.VISIBLE);
            t_fare.setText(t_fare.getText().toString() + totalfare);

            // old_seat is taken from Seat_screen and rold_seat from Seat_origin_screen. In one_way
            // only rold_seat is set, from Seat_screen.st.
            old_seat = Seat_screen.st;
            rold_seat = Seat_origin_screen.st;
            Log.d("orgin-dest", old_seat + "----------");
        }


        btn_confirmed = (Button) view.findViewById(R.id.payment_confi);
        canclebtn = (Button) view.findViewById(R.id.ret_summary_btn12);


        btn_confirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Sent as "1" or "0" in the invoice_check field of the booking request.
                if(invoice_checkbox.isChecked())
                {
                    invoicecheck = "1";
                }
                else
                {
                    invoicecheck = "0";
                }

                // A card is checked first and the terms second, so with neither done the user sees
                // only the card message. A value of 1 in the adapter's static flag means a card is
                // selected.
                if (paymentCard_adapter.checking == 1) {
                    if (payment_checkbox.isChecked()) {

                        // Copies the selected card's fields from the adapter's statics just before
                        // booking, so the request uses the card selected at click time.
                        card_type = paymentCard_adapter.checked_cardtype;
                        exp_date = paymentCard_adapter.checked_expdate;
                        card_no = paymentCard_adapter.checked_cardno;
                        cvv = paymentCard_adapter.checked_cvv;

                        new Bookinginfo().execute();
                    } else {
                        Toast.makeText(getActivity(), "Acepte términos.",
                                Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Por favor seleccione una tarjeta.",
                            Toast.LENGTH_LONG).show();
                }


            }
        });

        canclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's fragment manager, so popping returns to whatever transaction
                // put this screen on the back stack.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        add_cardno = (TextView) view.findViewById(R.id.add_cardno);

        add_cardno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts saved cards on the server before opening the add card screen; see
                // Getnoofcard for the limit.
                new Getnoofcard().execute();
            }
        });


        // The card list is downloaded on every onCreateView, so it is refreshed when returning
        // from the add card screen.
        new Card_Details().execute();

        return view;
    }


    /**
     * Checks a coupon code for the logged in email. On success it keeps the code for the booking
     * request and shows a lowered total.
     */
    class coupan_code extends AsyncTask<Void, Void, String> {
        String coupan;

        public coupan_code(String coupan) {
            this.coupan = coupan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("coupan_code", coupan));
            nameValuePair.add(new BasicNameValuePair("email", email_id));

            // The reply is passed on only if it parses as a JSON object; a null or unparsable
            // reply becomes null and leads to the request_failed toast.
            String re = restClient.getPost(Static_Class.coupancodeurl, nameValuePair);
            String responseString = null;
            Log.e("add card ", Static_Class.coupancodeurl + re);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    responseString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");

            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    String msg = jo.getString("msg");

                    // Status "1" keeps the coupon. Any other status shows the server message and
                    // clears it, so a failed check also wipes a code that was accepted earlier.
                    if (status.equals("1")) {
                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_SHORT).show();
                        coupanvalue = coupan;
                        // the discount is only shown; totalfare sent with the booking stays unchanged
                        if (trip_type.equalsIgnoreCase("one_way")) {
                            System.out.println("onewaytrip");
                            // Both trip types subtract the same 599 from the total. For example,
                            // totalfare 1000 shows "Total $ 401". Each success starts again from
                            // totalfare, so applying twice does not subtract twice.
                            int fare = totalfare - 599;
                            t_fare.setText("Total $ " + fare);
                        } else {
                            System.out.println("twowaytrip");
                            int fare = totalfare - 599;
                            t_fare.setText("Total $ " + fare);
                        }
                    } else {
                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_SHORT).show();
                        // An empty string, not null, is posted as coupan_code when no coupon was
                        // accepted.
                        coupanvalue = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    String nameofuser1;

    /**
     * Posts the whole booking (user, both legs, total, card, invoice flag, coupon) and, on
     * success, opens Confirmed_reservation with the legs the server returns.
     */
    class Bookinginfo extends AsyncTask<Void, Void, String> {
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
        protected String doInBackground(Void... voids) {

            System.out.println("invoicecheck"+coupanvalue);
            RestClient restClient = RestClient.getInstance(getActivity());
            // Every field is sent on both trip types; for one_way the r_* values are whatever this
            // fragment holds, by default 0 or null.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("username", username));
            nameValuePair.add(new BasicNameValuePair("email_id", email_id));
            nameValuePair.add(new BasicNameValuePair("passenger", noofpasenger));
            nameValuePair.add(new BasicNameValuePair("trip_id", Integer.toString(o_tripid)));
            nameValuePair.add(new BasicNameValuePair("van_id", Integer.toString(o_vanid)));
            nameValuePair.add(new BasicNameValuePair("seat", o_seat));
            nameValuePair.add(new BasicNameValuePair("seat_no", o_seatno));
            nameValuePair.add(new BasicNameValuePair("date", o_date));
            nameValuePair.add(new BasicNameValuePair("fare", o_fare));
            nameValuePair.add(new BasicNameValuePair("rtrip_id", Integer.toString(r_tripid)));
            nameValuePair.add(new BasicNameValuePair("rvan_id", Integer.toString(r_vanid)));
            nameValuePair.add(new BasicNameValuePair("rseat", r_seat));
            nameValuePair.add(new BasicNameValuePair("rseat_no", r_seatno));
            nameValuePair.add(new BasicNameValuePair("rdate", r_date));
            nameValuePair.add(new BasicNameValuePair("rfare", r_fare));
            nameValuePair.add(new BasicNameValuePair("total_fare", Integer.toString(totalfare)));
            // status and transaction_id are always sent as the fixed string "1".
            nameValuePair.add(new BasicNameValuePair("status", "1"));
            nameValuePair.add(new BasicNameValuePair("transaction_id", "1"));
            nameValuePair.add(new BasicNameValuePair("trip_type", trip_type));
            nameValuePair.add(new BasicNameValuePair("card_no", card_no));
            nameValuePair.add(new BasicNameValuePair("cvv", cvv));
            nameValuePair.add(new BasicNameValuePair("exp_date", exp_date));
            nameValuePair.add(new BasicNameValuePair("old_seat", rold_seat));
            nameValuePair.add(new BasicNameValuePair("rold_seat", old_seat));
            nameValuePair.add(new BasicNameValuePair("book_from", old_seat));
            nameValuePair.add(new BasicNameValuePair("book_to", old_seat));
            nameValuePair.add(new BasicNameValuePair("card_type", card_type));
            nameValuePair.add(new BasicNameValuePair("invoice_check", invoicecheck));
            nameValuePair.add(new BasicNameValuePair("coupan_code",coupanvalue));


            Log.d("dataa1111", username + "---" + email_id + "--" + noofpasenger + "--" + Integer.toString(o_tripid) + "---" + Integer.toString(o_vanid));
            Log.d("dataa222", o_seat + "---" + o_seatno + "--" + o_date + "--" + o_fare + "---" + Integer.toString(r_tripid) + "---" + Integer.toString(r_vanid));
            Log.d("dataa3333", r_seat + "---" + r_seatno + "--" + r_date + "--" + r_fare + "---" + Integer.toString(totalfare) + "---" + trip_type);
            Log.d("dataa4444", rold_seat + "---" + old_seat + "---" + card_type);
            // Blocking HTTP post, so it runs in doInBackground; the reply is kept only if it
            // parses as a JSON object.
            String re = restClient.getPost(Static_Class.Booking_url, nameValuePair);
            String responseString = null;

            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    responseString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());


                } catch (JSONException e) {
                    System.out.print(e);

                    e.printStackTrace();
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");
            // The dialog is dismissed before the result is checked, so it closes on success, on a
            // server error and on a failed request.
            mProgressDialog.dismiss();
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.getString("status");
                    String message = jo.getString("msg");
                    // On status "1" the card selection flag is cleared first, so returning to this
                    // screen needs a fresh card choice. A missing "data" array throws
                    // JSONException and ends in the request_failed toast.
                    if (success.equals("1")) {
                        paymentCard_adapter.checking = 0;
                        JSONArray jsonarray = jo.getJSONArray("data");
                        // Each element of "data" adds one entry to each list, so the lists stay in
                        // step by index. nameofuser1 and j_type keep the values of the last
                        // element; with an empty array they keep their earlier values.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);

                            origin1.add(c.getString("book_from"));
                            destination1.add(c.getString("book_to"));
                            date1.add(c.getString("date"));
                            deptime1.add(c.getString("dept_time"));
                            trip_type1.add(c.getString("j_type"));
                            seatnumber1.add(c.getString("seat_no"));
                            nameofuser1 = c.getString("username");
                            j_type = c.getString("j_type");
                            Log.d("origndnsfsd", origin1.get(i) + destination1.get(i) + origin1.size());
                        }

                        // The casts hold because the lists were created as ArrayLists in
                        // onCreateView. The extra keys ("date11", "deptime11", "seatno11",
                        // "number") are the names the next screen reads.
                        Intent ir = new Intent(getActivity(), Confirmed_reservation.class);
                        ir.putStringArrayListExtra("origin1", (ArrayList<String>) origin1);
                        ir.putStringArrayListExtra("destination1", (ArrayList<String>) destination1);
                        ir.putStringArrayListExtra("date11", (ArrayList<String>) date1);
                        ir.putStringArrayListExtra("deptime11", (ArrayList<String>) deptime1);
                        ir.putStringArrayListExtra("seatno11", (ArrayList<String>) seatnumber1);
                        ir.putExtra("nameofuser", nameofuser1);
                        ir.putExtra("number", j_type);
                        startActivity(ir);
                    } else {
                        // Any status other than "1" shows the server "msg" and stays on this
                        // screen.
                        Toast.makeText(getActivity(), message,
                                Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }


            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }


    TextView cardno_text;
    paymentCard_adapter addCardAdapter;
    RecyclerView listview;

    ArrayList<Student> studentArrayList;

    /**
     * Downloads the saved cards for the logged in email and shows them in the RecyclerView through
     * paymentCard_adapter.
     */
    class Card_Details extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("por favor espera..");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email_id", email_id));

            String re = restClient.getPost(Static_Class.CardDetail_url, nameValuePair);
            String responseString = null;
            Log.e("add card ", Static_Class.CardDetail_url);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    responseString = re.toString();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("", "OnPost Execute");
            mProgressDialog.dismiss();

            if (result != null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");

                    // Each element of "data" becomes one Student holding id, email_id, card_no,
                    // card_type, exp_date and cvv in that order. Any other status, or a null
                    // reply, shows no list and no toast.
                    if (status.equals("1")) {
                        JSONArray array = jo.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobject = array.getJSONObject(i);
                            Student student = new Student(jobject.getString("id"), jobject.getString("email_id"), jobject.getString("card_no"), jobject.getString("card_type"), jobject.getString("exp_date"), jobject.getString("cvv"));
                            studentArrayList.add(student);
                        }
                        // A new adapter is built over the shared list after every download; the
                        // fragment manager is passed along for the adapter to use.
                        addCardAdapter = new paymentCard_adapter(myFragmentManager1, studentArrayList);
                        listview.setAdapter(addCardAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts empty and is set from Dialog_paymentmethod in onCreateView, then from the selected
     * card when booking.
     */
    public String card_no = "";
    Button buttonapply;
    public CheckBox invoice_checkbox;
    public String email_address;
    /**
     * Default "0" until the confirm button sets it from the invoice checkbox.
     */
    public String invoicecheck = "0";


    /**
     * Asks the server how many cards the user has saved and opens the add card screen only while
     * fewer than three are stored.
     */
    class Getnoofcard extends AsyncTask<Void, Void, String> {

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
        protected String doInBackground(Void... voids) {

            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email_id", email_id));

            String re = restClient.getPost(Static_Class.get_total_card, nameValuePair);
            String responseString = null;
            Log.e("add card ", Static_Class.get_total_card);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    responseString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return responseString;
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
                    String status = jo.getString("status");
                    // "data" is parsed before status is checked, so a non-numeric value throws
                    // NumberFormatException, which the catch below handles without a toast.
                    String data = jo.getString("data");
                    int dataint = Integer.parseInt(data);

                    if (status.equals("1")) {
                        // The limit counts saved cards: with 3 or more the toast is shown. With 0,
                        // 1 or 2, for example 2, the add card screen opens.
                        if (dataint > 2) {
                            Toast.makeText(getActivity(), "Already three card added",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Dialog_paymentmethod gets the user name and email under the same
                            // keys used in the "login" preferences. It replaces this screen in
                            // frame_layout, and adding to the back stack lets back return here.
                            Dialog_paymentmethod fragment = new Dialog_paymentmethod();

                            Bundle bundle = new Bundle();
                            bundle.putString("uname", username);
                            bundle.putString("emailaddress", email_id);

                            fragment.setArguments(bundle);
                            myFragmentManager = getActivity().getSupportFragmentManager();
                            fragmentTransaction = myFragmentManager.beginTransaction();

                            fragmentTransaction.replace(R.id.frame_layout, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    public int van_id;
    public int trip_id;
    public String status;
    public String noofpasenger;
    public String username;
    public String user_name;
    public String email_id, bookingdate;
    public List<String> origin1;
    public List<String> destination1;
    public List<String> date1;
    public List<String> deptime1;
    public List<String> trip_type1;
    public List<String> seatnumber1;
    FragmentManager myFragmentManager1;
    public String seat_no, seat;
    public String booktripid;
    public String bookinfo_username, bookinfo_email_id, bookinfo_noofpassenger, bookinfo_totalfear, bookinfo_status;
    /**
     * Empty until a coupon check succeeds; posted with every booking as coupan_code.
     */
    public String coupanvalue = "";
    TextView add_cardno;
    EditText coupanid;
    public String card_type, exp_date, cvv;


    /**
     * Asks the server about the invoice details for this email when the invoice box is checked.
     * Status "0" opens Generate_invoice to collect them.
     */
    class Checkinvoice extends AsyncTask<Void, Void, String> {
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
        protected String doInBackground(Void... voids) {
            RestClient restClient = RestClient.getInstance(getActivity());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email", email_id));

            String re = restClient.getPost(Static_Class.checkinvoice, nameValuePair);
            String responseString = null;
            Log.e("add card ", Static_Class.checkinvoice + re);
            if (re != null) {
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    responseString = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return responseString;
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
                    String status1 = jo.getString("status");
                    // Any status other than "0" makes no change, and the checkbox stays checked.
                    if (status1.equals("0")) {

                        Bundle b = new Bundle();
                        Generate_invoice dFragment = new Generate_invoice();
                        b.putString("email_id",email_id);
                        dFragment.setArguments(b);
                        // Uses the fragment manager from getFragmentManager, unlike Getnoofcard,
                        // which uses the activity's support manager. Both replace frame_layout and
                        // add to the back stack.
                        myFragmentManager = getFragmentManager();
                        myFragmentManager.beginTransaction().replace(R.id.frame_layout, dFragment).addToBackStack(null)
                                .commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onresumeonresume");
        // Runs after onCreateView and again when this screen returns from the back stack. It syncs
        // the invoice box with Generate_invoice.flagvalue: 0 clears it, 1 checks it, and any other
        // value leaves it as the user set it.
        if(Generate_invoice.flagvalue==0)
        {
            invoice_checkbox.setChecked(false);
        }
        else if(Generate_invoice.flagvalue==1)
        {
            invoice_checkbox.setChecked(true);
        }
    }


}
