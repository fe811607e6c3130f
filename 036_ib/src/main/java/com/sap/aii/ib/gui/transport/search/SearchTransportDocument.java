/*
 * A framework document for the transport search view that holds only a title and a referenced
 * object. Load, save, create, lock, unlock and close all do nothing, and the document always
 * reports itself as loaded and as suppressing comments.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

public class SearchTransportDocument extends Document {

	private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

	private static final String TRANSPORT_SEARCH =
		BabelMessage.createString(RB + "LABEL_TRANSPORT_SEARCH", new Object[0]);

	private String title = "";
	private XiReference xiRef = null;

	public String getTitle() {
		return title;
	}

	public XiReference getXiRef() {
		return xiRef;
	}

	/**
	 * The flag has no effect: the title is always the localized transport-search label, after
	 * which the container is asked to show it again.
	 */
	public void setTitle(boolean advanced) {

		title = TRANSPORT_SEARCH;

		getContainer().refreshTitle();
	}

	/**
	 * @throws PersistenceException
	 * @see com.sap.aii.utilxi.swing.framework.Document#load()
	 */
	public void load() throws PersistenceException {
	};

	public void save() throws PersistenceException, SilentCancellationException {
	};

	public final void create(ICreateContext ctx) {
	};

	/**
	 * @see com.sap.aii.utilxi.swing.framework.Document#lock()
	 */
	public final void lock() {
	};

	/**
	 * @see com.sap.aii.utilxi.swing.framework.Document#unlock()
	 */
	public final void unlock() {
	};

	/**
	 * @see com.sap.aii.utilxi.swing.framework.Document#close()
	 */
	public final void close() {
	};

	public boolean suppressComment() {
		return true;
	};

	public boolean isLoadedOrCreated() {
		return true;
	};

	/**
	 * Keeps the reference as given, and getXiRef returns the same object.
	 */
	public void setReferredXiObject(XiReference xiRef) {

		this.xiRef = xiRef;

	}

}
