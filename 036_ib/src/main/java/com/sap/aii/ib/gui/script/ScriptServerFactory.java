package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.swing.framework.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.util.Locale;

/**
 * Factory which will construct a new server instance. This takes care of persisting a server stub
 * as well.
 */
public class ScriptServerFactory {
	/**
	 * Holds the last server created. persistReference writes this field, so it must be assigned
	 * first.
	 */
	static ScriptServer server = null;

	/**
	 * Method which will create a new server.
	 * 
	 * @param appl
	 *            the {@link Application}
	 * @param appKey
	 *            app key
	 * @return the server instance
	 * @throws ScriptException
	 *             if an exception occurs.
	 */
	public static ScriptServer newInstance(Application appl, String appKey) throws ScriptException {
		try {
			// Replaces any earlier server, and the connection file is rewritten with the new stub.
			server = new ScriptServer(appl);
			persistReference(appKey);
			return server;
		} catch (RemoteException e) {
			// Export failure is tolerated only in serverless test mode, and then null is returned.
			if (!EJBUtil.serverlessTestMode()) {
				throw new ScriptException(e.getMessage(), e);
			}
			// serverless test mode: no server instance
			return null;
		}
	}

	/**
	 * Method which will persist the server-reference to a well known file.
	 * 
	 * @throws ScriptException
	 *             if an exception occurs
	 */
	private static void persistReference(String appKey) throws ScriptException {
		CloseableManager closeMgr = CloseableManager.createInstance();
		try {
			File f = new File(getFilename(appKey));
			// The file is removed at normal JVM exit, so clients do not find the stub of a server
			// that has stopped.
			f.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(f);
			closeMgr.add(fos);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			closeMgr.add(oos);

			// ScriptClientFactory.readReference reads this back as a MarshalledObject, so the two
			// formats must stay in step.
			oos.writeObject(new MarshalledObject<Remote>(RemoteObject.toStub(server)));
		} catch (NoSuchObjectException e) {
			throw new ScriptException(e.getMessage(), e);
		} catch (FileNotFoundException e) {
			throw new ScriptException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ScriptException(e.getMessage(), e);
		} finally {
			closeMgr.close();
		}
	}

	/**
	 * Return the filename of the "connection" file.
	 * 
	 * @param appKey
	 *            app key
	 * @return filename fully qualified
	 */
	public static String getFilename(String appKey) {
		String userDir = System.getProperty("user.home"); //$NON-NLS-1$
		String sep = System.getProperty("file.separator"); //$NON-NLS-1$
		String user = SessionInformation.getInstance().getUserName();
		String sysname = System.getProperty("jnlp.SAPSYSTEMNAME", "").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
		String dbhost = System.getProperty("jnlp.j2ee.dbhost.short", "").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
		String javaServerId = sysname + "." + dbhost; //$NON-NLS-1$
		// Example: key APP, system ABC, host H1 and user u1 give
		// <user.home>/.pi_app.abc.h1_u1.tmp.
		String sldName = (appKey.toLowerCase(Locale.ENGLISH) + "." + javaServerId); //$NON-NLS-1$
		return userDir + sep + ".pi_" + sldName + "_" + user + ".tmp"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
