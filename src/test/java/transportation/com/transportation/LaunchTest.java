/*
 * Starts the app's launcher activity, checks that it shows both the login and register buttons,
 * and checks that tapping register starts Registration_Activity.
 */
package transportation.com.transportation;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transportation.com.transportation.com.mainclass.Registration_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTwoButtonsAndRegisterOpensRegistration() throws Exception {
        // The activity class comes from the component of the launch intent, so the test follows
        // whatever launcher Backend.launchIntent resolves.
        Intent launch = Backend.launchIntent(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Button login = splash.findViewById(R.id.splash_lgoin);
        Button register = splash.findViewById(R.id.splash_reg);
        assertNotNull(login);
        register.performClick();
        // Robolectric records the intent fired by the click, so its component names the next
        // screen without running it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Registration_Activity.class.getName(), next.getComponent().getClassName());
    }
}
