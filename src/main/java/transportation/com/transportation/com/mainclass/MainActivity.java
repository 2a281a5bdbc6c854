/*
 * Main screen shown after login, with a navigation drawer beside a content frame. On creation it
 * reads the stored user name from the "login" preferences, shows it in capitals in the drawer
 * header, and loads Mode_selection into the frame. Each drawer item replaces the frame's contents
 * with a fresh fragment through the shared fragment manager. The logout item first asks for
 * confirmation. Only the "SI" answer clears the session login flag, opens Login_activity, finishes
 * this activity and logs out of Facebook. A drawer toggle links the toolbar's menu icon to the
 * drawer.
 */
package transportation.com.transportation.com.mainclass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.fragment.Active_reservations;
import transportation.com.transportation.com.transportation.fragment.AddCard;
import transportation.com.transportation.com.transportation.fragment.Generate_invoice12;
import transportation.com.transportation.com.transportation.fragment.History;
import transportation.com.transportation.com.transportation.fragment.Mode_selection;
import transportation.com.transportation.com.transportation.fragment.Myprofile;
import transportation.com.transportation.com.transportation.others.SessionManager;

public class MainActivity extends AppCompatActivity {
    NavigationView myNavigationView;
    View customView;
    FragmentManager myFragmentManager;
    /**
     * Used only for the first fragment load. Each drawer choice begins its own transaction,
     * because a transaction that has been committed cannot be committed again.
     */
    FragmentTransaction myFragmentTransaction;
    SharedPreferences sharedPreferences;
    String uname;
    TextView Loginclick;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        /*****************************getting login value from shared preferences************************/

        sharedPreferences = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Empty when nothing was stored under "uname" in the "login" preferences.
        uname = sharedPreferences.getString("uname", "");

        // Mode_selection is the starting content of the frame and is also what the home item
        // brings back.
        myFragmentManager = getSupportFragmentManager();
        myFragmentTransaction = myFragmentManager.beginTransaction();
        myFragmentTransaction.replace(R.id.frame_layout, new Mode_selection()).commit();
        // The session is only used by the logout confirmation, so it just has to exist before the
        // drawer listener can fire.
        session = new SessionManager(MainActivity.this);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);


        // Index 0 is the first header view of the NavigationView layout, which holds the name
        // label.
        View headerLayout = navigationView.getHeaderView(0);
         TextView txtLogin  = (TextView)headerLayout.findViewById(R.id.header_txt);
         // With no stored name, uname is "" and the header label is left blank.
         txtLogin.setText(uname.toUpperCase());



        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes before the item is handled, so it also closes for logout,
                // while the confirmation dialog is still open.
                drawer.closeDrawers();


                if (menuItem.getItemId() == R.id.home) {

                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new Mode_selection()).commit();
                } else if (menuItem.getItemId() == R.id.profile) {

                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new Myprofile()).commit();

                } else if (menuItem.getItemId() == R.id.history) {

                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new History()).commit();

                } else if (menuItem.getItemId() == R.id.active_reservations) {

                    // Active_reservations receives the string "0" under the key "flag_value" as a
                    // fragment argument, which it can read through getArguments().
                    Bundle b = new Bundle();
                    b.putString("flag_value", "0");
                    Active_reservations active_reservations = new Active_reservations();
                    active_reservations.setArguments(b);
                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, active_reservations).commit();

                } else if (menuItem.getItemId() == R.id.payment_method) {

                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new AddCard()).commit();

                } else if (menuItem.getItemId() == R.id.info) {

                    FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new Generate_invoice12()).commit();

                } else if (menuItem.getItemId() == R.id.logout) {
                    // Logout does nothing until the user answers the dialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                    alertDialogBuilder.setMessage("Confirmar ¿Estás seguro de querer salir ?");

                    alertDialogBuilder.setPositiveButton("SI",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order matters. The login flag is cleared before
                                    // Login_activity starts, and finish() takes this screen off
                                    // the back stack so back cannot return to it. The Facebook SDK
                                    // is initialised before LoginManager is used, because
                                    // LoginManager needs it.
                                    session.setLogin(false);
                                    Intent i = new Intent(MainActivity.this, Login_activity.class);
                                    startActivity(i);
                                    finish();
                                    dialog.cancel();
                                    FacebookSdk.sdkInitialize(getApplicationContext());
                                    LoginManager.getInstance().logOut();


                                }
                            });
                    // "NO" only closes the dialog. The drawer is already shut and the current
                    // fragment stays as it was.
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                // Returning false leaves the tapped item unmarked as the selected item in the
                // drawer.
                return false;
            }
        });

        // The same string resource serves as both the open and the close description of the
        // toggle.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.setDrawerListener(mDrawerToggle);
        // syncState makes the toolbar icon match whether the drawer is open or closed at this
        // point.
        mDrawerToggle.syncState();


    }



}
