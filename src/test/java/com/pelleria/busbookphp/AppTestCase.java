package com.pelleria.busbookphp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BookingServer;

/**
 * Starts each test behind the licence gate, as the larger program leaves it (lstatus "1", a
 * signed-in user, the currency), against a fresh booking server stand-in that the JVM's proxy
 * settings point Config's address at, and whose certificate it trusts. Its helpers drive the
 * screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String LATER = LocalDate.now().plusDays(3).toString();
    ServerSocket server;

    @Before
    public void signedIn() throws Exception {
        server = BookingServer.start(0, Paths.get("stubs"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", BookingServer.KEYSTORE.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "booking");
        prefs().edit().putString("lstatus", "1").putString("userid", "7").putString("fname", "Asha")
                .putString("email", "asha@mail.test").putString("phone", "9876543210").putString("currency", "INR").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("busbooking", 0);
    }

    /** Opens the screen that from started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread, where the server's replies arrive, until done holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the row at position with a finger: down on its middle, and up 150 ms later. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    /** From the home screen: searches the route on the date and shows the buses found. */
    static BusListActivity search(String from, String to, String date) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(home, R.id.etsrc, from);
        type(home, R.id.etdest, to);
        type(home, R.id.etdate, date);
        home.findViewById(R.id.search).performClick();
        return next(home);
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    /** Searches Chennai to Bangalore on LATER and opens the seats of the first bus listed. */
    static BusSeatLayoutActivity seatsOfFirstBus() throws Exception {
        BusListActivity buses = search("Chennai", "Bangalore", LATER);
        await(() -> list(buses).getChildCount() > 0);
        tap(list(buses), 0);
        BusSeatLayoutActivity seats = next(buses);
        await(() -> list(seats).getChildCount() > 0);
        return seats;
    }

    /** Taps the seat at position of the seat grid. */
    static void seat(BusSeatLayoutActivity seats, int position) {
        list(seats).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Chooses these seats of the first bus, then OK on its first boarding point: the booking screen. */
    static ConfirmBookingActivity confirm(int... seatPositions) throws Exception {
        BusSeatLayoutActivity seats = seatsOfFirstBus();
        for (int position : seatPositions) {
            seat(seats, position);
        }
        seats.findViewById(R.id.done).performClick();
        Dialog points = ShadowDialog.getLatestDialog();
        await(() -> ((Spinner) points.findViewById(R.id.spinboarding)).getSelectedItem() != null);
        points.findViewById(R.id.button).performClick();
        return next(seats);
    }

    /** Enters a passenger's details in a row of the booking screen; null leaves a field blank. */
    static void passenger(ConfirmBookingActivity booking, int row, String name, String age, Integer gender) {
        View fields = list(booking).findViewHolderForAdapterPosition(row).itemView;
        if (name != null) {
            ((TextView) fields.findViewById(R.id.etname)).setText(name);
        }
        if (age != null) {
            ((TextView) fields.findViewById(R.id.etage)).setText(age);
        }
        if (gender != null) {
            fields.findViewById(gender).performClick();
        }
    }

    /** Books these seats of the first bus on LATER for Asha (and Ravi): the ticket screen. */
    static PayNowActivity book(int... seatPositions) throws Exception {
        ConfirmBookingActivity booking = confirm(seatPositions);
        for (int row = 0; row < seatPositions.length; row++) {
            passenger(booking, row, row == 0 ? "Asha" : "Ravi", "3" + row, R.id.radio_female);
        }
        booking.findViewById(R.id.rel_bottom).performClick();
        await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        return next(booking);
    }
}
