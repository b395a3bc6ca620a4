/*
 * Records a video with the device camera app into a fixed temp.mp4 in a VideoRecorder folder under
 * the app's storage directory, then asks the user for a name and renames the recording. onCreate
 * resolves and creates the folder and keeps it in the file field. The record button, the rename
 * dialog and the list screen all build their paths from that field. The capture intent names the
 * temp file as its output. onActivityResult shows the naming dialog only on RESULT_OK and opens
 * VideoListActivity after the rename; the second toolbar icon opens the same list directly.
 */
package com.brivenia.appypie.pocketTools.videoRecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;

public class VideoRecorderActivity extends AppCompactView {
    private ImageView bt_record;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private final String VIDEO_RECORDER_FOLDER = "VideoRecorder";
    /**
     * Set in onCreate before any click can fire. The capture output, the rename source and target,
     * and the list extra are all resolved against it.
     */
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_video_recorder);
        StaticData.stopAllMediaPlayer(this);
        setTheme();


        //recording
        bt_record = (ImageView) findViewById(R.id.recording);

        File filepath = StaticData.getStorageDirectory(this);
        file = new File(filepath, VIDEO_RECORDER_FOLDER);

        // Creates the folder and any missing parents so there is a directory for the capture
        // output.
        if (!file.exists())
            file.mkdirs();

        bt_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Every capture uses the same temp.mp4 path, so the recording has to be renamed to
                // keep it apart from the next one.
                File mediaFile = new File(file.getPath(), "temp.mp4");
                Uri fileUri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // The request code lets onActivityResult pick out this capture's result.
                startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });

    }

    private void setTheme() {
        setIcon2(android.R.drawable.ic_menu_recent_history);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getStringExtra("headerTitle"));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        setAppBackground(this, relativeLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Reverses the slide used in onCreate, so the screen leaves the way it came in.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }

    @Override
    public void setIcon2OnClick() {
        showVideoList();
    }

    private void showVideoList() {
        Intent i = new Intent(this, VideoListActivity.class);
        // Passes the path of temp.mp4, not the folder, under the key "path".
        i.putExtra("path", file.getAbsolutePath() + File.separator + "temp.mp4");
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {


                // The dialog cannot be cancelled by back or by tapping outside, so the user must
                // choose. Cancel leaves the recording as temp.mp4.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setMessage("Enter File Name");

                final EditText input = new EditText(this);
                input.setHint("File name");
                alertDialogBuilder.setView(input);
				//EditText filter: only letters and digits are accepted
				InputFilter filter = new InputFilter() {
					// Rejects the whole inserted chunk if any one character in it fails the check.
					// Pasting "my clip" inserts nothing, while typing "a" passes. Returning null
					// keeps the input as typed.
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						for (int i = start; i < end; i++){
						if (!Character.isLetterOrDigit(source.charAt(i))) {
							return "";
						}
						}
						return null;
					}
				};

                input.setFilters(new InputFilter[]{filter});

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
								File sourceFile=new File(file.getPath(), "temp.mp4");
								File destinationFile=new File(file.getPath(), input.getText().toString() + ".mp4");
								// Example: if clip.mp4 exists, the loop tries clip-1.mp4, then
								// clip-2.mp4 and so on, and stops at the first name not on disk.
								if(destinationFile.exists()){
									//duplicate file exists
									for (int i=1;;i++){
										destinationFile=new File(file.getPath(), input.getText().toString() + "-"+i+".mp4");
										if(!destinationFile.exists()){
											break;
										}
									}

								}
								// Moves temp.mp4 to the chosen name before the list opens.
								sourceFile.renameTo(destinationFile);
                                showVideoList();

                                dialog.cancel();
                            }
                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();


            } else if (resultCode == RESULT_CANCELED) {
                StaticData.showShortToast(this, "User cancelled video capture!");
            } else {
                StaticData.showShortToast(this, "Video capture failed!");
            }
        }
    }


}
