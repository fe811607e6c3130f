package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Domain Item used for indicating objects supported by the Integration 
 * Builder, like Packages, Interface Objects etc
 */
public class XiDomainItem implements IDomainItem {
	// the contained key
	protected XiKey xiKey = null;
	// the optional context
	protected Object context = null;
	// a logger for logging
	private static final Logger privLog = Logger.getLogger(XiDomainItem.class.getName());

	/**
	 * Constructor
	 */
	public XiDomainItem(Link link) {
		// The key comes from the link, while the link's software component becomes the context.
		xiKey = link.getKey();
		if (xiKey == null) {
			throw new IllegalArgumentException("link->-xiKey must not be null");
		}
		context = link.getSwc();
	}

	/**
	 * Constructor
	 */
	public XiDomainItem(XiKey key) {
		this(key, null);
	}

	/**
	 * Constructor
	 */
	public XiDomainItem(XiKey key, Object c) {
		// Null keys are refused here, so equals and hashCode always see a key on items built
		// through these constructors.
		if (key == null) {
			throw new IllegalArgumentException("Key must not be null");
		}
		xiKey = key;
		context = c;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem#getKey()
	 */
	public Object getKey() {
		return xiKey;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem#getContext()
	 */
	public Object getContext() {
		return context;
	}

	/**
	 * Utility method to return any Object as XiDomainItems
	 */
	public static IDomainItem[] getDomainItems(Object ob) {
		return getDomainItems(privLog, ob);
	}

	/**
	 * Utility method to return any Object as XiDomainItems
	 */
	public static IDomainItem[] getDomainItems(Logger log, Object ob) {
		IDomainItem[] result = new IDomainItem[0];

		if (ob instanceof Collection) {
			Collection l = (Collection) ob;
			Collection tmpRes = new ArrayList();
			Iterator iter = l.iterator();
			while (iter.hasNext()) {
				Object element = iter.next();
				// Recursion flattens nested collections; an element that yields no items adds
				// nothing, so an empty collection gives an empty array.
				IDomainItem[] d = getDomainItems(log, element);
				tmpRes.addAll(Arrays.asList(d));
			}
			result = (IDomainItem[]) tmpRes.toArray(new IDomainItem[0]);
		} else if (ob instanceof XiKey) {
			result = new IDomainItem[]{new XiDomainItem((XiKey) ob)};
		} else if (ob instanceof ChangeListLink) {
			Link[] containedLinks = extractDomainKeysFromChangeList(ob);
			result = new IDomainItem[containedLinks.length];
			for (int j = 0; j < containedLinks.length; j++) {
				// Items made from change list entries carry only the key, so their context stays
				// null.
				result[j] = new XiDomainItem(containedLinks[j].getKey());
			}
		} else if (ob instanceof Link) {
			result = new IDomainItem[]{new XiDomainItem((Link) ob)};
		} else if (ob instanceof XiItem) {
			XiItem tmpXiItem = (XiItem) ob;
			// A tree item is reduced to its link, so it gets the same key and context as passing
			// the link directly.
			result = getDomainItems(
				log,
				tmpXiItem.getLink());
		} else if (ob instanceof IHierarchyNode) {
			result = getDomainItems(log, ((IHierarchyNode) ob).getDataObject());
		} else if (ob instanceof ItemInplaceManipulationService) {
			// Nothing to compute; the empty result is returned.
		} else {
			// A null input also lands here and is reported under this placeholder class name.
			String className = "<unknown>";
			if (ob != null) {
				className = ob.getClass().getName();
			}
			log.warning(
				"Reduced efficiency in tree refresh, because IDomainItems are not computable "
					+ className);
			// Unknown objects are wrapped as a virtual folder keyed by class name, so all unknown
			// objects of one class compare equal.
			result =
				new IDomainItem[] {
					new XiDomainItem(
						XiKey.getInstance(
							XiTypeId.VIRTUAL_FOLDER,
							new String[]{ className }))};
		}

		return result;
	}

	/**
	 * Returns an array of domain keys for the provided documentKey object
	 */
	private static Link[] extractDomainKeysFromChangeList(Object documentKey) {
		Link[] result = new Link[0];
		if (documentKey instanceof ChangeListLink) {
			FullChangeListData fclData =
				((ChangeListLink) documentKey).getFullChangeListData();
			if (fclData != null) {
				// A change list without full data yields no links rather than failing.
				result = fclData.getObjVersions();
			}
		}

		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof XiDomainItem) {
			XiDomainItem other = (XiDomainItem) o;
			// A context is compared only when both sides have one, so an item without context
			// equals an item with the same key and any context.
			if (other.xiKey != null && this.xiKey != null) {
				result = this.xiKey.equals(other.xiKey);
			}
			if (other.context != null && this.context != null) {
				result = result && this.context.equals(other.context);
			}
		}
		return result;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Only the key is hashed: equals treats an item without context as equal to one with the
		// same key and any context, so the context must not change the hash code.
		int result = 37;
		if (xiKey != null) {
			result += xiKey.hashCode();
		}
		return result;
	}

}
