// Stands in for the application server's file service (JNDI "file"): copies a client's file to
// the server.
package com.sap.engine.services.file;

import java.io.File;
import java.io.IOException;

public interface FileTransfer {

    /** a handle to upload the local source to the server's destination */
    RemoteFile createRemoteFile(File source, File destination) throws IOException;
}
