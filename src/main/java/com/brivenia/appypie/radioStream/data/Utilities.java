package com.brivenia.appypie.radioStream.data;

public class Utilities {

    // Milliseconds to "h:mm:ss" or "m:ss"
    public String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + secondsString;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) ((currentDuration / 1000) * 100 / (totalDuration / 1000 == 0 ? 1 : totalDuration / 1000));
    }

    // Seek bar progress (0-100) to a position in milliseconds
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((((double) progress) / 100) * (totalDuration / 1000)) * 1000;
    }
}
