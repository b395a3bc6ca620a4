/*
 * Robolectric tests for the pocket tool screens: camera, barcode scanner, loyalty check, audio and
 * video recorders, pedometer and torch. Each test launches a new AppHost, opens a screen by a
 * named call, and checks the last started intent, the texts of views and the files under
 * StaticData's storage directory. PocketDevice supplies the device side that a screen waits for,
 * such as a capture, steps, a flash or audio decoding. The answers from started apps and from
 * permission dialogs are delivered by calling Activity's non-public callbacks through reflection,
 * in the same form the system uses.
 */
package com.brivenia.appypie.pocketTools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.appypie.AppHost;
import com.brivenia.appypie.PocketDevice;
import com.brivenia.appypie.R;
import com.brivenia.appypie.RecordingWebViewShadow;
import com.brivenia.appypie.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PocketToolsTest {
    private AppHost host;

    @Before
    public void launch() {
        host = AppHost.launch();
    }

    private Activity open(String method, Object... args) throws Exception {
        host.call(method, args);
        host.settle();
        return host.top();
    }

    // The system handing a started app's answer back to the screen
    private static void result(Activity screen, int request, int code, Intent data) throws Exception {
        // onActivityResult is protected, so setAccessible is needed before calling it from
        // outside; the request codes used are 100 for a photo, 101 for a scan and 200 for a video.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(screen, request, code, data);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the MediaStore.EXTRA_OUTPUT Uri of the latest started intent, which is the file the
     * capture app is told to write, so it always follows the most recent capture request.
     */
    private File output() {
        return new File(((Uri) host.lastStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void cameraTakesAPhotoIntoTheStorageFolderAndShowsIt() throws Exception {
        Activity camera = open("openCamera", "Snap");
        assertEquals("Snap", AppHost.title(camera));
        // Opening the camera screen starts an image capture at once, with no click needed.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.lastStarted().getAction());
        File photo = output();
        assertEquals(new File(StaticData.getStorageDirectory(camera), "Photos"), photo.getParentFile());
        PocketDevice.capture(host.lastStarted());
        // The data is null, so the screen must show the file it named in EXTRA_OUTPUT rather than
        // anything returned with the result.
        result(camera, 100, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) camera.findViewById(R.id.capturedImage)).getDrawable());
        // Photo names are numbered from 1 inside the Photos folder.
        assertEquals("Photo saved: Photo1.jpg", text(camera, R.id.photoName));

        // a second photo does not overwrite the first; cancelled, it leaves no empty file behind
        camera.findViewById(R.id.takePhoto).performClick();
        host.settle();
        // The second request gets the next free number, Photo2.jpg, so the first photo is kept.
        assertEquals("Photo2.jpg", output().getName());
        result(camera, 100, Activity.RESULT_CANCELED, null);
        // A cancelled capture removes the file set aside for it, while Photo1.jpg stays.
        assertFalse(output().exists());
        assertTrue(photo.exists());
    }

    // The system's answer to a permission request, as the permission dialog hands it back
    private static void answer(Activity home, int request, int grant) throws Exception {
        // dispatchRequestPermissionsResult is not public; it takes the request code and an Intent
        // with the permission names and grant results in the EXTRA_REQUEST_PERMISSIONS_* extras,
        // which is what the permission dialog hands back, and it passes them on to the screen's
        // permission callback.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(home, request, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void cameraAndScannerAskForTheCameraPermissionFirst() throws Exception {
        // With CAMERA denied, both calls have to ask for the permission before they can open
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity home = host.home.get();
        host.call("openCamera", "Snap");
        host.settle();
        // The home screen makes the request, with code 1 for the camera and 2 for the scanner, and
        // no camera screen opens while the answer is pending.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertFalse(host.top() instanceof CameraActivity);
        // A denial only shows a toast that points to the settings.
        answer(home, 1, PackageManager.PERMISSION_DENIED);
        assertEquals("Go to setting.", ShadowToast.getTextOfLatestToast());

        host.call("openBarcodeScanner", "Scan");
        host.settle();
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        answer(home, 2, PackageManager.PERMISSION_GRANTED);
        // After the grant, the queued work opens the scanner without the call being made again.
        host.settle();
        assertTrue(host.top() instanceof BarcodeScannerActivity);
    }

    @Test
    public void scannerShowsTheScannedText() throws Exception {
        Activity scanner = open("openBarcodeScanner", "Scan");
        // The scanner screen starts the scan action at once; the answer for request 101 carries
        // the scanned text in SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", host.lastStarted().getAction());
        result(scanner, 101, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        assertEquals("4006381333931", text(scanner, R.id.scanResult));
    }

    @Test
    public void loyaltyScanIsCheckedAgainstTheRequestCode() throws Exception {
        // The first argument is the code that a scan must match exactly.
        Activity scanner = open("validateLoyaltyViaScanner", "STAMP-42", "");
        assertEquals("Brivenia", AppHost.title(scanner));
        // The same screen can be scanned again, and each answer replaces the text: STAMP-41 is
        // invalid and STAMP-42 is valid.
        result(scanner, 101, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "STAMP-41"));
        assertEquals(scanner.getString(R.string.loyalty_invalid), text(scanner, R.id.scanResult));
        result(scanner, 101, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "STAMP-42"));
        assertEquals(scanner.getString(R.string.loyalty_valid), text(scanner, R.id.scanResult));
    }

    @Test
    public void audioRecorderRecordsListsAndPlays() throws Exception {
        Activity recorder = open("openAudioRecorder", "Voice");
        // Four clicks are start, stop, start, stop, so two recordings are saved; the status names
        // the last one, and the list shows both with Recording1.m4a first.
        for (int i = 0; i < 4; i++) {
            recorder.findViewById(R.id.recordButton).performClick();
        }
        assertEquals("Saved Recording2.m4a", text(recorder, R.id.recordStatus));
        ListView list = (ListView) recorder.findViewById(R.id.recordingList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Recording1.m4a", list.getAdapter().getItem(0));

        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer created from now on, so the test can reach the one that the
        // list click creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PocketDevice.decoder(1000);
        list.performItemClick(null, 0, 0);
        assertTrue(players.get(0).isPlaying());
        // Playback reads the recording from the AudioRecorder folder under the storage directory.
        File first = new File(StaticData.getStorageDirectory(recorder), "AudioRecorder/Recording1.m4a");
        assertEquals(DataSource.toDataSource(first.getPath()), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void videoRecorderRenamesOnANameClashAndListsTheRecordings() throws Exception {
        Activity recorder = open("openVideoRecorder", "Video");
        recorder.findViewById(R.id.recording).performClick();
        host.settle();
        // The capture file's folder is where the recordings are kept; holiday.mp4 is created there
        // beforehand so that the chosen name clashes.
        File folder = output().getParentFile();
        assertTrue(new File(folder, "holiday.mp4").createNewFile());
        PocketDevice.capture(host.lastStarted());
        result(recorder, 200, Activity.RESULT_OK, null);
        // After an OK result the screen asks for a name in a dialog whose view is an EditText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Because holiday.mp4 exists, "holiday" becomes holiday-1.mp4; the content of temp.mp4
        // moves into it, so that file is gone and the new one is not empty.
        File renamed = new File(folder, "holiday-1.mp4");
        assertTrue(renamed.length() > 0);
        assertFalse(new File(folder, "temp.mp4").exists());

        Activity videos = host.top();
        ListView list = (ListView) videos.findViewById(R.id.videoList);
        // The list holds the existing holiday.mp4 and the renamed file, and the renamed one is at
        // index 0.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        host.settle();
        // The player is started with a file Uri in videoURL and the file name in videopageTitle.
        assertEquals(Uri.fromFile(renamed).toString(), host.lastStarted().getStringExtra("videoURL"));
        assertEquals("holiday-1.mp4", host.lastStarted().getStringExtra("videopageTitle"));
        assertEquals("VideoViewPlayerActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void pedometerCountsTheStepsTakenWhileOpen() throws Exception {
        // Before PocketDevice.steps has supplied any count, the screen reports that there is no
        // step sensor.
        assertEquals("This device has no step sensor.", text(open("openPedometer", "Steps"), R.id.stepCount));
        PocketDevice.steps(5000);
        Activity pedometer = open("openPedometer", "Steps");
        // The first reading after opening is the starting point, so 5000 shows 0 steps and 5012
        // shows 5012 − 5000 = 12.
        PocketDevice.steps(5000);
        assertEquals("0 steps", text(pedometer, R.id.stepCount));
        PocketDevice.steps(5012);
        assertEquals("12 steps", text(pedometer, R.id.stepCount));
    }

    @Test
    public void torchTurnsTheFlashOnAndOff() throws Exception {
        // Until PocketDevice.flash() the screen reports that there is no flash; after it, each
        // click toggles torch mode on camera "0" and the status text follows.
        assertEquals("This device has no flash.", text(open("openTorch", "Torch"), R.id.torchStatus));
        PocketDevice.flash();
        Activity torch = open("openTorch", "Torch");
        CameraManager cameras = torch.getSystemService(CameraManager.class);
        torch.findViewById(R.id.torchButton).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch on", text(torch, R.id.torchStatus));
        torch.findViewById(R.id.torchButton).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch off", text(torch, R.id.torchStatus));
    }
}
