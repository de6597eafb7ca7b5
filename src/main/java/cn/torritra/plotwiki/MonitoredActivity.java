/*
 * Relays lifecycle events to registered listeners: onCreate, onStart, onStop and onDestroy each
 * call the superclass first, then tell every listener in the order it was added. addListener skips
 * a listener already present by equals, so none is told twice. EmptyMonitorListener does nothing
 * in each callback, so a subclass can override only the events it needs.
 */
package cn.torritra.plotwiki;

import android.os.Bundle;

import java.util.ArrayList;

import cn.torritra.plotwiki.ui.base.BaseActivity;

public class MonitoredActivity extends BaseActivity {

	private final ArrayList<MonitorListener> listeners = new ArrayList<MonitorListener>();

	public void addListener(MonitorListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MonitorListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only listeners registered by this point get onCreated.
		for (MonitorListener listener : listeners) {
			listener.onCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A callback must not add or remove listeners, since changing the list during this loop
		// throws ConcurrentModificationException.
		for (MonitorListener listener : listeners) {
			listener.onDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (MonitorListener listener : listeners) {
			listener.onStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (MonitorListener listener : listeners) {
			listener.onStopped(this);
		}
	}

	public static interface MonitorListener {
		public void onDestroyed(MonitoredActivity activity);

		public void onStarted(MonitoredActivity activity);

		public void onStopped(MonitoredActivity activity);

		public void onCreated(MonitoredActivity activity);

	}

	public static class EmptyMonitorListener implements MonitorListener {

		@Override
		public void onDestroyed(MonitoredActivity activity) {
		}

		@Override
		public void onStarted(MonitoredActivity activity) {
		}

		@Override
		public void onStopped(MonitoredActivity activity) {
		}

		@Override
		public void onCreated(MonitoredActivity activity) {
		}
	}
}
