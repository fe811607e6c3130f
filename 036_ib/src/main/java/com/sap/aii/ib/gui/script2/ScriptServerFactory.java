/*
 * Creates the ScriptServer for this application and publishes its stub for other processes.
 * newInstance stores the server in a static field. persistReference then wraps the server's stub
 * in a MarshalledObject and serializes it to a temporary file in the user's home directory. The
 * file name is built from the directory connection properties.
 */
package com.sap.aii.ib.gui.script2;

import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

public class ScriptServerFactory {

	/**
	 * The most recently created server; persistReference reads it, so it must be assigned first.
	 */
	static ScriptServer server = null;

	public static ScriptServer newInstance(Application appl, String appKey) {

		try {
			server = new ScriptServer(appl);
			persistReference(appKey);
			return server;
		} catch (RemoteException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private static void persistReference(String appKey) {

		ObjectOutputStream oos;
		FileOutputStream fos;
		CloseableManager closeMgr = CloseableManager.createInstance();

		try {
			File f = new File(getFilename());
			// The file is removed when the JVM exits, so the published reference lasts only as
			// long as this process.
			f.deleteOnExit();

			fos = new FileOutputStream(f);
			closeMgr.add(fos);

			oos = new ObjectOutputStream(fos);
			closeMgr.add(oos);

			oos.writeObject(new MarshalledObject<Remote>(RemoteObject
					.toStub(server)));

		} catch (Throwable e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Closes both streams whether or not the write succeeded.
			closeMgr.close();
		}
	}

	public static String getFilename() {
		String userDir = System.getProperty("user.home");
		String sep = System.getProperty("file.separator");
		// For example, home /home/u, host "h", HTTP port "50000" and HTTPS port "50001" give
		// /home/u/.scrDIR_h5000050001.tmp.
		return new StringBuilder().append(userDir).append(sep).append(".scr")
				.append("DIR_").append(getAppSignature()).append(".tmp")
				.toString();
	}

	public static String getAppSignature() {
		String propBase = "com.sap.aii.connect.directory";

		AIIProperties prop = AIIProperties.getInstance();

		String host = prop.getProperty(propBase + ".name");
		String ports = prop.getProperty(propBase + ".httpsport");
		String port = prop.getProperty(propBase + ".httpport");
		// The HTTP port comes before the HTTPS port; an unset property appears as the text "null".
		return host + port + ports;
	}
}
