package com.commonsware.cwac.a;

/**
 * Replacement for the cwac-task background task (not served), under the name the callers use:
 * d(params) runs b(params) on a new background thread with that same array.
 */
public abstract class a_2 {

	protected abstract Object b(Object... params);

	public void d(final Object... params) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				b(params);
			}
		}, getClass().getSimpleName());
		worker.setDaemon(true);
		worker.start();
	}
}
