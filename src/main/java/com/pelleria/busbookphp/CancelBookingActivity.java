/*
 * Lets the signed-in user cancel a booking by ticket number. onCreate puts the stored email into a
 * locked field and wires the navigation buttons. The cancel button runs a blank check, a
 * stored-status gate and a network check before submitToDb posts the ticket number. The reply is
 * read from the first element of the "result" array: "success" returns the user to
 * MyBookingsActivity, and any other text is shown as a toast. The progress dialog opened by
 * submitToDb is closed by whichever of the two Volley listeners runs.
 */
package com.pelleria.busbookphp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelBookingActivity extends AppCompatActivity {
    Button home, booking, help, profile, cancel;
    /**
     * Read from shared preferences in onCreate; when no email is stored the text "Not Available"
     * is what the field shows.
     */
    String umail;
    EditText etticket, etmail;
    TextView copy;

    /**
     * Created on each submitToDb call and dismissed in both the success and error listeners.
     */
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_booking);

        // Same preference file that ConfirmBookingActivity reads, opened with MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE);
        umail = sp.getString(Config.KEY_EMAIL, "Not Available");

        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MyBookingsActivity.class);
                startActivity(intent);
            }
        });

        etticket = findViewById(R.id.etticket);
        etmail = findViewById(R.id.etmail);
        // For display only: the field is disabled, and its text is never put into the request,
        // which carries just the ticket number.
        etmail.setText(umail);
        etmail.setEnabled(false);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming first means a ticket number of only spaces counts as empty and never
                // reaches the server.
                if (etticket.getText().toString().trim().equals("")) {
                    Toast.makeText(CancelBookingActivity.this, "Please enter your ticket number", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences ps = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE);
                    // A missing "lstatus" entry defaults to "0", which takes the else branch: the
                    // stored "lvalue" text is shown and the whole task is sent to the background
                    // instead of submitting.
                    String lstatus = ps.getString("lstatus", "0");
                    String lvalue = ps.getString("lvalue", "Not Available");
                    if (!lstatus.equals("0")) {

                        ConnectivityManager connec = (ConnectivityManager) CancelBookingActivity.this.getSystemService(
                                Context.CONNECTIVITY_SERVICE);

                        // A null active network means there is no default network. A non-null one
                        // is not proven reachable, so server failures still arrive in the Volley
                        // error listener.
                        if (connec.getActiveNetworkInfo() == null) {
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();

                        } else {

                            submitToDb();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), lvalue, Toast.LENGTH_SHORT).show();
                        moveTaskToBack(true);
                    }
                }
            }
        });

        home = findViewById(R.id.home);
        booking = findViewById(R.id.bookings);
        help = findViewById(R.id.help);
        profile = findViewById(R.id.profile);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MyBookingsActivity.class);
                startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), HelpAnsActivity.class);
                startActivity(intent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

    }

    private void submitToDb() {

        // The last argument makes the dialog non-cancelable, so it stays up until one of the
        // listeners dismisses it.
        loading = ProgressDialog.show(this, "Please wait...", "Fetching...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CANCELBOOKING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {

                        // Dismissed before parsing so the dialog closes even when the JSON throws.
                        loading.dismiss();

                        try {
                            // Expects a body like {"result":[{"res":"success"}]}. A missing array,
                            // an empty array or a missing "res" key each throw JSONException and
                            // end in the parsing toast.
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray result_array = jsonObject.getJSONArray(Config.JSON_ARRAY);
                            JSONObject result_object = result_array.getJSONObject(0);
                            String result = result_object.getString("res");

                            if (result.equals("success")) {
                                Toast.makeText(CancelBookingActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), MyBookingsActivity.class);
                                startActivity(intent);

                            } else {
                                // Any other value is shown as-is, so the server's own text becomes
                                // the error message.
                                Toast.makeText(CancelBookingActivity.this, result, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CancelBookingActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any VolleyError not matched below keeps "Try Again". The four
                        // network-style types share one connection message, and only ParseError
                        // gets the parsing text.
                        String message = "Try Again";
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";

                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof TimeoutError) {
                            message = "Cannot connect to Internet...Please check your connection!";

                        }
                        loading.dismiss();
                        Toast.makeText(CancelBookingActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                // Read when Volley builds the POST body, so it takes the field's text at send
                // time. This is the only parameter sent.
                map.put("ticket_no", etticket.getText().toString().trim());

                return map;

            }
        };

        // Keeps Volley from serving or storing a cached reply for this POST.
        stringRequest.setShouldCache(false);

        // A new queue is built on every submission rather than shared, so repeated taps each start
        // their own queue.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // Its threads stop once its one request has finished.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; MainActivity opens on top
        // and this screen stays in the back stack below it.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
