package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

/**
 * This is the client-side of the script interface.
 */
public class ScriptClient {

	private static final Logger logger = Logger.getLogger(ScriptClient.class.getName());

	private static final String RB = "com.sap.aii.ib.gui.script.rb_all.";

	protected IScriptServer server = null;

	/**
	 * Constructor
	 * 
	 * @param server
	 *            the server stub
	 */
	protected ScriptClient(IScriptServer server) {
		this.server = server;
	}

	/**
	 * Send an Open Request to remote server to open an object.
	 * 
	 * @param objectKey
	 *            the reference of the object to open
	 * @param ctx
	 *            the execution context used to show errors
	 * @throws ScriptException
	 */
	public void open(XiReference objectKey, IExecutionContext ctx) throws ScriptException {
		// The auth hash is read here on the calling thread. The remote open then runs on the
		// thread pool, so the caller never waits for the server, and failures surface only through
		// the error dialog and the log.
		String pwdHash = ClientSessionInformationProvider.getInstance().getCurrentClientSession().getAuthHash();
		ThreadPool.getInstance().addRequest(new Task(new OpenRunnable(pwdHash, objectKey, ctx)));
	}

	/**
	 * Runnable which opens the object on the server for the client side.
	 */
	protected class OpenRunnable implements Runnable {
		protected String pwdHash = null;

		protected Serializable obj = null;

		protected IExecutionContext context = null;

		/**
		 * Constructor
		 * 
		 * @param pwdHash
		 *            password hash
		 * @param key
		 *            the reference object
		 * @param ctx
		 *            the execution context
		 */
		public OpenRunnable(String pwdHash, Serializable key, IExecutionContext ctx) {
			obj = key;
			this.pwdHash = pwdHash;
			context = ctx;
		}

		@Override
		public void run() {
			try {
				server.open(pwdHash, obj);
			} catch (ScriptException | RemoteException e) {
				showException(e, context);
				logger.error("IBF.clntlib.005254", "Failed to open script remote client", e);
			} catch (LoginException e) {
				showException(e, context);
				logger.error("IBF.clntlib.005261", "Failed to login to another client , Invalid password hash.", e);
			}
		}

		/**
		 * Called from the pool thread. The context is only dereferenced later, inside the posted
		 * runnable, so a null context fails on the event dispatch thread rather than here.
		 */
		protected void showException(final Exception ex, final IExecutionContext context) {
			// show the error dialog on the EDT
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Guitilities.showExceptionDialog(ex, context.getDialogOwner(), BabelMessage.createString(RB + "TITLE_ERROR_OPEN"));
				}
			});
		}
	}

}
