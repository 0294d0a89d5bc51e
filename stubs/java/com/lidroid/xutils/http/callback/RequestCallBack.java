// Replaces xUtils' RequestCallBack (com.lidroid.xutils is not served): what a transfer tells its caller,
// on the main thread.
package com.lidroid.xutils.http.callback;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onCancelled() {
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(Throwable error, String msg);
}
