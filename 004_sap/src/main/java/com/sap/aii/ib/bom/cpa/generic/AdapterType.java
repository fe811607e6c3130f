/*
 * Wraps an adapter-type reference for GUI lists. Its label is built once in the constructor from
 * the key name, the namespace and, for software-component contexts, the component's display name.
 * Sorting compares labels with the default-locale Collator, while equality compares the
 * references' key and context.
 */
package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.text.Collator;

/**
 * Adapter helper object not stored at persistence. Contains helping
 * methods like equals, compareTo, label when an adapter type is needed
 * as object persisted on gui
 */
public class AdapterType implements IAdapterType {
	private static final Logger log = Logger.getLogger(AdapterType.class.getName());
	
	private XiReference link = null;

	private String label = null;
	
	private Collator co = null;
	
	public AdapterType(XiReference link) {
		super();
		this.link = link;
		VersionContext vc = link.getContext();
		co = Collator.getInstance();
		String caption = "";
		if(vc instanceof SwcContext) {
			SwcContext sc = (SwcContext) vc;
			// If the display-name lookup fails, the error is logged and the caption stays empty,
			// so the label reads "name | namespace" without a component part.
			try {
				caption = " | " + SwcInformationProvider.getInstance().getDisplayName(sc.getSwcGuid());
			} catch (ResourceException e) {
				log.error("could not get swc caption",e);
			}
		}
		label = link.getKey().getName()+ " | " + link.getKey().getNamespace() + caption;
	}

	public String getLabel() {
		return label;
	}

	public XiReference getLink() {
		return link;
	}

	public int compareTo(Object o) {
		if(o instanceof AdapterType) {
			AdapterType at = (AdapterType) o;
			
			return co.compare(label,at.label)	;	
		} else {
			// Any object that is not an AdapterType makes this one sort after it.
			return 1;
		}
	}

	
	public boolean equals(Object obj) {
		if(!(obj instanceof AdapterType)) {
			return false;
		}
		AdapterType at = (AdapterType) obj;
		return link.equalsKeyAndContext(at.link);
	}

	public int hashCode() {
		return label.hashCode();
	}
}
