/*
 * A read-only adapter that shows one passenger_list_row per Bus, with the name from getBname and
 * the seats from getBseats. MyBookingsDetailsActivity builds the list and passes it in; the
 * adapter keeps that reference and reports its size as the row count.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.MyViewHolder> {

    RecyclerView view;
    private Context ctx;
    String bname, bseats, btravel, bprice, btype, bstructure, bid, btottime, bttime, btime;
    private List<Bus> catList;
    ArrayList<Integer> alImage;
    private int selected_position = RecyclerView.NO_POSITION;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        TextView name, seats, price;

        public MyViewHolder(View view) {
            super(view);

            // Only these two views are looked up, and they are the only ones onBindViewHolder
            // writes.
            name = view.findViewById(R.id.name);
            seats = view.findViewById(R.id.seats);
        }
    }

    public PassengerAdapter(Context ctx, RecyclerView view, List<Bus> plist) {
        this.catList = plist;
        this.ctx = ctx;
        this.view = view;
    }

    public PassengerAdapter(Context ctx, List<Bus> plist) {
        this.catList = plist;
        this.ctx = ctx;
    }

    @Override
    public PassengerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passenger_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PassengerAdapter.MyViewHolder holder, int position) {
        Bus bus = catList.get(position);
        // Scratch fields, overwritten on every bind.
        bname = bus.getBname();
        bseats = bus.getBseats();

        holder.name.setText(bname);
        holder.seats.setText(bseats);
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }
}
