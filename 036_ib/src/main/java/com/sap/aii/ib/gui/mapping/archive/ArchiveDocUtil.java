package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Utility-class around functionality related to document and archive<br/>
 */
public class ArchiveDocUtil {

    /**
     * Just prevent instantiation of utility class
     */
    private ArchiveDocUtil() {
    }

    /**
     * Functionality that has to happen directly before saving the archive
     *  
     * @param context - context of document, not <code>null</code>
     */
    public static void beforeSave(IExecutionContext context)
        throws PersistenceException, SilentCancellationException {
        // A null context fails at once instead of failing later when the archive is looked up.
        if (context == null) throw new InvalidArgumentException("context", "null");
        Archive archive = ContextUtil.getArchive(context);    
        // Saving needs an archive in the document; reaching here without one is treated as a wrong
        // call, not as bad input.
        if (archive == null) throw new InvalidCallException("archive", "null");
        // Stamps the archive with the default charset of the JVM doing the save, so whatever reads
        // the archive knows which encoding its text was written in.
        archive.setEncoding(System.getProperty("file.encoding"));
    }

}
