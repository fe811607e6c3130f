// Stand-in for the file log destination of the application server's logging library: appends
// the records to a file, starting a new file (name.0, name.1, ...) when one exceeds the limit.
package com.sap.tc.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileLog extends Log {

    private final String pattern;
    private final long limit;
    private final int count;
    private int current = 0;
    private long written = 0;
    private Writer out;

    public FileLog(String pattern) {
        this(pattern, 0, 1, new ListFormatter());
    }

    public FileLog(String pattern, int limit, int count, Formatter formatter) {
        this.pattern = pattern;
        this.limit = limit;
        this.count = Math.max(1, count);
        setFormatter(formatter);
    }

    private String fileName() {
        return count > 1 ? pattern + "." + current : pattern;
    }

    protected synchronized void writeText(String text) {
        try {
            if (out == null) {
                out = new OutputStreamWriter(new FileOutputStream(fileName(), true), StandardCharsets.UTF_8);
            }
            out.write(text);
            out.write(System.lineSeparator());
            out.flush();
            written += text.length() + 1;
            if (limit > 0 && written > limit) {
                out.close();
                out = null;
                written = 0;
                current = (current + 1) % count;
                new FileOutputStream(fileName(), false).close();
            }
        } catch (IOException e) {
            java.util.logging.Logger.getLogger(FileLog.class.getName()).warning("cannot write " + fileName() + ": " + e);
        }
    }

    public synchronized void close() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // nothing left to write to
        }
        out = null;
    }
}
