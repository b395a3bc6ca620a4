/*
 * Shows a count of the steps taken while this screen is in the foreground, using the step counter
 * sensor or, if the device has none, the step detector. The sensor is listened to only between
 * onResume and onPause, and onSensorChanged updates steps and redraws it through showSteps. With
 * the detector, each event adds one step. With the counter, the running total becomes steps by
 * subtracting counterStart, which onPause resets so that the next reading sets a new zero.
 */
package com.brivenia.appypie.pocketTools.pedometer;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

// Counts the steps taken while the screen is open, from the step counter (or else the step detector)
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PedometerActivity extends AppCompactView implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private TextView stepCount;
    private int steps;
    // The step counter reports the steps since the device started: the first value read is the zero
    private float counterStart = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_pedometer);
        setTitle(getIntent().getStringExtra("headerTitle"));
        setAppBackground(this, (RelativeLayout) findViewById(R.id.relativeLayout));
        stepCount = (TextView) findViewById(R.id.stepCount);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Before KitKat neither sensor type exists, so stepSensor stays null and the no-sensor
        // text is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (stepSensor == null)
                stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (stepSensor == null)
            stepCount.setText(R.string.steps_no_sensor);
        else
            showSteps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stepSensor != null)
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stepSensor != null) {
            sensorManager.unregisterListener(this);
            // the steps taken while away are not counted
            counterStart = -1;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            steps++;
        } else {
            if (counterStart < 0)
                counterStart = event.values[0] - steps;
            // The counter reports a float total, and the cast drops any fraction.
            steps = (int) (event.values[0] - counterStart);
        }
        showSteps();
    }

    private void showSteps() {
        stepCount.setText(getString(R.string.steps_count, steps));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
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
