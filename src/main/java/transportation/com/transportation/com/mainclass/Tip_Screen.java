/*
 * Screen with a single continue button that opens MainActivity. The back button is replaced by a
 * log call, so back does nothing here.
 */
package transportation.com.transportation.com.mainclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import transportation.com.transportation.R;

public class Tip_Screen extends Activity  {
 Button btn_tipcontinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_screen);
        btn_tipcontinue=(Button)findViewById(R.id.btn_continue);
        btn_tipcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tip_Screen is not finished, so back from MainActivity returns to this screen.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * super is not called, so the system's back handling never runs and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        Log.d("onbackpressed","onbackpressed");
    }
}
