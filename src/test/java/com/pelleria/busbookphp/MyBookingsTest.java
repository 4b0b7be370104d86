/*
 * Checks My bookings against the test server: the rows for the user's bookings with route, ticket,
 * split date and a status coloured by kind, the details screen a tap opens, and a refresh that
 * lists a booking made after the screen loaded. bookDirectly posts a booking straight to
 * Config.BOOKING_URL, without the app's screens, so bookings on any date can be added, past ones
 * included.
 */
package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyBookingsTest extends AppTestCase {

    @Test
    public void listsTheUsersBookingsAndShowsTheDetailsOfOne() throws Exception {
        book(2, 4);
        // The booking two days back sits second in the list and shows Finished in blue, while the
        // one on LATER shows Confirmed in green1.
        bookDirectly(LocalDate.now().minusDays(2).toString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bookings).performClick();
        MyBookingsActivity bookings = next(home);
        await(() -> list(bookings).getChildCount() == 2);

        View row = list(bookings).getChildAt(0);
        LocalDate day = LocalDate.parse(LATER);
        assertEquals("Chennai - Bangalore", text(row, R.id.tvsrcdest));
        assertEquals("KPN Travels", text(row, R.id.travel_name));
        assertEquals("TKT1001", text(row, R.id.ticket));
        // tvday holds the full weekday name, tvdate the day of month padded to two digits (5 gives
        // "05") and tvmonth the full month name, a comma and the year, all in the default locale.
        assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()), text(row, R.id.tvday));
        assertEquals(String.format("%02d", day.getDayOfMonth()), text(row, R.id.tvdate));
        assertEquals(day.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + ", " + day.getYear(), text(row, R.id.tvmonth));
        assertStatus(row, "Confirmed", R.color.green1);
        assertStatus(list(bookings).getChildAt(1), "Finished", R.color.blue);

        tap(list(bookings), 0);
        MyBookingsDetailsActivity detailsScreen = next(bookings);
        assertEquals(MyBookingsActivity.class.getName(), detailsScreen.getSupportParentActivityIntent().getComponent().getClassName());
        View details = detailsScreen.getWindow().getDecorView();
        assertEquals("Chennai", text(details, R.id.tvsrc));
        assertEquals("Bangalore", text(details, R.id.tvdest));
        // The details join the travel name and bus type with a newline, and show the boarding
        // point with its time.
        assertEquals("KPN Travels\nA/C Sleeper(2+1)", text(details, R.id.tvtravel));
        assertEquals("Koyambedu", text(details, R.id.tvboarding));
        assertEquals("10:30 PM", text(details, R.id.tvboard_time));
        assertEquals("TKT1001", text(details, R.id.tvticket));
        assertEquals("INR 1600", text(details, R.id.tvprice));
        // The details date rebuilds the row's three parts as "weekday, dd Month, year".
        assertEquals(text(row, R.id.tvday) + ", " + text(row, R.id.tvdate) + " " + text(row, R.id.tvmonth), text(details, R.id.tvdate));
        View passengers = details.findViewById(R.id.recycler_view);
        // Passenger rows follow booking order, so row 1 is Ravi on seat "5", the seat at grid
        // position 4.
        assertEquals("Ravi", text(((android.view.ViewGroup) passengers).getChildAt(1), R.id.name));
        assertEquals("5", text(((android.view.ViewGroup) passengers).getChildAt(1), R.id.seats));
    }

    @Test
    public void aSwipeLoadsTheListAgain() throws Exception {
        MyBookingsActivity bookings = Robolectric.buildActivity(MyBookingsActivity.class).setup().get();
        // Waits until the empty first load has finished, so the refresh below is what brings in
        // the new booking.
        await(() -> list(bookings).getAdapter().getItemCount() == 0 && !bookings.loading.isShowing());
        bookDirectly(LATER);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls it, as a swipe
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(bookings.findViewById(R.id.swipe))).onRefresh();
        await(() -> list(bookings).getChildCount() == 1);
    }

    static void assertStatus(View row, String status, int color) {
        TextView view = row.findViewById(R.id.tvstatus);
        assertEquals(status, view.getText().toString());
        // Compares against the resolved colour value, since getCurrentTextColor returns an ARGB
        // int, not a resource id.
        assertEquals(ContextCompat.getColor(row.getContext(), color), view.getCurrentTextColor());
    }

    /** A booking of seat 7 of bus 4 made for the user elsewhere, straight at the server. */
    static void bookDirectly(String date) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Config.BOOKING_URL).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("bus_id=4&travel_date=" + date + "&seats=7&names=Asha&userid=7&boading_point=Koyambedu")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }
}
