/*
 * Holds the server address and the request URLs built from it as constants. Each URL joins the
 * http scheme, the host and port, and a path ending in a question mark, so callers append query
 * parameters directly.
 */
package com.jalrirel.tigris.crm;

public class URLs {

    /**
     * Host and port shared by every URL below.
     */
    public static final String serverip="203.0.113.10:6601";

    /**
     * Unlike the URLs below, this has no scheme and no port.
     */
    public static final String imageUrl="203.0.113.10/Salespad/";
    public static final String CUSTOMER_LOCATION_URL = "http://"+serverip+"/get_customer_position?";
    public static final String APPOINTMENT_LIST_BY_TIME_URL = "http://"+serverip+"/getappoinment_by_time_v3?";
    public static final String CUSTOMER_LIST_URL = "http://"+serverip+"/listCustomer?";
    public static final String SALES_LIST_URL = "http://"+serverip+"/sales_listMultiple?";
    public static final String FEEDBACK_LIST_URL = "http://"+serverip+"/list_feadback?";
    public static final String PAYMENT_LIST_URL = "http://"+serverip+"/getpaymentlistbyorganization?";
    public static final String APPOINTMENT_LIST_URL = "http://"+serverip+"/appoinment_list_v3?";
    public static final String SALES_REPORT_URL = "http://"+serverip+"/monthly_sales_report_multiple?";
    public static final String TASK_LIST_URL = "http://"+serverip+"/task_list?";
    public static final String WISH_LIST_URL = "http://"+serverip+"/wish_listMultiple?";

}
