/*
 * Turns device tilt into game input. The constructor registers an accelerometer listener that is
 * given this object, applyTilt reads the gravity fields and maps the tilt angle to forward,
 * reverse or cancelled input, and stop unregisters the listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class TiltController {
	SensorManager sensorManager;
	float gravityX, gravityY, gravityZ;
	private SensorEventListener sensorListener;
	private float sensitivity = 5f;
	
	static float HALF_PI = (float)(Math.PI / 2);
	private final static float QUARTER_PI = HALF_PI / 2;
	private final static float LOW_LIMIT = HALF_PI - QUARTER_PI;
	private final static float HIGH_LIMIT = HALF_PI + QUARTER_PI;
	
	public TiltController(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new AccelerometerListener(this);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Returns the angle between the vector and the y axis, from 0 to pi, or NaN for a zero vector;
	 * NaN fails both limit checks and so cancels input.
	 */
	public static float computeTiltAngle(float x, float y, float z) {
		float tiltAngle;
		float length = (float)Math.sqrt(x * x + y * y + z * z);
		if (length > 0.0f) {
			float cos = y / length;
			tiltAngle = (float)Math.acos(cos);
		} else {
			tiltAngle = Float.NaN;
		}
		return tiltAngle;
	}

	public void stop() {
		sensorManager.unregisterListener(sensorListener);
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	private int frameCounter = 0;

	public void applyTilt(final GameManager engine, final GameState gameState) {
		float logicYAngle = computeTiltAngle(gravityX, gravityY, gravityZ);
		// Sensitivity magnifies the offset from pi/2: a raw 1.4 with sensitivity 5 gives 1.571 -
		// 0.854 = 0.717, which is below the pi/4 limit, so 1000 is sent.
		logicYAngle = HALF_PI + ((logicYAngle - HALF_PI) * sensitivity);
		if (frameCounter++ % 20 == 0) {
			Log.d("foo", "angle: " + logicYAngle);
		}
		if (logicYAngle < LOW_LIMIT) {
			engine.forwardTouchAction(1000);
		} else if (logicYAngle > HIGH_LIMIT) {
			engine.forwardTouchAction(-1000);
		} else {
			engine.cancelInput();
		}
	}
}
