package com.telvator.bfglib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class bfgUtils {

	/**
	 * @return all the bytes of the stream, or null when it can't be read to its end
	 */
	public static byte[] dataFromInputStream( InputStream in )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int count;
			while( (count = in.read( buffer )) != -1 )
				out.write( buffer, 0, count );
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}
}
