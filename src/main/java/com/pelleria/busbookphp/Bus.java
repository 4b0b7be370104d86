/*
 * One record that the screens pass around: a bus found by a search (BusListActivity), a seat of
 * the seat layout (seat_num, seat_status "1" when booked, seat_fare), a bus photo (seat_view), a
 * passenger of a booking (passenger, gender, age) or a booking of My bookings (src, dest, bookid,
 * bstatus, date). Serializable so that lists of it travel in Intents.
 */
package com.pelleria.busbookphp;

import java.io.Serializable;

/**
 * Equality is Object identity, since equals is not overridden, so SeatLayoutAdapter's contains and
 * remove on its chosen list match only the very instance taken from its seat list, never a
 * different Bus with the same seat number.
 */
public class Bus implements Serializable {

    /**
     * Every field is a String and starts null; each record kind fills only its own fields and
     * leaves the rest null.
     */
    private String btravel, btype, bstructure, btime, bseats, bid, bttime, bprice, btottime, bname, seat_num, seat_status, seat_fare, seat_view, passenger, gender, age, src, dest, bookid, bstatus, date;

    /**
     * Leaves every field null; callers fill only the fields of their kind through the setters.
     */
    public Bus() {
    }

    /**
     * A passenger of a booking and his seat, read back as getBname() and getBseats().
     */
    public Bus(String bname, String bseats) {
        this.bname = bname;
        this.bseats = bseats;
    }

    /**
     * The parameter order differs from the field order: btottime comes before btime and bttime,
     * and since all are Strings, swapping two arguments puts one time in another's field without
     * error. bid stays null until setBid.
     */
    public Bus(String btravel, String btype, String bstructure, String bseats, String btottime, String btime, String bttime, String bprice) {
        this.btravel = btravel;
        this.btype = btype;
        this.bstructure = bstructure;
        this.bseats = bseats;
        this.btottime = btottime;
        this.btime = btime;
        this.bttime = bttime;
        this.bprice = bprice;
    }

    public String getBtravel() {
        return btravel;
    }

    public void setBtravel(String btravel) {
        this.btravel = btravel;
    }

    public String getBtype() {
        return btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public String getBstructure() {
        return bstructure;
    }

    public void setBstructure(String bstructure) {
        this.bstructure = bstructure;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getBseats() {
        return bseats;
    }

    public void setBseats(String bseats) {
        this.bseats = bseats;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBttime() {
        return bttime;
    }

    public void setBttime(String bttime) {
        this.bttime = bttime;
    }

    public String getBprice() {
        return bprice;
    }

    public void setBprice(String bprice) {
        this.bprice = bprice;
    }

    public String getBtottime() {
        return btottime;
    }

    public void setBtottime(String btottime) {
        this.btottime = btottime;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    /**
     * SeatLayoutAdapter joins these numbers with commas for tvseatnum, so a seat number that
     * contains a comma would read as two seats.
     */
    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    /**
     * SeatLayoutAdapter calls equals("1") on this value when binding and on each tap, so a seat
     * record must carry a non-null status; any value other than "1" counts as free.
     */
    public String getSeat_status() {
        return seat_status;
    }

    public void setSeat_status(String seat_status) {
        this.seat_status = seat_status;
    }

    /**
     * SeatLayoutAdapter adds the chosen seats' fares with Integer.parseInt, so this must be a
     * plain whole number such as "800"; "800.00" or null throws on the tap that chooses the seat.
     */
    public String getSeat_fare() {
        return seat_fare;
    }

    public void setSeat_fare(String seat_fare) {
        this.seat_fare = seat_fare;
    }

    public String getSeat_view() {
        return seat_view;
    }

    public void setSeat_view(String seat_view) {
        this.seat_view = seat_view;
    }

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBstatus() {
        return bstatus;
    }

    public void setBstatus(String bstatus) {
        this.bstatus = bstatus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
