/*
 * Holds process-wide mutable static state that several screens share: display labels for
 * documents, feature switches, customer timer state, dashboard options and payment mode choices.
 * Values live only in memory, start at the defaults written here, and hold whatever the last
 * writer stored. ChangeOrganization puts a subset back to these defaults whenever the active
 * organization changes or the picker is skipped.
 */
package com.jalrirel.tigris.crm;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class Constantss {

    public static final String JSON_URL = "https://maps.googleapis.com/maps/api/geocode/json?&latlng=";
    public static boolean flagg = false;
    public static Integer productImage = null;
    public static String productAmount = null;
    public static String productName = null;
    public static String spinerText;
    public static int flag = 0;
    public static int isfromAdduser = 0;
    public static int IS_ADMIN = 0;
    public static Integer buyClick = 0;
    public static int spinerSelect = 0;
    /**
     * On an organization change these are replaced with new empty lists rather than cleared, so a
     * reference held elsewhere keeps its old contents.
     */
    public static ArrayList<JSONObject> USER_NAMES_ARRAY = new ArrayList<>();
    public static ArrayList<String> COUSTOMER_STAGE_ARRAY = new ArrayList<>();

    public static int ONLY_SINGLE_USER = 0;

    public static int IS_GST_ENABLE = 1;

    /**
     * Both pie chart colours are parsed once, when the class loads.
     */
    public static int PICHART_COLOR_2 = Color.parseColor("#30477b");
    public static int PICHART_COLOR_1 = Color.parseColor("#2d67b2");

    public static Calendar CUSTOMER_TIMER_START_DATE = null;
    public static Calendar CUSTOMER_TIMER_END_DATE = null;

    public static String CUSTOMER_TIMER_ELAPESD_TIME = null;
    public static boolean IS_CUSTOMER_TIMER_RUNNING = false;
    public static Integer CUSTOMER_TIMER_TIME_LIMIT = 15;
    public static int IS_TIMER_ENABLE = 0;
    public static int IS_LOCATIONTRACK_ENABLE = 0;
    public static int SHOW_LOCATIONTRACK = 0;

    //CHANGING TERMINOLOGIES

    public static String INVOICE_NAME ="Invoice";
    /**
     * ChangeOrganization restores the invoice, quotation and payment labels to these defaults;
     * CUSTOMER_NAME and the date labels are not reset there.
     */
    public static String QUOTATION_NAME ="Quotation";
    public static String PAYMENT_NAME ="Payment";
    public static String CUSTOMER_NAME ="leads";
    public static String ORGANIZATION_IMAGE ="";

    public static String INVOICE_DUEDATE_NAME ="Due Date";
    public static String QUATION_DUEDATE_NAME ="Due Date";
    public static String INVOICE_DELIVERYDATE_NAME ="Delivery date";
    public static String QUATION_DELIVERYDATE_NAME ="Delivery date";

    /**
     * Section toggles, each set back to true when the organization changes.
     */
    public static boolean INVOICE_ACTIVE = true;
    public static boolean QUOTATION_ACTIVE = true;
    public static boolean PAYMENT_ACTIVE = true;
    public static boolean OUTSTANDING_ACTIVE = true;
    public static boolean EVENT_ACTIVE = true;
    public static boolean NOTE_ACTIVE = true;
    public static boolean WISH_ACTIVE = true;
    /**
     * Set to true only after ChangeOrganization lists organizations, and to false when it skips
     * the picker.
     */
    public static boolean HAVE_MULTIPLE_LOGIN = false;

    // DASHBOARD
    public static boolean SHOW_DASHBOARD = true;
    public static boolean SHOW_DASHBOARD_PICHART = true;

    public static boolean SHOW_INVOICE_DUEDATE = false;
    public static boolean SHOW_QUATION_DUEDATE = false;
    public static boolean SHOW_QUATION_DELIVERYDATE = false;
    public static boolean SHOW_INVOICE_DELIVERYDATE = false;

    /**
     * Holds five entries; the trailing comma adds no element.
     */
    public static String [] MODE_OF_PAY_ITEMS = {"Mode of pay", "Credit card", "Cash","Net-Banking", "Cheque",};

}
