// Stand-in for the archive server's connector (outside code). The archive server is not rebuilt:
// sessions write into a folder, set by the setting (system property) "archive.dir"; default
// "<host.dir>/archive", or "./archive" without host.dir.
package com.sap.archtech.archconn;

import java.io.File;

import com.sap.archtech.archconn.exceptions.ArchConfigException;

public class ArchSessionFactory {

    private static final ArchSessionFactory INSTANCE = new ArchSessionFactory();

    public static ArchSessionFactory getSessionFactory() throws ArchConfigException {
        return INSTANCE;
    }

    /**
     * A session of the given type on a collection: with autoName a new collection named after the
     * time is made below it, else the session works on the collection itself.
     */
    public ArchSession getSession(String user, int type, String archSet, com.sap.archtech.archconn.util.URI collection, boolean autoName)
            throws ArchConfigException {
        ArchSession session = getSession(user, archSet);
        if (collection == null) {
            return session;
        }
        return new ArchSession(session.getRoot(), user, archSet, autoName
                ? collection.resolve(new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new java.util.Date()) + "_" + System.nanoTime())
                : collection);
    }

    public ArchSession getSession(String user, String archSet) throws ArchConfigException {
        if (archSet == null || archSet.isEmpty()) {
            throw new ArchConfigException("No archiving set given");
        }
        String dir = System.getProperty("archive.dir");
        File root = dir != null ? new File(dir) : new File(System.getProperty("host.dir", "."), "archive");
        if (!root.mkdirs() && !root.isDirectory()) { // another session may make it at the same time
            throw new ArchConfigException("Archive folder cannot be made: " + root);
        }
        return new ArchSession(root, user, archSet);
    }
}
