/*
 * Robolectric tests that drive the account screens against the Backend started in setUp. They
 * cover registration, OTP check and resend, login, the navigation drawer, the profile and logout.
 * Every AsyncTask is held by a paused executor until runTasks drains it together with the main
 * looper. That lets a test prove a click queued no request. System.out is mirrored into a buffer,
 * and otp() and count() read codes printed as "OTP for EMAIL: dddd" from it. newUser and
 * loggedInMain prepare users and preferences directly, skipping the screens.
 */
package transportation.com.transportation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import transportation.com.transportation.com.mainclass.Login_activity;
import transportation.com.transportation.com.mainclass.MainActivity;
import transportation.com.transportation.com.mainclass.Otpverify;
import transportation.com.transportation.com.mainclass.Registration_Activity;
import transportation.com.transportation.com.mainclass.SplashActivitiy;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.transportation.fragment.Active_reservations;
import transportation.com.transportation.com.transportation.fragment.AddCard;
import transportation.com.transportation.com.transportation.fragment.Generate_invoice12;
import transportation.com.transportation.com.transportation.fragment.History;
import transportation.com.transportation.com.transportation.fragment.Mode_selection;
import transportation.com.transportation.com.transportation.fragment.Myprofile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: register, verify and resend the OTP, log in, drawer, profile, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The phone every user is stored with. The registration test expects a typed 5512345678 to
     * arrive at Otpverify with this +52 prefix.
     */
    private static final String PHONE = "+525512345678";
    /**
     * Holds each AsyncTask until runTasks calls runAll. hasQueuedTasks shows whether a click
     * started a request.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    /**
     * Everything printed during one test. JUnit creates a new instance per test, so each test
     * starts with an empty buffer.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;
    private Context app;

    @Before
    public void setUp() {
        Backend.start();
        // From here on, execute() on any AsyncTask only queues it in tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        out = System.out;
        // Tees each byte to the buffer and to the real stream, so output stays visible while otp()
        // can search it. Both write overloads are overridden so bulk writes also reach both.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                out.write(b, off, len);
            }
        }, true));
        app = RuntimeEnvironment.getApplication();
        // The field is static and could keep a login from an earlier test.
        Login_activity.emailaddress = null;
    }

    @After
    public void tearDown() {
        // Restores the real stream so later tests don't write into this test's buffer.
        System.setOut(out);
    }

    @Test
    public void registerOpensOtpverifyWithEmailAndPrefixedMobile() {
        String email = newEmail();
        Registration_Activity reg = Robolectric.buildActivity(Registration_Activity.class).setup().get();
        fillRegistration(reg, "Ana Ruiz", "5512345678", "clave1", "clave1", email);
        reg.findViewById(R.id.btn_sinup).performClick();
        runTasks();

        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(Otpverify.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra("emailid"));
        assertEquals(PHONE, next.getStringExtra("mobileno"));
        // otp() returns null when no code was printed for this email, and the matches call would
        // then throw.
        assertTrue(otp(email).matches("\\d{4}"));
    }

    @Test
    public void registerLocalChecksStopAtFirstBadFieldInOrder() {
        Registration_Activity reg = Robolectric.buildActivity(Registration_Activity.class).setup().get();
        // Each row fills the five fields and names the error expected next. Every row fixes the
        // field the previous row failed on, so the rows test the order of the checks, ending with
        // a malformed email.
        String[][] steps = {
                {"", "", "", "", "", "Please Enter Name"},
                {"Ana", "", "", "", "", "Please Enter Mobile Number"},
                {"Ana", "5512345678", "", "", "", "Please Enter Password"},
                {"Ana", "5512345678", "clave1", "clave2", "", "Password and confirm password does not match"},
                {"Ana", "5512345678", "clave1", "clave1", "", "Please Enter Email Address"},
                {"Ana", "5512345678", "clave1", "clave1", "ana@correo", "Please Enter Valid Email Address"},
        };
        // ids[i] is the field that should carry row i's error. The email field appears twice, for
        // the empty and the malformed case.
        int[] ids = {R.id.reg_name, R.id.reg_mobileno, R.id.res_password, R.id.res_confirmpassword,
                R.id.reg_email, R.id.reg_email};
        for (int i = 0; i < steps.length; i++) {
            String[] s = steps[i];
            fillRegistration(reg, s[0], s[1], s[2], s[3], s[4]);
            reg.findViewById(R.id.btn_sinup).performClick();
            assertEquals(s[5], String.valueOf(((EditText) reg.findViewById(ids[i])).getError()));
        }
        // No request was queued and no screen opened, so every refusal happened locally.
        assertFalse(tasks.hasQueuedTasks());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registerKnownEmailShowsServerMsg() {
        String email = newUser(false);
        Registration_Activity reg = Robolectric.buildActivity(Registration_Activity.class).setup().get();
        fillRegistration(reg, "Otra", "5587654321", "clave2", "clave2", email);
        reg.findViewById(R.id.btn_sinup).performClick();
        runTasks();

        assertEquals("Este correo ya está registrado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());

        String url = Static_Class.Register_url;
        Static_Class.Register_url = "http://127.0.0.1:1/service/register";
        try {
            fillRegistration(reg, "Otra", "5587654321", "clave2", "clave2", newEmail());
            reg.findViewById(R.id.btn_sinup).performClick();
            runTasks();
        } finally {
            Static_Class.Register_url = url;
        }
        // After a failed request the progress dialog must be closed and the request_failed text
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void verifyPrintedOtpOpensLogin() {
        String email = newUser(false);
        ActivityController<Otpverify> screen = Robolectric.buildActivity(Otpverify.class,
                new Intent(app, Otpverify.class).putExtra("emailid", email).putExtra("mobileno", PHONE)).setup();
        // A pause and resume before typing must not start any activity on its own.
        Otpverify otp = screen.pause().resume().get();  // e.g. the user looks at the SMS
        assertNull(shadowOf(otp).getNextStartedActivity());
        typeOtp(otp, otp(email));
        runTasks();
        screen.pause();  // Login comes over the OTP screen

        assertEquals(Login_activity.class.getName(),
                shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here means Login was started
        // exactly once.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void verifyRefusesEmptyBoxesAndWrongCode() {
        String email = newUser(false);
        Otpverify otp = otpScreen(email);
        // Four spaces: typeOtp trims each to an empty box, and the screen refuses with a toast
        // before queuing anything.
        typeOtp(otp, "    ");
        assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(tasks.hasQueuedTasks());

        // Any four digits other than the real code. The choice between 1111 and 2222 guarantees
        // the typed code is wrong even if the real one is 1111.
        typeOtp(otp, otp(email).equals("1111") ? "2222" : "1111");
        runTasks();
        assertEquals("Código incorrecto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resendPrintsNewOtpAndShowsMsg() {
        String email = newUser(false);
        Otpverify otp = otpScreen(email);
        otp.findViewById(R.id.otpresnd).performClick();
        runTasks();

        assertEquals("Te enviamos un nuevo código por SMS", ShadowToast.getTextOfLatestToast());
        // Two printed codes for this email: one from newUser's registration and one from the
        // resend.
        assertEquals(2, count("OTP for " + email + ": "));
        // The newest printed code is the one accepted. This is checked by posting it straight to
        // verify_otp.
        assertEquals("1", field(Backend.post("verify_otp", "email", email, "phone", PHONE, "otp", otp(email)), "status"));
    }

    @Test
    public void loginFromSplashStoresSessionAndOpensMain() {
        String email = newUser(true);
        Activity splash = Robolectric.buildActivity(SplashActivitiy.class).setup().get();
        // Login is built from the intent Splash actually started, so the test follows the real
        // navigation.
        splash.findViewById(R.id.splash_lgoin).performClick();
        Login_activity login = Robolectric.buildActivity(Login_activity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        logIn(login, email, "clave1");

        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(email, Login_activity.emailaddress);
        assertEquals("Ana Ruiz", prefs().getString("uname", null));
        assertEquals(email, prefs().getString("emailaddress", null));
        assertEquals(PHONE, prefs().getString("phoneno", null));
    }

    @Test
    public void loginWrongPasswordOrUnverifiedShowsMsg() {
        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        logIn(login, newUser(true), "otra");
        assertEquals("Correo o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        logIn(login, newUser(false), "clave1");
        assertEquals("Cuenta sin verificar: ingresa el código que te enviamos por SMS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither failed attempt wrote to the login preferences.
        assertNull(prefs().getString("uname", null));
    }

    @Test
    public void drawerHeaderUpperCasesNameAndItemsOpenTheirScreens() {
        // Built before any name is stored, so the header must show an empty string.
        MainActivity blank = Robolectric.buildActivity(MainActivity.class).setup().get();  // no name stored
        assertEquals("", ((TextView) ((NavigationView) blank.findViewById(R.id.navigation_view))
                .getHeaderView(0).findViewById(R.id.header_txt)).getText().toString());
        MainActivity main = loggedInMain();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        assertEquals("ANA RUIZ", ((TextView) nav.getHeaderView(0).findViewById(R.id.header_txt)).getText().toString());
        assertTrue(screen(main) instanceof Mode_selection);

        // Each drawer title paired with the fragment class it must put in frame_layout. Inicio
        // comes last to check the return to the start screen.
        Object[][] items = {{"Mi perfil", Myprofile.class}, {"Historial", History.class},
                {"Reservaciones activas", Active_reservations.class}, {"Mis tarjetas", AddCard.class},
                {"Datos de facturación", Generate_invoice12.class}, {"Inicio", Mode_selection.class}};
        for (Object[] item : items) {
            tapDrawerItem(main, (String) item[0]);
            assertEquals(item[1], screen(main).getClass());
        }
    }

    @Test
    public void profileShowsNameEmailAndPhoneFromPreferences() {
        MainActivity main = loggedInMain();
        tapDrawerItem(main, "Mi perfil");
        View profile = screen(main).getView();

        assertEquals("Ana Ruiz", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("ana@correo.com", ((TextView) profile.findViewById(R.id.profile_email_address)).getText().toString());
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.profile_cnvalue)).getText().toString());
    }

    @Test
    public void logoutSiEndsSessionOpensLoginAndFinishes() {
        MainActivity main = loggedInMain();
        // Sets the flag logout must clear. The check below reads it with default true, so it
        // passes only if the key holds false.
        app.getSharedPreferences("iliveproperties", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).commit();
        tapDrawerItem(main, "Cerrar sesión");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(app.getSharedPreferences("iliveproperties", Context.MODE_PRIVATE).getBoolean("isLoggedIn", true));
        assertEquals(Login_activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void logoutNoOnlyClosesDialog() {
        MainActivity main = loggedInMain();
        tapDrawerItem(main, "Cerrar sesión");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private void runTasks() {
        // Alternates idling the main looper and running queued tasks until a pass runs none, since
        // a result handler may start another task. The final idle delivers results posted by the
        // last pass.
        do {
            shadowOf(getMainLooper()).idle();
        } while (tasks.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    private static void fillRegistration(Activity reg, String name, String mobile, String pass, String confirm, String email) {
        ((EditText) reg.findViewById(R.id.reg_name)).setText(name);
        ((EditText) reg.findViewById(R.id.reg_mobileno)).setText(mobile);
        ((EditText) reg.findViewById(R.id.res_password)).setText(pass);
        ((EditText) reg.findViewById(R.id.res_confirmpassword)).setText(confirm);
        ((EditText) reg.findViewById(R.id.reg_email)).setText(email);
    }

    private Otpverify otpScreen(String email) {
        Intent intent = new Intent(app, Otpverify.class).putExtra("emailid", email).putExtra("mobileno", PHONE);
        return Robolectric.buildActivity(Otpverify.class, intent).setup().get();
    }

    private void typeOtp(Activity otp, String code) {
        // One character of code per box, trimmed, so a space leaves that box empty.
        int[] boxes = {R.id.edit_text1, R.id.edit_text2, R.id.edit_text3, R.id.edit_text4};
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1).trim());
        }
        otp.findViewById(R.id.btnverify).performClick();
    }

    private void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        runTasks();
    }

    private MainActivity loggedInMain() {
        // The same keys a successful login stores, plus the static email, so MainActivity opens as
        // a logged-in user without any request.
        prefs().edit().putString("uname", "Ana Ruiz").putString("emailaddress", "ana@correo.com")
                .putString("phoneno", PHONE).commit();
        Login_activity.emailaddress = "ana@correo.com";
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tapDrawerItem(MainActivity main, String title) {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
        View view = find(main.findViewById(R.id.navigation_view), title);
        // The title's TextView may not handle clicks itself, so the loop climbs to the first
        // ancestor that has a listener. A title missing from the drawer makes find return null,
        // and this line then throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
        // Commits the fragment change the tap started, so screen() returns the new fragment at
        // once.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Depth-first search for the first TextView whose text equals the title exactly; returns null
     * when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.support.v4.app.Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static String newEmail() {
        // nanoTime keeps the generated addresses distinct, so a new registration is not refused as
        // a known email.
        return "ana" + System.nanoTime() + "@correo.com";
    }

    /** A user registered on the stand-in by direct POSTs, verified or not; password clave1. */
    private String newUser(boolean verified) {
        String email = newEmail();
        // Registers with password clave1, which the login tests type. Verification reuses the code
        // just printed for this email.
        Backend.post("register", "username", "Ana Ruiz", "password", "clave1", "email_address", email, "phone_no", PHONE, "type", "reg");
        if (verified) {
            Backend.post("verify_otp", "email", email, "phone", PHONE, "otp", otp(email));
        }
        return email;
    }

    private static String field(String json, String name) {
        try {
            return new org.json.JSONObject(json).getString(name);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The last OTP the stand-in printed for this email. */
    private String otp(String email) {
        // Keeps the last match, so after a resend the newest code is returned. Returns null when
        // nothing was printed for this email.
        Matcher m = Pattern.compile("OTP for " + Pattern.quote(email) + ": (\\d{4})").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private int count(String text) {
        // The -1 limit keeps trailing empty pieces, so the piece count minus one counts every
        // occurrence, even one at the very end. For example, "aXbX" split on X gives 3 pieces, so
        // the count is 2.
        return console.toString().split(Pattern.quote(text), -1).length - 1;
    }
}
