package com.brivenia.appypie.radioStream;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

public class AudioSignal extends Service {

    public static final String MODE_ONE = "com.brivenia.appypie.radio.MODE_ONE";
    public static final String MODE_TWO = "com.brivenia.appypie.radio.MODE_TWO";
    public static final String MODE_THREE = "com.brivenia.appypie.radio.MODE_THREE";
    public static final String MODE_FOUR = "com.brivenia.appypie.radio.MODE_FOUR";
    public static final String MODE_FIVE = "com.brivenia.appypie.radio.MODE_FIVE";
    public static final String MODE_SIX = "com.brivenia.appypie.radio.MODE_SIX";
    public static final String MODE_SEVEN = "com.brivenia.appypie.radio.MODE_SEVEN";
    public static final String MODE_EIGHT = "com.brivenia.appypie.radio.MODE_EIGHT";
    public static final String MODE_NINE = "com.brivenia.appypie.radio.MODE_NINE";
    public static final String MODE_TEN = "com.brivenia.appypie.radio.MODE_TEN";
    public static final String MODE_ELEVEN = "com.brivenia.appypie.radio.MODE_ELEVEN";
    public static final String MODE_TWELVE = "com.brivenia.appypie.radio.MODE_TWELVE";
    public static final String MODE_THIRTEEN = "com.brivenia.appypie.radio.MODE_THIRTEEN";
    public static final String MODE_FOURTEEN = "com.brivenia.appypie.radio.MODE_FOURTEEN";

    private final IBinder binder = new RadioBinder();

    public class RadioBinder extends Binder {
        public AudioSignal getService() {
            return AudioSignal.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play() {
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }

    public String getPlayingTime() {
        return "";
    }

    public String getArtist() {
        return "";
    }

    public String getTrack() {
        return "";
    }

    public Bitmap getAlbumCover() {
        return null;
    }

    public String getStatus() {
        return "";
    }

    public void resetMetadata() {
    }

    public String StationName() {
        return "";
    }

    public String getCurrentStationType() {
        return "";
    }
}
