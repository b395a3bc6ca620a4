package com.brivenia.appypie.radioStream.data;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {

    // Each entry of songArray (split on "@@--@@") is "songPath,songTitle,songImage": the address first, as in the
    // radio's songArray; the image may be left out; the title may hold "\n" between artist and track, and commas
    // when an image field (possibly empty) follows it
    public ArrayList<HashMap<String, String>> getPlayList(String[] songs) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        for (String entry : songs) {
            if (entry == null || entry.trim().isEmpty()) {
                continue;
            }
            int first = entry.indexOf(','), last = entry.lastIndexOf(',');
            if (first < 0) {
                first = last = entry.length();
            } else if (last == first) {
                last = entry.length();
            }
            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songPath", entry.substring(0, first).trim());
            song.put("songTitle", first < last ? entry.substring(first + 1, last).trim() : "");
            song.put("songImage", last < entry.length() ? entry.substring(last + 1).trim() : "");
            songsList.add(song);
        }
        return songsList;
    }
}
