/*
 * Records microphone sound into numbered .m4a files inside an AudioRecorder folder under the app's
 * storage directory, lists every file in that folder and plays the one tapped. One button toggles
 * recording, and a non-null recorder means a recording is running, so release() must null it.
 * Without RECORD_AUDIO permission the button asks for it, and onRequestPermissionsResult starts
 * recording once it is granted. Recording and playback exclude each other: starting either stops
 * the other, and onStop ends both, saving any recording in progress. After every stop the list is
 * read again from disk.
 */
package com.brivenia.appypie.pocketTools.audioRecorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

// Records sound from the microphone into the app's storage folder, lists the recordings and plays one
public class AudioRecordingActivity extends AppCompactView {
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final int RECORD_AUDIO_REQUEST_CODE = 3;
    private File folder, recording;
    private MediaRecorder recorder;
    /**
     * The open stream whose file descriptor the recorder writes to; it is held until release()
     * closes it.
     */
    private FileOutputStream output;
    private MediaPlayer player;
    private TextView recordStatus;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_audio_recording);
        StaticData.stopAllMediaPlayer(this);
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));

        folder = new File(StaticData.getStorageDirectory(this), AUDIO_RECORDER_FOLDER);
        if (!folder.exists())
            folder.mkdirs();

        recordStatus = (TextView) findViewById(R.id.recordStatus);
        recordStatus.setText(R.string.audio_idle);
        findViewById(R.id.recordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null)
                    stopRecording();
                else if (ContextCompat.checkSelfPermission(AudioRecordingActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(AudioRecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
                else
                    startRecording();
            }
        });

        ListView list = (ListView) findViewById(R.id.recordingList);
        list.setEmptyView(findViewById(R.id.emptyText));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold only file names, so the File is rebuilt against folder.
                play(new File(folder, adapter.getItem(position)));
            }
        });
        listRecordings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission the button's listener
        // asks for.
        if (requestCode == RECORD_AUDIO_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startRecording();
    }

    private void startRecording() {
        stopPlaying();
        // Picks the lowest free number: with Recording1.m4a and Recording2.m4a present the new
        // file is Recording3.m4a, and if only Recording2.m4a exists the name Recording1.m4a is
        // reused.
        int n = 1;
        while (new File(folder, "Recording" + n + ".m4a").exists())
            n++;
        recording = new File(folder, "Recording" + n + ".m4a");
        try {
            output = new FileOutputStream(recording);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
            recordStatus.setText(R.string.audio_recording);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-set-up recorder and stream are let go and the empty file is
            // removed, so the button starts a new recording next time.
            release();
            recording.delete();
            StaticData.showShortToast(this, getString(R.string.pocket_failed));
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
            recordStatus.setText(getString(R.string.audio_saved, recording.getName()));
        } catch (RuntimeException e) {
            // stopped before any sound was taken: nothing was recorded
            recording.delete();
            recordStatus.setText(R.string.audio_idle);
        }
        // Runs on both paths, so recorder is null afterwards and the list shows the saved file or
        // no longer shows the deleted one.
        release();
        listRecordings();
    }

    private void release() {
        if (recorder != null)
            recorder.release();
        // A null recorder is what the record button, play() and onStop read as not recording.
        recorder = null;
        try {
            if (output != null)
                output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        output = null;
    }

    private void listRecordings() {
        ArrayList<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Every regular file is listed, not only recordings; directories are skipped.
                if (file.isFile())
                    names.add(file.getName());
            }
        }
        // This is plain string order: Recording10.m4a comes before Recording2.m4a, since '1' sorts
        // before '2'.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        adapter.addAll(names);
    }

    private void play(File file) {
        // A running recording is stopped and saved first, and the list is refreshed, before the
        // player is replaced.
        if (recorder != null)
            stopRecording();
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released at once, so the next tap builds a fresh one.
                    stopPlaying();
                    recordStatus.setText(R.string.audio_idle);
                }
            });
            player.prepare();
            player.start();
            recordStatus.setText(getString(R.string.audio_playing, file.getName()));
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the player that failed to prepare or start; the file stays in the list.
            stopPlaying();
            StaticData.showShortToast(this, getString(R.string.pocket_failed));
        }
    }

    private void stopPlaying() {
        if (player != null)
            player.release();
        player = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen saves the recording in progress rather than keeping the microphone
        // open.
        if (recorder != null)
            stopRecording();
        stopPlaying();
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
