/*
 * Converts durations between milliseconds and hours, minutes and seconds, either as separate
 * strings or as "HH:MM:SS" text; for example, "01:30:05" and 5405000 ms correspond.
 */
package it.ixvetor.musiccountdown;

import java.util.concurrent.TimeUnit;

public class TimeConverter {

    /**
     * "1", "30", "5" gives 3600000 + 1800000 + 5000 = 5405000. Fields are not range-checked, so
     * minutes of 90 simply add 5400000.
     */
    public static int timeConverter (String h, String m, String s) {
        return (Integer.parseInt(h) * 60 * 60 * 1000) + (Integer.parseInt(m) * 60 * 1000) + (Integer.parseInt(s) * 1000);
    }

    /**
     * Hours are not wrapped at 24, and values of 100 hours or more print more than two digits.
     */
    public static String timeConverter (long mp3Duration) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(mp3Duration),
                TimeUnit.MILLISECONDS.toMinutes(mp3Duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mp3Duration)),
                TimeUnit.MILLISECONDS.toSeconds(mp3Duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mp3Duration)));
    }

    /**
     * Reads two-digit fields at fixed positions 0-2, 3-5 and 6-8; the separator characters are not
     * checked.
     */
    public static int timeConverter (String myString) {
        myString += "_";
        int h = Integer.parseInt(myString.substring(0,2));
        int m = Integer.parseInt(myString.substring(3,5));
        int s = Integer.parseInt(myString.substring(6,8));

        return (h * 60 * 60 * 1000) + (m * 60 * 1000) + (s * 1000);
    }


}
