/*
 * Sends a scan request to an external scanner app through the SCAN action and reads the
 * SCAN_RESULT extra it returns. Without a RequestCode extra the scanned text is shown; with one,
 * the screen only shows whether the scan matched it. A scan starts when the screen opens and again
 * from the scan button.
 */
package com.brivenia.appypie.pocketTools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

// Hands the scan to the device's barcode scanner app and shows the scanned text; with a "RequestCode"
// (validateLoyaltyViaScanner) the scanned value is checked against that code instead
public class BarcodeScannerActivity extends AppCompactView {
    private static final int SCAN_REQUEST_CODE = 101;
    private TextView scanResult;
    private String requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_barcode_scanner);
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));
        // Null when the screen is opened for a plain scan.
        requestCode = getIntent().getStringExtra("RequestCode");

        scanResult = (TextView) findViewById(R.id.scanResult);
        scanResult.setText(R.string.scan_prompt);
        findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        // Skipped when recreated, for example after rotation, so a second scan is not started.
        if (savedInstanceState == null)
            scan();
    }

    private void scan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        try {
            startActivityForResult(intent, SCAN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No app handles the SCAN action on this device.
            StaticData.showShortToast(this, getString(R.string.pocket_no_app));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field this.requestCode, not this parameter, holds the loyalty code.
        if (requestCode != SCAN_REQUEST_CODE)
            return;
        String contents = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode == RESULT_OK && contents != null) {
            if (this.requestCode == null) {
                scanResult.setText(contents);
            } else {
                // Both sides are trimmed, so surrounding spaces do not cause a mismatch.
                scanResult.setText(this.requestCode.trim().equals(contents.trim())
                        ? R.string.loyalty_valid : R.string.loyalty_invalid);
            }
        } else if (resultCode == RESULT_CANCELED) {
            StaticData.showShortToast(this, getString(R.string.pocket_cancelled));
        } else {
            // Reached for any other result code, and also for RESULT_OK without scanned text.
            StaticData.showShortToast(this, getString(R.string.pocket_failed));
        }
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
