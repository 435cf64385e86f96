/*
 * Binary stream helpers that read exact byte counts, big-endian ints and NUL-terminated lines,
 * read a whole stream as UTF-8, and copy streams into files. readInt and readLine fill static
 * buffers that all callers share. copyStream, and saveToFile through it, close both streams when
 * done.
 */
package com.belmevia.sdk.lib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
	private static byte[] intBuffer = new byte[4];
    private static byte[] byteBuffer = new byte[1];
    private static byte[] lineBuffer = new byte[128];

    public static int readFully(InputStream is, byte[] data, int nbytes) throws IOException {
        // Fills data from offset 0 with min(data.length, nbytes) bytes, looping because read may
        // return fewer; end of stream first gives -1.
        int size = Math.min(data.length, nbytes);
        int nread = size;
        while ( nread > 0 ) {
            final int ntoread = nread;
            final int n = is.read(data, size - ntoread, ntoread);
            if ( n < 0 )
                return -1;
            nread -= n;
        }
        return size;
    }

    public static int readInt(InputStream is) throws IOException {
        byte[] data = intBuffer;
        if ( readFully(is, data, data.length) < 0 )
            return -1;
        int value = 0;
        // Big-endian: data[3] lands in bits 0-7 and data[0] in bits 24-31, so bytes 00 00 01 02
        // give 258.
        for (int i = 0; i < 4; ++i)
            value |= (data[3 - i] & 0xFF) << (i << 3); // LS 8 bits
        return value;
    }
    
    public static String readLine(InputStream stream) throws IOException {
        byte[] read = byteBuffer;
        byte[] buffer = lineBuffer;
        int offset = 0;
        for (;;) {
            int N = stream.read(read);
            // A NUL byte ends the line and is not stored, while end of stream before any NUL
            // returns null and drops the bytes read.
            if (N > 0 && read[0] == '\0') {
                break;
            }
            if (N < 0) {
                return null;
            }
            // Append the byte to the buffer
            if (offset < buffer.length) {
                // Bytes past the 128-byte buffer are consumed but dropped, so a line decodes from
                // at most 128 bytes of UTF-8.
                buffer[offset++] = read[0];
            }
            if (N < 0) {
                break;
            }
        }
        return new String(buffer, 0, offset, "utf-8");
    }

    
    public static String readString(InputStream stream) throws IOException {
    	BufferedInputStream input = new BufferedInputStream(stream);
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int b;
    	// Reads byte by byte until -1, and closing the BufferedInputStream also closes the
    	// caller's stream.
    	for(b = input.read(); b != -1; b = input.read()){
    		baos.write((byte)b);
    	}

    	String retVal = baos.toString("utf-8");
    	input.close();
    	baos.close();
    	
    	return retVal;

    }
    
    public static void copyStream(final InputStream source, final OutputStream target) throws IOException {
		byte[] buffer = new byte[1024];
		for (;;) {
			int n = source.read(buffer);
			// Copies in 1024-byte chunks and stops when read returns 0 or -1.
			if (n <= 0) {
				break;
			}

			target.write(buffer, 0, n);
		}
		source.close();
		target.close();
	}
    
	// ---------------------------------------------------------------------------------------

	public static boolean saveToFile(InputStream stream, final String path) {
		boolean retval = false;
		try {
			// A null stream or empty path returns false without touching the stream, and any
			// exception while copying is caught and also returns false.
			if (stream != null && !StringUtils.isEmpty(path)) {
				File file = new File(path);
				copyStream(stream, new BufferedOutputStream(new FileOutputStream(file)));
				retval = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}
	
}
