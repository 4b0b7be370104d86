/*
 * Lists the signed-in user's bookings, fetched from the server, and opens a detail screen for a
 * tapped row. onCreate reads the user id from the "busbooking" preferences and checks the stored
 * login status and the network. It then calls getData, which POSTs the id with Volley and hands
 * the response body to showJson. showJson refills bookingList in place and installs a new adapter
 * over it. The first adapter, the parser and the click handler all share that one list object, and
 * a tap sends the whole list plus the tapped index to MyBookingsDetailsActivity.
 */
package com.pelleria.busbookphp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Bus> bookingList = new ArrayList<>();
    MyBookingsAdapter mAdapter;
    Button home, booking, profile, help;
    TextView update;
    String uid;
    ProgressDialog loading;
    SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookings);

        SharedPreferences sharedpreferences = getSharedPreferences("busbooking", Context.MODE_PRIVATE);
        // Sent as the userid POST parameter in getData; when no id is stored, the text "Not
        // Available" is sent instead.
        uid = sharedpreferences.getString("userid", "Not Available");
        swipe = findViewById(R.id.swipe);
        update = findViewById(R.id.update);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm a"); // Date format
        Date now = new Date();
        String date = df.format(now);
        // The pattern gives three space-separated parts (date, time, AM/PM marker), so indexes 1
        // and 2 keep only the time of day, e.g. "09:05 PM".
        update.setText("Last updated on today at " + date.split(" ")[1] + " " + date.split(" ")[2]);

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

        // When lstatus is "0", which is also the default for a missing key, no request is made:
        // lvalue is shown as a toast and moveTaskToBack(true) sends the task to the background.
        // Any other value goes on to the network check.
        String status = sharedpreferences.getString("lstatus", "0");
        String value = sharedpreferences.getString("lvalue", "Not Available");
        if (!status.equals("0")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active; then only a toast is
            // shown, and the list stays empty until a swipe refresh.
            if (null == activeNetwork) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            } else {
                getData();
            }
        } else {
            Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
            moveTaskToBack(true);
        }

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // getData is asynchronous, so the swipe spinner is stopped at once and getData's
                // progress dialog shows the wait instead. Each pull starts a new request, even
                // while an earlier one is still running.
                swipe.setRefreshing(false);
            }
        });

        // Created after getData has been called, which works because Volley delivers its response
        // on the main thread only after onCreate has returned. Until then this adapter shows the
        // empty list.
        mAdapter = new MyBookingsAdapter(this, bookingList);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Intent i = new Intent(getApplicationContext(), MyBookingsDetailsActivity.class);
                        // ArrayList implements Serializable, so the whole list travels in the
                        // intent; the index goes as a string, which the detail screen turns back
                        // into a number with Integer.parseInt.
                        i.putExtra("bookingList", (Serializable) bookingList);
                        i.putExtra("pos", String.valueOf(position));
                        startActivity(i);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );

        home = findViewById(R.id.home);
        booking = findViewById(R.id.bookings);
        help = findViewById(R.id.help);
        profile = findViewById(R.id.profile);
        // This screen is the Bookings tab, so its own button is disabled, and a disabled button
        // delivers no clicks to the listener below.
        booking.setEnabled(false);

        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        booking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyBookingsActivity.class));
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HelpAnsActivity.class));
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            }
        });

        getSupportActionBar().setTitle("My Bookings");
    }

    public void prepairData() {
        bookingList.clear();

        Bus bookings = new Bus("KPN Travels", "A/C Sleeper", "2+1", "2", "Chennai", "Tiruvannamalai", "1", "25-07-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("MS Travels", "A.C/ Sleeper", "1+1", "3", "Tiruvannamalai", "Chennai", "2", "07-07-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("SRM Travels", "Non A/C", "3+2", "1", "Tiruvannamalai", "Madhurai", "2", "16-06-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("GD Travels", "A/C Seater", "2+2", "2", "Chennai", "Bangalore", "3", "10-05-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("A2B Travels", "A/C Seater", "3+2", "2", "Tiruvannamalai", "Chennai", "2", "01-03-2018 00:00:00");
        bookingList.add(bookings);
    }

    public void prepairData2() {
        bookingList.clear();

        Bus bookings = new Bus("KPN Travels", "A/C Sleeper", "2+1", "2", "Chennai", "Tiruvannamalai", "2", "25-07-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("MS Travels", "A.C/ Sleeper", "1+1", "3", "Tiruvannamalai", "Chennai", "2", "07-07-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("SRM Travels", "Non A/C", "3+2", "1", "Tiruvannamalai", "Madhurai", "2", "16-06-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("GD Travels", "A/C Seater", "2+2", "2", "Chennai", "Bangalore", "3", "10-05-2018 00:00:00");
        bookingList.add(bookings);

        bookings = new Bus("A2B Travels", "A/C Seater", "3+2", "2", "Tiruvannamalai", "Chennai", "2", "01-03-2018 00:00:00");
        bookingList.add(bookings);
    }


    private void getData() {
        // The last argument makes the dialog cancelable; the success and error callbacks both
        // dismiss it.
        loading = ProgressDialog.show(this, "Please wait...", "Sending...", false, true);
        StringRequest request = new StringRequest(Request.Method.POST, Config.MYBOOKING_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                showJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // Connection, auth and timeout failures share one message and ParseError gets its
                // own. Any other error, e.g. a server error status, falls back to "Try Again".
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else {
                    message = "Try Again";
                }

                loading.dismiss();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("userid", uid);

                return params;
            }
        };

        // With caching off, each refresh reads fresh data from the server rather than a stored
        // response.
        request.setShouldCache(false);
        // A new queue, with its own worker threads, is made on every call rather than kept in a
        // field.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // Its threads stop once its one request has finished.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });
        queue.add(request);
    }

    /**
     * Expects an object whose "result" array holds one object per booking. getString throws
     * JSONException on a missing key, so every listed key must be present. The list is cleared
     * first, so a failure partway leaves only the entries parsed so far and skips the adapter
     * swap.
     */
    public void showJson(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            JSONArray ja = jobj.getJSONArray("result");
            bookingList.clear();

            for (int i = 0; i < ja.length(); i++) {

                JSONObject json = ja.getJSONObject(i);

                Bus bus = new Bus();
                bus.setSrc(json.getString("from"));
                bus.setDest(json.getString("to"));
                bus.setBookid(json.getString("ticketid"));
                bus.setBtravel(json.getString("sp_name"));
                bus.setBtype(json.getString("type"));
                bus.setBstatus(json.getString("orderstatus"));
                bus.setBstructure(json.getString("structure"));
                bus.setBname(json.getString("boardplace"));
                bus.setBttime(json.getString("boardtime"));
                // Adds a midnight time part so the string fits the "yyyy-MM-dd hh:mm:ss" pattern
                // that MyBookingsAdapter and MyBookingsDetailsActivity parse it with.
                bus.setDate(json.getString("travel_date") + " 00:00:00");
                bus.setPassenger(json.getString("pass_name"));
                bus.setBseats(json.getString("seat_num"));
                bus.setBprice(json.getString("amount"));

                bookingList.add(bus);

            }

            // Replaces the adapter instead of notifying the old one; the new adapter wraps the
            // same bookingList and also keeps the RecyclerView.
            mAdapter = new MyBookingsAdapter(this, recyclerView, bookingList);
            recyclerView.setAdapter(mAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
