/*
 * Turns the songInfo extra into a tappable list of titles, marks the song named by the currentsong
 * extra, and finishes as soon as a title is tapped, returning its position. The back arrow and the
 * back key both leave through onBackPressed, which plays the slide animations in the reverse
 * direction of the ones set on opening.
 */
package com.brivenia.appypie.radioStream;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.SongsManager;

import java.util.ArrayList;
import java.util.HashMap;

// AudioPlayerActivity's list of songs (extra songInfo, its songArray); the chosen song's index goes back as
// extra songIndex with result code 100
public class PlayListActivity extends AppCompactView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        NoAdvtActivity();
        ListView list = new ListView(this);
        setLayoutView(list);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.playlist_title));

        String songInfo = getIntent().getStringExtra("songInfo");
        ArrayList<String> titles = new ArrayList<>();
        // A missing extra gives an empty list. SongsManager skips blank entries, so positions
        // count only non-blank entries: "a@@--@@@@--@@b" splits into three entries, and two are
        // listed, at positions 0 and 1.
        for (HashMap<String, String> song : new SongsManager().getPlayList(songInfo == null ? new String[0] : songInfo.split("@@--@@"))) {
            titles.add(song.get("songTitle"));
        }
        list.setAdapter(new ArrayAdapter<>(this, R.layout.playlist_item, R.id.songTitle, titles));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = getIntent().getIntExtra("currentsong", 0);
        // An index past the end, such as 5 with three titles, leaves no row checked.
        if (current < titles.size()) {
            list.setItemChecked(current, true);
            list.setSelection(current);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(100, new Intent().putExtra("songIndex", position));
                finish();
            }
        });
    }

    @Override
    public void setIcon1OnClick() {
        // Closing by the back arrow plays the same reverse slide and sets no result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
