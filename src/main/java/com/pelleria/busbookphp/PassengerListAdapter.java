/*
 * Editable form rows, one per seat, where the user enters each passenger's name, age and gender.
 * Binding fills a row from the Bus at its position, then attaches listeners. Every name or age
 * edit and every gender selection calls updateList, which rebuilds that position's Bus from the
 * row's widgets and keeps only the seat number from the old entry. Callers read the results
 * through getPassengerList.
 */
package com.pelleria.busbookphp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.MyViewHolder> {

    RecyclerView rview;
    String seat_num;
    /**
     * The constructor replaces this list with the caller's, so edits land in the caller's list in
     * place.
     */
    private List<Bus> passengerList = new ArrayList<>();
    private Context ctx;
    ArrayList<Integer> alImage;
    private int selected_position = RecyclerView.NO_POSITION;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        EditText etname, etage;
        /**
         * The watchers attached at the last bind are kept on the holder, so a rebind can remove
         * exactly those.
         */
        TextWatcher nameWatcher, ageWatcher;
        TextView pass_type, tvseatnum;
        RadioGroup radiogender;
        RadioButton radio_male, radio_female;

        public MyViewHolder(View view) {
            super(view);
            etname = view.findViewById(R.id.etname);
            etage = view.findViewById(R.id.etage);
            pass_type = view.findViewById(R.id.pass_type);
            tvseatnum = view.findViewById(R.id.seatnum);
            radiogender = view.findViewById(R.id.radiouser);
            radio_male = view.findViewById(R.id.radio_male);
            radio_female = view.findViewById(R.id.radio_female);
        }
    }

    public PassengerListAdapter(Context ctx, RecyclerView rview, List<Bus> passengerList) {
        this.passengerList = passengerList;
        this.ctx = ctx;
        this.rview = rview;
    }

    @Override
    public PassengerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passenger_booking_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Bus passenger = passengerList.get(position);
        seat_num = passenger.getSeat_num();
        holder.tvseatnum.setText("Seat : " + seat_num);
        // The first row is labelled the primary passenger, every other row a co-passenger.
        if (position == 0) {
            holder.pass_type.setText("Primary Passenger");
        } else {
            holder.pass_type.setText("Co-Passenger");
        }

        // A recycled row drops the listeners of the passenger it showed before, then shows this one
        holder.etname.removeTextChangedListener(holder.nameWatcher);
        holder.etage.removeTextChangedListener(holder.ageWatcher);
        holder.radio_male.setOnCheckedChangeListener(null);
        holder.radio_female.setOnCheckedChangeListener(null);
        // Values are set while no listeners are attached, so filling the row does not call
        // updateList. check(-1) clears the group when the stored gender is neither "M" nor "F";
        // getGender must not return null.
        holder.etname.setText(passenger.getPassenger());
        holder.etage.setText(passenger.getAge());
        holder.radiogender.check(passenger.getGender().equals("M") ? R.id.radio_male : passenger.getGender().equals("F") ? R.id.radio_female : -1);

        // Each bind attaches fresh listeners that capture the position of this bind.
        holder.etname.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateList(holder, position, "O");
            }
        });

        holder.etage.addTextChangedListener(holder.ageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateList(holder, position, "O");
            }
        });

        holder.radio_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching from male to female fires male with false, which is ignored, and
                // female with true, so updateList runs once per change.
                if (isChecked) {
                    updateList(holder, position, "M");
                }
            }
        });

        holder.radio_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    updateList(holder, position, "F");
                }
            }
        });

    }

    // Replaces the entry at the given position with the values currently entered in the row
    private void updateList(MyViewHolder holder, int position, String other) {
        // All widgets are read, not just the one that changed, so the new entry holds name, age
        // and gender together. Text is trimmed, and no checked gender is stored as an empty
        // string.
        Bus passenger = passengerList.get(position);
        Bus bus = new Bus();
        bus.setSeat_num(passenger.getSeat_num());
        bus.setPassenger(holder.etname.getText().toString().trim());
        if (holder.radio_male.isChecked()) {
            bus.setGender("M");
        } else if (holder.radio_female.isChecked()) {
            bus.setGender("F");
        } else {
            bus.setGender("");
        }
        bus.setAge(holder.etage.getText().toString().trim());

        passengerList.set(position, bus);
    }

    @Override
    public int getItemCount() {
        return passengerList.size();
    }

    /**
     * Returns the live list, not a copy, with all edits made so far.
     */
    public List<Bus> getPassengerList() {
        return passengerList;
    }

}
