package com.melsadex.join.homed.widget.orientation;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The players go full screen when the phone is turned: each change of hold is told once. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorListenerTest {

    private final List<String> calls = new ArrayList<String>();

    private final OrientationListener player = new OrientationListener() {
        @Override
        public void onPortrait() {
            calls.add("portrait");
        }

        @Override
        public void onLandscape() {
            calls.add("landscape");
        }

        @Override
        public void onReverseOrientation() {
            calls.add("reverse");
        }
    };

    private static SensorEvent reading(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).build();
    }

    @Test
    public void tellsEachTurnOnce() {
        OrientationDetector detector = new OrientationDetector(player);

        detector.onSensorChanged(reading(0f, 9.8f, 0.5f));
        detector.onSensorChanged(reading(9.7f, 0.8f, 0.5f));
        detector.onSensorChanged(reading(9.6f, 1.5f, 1f));
        detector.onSensorChanged(reading(-9.8f, 0f, 0.5f));
        detector.onSensorChanged(reading(0.2f, 0.1f, 9.8f));
        detector.onSensorChanged(reading(0f, 9.8f, 0f));

        assertEquals("[portrait, landscape, reverse, portrait]", calls.toString());
    }
}
