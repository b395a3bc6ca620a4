package com.brivenia.appypie.radioStream.data;

public class Utilities {

    // Milliseconds to "m:ss", or "h:mm:ss" from an hour on
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600, minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(java.util.Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    // Played share in percent, counted in whole seconds; 0 while the length is unknown (live streams)
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        long totalSeconds = totalDuration / 1000;
        if (totalSeconds <= 0) {
            return 0;
        }
        return (int) (currentDuration / 1000 * 100 / totalSeconds);
    }

    // Seek bar progress (0-100) to a position in milliseconds, on a whole second
    public int progressToTimer(int progress, int totalDuration) {
        return (int) (progress / 100.0 * (totalDuration / 1000)) * 1000;
    }
}
