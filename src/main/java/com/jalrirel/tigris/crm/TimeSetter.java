/*
 * Turns a period label into a yyyy-MM-dd start and end, stored in startDate and enddate, based on
 * the current date. For every named label the end is the day after the range, so the start is
 * included and the end is not. Any other label falls back to the last three months ending today.
 */
package com.jalrirel.tigris.crm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

 public class TimeSetter {
    /**
     * Start of the range from the last setDate call; empty until it runs.
     */
    String startDate="";
    String enddate="";


     /**
      * A null label throws NullPointerException, since a switch on a String calls hashCode. An
      * empty or unknown label takes the default branch.
      */
     void setDate(String date)
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c;

        switch (date)
        {  case "Today":

            c = Calendar.getInstance();
            startDate = formater.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
            enddate = formater.format(c.getTime());

            break;

            case "Yesterday":
                c = Calendar.getInstance();
                enddate = formater.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -1);
                startDate = formater.format(c.getTime());

                break;
            case "ThisWeek":
                // current week
                c = Calendar.getInstance();
                // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so adding 8 minus it reaches
                // next Sunday: a Wednesday (4) adds 4 and a Sunday adds 7. Weeks run Sunday to
                // Saturday.
                c.add(Calendar.DAY_OF_MONTH, 8 - c.get(Calendar.DAY_OF_WEEK));
                enddate = formater.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -7);
                startDate = formater.format(c.getTime());
                break;


            case "LastWeek":
                // week before current week
                c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 8 - c.get(Calendar.DAY_OF_WEEK));
                enddate = formater.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -7);
                // Only this value survives: the Sunday that starts the current week.
                enddate = formater.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -7);
                startDate = formater.format(c.getTime());
                break;

            case "ThisMonth":
                // current month
                c = Calendar.getInstance();
                // Month to date: the end is tomorrow so today is included.
                c.add(Calendar.DAY_OF_MONTH, 1);
                enddate = formater.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate = formater.format(c.getTime());

                break;

                case "LastMonth":

                c = Calendar.getInstance();
                // For example, on 15 March the range is 1 February to 1 March.
                c.add(Calendar.MONTH, -1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate = formater.format(c.getTime());
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.add(Calendar.DATE, 1);
                enddate = formater.format(c.getTime());
                break;

            case "ThisQuarter":
                c = Calendar.getInstance();
                // Integer division gives the quarter's first zero-based month: August is 7, and
                // 7/3*3 = 6, which is July.
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate=(formater.format(c.getTime()));

                c = Calendar.getInstance();
                // go to the first day before switching month so the day cannot roll over
                c.set(Calendar.DAY_OF_MONTH, 1);
                // For August, 6 + 2 = 8 is September; its last day, 30, plus one gives 1 October.
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 2);
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.add(Calendar.DATE, 1);

                enddate=formater.format(c.getTime());


                break;
            case "LastQuarter":
                // 0-2 quarter 1
                // 3-5 quarter 2
                // 6-8 quarter 3
                // 9-11 quarter 4

                c = Calendar.getInstance();
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
                c.set(Calendar.DAY_OF_MONTH, 1);

                    c.set(Calendar.DAY_OF_MONTH, 1);
                    enddate=formater.format(c.getTime());

                    // The current quarter's first day became the end. Three months back, in
                    // August, gives a start of 1 April and an end of 1 July.
                    c.add(Calendar.MONTH, -3);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    startDate =formater.format(c.getTime());
                break;


            default:
                // No day is added here, so enddate is today itself.
                c = Calendar.getInstance();
                enddate = formater.format(c.getTime());
                c.add(Calendar.MONTH, -3);
                startDate = formater.format(c.getTime());


                break;


        }

    }
}
