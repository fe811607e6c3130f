package com.sap.aii.utilxi.swing.toolkit.fc;

import java.io.IOException;
import java.io.InputStream;

import com.sap.aii.utilxi.blob.api.AIIBlob;

/** A file the user chose to open or to save into. */
public interface IFileObject {

    /** The file's name without its folder. */
    String getName();

    /** The file's full path. */
    String getAbsolutePath();

    /** The folder the file lies in. */
    String getDirectory();

    /**
     * Each call opens a new stream, which the caller closes.
     */
    InputStream getInputStream() throws IOException;

    /** The file's content; reading it may fail. */
    AIIBlob getBlob() throws IOException;
}
