/*
 * Holds the app's shared constants: server endpoint URLs, each formed by appending a PHP script
 * name to doamin_name, plus the string keys used for preferences, intent extras, request
 * parameters and JSON fields. The activities use these names both when storing and when reading a
 * value, so a change here changes both sides at once.
 */
package com.pelleria.busbookphp;

public class Config {

    /**
     * Base path without the restapi segment; none of the endpoint constants below are built from
     * it.
     */
    public static final String domain = "https://coachline.example/demo/busbooking/";
    /**
     * Each *_URL constant below appends its script name to this value, so it must end with a
     * slash; for example, CANCELBOOKING_URL is this base followed by cancel_tkt.php.
     */
    public static final String doamin_name = "https://coachline.example/demo/busbooking/restapi/";

    public static final String USERREG_URL = doamin_name+"register.php";
    public static final String LOGIN_URL =  doamin_name+"login.php";
    public static final String PROFILE_URL =  doamin_name+"view-profile.php";
    public static final String FORGOTPWD_URL =  doamin_name+"forgotpassword.php";
    public static final String SEARCH_BUS_URL =  doamin_name+"businfo.php";
    public static final String MYBOOKING_LIST_URL =  doamin_name+"bookinglist.php";
    public static final String BOARDING_POINT_URL =  doamin_name+"boardinglist.php";
    public static final String SEAT_NUM_URL =  doamin_name+"seatlist.php";
    public static final String BUSTYPE_URL =  doamin_name+"bustypelist.php";
    public static final String CITY_URL =  doamin_name+"citylist.php";
    public static final String EDITPROFILE_URL = doamin_name+"edit-profile.php";
    public static final String CONTACT_US_URL = doamin_name+"contact.php";
    public static final String PASSWORDUPDATE_URL =  doamin_name+"changepassword.php";
    public static final String CANCELBOOKING_URL =  doamin_name+"cancel_tkt.php";

    public static final String BOOKING_URL =  doamin_name+"tkt_booking.php";

    public static final String BOOKING_PAY_STATUS_URL =  doamin_name+"payment_status.php";

    /**
     * KEY_EMAIL and UMAIL share the value "email", so both address the same preference entry.
     * CancelBookingActivity reads it through the first and ConfirmBookingActivity through the
     * second. KEY_PWD and UPWD likewise share "pwd".
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PWD = "pwd";
    public static final String OPWD = "opwd";
    public static final String NPWD = "npwd";

    public static final String SRC = "source";
    public static final String DEST = "destination";
    public static final String DATE = "date";
    public static final String SEATS = "seats";
    public static final String BNAME = "Bus_name";
    public static final String BTIME = "Bus_boarding_time";
    public static final String BTTIME = "to_time";
    public static final String BTOTTIME = "total_time";
    public static final String BUSTIME = "bustime";
    public static final String BSTRUCTURE = "bus_structure";
    public static final String BTRAVEL = "SP_name";
    public static final String BTYPE = "bus_type";
    public static final String BID = "Bus_id";
    public static final String BSEATS = "availableseats";
    public static final String BPRICE = "Bus_fare";
    public static final String FAQ = "faq";
    public static final String BOOKID = "bookid";
    public static final String CURRENCY = "currency";

    /**
     * Used by ConfirmBookingActivity both as a preference key and as the "userid" POST parameter.
     */
    public static final String UID = "userid";
    public static final String UFNAME = "fname";
    public static final String ULNAME = "lname";

    public static final String UMAIL = "email";
    public static final String UPWD = "pwd";
    public static final String UPHONENO = "phone";
    public static final String UADDR1 = "address";
    public static final String UCITY = "city";
    /**
     * Same value as UFNAME, so the stored first name is what ConfirmBookingActivity sends as
     * booker_name.
     */
    public static final String UNAME = "fname";
    public static final String SUB = "subject";
    public static final String UMSG = "message";
    public static final String ADMIN_NUM = "admin_no";

    public static final String LOCATION = "location";
    public static final String BUSSTOP = "busstop";
    public static final String BUSTYPE = "bustype";
    /**
     * Same key as CURRENCY, so both read one stored entry.
     */
    public static final String CURRENCY_SYMBOL = "currency";

    // JSON tag
    public static final String JSON_ARRAY = "result";

    //login success
    public static final String LOGIN_SUCCESS = "success";

    // Shared Preferences
    public static final String SHARED_PREF_NAME = "busbooking";

    // Flag (boolean) to check user is already login or not.
    public static final String LOGGEDIN_SHARED_PREF = "loggedin";

    // This would be used to store the mail of current logged in user
    public static final String UMAILID_SHARED_PREF = "mailid";

    // This would be used to store the DID of current logged in user
    public static final String DID_SHARED_PREF = "did";

    // This would be used to store the UID of current logged in user
    public static final String UID_SHARED_PREF = "uid";

}
