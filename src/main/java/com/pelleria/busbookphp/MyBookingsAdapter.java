/*
 * Turns each Bus in the booking list into one bookings_list_row showing route, operator name,
 * ticket id, the travel date split into separate views, and a coloured status label.
 * onBindViewHolder formats the stored date with DateTimeHelper and cuts the result apart by
 * spaces, so both the stored date format and that output pattern must stay as they are. The list
 * is held by reference, so MyBookingsActivity's in-place changes appear once the RecyclerView
 * rebinds.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class MyBookingsAdapter extends RecyclerView.Adapter<MyBookingsAdapter.MyViewHolder> {

    Context context;
    List<Bus> bookingList;
    /**
     * Scratch values, overwritten on every bind; they carry nothing from one row to the next.
     */
    String src, dest, btravel, date, bstatus;
    RecyclerView rview;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView travel_name, tvdate, tvmonth, tvday, tvsrcdest, tvview, tvstatus, ticket;

        public MyViewHolder(View view) {
            super(view);
            travel_name = view.findViewById(R.id.travel_name);
            tvstatus = view.findViewById(R.id.tvstatus);
            tvdate = view.findViewById(R.id.tvdate);
            tvday = view.findViewById(R.id.tvday);
            tvmonth = view.findViewById(R.id.tvmonth);
            tvsrcdest = view.findViewById(R.id.tvsrcdest);
            tvview = view.findViewById(R.id.tvview);
            ticket = view.findViewById(R.id.ticket);
        }
    }

    public MyBookingsAdapter(MyBookingsActivity mainActivity, List<Bus> bookingList) {
        this.context = mainActivity;
        this.bookingList = bookingList;
    }

    public MyBookingsAdapter(Context mainActivity, RecyclerView rview, List<Bus> bookingList) {
        this.context = mainActivity;
        this.bookingList = bookingList;
        this.rview = rview;
    }

    @Override
    public MyBookingsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookings_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyBookingsAdapter.MyViewHolder holder, int position) {
        Bus booking = bookingList.get(position);
        src = booking.getSrc();
        dest = booking.getDest();
        btravel = booking.getBtravel();
        date = booking.getDate();
        bstatus = booking.getBstatus();
        holder.tvsrcdest.setText(src + " - " + dest);
        holder.travel_name.setText(btravel);
        String dateAsString = DateTimeHelper.formateDateFromStringUTC("yyyy-MM-dd hh:mm:ss", "EEEE, MMMM dd hh:mm a", date);
        // If the result follows the output pattern, the space-separated parts are: weekday with a
        // trailing comma, month name, day of month, time and marker. Only indexes 0 to 2 are used.
        String st[] = dateAsString.split(" ");
        holder.tvdate.setText(st[2]);
        holder.tvday.setText(st[0].replace(",", "")); // name of the day
        // The year comes from the raw yyyy-MM-dd string: the text before the first hyphen, then
        // before any space.
        holder.tvmonth.setText(st[1] + ", " + date.split("-")[0].split(" ")[0]); // name of the month and the year
        holder.ticket.setText(booking.getBookid());
        // "0" shows green Confirmed, "1" red Cancelled, and any other value blue Finished; bstatus
        // must not be null.
        if (bstatus.equals("0")) {
            holder.tvstatus.setText("Confirmed");
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green1));
        } else if (bstatus.equals("1")) {
            holder.tvstatus.setText("Cancelled");
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tvstatus.setText("Finished");
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.blue));
        }
    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }
}
