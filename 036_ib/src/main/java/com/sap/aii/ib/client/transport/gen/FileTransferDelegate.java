/*
 * Uploads a local file to a server destination: it looks up the "file" FileTransfer service in the
 * naming context from EJBHomeFactory, creates a RemoteFile for the source and destination pair,
 * and calls upload on it.
 */
package com.sap.aii.ib.client.transport.gen;

import com.sap.aii.ib.clsif.login.EJBHomeFactory;
import com.sap.aii.ib.core.ejbutil.InitializationException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.engine.services.file.FileTransfer;
import com.sap.engine.services.file.RemoteFile;

import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * File transfer delegate to call the FileTransfer service.
 * This API can be used to upload a file to a server into a given directory.
 */
public class FileTransferDelegate {
    private static final Logger logger = Logger.getLogger(FileTransferDelegate.class.getName());
	
    public static void transferFileToImportDir(File aSrc, File aDest) throws ResourceException {
        try {
            Context ctx = EJBHomeFactory.getCtx();
            FileTransfer fileTransfer = (FileTransfer) ctx.lookup("file");
            RemoteFile result = fileTransfer.createRemoteFile(aSrc, aDest);
            // A null RemoteFile is only logged as a warning, so nothing is uploaded and the method
            // returns normally without raising an exception.
            if (result == null) {
                logger.warning("Something went wrong: Result = " + result);
            } else {
                result.upload();
            }
        } catch (InitializationException e) {
        	throw new ResourceException(e);
		} catch (NamingException e) {
			throw new ResourceException(e);
		} catch (IOException e) {
			throw new ResourceException(e);
		}
    }
}
