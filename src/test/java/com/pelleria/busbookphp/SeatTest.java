package com.pelleria.busbookphp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SeatTest extends AppTestCase {

    @Test
    public void choosesAndFreesSeatsButNeverABookedOne() throws Exception {
        BusSeatLayoutActivity seats = seatsOfFirstBus();
        // seats 1 and 2 of the first bus are held: blocked
        seat(seats, 0);
        assertEquals(Collections.emptyList(), seats.mAdapter.getSelectList());
        seat(seats, 2);
        seat(seats, 4);
        assertEquals("3,5", BusSeatLayoutActivity.tvseatnum.getText().toString());
        assertEquals("INR 1600", BusSeatLayoutActivity.tvtotal.getText().toString());
        seat(seats, 2);
        assertEquals(Arrays.asList("5"), seats.mAdapter.getSelectList());
        assertEquals(Arrays.asList("800"), seats.mAdapter.getPriceList());
        assertEquals("INR 800", BusSeatLayoutActivity.tvtotal.getText().toString());
    }

    @Test
    public void stepsThroughTheBusPhotosAndStopsAtBothEnds() throws Exception {
        BusSeatLayoutActivity seats = seatsOfFirstBus();
        seats.findViewById(R.id.lin_img).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        ImageView photo = photos.findViewById(R.id.img_full);
        // the stand-in's photos of the first bus: red, blue, green
        awaitPhoto(photo, Color.rgb(198, 40, 40));
        photos.findViewById(R.id.img_dec).performClick();
        awaitToast("There is no other images");
        photos.findViewById(R.id.img_inc).performClick();
        awaitPhoto(photo, Color.rgb(21, 101, 192));
        photos.findViewById(R.id.img_inc).performClick();
        awaitPhoto(photo, Color.rgb(46, 125, 50));
        ShadowToast.reset();
        photos.findViewById(R.id.img_inc).performClick();
        awaitToast("There is no other images");
        photos.findViewById(R.id.relcancel).performClick();
        assertFalse(photos.isShowing());
    }

    @Test
    public void aSmallBusOrSeatsNotLoadedLeaveTheScreenUp() throws Exception {
        BusListActivity buses = search("Chennai", "Pondicherry", LATER);
        await(() -> list(buses).getChildCount() > 0);
        ConnectivityManager connectivity = (ConnectivityManager) buses.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(list(buses), 0);
        BusSeatLayoutActivity offline = next(buses);
        offline.findViewById(R.id.done).performClick();
        assertEquals("Please choose your seat number", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.lin_img).performClick();
        assertEquals("There is no other images", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(list(buses), 0);
        BusSeatLayoutActivity seats = next(buses);
        // bus 5 of the stand-in has 4 seats and no photos
        await(() -> list(seats).getChildCount() == 4);
        ShadowToast.reset();
        seats.findViewById(R.id.lin_img).performClick();
        assertEquals("There is no other images", ShadowToast.getTextOfLatestToast());
    }

    static void awaitPhoto(ImageView photo, int color) throws InterruptedException {
        await(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(1, 1) == color);
    }

    @Test
    public void passesTheChosenSeatsTheirFaresAndTheBoardingPointOn() throws Exception {
        BusSeatLayoutActivity seats = seatsOfFirstBus();
        seats.findViewById(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        awaitToast("Please choose your seat number");

        ConfirmBookingActivity booking = confirm(2, 4);
        assertEquals("3,5", booking.getIntent().getStringExtra("seats"));
        assertEquals("800,800", booking.getIntent().getStringExtra("price"));
        assertEquals("Koyambedu", booking.getIntent().getStringExtra("boarding"));
    }
}
