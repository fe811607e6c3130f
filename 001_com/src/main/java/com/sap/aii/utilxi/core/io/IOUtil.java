package com.sap.aii.utilxi.core.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Helper functions around streams and files.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Copies all bytes of a stream into another; neither stream is closed.
     * @param in source
     * @param out target
     * @return number of bytes copied
     * @throws IOException on read or write errors
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        // transferTo reads in until the end of the stream. Flushing makes sure a buffered target
        // holds every byte on return.
        long count = in.transferTo(out);
        out.flush();
        return count;
    }

    /**
     * Copies all characters of a reader into a writer; neither is closed.
     * @param in source
     * @param out target
     * @return number of characters copied
     * @throws IOException on read or write errors
     */
    public static long copyCharStream(Reader in, Writer out) throws IOException {
        // Same as copyStream for characters. The flush pushes buffered text into out before the
        // count is returned.
        long count = in.transferTo(out);
        out.flush();
        return count;
    }

    /**
     * Reads a stream up to its end and closes it.
     * @param in the stream
     * @return the bytes read
     * @throws IOException on read errors
     */
    public static byte[] read(InputStream in) throws IOException {
        return read(in, true);
    }

    /**
     * Reads a stream up to its end.
     * @param in the stream
     * @param close whether the stream is closed afterwards
     * @return the bytes read
     * @throws IOException on read errors
     */
    public static byte[] read(InputStream in, boolean close) throws IOException {
        // The try covers the copy, so with close set the stream is closed even when reading fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        }
        finally {
            if (close) {
                in.close();
            }
        }
    }

    /**
     * Reads a stream up to its end, without closing it.
     * @param in the stream
     * @return the bytes read
     * @throws IOException on read errors
     */
    public static byte[] getInputStreamAsByteArray(InputStream in) throws IOException {
        // Same as read(in, false): the caller keeps the stream and must close it.
        return read(in, false);
    }

    /**
     * Reads a stream up to its end as text of an encoding, without closing it.
     * @param in the stream
     * @param encoding the encoding of the bytes
     * @return the text
     * @throws IOException on read errors or an unknown encoding
     */
    public static String getInputStreamAsString(InputStream in, String encoding) throws IOException {
        return copyToString(in, encoding);
    }

    /**
     * Reads a stream up to its end as text of an encoding, without closing it.
     * @param in the stream
     * @param encoding the encoding of the bytes
     * @return the text
     * @throws IOException on read errors or an unknown encoding
     */
    public static String copyToString(InputStream in, String encoding) throws IOException {
        StringWriter out = new StringWriter();
        // The reader over in is never closed, so in stays open. An unknown encoding throws
        // UnsupportedEncodingException before anything is read.
        copyCharStream(new InputStreamReader(in, encoding), out);
        return out.toString();
    }

    /**
     * Returns a stream over the bytes of a text in an encoding.
     * @param text the text
     * @param encoding the encoding
     * @return the stream
     * @throws UnsupportedEncodingException for an unknown encoding
     */
    public static InputStream toInputStream(String text, String encoding) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(text.getBytes(encoding));
    }

    /**
     * Tells whether the Java runtime knows an encoding.
     * @param encoding the encoding name
     * @return true if it is supported
     */
    public static boolean isEncodingSupported(String encoding) {
        try {
            // The null check comes first because isSupported rejects null. A malformed name throws
            // IllegalCharsetNameException, an IllegalArgumentException, which gives false here.
            return encoding != null && Charset.isSupported(encoding);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Tells whether a file exists, is a plain file and can be read.
     * @param file the file
     * @return true if it can be read
     */
    public static boolean isFileReadable(File file) {
        // isFile excludes directories. A null file gives false instead of throwing.
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * Returns the canonical path of a file, or its absolute path if the
     * canonical one cannot be found.
     * @param file the file
     * @return the path
     */
    public static String getFileName(File file) {
        try {
            // The canonical path resolves "." and ".." and needs the file system, so it may fail.
            // getAbsolutePath does not throw IOException, so it serves as the fallback.
            return file.getCanonicalPath();
        }
        catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Returns the canonical path of a file name.
     * @param fileName the file name
     * @return the path
     */
    public static String getCanonicalFileName(String fileName) {
        // A relative name is resolved against the current working directory.
        return getFileName(new File(fileName));
    }
}
