package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

/**
 * A <code>RepositoryLink</code> whose item is converted, depending on its
 * namespace, into a classic function, a classic IDoc or an operation.
 * 
 */
public class MessageInterfaceLinkControl extends RepositoryLink {
	private static final long serialVersionUID = 42L;

	/** 
	 * Creates a default <code>MessageInterfaceLinkControl</code>.
	 * @param typeId The type for this <code>MessageInterfaceLinkControl</code>.
	 * @param style The link control presentation style.
	 */
	public MessageInterfaceLinkControl(XiTypeId typeId, int style) {
		super(typeId, style);
	}

	/** 
	 * Returns the <code>XiItem</code> of this control with the type that
	 * fits its namespace.
	 * @return An <code>XiItem</code>.
	 */
	public XiItem getXiItem() {
		// The returned item may be a newly built one, so callers must not expect the same instance
		// as the one set.
		XiItem item = super.getXiItem();
		String ns = item.getLink().getKey().getNamespace();
		// RFC namespace maps to a classic function; IDoc namespace to a classic IDoc; every other
		// namespace to an operation.
		if (ns.equals("urn:sap-com:document:sap:rfc:functions")) {
			// Types are compared by reference here but with equals() in the last branch.
			if (item.getTypeId() == XiTypeId.CLASSIC_FUNCTION)
				return item;
			else
				return createItem(XiTypeId.CLASSIC_FUNCTION, item.getLink().getKey(), ((XiReference) item.getLink()).getContext());
		}else if (ns.equals("urn:sap-com:document:sap:idoc:messages")) {
			if (item.getTypeId() == XiTypeId.CLASSIC_IDOC)
				return item;
			else
				return createItem(XiTypeId.CLASSIC_IDOC, item.getLink().getKey(), ((XiReference) item.getLink()).getContext());
		}else { //pure soap
			if (item.getTypeId().equals(XiTypeId.OPERATION))
				return item;
			else
				return createItem(XiTypeId.OPERATION, item.getLink().getKey(), ((XiReference) item.getLink()).getContext());
		}
	}

	/**
	 * Create the representational object.
	 * @param xiTypeId The type Id to be set in <code>XiKey</code>.
	 * @param oldKey The original key.
	 * @param vc The versioncontext of this object.
	 * @return The newly created <code>XiItem</code>, or <code>null</code> if it could not be created.
	 */
	private XiItem createItem(XiTypeId xiTypeId, XiKey oldKey, VersionContext vc) {
		// Only the first two key elements of the old key are kept in the new key.
		XiKey key = XiKey.getInstance(xiTypeId, new String[] {
			oldKey.getKeyElement(0),
			oldKey.getKeyElement(1)
		});
		XiReference link = null;
		if (vc != null)
			link = (XiReference) LinkFactory.createLink(key, vc);
		else
			link = (XiReference) LinkFactory.createLink(key);

		//build the item now
		try {
			return XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { link }, null)[0];
		} catch (Exception e) {
			Guitilities.showExceptionDialog(e, getExecutionContext() != null ? getExecutionContext().getDialogOwner() : null);
			// Returns null if the item cannot be built, after showing the error dialog.
			return null;
		}
	}
}
