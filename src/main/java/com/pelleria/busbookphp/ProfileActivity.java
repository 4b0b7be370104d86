/*
 * Shows the signed-in user's name, email and phone, which sign-in leaves in the "busbooking"
 * preferences.
 */
package com.pelleria.busbookphp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Only reads: nothing here writes the preferences, so the screen shows what sign-in last stored.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Each of the three values falls back to "Not Available" on its own, so a profile with a
        // name but no phone shows the name and that text.
        SharedPreferences ps = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE);
        ((TextView) findViewById(R.id.tvname)).setText(ps.getString(Config.UFNAME, "Not Available"));
        ((TextView) findViewById(R.id.tvmail)).setText(ps.getString(Config.UMAIL, "Not Available"));
        ((TextView) findViewById(R.id.tvphone)).setText(ps.getString(Config.UPHONENO, "Not Available"));
    }
}
