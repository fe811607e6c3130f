/*
 * Exports an Application over RMI so that another client can ask it to open an object. Both remote
 * methods first check the auth string with ScriptUtil.checkHash, and a false result or a
 * NoSuchAlgorithmException becomes a LoginException. open then runs an OpenRunnable synchronously
 * on the Swing event thread. That runnable executes an OpenCommand in the application's default
 * execution context and raises the main window. Any ExecuteException it records is rethrown to the
 * remote caller as a ScriptException once invokeAndWait returns.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.NoSuchAlgorithmException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Script Server Implementation
 */
public class ScriptServer extends UnicastRemoteObject implements IScriptServer {
	private static final Logger log = Logger.getLogger(ScriptServer.class.getName());

	private static final String RB = "com.sap.aii.ib.gui.script.rb_all.";

	protected Application appl = null;

	/**
	 * Constructor
	 * 
	 * @param appl
	 *            the Application. Make sure this Application is up and running
	 * @throws RemoteException
	 *             if the remote object cannot be exported
	 */
	public ScriptServer(Application appl) throws RemoteException {
		// The UnicastRemoteObject constructor exports this object right away, which is why
		// construction can throw RemoteException.
		super();
		this.appl = appl;
	}

	@Override
	public void ping(String auth) throws RemoteException, LoginException {
		try {
			if (!ScriptUtil.checkHash(auth)) {
				throw new LoginException(new BabelMessage(RB + "MSG_LOGIN_FAILURE"));
			}
		} catch (NoSuchAlgorithmException e1) {
			log.error("IBF.clntlib.005255", "error authenticating remote server", e1);
			throw new LoginException(new BabelMessage(RB + "MSG_LOGIN_FAILURE"), e1);
		}

	}

	@Override
	public void open(String auth, Serializable ref) throws RemoteException, ScriptException, LoginException {
		try {
			if (!ScriptUtil.checkHash(auth)) {
				throw new LoginException(new BabelMessage(RB + "MSG_LOGIN_FAILURE"));
			}
		} catch (NoSuchAlgorithmException e1) {
			log.error("IBF.clntlib.005255", "error authenticating remote server", e1);
			throw new LoginException(new BabelMessage(RB + "MSG_LOGIN_FAILURE"), e1);
		}
		log.info("client successfully authenticated");

		// open on the EDT
		OpenRunnable openRunnable = new OpenRunnable((XiReference)ref);
		try {
			// invokeAndWait blocks this RMI thread until run has finished, so the ex field is
			// already set when hasException reads it below; a runtime error inside run arrives as
			// InvocationTargetException.
			SwingUtilities.invokeAndWait(openRunnable);
		} catch (InterruptedException e) {
			throw new ScriptException(e);
		} catch (InvocationTargetException e) {
			throw new ScriptException(e);
		}
		// was there an exception thrown. Throw it here from the remote method call
		if (openRunnable.hasException()) {
			throw new ScriptException(openRunnable.getException());
		}
	}

	/**
	 * Runnable which opens the object on the EDT (in the server-side context)
	 */
	class OpenRunnable implements Runnable {

		/**
		 * Written on the event thread and read by the RMI thread after invokeAndWait, which orders
		 * the two accesses.
		 */
		protected ExecuteException ex = null;

		protected XiReference ref = null;

		public OpenRunnable(XiReference ref) {
			this.ref = ref;
		}

		@Override
		public void run() {
			OpenCommand ocmd = new OpenCommand(ref, null);
			try {
				appl.getDefaultExecutionContext(null).execute(ocmd);
			} catch (ExecuteException e) {
				log.log(Level.ERROR, (Category)null, "IBF.clntlib.005256", "Failed to open remote script server - {0} ", e, appl);
				// Kept rather than thrown because run cannot throw checked exceptions; the window
				// is still raised after a failure.
				ex = e;
			}
			// bring in sight
		    JFrame frame = appl.getWindowManager().getMainJFrame();
		    // Iconifying and then restoring the frame brings a minimized window back to normal
		    // state before toFront and requestFocus act on it.
		    frame.setState(JFrame.ICONIFIED);
	        if (frame.getState() == JFrame.ICONIFIED) {
	            frame.setState(JFrame.NORMAL);
	        }
	        frame.toFront();
	        frame.requestFocus();
		}

		public boolean hasException() {
			return ex != null;
		}

		public ExecuteException getException() {
			return ex;
		}

	}

}
