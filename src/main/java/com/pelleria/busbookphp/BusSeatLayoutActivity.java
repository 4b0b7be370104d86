/*
 * Shows the seat map, boarding and dropping points and photos for one bus, and hands the chosen
 * seats on to ConfirmBookingActivity. onCreate reads the route from SharedPreferences and the
 * chosen bus from the launching Intent, then calls getData, which POSTs the route and bus id with
 * Volley. showJson parses the reply into seatList, boardlist, droplist and imgList and attaches
 * the SeatLayoutAdapter. The done button opens the boarding/dropping dialog, and lin_img opens a
 * photo viewer that steps through imgList using the shared pos index. Both dialogs read state that
 * only a parsed reply fills in; until it is there, done and lin_img show a toast instead.
 */
package com.pelleria.busbookphp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.test.espresso.core.internal.deps.guava.base.Joiner;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusSeatLayoutActivity extends AppCompatActivity {

    /**
     * One Bus per seat, rebuilt by showJson in the server's order; the same list instance is
     * handed to SeatLayoutAdapter.
     */
    private List<Bus> seatList = new ArrayList<>();

    /**
     * Photo entries that carry only the value passed to setSeat_view; showDialogForImage, fun_dec
     * and fun_inc index into it with pos.
     */
    private List<Bus> imgList = new ArrayList<>();

    List<String> selectedList = new ArrayList<>();

    SeatLayoutAdapter mAdapter;


    RecyclerView recyclerView,recyclerView2,recyclerView_cat,recyclerView_catProp;

    /**
     * Public static, so code outside this activity can reach these views without a reference to
     * the activity; they are bound in onCreate.
     */
    public static TextView done,tvseatnum,tvtotal;
    TextView tv_details;
    Spinner spinboarding,spindropping;

    Button ok;

    private ArrayList<String> boardinglist;
    private ArrayList<String> droppingList;

    ProgressDialog loading;
    LinearLayout lin_img;
    String src,dest,date;

    /**
     * Copied from the selected Bus in onCreate; only bid is sent to the server, and btravel, btype
     * and bstructure build the header text.
     */
    String bid,btravel,btype,bstructure,btime,bttime,bprice,btottime,bname,bseats;

    String boarding,dropping;

    RelativeLayout img_dec,img_inc,rel_cancel;
    ImageView img_full;
    /**
     * Current index into imgList. It is shared by the photo dialog and its arrow handlers and is
     * never reset, so reopening the dialog shows the photo last viewed.
     */
    int pos=0;

    /**
     * Boarding and dropping point names filled by showJson and shown directly by the spinners in
     * loadSpinnerData.
     */
    List<String> boardlist = new ArrayList<>();
    List<String> droplist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_seat_layout);

        // The same "busbooking" preferences supply the route, the date and the status flags read
        // below; missing keys fall back to the given defaults.
        SharedPreferences prefs1 = getSharedPreferences("busbooking", MODE_PRIVATE);

        src=prefs1.getString("source","Not Available");
        dest=prefs1.getString("destination","Not Available");
        date=prefs1.getString("date","Not Available");

        // "pos" arrives as a String index into the serialized busList. Both extras must be
        // present, and parseInt throws on a non-numeric value, so a caller must send both.
        String postion=getIntent().getStringExtra("pos");
        ArrayList<Bus> dataModels= (ArrayList<Bus>)getIntent().getSerializableExtra("busList");
        Bus dataModel = dataModels.get(Integer.parseInt(postion));
        btravel = dataModel.getBtravel();
        btype = dataModel.getBtype();
        bstructure = dataModel.getBstructure();
        btime = dataModel.getBtime();
        bseats = dataModel.getBseats();
        bid = dataModel.getBid();
        bttime = dataModel.getBttime();
        bprice = dataModel.getBprice();
        btottime = dataModel.getBtottime();


        recyclerView  = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);

        done = findViewById(R.id.done);
        tvseatnum = findViewById(R.id.seatnum);
        tvtotal = findViewById(R.id.total);

        tv_details = findViewById(R.id.tv_details);
        // Builds a header such as "Travels Sleeper(2+1)" from three of the copied Bus fields.
        tv_details.setText(btravel+" "+btype+"("+bstructure+")");


        String s_status=prefs1.getString("lstatus","0");
        String s_value=prefs1.getString("lvalue","Not Available");
        // A status of "0", which is also the default when the key is missing, shows the stored
        // message and sends the task to the back instead of loading seats; the listeners and title
        // below are still set up.
        if(s_status.equals("0"))
        {
            Toast.makeText(getApplicationContext(),s_value,Toast.LENGTH_SHORT).show();
            moveTaskToBack(true);
        }
        else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, in which case
            // only a toast is shown and nothing is requested.
            if (activeNetworkInfo == null) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            } else {
                getData();
            }
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mAdapter exists only once a reply has parsed; until then no seat can be chosen.
                if (mAdapter == null) {
                    Toast.makeText(BusSeatLayoutActivity.this,"Please choose your seat number",Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogForBoarrding_dropping();
            }
        });

        lin_img=findViewById(R.id.lin_img);
        // Opens the photo viewer, which reads imgList at pos; with no image parsed it only shows a
        // toast.
        lin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForImage();
            }
        });


        // getSupportActionBar assumes the activity theme provides an action bar; the up arrow is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(src+" to "+dest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    private void getData(){
        // The progress dialog is cancelable, so the user can dismiss it while the request
        // continues; both callbacks dismiss it again.
        loading =ProgressDialog.show(this, "Please wait...",
                "Sending...", false, true);

        // Volley delivers both listeners on the main thread, so showJson and the toasts can touch
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SEAT_NUM_URL,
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
                        String message = "Try Again";
                        // Connection, timeout and auth failures share one message; ParseError gets
                        // its own, and any other error shows "Try Again".
                        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        }
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Sent as form fields; the server selects seats for this source, destination, date and
            // busid.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source",src);
                params.put("destination",dest);
                params.put("date",date);
                params.put("busid",bid);
                return params;
            }
        };

        // Caching is off so every load fetches current blocked status instead of a stored reply.
        stringRequest.setShouldCache(false);
        // A new RequestQueue is created for each call; getData runs once per onCreate.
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

    /**
     * Parses the reply into the four lists. A JSONException at any step is printed and shown as a
     * parsing error, so lists after the failing step keep their previous contents, and the seat
     * adapter exists only if the seat section parsed.
     */
    public void showJson(String response){

        try {

            // result[0]: seats, result[1]: images, result[2]: boarding points, result[3]: dropping points
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            // Sections are reached by fixed position in the "result" array rather than by key, so
            // the server must keep that order.
            JSONObject ch1 = result.getJSONObject(0);

            JSONArray seatArray = ch1.getJSONArray("seatlist");

            seatList.clear();

            for (int i = 0; i < seatArray.length(); i++) {


                JSONObject cats1 = seatArray.getJSONObject(i);
                final Bus filter = new Bus();

                // For a "VIP" seat type the stored seat number is the type text itself rather than
                // its seatnumber; the check ignores case, so "vip" matches too.
                if(cats1.getString("seattype").equalsIgnoreCase("VIP"))
                {
                filter.setSeat_num(cats1.getString("seattype"));
                }
                else {
                    filter.setSeat_num(cats1.getString("seatnumber"));
                }
                filter.setSeat_status(cats1.getString("blockedstatus"));
                filter.setSeat_fare(cats1.getString("busfare"));
                seatList.add(filter);
            }
            // In a HORIZONTAL grid the span count is the number of rows, found by integer
            // division: 50 seats give 10 rows, and 52 also give 10; fewer than 5 seats give 1. The
            // final true lays items out in reverse.
            recyclerView.setLayoutManager(new GridLayoutManager(this,Math.max(1,seatList.size()/5),GridLayoutManager.HORIZONTAL,true));
            // The adapter is rebuilt on every parse and keeps seatList, the RecyclerView and this
            // activity; the selection and price lists read later come from it.
            mAdapter = new SeatLayoutAdapter(BusSeatLayoutActivity.this, recyclerView, seatList);
            recyclerView.setAdapter(mAdapter);



            // Boarding and dropping points are read before the images, so a bad image section
            // still leaves both spinner lists filled.
            JSONObject ch3 = result.getJSONObject(2);

            JSONArray boardingArray = ch3.getJSONArray("board_point");

            // Cleared first so a repeated parse replaces rather than appends points.
            boardlist.clear();

            for (int i = 0; i < boardingArray.length(); i++) {


                JSONObject cats1 = boardingArray.getJSONObject(i);
                boardlist.add(cats1.getString("boardpoint"));


            }




            JSONObject ch4 = result.getJSONObject(3);

            JSONArray dropArray = ch4.getJSONArray("drop_point");

            droplist.clear();

            for (int i = 0; i < dropArray.length(); i++) {


                JSONObject cats1 = dropArray.getJSONObject(i);
                droplist.add(cats1.getString("droppoint"));


            }



            // Images are parsed last; if this section is missing, imgList keeps its previous
            // contents and the photo viewer has nothing new to show.
            JSONObject ch2 = result.getJSONObject(1);

            JSONArray imageArray = ch2.getJSONArray("image");

            imgList.clear();

            for (int i = 0; i < imageArray.length(); i++) {


                JSONObject cats1 = imageArray.getJSONObject(i);
                final Bus filter = new Bus();


                filter.setSeat_view(cats1.getString("image"));

                imgList.add(filter);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a full-screen dialog with previous and next controls that move pos through imgList
     * one step at a time.
     */
    private void showDialogForImage() {

        if (imgList.isEmpty()) {
            Toast.makeText(BusSeatLayoutActivity.this,"There is no other images",Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(BusSeatLayoutActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.img_view);

        // Copies the window's current attributes so only width and height change; they are applied
        // after show() below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        img_dec=dialog.findViewById(R.id.img_dec);
        img_inc=dialog.findViewById(R.id.img_inc);
        rel_cancel=dialog.findViewById(R.id.relcancel);
        img_full=dialog.findViewById(R.id.img_full);


        // Loads the image at the current pos.
        Bus filter = imgList.get(pos);
        Picasso.with(BusSeatLayoutActivity.this).load(filter.getSeat_view()).into(img_full);



        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });


        img_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at index 0 with a toast, so fun_dec never moves pos below zero.
                if(pos != 0){
                    fun_dec();


                }
                else
                {
                    Toast.makeText(BusSeatLayoutActivity.this,"There is no other images",Toast.LENGTH_SHORT).show();
                }

            }

        });

        img_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the last index; with three images, pos 2 shows the toast and pos 0 or 1
                // advances.
                if(pos != imgList.size()-1){
                    fun_inc();


                }
                else
                {
                    Toast.makeText(BusSeatLayoutActivity.this,"There is no other images",Toast.LENGTH_SHORT).show();
                }

            }
        });


        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The widened attributes from above are set once the dialog is showing, so it fills the
        // screen.
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Steps pos back and loads that image into img_full; the caller's check keeps pos from going
     * negative.
     */
    private void fun_dec(){

        pos--;

        Bus filter = imgList.get(pos);
        Picasso.with(BusSeatLayoutActivity.this).load(filter.getSeat_view()).into(img_full);
    }

    /**
     * Steps pos forward and loads that image; the caller's check keeps pos within imgList.
     */
    private void fun_inc(){

        pos++;

        Bus filter = imgList.get(pos);
        Picasso.with(BusSeatLayoutActivity.this).load(filter.getSeat_view()).into(img_full);
    }

    /**
     * Shows spinners over boardlist and droplist plus an OK button that passes the selected seats
     * and fares to ConfirmBookingActivity.
     */
    private void showDialogForBoarrding_dropping() {

        final Dialog dialog = new Dialog(BusSeatLayoutActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_boading_dropping);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        spinboarding=dialog.findViewById(R.id.spinboarding);
        spindropping=dialog.findViewById(R.id.spindropping);


        // Must run after the spinners are looked up in the dialog, since it attaches adapters to
        // them.
        loadSpinnerData();

        boardinglist = new ArrayList<String>();

        droppingList = new ArrayList<String>();



            spinboarding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // A Spinner reports its first selection once it is laid out, so boarding holds
                    // the first point unless the user picks another; with an empty list it keeps
                    // its earlier value.
                    boarding=spinboarding.getSelectedItem().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spindropping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    dropping=spindropping.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        ok=dialog.findViewById(R.id.button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected seats and their prices are read from the adapter at click time and
                // joined with commas, so ["3","7"] becomes "3,7".
                List<String> keyList = mAdapter.getSelectList();
                String seats = Joiner.on(",").join(keyList);

                List<String> keyList1 = mAdapter.getPriceList();
                String price = Joiner.on(",").join(keyList1);

                // Joining an empty selection gives "", which is the only case that blocks moving
                // on.
                if(!seats.equals("")){

                    // The Intent carries the seat string, the price string and the boarding point.
                    Intent i=new Intent(getApplicationContext(),ConfirmBookingActivity.class);
                    i.putExtra("seats",seats);
                    i.putExtra("price",price);
                    i.putExtra("boarding",boarding);
                    startActivity(i);

                }
                else
                {
                    Toast.makeText(BusSeatLayoutActivity.this,"Please choose your seat number",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(layoutParams);

    }



    /**
     * Fills the boarding and dropping spinners with the loaded points
     * */
    private void loadSpinnerData() {

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, boardlist);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

        // attaching data adapter to spinner
        spinboarding.setAdapter(dataAdapter);


        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, droplist);

        // Drop down layout style
        dataAdapter1.setDropDownViewResource(R.layout.simple_spinner_item);

        // attaching data adapter to spinner
        spindropping.setAdapter(dataAdapter1);
    }


    /**
     * Fills seatList with fixed entries: numbers 1 to 20, then twenty entries all labelled "xx",
     * then 21 to 30, for 50 entries. It does not set a layout manager or an adapter.
     */
    private void prepairData() {
        seatList.clear();



        Bus filter = new Bus("1", "0");
        seatList.add(filter);

        filter = new Bus("2", "0");
        seatList.add(filter);

        filter = new Bus("3", "0");
        seatList.add(filter);

        filter = new Bus("4", "1");
        seatList.add(filter);

        filter = new Bus("5", "0");
        seatList.add(filter);

        filter = new Bus("6", "0");
        seatList.add(filter);

        filter = new Bus("7", "1");
        seatList.add(filter);

        filter = new Bus("8", "1");
        seatList.add(filter);

        filter = new Bus("9", "0");
        seatList.add(filter);

        filter = new Bus("10", "0");
        seatList.add(filter);


        filter = new Bus("11", "0");
        seatList.add(filter);

        filter = new Bus("12", "0");
        seatList.add(filter);

        filter = new Bus("13", "0");
        seatList.add(filter);

        filter = new Bus("14", "0");
        seatList.add(filter);

        filter = new Bus("15", "1");
        seatList.add(filter);

        filter = new Bus("16", "1");
        seatList.add(filter);

        filter = new Bus("17", "1");
        seatList.add(filter);

        filter = new Bus("18", "0");
        seatList.add(filter);

        filter = new Bus("19", "0");
        seatList.add(filter);

        filter = new Bus("20", "0");
        seatList.add(filter);


        // Twenty entries with the same "xx" label follow before numbering resumes at 21.
        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);
        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);


        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("xx", "0");
        seatList.add(filter);
        filter = new Bus("xx", "0");
        seatList.add(filter);

        filter = new Bus("21", "0");
        seatList.add(filter);

        filter = new Bus("22", "0");
        seatList.add(filter);

        filter = new Bus("23", "0");
        seatList.add(filter);

        filter = new Bus("24", "0");
        seatList.add(filter);

        filter = new Bus("25", "0");
        seatList.add(filter);

        filter = new Bus("26", "0");
        seatList.add(filter);

        filter = new Bus("27", "0");
        seatList.add(filter);

        filter = new Bus("28", "0");
        seatList.add(filter);

        filter = new Bus("29", "0");
        seatList.add(filter);


        filter = new Bus("30", "0");
        seatList.add(filter);



    }
    /**
     * Delegates to the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * No menu resource is inflated, so the menu holds only items added elsewhere.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home (up) arrow acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                break;
        }

        // Returns true for every item, marking any selection as handled.
        return true;
    }
}
