/*
 * Shows one cell a seat in BusSeatLayoutActivity's seat grid: booked seats (seat_status "1") dark
 * and not to be taken, free seats grey, chosen seats green. Tapping a free seat chooses it and
 * tapping it again frees it; after each tap the chosen seat numbers and their total fare show in
 * BusSeatLayoutActivity's tvseatnum and tvtotal. getSelectList and getPriceList give the chosen
 * seats and their fares in the order they were chosen.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SeatLayoutAdapter extends RecyclerView.Adapter<SeatLayoutAdapter.MyViewHolder> {

    private List<Bus> seatList;
    private List<Bus> selected = new ArrayList<>();
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView seat;

        public MyViewHolder(View view) {
            super(view);
            seat = view.findViewById(R.id.seat);
        }
    }

    public SeatLayoutAdapter(Context ctx, RecyclerView view, List<Bus> seatList) {
        this.seatList = seatList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seat_layout_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bus seat = seatList.get(position);
        holder.seat.setText(seat.getSeat_num());

        if (seat.getSeat_status().equals("1")) {
            holder.seat.setBackgroundColor(Color.DKGRAY);
            holder.seat.setTextColor(Color.WHITE);
        } else if (selected.contains(seat)) {
            holder.seat.setBackgroundColor(Color.GREEN);
            holder.seat.setTextColor(Color.BLACK);
        } else {
            holder.seat.setBackgroundColor(Color.LTGRAY);
            holder.seat.setTextColor(Color.BLACK);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seat.getSeat_status().equals("1")) {
                    return;
                }
                if (!selected.remove(seat)) {
                    selected.add(seat);
                }
                notifyItemChanged(position);

                int total = 0;
                for (String fare : getPriceList()) {
                    total = total + Integer.parseInt(fare);
                }
                String currency = ctx.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(Config.CURRENCY, "INR");
                BusSeatLayoutActivity.tvseatnum.setText(TextUtils.join(",", getSelectList()));
                BusSeatLayoutActivity.tvtotal.setText(currency + " " + total);
            }
        });
    }

    @Override
    public int getItemCount() {
        return seatList.size();
    }

    public List<String> getSelectList() {
        List<String> list = new ArrayList<>();
        for (Bus seat : selected) {
            list.add(seat.getSeat_num());
        }
        return list;
    }

    public List<String> getPriceList() {
        List<String> list = new ArrayList<>();
        for (Bus seat : selected) {
            list.add(seat.getSeat_fare());
        }
        return list;
    }
}
