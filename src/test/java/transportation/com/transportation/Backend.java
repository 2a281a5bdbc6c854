package transportation.com.transportation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import backend.BackendServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.com.mainclass.RestClient;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend stand-in, started once per JVM, and waiting for the app's AsyncTasks. */
public final class Backend {
    private Backend() {
    }

    /** Starts the stand-in on a free port and points the app at it, before Static_Class loads. */
    public static synchronized void start() {
        if (System.getProperty("transportation.connection") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("transportation.connection", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on their real pool). */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the day's cell on the calendar, paging to its month first. */
    public static void pickDay(MaterialCalendarView calendar, LocalDate day) throws ReflectiveOperationException {
        int target = day.getYear() * 12 + day.getMonthValue() - 1;
        while (calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth() != target) {
            if (calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth() < target) {
                calendar.goToNext();
            } else {
                calendar.goToPrevious();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        CalendarDay wanted = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        for (View cell : cells(calendar, new ArrayList<View>())) {
            Method date = cell.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (cell.getVisibility() == View.VISIBLE && wanted.equals(date.invoke(cell))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static List<View> cells(View view, List<View> found) {
        if (view.getClass().getSimpleName().equals("DayView")) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A direct POST to the stand-in (preconditions and checks on the server's state); returns the reply. */
    public static String post(String service, String... fields) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return RestClient.getInstance(null).getPost(System.getProperty("transportation.connection") + "service/" + service, params);
    }

    /** The launcher activity's intent, as the manifest names it. */
    public static Intent launchIntent(android.content.Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
