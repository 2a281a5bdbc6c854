/*
 * Robolectric tests that drive the card list, add and edit card form, card deletion, billing info
 * and push-token refresh through MainActivity, using the drawer, clicks and spinner picks the way
 * a user would. Cards are seeded with Backend.post under a fresh login email, so each test sees
 * only its own rows. Replies arrive asynchronously, so each check waits with Backend.waitFor on a
 * condition. The current screen is read as the fragment in frame_layout. Everything printed to
 * System.out is copied into a buffer that later assertions search.
 */
package transportation.com.transportation;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import transportation.com.transportation.com.mainclass.Login_activity;
import transportation.com.transportation.com.mainclass.MainActivity;
import transportation.com.transportation.com.transportation.fragment.AddCard;
import transportation.com.transportation.com.transportation.fragment.Payment_methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: my cards (list, add, edit, delete), billing info and push token refresh, as a person drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardJobsTest {

    /**
     * Built from nanoTime in setUp, so cards posted by another test under a different address are
     * not counted here.
     */
    private String email;
    /**
     * The real System.out, kept so the tee can still echo to it and tearDown can put it back.
     */
    private PrintStream stdout;
    /**
     * Collects every byte printed during the test. Tests search it for reply markers such as
     * "valueee" and check that no card number leaked into it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        // Runs before any post or activity build, because every test below seeds or reads data
        // through Backend.
        Backend.start();
        stdout = System.out;
        // A tee: each byte goes both to the buffer and to the original stream. Autoflush is on, so
        // output shows up in the buffer without an explicit flush.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                stdout.write(b);
            }
        }, true));
        // For example "card" followed by the current nanoTime and the mail domain, which gives a
        // distinct account per test.
        email = "card" + System.nanoTime() + "@correo.mx";
        // Must run before any MainActivity is built, so the screens start with this account
        // already stored.
        login(email);
    }

    @After
    public void tearDown() {
        // Without this restore, later tests would keep printing into this instance's buffer
        // through the tee.
        System.setOut(stdout);
    }

    @Test
    public void myCardsListsEachCardWithItsTypeImage() throws Exception {
        // exp_date packs month then four-digit year: "082030" is month 08 of 2030. The edit test
        // confirms this layout through the spinners.
        Backend.post("addcard", "name", "Ana", "card_no", "4111111111111111", "card_type", "Visa", "email_id", email,
                "cvv", "123", "exp_date", "082030");
        Backend.post("addcard", "name", "Ana", "card_no", "5555555555554444", "card_type", "Mastercard", "email_id", email,
                "cvv", "321", "exp_date", "012031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        // Rows follow the posting order, so the Visa card is row 0 with the viza image and the
        // Mastercard card is row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(list, 0, "4111111111111111", R.drawable.viza);
        assertRow(list, 1, "5555555555554444", R.drawable.master_card_icon);
        // Joins stdout with every Robolectric log message. The (?s) flag lets the regex span
        // newlines, so the check fails if the full card number or a quoted "cvv" key appears
        // anywhere.
        StringBuilder logged = new StringBuilder(out.toString());
        ShadowLog.getLogs().forEach(item -> logged.append(item.msg));
        assertFalse("no card data in the log", logged.toString().matches("(?s).*(4111111111111111|\"cvv\").*"));
    }

    @Test
    public void myCardsWithoutAnyShowsTheNoRecordLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(main, R.id.payment_method);
        View noRecord = main.findViewById(R.id.no_record_card);
        // The no-record layout appears only after the reply, and the list is never given an
        // adapter.
        Backend.waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) main.findViewById(R.id.recyle_view)).getAdapter());
    }

    @Test
    public void addCardTokenisesItSavesItAndListsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(main, R.id.payment_method);
        Backend.waitFor(() -> main.findViewById(R.id.no_record_card).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.addcard_btn).performClick();
        Backend.waitFor(() -> shown(main) instanceof Payment_methods);
        // The first fill leaves the name empty. Validation runs synchronously on the click, so the
        // name error can be checked right after it without waiting.
        fillCard(main, "4242", "", "Visa", "08", "2030", "987");
        main.findViewById(R.id.btn_addcard).performClick();
        assertEquals("Please Enter Name", String.valueOf(((EditText) main.findViewById(R.id.namevalue)).getError()));
        // Name now set but the number has only 4 digits, so the card-number error is expected
        // next.
        fillCard(main, "4242", "Luis Pérez", "Visa", "08", "2030", "987");
        main.findViewById(R.id.btn_addcard).performClick();
        assertEquals("Please Enter valid Card Number", String.valueOf(((EditText) main.findViewById(R.id.edit_cardno)).getError()));
        // A full 16-digit Visa number passes both checks, and the save goes on asynchronously.
        fillCard(main, "4242424242424242", "Luis Pérez", "Visa", "08", "2030", "987");
        main.findViewById(R.id.btn_addcard).performClick();
        // Success means the list screen is back with exactly one row and the reply marker has been
        // printed.
        Backend.waitFor(() -> shown(main) instanceof AddCard && rows(main) == 1 && out.toString().contains("valueee"));
        RecyclerView list = main.findViewById(R.id.recyle_view);
        assertRow(list, 0, "4242424242424242", R.drawable.viza);
        // The output must hold the marker followed by the token id held in the Conekta SDK's
        // static Token.tokenid, which shows the card was tokenised before saving.
        assertTrue(out.toString().contains("sdfsfsdfsdfs" + io.conekta.conektasdk.Token.tokenid));
        // The printed reply has to start with status "1".
        assertTrue(out.toString().contains("valueee{\"status\":\"1\""));
    }

    @Test
    public void addingAFourthCardIsRefusedWithAToast() throws Exception {
        // Numbers end in 0, 1 and 2 after fifteen fixed digits, giving three distinct 16-digit
        // cards.
        for (int i = 0; i < 3; i++) {
            Backend.post("addcard", "name", "Ana", "card_no", "411111111111111" + i, "card_type", "Visa", "email_id", email,
                    "cvv", "123", "exp_date", "082030");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        Fragment cards = shown(main);
        main.findViewById(R.id.addcard_btn).performClick();
        // With three cards the add button shows only this toast. The same fragment stays on screen
        // and the list keeps 3 rows.
        Backend.waitFor(() -> "Already three card added".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(cards, shown(main));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void editCardIsPrefilledAndSavesTheChange() throws Exception {
        // An expiry of "092031" must split into month "09" and year "2031" on the spinners, as
        // asserted below.
        Backend.post("addcard", "name", "Ana Ruiz", "card_no", "4111111111111111", "card_type", "Mastercard", "email_id",
                email, "cvv", "123", "exp_date", "092031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        // The pencil on row 0 opens Payment_methods filled from that card.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_edit).performClick();
        Backend.waitFor(() -> shown(main) instanceof Payment_methods);
        assertEquals("4111111111111111", text(main, R.id.edit_cardno));
        assertEquals("123", text(main, R.id.edit_cvvno));
        assertEquals("Ana Ruiz", text(main, R.id.namevalue));
        assertEquals("Mastercard", ((Spinner) main.findViewById(R.id.type_spinner)).getSelectedItem());
        assertEquals("09", ((Spinner) main.findViewById(R.id.month_spinner)).getSelectedItem());
        assertEquals("2031", ((Spinner) main.findViewById(R.id.year_spinner)).getSelectedItem());
        ((EditText) main.findViewById(R.id.edit_cardno)).setText("4000000000000002");
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox is ticked before saving, just as fillCard does for a new card.
        main.findViewById(R.id.btn_addcard).performClick();
        // The type was left as Mastercard, so the edited row must keep the master_card_icon image.
        Backend.waitFor(() -> shown(main) instanceof AddCard && rows(main) == 1);
        assertRow(main.findViewById(R.id.recyle_view), 0, "4000000000000002", R.drawable.master_card_icon);
        // Waits again for the reply marker, which can be printed after the list is shown.
        Backend.waitFor(() -> out.toString().contains("valueee"));
        assertTrue(out.toString().contains("sdfsfsdfsdfs" + io.conekta.conektasdk.Token.tokenid));
        assertTrue(out.toString().contains("valueee{\"status\":\"1\""));
    }

    @Test
    public void editCardWithAnEmptyNameIsRefusedOnTheField() throws Exception {
        // An edit that clears the name is refused on the field. The form fragment stays the same
        // instance, and no request is awaited.
        Backend.post("addcard", "name", "Ana Ruiz", "card_no", "4111111111111111", "card_type", "Visa", "email_id",
                email, "cvv", "123", "exp_date", "092031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_edit).performClick();
        Backend.waitFor(() -> shown(main) instanceof Payment_methods);
        Fragment form = shown(main);
        EditText name = main.findViewById(R.id.namevalue);
        name.setText("");
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        main.findViewById(R.id.btn_addcard).performClick();
        // Checked right after the click, because validation is synchronous.
        assertEquals("Please Enter Name", String.valueOf(name.getError()));
        assertSame(form, shown(main));
    }

    @Test
    public void deleteCardAfterConfirmingReloadsTheListWithoutIt() throws Exception {
        Backend.post("addcard", "name", "Ana", "card_no", "4111111111111111", "card_type", "Visa", "email_id", email,
                "cvv", "123", "exp_date", "082030");
        // The second card, of type "Americanexpress", must stay after row 0 is deleted, and is
        // shown with the amex image.
        Backend.post("addcard", "name", "Ana", "card_no", "378282246310005", "card_type", "Americanexpress", "email_id",
                email, "cvv", "1234", "exp_date", "012031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        Fragment before = shown(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_cancle).performClick();
        // The latest dialog is the delete confirmation. It is cast to the support AlertDialog to
        // reach its buttons.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A confirmed delete reloads the screen as a new fragment instance holding one row.
        Backend.waitFor(() -> shown(main) != before && rows(main) == 1);
        assertRow(main.findViewById(R.id.recyle_view), 0, "378282246310005", R.drawable.amex);
    }

    @Test
    public void deleteCardAnsweredNoKeepsIt() throws Exception {
        Backend.post("addcard", "name", "Ana", "card_no", "4111111111111111", "card_type", "Visa", "email_id", email,
                "cvv", "123", "exp_date", "082030");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openCards(main);
        Fragment before = shown(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_cancle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button only dismisses the dialog, so the same fragment stays on screen.
        Backend.waitFor(() -> !confirm.isShowing());
        assertSame(before, shown(main));
        // The stored card count must still be "1", checked directly with get_total_no_card.
        assertTrue(Backend.post("get_total_no_card", "email_id", email).contains("\"data\":\"1\""));
    }

    @Test
    public void billingInfoSavedIsPrefilledAtTheNextOpening() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(main, R.id.info);
        // Opening billing info shows a dialog while it loads. The emptiness check is meaningful
        // only after that dialog closes.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(main, R.id.edit_fstname));
        // ids and values are parallel arrays of 11 entries in the same order, so values[i] goes
        // into ids[i].
        int[] ids = {R.id.edit_fstname, R.id.edit_email, R.id.edit_Street, R.id.edit_Neighbour, R.id.edit_Number,
                R.id.edit_IntNum, R.id.edit_Postal, R.id.edit_city, R.id.edit_state, R.id.edit_country, R.id.edit_rfc};
        String[] values = {"Ana Ruiz", "factura@correo.mx", "Reforma", "Centro", "5512345678", "12",
                "06000", "CDMX", "CDMX", "México", "RUAA800101XXX"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) main.findViewById(ids[i])).setText(values[i]);
        }
        main.findViewById(R.id.invoice_btn).performClick();
        // "exito" is the toast the save shows on success.
        Backend.waitFor(() -> "exito".equals(ShadowToast.getTextOfLatestToast()));

        // Leaving to home and coming back rebuilds the form, so the fields can only be filled by
        // loading what was saved.
        openDrawerItem(main, R.id.home);
        openDrawerItem(main, R.id.info);
        Backend.waitFor(() -> "Ana Ruiz".equals(text(main, R.id.edit_fstname)));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(main, ids[i]));
        }

        // a save whose dialog is cancelled and whose screen is left before the reply still stores
        ((EditText) main.findViewById(R.id.edit_city)).setText("Puebla");
        main.findViewById(R.id.invoice_btn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        openDrawerItem(main, R.id.home);
        openDrawerItem(main, R.id.info);
        // The new city showing after reopening proves the cancelled save still reached storage.
        Backend.waitFor(() -> "Puebla".equals(text(main, R.id.edit_city)));
    }

    @Test
    public void billingInfoWithoutALoginEmailIsRefused() {
        // A null mail makes putString remove the email key, and it also clears the static field.
        login(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(main, R.id.info);
        ((EditText) main.findViewById(R.id.edit_fstname)).setText("Ana Ruiz");
        main.findViewById(R.id.invoice_btn).performClick();
        // Without an email the save ends with this toast.
        Backend.waitFor(() -> "Unable to Process".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushTokenRefreshStoresBroadcastsAndRegistersTheToken() throws Exception {
        // The one-slot array lets the anonymous receiver hand the "token" extra back to the test.
        Context app = RuntimeEnvironment.getApplication();
        String[] heard = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));

        // The service class is found through the app manifest entry for the instance-id event, not
        // named in the test. If no service is declared, target is null and the test fails here.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveService(event, 0);
        Class<? extends Service> service = Class.forName(target.serviceInfo.name).asSubclass(Service.class);
        // Creates the service, then delivers the event intent with flags 0 and start id 1.
        Robolectric.buildService(service, event).create().startCommand(0, 1);
        // Waits for both the local "registrationComplete" broadcast and the "reeee" registration
        // reply.
        Backend.waitFor(() -> heard[0] != null && out.toString().contains("reeee"));

        // The same token must be broadcast and saved as regId in the "ah_firebase" preferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, heard[0]);
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(out.toString().contains("reeee{\"status\":\"1\""));
    }

    // ---------------------------------------------------------------- helpers

    private void login(String mail) {
        // commit writes synchronously, so the values are there before the next activity reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("uname", "ana").putString("emailaddress", mail).putString("phoneno", "5512345678")
                .commit();
        // Kept in step with the stored email, since both are set on each login.
        Login_activity.emailaddress = mail;
    }

    /**
     * Runs the menu action as if the item were tapped. Pending transactions are then flushed, so
     * the chosen fragment is attached when this returns.
     */
    private static void openDrawerItem(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(id, 0);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Waits until at least one row exists, so call it only when cards were seeded. With none, the
     * wait condition never becomes true.
     */
    private static RecyclerView openCards(MainActivity main) {
        openDrawerItem(main, R.id.payment_method);
        Backend.waitFor(() -> rows(main) > 0);
        return main.findViewById(R.id.recyle_view);
    }

    /**
     * Flushes pending transactions first, so a replace committed in a click is already visible.
     */
    private static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Rows laid out in the card list now on screen, 0 when it has no adapter yet. */
    private static int rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyle_view);
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.getAdapter().getItemCount();
    }

    /**
     * Compares the row's number text with the expected one, and checks the resource id that
     * Robolectric recorded for the type image.
     */
    private static void assertRow(RecyclerView list, int position, String number, int image) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(number, ((TextView) row.findViewById(R.id.number_card)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) row.findViewById(R.id.rd_btn)).getDrawable()).getCreatedFromResId());
    }

    private static void fillCard(MainActivity main, String number, String name, String type, String month,
                                 String year, String cvv) {
        ((EditText) main.findViewById(R.id.edit_cardno)).setText(number);
        ((EditText) main.findViewById(R.id.namevalue)).setText(name);
        select(main, R.id.type_spinner, type);
        select(main, R.id.month_spinner, month);
        select(main, R.id.year_spinner, year);
        ((EditText) main.findViewById(R.id.edit_cvvno)).setText(cvv);
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
    }

    /**
     * Selects the first item equal to value, e.g. "09" on the month spinner. If no item matches,
     * it throws an AssertionError naming the value.
     */
    private static void select(MainActivity main, int id, String value) {
        Spinner spinner = main.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    /**
     * Reads a TextView's text as a String for comparisons.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
