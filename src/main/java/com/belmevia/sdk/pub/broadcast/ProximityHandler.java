/*
 * Watches the proximity sensor and publishes near or far as a Boolean through an event dispatcher
 * that listeners subscribe to. The constructor looks up the sensor, and start begins listening,
 * looking it up again if needed. stop unregisters, drops the sensor and manager, and releases the
 * proximity and high-performance Wi-Fi wake locks. A later start therefore finds the sensor again
 * through the current SDK context.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.EventCallback;
import com.belmevia.sdk.lib.connectivity.EventDispatcher;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.util.Arrays;
import java.util.List;

public class ProximityHandler {

	private Sensor _sensor = null;
	/**
	 * Maximum range of the sensor; any reading below it counts as near.
	 */
	private float _farValue;
	private SensorManager _sensorManager = null;
	private PowerManager _powerManager;
	private final EventDispatcher<Boolean> _eventHandler = new EventDispatcher<Boolean>();
	private boolean _isActive = false;
	private final PowerManager.WakeLock _nativeProximityWakeLock = null;
	private boolean _hasStarted = false;
	
	public ProximityHandler(final Context context) {
		register(context);
	}
	
	public void addListener(final EventCallback<Boolean> listener) {
		_eventHandler.addListener(listener);
		// initial state...
		listener.onEvent(_eventHandler.getValue());
	}
	
	public void removeListener(final EventCallback<Boolean> listener) {
		_eventHandler.removeListener(listener);
	}
	
	/**
	 * Returns true only when this call finds a proximity sensor; if already initialized it does
	 * nothing and returns false.
	 */
	public boolean register(final Context context) {
		boolean registered = false;
		if (!isInitialized()) {
			try {
				_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensorList = _sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
				// On a device without a proximity sensor, _sensor stays null, so isInitialized
				// stays false.
				if(!sensorList.isEmpty()) {
					_sensor = sensorList.get(0);
					_farValue = _sensor.getMaximumRange();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			registered = isInitialized();
		}
		
		return registered;
	}
	
	public void start() {
		Ln.d("fc_tmp", "ProximityHandler.start()");
		try {
			if (!isInitialized()) {
				register(C2CallSdk.instance().getContext());
			}
			if (_sensorManager != null) {
				_sensorManager.registerListener(_listener, _sensor, SensorManager.SENSOR_DELAY_NORMAL);
				// Set only after registerListener returned without an exception.
				_hasStarted = true;
				Ln.d("fc_tmp", "ProximityHandler.start() - done");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		Ln.d("fc_tmp", "ProximityHandler.stop()");
		try {
			if (_sensorManager != null) {
				_sensorManager.unregisterListener(_listener);
				_hasStarted = false;
			} else {
				// If there is no manager, stop returns early and skips the cleanup and wake lock
				// release below.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleanup...
		_sensor = null;
		// Clearing both makes isInitialized false, so the next start registers again.
		_sensorManager = null;
		WakeLockManager.getInstance().releaseProximity();
		WakeLockManager.getInstance().releaseWifiHighPref();
		Ln.d("fc_tmp", "ProximityHandler.stop() - done");
	}

	public boolean isInitialized() {
		return (_sensor != null && _sensorManager != null);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Getter / Setter
	///////////////////////////////////////////////////////////////////////////
	public EventDispatcher<Boolean> getEventHandler() {
		return _eventHandler;
	}

	///////////////////////////////////////////////////////////////////////////
	// Inner Classes
	///////////////////////////////////////////////////////////////////////////
	private final SensorEventListener _listener = new SensorEventListener() {

		@Override
		public synchronized void onSensorChanged(SensorEvent event) {
					// Runs synchronized on the listener object; e.g. with a maximum range of 5.0,
					// a reading of 0.0 publishes true and 5.0 publishes false.
					_isActive = event.values[0] < _farValue;
					Ln.d("fc_tmp", "onSensorChanged %s -> %b", Arrays.toString(event.values), _isActive);
					if(_isActive) {
						_eventHandler.setValue(true);
				} else {
					_eventHandler.setValue(false);
				}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Ln.d("fc_tmp", "onAccuracyChanged %d", accuracy);
		}
	};
}
