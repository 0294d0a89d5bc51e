package com.commonsware.cwac.task;

/**
 * Replacement for the cwac-task background task (not served): execute(params) runs
 * doInBackground(params) on a new background thread with that same array.
 */
public abstract class AsyncTaskEx {

	protected abstract Object doInBackground(Object... params);

	public void execute(final Object... params) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground(params);
			}
		}, getClass().getSimpleName());
		worker.setDaemon(true);
		worker.start();
	}
}
