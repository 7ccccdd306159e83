/*
 * Gzips and gunzips data held as strings, byte arrays, files or paths. Every overload funnels into
 * the two stream methods, which copy through a 1024-byte buffer and log any exception with Debuger
 * instead of throwing it. Callers therefore learn of a failed stream copy only from the output
 * they get. The file overloads write beside the source, adding or removing the .gz suffix, and by
 * default delete the source afterwards; they throw only for failures outside the stream copy, such
 * as opening the files.
 */
package net.calviza.gosocket;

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

/**
 * 压缩、解压数据工具类
 */
public class GZIPUtil {

    /**
     * 文件GZIP格式的后缀。
     */
    public static final String EXT = ".gz";

    /**
     * 读取文件的缓冲区大小。
     */
    public static final int BUFFER = 1024;

    /**
     * Log tag passed to Debuger for every failure logged in this class.
     */
    public static final String TAG = "CompressUtil";

    /**
     * String to Base64 String
     * @param input
     * @return
     */
    public static String compressToBase64(String input) {
        // getBytes uses the platform default charset, UTF-8 on Android, and deCompressFromBase64
        // rebuilds the string with the same charset. Base64.DEFAULT wraps lines at 76 characters,
        // which Base64.decode accepts.
        return Base64.encodeToString(compress(input.getBytes()), Base64.DEFAULT);
    }

    /**
     * Base64 String to String
     * @param input
     * @return
     */
    public static String deCompressFromBase64(String input) {
        return new String(decompress(Base64.decode(input, Base64.DEFAULT)));
    }

    /**
     * 压缩字节数组，返回压缩后的字节数组。
     *
     * @param input
     *            byte[]
     * @return byte[]
     */
    public static byte[] compress(byte[] input) {
        byte[] bs = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(input);
            baos = new ByteArrayOutputStream();
            compress(bais, baos);
            // The bytes are taken before the finally block closes baos; if an exception comes
            // before this line, as with a null input, null is returned.
            bs = baos.toByteArray();
            baos.flush();
        } catch (Exception ex) {
            Debuger.logW(TAG, Log.getStackTraceString(ex));
        } finally {
            try {
                baos.close();
                bais.close();
            } catch (Exception ex) {
                Debuger.logW(TAG, Log.getStackTraceString(ex));
            }
        }
        return bs;
    }

    /**
     * 压缩文件。压缩完成后删除源文件。文件名会加上.gz后缀。如：read.txt ==> read.txt.gz
     *
     * @param file
     *            File
     * @throws Exception
     */
    public static void compress(File file) throws Exception {
        compress(file, true);
    }

    /**
     * 压缩文件。文件名会加上.gz后缀。如：read.txt ==> read.txt.gz。
     *
     * @param file
     *            File 需要压缩的文件。
     * @param delete
     *            boolean 如果为true,压缩完成后删除源文件,否则保存源文件。
     * @throws Exception
     */
    public static void compress(File file, boolean delete) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);
        // The stream method closes fos itself when it closes the GZIPOutputStream; fis stays open
        // until the next line.
        compress(fis, fos);
        fis.close();
        fos.flush();
        fos.close();
        // With delete true, read.txt is removed once read.txt.gz has been written.
        if (delete) {
            file.delete();
        }
    }

    /**
     * 压缩输入流的数据到输出流中。
     *
     * @param input
     *            需要压缩的输入流
     * @param output
     *            压缩的输出流
     */
    public static void compress(InputStream input, OutputStream output) {
        GZIPOutputStream out = null;
        try {
            // Constructing the GZIPOutputStream writes the GZIP header to output at once.
            out = new GZIPOutputStream(output);
            byte[] buffer = new byte[BUFFER];
            int n = 0;
            while ((n = input.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
            // finish writes the remaining deflated data and the CRC and size trailer; without it
            // the output would not be a complete GZIP stream.
            out.finish();
            out.flush();
        } catch (Exception ex) {
            Debuger.logW(TAG, Log.getStackTraceString(ex));
        } finally {
            try {
                // Closing the GZIP stream also closes the caller's output stream. If the
                // constructor failed, out is null and the resulting exception is logged here.
                out.close();
            } catch (Exception ex) {
                Debuger.logW(TAG, Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * 压缩文件，压缩完成后删除源文件。文件名会加上.gz后缀。如：read.txt ==> read.txt.gz。
     *
     * @param path
     *            需要压缩的文件路径。
     * @throws Exception
     */
    public static void compress(String path) throws Exception {
        compress(path, true);
    }

    /**
     * 压缩文件。文件名会加上.gz后缀。如：read.txt ==> read.txt.gz。
     *
     * @param path
     *            String 需要压缩的文件路径。
     * @param delete
     *            boolen 如果为true，则压缩完成后删除源文件，为false则保存源文件。
     * @throws Exception
     */
    public static void compress(String path, boolean delete) throws Exception {
        File file = new File(path);
        compress(file, delete);
    }

    /**
     * 解压字节数组，返回解压后的字节数组；解压失败时返回原数组。
     *
     * @param input
     *            byte[]
     * @return byte[]
     */
    public static byte[] decompress(byte[] input) {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(input);
            baos = new ByteArrayOutputStream();
            decompress(bais, baos);
            // input is replaced by whatever the stream copy produced; that method logs its own
            // failures, so only an exception raised in this method leaves the caller's array to be
            // returned.
            input = baos.toByteArray();
            baos.flush();
        } catch (Exception ex) {
            Debuger.logW(TAG, Log.getStackTraceString(ex));
        } finally {
            try {
                baos.close();
                bais.close();
            } catch (Exception ex) {
                Debuger.logW(TAG, Log.getStackTraceString(ex));
            }
        }
        return input;
    }

    /**
     * 解压文件。解压完成后删除源文件。文件名将去掉.gz后缀。如: read.txt.gz==>read.txt
     *
     * @param file
     *            File
     * @throws Exception
     */
    public static void decompress(File file) throws Exception {
        decompress(file, true);
    }

    /**
     * 解压文件。文件名将去掉.gz后缀。如: read.txt.gz==>read.txt
     *
     * @param file
     *            File 需要解压的文件
     * @param delete
     *            boolean 是否删除源文件
     * @throws Exception
     */
    public static void decompress(File file, boolean delete) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        // replace removes every ".gz" in the whole path, not just the suffix: read.txt.gz becomes
        // read.txt, and a/b.gz/c.gz becomes a/b/c.
        FileOutputStream fos = new FileOutputStream(file.getPath().replace(
                EXT, ""));
        decompress(fis, fos);
        fis.close();
        fos.flush();
        fos.close();
        if (delete) {
            file.delete();
        }
    }

    /**
     * 解压缩输入流的数据到输出流中。
     *
     * @param input
     *            需要解压的输入流。
     * @param output
     *            解压的输出流。
     */
    public static void decompress(InputStream input, OutputStream output) {
        GZIPInputStream in = null;
        // The GZIPInputStream constructor reads and checks the header, so input that is not GZIP
        // fails at once and leaves output empty.
        try {
            in = new GZIPInputStream(input);
            byte[] buffer = new byte[BUFFER];
            int n = 0;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            Debuger.logW(TAG, Log.getStackTraceString(ex));
        } finally {
            // Only the input is closed; the caller's output stays open for the caller to use or
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    Debuger.logW(TAG, Log.getStackTraceString(ex));
                }
            }
        }
    }

    /**
     * 解压文件，解压完成后删除源文件。文件名将去掉.gz后缀，如：read.txt.gz ==> read.txt。
     *
     * @param path
     *            需要解压的文件路径。
     * @throws Exception
     */
    public static void decompress(String path) throws Exception {
        decompress(path, true);
    }

    /**
     * 解压文件。文件名将去掉.gz后缀，如：read.txt.gz ==> read.txt。
     *
     * @param path
     *            String 需要解压的文件路径。
     * @param delete
     *            boolean 是否删除源文件。
     * @throws Exception
     */
    public static void decompress(String path, boolean delete) throws Exception {
        File file = new File(path);
        decompress(file, delete);
    }
}
