/*
 * Runs one HTTP request off the UI thread through AsyncTask and reports the outcome to a
 * bfgURLConnectionListener. The caller builds it with a URL string, may set a form body, then
 * calls start or startSynchronous once, since an AsyncTask executes only once. doInBackground
 * sends the request, hands the status code to the listener at once and stores the body or an error
 * message. onPostExecute then delivers either the error, or the data followed by
 * connectionDidFinishLoading, unless cancelConnection set the flag first.
 */
package com.telvator.bfglib;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class bfgURLConnection extends AsyncTask<URL, Void, Void> implements bfgURLConnectionInterface {
	
	private static final String		TAG					=	"bfgURLConnection";

	private bfgURLConnectionListener	mListener;
	private String					mPostBody;
	private byte[]					mData;
	private String					mStrUrl;
	private String					mErrorMessage;
	/**
	 * Checked only after the response code arrives and in onPostExecute, so it does not abort a
	 * request already in progress.
	 */
	private boolean					mCancelled;
	
	public bfgURLConnection( String strUrl, bfgURLConnectionListener listener ) 
	{
		mStrUrl = strUrl;
		mPostBody = null;
		mListener = listener;
	}
	
	@Override
	public void setHTTPBody( String httpBody )
	{
		mPostBody = httpBody;
	}

	@Override
	public void start() 
	{
		execute( new URL[0]);
	}
	
	@Override
	public void startSynchronous()
	{
		try {
			// Blocks the caller for up to 5000 ms; on interruption, failure or timeout it returns
			// quietly, and the task can still finish later and call the listener.
			execute( new URL[0]).get( 5000, TimeUnit.MILLISECONDS );
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		} catch (TimeoutException e) {
		}	
	}
	
	public void cancelConnection()
	{
		mCancelled = true;
	}
	
	
	public String urlEncodeUTF8(String toBeEncoded) throws UnsupportedEncodingException 
	{
		// Swaps & and = for placeholder tokens, percent-encodes the rest, then puts them back so
		// the key/value structure survives; for example "a b=c&d" becomes "a+b=c&d".
		return URLEncoder.encode(toBeEncoded.replace("&", "__KV_SEPARATOR__").replace("=", "__KV_DELIM__"), "UTF-8").replace("__KV_SEPARATOR__", "&").replace("__KV_DELIM__", "=");
	} 

	@Override
	protected Void doInBackground(URL... params) 
	{
		HttpURLConnection urlConnection = null;
		mErrorMessage = null;
		
		try {
			URL url = new URL( mStrUrl );
			urlConnection = (HttpURLConnection) url.openConnection();

			if( mPostBody != null )
			{
				urlConnection.setDoOutput( true );
				urlConnection.setChunkedStreamingMode( 0 );
				urlConnection.setRequestProperty( "content-type", "application/x-www-form-urlencoded; charset=utf-8" );
				// Applies only to SDK levels 14 through 18.
				if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
				{
					urlConnection.setRequestProperty("Connection", "close"); 
				}
				OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
				out.write( urlEncodeUTF8(mPostBody).getBytes("UTF-8"));
				out.flush();
			}
		
			int iResponseCode= urlConnection.getResponseCode();
			if( mCancelled )
			{
				return null;
			}
			
			// Runs on the background thread, before any body is read, for any status code that
			// arrives while not cancelled.
			mListener.connection( this, iResponseCode );
			
			// Only a 200 response stores a body; for any other code mData is not assigned here.
			if( iResponseCode == HttpURLConnection.HTTP_OK )
			{
				BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
				mData = bfgUtils.dataFromInputStream( in );
			
				in.close();
			}
		} catch (IOException e) {
			
			mErrorMessage = "Unspecified error: " + e.toString();
			
			if( urlConnection != null ) 
			{
				try {
					// Replaces the exception text with the server's reason phrase when one can be
					// read.
					mErrorMessage = urlConnection.getResponseMessage();
				} catch (IOException e1) {
				}
			}
		} catch( Exception e )
		{
			mErrorMessage = "Unspecified non-IO error: " + e.toString();
		}
		finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute( Void result ) 
	{
		super.onPostExecute( result );
		if( !mCancelled )
		{
			if( mErrorMessage != null )
				mListener.connection( this, mErrorMessage );
			else
			{
				mListener.connection( this, mData );
				mListener.connectionDidFinishLoading( this );
			}
		}
	}

}
