/*
 * Finds the first camera whose characteristics report a flash and lets one button switch that
 * camera's torch through CameraManager. The on/off state is never set directly: torchOn and the
 * status text change only inside the torch callback. The camera service calls that callback for
 * every camera, so the callback filters on the chosen id. The callback is registered in onCreate
 * only when a flash camera was found, and onDestroy unregisters it and turns the torch off if it
 * is still on.
 */
package com.brivenia.appypie.pocketTools;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

// Turns the camera's flash on and off as a torch
@TargetApi(Build.VERSION_CODES.M)
public class TorchActivity extends AppCompactView {
    private CameraManager cameraManager;
    private String cameraId;
    private boolean torchOn;
    private TextView torchStatus;

    private CameraManager.TorchCallback torchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_torch);
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));
        torchStatus = (TextView) findViewById(R.id.torchStatus);

        // Below Android M the search is skipped, cameraId stays null and the screen shows only the
        // no-flash text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    // Boolean.TRUE.equals treats a missing FLASH_INFO_AVAILABLE value as no flash,
                    // and the loop keeps the first camera that has one.
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cameraId == null) {
            torchStatus.setText(R.string.torch_no_flash);
            // Returning here leaves the button without a listener and the callback unregistered,
            // and onDestroy relies on this through its cameraId check.
            return;
        }
        torchStatus.setText(R.string.torch_off);
        // Follows the torch as the camera service reports it (another app or the camera may take it)
        torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean enabled) {
                if (id.equals(cameraId)) {
                    torchOn = enabled;
                    torchStatus.setText(enabled ? R.string.torch_on : R.string.torch_off);
                }
            }
        };
        cameraManager.registerTorchCallback(torchCallback, null);
        findViewById(R.id.torchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads torchOn, which only the callback updates, so a request that
                // fails leaves the state as it was.
                setTorch(!torchOn);
            }
        });
    }

    private void setTorch(boolean on) {
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (Exception e) {
            e.printStackTrace();
            torchStatus.setText(R.string.torch_no_flash);
        }
    }

    @Override
    protected void onDestroy() {
        if (cameraId != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
            if (torchOn)
                setTorch(false);
        }
        super.onDestroy();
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
