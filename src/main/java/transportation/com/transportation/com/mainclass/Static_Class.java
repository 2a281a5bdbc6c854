/*
 * Holds every server endpoint as a public static string, each made by appending a path to
 * connection. Static fields are initialised in order of declaration, so connection is set before
 * any URL is built. The URLs are computed once, when the class loads. Changing connection later
 * leaves every URL unchanged. Activities such as Registration_Activity and Otpverify read these
 * fields when they post requests.
 */
package transportation.com.transportation.com.mainclass;

public class Static_Class {

  /**
   * Base address for all service endpoints. Every URL below is built by appending a path to it.
   * The JVM system property transportation.connection, when set, takes the place of the given URL.
   */
  public static  String connection=System.getProperty("transportation.connection", "https://transportation.example/");
    public static String Register_url =connection+"service/register";
    public static String Login1_url =connection+"service/login";
    public static String Tipdetail_url = connection+"service/tripinfo";
    public static String Bookseat_url = connection+"service/bookseat";
    public static String Booking_url = connection+"service/booktrip";
    public static String History_url = connection+"service/bookhistory";
    public static String activereservation_url = connection+"service/activereservation";
    /**
     * invoicelisturl further down resolves to the same address.
     */
    public static String invoicelist_url = connection+"service/invoice_list";
    public static String CardDetail_url = connection+"service/get_card_details";
    public static String AddCard_url = connection+"service/addcard";
    public static String cancleresrvation= connection+"service/cancel_ticket";
    public static String Show_url = connection+"service/show_invoice";
    public static String Create_url = connection+"service/create_invoice";
    public static String edit_url = connection+"service/edit_ticket";
    public static String edit_details_url = connection+"service/edit_card_details";
    public static String edit_details_savae_url = connection+"service/edit_save_card_details";
    public static String delete_cart_url = connection+"service/delete_card_details";
    public static String origin_date_url = connection+"service/booking_date";
    public static String Available_seat_url = connection+"service/get_seat_avail";
    public static String fcmreg_id_url = connection+"service/device_info";

    /**
     * The remaining URLs follow the same rule: built once at class load from the value of
     * connection at that moment.
     */
    public static String get_total_card = connection+"service/get_total_no_card";
    public static String cancel_status = connection+"service/get_cancel_status";
    public static String originOneway = connection+"service/get_origin_one_way";
    public static String origintwoway = connection+"service/get_origin_two_way";
    public static String getdestinationoneway = connection+"service/get_destination_one_way";
    public static String getdestinationtwoway = connection+"service/get_destination_two_way";

    public static String checkinvoice= connection+"service/check_invoice";
    /**
     * verify_otp and resend_otp are the endpoints the Otpverify screen posts to.
     */
    public static String optverfication= connection+"service/verify_otp";
    public static String otpresndurl= connection+"service/resend_otp";
    public static String forgotpassurl= connection+"service/pass_recover";
    public static String coupancodeurl= connection+"service/check_valid_coupan";
    public static String invoicelisturl= connection+"service/invoice_list";

    public static String creattokan_url = connection+"service/createtokan";


}
