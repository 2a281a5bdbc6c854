/*
 * Holds trip, booking, user, payment-card and route data as string fields, plus two int ids and a
 * selection flag, with getters and setters and no checks on any value. Each of the six
 * constructors that take arguments fills one group of fields and leaves the rest at null, 0 or
 * false; the no-argument constructor fills nothing. So a getter for a field outside the group its
 * constructor set returns null or 0 unless a setter was called. Several similarly named fields are
 * distinct, and the right getter depends on which constructor built the object.
 */
package transportation.com.transportation.com.transportation.transportation.bean_class;

public class Student {


    private static final long serialVersionUID = 1L;

    /**
     * date, city, deptime, fromcity, arrivaltime, van_id, trip_id and fare are filled together by
     * the eight-argument constructor; the other constructors leave them null or 0.
     */
    private String date;
    private String city;
    private String deptime;
    private String fromcity;
    private String arrivaltime;
    private String fare;
    private String username;
    private String email;
    private String  phone_no;
    private String book_id;
    private String  trip;
    private String transaction_id;
    /**
     * dat is a separate field from date and is set by the nine-argument constructor, so getDate()
     * never returns it.
     */
    private String dat;
    private String create_date;
    /**
     * total_fare and totalfare are independent: the nine-argument constructor sets total_fare and
     * the booking constructor sets totalfare, and getTotal_fare() and getTotalfare() each return
     * only their own.
     */
    private String total_fare;
    private String j_type;
    private String cityname;
    /**
     * Capitalised field; setBookingid can assign it without this. because its parameter differs
     * from it only in case.
     */
    private String Bookingid;
    private String totalfare;
    private String e_triptype;
    private String bookingdate;
    /**
     * The c_ fields and noofpasenger are set only by the booking constructor or their setters, and
     * they are strings, unlike the int van_id and trip_id.
     */
    private String c_vanid;
    private String c_tripid;
    private String c_bookingid;
    private String c_seatno;
    private String noofpasenger;

    /**
     * Filled by the six-argument constructor, whose first parameter, id, is stored here.
     */
    private String card_id;
    private String email_idss;
    private String card_no;
    private String card_type;
    private String card_expdate;
    private String card_cvvno;
    private String originname,destination2;
    /**
     * No constructor sets emailaddress, only setEmailaddress; it is separate from email and
     * email_idss.
     */
    private String emailaddress;
    public String getDestination2() {
        return destination2;
    }

    public void setDestination2(String destination2) {
        this.destination2 = destination2;
    }

    /**
     * Primitive ints, so they read 0 rather than null on objects not built by the eight-argument
     * constructor.
     */
    private int van_id;
    private int trip_id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }



    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(String total_fare) {
        this.total_fare = total_fare;
    }

    /**
     * Writes the same isSelected flag as setSelected, so either setter has the same effect.
     */
    public void setIsSelected(boolean s){
        this.isSelected = s;
    }


    public String getOriginname() {
        return originname;
    }

    public void setOriginname(String originname) {
        this.originname = originname;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }


    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getBookingid() {
        return Bookingid;
    }

    public void setBookingid(String bookingid) {
        Bookingid = bookingid;
    }

    public String getBookingdate() {
        return bookingdate;
    }

    public void setBookingdate(String bookingdate) {
        this.bookingdate = bookingdate;
    }

    public String getTotalfare() {
        return totalfare;
    }

    public void setTotalfare(String totalfare) {
        this.totalfare = totalfare;
    }

    public String getEmailaddress() {
        return emailaddress;
    }

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }

    public String getE_triptype() {
        return e_triptype;
    }

    public void setE_triptype(String e_triptype) {
        this.e_triptype = e_triptype;
    }

    //for booking details
    public Student(String noofpasenger,String j_type, String e_triptype,String bookingdate, String cityname, String bookingid, String totalfare,String c_vanid, String c_tripid, String c_bookingid, String c_seatno) {
        // Parameter order differs from field order: noofpasenger comes first, then j_type. All
        // eleven arguments are strings, so a swapped argument compiles and lands in the wrong
        // field.
        this.j_type=j_type;
        this.bookingdate = bookingdate;
        this.cityname = cityname;
        this.e_triptype=e_triptype;
        this.Bookingid = bookingid;
        this.totalfare = totalfare;
        this.c_vanid=c_vanid;
        this.c_tripid=c_tripid;
        this.c_bookingid=c_bookingid;
        this.c_seatno=c_seatno;
        this.noofpasenger=noofpasenger;


    }

    public String getNoofpasenger() {
        return noofpasenger;
    }

    public void setNoofpasenger(String noofpasenger) {
        this.noofpasenger = noofpasenger;
    }

    public String getJ_type() {
        return j_type;
    }

    public void setJ_type(String j_type) {
        this.j_type = j_type;
    }

    public String getC_vanid() {
        return c_vanid;
    }

    public void setC_vanid(String c_vanid) {
        this.c_vanid = c_vanid;
    }

    public String getC_tripid() {
        return c_tripid;
    }

    public void setC_tripid(String c_tripid) {
        this.c_tripid = c_tripid;
    }

    public String getC_bookingid() {
        return c_bookingid;
    }

    public void setC_bookingid(String c_bookingid) {
        this.c_bookingid = c_bookingid;
    }

    public String getC_seatno() {
        return c_seatno;
    }

    public void setC_seatno(String c_seatno) {
        this.c_seatno = c_seatno;
    }

    public int getVan_id() {
        return van_id;
    }

    public void setVan_id(int van_id) {
        this.van_id = van_id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getDeptime() {
        return deptime;
    }

    public void setDeptime(String deptime) {
        this.deptime = deptime;
    }

    public String getFromcity() {
        return fromcity;
    }

    public void setFromcity(String fromcity) {
        this.fromcity = fromcity;
    }

    public String getArrivaltime() {
        return arrivaltime;
    }

    public void setArrivaltime(String arrivaltime) {
        this.arrivaltime = arrivaltime;
    }

    /**
     * van_id and trip_id are the sixth and seventh arguments, and fare comes last, after the two
     * ints.
     */
    public Student(String date, String city, String deptime, String fromcity,  String arrivaltime,int van_id, int trip_id, String fare) {
        this.date = date;
        this.city = city;
        this.deptime = deptime;
        this.fromcity = fromcity;
        this.arrivaltime=arrivaltime;
        this.van_id= van_id;
        this.trip_id=trip_id;
        this.fare=fare;

    }

    /**
     * total_fare is the seventh argument, ahead of dat and create_date; the assignments below run
     * in a different order, but only the parameter names decide each field.
     */
    public Student(String username, String email, String  phone_no, String book_id, String  trip, String transaction_id, String total_fare, String dat, String create_date) {
        this.username = username;
        this.email = email;
        this.phone_no = phone_no;
        this.book_id = book_id;
        this.trip = trip;
        this.transaction_id = transaction_id;
        this.dat = dat;
        this.total_fare = total_fare;
        this.create_date = create_date;
    }


        /**
         * Sets only the origin and destination names; every other field keeps its default.
         */
        public Student(String originname,String destination2) {
        this.originname =  originname;
        this.destination2 =  destination2;
    }
    /**
     * Like the two-argument form, but destination2 stays null.
     */
    public Student(String originname) {
        this.originname= originname;
    }

    public String getCard_expdate() {
        return card_expdate;
    }

    public void setCard_expdate(String card_expdate) {
        this.card_expdate = card_expdate;
    }

    public String getCard_cvvno() {
        return card_cvvno;
    }

    public void setCard_cvvno(String card_cvvno) {
        this.card_cvvno = card_cvvno;
    }

    /**
     * Assigns the card fields in a different order from the parameters. Callers must pass id,
     * email_idss, card_no, card_type, card_expdate and card_cvvno in that order.
     */
    public Student(String id, String email_idss, String card_no, String card_type, String card_expdate, String card_cvvno) {
        this.card_expdate = card_expdate;
        this.card_cvvno = card_cvvno;
        this.card_no= card_no;
        this.card_type=card_type;
        this.card_id=id;
        this.email_idss=email_idss;
    }

    public String getEmail_idss() {
        return email_idss;
    }

    public void setEmail_idss(String email_idss) {
        this.email_idss = email_idss;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    /**
     * Leaves every string null, both ints 0 and isSelected false, so fields must be filled through
     * setters.
     */
    public Student() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Declared after setIsSelected uses it, which Java allows for fields; it defaults to false.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
