package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.core.mapping.exec.ByteCodeOutput;
import com.sap.aii.ib.core.mapping.exec.ExecuteException;

/**
 * For Archive-Dialog: Interface implemented by documents that hold an archive
 */

public interface ArchiveDocument {

    public Archive getArchive();

    /**
     * Parses the given class bytes into a description of the program they contain.
     */
    public ByteCodeOutput getClassDescription(byte[] buffer) throws ExecuteException;

}
