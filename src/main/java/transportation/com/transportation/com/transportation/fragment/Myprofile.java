/*
 * Shows the signed-in user's name, email and phone number, read straight from the "login"
 * preferences with no network call. onCreateView inflates the layout, swallows the back key, looks
 * up the text views and fills three of them from the stored keys.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import transportation.com.transportation.R;

public class Myprofile extends Fragment {
    TextView profilename;
    TextView profileemailid;
    TextView profilecontact;
    TextView profilerewardpoint;
    TextView profilecvalue;
    TextView profilerpvalue;
    ImageView profileimageView;
    SharedPreferences sharedPreferences;
    public String success;
    public String profil_username,profil_address,profil_email,profil_mobilno;
    private ProgressDialog mProgressDialog;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.activity_myprofile,container,false);

        getActivity().setTitle("PROFILE");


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
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        profilename = (TextView)view.findViewById(R.id.profile_name);

        profileemailid = (TextView)view.findViewById(R.id.profile_email_address);

        profilecontact = (TextView)view.findViewById(R.id.profile_contactno);
        profilecvalue = (TextView)view.findViewById(R.id.profile_cnvalue);

        profilerewardpoint = (TextView)view.findViewById(R.id.profile_rewardpoint);
        profilerpvalue = (TextView)view.findViewById(R.id.profile_rpvalue);

        // Keys "emailaddress", "uname" and "phoneno" are read with null defaults; TextView.setText
        // treats null as empty text, so a missing key shows a blank field.
        profil_email = sharedPreferences.getString("emailaddress",null);
        profil_username = sharedPreferences.getString("uname",null);
        profil_mobilno = sharedPreferences.getString("phoneno",null);



        profilename.setText(profil_username);
        profileemailid.setText(profil_email);
        // The phone number is shown in profilecvalue.
        profilecvalue.setText(profil_mobilno);

        return view;
    }

}
