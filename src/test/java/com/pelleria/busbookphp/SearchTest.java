package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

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
        assertEquals("3", prefs().getString("Bus_id", null));
        BusSeatLayoutActivity seats = next(buses);
        await(() -> list(seats).getChildCount() > 0);
        assertEquals("SRM Travels A/C Seater(2+2)", text(seats.getWindow().getDecorView(), R.id.tv_details));
    }
}
