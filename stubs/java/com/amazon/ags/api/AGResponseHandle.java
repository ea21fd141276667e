package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: a request
 * whose response is handed to the callback as soon as one is set.
 */
public class AGResponseHandle<T> {

	private final T mResponse;

	public AGResponseHandle(T response) {
		mResponse = response;
	}

	public void setCallback(AGResponseCallback<T> callback) {
		callback.onComplete(mResponse);
	}
}
