/*
 * Drives MainActivity's booking screens under Robolectric the way a person would, against the
 * local backend started by Backend, and checks both what the screens show and what the server
 * recorded. Each test starts from setUp, which starts the backend, stores a logged-in user with a
 * fresh email, resets static fields of app classes and builds MainActivity. Most tests reach the
 * payment screen through walk, which chains the view helpers (screen, click, row, list, pickDay,
 * pickTrip) and hands each screen to a callback for the test's own taps. AsyncTasks run on real
 * threads, so each step that sends a request polls with Backend.waitFor until the expected
 * fragment, toast or started activity appears and no progress dialog is showing. Preconditions and
 * checks on the server's state go through post, which calls the backend directly.
 */
package transportation.com.transportation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import transportation.com.transportation.com.mainclass.MainActivity;
import transportation.com.transportation.com.mainclass.Static_Class;
import transportation.com.transportation.com.mainclass.Tip_Screen;
import transportation.com.transportation.com.transportation.adapter.Departure_selection_DataAdapter;
import transportation.com.transportation.com.transportation.adapter.paymentCard_adapter;
import transportation.com.transportation.com.transportation.adapter.reservation_DataAdapter;
import transportation.com.transportation.com.transportation.fragment.Confirmed_reservation;
import transportation.com.transportation.com.transportation.fragment.Departure_Selection;
import transportation.com.transportation.com.transportation.fragment.Destination_Select_Screen1;
import transportation.com.transportation.com.transportation.fragment.Dialog_paymentmethod;
import transportation.com.transportation.com.transportation.fragment.Generate_invoice;
import transportation.com.transportation.com.transportation.fragment.Mode_selection;
import transportation.com.transportation.com.transportation.fragment.Origin_select1;
import transportation.com.transportation.com.transportation.fragment.Orignin_Calendar_Screen;
import transportation.com.transportation.com.transportation.fragment.Payment_methodsedit;
import transportation.com.transportation.com.transportation.fragment.Payment_screen;
import transportation.com.transportation.com.transportation.fragment.Return_calendar_Screen;
import transportation.com.transportation.com.transportation.fragment.Return_selection;
import transportation.com.transportation.com.transportation.fragment.Seat_origin_screen;
import transportation.com.transportation.com.transportation.fragment.Seat_screen;
import transportation.com.transportation.com.transportation.fragment.Summary_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: booking one-way and two-way, payment, confirmation and the tip screen, as a person drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingJobsTest {
    /**
     * Seat boxes of Seat_screen in seat order, so index i is seat i+1; picked relies on this order
     * to turn boxes into seat numbers. walk uses them for a one-way trip's only leg and a two-way
     * trip's return leg.
     */
    private static final int[] SEATS = {R.id.ch_box, R.id.ch_box1, R.id.ch_box2, R.id.ch_box3,
            R.id.ch_box4, R.id.ch_box5, R.id.ch_box6, R.id.ch_box7};
    /**
     * Seat boxes of Seat_origin_screen, the outbound leg of a two-way trip, in the same seat order
     * as SEATS.
     */
    private static final int[] OUT_SEATS = {R.id.ch_box_org, R.id.ch_box1_org, R.id.ch_box2_org, R.id.ch_box3_org,
            R.id.ch_box4_org, R.id.ch_box5_org, R.id.ch_box6_org, R.id.ch_box7_org};
    /** A Monday, when CDMX-LEON runs both its trips (3 and 4). */
    private static final LocalDate OUT = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    /**
     * A Tuesday. TemporalAdjusters.next is strictly after today, so OUT is one to seven days ahead
     * and BACK two to eight, both always later than today.
     */
    private static final LocalDate BACK = OUT.plusDays(1);
    /** A port where nothing listens: the request fails. */
    private static final String NOWHERE = "http://127.0.0.1:1/service/x";

    /**
     * Unique per test, so the server records of other tests in the same JVM, which share one
     * backend, never match this user's cards, invoices or reservations.
     */
    private String email;
    /**
     * Rebuilt in every setUp; all view lookups and waits of the helpers go through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Must come before MainActivity is built, because Backend.start sets the connection
        // property that Static_Class reads when it loads.
        Backend.start();
        email = "booking" + System.nanoTime() + "@example.com";
        // The "login" preferences hold the signed-in user; the flow reads the email from here, and
        // the server checks later query by the same address. commit writes at once so the activity
        // sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("uname", "ana").putString("emailaddress", email).putString("phoneno", "+524771234567")
                .commit();
        // Static fields of app classes keep their values across tests, so they are put back to one
        // passenger and nothing checked before each test.
        Mode_selection.pasengervalue = 1;
        Mode_selection.passenger = "1";
        Departure_selection_DataAdapter.checking = 0;
        paymentCard_adapter.checking = 0;
        Generate_invoice.flagvalue = 0;
        // setup() runs create, start and resume, so the first fragment is added before any helper
        // looks for it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void oneWayBookingTakesItsSeatsOnTheServer() throws Exception {
        // Another user takes seat 1 of trip 3 on OUT, which the seat screen must then show as
        // taken.
        post("booktrip", "email_id", "otro@example.com", "trip_type", "one_way", "trip_id", "3",
                "date", OUT.toString(), "seat_no", "1");
        // Seven more seats of trip 4 are taken, so with two passengers the second departure row
        // must be refused for having only one seat left.
        post("booktrip", "email_id", "otro@example.com", "trip_type", "one_way", "trip_id", "4",
                "date", OUT.toString(), "seat_no", "1, 2, 3, 4, 5, 6, 7");
        saveCard("4242424242424242");
        // CDMX with two passengers; the callback runs its extra checks on four screens and ignores
        // the others.
        List<List<String>> seats = walk(false, "CDMX ", 2, screen -> {
            if (screen instanceof Orignin_Calendar_Screen) {
                // Confirming with no day picked must only warn and stay on the calendar.
                click(R.id.btn_calender);
                assertEquals("Por favor,seleccione la fecha.", ShadowToast.getTextOfLatestToast());
                // Yesterday is refused as a past date; the default steps of walk then pick OUT and
                // continue.
                pickDay(R.id.calendarView, LocalDate.now().minusDays(1));
                click(R.id.btn_calender);
                assertEquals("No se pueden seleccionar fechas anteriores", ShadowToast.getTextOfLatestToast());
            } else if (screen instanceof Departure_Selection) {
                click(R.id.btn_dep_Sel);
                assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());
                // The second row (trip 4) has one free seat for two passengers; the toast is
                // checked and walk then picks the first row.
                pickTrip(R.id.listview_departure, R.id.btn_dep_Sel, 1);
                assertEquals("Only 1 seats available", ShadowToast.getTextOfLatestToast());
            } else if (screen instanceof Seat_screen) {
                // The seat load fails twice, once with no listener and once with a reply lacking
                // seat data; each time the seat screen is cancelled and the first departure
                // reopened.
                failing("Bookseat_url", NOWHERE, () -> reopen(R.id.summary_btn12));
                // booking_date answers without the seat data
                failing("Bookseat_url", Static_Class.origin_date_url, () -> reopen(R.id.summary_btn12));
                // A last reopen with the real URL, so the seat boxes are filled from the server
                // before the checks below.
                reopen(R.id.summary_btn12);
                CheckBox taken = main.findViewById(R.id.ch_box);
                // Seat 1, booked by the other user, is shown neither clickable nor checked, the
                // state freeSeats and picked both skip.
                assertFalse(taken.isClickable() || taken.isChecked());
                List<CheckBox> free = freeSeats(SEATS);
                // One pick of the two needed, so Siguiente must refuse with the seat-count
                // message.
                free.get(0).performClick();
                click(R.id.summary_btn2);
                assertEquals("Error. Por favor selecciona el número correcto de asientos",
                        ShadowToast.getTextOfLatestToast());
                // A third pick with two passengers: the assertion expects the app to give back the
                // previous pick (free.get(1)) rather than hold three seats.
                free.get(1).performClick();
                free.get(2).performClick();
                assertTrue("the last pick is swapped out", free.get(1).isChecked());
            } else if (screen instanceof Summary_screen) {
                // Only trip 3's leg remains in the summary after trip 4 was refused.
                assertEquals("the refused trip is gone", 1, list(R.id.listview_summary).getAdapter().getItemCount());
            }
        });
        pay();

        assertEquals(2, seats.get(0).size());
        // The same seats booked again for trip 3 on OUT: status "0" shows the server already holds
        // them for this booking.
        JSONObject again = post("booktrip", "email_id", "otro@example.com", "trip_type", "one_way", "trip_id", "3",
                "date", OUT.toString(), "seat_no", String.join(", ", seats.get(0)));
        assertEquals("0", again.getString("status"));
    }

    @Test
    public void tooManyPassengersAreRefusedAtTheDeparture() {
        screen(Mode_selection.class);
        // minus_button raises the count and plus_button lowers it, so one of each leaves the count
        // at 1.
        click(R.id.minus_button);
        click(R.id.plush_button);
        assertEquals("1", text(R.id.textView_no_ofpasenger));
        // Ten more raises from 1 stop at 9, the counter's ceiling.
        for (int i = 0; i < 10; i++) {
            click(R.id.minus_button);
        }
        assertEquals("9", text(R.id.textView_no_ofpasenger));
        click(R.id.btn_oneway);
        pickOrigin("LEON");
        pickDestination();
        screen(Orignin_Calendar_Screen.class);
        pickDay(R.id.calendarView, OUT);
        click(R.id.btn_calender);
        pickTrip(R.id.listview_departure, R.id.btn_dep_Sel, 0);
        // With nine passengers the first LEON departure is refused with a one-digit seat count,
        // whatever seats earlier tests booked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Only \\d seats available"));
        // Refusal keeps the departure list on screen instead of moving on to the seats.
        assertTrue(screen(Fragment.class) instanceof Departure_Selection);
    }

    @Test
    public void withoutNetworkTheOriginListShowsTheOfflineLayout() {
        // No active network, so the origin list must show its offline layout instead of loading
        // cities.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startBooking(false, 1);
        screen(Origin_select1.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nointernetorigin).getVisibility());
    }

    @Test
    public void twoWayBookingBooksTheReturnTripThatWasPicked() throws Exception {
        // All eight seats of trip 2 on OUT are taken, so the second LEON departure row has none
        // left.
        post("booktrip", "email_id", "otro@example.com", "trip_type", "one_way", "trip_id", "2",
                "date", OUT.toString(), "seat_no", "1, 2, 3, 4, 5, 6, 7, 8");
        saveCard("4242424242424242");
        List<List<String>> seats = walk(true, "LEON", 1, screen -> {
            if (screen instanceof Departure_Selection) {
                // The full row is refused; walk then goes on with the first row.
                pickTrip(R.id.listview_departure, R.id.btn_dep_Sel, 1);
                assertEquals("No seats available on selected date", ShadowToast.getTextOfLatestToast());
            } else if (screen instanceof Seat_origin_screen) {
                failing("Bookseat_url", NOWHERE, () -> reopen(R.id.summary_btn12_org));
                // The seat load is retried with the real URL, leaving the outbound seat screen
                // filled for walk's own seat picks.
                reopen(R.id.summary_btn12_org);
            } else if (screen instanceof Return_calendar_Screen) {
                // Today always comes before OUT, so a return on it is refused; walk then picks
                // BACK.
                pickDay(R.id.return_calendarView, LocalDate.now());
                click(R.id.btn_return_calender);
                assertEquals("No se pueden seleccionar fechas anteriores.", ShadowToast.getTextOfLatestToast());
            } else if (screen instanceof Summary_screen) {
                assertEquals(2, list(R.id.listview_summary).getAdapter().getItemCount());
                // The summary's second row is the return leg, labelled REGRESO.
                assertEquals("REGRESO", ((TextView) row(R.id.listview_summary, 1).findViewById(R.id.textitem))
                        .getText().toString());
            }
        });
        // One leg at 650 each way gives 650 + 650 = 1300 in total.
        assertEquals("Ida $ 650", text(R.id.originfare));
        assertEquals("Regreso $ 650", text(R.id.deptinationfare));
        assertEquals("Total $ 1300", text(R.id.paymattotalfare));
        pay();

        // Both legs must be stored for this user, outbound first, each with the seats walk picked
        // for it.
        JSONArray legs = post("activereservation", "email", email).getJSONArray("data");
        assertEquals(2, legs.length());
        assertEquals(String.join(", ", seats.get(0)), legs.getJSONObject(0).getString("seat_no"));
        JSONObject back = legs.getJSONObject(1);
        assertEquals("2", back.getString("j_type"));
        // walk picks row index 1 on the return list, which must be stored as trip 2.
        assertEquals("the return trip picked (row 2)", "2", back.getString("trip_id"));
        assertEquals(BACK.toString(), back.getString("j_date"));
        assertEquals(String.join(", ", seats.get(1)), back.getString("seat_no"));
    }

    @Test
    public void paymentNeedsACardAndTheTermsAndShowsTheCouponDiscount() throws Exception {
        saveCard("4242424242424242");
        walk(false, "LEON", 1, screen -> { });
        // Confirming with no card checked is refused before the terms are looked at.
        click(R.id.payment_confi);
        assertEquals("Por favor seleccione una tarjeta.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(R.id.payment_listview_departure, 0).findViewById(R.id.card_option)).performClick();
        click(R.id.payment_confi);
        assertEquals("Acepte términos.", ShadowToast.getTextOfLatestToast());
        // Tapping the terms box opens a dialog; its negative button must leave the box unchecked.
        click(R.id.payment_checkbox);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) main.findViewById(R.id.payment_checkbox)).isChecked());

        // Kept so the unknown coupon can be shown to leave the total untouched.
        String total = text(R.id.paymattotalfare);
        coupon("NOEXISTE");
        assertEquals("Cupón no válido", ShadowToast.getTextOfLatestToast());
        assertEquals(total, text(R.id.paymattotalfare));
        coupon("VIAJERO599");
        // The coupon takes 599 off the 650 fare, showing a total of 51.
        assertEquals("Total $ " + (650 - 599), text(R.id.paymattotalfare));
        click(R.id.payment_checkbox);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With card and terms in place, the booking request itself fails and the user must be
        // told.
        failing("Booking_url", NOWHERE, () -> click(R.id.payment_confi));
    }

    @Test
    public void returnDateOfAnEditWhoseOutboundDateIsNotFoundIsToldOnConfirm() {
        // Booking id "0", together with flag "1" below, makes the return calendar behave as an
        // edit of that booking, whose outbound date the server does not find.
        reservation_DataAdapter.bookingidd = "0";
        Bundle args = new Bundle();
        args.putString("flag", "1");
        args.putString("trip_type", "two_way");
        Return_calendar_Screen calendar = new Return_calendar_Screen();
        calendar.setArguments(args);
        // The calendar is put in place directly, with no back stack, skipping the walk.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, calendar).commit();
        screen(Return_calendar_Screen.class);
        pickDay(R.id.return_calendarView, BACK);
        // Cleared so only a toast raised by the confirm tap can satisfy the assertion.
        ShadowToast.reset();
        click(R.id.btn_return_calender);
        assertEquals(main.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceBoxWithoutBillingDataOpensTheBillingFormWhichSavesAndComesBack() throws Exception {
        saveCard("4242424242424242");
        walk(false, "LEON", 1, screen -> { });
        // With no billing data on the server for this user, ticking the invoice box opens the
        // billing form instead of checking the box.
        click(R.id.invoice_checkbox);
        screen(Generate_invoice.class);
        type(R.id.edit_fstname, "Ana Pérez");
        type(R.id.edit_email, "factura@example.com");
        type(R.id.edit_Street, "Madero");
        type(R.id.edit_Postal, "37000");
        type(R.id.edit_city, "León");
        type(R.id.edit_rfc, "PEAA800101XXX");
        // Saving the form must return to the payment screen with the invoice box now checked.
        click(R.id.invoice_btn);
        screen(Payment_screen.class);
        assertTrue(((CheckBox) main.findViewById(R.id.invoice_checkbox)).isChecked());
        // The billing data must now be on the server for this user.
        assertEquals("1", post("check_invoice", "email", email).getString("status"));
    }

    @Test
    public void cardsAreAddedUpToThreeAndEditedFromThePaymentScreen() throws Exception {
        saveCard("4242424242424242");
        walk(false, "LEON", 1, screen -> { });
        // A second card through the form; saveAndLeave leaves during its request.
        newCard("4000056655665556");
        saveAndLeave();
        // A four-digit number is refused by the form's own check before any request.
        newCard("5555");
        click(R.id.btn_addcard);
        assertEquals("Please Enter valid Card Number", String.valueOf(((EditText) main.findViewById(R.id.edit_cardno)).getError()));
        type(R.id.edit_cardno, "5555555555554444");
        click(R.id.btn_addcard);
        screen(Payment_screen.class);
        // One card posted in advance and two added through the form make three.
        assertEquals(3, list(R.id.payment_listview_departure).getAdapter().getItemCount());
        // the checked card stays checked when the rows are bound again; checking another unchecks it
        for (int pick = 0; pick < 2; pick++) {
            ((CheckBox) row(R.id.payment_listview_departure, pick).findViewById(R.id.card_option)).performClick();
            // Rows are bound again so the assertions see the checked state as the adapter keeps
            // it, not just the CheckBox's last tap.
            list(R.id.payment_listview_departure).getAdapter().notifyDataSetChanged();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == pick, ((CheckBox) row(R.id.payment_listview_departure, i).findViewById(R.id.card_option)).isChecked());
            }
        }
        // A fourth card is refused with a toast and the payment screen stays.
        click(R.id.add_cardno);
        waitDialogs();
        assertEquals("Already three card added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(Fragment.class) instanceof Payment_screen);

        // The third card, 5555555555554444, saved through the form with index 2 of the type
        // spinner.
        row(R.id.payment_listview_departure, 2).findViewById(R.id.pcard_edit).performClick();
        screen(Payment_methodsedit.class);
        assertEquals("5555555555554444", text(R.id.edit_cardno));
        assertEquals("Ana", text(R.id.namevalue));
        // newCard chose type index 2, which the edit form must show as Mastercard.
        assertEquals("Mastercard", ((Spinner) main.findViewById(R.id.type_spinner)).getSelectedItem());
        // Counted before the view is rebuilt, to check the year spinner is not filled twice.
        int years = ((Spinner) main.findViewById(R.id.year_spinner)).getCount();
        FragmentManager fm = main.getSupportFragmentManager();
        // Replacing with an empty fragment on the back stack and popping at once destroys and
        // recreates Payment_methodsedit's view.
        fm.beginTransaction().replace(R.id.frame_layout, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        assertEquals("no year twice", years, ((Spinner) main.findViewById(R.id.year_spinner)).getCount());
        // An empty number gets its own error, distinct from the invalid-number one.
        type(R.id.edit_cardno, "");
        click(R.id.btn_addcard);
        assertEquals("Please Enter Card number", String.valueOf(((EditText) main.findViewById(R.id.edit_cardno)).getError()));
        type(R.id.edit_cardno, "5555555555554444");
        type(R.id.namevalue, "Ana María");
        click(R.id.checkbox);
        // The edited name is saved while leaving mid-request, then reopened to check it was kept.
        saveAndLeave();
        row(R.id.payment_listview_departure, 2).findViewById(R.id.pcard_edit).performClick();
        screen(Payment_methodsedit.class);
        assertEquals("Ana María", text(R.id.namevalue));
        type(R.id.namevalue, "Ana Pérez");
        click(R.id.checkbox);
        // This save waits on the normal path, so screen returns only once the request has ended.
        click(R.id.btn_addcard);
        screen(Payment_screen.class);
        // The third card's id is read from the server to check the stored name directly.
        JSONArray cards = post("get_card_details", "email_id", email).getJSONArray("data");
        String id = cards.getJSONObject(2).getString("id");
        assertEquals("Ana Pérez", post("edit_card_details", "email_id", email, "id", id)
                .getJSONObject("data").getString("name"));
    }

    @Test
    public void confirmationLeadsToTheTipScreenWhoseContinueOpensTheMainScreen() throws Exception {
        // Pausing the confirmation screen must start Tip_Screen.
        ActivityController<Confirmed_reservation> confirmed = Robolectric.buildActivity(Confirmed_reservation.class).setup();
        confirmed.pause();
        // getNextStartedActivity removes the intent it returns, so the later call sees only what
        // the continue button starts.
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Tip_Screen.class.getName(), tip.getComponent().getClassName());
        Tip_Screen screen = Robolectric.buildActivity(Tip_Screen.class, tip).setup().get();
        // Back on the tip screen is ignored and the activity stays open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the walk

    /**
     * Walks from the main screen to the payment screen: passengers, origin, first destination, OUT,
     * first departure, first free seats and, two-way, BACK, the second return trip and its seats;
     * on each screen from the calendar on it first runs the test's own taps. Returns the seats per leg.
     */
    private List<List<String>> walk(boolean twoWay, String origin, int passengers, Consumer<Fragment> extra) {
        // One list of seat numbers per leg, outbound first, filled as each seat screen is passed.
        List<List<String>> seats = new ArrayList<>();
        startBooking(twoWay, passengers);
        pickOrigin(origin);
        pickDestination();
        // The callback runs before walk's own taps on each screen, so it sees the screen as it
        // arrives; whatever it taps must leave the same screen showing, as reopen does, or the
        // next default step fails.
        extra.accept(screen(Orignin_Calendar_Screen.class));
        pickDay(R.id.calendarView, OUT);
        click(R.id.btn_calender);
        extra.accept(screen(Departure_Selection.class));
        pickTrip(R.id.listview_departure, R.id.btn_dep_Sel, 0);
        // Two-way trips pass the outbound seat screen, the return calendar and the return list
        // before the last seat screen.
        if (twoWay) {
            extra.accept(screen(Seat_origin_screen.class));
            seats.add(pickSeats(OUT_SEATS, passengers, R.id.summary_btn2_org));
            extra.accept(screen(Return_calendar_Screen.class));
            pickDay(R.id.return_calendarView, BACK);
            click(R.id.btn_return_calender);
            extra.accept(screen(Return_selection.class));
            // Row index 1, the second return trip, so tests can tell it apart from the first.
            pickTrip(R.id.listview_return_back, R.id.btn_return_back, 1);
        }
        extra.accept(screen(Seat_screen.class));
        seats.add(pickSeats(SEATS, passengers, R.id.summary_btn2));
        extra.accept(screen(Summary_screen.class));
        // summary_btn1 leads to Payment_screen, which screen waits for before returning.
        click(R.id.summary_btn1);
        screen(Payment_screen.class);
        return seats;
    }

    /** Picks free seats until there are as many as passengers, returns their numbers, taps Siguiente. */
    private List<String> pickSeats(int[] ids, int passengers, int next) {
        // The free list is read anew each time, since a pick unchecks a box; with no free seat
        // left, get(0) throws IndexOutOfBoundsException.
        while (picked(ids).size() < passengers) {
            freeSeats(ids).get(0).performClick();
        }
        // Read before Siguiente is tapped, while the seat boxes are still on screen.
        List<String> seats = picked(ids);
        click(next);
        return seats;
    }

    /** Raises the counter to the passengers and picks the mode. */
    private void startBooking(boolean twoWay, int passengers) {
        screen(Mode_selection.class);
        // The counter starts at 1, so passengers-1 raises are needed: two passengers take one tap.
        for (int i = 1; i < passengers; i++) {
            click(R.id.minus_button);
        }
        // Fails fast if the counter did not start at 1.
        assertEquals("" + passengers, text(R.id.textView_no_ofpasenger));
        click(twoWay ? R.id.btn_twoway : R.id.btn_oneway);
    }

    private void pickOrigin(String name) {
        screen(Origin_select1.class);
        // list waits until the city list has rows before any is read.
        RecyclerView list = list(R.id.city_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(R.id.city_list, i);
            // Names are compared exactly, so "CDMX " needs its trailing space.
            if (((TextView) row.findViewById(R.id.origin_summary_tvName)).getText().toString().equals(name)) {
                row.findViewById(R.id.relitem).performClick();
                // Picking CDMX opens an alert whose positive button must be pressed before the
                // flow goes on.
                if (name.equals("CDMX ")) {
                    AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return;
            }
        }
        // No row matched the name, so the walk cannot go on.
        throw new AssertionError("no origin " + name);
    }

    private void pickDestination() {
        screen(Destination_Select_Screen1.class);
        // The first destination, whatever the origin offers.
        row(R.id.destination_city_list, 0).findViewById(R.id.desrelitem).performClick();
    }

    /**
     * Ticks the row's checkbox, taps the confirm button, then waits for the loading dialog so the
     * next screen, or a refusal toast, is already in place.
     */
    private void pickTrip(int listId, int buttonId, int position) {
        ((CheckBox) row(listId, position).findViewById(R.id.chkSelected)).performClick();
        click(buttonId);
        waitDialogs();
    }

    /** Taps the calendar's day cell of that date (a DayView, package-private in the library). */
    private void pickDay(int calendarId, LocalDate date) {
        // Backend.pickDay reflects on DayView's getDate; its checked exceptions become test
        // failures.
        try {
            Backend.pickDay(main.findViewById(calendarId), date);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * In these seat screens a checked, clickable box is a free seat; unchecking it picks the seat.
     */
    private List<CheckBox> freeSeats(int[] ids) {
        List<CheckBox> free = new ArrayList<>();
        for (int id : ids) {
            CheckBox box = main.findViewById(id);
            // Boxes of taken seats are neither clickable nor checked, so they never count as free.
            if (box.isClickable() && box.isChecked()) {
                free.add(box);
            }
        }
        return free;
    }

    /** Seat numbers (1-based) the person picked: clickable boxes no longer checked. */
    private List<String> picked(int[] ids) {
        // Same order as the ids, so seat numbers come out ascending.
        List<String> seats = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = main.findViewById(ids[i]);
            if (box.isClickable() && !box.isChecked()) {
                // Index 0 is seat "1", so ids of length 8 give seats "1" to "8".
                seats.add("" + (i + 1));
            }
        }
        return seats;
    }

    /** Picks the first card, accepts the terms, confirms, and follows to Confirmed_reservation. */
    private void pay() {
        ((CheckBox) row(R.id.payment_listview_departure, 0).findViewById(R.id.card_option)).performClick();
        // The terms box is ticked through its dialog's positive button, as a person does.
        click(R.id.payment_checkbox);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted dismissal so the box's checked state can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) main.findViewById(R.id.payment_checkbox)).isChecked());
        click(R.id.payment_confi);
        // peek waits without taking the intent; get then takes it for the checks below.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent confirmed = shadowOf(main).getNextStartedActivity();
        assertEquals(Confirmed_reservation.class.getName(), confirmed.getComponent().getClassName());
        // Building the activity runs its own startup against the new reservation.
        Robolectric.buildActivity(Confirmed_reservation.class, confirmed).setup();
    }

    /** Cancels the seat screen and picks the first departure again, which loads the seats anew. */
    private void reopen(int cancel) {
        // The cancel button returns to the departure list; picking the first row again reloads the
        // seats.
        click(cancel);
        pickTrip(R.id.listview_departure, R.id.btn_dep_Sel, 0);
    }

    /** Points a request of Static_Class at url while the taps run: the user is told, no spinner stays. */
    private void failing(String request, String url, Runnable taps) {
        try {
            // getField finds only public fields, so request must name a public static URL field of
            // Static_Class.
            java.lang.reflect.Field field = Static_Class.class.getField(request);
            Object old = field.get(null);
            // The static value is swapped in place, so every request reading it while the taps run
            // goes to url.
            field.set(null, url);
            try {
                // Cleared so the wait below returns only for a toast raised by these taps.
                ShadowToast.reset();
                taps.run();
                // The failing request ends on a worker thread, so the toast is polled for.
                Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(main.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
                // The loading dialog must be gone too, or a spinner would stay over the screen.
                waitDialogs();
            } finally {
                // Restored even when an assertion fails, since the static field outlives this
                // test.
                field.set(null, old);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types the code, taps Aplicar and waits until the coupon request has answered with a toast.
     */
    private void coupon(String code) {
        type(R.id.coupanid, code);
        ShadowToast.reset();
        click(R.id.buttonapply);
        // Both valid and unknown codes end in a toast, so this wait returns for either.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    // ---------------------------------------------------------------- views

    /** Waits until the fragment in frame_layout is of that class and its loading dialogs are gone. */
    private <T extends Fragment> T screen(Class<T> type) {
        // Polls until frame_layout holds a fragment of that type, then until no progress dialog
        // shows; screen(Fragment.class) thus returns whatever fragment is there.
        FragmentManager fm = main.getSupportFragmentManager();
        Backend.waitFor(() -> {
            // Commits are queued; running them on each poll lets a replace from a finished request
            // be seen.
            fm.executePendingTransactions();
            return type.isInstance(fm.findFragmentById(R.id.frame_layout));
        });
        // Fragments load their data on arrival, so their loading dialogs are waited out before the
        // caller taps.
        waitDialogs();
        return type.cast(fm.findFragmentById(R.id.frame_layout));
    }


    /**
     * Only the latest dialog is checked; any earlier one is not waited for.
     */
    private void waitDialogs() {
        Backend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // With no dialog at all, the instanceof test is false and the wait ends at once.
            return !(d instanceof android.app.ProgressDialog) || !d.isShowing();
        });
    }

    /**
     * Idling the main looper afterwards runs the work the click posted, such as fragment commits
     * and toasts.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text with no looper idle; the value is read only when a later click runs.
     */
    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an adapter with at least one row; an empty list times out after ten seconds.
     */
    private RecyclerView list(int id) {
        RecyclerView list = main.findViewById(id);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Measures and lays out the list so the row's view holder exists before it is looked up.
     */
    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > position);
        // 720 by 1280 pixels matches the config's 360 by 640 dp at xhdpi (2x); rows outside that
        // space get no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Null for positions not laid out, which makes the caller fail with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the add-card form from the payment screen and fills it, with that number. */
    private void newCard(String number) {
        // The payment screen's add button opens the form, which screen waits for.
        click(R.id.add_cardno);
        screen(Dialog_paymentmethod.class);
        type(R.id.namevalue, "Ana");
        type(R.id.edit_cardno, number);
        type(R.id.edit_cvvno, "321");
        ((Spinner) main.findViewById(R.id.type_spinner)).setSelection(2);
        ((Spinner) main.findViewById(R.id.month_spinner)).setSelection(6);
        ((Spinner) main.findViewById(R.id.year_spinner)).setSelection(3);
        // The form's checkbox is tapped last, once all fields are filled.
        click(R.id.checkbox);
    }

    /** Saves the form, cancels its progress dialog and goes back at once, then lets the request end. */
    private void saveAndLeave() {
        // The click starts the save and shows a progress dialog; cancelling it and going back at
        // once leaves the screen while the request runs.
        main.findViewById(R.id.btn_addcard).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.onBackPressed();
        AtomicBoolean ended = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after tasks queued on
        // it earlier, such as an AsyncTask started with execute().
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        Backend.waitFor(ended::get);
        // Once the request has ended, the payment screen must again be showing.
        screen(Payment_screen.class);
    }

    /** A saved card of the user (precondition), posted directly. */
    private void saveCard(String number) throws Exception {
        // Added straight on the server, so the payment screen lists one card before any form is
        // used.
        post("addcard", "email_id", email, "name", "Ana", "card_no", number, "card_type", "Visa", "cvv", "123",
                "exp_date", "122030");
    }

    /** A direct POST to the stand-in (preconditions and server checks). */
    private static JSONObject post(String service, String... fields) throws Exception {
        // The reply must be a JSON object; anything else throws JSONException and fails the test.
        return new JSONObject(Backend.post(service, fields));
    }
}
