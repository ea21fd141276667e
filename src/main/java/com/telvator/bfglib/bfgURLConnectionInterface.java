package com.telvator.bfglib;

/**
 * An HTTP request: a GET, or a form POST once a body is set.
 */
public interface bfgURLConnectionInterface {

	public void setHTTPBody( String httpBody );

	public void start();

	public void startSynchronous();
}
