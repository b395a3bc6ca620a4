/*
 * Lists the .mp4 files in the folder that holds the file named by the "path" extra and opens
 * VideoViewPlayerActivity for the one tapped. The folder is fixed in onCreate, while onResume
 * reads it again each time the screen comes back. onResume sorts the names case-insensitively into
 * the adapter that the click handler reads from.
 */
package com.brivenia.appypie.pocketTools.videoRecorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.videoStream.VideoViewPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// Lists the videos recorded in the folder of "path" and plays the one tapped
public class VideoListActivity extends AppCompactView {
    private File folder;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_video_list);
        setTitle(getString(R.string.video_list_title));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));
        // Only the folder is kept; the file named by path is not itself looked up.
        folder = new File(getIntent().getStringExtra("path")).getParentFile();

        ListView list = (ListView) findViewById(R.id.videoList);
        // emptyText appears whenever the adapter holds no names.
        list.setEmptyView(findViewById(R.id.emptyText));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                // The tapped name is turned back into a file: URI, and the share and autoplay
                // flags are passed as the strings "0" and "1".
                startActivity(new Intent(VideoListActivity.this, VideoViewPlayerActivity.class)
                        .putExtra("videoURL", Uri.fromFile(new File(folder, name)).toString())
                        .putExtra("videopageTitle", name)
                        .putExtra("videoenableShare", "0")
                        .putExtra("videoenableAutoPlay", "1"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // again on return: a recording may have been renamed or added meanwhile
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty and shows emptyText.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4"))
                    names.add(file.getName());
            }
        }
        // With case-insensitive string order, video10.mp4 sorts before video2.mp4.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
}
