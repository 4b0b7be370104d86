/*
 * Shows how to search, book, see and cancel tickets.
 */
package com.pelleria.busbookphp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpAnsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ans);
    }
}
