package com.brivenia.appypie.radioStream.data;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {

    // Each entry is "title,path,image" (the image may be left out)
    public ArrayList<HashMap<String, String>> getPlayList(String[] songs) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        for (String entry : songs) {
            if (entry == null || entry.trim().isEmpty()) {
                continue;
            }
            String[] parts = entry.split(",");
            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songTitle", parts[0].trim());
            song.put("songPath", parts.length > 1 ? parts[1].trim() : parts[0].trim());
            song.put("songImage", parts.length > 2 ? parts[2].trim() : "");
            songsList.add(song);
        }
        return songsList;
    }
}
