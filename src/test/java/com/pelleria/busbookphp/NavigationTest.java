package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends AppTestCase {

    @Test
    public void theBottomButtonsOpenHomeBookingsHelpAndProfile() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.findViewById(R.id.home).isEnabled());
        home.findViewById(R.id.profile).performClick();
        View profile = ((ProfileActivity) next(home)).getWindow().getDecorView();
        assertEquals("Asha", text(profile, R.id.tvname));
        assertEquals("asha@mail.test", text(profile, R.id.tvmail));
        assertEquals("9876543210", text(profile, R.id.tvphone));
        home.findViewById(R.id.help).performClick();
        assertTrue(next(home) instanceof HelpAnsActivity);
        home.findViewById(R.id.bookings).performClick();
        MyBookingsActivity bookings = next(home);
        assertFalse(bookings.findViewById(R.id.bookings).isEnabled());

        for (Activity screen : new Activity[]{bookings, Robolectric.buildActivity(CancelBookingActivity.class).setup().get()}) {
            assertOpens(screen, R.id.home, MainActivity.class);
            assertOpens(screen, R.id.help, HelpAnsActivity.class);
            assertOpens(screen, R.id.profile, ProfileActivity.class);
        }
    }

    @Test
    public void backAndUpBehaveAsEachScreenSays() throws Exception {
        CancelBookingActivity cancel = Robolectric.buildActivity(CancelBookingActivity.class).setup().get();
        assertOpens(cancel, R.id.bookings, MyBookingsActivity.class);
        cancel.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertFalse(cancel.isFinishing());

        BusSeatLayoutActivity seats = seatsOfFirstBus();
        shadowOf(seats).clickMenuItem(android.R.id.home);
        assertTrue(seats.isFinishing());
        BusListActivity buses = search("Chennai", "Bangalore", LATER);
        shadowOf(buses).clickMenuItem(android.R.id.home);
        assertTrue(buses.isFinishing());
    }

    static void assertOpens(Activity screen, int button, Class<?> opened) {
        screen.findViewById(button).performClick();
        assertEquals(opened.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
