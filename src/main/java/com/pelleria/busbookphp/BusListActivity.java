/*
 * Shows the buses that run between the source and destination saved in the "busbooking"
 * preferences on the saved date, and opens the seat layout for the one the user taps. onCreate
 * reads the search and sets up the list. When the login status allows it and a network exists,
 * onCreate calls getData, which posts the search with Volley. The reply goes to showJson, which
 * keeps only buses with seats left and a boarding time after currentTime (tested by checkForTime),
 * then hands busList to a BusAdapter. A tap copies the chosen bus into the same preferences and
 * passes the whole list and its index to BusSeatLayoutActivity.
 */
package com.pelleria.busbookphp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListActivity extends AppCompatActivity {

    private List<Bus> busList = new ArrayList<>();
    private RecyclerView recyclerView;
    BusAdapter mAdapter;
    Button select;
    String btravel,btype,bstructure,btime,bseats,bid,bttime,bprice,btottime,bname;
    ArrayList<Integer> alImage;
    /**
     * currentTime is fixed once in onCreate, so the boarding-time filter compares against the
     * moment the screen opened, not the moment the reply arrives.
     */
    String src,dest,date,uid,currentTime;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list);
        SharedPreferences settings = getSharedPreferences("busbooking", MODE_PRIVATE);
        src = settings.getString("source", "Not Available");
        dest = settings.getString("destination", "Not Available");
        date = settings.getString("date", "Not Available");
        // This pattern must match the one in checkForTime, because currentTime is parsed back with
        // it there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);
        currentTime = sdf.format(new Date());
        recyclerView= findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Any status other than "0" counts as allowed; with "0" the stored message lvalue is shown
        // and the task is sent to the background instead of loading buses.
        String lstatus = settings.getString("lstatus", "0");
        String lvalue = settings.getString("lvalue", "Not Available");

        if (!lstatus.equals("0")) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so no request is made
            // and the list stays empty.
            if (networkInfo == null) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();

            } else
                getData();

        }
        else
        {
            Toast.makeText(getApplicationContext(), lvalue, Toast.LENGTH_SHORT).show();
            {
                moveTaskToBack(true);

            }
        }
        // Registered in every branch above; position indexes busList, the same list the adapter
        // displays.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bus cat = busList.get(position);
                btravel = cat.getBtravel();
                btype =cat.getBtype();
                bstructure = cat.getBstructure();
                btime= cat.getBtime();
                bseats = cat.getBseats();
                bid = cat.getBid();
                bttime= cat.getBttime();
                bprice = cat.getBprice();
                btottime= cat.getBtottime();
                // Stores the chosen bus under fixed keys in the shared "busbooking" file; apply
                // saves to disk in the background while the in-memory values are visible at once.
                SharedPreferences.Editor editor = getSharedPreferences("busbooking", MODE_PRIVATE).edit();
                editor.putString("SP_name", btravel);
                editor.putString("bus_type", btype);
                editor.putString("bus_structure", bstructure);
                editor.putString("Bus_boarding_time", btime);
                editor.putString("availableseats", bseats);
                editor.putString("Bus_id", bid);
                editor.putString("to_time", bttime);
                editor.putString("Bus_fare", bprice);
                editor.putString("total_time", btottime);
                editor.apply();

                // Open the seat layout for the selected bus
                Intent i = new Intent(getApplicationContext(), BusSeatLayoutActivity.class);
                // The cast holds because busList is created as an ArrayList; the index travels as
                // text, e.g. "2" for the third bus.
                i.putExtra("busList", (Serializable) busList);
                i.putExtra("pos",String.valueOf(position));

                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        getSupportActionBar().setTitle(src+" to "+dest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Appends five hard-coded buses to busList after any already present, without clearing it.
     */
    public void prepairData()
    {

        Bus bus = new Bus("KPN Travels", "A/C Sleeper", "2+1", "30", "5 hrs", "10.00AM","3.00 PM","800");
        busList.add(bus);
        Bus bus1 = new Bus("MS Travels", "A.C/ Sleeper", "1+1", "20", "8 hrs", "11.00AM","7.00 PM","500");
        busList.add(bus1);
        Bus bus2 = new Bus("SRM Travels", "Non A/C", "3+2", "50", "7 hrs", "10.30AM","5.30 PM","600");
        busList.add(bus2);
        Bus bus3 = new Bus("GD Travels", "A/C Seater", "2+2", "40", "6 hrs", "10.00AM","4.00 PM","650");
        busList.add(bus3);
        Bus bus4 = new Bus("A2B Travels", "A/C Seater", "3+2", "50", "5.30 hrs", "10.00AM","3.30 PM","750");
        busList.add(bus4);


    }
    private void getData()
    {
        // Created as cancelable, and dismissed in both the success and the error listener.
        loading = ProgressDialog.show(BusListActivity.this, "Please wait...", "Sending...", false, true);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SEARCH_BUS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJson(response);





                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //Showing toast
                        String message="No Buses available for your search";
                        // Connection-type failures share one message, parse failures get their
                        // own, and any other error keeps the default no-buses text.
                        if (error instanceof NetworkError) {
                            message="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof AuthFailureError) {
                            message="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message="Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message="Cannot connect to Internet...Please check your connection!";
                        }
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as POST form fields; only the part of date before the first space is sent,
                // and a date holding no space is sent whole.
                Map<String,String> params = new HashMap<String, String>();
                params.put("source", src);
                params.put("destination", dest);
                params.put("date", date.split(" ")[0]);
                return params;
            }

        };

        // With caching off, each search goes to the server; a new RequestQueue is built for every
        // call.
        stringRequest.setShouldCache(false);
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Its threads stop once its one request has finished.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);

    }
    public void showJson(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A reply whose first result element has an error key means nothing was found, and
            // only that first element is checked. An empty result array makes getJSONObject(0)
            // throw, which the catch below reports as no buses; busList and the screen stay as
            // they were.
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject obj = result.getJSONObject(0);
            if (!obj.has("error")) {
                busList.clear();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jb = result.getJSONObject(i);
                    // A bus is kept when availableseats is neither "0" nor empty and its boarding
                    // time, joined to the search date part, lies after currentTime; a value such
                    // as "10:30 PM" fits the hh:mm a pattern.
                    if (!jb.getString("availableseats").equals("0") && !jb.getString("availableseats").equals("") && checkForTime(date.split(" ")[0]+" "+jb.getString("Bus_boarding_time"))) {
                        Bus cat = new Bus();
                        cat.setBid(jb.getString("Bus_id"));
                        cat.setBtravel(jb.getString("spname"));
                        cat.setBtype(jb.getString("Bus_type"));
                        cat.setBstructure(jb.getString("Bus_structure"));
                        cat.setBtime(jb.getString("Bus_boarding_time"));
                        cat.setBttime(jb.getString("Bus_departure_time"));
                        cat.setBseats(jb.getString("availableseats"));
                        cat.setBprice(jb.getString("Bus_fare"));
                        cat.setBtottime(jb.getString("duration"));

                        busList.add(cat);
                    }
                }
                // If every row was filtered out, the user is told and the activity closes through
                // the base onBackPressed.
                if(busList.size()==0) {
                    Toast.makeText(BusListActivity.this, "No Buses available for your search", Toast.LENGTH_SHORT).show();
                    super.onBackPressed();
                }
                else {
                    // A new adapter is set on every successful reply rather than updating an
                    // existing one.
                    mAdapter = new BusAdapter(BusListActivity.this, recyclerView, busList);
                    recyclerView.setAdapter(mAdapter);
                }
            }
            else
            {
                Toast.makeText(BusListActivity.this, "No Buses available for your search", Toast.LENGTH_SHORT).show();
                super.onBackPressed();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(BusListActivity.this, "No Buses available for your search", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when pickTime is strictly later than currentTime. A boarding time equal to
     * it, or text that fails to parse with the yyyy-MM-dd hh:mm a pattern (such as "10.00AM"),
     * yields false, so that bus is dropped.
     */
    private boolean checkForTime(String pickTime){
        boolean ret = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);
            Date pick = sdf.parse(pickTime);
            Date curr = sdf.parse(currentTime);
            if (pick.compareTo(curr) > 0) {
                ret = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true; the home (up) button closes this
        // activity like the back key.
        super.onOptionsItemSelected(item);
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                // close this activity and return to the previous one
                this.onBackPressed();
        }

        return true;
    }
}
