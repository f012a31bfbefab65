/*
 * Turns a millisecond count into clock-style strings with integer division and modulo, dropping
 * whole hours in all three forms.
 */
package com.BelreFen.PhotoVideo.Editor.util;

public class TimeFormatter {
    // Formats as "00:MM:SS.T00", where T is the tenth of a second.
    public static String formatTimecode(int milliseconds) {
        // Example: 75,432 ms gives seconds 15, minutes 1 and tenths 4, so "00:01:15.400";
        // 3,600,000 ms wraps to "00:00:00.000". Negative input is not normalized: -1500 gives
        // "00:00:0-1.-500".
        long seconds = (long) ((milliseconds / 1000) % 60);
        long minutes = (long) ((milliseconds / 60000) % 60);
        String ms = String.valueOf(milliseconds % 1000 / 100) + "00";
        return "00:" + (minutes == 0 ? "00" : minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" + (seconds == 0 ? "00" : seconds < 10 ? "0" + seconds : String.valueOf(seconds)) + "." + ms;
    }
    public static String formatMinutesSeconds(long milliseconds) {
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 60000) % 60;
        // Minutes are not padded: 125,000 ms gives "2:05".
        return (minutes == 0 ? "0" : minutes < 10 ? "" + minutes : String.valueOf(minutes)) + ":" + (seconds == 0 ? "00" : seconds < 10 ? "0" + seconds : String.valueOf(seconds));
    }

    public static String formatMinutesSecondsTenths(long milliseconds) {
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 60000) % 60;
        // Keeps only the tenths digit, so 125,678 ms gives "2:05.6".
        String ms = String.valueOf(milliseconds % 1000 / 100);
        return (minutes == 0 ? "0" : minutes < 10 ? "" + minutes : String.valueOf(minutes)) + ":" + (seconds == 0 ? "00" : seconds < 10 ? "0" + seconds : String.valueOf(seconds)) + "." + ms;
    }
}
