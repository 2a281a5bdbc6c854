package transportation.com.transportation.com.transportation.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/*
* SessionManager class is used for manage the login session and login type in the application
*
* */
public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "iliveproperties";

    // Shared Preferences keys
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_IS_ROLE = "isRole";


    // Constructor
    public SessionManager(Context context){
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the whole instance, and each setter commits right away.
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit() writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
        Log.d("", "User login session modified!");
    }

    public void setRole(String isRole) {
        editor.putString(KEY_IS_ROLE, isRole);
        editor.commit();
        Log.d("", "User login type modified!");
    }

    public boolean isLoggedIn(){
        // Returns false when the flag was never stored.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public String isRole(){
        // Returns the literal "role" when no role was ever stored.
        return pref.getString(KEY_IS_ROLE, "role");
    }

}
