package com.brivenia.appypie;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// The device's part for the pocket tools (start and tests): camera app, step counter, flash, media decoder and scanner
public class PocketDevice {

    // Writes a picture where the intent's EXTRA_OUTPUT says, as the camera app does
    public static void capture(Intent intent) throws IOException {
        // The output may be a content Uri, written through the resolver, or a file Uri, written to
        // its path. Without EXTRA_OUTPUT this fails.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = "content".equals(output.getScheme())
                ? RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)
                : new FileOutputStream(output.getPath())) {
            // A 64 by 48 JPEG at quality 90; its content does not matter, only that a picture is
            // there.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
    }

    // The step counter reports its count since the device started
    public static void steps(int count) {
        // Only listeners registered before the call get the count. The value is the running total,
        // not the steps since the last call.
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The device gets a step counter the first time; later calls reuse it.
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf(manager).addSensor(sensor);
        }
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{count}).build());
    }

    public static void flash() {
        // Camera "0" is added with a flash available.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    public static void decoder(int millis) {
        // Every source reports the given length and no preparation delay, so it is ready as soon
        // as it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    // The media provider's scan of a file, in every run through robolectric.properties: Android passes a file://
    // EXTRA_OUTPUT of an app targeting before Android 11 through it; Robolectric's media provider lacks it.
    // It answers with the file's own address, where the camera app then writes.
    @Implements(MediaStore.class)
    public static class MediaScanner extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}
