package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.util.URLHelper;
import com.sap.aii.ib.gui.util.UrlGenerationException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Factory which will construct a new ScriptClient. The remote interface to access the ScriptServer
 * is stored in a file in the user's home directory, so this method will reuse a previously created
 * server, once it was created. If no server file is available, a new remote server is started.
 */
public class ScriptClientFactory {
	private static final String RB = "com.sap.aii.ib.gui.script.rb_all.";

	private static Logger log = Logger.getLogger(ScriptClientFactory.class);

	/**
	 * Return the filename of the "connection" file.
	 * 
	 * @param appKey
	 *            app key
	 * @return filename fully qualified
	 */
	public static String getFilename(final String appKey) {
		// Only the repository uses the per-user, SLD-based name; every other key is resolved by
		// ScriptServerFactory.
		if ("REPOSITORY".equals(appKey)) {
			return getEsrFilename();
		} else {
			return ScriptServerFactory.getFilename(appKey);
		}
	}

	/**
	 * Return the filename of the ESR connection file. SLD Server name and Username are part of the name.
	 * 
	 * @return filename fully qualified
	 */
	public static String getEsrFilename() {
		String user = SessionInformation.getInstance().getUserName();
		return getEsrFilenameForUser(user);
	}

	private static String getFullFilename(final String shortFileName) {
		String userDir = System.getProperty("user.home"); //$NON-NLS-1$
		String sep = System.getProperty("file.separator"); //$NON-NLS-1$
		return userDir + sep + shortFileName;
	}

	/**
	 * @param user
	 *            the user name
	 * @return the fully qualified ESR connection filename for the user
	 */
	public static String getEsrFilenameForUser(final String user) {
		return getFullFilename(getEsrShortFilenameForUser(user));
	}

	/**
	 * @param user
	 *            the user name
	 * @return the ESR connection filename for the user, without parent path
	 */
	public static String getEsrShortFilenameForUser(final String user) {
		String esrSldName = getEsrName();
		// For SLD name "repository.abc.host1" and user "user1" this gives
		// ".pi_repository.abc.host1_user1.tmp".
		return ".pi_" + esrSldName + "_" + user + ".tmp"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the SLD name of the ESR, taken from the properties or built from system name and db host
	 */
	private static String getEsrName() {
		String appKey = "REPOSITORY";
		String sysname = System.getProperty("jnlp.SAPSYSTEMNAME", "").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
		String dbhost = System.getProperty("jnlp.j2ee.dbhost.short", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String javaServerId = sysname.toLowerCase(Locale.ENGLISH) + "." + dbhost; //$NON-NLS-1$

		String REP_APP_ID = appKey.toLowerCase(Locale.ENGLISH);
		// With no property set, system name "ABC" and db host "host1", the default is
		// "repository.abc.host1". The property, when present, replaces it entirely.
		String defaultSldName = REP_APP_ID + "." + javaServerId; //$NON-NLS-1$
		log.debug("defaultSldName=" + defaultSldName);
		String esrSldName = AIIProperties.getInstance().getProperty("com.sap.aii.connect.repository.sld.name", defaultSldName); //$NON-NLS-1$
		log.debug("esrSldName=" + esrSldName);
		return esrSldName;
	}

	/**
	 * Return the list of ESR connection files in the user's home directory.
	 * 
	 * @return the file names without parent path
	 */
	public static List<String> getEsrFilenames() {
		String esrSldName = getEsrName();

		String userDir = System.getProperty("user.home"); //$NON-NLS-1$
		String sep = System.getProperty("file.separator"); //$NON-NLS-1$
		String user = SessionInformation.getInstance().getUserName();

		File userFiles = new File(userDir);

		String[] files = userFiles.list();

		// Matching is on the SLD name only, so the connection files of every user for this ESR are
		// returned.
		String prefix = ".pi_" + esrSldName; //$NON-NLS-1$
		List<String> foundEsrs = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].startsWith(prefix)) {
				foundEsrs.add(files[i]);
			}
		}

		return foundEsrs;
	}

	/**
	 * Factory method which either reuses an existing server or creates a new one.
	 * 
	 * @return the script client
	 * @throws ScriptException
	 *             if a script exception occured
	 */
	public static ScriptClient newInstance(String appKey) throws ScriptException, TimeoutException {
		final String filename = getFilename(appKey);
		final int timeout = AIIProperties.getInstance().getIntegerProperty("com.sap.aii.ib.client.script.timeout", 100);
		IScriptServer server = null;
		File f = new File(filename);
		// Ensures the remote application is launched at most once per call, whether the file is
		// missing or holds a reference that cannot be read. Polling then continues until a
		// readable reference appears or the passes run out.
		boolean testRestart = false;
		// Each pass sleeps 100 ms, so timeout * 10 passes make the timeout roughly seconds: the
		// default 100 gives 1000 passes, about 100 s plus the time spent reading the file.
		for (int i = 0; server == null && i < (timeout * 10); i++) {
			if (f.exists() && f.canRead()) {
				try {
					server = readReference(f);
				} catch (ScriptException ex) {
					ExceptionUtil.handleIgnoredException(ex);

					// try startup only once.
					if (!testRestart) {
						startupRemoteApplication(appKey);
					}
					testRestart = true;
				}
			} else {
				// no file found, then start the remote client application
				if (!testRestart) {
					startupRemoteApplication(appKey);
				}
				testRestart = true;
			}

			if (server == null) {
				// still no server available, then wait a moment
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					// An interrupt while waiting aborts the whole lookup as an unchecked
					// exception.
					throw new RuntimeException(ex);
				}
			}
		}

		if (server == null) {
			throw new TimeoutException(new BabelMessage(RB + "MSG_TIMEOUT"));
		}

		return new ScriptClient(server);
	}

	/**
	 * The file holds one serialized MarshalledObject wrapping the server stub. Any read, format or
	 * class failure becomes a ScriptException, which newInstance treats as a reason to launch the
	 * application. Both streams are closed in finally, also after a successful return.
	 */
	private static IScriptServer readReference(File f) throws ScriptException {
		CloseableManager closeMgr = CloseableManager.createInstance();
		try {
			FileInputStream fis = new FileInputStream(f);
			closeMgr.add(fis);
			ObjectInputStream ois = new ObjectInputStream(fis);
			closeMgr.add(ois);

			Object obj = ois.readObject();
			MarshalledObject marshalled = (MarshalledObject)obj;
			return (IScriptServer)marshalled.get();
		} catch (FileNotFoundException ex) {
			throw new ScriptException(ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new ScriptException(ex.getMessage(), ex);
		} catch (ClassNotFoundException ex) {
			throw new ScriptException(ex.getMessage(), ex);
		} finally {
			closeMgr.close();
		}
	}

	/**
	 * Method construct the URL for our applications and start Web Start for it.
	 * 
	 * @param appKey
	 *            the URL app key
	 */
	private static void startupRemoteApplication(final String appKey) throws ScriptException {
		try {
			// This only works when running under Java Web Start. Outside it, the lookup throws and
			// the launch ends in a ScriptException.
			BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
			bs.showDocument(new URLHelper().getUrlForApplication(appKey, false, true));
		} catch (UrlGenerationException ex) {
			throw new ScriptException(ex);
		} catch (UnavailableServiceException ex) {
			throw new ScriptException(ex);
		}
	}

}
