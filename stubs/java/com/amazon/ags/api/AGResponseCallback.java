package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: receives a
 * request's response.
 */
public interface AGResponseCallback<T> {

	void onComplete(T result);
}
