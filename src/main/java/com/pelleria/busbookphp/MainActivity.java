/*
 * The launcher and home screen. Search stores From, To and the travel date (yyyy-MM-dd) as
 * source, destination and date in the "busbooking" preferences, where BusListActivity reads
 * them, and opens it. Cancel Ticket opens CancelBookingActivity; the bottom buttons open My
 * bookings, Help and Profile, and Home, this screen, is disabled.
 */
package com.pelleria.busbookphp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class MainActivity extends AppCompatActivity {

    EditText etsrc, etdest, etdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etsrc = findViewById(R.id.etsrc);
        etdest = findViewById(R.id.etdest);
        etdate = findViewById(R.id.etdate);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE).edit();
                editor.putString(Config.SRC, etsrc.getText().toString().trim());
                editor.putString(Config.DEST, etdest.getText().toString().trim());
                editor.putString(Config.DATE, etdate.getText().toString().trim());
                editor.apply();
                startActivity(new Intent(getApplicationContext(), BusListActivity.class));
            }
        });

        findViewById(R.id.home).setEnabled(false);
        open(R.id.cancel_ticket, CancelBookingActivity.class);
        open(R.id.bookings, MyBookingsActivity.class);
        open(R.id.help, HelpAnsActivity.class);
        open(R.id.profile, ProfileActivity.class);
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
