/*
 * Gzip-compresses and decompresses data held as byte arrays, Base64 strings, files or streams.
 * Every variant ends in the two stream methods, which copy data through a 1024-byte buffer. The
 * byte-array methods wrap those stream methods with in-memory streams and return null when the
 * copy fails, and the Base64 methods wrap the byte-array ones. The file methods write next to the
 * source, adding or removing the .gz extension, and delete the source by default. The stream and
 * byte-array methods log failures under TAG instead of throwing them, while the file methods pass
 * on errors from opening files.
 */
package net.calviza.gohttp;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.calviza.core.base.Debuger;

public class GZIPUtil {

	public static final String TAG = "CompressUtil";

	public static final String EXT = ".gz";

	public static final int BUFFER = 1024;

	public static String compressToBase64(String str) {
		// The bytes come from the platform default charset, and Base64.DEFAULT inserts line breaks
		// into the encoded output.
		return Base64.encodeToString(compress(str.getBytes()), Base64.DEFAULT);
	}
	
	public static String deCompressFromBase64(String str) {
		// The decoded text uses the platform default charset, so it matches the compressToBase64
		// input only when both sides use the same charset.
		return new String(decompress(Base64.decode(str, Base64.DEFAULT)));
	}
	
	public static byte[] compress(byte[] data) {
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		byte[] ou = null;
		try {
			bais = new ByteArrayInputStream(data);
			baos = new ByteArrayOutputStream();
			// A false result from the stream copy becomes an exception, so the catch below logs it
			// and the method returns null.
			if (compress(bais, baos)) {
				ou = baos.toByteArray();
				baos.flush();
			} else {
				throw new Exception("gzip compress exception");
			}
		} catch (Exception e) {
			Debuger.logW(TAG, Log.getStackTraceString(e));
			ou = null;
		} finally {
			try {
				baos.close();
				bais.close();
			} catch (Exception e) {
				Debuger.logW(TAG, Log.getStackTraceString(e));
			}
		}
		return ou;
	}
	
	public static void compress(File file) throws Exception {
		compress(file, true);
	}

	public static void compress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// The output goes to the same path plus .gz, e.g. /d/log.txt becomes /d/log.txt.gz.
		FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);
		compress(fis, fos);
		fis.close();
		fos.flush();
		fos.close();
		if (delete) {
			file.delete();
		}
	}

	public static boolean compress(InputStream is, OutputStream os) {
		boolean isSucc = true;
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(os);
			int count;
			byte data[] = new byte[BUFFER];
			while ((count = is.read(data, 0, BUFFER)) != -1) {
				gos.write(data, 0, count);
			}
			// finish writes the gzip trailer, and without it the output could not be decompressed.
			gos.finish();
			gos.flush();
		} catch (Exception e) {
			Debuger.logW(TAG, Log.getStackTraceString(e));
			isSucc = false;
		} finally {
			try {
				// Closing the gzip stream also closes the caller's output stream, so os cannot be
				// written to afterwards.
				gos.close();
			} catch (Exception e) {
				Debuger.logW(TAG, Log.getStackTraceString(e));
			}
		}
		return isSucc;
	}

	public static void compress(String pathName) throws Exception {
		compress(pathName, true);
	}

	public static void compress(String pathName, boolean delete)
			throws Exception {
		File file = new File(pathName);
		compress(file, delete);
	}
	
	public static byte[] decompress(byte[] data) {
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		byte[] ou = null;
		try {
			bais = new ByteArrayInputStream(data);
			baos = new ByteArrayOutputStream();
			if (decompress(bais, baos)) {
				ou = baos.toByteArray();
				baos.flush();
			} else {
				throw new Exception("gzip decompress exception");
			}
		} catch (Exception e) {
			Debuger.logW(TAG, Log.getStackTraceString(e));
			ou = null;
		} finally {
			try {
				baos.close();
				bais.close();
			} catch (Exception e) {
				Debuger.logW(TAG, Log.getStackTraceString(e));
			}
		}
		return ou;
	}

	public static void decompress(File file) throws Exception {
		decompress(file, true);
	}

	public static void decompress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// Every occurrence of .gz in the path is removed, e.g. /d/log.txt.gz becomes /d/log.txt.
		FileOutputStream fos = new FileOutputStream(file.getPath().replace(EXT,
				""));
		decompress(fis, fos);
		fis.close();
		fos.flush();
		fos.close();
		if (delete) {
			file.delete();
		}
	}

	public static boolean decompress(InputStream is, OutputStream os) {
		boolean isSucc = true;
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(is);
			int count;
			byte data[] = new byte[BUFFER];
			while ((count = gis.read(data, 0, BUFFER)) != -1) {
				os.write(data, 0, count);
			}
			// Closing the gzip stream also closes is, but os stays open for the caller to close.
			gis.close();
		} catch (Exception e) {
			Debuger.logW(TAG, Log.getStackTraceString(e));
			isSucc = false;
		} finally {
			try {
				// the stream is null if opening it failed
				if (gis != null) {
					gis.close();
				}
			} catch (Exception e) {
				Debuger.logW(TAG, Log.getStackTraceString(e));
			}
		}
		return isSucc;
	}

	public static void decompress(String pathName) throws Exception {
		decompress(pathName, true);
	}

	public static void decompress(String pathName, boolean delete)
			throws Exception {
		File file = new File(pathName);
		decompress(file, delete);
	}
	
}
