package com.sap.aii.util.misc.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Small file and stream helpers.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Copies everything the input stream delivers to the output stream. Neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Reads until the input reports end of stream, blocking while the source waits for data.
        in.transferTo(out);
        // Flushed so buffered bytes reach their target even though out stays open.
        out.flush();
    }

    /**
     * Returns true when the file exists, is a plain file and can be read.
     */
    public static boolean isFileReadable(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * Returns the name under which a file is shown: its canonical path, or the absolute path
     * when the canonical one cannot be determined.
     */
    public static String getFileName(File file) {
        if (file == null) {
            return null;
        }
        try {
            // The canonical path resolves "." and ".." and may touch the file system, which can
            // fail. The absolute path needs no such access.
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Returns the canonical form of a file name.
     */
    public static String getCanonicalFileName(String fileName) {
        return fileName == null ? null : getFileName(new File(fileName));
    }

    /**
     * Returns true when the Java runtime knows the given character encoding.
     */
    public static boolean isEncodingSupported(String encoding) {
        if (encoding == null) {
            return false;
        }
        try {
            // A malformed name makes isSupported throw IllegalCharsetNameException, an
            // IllegalArgumentException. Such names count as unsupported.
            return Charset.isSupported(encoding);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
