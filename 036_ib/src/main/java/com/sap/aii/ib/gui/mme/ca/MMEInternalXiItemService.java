package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemServiceBase;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.Map;

/**
 * Internal XiItemService for handling MME objects. Retruns presentation set for MME top level Node.  
 */
public class MMEInternalXiItemService extends InternalXiItemServiceBase {

	/**
	 * default constructor
	 */
	public MMEInternalXiItemService() {
		// The null second argument is passed to the base service as it stands.
		super(XiTypeId.MME, null, ToolkitIcons.ATTRIBUTE_DEFINITION);
	}

	/**
	 * @see InternalXiItemServiceBase
	 * 
	 * @param link
	 *            add presentation info for XiItem constructed from this link
	 * @param pset
	 *            add presentation info to this pset
	 * @param typePresIfPossible
	 *            attribute map of the object; if present, its display name is used as caption.
	 *            May be null.
	 */
	public void fillInPresentationSet(Link link, PresentationSet pset, Map typePresIfPossible) {

		// The key is read before the branch, so a null link fails here even when a display name is
		// provided.
		XiKey key = link.getKey();
		// When an attribute map is given, its DISPLAY_NAME entry is used even if it is null;
		// otherwise the caption is the bundle text plus the first key element, as in "<MME_CAD
		// text>-<key element 0>".
		String displayName = 
			(typePresIfPossible != null) ? 
					(String)typePresIfPossible.get("DISPLAY_NAME")
					: RB_ca.MME_CAD.toString()+"-"+key.getKeyElement(0);
		pset.setCaption(displayName);
		pset.setToolTipText(displayName);
		// Path info is always the attribute definition text, whichever caption was chosen.
		pset.setPathInfo(RB_ca.ATTRIBUTE_DEFINITION);
	}

	/**
	 * @see InternalXiItemServiceBase
	 * 
	 * @param link
	 *            add presentation info for XiItem constructed from this link
	 * @param pset
	 *            add presentation info to this pset
	 */
	public void fillInPresentationSet(Link link, PresentationSet pset) {
	}

}
