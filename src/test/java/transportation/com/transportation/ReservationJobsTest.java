/*
 * Tests history, active reservations, cancellation and editing of either leg through MainActivity,
 * with two-way trips booked directly by posting "booktrip" for trip 1. AsyncTasks are queued on a
 * PausedExecutorService, so nothing asynchronous runs until settle alternates main-looper idling,
 * fragment transactions and the queued tasks. Every drawer open and click passes through settle.
 * Dates are offsets from today, so the 72-hour cancel rule and the split between past and coming
 * legs hold on any run day. Seat counts are checked with "bookseat" before and after each change.
 */
package transportation.com.transportation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.com.mainclass.Login_activity;
import transportation.com.transportation.com.mainclass.MainActivity;
import transportation.com.transportation.com.transportation.adapter.Departure_selection_DataAdapter;
import transportation.com.transportation.com.transportation.fragment.Active_reservations;
import transportation.com.transportation.com.transportation.fragment.Orignin_Calendar_Screen;
import transportation.com.transportation.com.transportation.fragment.Return_calendar_Screen;
import transportation.com.transportation.com.transportation.transportation.bean_class.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: history, active reservations, cancel, edit either leg, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReservationJobsTest {
    /**
     * Fixed when the instance is built. Every booking date is an offset from it.
     */
    private final LocalDate today = LocalDate.now();
    private PausedExecutorService executor;
    private String email;
    private MainActivity main;

    @Before
    public void logIn() {
        Backend.start();
        // Queued AsyncTasks wait here until settle runs them, so each step happens in an order the
        // test controls.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Orignin_Calendar_Screen.flag = null; // as in a fresh process: only the outbound calendar sets it
        // These fields are static, so they are reset before each test rather than carrying over a
        // value.
        Departure_selection_DataAdapter.checking = 0;
        // Unique per test, so legs booked in other tests are not listed.
        email = "viajero" + System.nanoTime() + "@example.com";
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("uname", "Ana").putString("emailaddress", email).putString("phoneno", "+524771234567").commit();
        Login_activity.emailaddress = email;
        // Built only after the login preferences are written, so the screens see this account.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void historyListsEachLegOfTheBooking() throws Exception {
        // Two days apart, 40 and 42 days ahead, with one passenger. History lists the outbound
        // LEON-CDMX leg first and the return CDMX-LEON leg second.
        String bookId = book(today.plusDays(40), today.plusDays(42), 1);
        open(R.id.history);
        RecyclerView list = screen().getView().findViewById(R.id.history_listview_departure);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals(bookId, text(row, R.id.idbook));
        assertEquals("LEON-CDMX", text(row, R.id.history_city));
        assertEquals("CDMX-LEON", text(row(list, 1), R.id.history_city));
    }

    @Test
    public void historyWithoutBookingsShowsNoRecord() {
        open(R.id.history);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.no_record_history).getVisibility());
    }

    @Test
    public void activeReservationsListOnlyLegsStillToTravel() throws Exception {
        // The outbound leg was yesterday, so only the return leg, in 5 days, is listed, and its
        // date appears in ISO form.
        String bookId = book(today.minusDays(1), today.plusDays(5), 1);
        open(R.id.active_reservations);
        RecyclerView list = screen().getView().findViewById(R.id.active_listview_departure);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals(bookId, text(row, R.id.activeresrvation_idbook));
        assertEquals("CDMX-LEON", text(row, R.id.activeresrvation_city));
        assertEquals(today.plusDays(5).toString(), text(row, R.id.activeresrvation_dep_date));
    }

    @Test
    public void activeReservationsWithoutBookingsShowNoRecord() {
        open(R.id.active_reservations);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.no_record_activereservation).getVisibility());
    }

    @Test
    public void cancelAsksFirstAndNoKeepsTheTripYesCancelsIt() throws Exception {
        // Thirty days ahead is beyond 72 hours, so the dialog gives the "más de" wording.
        LocalDate out = today.plusDays(30);
        book(out, today.plusDays(31), 2);
        // Read after booking, so cancelling the 2 passengers should give back exactly 2 seats.
        int free = freeSeats(out).size();
        open(R.id.active_reservations);
        AlertDialog dialog = tapDelete(0);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("más de 72 horas"));
        // Answering no must leave both legs booked and the free-seat count unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, legs().size());
        assertEquals(free, freeSeats(out).size());

        AlertDialog first = tapDelete(0);
        // Opening the second dialog first checks that answering the first one still cancels only
        // row 0, the outbound leg.
        tapDelete(1); // the return leg's dialog, opened before the first one is answered
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<Student> left = legs();
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getJ_type());
        // Only the return leg, j_type "2", is left, and the 2 outbound seats are free again.
        assertEquals(free + 2, freeSeats(out).size());
    }

    @Test
    public void cancelWithin72HoursShowsTheToastAndKeepsTheTrip() throws Exception {
        // Tomorrow is within 72 hours, so the dialog says "menos de". Confirming is then refused
        // with a toast, and both legs stay.
        book(today.plusDays(1), today.plusDays(2), 1);
        open(R.id.active_reservations);
        AlertDialog dialog = tapDelete(0);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("menos de 72 horas"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Sorry you can cancel your ticket before 72 hours ago", ShadowToast.getTextOfLatestToast());
        assertEquals(2, legs().size());
    }

    @Test
    public void editOutboundLegMovesItToTheNewDateAndSeats() throws Exception {
        // The outbound edit flow runs calendar, trip list, seats, then summary. Its seats on the
        // old date must be freed.
        LocalDate out = today.plusDays(20), moved = today.plusDays(21);
        book(out, today.plusDays(24), 2);
        int free = freeSeats(out).size();
        open(R.id.active_reservations);
        tapEdit("1");
        pickDay(R.id.calendarView, moved);
        click(R.id.btn_calender);
        tickFirstTrip(R.id.listview_departure);
        click(R.id.btn_dep_Sel);
        // Eight outbound seat boxes, listed in seat order, so a box's index plus one is its seat
        // number.
        String seats = pickSeats(2, R.id.ch_box_org, R.id.ch_box1_org, R.id.ch_box2_org, R.id.ch_box3_org,
                R.id.ch_box4_org, R.id.ch_box5_org, R.id.ch_box6_org, R.id.ch_box7_org);
        click(R.id.summary_btn2_org);
        Student leg = leg("1");
        assertEquals(moved.toString(), leg.getBookingdate());
        assertEquals(seats, leg.getC_seatno());
        assertEquals(free + 2, freeSeats(out).size());
    }

    @Test
    public void editOutboundLegWithoutADayAsksForOne() throws Exception {
        book(today.plusDays(20), today.plusDays(24), 1);
        open(R.id.active_reservations);
        tapEdit("1");
        click(R.id.btn_calender);
        assertEquals("Por favor,seleccione la fecha.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof Orignin_Calendar_Screen);
    }

    @Test
    public void editReturnLegMovesItToTheNewDateAndSeats() throws Exception {
        LocalDate ret = today.plusDays(24), moved = today.plusDays(25);
        book(today.plusDays(20), ret, 2);
        open(R.id.active_reservations);
        tapEdit("2");
        pickDay(R.id.return_calendarView, moved);
        click(R.id.btn_return_calender);
        // On the return leg the trip list shows the reverse route.
        assertEquals("CDMX-LEON", text(row((RecyclerView) screen().getView().findViewById(R.id.listview_return_back), 0),
                R.id.dep_city));
        tickFirstTrip(R.id.listview_return_back);
        click(R.id.btn_return_back);
        String seats = pickSeats(2, R.id.ch_box, R.id.ch_box1, R.id.ch_box2, R.id.ch_box3,
                R.id.ch_box4, R.id.ch_box5, R.id.ch_box6, R.id.ch_box7);
        click(R.id.summary_btn2);
        Student leg = leg("2");
        assertEquals(moved.toString(), leg.getBookingdate());
        assertEquals(seats, leg.getC_seatno());
    }

    @Test
    public void editReturnLegBeforeTheOutboundDateIsRefused() throws Exception {
        LocalDate out = today.plusDays(20);
        book(out, today.plusDays(24), 1);
        open(R.id.active_reservations);
        tapEdit("2");
        // A day before the outbound date is refused and the return calendar stays open.
        pickDay(R.id.return_calendarView, out.minusDays(1));
        click(R.id.btn_return_calender);
        assertEquals("No se pueden seleccionar fechas anteriores.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof Return_calendar_Screen);
    }

    // ------------------------------------------------------------------ helpers

    /** Books trip 1 (LEON-CDMX) both ways with the fields Payment_screen posts; returns book_id. */
    private String book(LocalDate out, LocalDate ret, int passengers) throws Exception {
        // Takes the first `passengers` free seats on each date. For example, with 2 passengers and
        // free seats [3, 4, 5] the result is "3, 4".
        String seats = seatText(freeSeats(out).subList(0, passengers));
        String rseats = seatText(freeSeats(ret).subList(0, passengers));
        // total_fare is 1300 per passenger, the 650 outbound fare plus the 650 return fare.
        JSONObject reply = new JSONObject(Backend.post("booktrip", "username", "Ana", "email_id", email,
                "passenger", "" + passengers, "trip_id", "1", "van_id", "101", "seat", "", "seat_no", seats,
                "date", out.toString(), "fare", "650", "rtrip_id", "1", "rvan_id", "101", "rseat", "",
                "rseat_no", rseats, "rdate", ret.toString(), "rfare", "650", "total_fare", "" + 1300 * passengers,
                "status", "1", "transaction_id", "1", "trip_type", "two_way", "card_no", "4242424242424242",
                "cvv", "123", "exp_date", "122030", "old_seat", "", "rold_seat", "", "book_from", "",
                "book_to", "", "card_type", "visa", "invoice_check", "0", "coupan_code", ""));
        // Status "1" marks a successful booking. The book_id is returned for comparison with the
        // listed rows.
        assertEquals("1", reply.getString("status"));
        return reply.getString("book_id");
    }

    /** Free seat numbers of trip 1 on that date, as the stand-in's bookseat reports them. */
    private List<Integer> freeSeats(LocalDate date) throws Exception {
        // The status is one comma-separated state per seat, and "0" means free. Index i is seat i
        // + 1, so "1,0,0" gives [2, 3].
        String[] states = new JSONObject(Backend.post("bookseat", "trip_id", "1", "van_id", "101",
                "date", date.toString())).getJSONObject("data").getString("status").split(",");
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            if (states[i].equals("0")) {
                free.add(i + 1);
            }
        }
        return free;
    }

    private static String seatText(List<Integer> seats) {
        // List.toString gives "[2, 3]", and removing the brackets leaves "2, 3".
        return seats.toString().replaceAll("[\\[\\]]", "");
    }

    /** Runs the queued AsyncTasks and the main looper until nothing is left. */
    private void settle() {
        // Each pass drains the looper and transactions, then runs every queued task. It repeats
        // while any task ran, since a task's result can queue more work. The final idle delivers
        // what the last pass posted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            main.getSupportFragmentManager().executePendingTransactions();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int menuItem) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(menuItem, 0);
        settle();
    }

    private Fragment screen() {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Settling after each click lets the screen it triggers finish loading.
     */
    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        settle();
    }

    /** Lays the screen out, as a frame would, and returns the list's row. */
    private View row(RecyclerView list, int position) {
        // Lays out the whole window at its own size, so the RecyclerView creates the view holder
        // being looked up.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The legs the active-reservations screen now lists. */
    private List<Student> legs() {
        // Reads the fragment's Historylist field directly. It fails with a ClassCastException if
        // another screen is shown.
        return ((Active_reservations) screen()).Historylist;
    }

    /**
     * Returns the first leg with that j_type. Tests use "1" for the outbound leg and "2" for the
     * return leg.
     */
    private Student leg(String jType) {
        for (Student s : legs()) {
            if (s.getJ_type().equals(jType)) {
                return s;
            }
        }
        throw new AssertionError("no leg of j_type " + jType);
    }

    private View activeRow(int position) {
        return row((RecyclerView) screen().getView().findViewById(R.id.active_listview_departure), position);
    }

    private AlertDialog tapDelete(int position) {
        activeRow(position).findViewById(R.id.reservation_delete).performClick();
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void tapEdit(String jType) {
        // The row is found through the leg's index in Historylist, which is taken as its adapter
        // position.
        activeRow(legs().indexOf(leg(jType))).findViewById(R.id.reservation_edit).performClick();
        settle();
    }

    /** Pages the calendar to the day's month with its arrows and taps the day. */
    private void pickDay(int calendarId, LocalDate day) throws Exception {
        // Backend.pickDay takes the calendar view and the day. Settling afterwards lets the
        // selection take effect.
        Backend.pickDay(screen().getView().findViewById(calendarId), day);
        settle();
    }

    private void tickFirstTrip(int listId) {
        // Not settled here, since the click that follows settles.
        row((RecyclerView) screen().getView().findViewById(listId), 0).findViewById(R.id.chkSelected).performClick();
    }

    /** Picks the first free seats (a free seat is a checked, clickable box); returns their numbers. */
    private String pickSeats(int count, int... boxes) {
        List<Integer> picked = new ArrayList<>();
        // Stops once count seats are picked or the boxes run out. With boxes 1 and 2 taken and
        // count 2, it picks seats 3 and 4. If too few seats are free, the result lists fewer
        // numbers.
        for (int i = 0; i < boxes.length && picked.size() < count; i++) {
            CheckBox box = screen().getView().findViewById(boxes[i]);
            if (box.isChecked() && box.isClickable()) {
                box.performClick();
                picked.add(i + 1);
            }
        }
        return seatText(picked);
    }
}
