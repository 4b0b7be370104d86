/*
 * Checks cancelling: a booked ticket cancelled by its number from the home screen shows as
 * Cancelled in red in My bookings, and its seat can be chosen again. An empty or unknown number is
 * refused with a message and opens no screen.
 */
package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CancelTest extends AppTestCase {

    @Test
    public void cancelsATicketFromTheHomeScreenAndFreesItsSeats() throws Exception {
        book(2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cancel_ticket).performClick();
        CancelBookingActivity cancel = next(home);
        // The email field comes filled from the signed-in user's preferences.
        assertEquals("asha@mail.test", text(cancel.getWindow().getDecorView(), R.id.etmail));
        type(cancel, R.id.etticket, "TKT1001");
        cancel.findViewById(R.id.cancel).performClick();
        awaitToast("Cancelled");
        MyBookingsActivity bookings = next(cancel);
        await(() -> list(bookings).getChildCount() == 1);
        MyBookingsTest.assertStatus(list(bookings).getChildAt(0), "Cancelled", R.color.red);

        BusSeatLayoutActivity seats = seatsOfFirstBus();
        // SeatLayoutAdapter ignores taps on seats whose status is "1", so seat "3" being chosen
        // proves the cancel freed it.
        seat(seats, 2);
        assertEquals(Arrays.asList("3"), seats.mAdapter.getSelectList());
    }

    @Test
    public void refusesAnEmptyOrUnknownTicketNumber() throws Exception {
        CancelBookingActivity cancel = Robolectric.buildActivity(CancelBookingActivity.class).setup().get();
        cancel.findViewById(R.id.cancel).performClick();
        awaitToast("Please enter your ticket number");
        type(cancel, R.id.etticket, "TKT9");
        cancel.findViewById(R.id.cancel).performClick();
        awaitToast("Invalid ticket number");
        assertNull(shadowOf(cancel).getNextStartedActivity());

        // The copy button still opens My bookings after both refusals.
        cancel.findViewById(R.id.copy).performClick();
        assertEquals(MyBookingsActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
    }
}
