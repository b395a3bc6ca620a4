/*
 * Declares a single call that takes an artist name and a track and returns text.
 */
package com.brivenia.appypie.radioStream;

public interface RadioInter {
    String RadioInter(String artistname, String artistTrack);
}
