package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.IRemoteObjOpener;
import com.sap.aii.utilxi.swing.framework.RemoteObjectException;

import java.io.Serializable;

/**
 * The remote object opener allows to open an object in a remote client as Web Start application.
 */
public class RemoteObjectOpener implements IRemoteObjOpener {
	private static final String RB = "com.sap.aii.ib.gui.script.rb_all.";

	private String app;

	/**
	 * Constructor
	 * @param app the app to open the object in.
	 */
	public RemoteObjectOpener(String app) {
		this.app=app;
	}

	@Override
	public void openObject(Serializable key, IExecutionContext ctx) throws RemoteObjectException {
		// Only XiReference keys can be opened. A null key or any other type fails here, with the
		// key's text in the message, before any server is looked up or started.
		if (key == null || !(key instanceof XiReference)) {
			throw new RemoteObjectException(new BabelMessage(RB + "MSG_UNKNOWN_TYPE", (Object)((key == null) ? "" : key.toString())));
		}

		try {
			XiReference ref = (XiReference)key;
			// This reuses a running server for the app or starts one and waits for it. Both
			// failure kinds reach the caller as RemoteObjectException.
			ScriptClient sc = ScriptClientFactory.newInstance(app);
			sc.open(ref, ctx);
		} catch (ScriptException e) {
			throw new RemoteObjectException(e);
		} catch (TimeoutException e) {
			throw new RemoteObjectException(e);
		}
	}

}
