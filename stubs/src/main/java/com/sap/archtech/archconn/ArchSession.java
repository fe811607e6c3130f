// Stand-in for the archive server's connector (outside code): one session of an archiving set in
// the archive folder. Collections are folders, resources files, the index rows of a resource are
// kept beside it in "<resource>.<index>.idx" (properties).
package com.sap.archtech.archconn;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.sap.archtech.archconn.exceptions.ArchConfigException;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;
import com.sap.archtech.archconn.util.URI;

public class ArchSession {

    private final File root;
    private final String user;
    private final String archSet;
    private final URI collection;
    private boolean open = true;
    private String comment;

    ArchSession(File root, String user, String archSet) {
        this.root = root;
        this.user = user;
        this.archSet = archSet;
        this.collection = new URI("/" + archSet).resolve(new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + "_" + System.nanoTime());
    }

    ArchSession(File root, String user, String archSet, URI collection) {
        this.root = root;
        this.user = user;
        this.archSet = archSet;
        this.collection = collection;
    }

    /** Opens the session again (a session is open from its creation). */
    public void open() throws SessionHandlingException {
        open = true;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** @return the collection that an auto-named session writes into */
    public URI getAutonamecol() {
        return collection;
    }

    /** @return the home collection of this session's archiving set */
    public URI getArchsethome() throws ArchConfigException {
        return getArchsethome(archSet);
    }

    /** @return the home collection of an archiving set */
    public URI getArchsethome(String archSet) throws ArchConfigException {
        if (!open) {
            throw new ArchConfigException("Archive session " + this.archSet + " is closed");
        }
        return new URI("/" + archSet);
    }

    /** The collection this session's resources are put into. */
    public URI getCollection() {
        return collection;
    }

    public String getUser() {
        return user;
    }

    public ArchCommand createCommand(String name) throws SessionHandlingException {
        if (!open) {
            throw new SessionHandlingException("Archive session " + archSet + " is closed");
        }
        return new ArchCommand(this, name);
    }

    File file(URI uri) {
        String p = uri.toString();
        File f = new File(root, p.startsWith("/") ? p.substring(1) : p);
        try {
            if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                throw new IllegalArgumentException("URI outside the archive: " + uri);
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        return f;
    }

    File getRoot() {
        return root;
    }

    public void close() throws SessionHandlingException {
        open = false;
    }

    public void cancel() throws SessionHandlingException {
        open = false;
    }
}
