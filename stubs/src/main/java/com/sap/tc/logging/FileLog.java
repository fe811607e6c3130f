// Stand-in for the logging API's FileLog (com.sap.tc.logging.FileLog): a log written to a set of
// rotating files. It hands on to java.util.logging.FileHandler, whose file pattern uses the same
// "%g" placeholder for the rotation index; missing parent folders are created.
package com.sap.tc.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;

public class FileLog extends Log {

    private final FileHandler handler;

    /**
     * @param pattern  file name, "%g" standing for the rotation index
     * @param limit    approximate maximum size of one file in bytes
     * @param count    number of files kept
     * @param formatter the format of the records
     */
    public FileLog(String pattern, int limit, int count, Formatter formatter) throws IOException {
        File parent = new File(pattern).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        handler = new FileHandler(pattern, limit, count, true);
        handler.setFormatter(formatter.julFormatter());
        handler.setLevel(java.util.logging.Level.ALL);
    }

    Handler handler() {
        return handler;
    }
}
