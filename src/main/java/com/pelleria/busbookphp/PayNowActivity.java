/*
 * Shows the ticket that ConfirmBookingActivity has just booked: its id (extra bookid) and the
 * amount (extra total) with the currency from the "busbooking" preferences.
 */
package com.pelleria.busbookphp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class PayNowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);

        String currency = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE).getString(Config.CURRENCY, "INR");
        ((TextView) findViewById(R.id.tvticket)).setText(getIntent().getStringExtra(Config.BOOKID));
        ((TextView) findViewById(R.id.tvprice)).setText(currency + " " + getIntent().getStringExtra("total"));
    }
}
