/*
 * Tree item for custom attributes that stands for either a category or an attribute, with or
 * without a link. Sorting puts categories before non-categories and orders items of the same kind
 * by caption. Comparison with any object that is not a CAXiItem falls back to XiItem.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

class CAXiItem extends XiItem {
	private boolean isCategory = false;
	
	public CAXiItem(PresentationSet presSet, Link link, boolean isCategory) {
		super(presSet, link, link.getTypeId(), null, null);
		this.isCategory = isCategory;
	}
	
	public CAXiItem(PresentationSet presSet, boolean isCategory) {
		super(presSet, null, null, null, null);
		this.isCategory = isCategory;
	}
	
	public int compareTo(Object object) {
		if (object instanceof CAXiItem) {
			if (isCategory() && !((CAXiItem)object).isCategory()) {
				return -1;
			}
			if (!isCategory() && ((CAXiItem)object).isCategory()) {
				return 1;
			}
			String caption1 = getPresentationSet().getCaption();
			String caption2 = ((CAXiItem)object).getPresentationSet().getCaption();
			// String comparison is case-sensitive, so "Zeta" sorts before "alpha".
			return caption1.compareTo(caption2);		
		}
		
		return super.compareTo(object);
	}
	
	public boolean isCategory() {
		return this.isCategory;
	}
	
	/**
	 * Returns the caption of the presentation set.
	 */
	public String toString() {
		return getPresentationSet().getCaption();
	}

}
