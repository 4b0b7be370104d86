/*
 * Shows one booking, chosen from the list that MyBookingsActivity puts in its intent, together
 * with a list of its passengers. The "pos" extra picks the entry, whose fields fill the text
 * views, and the price is prefixed with the currency string from the "busbooking" preferences. The
 * comma-separated passenger names and seat numbers are split and paired by index into
 * passengerList, which PassengerAdapter renders.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyBookingsDetailsActivity extends AppCompatActivity {

    PassengerAdapter mAdapter;
    String src, dest, date, btravel, bstatus, btype, bstructure, seats, time, bid, btottime, bttime, btime, bprice, bookid;
    String[] passenger, bseats;
    private RecyclerView recyclerView;
    private List<Bus> passengerList = new ArrayList<>();
    TextView tvsrc, tvdest, tvtravel, tvstatus, tvdate, tvboarding, tvboard_time, tvticket, tvprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookings_details);

        SharedPreferences sharedpreferences = getSharedPreferences("busbooking", Context.MODE_PRIVATE);
        String currency = sharedpreferences.getString("currency", "Not Available");

        // Both extras are required: pos must be a decimal index within the list, or parseInt or
        // get throws.
        String pos = getIntent().getStringExtra("pos");
        ArrayList<Bus> bookingArraylist = (ArrayList<Bus>) getIntent().getSerializableExtra("bookingList");
        Bus booking = bookingArraylist.get(Integer.parseInt(pos));
        src = booking.getSrc();
        dest = booking.getDest();
        btravel = booking.getBtravel();
        date = booking.getDate();
        bstatus = booking.getBstatus();
        btype = booking.getBtype();
        bstructure = booking.getBstructure();
        // Example: names "A,B" with seats "12,13" give two arrays of two, which prepairData pairs
        // into (A, 12) and (B, 13).
        passenger = booking.getPassenger().split(",");
        bseats = booking.getBseats().split(",");

        tvsrc = findViewById(R.id.tvsrc);
        tvdest = findViewById(R.id.tvdest);
        tvtravel = findViewById(R.id.tvtravel);
        tvstatus = findViewById(R.id.tvstatus);
        tvdate = findViewById(R.id.tvdate);
        tvboarding = findViewById(R.id.tvboarding);
        tvboard_time = findViewById(R.id.tvboard_time);
        tvticket = findViewById(R.id.tvticket);
        tvprice = findViewById(R.id.tvprice);

        tvsrc.setText(src);
        tvdest.setText(dest);
        tvtravel.setText(btravel + "\n" + btype + "(" + bstructure + ")");
        tvboarding.setText(booking.getBname());
        tvboard_time.setText(booking.getBttime());
        tvprice.setText(currency + " " + booking.getBprice());
        tvticket.setText(booking.getBookid());
        // Same status mapping as MyBookingsAdapter: "0" Confirmed, "1" Cancelled, anything else
        // Finished.
        tvstatus.setText(bstatus.equals("0") ? "Confirmed" : bstatus.equals("1") ? "Cancelled" : "Finished");
        String dateAsString = DateTimeHelper.formateDateFromStringUTC("yyyy-MM-dd hh:mm:ss", "EEEE, MMMM dd hh:mm a", date);
        String st[] = dateAsString.split(" ");
        // Reorders the formatted parts into weekday, day of month, month name, then the year cut
        // from the raw yyyy-MM-dd string.
        tvdate.setText(st[0].replace(",", "") + ", " + st[2] + " " + st[1] + ", " + date.split("-")[0].split(" ")[0]);

        recyclerView = findViewById(R.id.recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);

        prepairData();
        mAdapter = new PassengerAdapter(this, passengerList);
        recyclerView.setAdapter(mAdapter);

        getSupportActionBar().setTitle("Ticket Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void prepairData() {
        passengerList.clear();

        // The loop runs over the names array, so the seats string needs at least as many
        // comma-separated entries as the names string.
        for (int i = 0; i < passenger.length; i++) {
            Bus bookings = new Bus(passenger[i], bseats[i]);
            passengerList.add(bookings);
        }
    }
}
