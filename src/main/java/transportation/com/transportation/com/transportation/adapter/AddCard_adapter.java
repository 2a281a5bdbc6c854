/*
 * Lists the user's saved payment cards in a RecyclerView and lets each row be deleted or opened
 * for editing. Both actions write the row's card id and email into public static fields. Each then
 * starts a task that copies those values at construction and posts them to the server through
 * RestClient. A confirmed delete posts to the delete URL and, on success, replaces the
 * frame_layout content with a fresh AddCard screen. An edit posts to the details URL, stores the
 * returned card fields in the same statics and opens Payment_methods with flag "1".
 */
package transportation.com.transportation.com.transportation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import transportation.com.transportation.R;
import transportation.com.transportation.com.mainclass.RestClient;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.fragment.AddCard;
import transportation.com.transportation.com.transportation.fragment.Payment_methods;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

public class AddCard_adapter   extends RecyclerView.Adapter<AddCard_adapter.ViewHolder>{
    /**
     * Held by reference, so the caller, getStudentist and the rows all work on the same list that
     * getItemCount measures.
     */
    private ArrayList<Student> studentArrayList;
    /**
     * These are static and public, so they are shared by every adapter instance and stay readable
     * from other classes after this fragment is replaced. Each task copies the selected card from
     * here when it is created, so a later tap on another row does not change it.
     */
    public static String cardid,email_addrss,card_type,card_username,card_number,card_month,card_cvv,card_year;
    /**
     * card_date holds the raw expiry string from the last edit reply. image is the card type of
     * the most recently bound row and is read only inside onBindViewHolder.
     */
    public String card_date,image;
    /**
     * Both tasks use it to swap the screen in R.id.frame_layout once a successful reply comes
     * back.
     */
    FragmentManager fragmentManager;
    private Context context;

    public AddCard_adapter(FragmentManager fragmentManager,ArrayList<Student> studentArrayList) {
        this.studentArrayList = studentArrayList;
        this.fragmentManager =fragmentManager;

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("datedssdf","lldllfd");
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_text_new, null);
        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddCard_adapter.ViewHolder viewHolder, final int position) {


        viewHolder.number_card.setText(studentArrayList.get(position).getCard_no());
        // The card type must be non-null, and matching is exact and case-sensitive. "Visa",
        // "Mastercard" and "Americanexpress" get their icons; any other value leaves whatever
        // image rd_btn already showed from the layout or an earlier row.
        image=studentArrayList.get(position).getCard_type();
        if (image.equals("Visa")) {
            viewHolder.rd_btn.setImageResource(R.drawable.viza);

        } else if (image.equals("Mastercard")) {

            viewHolder.rd_btn.setImageResource(R.drawable.master_card_icon);
        }else if (image.equals("Americanexpress")) {

            viewHolder.rd_btn.setImageResource(R.drawable.amex);

        }



        viewHolder.card_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are you sure you want to Delete card")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {

                                        // The card id and email are stored in the statics only
                                        // after the user confirms, and before Deletecard is
                                        // created, because it copies them from there. position is
                                        // the value captured when the row was bound.
                                        cardid = studentArrayList.get(position).getCard_id();
                                        email_addrss = studentArrayList.get(position).getEmail_idss();
                                        Log.d("vaklfskjfs", cardid + email_addrss);
                                        new Deletecard(v.getRootView().getContext()).execute();


                                    }


                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {}
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();


            }
        });
        viewHolder.card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statics must be set before the task is created, since edit_card_details
                // copies them then.
                cardid = studentArrayList.get(position).getCard_id();
                email_addrss = studentArrayList.get(position).getEmail_idss();
                new edit_card_details(v.getRootView().getContext()).execute();

            }
        });


    }

    @Override
    public int getItemCount() {
        return studentArrayList.size();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Student> getStudentist() {
        return studentArrayList;
    }

    /**
     * Caches one row's card-number text and its brand, delete and edit icons, so onBindViewHolder
     * can refill them without repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number_card;
        ImageView rd_btn,card_cancle,card_edit;



        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            number_card = (TextView) itemLayoutView.findViewById(R.id.number_card);
            rd_btn = (ImageView) itemLayoutView.findViewById(R.id.rd_btn);
            card_cancle = (ImageView) itemLayoutView.findViewById(R.id.card_cancle);
            card_edit = (ImageView) itemLayoutView.findViewById(R.id.card_edit);


        }



    }
    /**
     * Loads one card's full details for editing. id and email are read from the statics when the
     * task object is constructed on the UI thread.
     */
    class edit_card_details extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private String id = cardid, email = email_addrss;

        public edit_card_details(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("preexecute", "preexecute");

        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("doinbackground", id + "--" + email);
            RestClient restClient = RestClient.getInstance(mContext);
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("email_id", email));
            nameValuePair.add(new BasicNameValuePair("id", id));

            // A reply becomes su only when it parses as a JSON object. A null reply or malformed
            // text both return null, and onPostExecute then does nothing.
            String re = restClient.getPost(Static_Class.edit_details_url, nameValuePair);
            String su = null;
            System.out.print("reeee card details");
            if (re != null) {
                try {
                    JSONObject jo = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", "card details received");
                } catch (JSONException e) {
                    System.out.print(e);
                    e.printStackTrace();
                }
            }

            return su;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("onpost", "OnPost Execute");

            if (s != null) {
                System.out.println("card details received");
                try {
                    JSONObject jo = new JSONObject(s);
                    String success = jo.getString("status");
                    Log.d("success", success);
                    // Only the exact status "1" continues. Any other status shows the not-found
                    // toast, while a missing status throws JSONException and shows nothing.
                    if (success.equals("1")) {
                        JSONObject jo1=jo.getJSONObject("data");
                            card_number=jo1.getString("card_no");
                            card_type=jo1.getString("card_type");
                            card_date=jo1.getString("exp_date");
                            // exp_date must be at least six characters, with the month in the
                            // first two and the year in the next four. For example, "072026" gives
                            // card_month "07" and card_year "2026".
                            card_month=card_date.substring(0,2);
                            card_year=card_date.substring(2,6);
                            card_cvv=jo1.getString("cvv");
                            card_username=jo1.getString("name");
                            // Payment_methods saves the edit under the card that was loaded.
                            cardid = id;
                            email_addrss = email;
                        // Payment_methods receives flag "1" after the statics above are filled.
                        // addToBackStack lets Back return to this card list.
                        Payment_methods payment_methods=new Payment_methods();
                        Bundle b=new Bundle();
                        b.putString("flag","1");
                        payment_methods.setArguments(b);
                        fragmentManager.beginTransaction().replace(R.id.frame_layout, payment_methods).addToBackStack(null).commit();

                        }else{

                            Toast.makeText(mContext, "NoRecordfound", Toast.LENGTH_LONG).show();
                        }

                } catch(JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }



    /**
     * Deletes one card on the server. Like edit_card_details, it captures cardid and email_addrss
     * at construction and sends them under the same keys.
     */
    class Deletecard extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private String id = cardid, email = email_addrss;

        public Deletecard(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("preexecute", "preexecute");

        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("doinbackground", id + "--" + email);
            RestClient restClient = RestClient.getInstance(mContext);
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("id", id));
            nameValuePair.add(new BasicNameValuePair("email_id", email));
            String re = restClient.getPost(Static_Class.delete_cart_url, nameValuePair);
            String su = null;
            System.out.print("reeee" + re);
            if (re != null) {
                try {
                    JSONObject jo = new JSONObject(re);
                    su = re.toString();
                    Log.e("UserCreate ressponce", re.toString());
                } catch (JSONException e) {
                    System.out.print(e);
                    e.printStackTrace();
                }
            }

            return su;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("onpost", "OnPost Execute");

            if (s != null) {
                System.out.println(s);
                try {
                    JSONObject jo = new JSONObject(s);
                    String success = jo.getString("status");
                    Log.d("success", success);
                    // Two checks decide the outcome. Status "1" with data "1" reloads the list by
                    // putting a new AddCard in frame_layout. Status "1" with other data shows the
                    // toast, and any other status leaves the screen unchanged without a message.
                    if (success.equals("1")) {
                        String successid=jo.getString("data");
                        if (successid.equalsIgnoreCase("1")) {

                            FragmentTransaction transat = fragmentManager.beginTransaction();
                            transat.replace(R.id.frame_layout, new AddCard()).addToBackStack(null).commit();

                        }else{
                            Toast.makeText(mContext, "Sorry you can cancel your ticket before 72 hours ago", Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    }
