/*
 * Entry screen offering two buttons. One starts Login_activity and the other starts
 * Registration_Activity. The splash screen is not finished, so back from either screen returns
 * here.
 */
package transportation.com.transportation.com.mainclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import transportation.com.transportation.R;

public class SplashActivitiy extends Activity {

    public Button Login, register;
    private Animation animationUP, animationFalling;
    private Typeface rok_well;
    private TextView appTitle;
    private ImageView logo;
    private Handler handler;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        Login=(Button)findViewById(R.id.splash_lgoin);
        register=(Button)findViewById(R.id.splash_reg);

        // Every press starts a new Login_activity instance. Repeated presses after coming back
        // stack further instances on top of this screen.
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ir = new Intent(getApplicationContext(),Login_activity.class);
                startActivity(ir);
            }
        });

        // Registration follows the same pattern, leaving this screen below it on the back stack.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ir = new Intent(getApplicationContext(),Registration_Activity.class);
                startActivity(ir);
            }
        });


    }
}
