package com.amazon.ags.api;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: a request's
 * response; requests here do not fail.
 */
public class RequestResponse {

	public boolean isError() {
		return false;
	}
}
