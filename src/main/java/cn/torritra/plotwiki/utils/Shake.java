/*
 * Detects a shake. The constructor registers the instance as an accelerometer listener at game
 * rate. Readings are sampled at most once per 70 ms, and the listener fires when the scaled change
 * of acceleration between samples reaches the threshold. stop unregisters the listener; start is
 * only called from the constructor, so listening again takes a new instance.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建后开始监听加速度传感器，stop后停止
 */
public class Shake implements SensorEventListener {
	/** 加速度变化阈值 */
	private static final int SPEED_THRESHOLD = 3000;
	/** 两次检测的时间间隔(毫秒) */
	private static final int UPDATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Construction starts listening at once; there is no sensor when the service or the
	 * accelerometer is missing, and then no events arrive.
	 */
	public Shake(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	private void start() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// On the first event lastUpdateTime is 0, so the interval is the whole epoch time; the
		// full reading then counts as the delta, but the huge divisor keeps the speed near zero,
		// so no shake fires.
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		// The time and the last values are updated only for accepted samples, so deltas always
		// span at least 70 ms.
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// The change magnitude is divided by the elapsed milliseconds and scaled by 10000; for
		// example a delta of 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the
		// threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Before a listener is set, samples still update the state but trigger nothing.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
