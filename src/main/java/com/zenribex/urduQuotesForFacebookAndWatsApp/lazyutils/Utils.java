/*
 * Copies the input stream to the output stream in 1024-byte chunks until end of stream, closing
 * neither.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.lazyutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes, 0, bytes.length)) != -1)
			os.write(bytes, 0, count);
	}
}
