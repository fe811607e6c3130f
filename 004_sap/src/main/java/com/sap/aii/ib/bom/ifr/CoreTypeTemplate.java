package com.sap.aii.ib.bom.ifr;

import java.util.Collections;
import java.util.List;

/**
 * This class represents the core type template.
 */
public class CoreTypeTemplate {

    // =========
    // Construct
    // =========

	
	CoreTypeTemplate(SimpleTypeTemplate t, List attributeTemplates) {
		// The list is wrapped, not copied, so later changes by the caller to the passed list still
		// show through attributeTemplates.
		this.typeTemplate = t;
        this.attributeTemplates = Collections.unmodifiableList(attributeTemplates);
	}
	
	// ======
	// Fields
	// ======
	
	/** the type template */
	public final SimpleTypeTemplate typeTemplate;

    /** the attribute templates */
    public final List attributeTemplates;
	
}
