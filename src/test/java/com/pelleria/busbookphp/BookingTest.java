/*
 * Drives the booking screen end to end against the test server: the trip summary and total it
 * shows for the chosen seats, the passenger fields it demands before booking, how a reused
 * passenger row keeps each passenger's entries apart, and the server's refusal of a seat booked
 * meanwhile. Each test starts its own server from the stubs, so the first booking made in a test
 * gets ticket TKT1001.
 */
package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class BookingTest extends AppTestCase {

    @Test
    public void booksTheSeatsAndShowsTheTicket() throws Exception {
        // Grid positions 2 and 4 are seats "3" and "5", so "2" below is the count of chosen seats
        // and INR 1600 their fares summed, with the currency that signedIn stores.
        ConfirmBookingActivity booking = confirm(2, 4);
        View screen = booking.getWindow().getDecorView();
        assertEquals("Chennai", text(screen, R.id.src));
        assertEquals("Bangalore", text(screen, R.id.dest));
        assertEquals(LATER, text(screen, R.id.date));
        // R.id.time shows the boarding point chosen in the dialog, the first one listed, not a
        // clock time.
        assertEquals("Koyambedu", text(screen, R.id.time));
        assertEquals("KPN Travels", text(screen, R.id.tvtravel));
        assertEquals("2", text(screen, R.id.seats));
        assertEquals("INR 1600", text(screen, R.id.price));
        assertEquals(2, list(booking).getAdapter().getItemCount());

        passenger(booking, 0, "Asha", "30", R.id.radio_female);
        passenger(booking, 1, "Ravi", "32", R.id.radio_male);
        booking.findViewById(R.id.rel_bottom).performClick();
        await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        PayNowActivity ticket = next(booking);
        assertEquals("TKT1001", text(ticket.getWindow().getDecorView(), R.id.tvticket));
        assertEquals("INR 1600", text(ticket.getWindow().getDecorView(), R.id.tvprice));
    }

    @Test
    public void asksForEveryPassengerFieldEvenInTheLastRow() throws Exception {
        ConfirmBookingActivity booking = confirm(2, 4);
        passenger(booking, 0, "Asha", "30", R.id.radio_female);
        passenger(booking, 1, "Ravi", null, R.id.radio_male);
        booking.findViewById(R.id.rel_bottom).performClick();
        awaitToast("Please enter all passenger details");
        // The nulls keep Ravi's name and male choice from the first try, so only the missing age
        // is added.
        passenger(booking, 1, null, "32", null);
        booking.findViewById(R.id.rel_bottom).performClick();
        await(() -> shadowOf(booking).peekNextStartedActivity() != null);
    }

    @Test
    public void aRecycledPassengerRowShowsAndKeepsItsOwnPassenger() throws Exception {
        ConfirmBookingActivity booking = confirm(2, 4);
        passenger(booking, 0, "Asha", "30", R.id.radio_female);
        PassengerListAdapter.MyViewHolder row = (PassengerListAdapter.MyViewHolder) list(booking).findViewHolderForAdapterPosition(0);
        // the first row scrolls away and comes back for the second passenger
        booking.mAdapter.bindViewHolder(row, 1);
        // Binding the row to position 1 must clear Asha's entries, and the edits after it must
        // land on the second passenger while the first keeps "Asha 30 F".
        assertEquals("", row.etname.getText().toString());
        assertEquals("", row.etage.getText().toString());
        assertFalse(row.radio_female.isChecked());
        row.etname.setText("Ravi");
        row.etage.setText("32");
        row.radio_male.performClick();
        Bus asha = booking.mAdapter.getPassengerList().get(0), ravi = booking.mAdapter.getPassengerList().get(1);
        assertEquals("Asha 30 F", asha.getPassenger() + " " + asha.getAge() + " " + asha.getGender());
        assertEquals("Ravi 32 M", ravi.getPassenger() + " " + ravi.getAge() + " " + ravi.getGender());
    }

    @Test
    public void showsTheServersRefusalWhenTheSeatWasTakenMeanwhile() throws Exception {
        ConfirmBookingActivity booking = confirm(2);
        passenger(booking, 0, "Asha", "30", R.id.radio_female);
        // Books that same seat 3 through a second run of the flow, so this screen's later submit
        // gets the server's refusal and opens nothing.
        book(2);
        booking.findViewById(R.id.rel_bottom).performClick();
        awaitToast("Seat 3 is not available");
        assertNull(shadowOf(booking).getNextStartedActivity());
    }
}
