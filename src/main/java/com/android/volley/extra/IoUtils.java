/*
 * Stream and file helpers for the cache code: quiet closing, copying, sibling temp files and
 * exact-length reads.
 */
package com.android.volley.extra;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	public static void closeQuietly(Closeable closeable) {
		// Null is ignored; close failures are printed, never thrown.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeQuietly(ParcelFileDescriptor fd) {
		if (fd != null) {
			try {
				fd.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 and returns the byte count, which the cache
	 * uses as the body size.
	 */
	public static int copy(InputStream src, OutputStream dst) throws IOException {
		byte[] copyBuffer = new byte[4096];
		int total = 0;
		int n;
		while ((n = src.read(copyBuffer)) != -1) {
			dst.write(copyBuffer, 0, n);
			total += n;
		}
		return total;
	}

	public static File createTempFile(File file) throws IOException {
		// Creates the file in the target's own directory, prefixed with its name and given the
		// default ".tmp" suffix, so a later renameTo stays in one directory.
		return File.createTempFile(file.getName(), null, file.getParentFile());
	}

	public static byte[] readFully(InputStream in, int size) throws IOException {
		byte[] b = new byte[size];
		// Reads until the buffer is full; a stream that ends first throws EOFException.
		new DataInputStream(in).readFully(b);
		return b;
	}
}
