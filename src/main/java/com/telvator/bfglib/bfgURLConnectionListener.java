package com.telvator.bfglib;

/**
 * Receives what a bfgURLConnection gets: the response code, then either the error message, or the
 * data followed by the end of loading.
 */
public interface bfgURLConnectionListener {

	public void connection( bfgURLConnection connection, int responseCode );

	public void connection( bfgURLConnection connection, String errorMessage );

	public void connection( bfgURLConnection connection, byte[] data );

	public void connectionDidFinishLoading( bfgURLConnection connection );
}
