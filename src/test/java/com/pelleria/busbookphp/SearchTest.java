package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    @Test
    public void listsTheRoutesBusesWithSeatsLeftAndOpensTheChosenOnesSeats() throws Exception {
        BusListActivity buses = search("Chennai", "Bangalore", LATER);
        assertEquals("Chennai", prefs().getString("source", null));
        RecyclerView rows = list(buses);
        await(() -> rows.getChildCount() > 0);
        // bus 2 of the stand-in is full
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("KPN Travels", text(rows.getChildAt(0), R.id.travel_name));
        assertEquals("A/C Sleeper(2+1)", text(rows.getChildAt(0), R.id.bus_type));
        assertEquals("18 seats", text(rows.getChildAt(0), R.id.bus_seats));
        assertEquals("INR 800", text(rows.getChildAt(0), R.id.price));
        tap(rows, 1);
        await(() -> ((ColorDrawable) rows.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor() == Color.GREEN);
        assertEquals("3", prefs().getString("Bus_id", null));
        BusSeatLayoutActivity seats = next(buses);
        await(() -> list(seats).getChildCount() > 0);
        assertEquals("SRM Travels A/C Seater(2+2)", text(seats.getWindow().getDecorView(), R.id.tv_details));
    }

    @Test
    public void aRouteWithNoBusOrNoBusLeftToBoardReturnsToTheSearch() throws Exception {
        BusListActivity unknown = search("Chennai", "Goa", LATER);
        awaitToast("No Buses available for your search");
        assertTrue(unknown.isFinishing());
        ShadowToast.reset();
        // every bus of the route boarded yesterday
        BusListActivity departed = search("Chennai", "Bangalore", LocalDate.now().minusDays(1).toString());
        awaitToast("No Buses available for your search");
        assertTrue(departed.isFinishing());
    }
}
