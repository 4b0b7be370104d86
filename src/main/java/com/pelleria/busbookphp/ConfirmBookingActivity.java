/*
 * Collects passenger details for the seats chosen earlier and posts the booking. onCreate takes
 * route, bus and user fields from shared preferences, and the comma-separated seats, per-seat
 * prices and boarding point from the launching intent. It builds one blank passenger row per seat
 * with prepairData and sums the prices into tot_price. Tapping the bottom bar passes the same
 * stored-status and network checks as the cancel screen, then submitData reads the rows back from
 * the adapter, rejects any blank field and posts everything. A "success" reply opens
 * PayNowActivity with the total and the returned ticket id.
 */
package com.pelleria.busbookphp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.test.espresso.core.internal.deps.guava.base.Joiner;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBookingActivity extends AppCompatActivity {

    RecyclerView recyclerView, recyclerView2, recyclerView_cat, recyclerView_catProp;
    PassengerListAdapter mAdapter;
    /**
     * One Bus per seat, filled by prepairData and handed to the adapter that shows the editable
     * rows.
     */
    private List<Bus> passengerList = new ArrayList<>();
    ProgressDialog loading;
    TextView tvsrc, tvdest, tvdate, tvtime, tvprice, tvseats, tvbustype, tvtravel, tvbus;
    RelativeLayout rel_bottom;
    /**
     * Replaced in onCreate by fixed-size lists from Arrays.asList, which can be read but not added
     * to.
     */
    List<String> seatList = new ArrayList<>();
    List<String> priceList = new ArrayList<>();
    String src, dest, date, btime, bttime, bseats, bid, uid, umail, umob, uname, boarding, bname, btottime, bstructure, bprice, btravel, btype, price, currency;
    EditText etmail, etphone;
    /**
     * Summed once in onCreate and reused for the screen, the total_amt parameter and the
     * PayNowActivity extra.
     */
    int tot_price = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);

        SharedPreferences ps = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE);

        src = ps.getString(Config.SRC, "Not Available");
        dest = ps.getString(Config.DEST, "Not Available");
        date = ps.getString(Config.DATE, "Not Available");
        btime = ps.getString(Config.BTIME, "Not Available");

        bid = ps.getString(Config.BID, "Not Available");
        bprice = ps.getString(Config.BPRICE, "Not Available");
        btravel = ps.getString(Config.BTRAVEL, "Not Available");
        btype = ps.getString(Config.BTYPE, "Not Available");
        bstructure = ps.getString(Config.BSTRUCTURE, "Not Available");

        uid = ps.getString(Config.UID, "Not Available");
        umail = ps.getString(Config.UMAIL, "Not Available");
        umob = ps.getString(Config.UPHONENO, "Not Available");
        uname = ps.getString(Config.UNAME, "Not Available");
        // Falls back to "INR" when no currency is stored, while the other fields fall back to "Not
        // Available".
        currency = ps.getString(Config.CURRENCY, "INR");


        Intent intent = getIntent();
        // getting attached intent data
        String seats = intent.getStringExtra(Config.SEATS);
        // Both the seats and price extras are required: a missing one is null and the split below
        // throws.
        price = intent.getStringExtra("price");
        boarding = intent.getStringExtra("boarding");


        // Example: seats "4,5" and price "500,450" give seatList ["4","5"] and priceList
        // ["500","450"]. An empty seats string still splits to one element, [""], so one seat row
        // would appear.
        seatList = Arrays.asList(seats.split(","));
        priceList = Arrays.asList(price.split(","));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Must run after seatList is set and before the adapter is created, since the adapter is
        // given passengerList.
        prepairData();
        mAdapter = new PassengerListAdapter(ConfirmBookingActivity.this, recyclerView, passengerList);
        recyclerView.setAdapter(mAdapter);

        tvsrc = findViewById(R.id.src);
        tvdate = findViewById(R.id.date);
        tvdest = findViewById(R.id.dest);
        tvtime = findViewById(R.id.time);
        tvtravel = findViewById(R.id.tvtravel);
        tvprice = findViewById(R.id.price);
        tvseats = findViewById(R.id.seats);
        tvbustype = findViewById(R.id.bustype);

        etmail = findViewById(R.id.etmail);
        etphone = findViewById(R.id.etphone);

        tvseats.setText(String.valueOf(seatList.size()));

        for(int i = 0; i<priceList.size(); i++){

            // Each price must be a plain integer. "500" adds 500, but "500.00" or " 500" throws
            // NumberFormatException and stops onCreate. With the example above, tot_price ends at
            // 950.
            tot_price = tot_price + Integer.parseInt(priceList.get(i));
        }
        tvsrc.setText(src);
        tvdest.setText(dest);
        // Only the text before the first space of the stored date is shown, while the full value
        // is still posted as travel_date.
        tvdate.setText(date.split(" ")[0]);
        // The time field shows the boarding value from the intent, not the stored btime.
        tvtime.setText(boarding);
        tvtravel.setText(btravel);
        tvbustype.setText(btype+"("+bstructure+")");
        // Shown as the currency, a space, then the total, for example "INR 950".
        tvprice.setText(currency+" "+String.valueOf(tot_price));
        etmail.setText(umail);
        etphone.setText(umob);

        rel_bottom = findViewById(R.id.rel_bottom);

        rel_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences ps = getSharedPreferences(Config.SHARED_PREF_NAME, MODE_PRIVATE);
                String lstatus = ps.getString("lstatus", "0");
                String lvalue = ps.getString("lvalue", "Not Available");
                // Without a stored "lstatus" (default "0"), the booking is never sent: the stored
                // "lvalue" text is shown and the task goes to the background.
                if (!lstatus.equals("0")) {

                    ConnectivityManager connec = (ConnectivityManager) ConfirmBookingActivity.this.getSystemService(
                            Context.CONNECTIVITY_SERVICE);

                    if (connec.getActiveNetworkInfo() == null) {
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();

                    } else {

                        submitData();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), lvalue, Toast.LENGTH_SHORT).show();
                    moveTaskToBack(true);
                }

            }
        });



    }

    private void prepairData() {

        Bus bus;
        // Cleared first so a second call does not append duplicate rows.
        passengerList.clear();

        for (int i = 0; i < seatList.size() ; i++) {
            bus = new Bus();
            bus.setSeat_num(seatList.get(i));
            // Fields start empty; submitData turns each empty one into a single space and then
            // refuses to send.
            bus.setPassenger("");
            bus.setGender("");
            bus.setAge("");

            passengerList.add(bus);
        }

    }

    private void submitData() {


        List<String> seat_num = new ArrayList<>();
        List<String> passenger = new ArrayList<>();
        List<String> gender = new ArrayList<>();
        List<String> age = new ArrayList<>();

// All logic for get data
        List<Bus> clientList = mAdapter.getPassengerList();

        for (int i = 0; i < clientList.size(); i++) {
            Bus client = clientList.get(i);

            seat_num.add(client.getSeat_num());

            // An empty field becomes the single-space marker that the check below looks for.
            // Non-empty text, even with spaces like "Ann Lee", is not equal to " " and passes.
            if (client.getPassenger().equals("")) {
                passenger.add(" ");
            } else {
                passenger.add(client.getPassenger());
            }

            if (client.getGender().equals("")) {
                gender.add(" ");
            } else {
                gender.add(client.getGender());
            }

            if (client.getAge().equals("")) {
                age.add(" ");
            } else {
                age.add(client.getAge());
            }

        }

        // Each list is joined with commas in seat order, for example names ["Ann","Bo"] give
        // "Ann,Bo", so position i in every string refers to the same seat.
        String passenger_list = Joiner.on(",").join(passenger);
        String seat_no_list = Joiner.on(",").join(seat_num);
        String passenger_gender = Joiner.on(",").join(gender);
        String passenger_age = Joiner.on(",").join(age);

        // contains compares whole elements, so a row fails only when a field was empty or is
        // exactly one space.
        if(passenger.contains(" ") || gender.contains(" ") || age.contains(" ")){

            Toast.makeText(ConfirmBookingActivity.this, "Please enter all passenger details", Toast.LENGTH_SHORT).show();
        }else{

            // Non-cancelable; closed by whichever listener runs.
            loading = ProgressDialog.show(this, "Please wait...", "Fetching...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.BOOKING_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {

                            loading.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray result_array = jsonObject.getJSONArray(Config.JSON_ARRAY);
                                JSONObject result_object = result_array.getJSONObject(0);
                                // The booking reply keeps its status under "result" inside the
                                // first element of the "result" array, and it is matched ignoring
                                // case.
                                String result = result_object.getString("result");

                                if (result.equalsIgnoreCase("success")) {

                                    Intent intent = new Intent(getApplicationContext(), PayNowActivity.class);
                                    intent.putExtra("total", String.valueOf(tot_price));
                                    // A success reply without "ticket_id" throws here, so the user
                                    // sees the parsing toast and stays on this screen.
                                    intent.putExtra(Config.BOOKID, result_object.getString("ticket_id"));
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any error type not matched below keeps "Try Again".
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
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> map = new HashMap<String, String>();
                    // Read by Volley when it builds the body; the joined strings come from
                    // submitData's locals.
                    map.put("bus_id", bid);
                    map.put("travel_date", date);
                    map.put("triptype", "1");
                    map.put("from", src);
                    map.put("to", dest);
                    map.put(Config.UID, uid);
                    // total_amt carries the integer sum, while booking_amnt sends the raw
                    // comma-separated per-seat prices from the intent.
                    map.put("total_amt", String.valueOf(tot_price));
                    map.put(Config.SEATS, seat_no_list);
                    map.put("names", passenger_list);
                    map.put("ages", passenger_age);
                    map.put("gender", passenger_gender);
                    map.put("booking_amnt", price);
                    map.put("booker_name", uname);
                    map.put("payment_type", "2");
                    map.put("boading_point", boarding);

                    return map;

                }
            };

            stringRequest.setShouldCache(false);

            // A new queue per submission, as on the cancel screen.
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



    }
}
