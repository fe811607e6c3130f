package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

import java.awt.Color;

public class UICentral {
	public static final String RESOURCE =
		"com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.";

	public static final Color MANDATORY_FIELD = new Color(13631517);

	/**
	 * Returns the full tool tip for an editable property
	 * @param ref XIReference
	 * @param toolTipKey name of the Babelized Tooltip
	 * @return String. The result String can be directly assigned to a tooltip
	 */
	public static String getToolTip(XiReference ref, String toolTipKey) {
		// The constructor argument 1 matches the index given with the title line below, so the
		// first entry is rendered as the tool tip's title.
		ToolTip t = new ToolTip(1);
		t.setHasTitle(true);
		t.add(BabelMessage.createString(RESOURCE + toolTipKey), 1);
		// The name and namespace lines follow the title; a null key on ref fails here with a
		// NullPointerException.
		t.add(BabelMessage.createString("com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.CORRMSG_COLUMN0") + " : " + ref.getKey().getName());
		t.add(BabelMessage.createString("com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.CORRMSG_COLUMN1") + " : " + ref.getKey().getNamespace());
		return t.toString();
	}

	/*
	 * provides the list of XSD objects available in the IB and suitable for
	 * context objects retrieval
	 */
	public static String[] getXSDTypes() {
		int len;
		String[] retTypes = null;
		// Copies the shared array element by element, so callers can change the result without
		// touching CtxObjConstants.allKinds.
		len = CtxObjConstants.allKinds.length;
		retTypes = new String[len];
		for (int i = 0; i < len; i++) {
			retTypes[i] = CtxObjConstants.allKinds[i];
		}
		return retTypes;
	}
}
