// Stands in for the application server's handle of a file to copy to the server.
package com.sap.engine.services.file;

import java.io.IOException;

public interface RemoteFile {

    void upload() throws IOException;
}
