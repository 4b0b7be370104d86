/*
 * Binds a list of Bus records to RecyclerView rows and highlights one tapped row. It fills each
 * row from the bus and from a currency string read from the "busbooking" preferences.
 * onCreateViewHolder inflates a row, and MyViewHolder looks up its views once. onBindViewHolder
 * then fills those views for a given position. The highlighted row is held in selected_position,
 * which the row click listener updates before asking for both the old and the new row to be
 * rebound.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BusAdapter extends RecyclerView.Adapter<BusAdapter.MyViewHolder> {

    private List<Bus> catList;
    private  Context ctx;
    /**
     * Scratch values rewritten on every bind, so they hold only the most recently bound bus, not
     * the bus of any particular row.
     */
    String btravel,btype,bstructure,btime,bseats,bid,bttime,bprice,btottime;
    ArrayList<Integer> alImage;
    RecyclerView view;

    /**
     * Adapter index of the highlighted row; NO_POSITION means no row matches, so every row binds
     * transparent.
     */
    private int selected_position = RecyclerView.NO_POSITION;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView travel_name,bus_type,bus_time_travel,bus_seats,price,from_time,to_time;
        public ImageView img;

        public MyViewHolder(View view) {
            super(view);

            travel_name = view.findViewById(R.id.travel_name);
            bus_type = view.findViewById(R.id.bus_type);
            bus_time_travel = view.findViewById(R.id.bus_time_travel);
            bus_seats= view.findViewById(R.id.bus_seats);
            price=view.findViewById(R.id.price);
            from_time=view.findViewById(R.id.from_time);
            to_time=view.findViewById(R.id.to_time);
        }
    }

    /**
     * Also keeps the RecyclerView; the two-argument constructor leaves view null.
     */
    public BusAdapter(Context ctx, RecyclerView view, List<Bus> catList) {
        this.catList = catList;
        this.ctx=ctx;
        this.view=view;
    }

    public BusAdapter(Context ctx, List<Bus> catList) {
        this.catList = catList;
        this.ctx=ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_list_row, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Bus cat = catList.get(position);

        SharedPreferences settings = ctx.getSharedPreferences("busbooking", Context.MODE_PRIVATE);
        // A missing currency falls back to the literal text, so a price of 800 would read "Not
        // Available 800".
        String currencyText = settings.getString("currency", "Not Available");

        btravel = cat.getBtravel();
        btype =cat.getBtype();
        bstructure = cat.getBstructure();
        btime= cat.getBtime();
        bseats = cat.getBseats();
        bid = cat.getBid();
        bttime= cat.getBttime();
        bprice = cat.getBprice();
        btottime= cat.getBtottime();



        holder.travel_name.setText(btravel);
        // Type and seat layout are shown together, e.g. type "A/C Sleeper" with structure "2+1"
        // gives "A/C Sleeper(2+1)".
        holder.bus_type.setText(btype+"("+bstructure+")");
        holder.from_time.setText(btime);
        holder.to_time.setText(bttime);

        holder.bus_time_travel.setText(btottime+" hrs");
        holder.bus_seats.setText(bseats+" seats");
        holder.price.setText(currencyText+" "+bprice);

        if (selected_position == position)
            holder.itemView.setBackgroundColor(Color.GREEN);   // Change the color of the selected row
        else
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebind the previously selected row first so it turns transparent, then record
                // the new index and rebind that row green; position is the value captured when
                // this row was last bound.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }
}
