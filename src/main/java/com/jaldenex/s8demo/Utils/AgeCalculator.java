/*
 * Computes a person's age in whole years from a birth date, reading both dates through the default
 * Calendar. The year difference drops by one when this year's birthday is still ahead.
 */
package com.jaldenex.s8demo.Utils;

import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {

    public static int calculateAge(Date cDateOfBirth){

        Calendar birthDay = Calendar.getInstance();
        // A null date throws NullPointerException here.
        birthDay.setTimeInMillis(cDateOfBirth.getTime());

        //Get todays date
        long today = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(today);

        //find the difference in months
        int age = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives months 1 to 12.
        int monthNow = now.get(Calendar.MONTH) + 1;
        int monthBirthDay = birthDay.get(Calendar.MONTH) + 1;
        int monthDiff = monthNow - monthBirthDay;
        // The birthday month is not reached yet. Example: born August 2000, now March 2024 gives
        // 24, then 23, with monthDiff 12 - 8 + 3 = 7.
        if (monthDiff < 0) {
            age--;
            monthDiff = 12 - monthBirthDay + monthNow;
            int dayNow = now.get(Calendar.DAY_OF_MONTH);
            int dayBirthDay = birthDay.get(Calendar.DAY_OF_MONTH);
            if (dayNow < dayBirthDay) {
                monthDiff--;
            }
        } else if (monthDiff == 0) {
            // In the birthday month, the birthday counts only once today's day reaches its day.
            // For example, born on the 15th and today the 10th drops the age by one.
            int dayNow = now.get(Calendar.DAY_OF_MONTH);
            int dayBirthDay = birthDay.get(Calendar.DAY_OF_MONTH);
            if (dayNow < dayBirthDay) {
                age--;
                monthDiff = 12 - 1;
            }
        }
        int dayDiff = 0;
        int dayNow = now.get(Calendar.DAY_OF_MONTH);
        int dayBirthDay = birthDay.get(Calendar.DAY_OF_MONTH);

        if (dayNow > dayBirthDay) {
            dayDiff = dayNow - dayBirthDay;
        } else if (dayNow < dayBirthDay) {
            int maxDayMonthBefore;
            dayDiff = dayNow;
            // This moves now back one month to borrow that month's length. For example, 5 March
            // with birth day 20 and a 28-day February gives 5 + 28 - 20 = 13.
            now.add(Calendar.MONTH, -1);
            maxDayMonthBefore = now.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayDiff += maxDayMonthBefore - dayBirthDay;
        } else if (monthDiff == 12) {
            age++;
            monthDiff = 0;
        } else {
            dayDiff = 0;
        }

        return age;
    }
}
