/*
 * Replaces fixed, case-sensitive document words in a string with the display names in Constantss.
 * The replacements run in sequence, so each later one sees the output of the earlier ones.
 */
package com.jalrirel.tigris.crm;

public class Renaimer {



    public static String iPWRenamimer(String st){
        return st.replace("Invoice",Constantss.INVOICE_NAME)
                .replace("Quote",Constantss.QUOTATION_NAME)
                .replace("Quation",Constantss.QUOTATION_NAME)
                .replace("paid",Constantss.PAYMENT_NAME)
                .replace("payment",Constantss.PAYMENT_NAME)
                .replace("paymet",Constantss.PAYMENT_NAME);

    }
}
