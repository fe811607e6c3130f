/*
 * Keeps a global change stamp in the last-modified time of the file Cache_update.txt under a root
 * directory, so holders of an older stamp can tell that schemas must be reloaded. getCurrentStamp
 * reads that time, creating the file first if it is absent, nextStamp moves it to the current
 * time, and isSameStamp compares a stored stamp with the current one.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.pool.GlobalStamp;
import com.sap.aii.utilxi.pool.StampException;

import java.io.File;
import java.io.IOException;

//diese Klasse steuert das Laden von neuen Schemas
class FileStamp implements GlobalStamp {

	private static final Logger LOG = Logger.getLogger(FileStamp.class);

	private final File STAMP;

	public FileStamp(final String root) {
		STAMP = new File(root, "Cache_update.txt");
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.pool.GlobalStamp#isSameStamp(long)
	 */
	public final boolean isSameStamp(final long stamp) throws StampException {
		// Any change to the file's modification time, by nextStamp or from outside the program,
		// makes a stored stamp differ.
		return getCurrentStamp() == stamp;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.pool.GlobalStamp#getCurrentStamp()
	 */
	public final long getCurrentStamp() throws StampException {
		if (!STAMP.exists())
			return createFile();
		return STAMP.lastModified();
	}

	private long createFile() throws StampException {
		try {
			STAMP.createNewFile();
		} catch (IOException e) {
			LOG.error("Cannot create Stamp File " + STAMP.getAbsolutePath() + " . ", e);
			// When the file cannot be created the clock is used instead, so stamps taken at
			// different times differ and isSameStamp reports a change.
			return System.currentTimeMillis();
		}
		return STAMP.lastModified();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.pool.GlobalStamp#nextStamp()
	 */
	public final long nextStamp() throws StampException {
		if (!STAMP.exists()) {
			return createFile();
		} else {
			// The same value is written to the file and returned, so a caller storing it sees
			// isSameStamp true until the next change.
			long time = System.currentTimeMillis();
			STAMP.setLastModified(time);
			return time;
		}
	}

}
