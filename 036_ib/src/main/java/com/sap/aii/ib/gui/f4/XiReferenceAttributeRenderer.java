/*
 * Shows an XiReference as "name | namespace", adding the version context in parentheses when one
 * is set. Any other value goes to the default renderer.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;

public class XiReferenceAttributeRenderer extends DefaultAttributeRenderer {

	public XiReferenceAttributeRenderer(String caption) {
		super(caption);
	}

	public Object getRenderingValue(Object value) {
		if (value instanceof XiReference) {
			XiReference ref = (XiReference) value;
			XiKey key = ref.getKey();
			VersionContext context = ref.getContext();
			// For example, name A with namespace urn:x and no context gives "A | urn:x".
			StringBuffer buf = new StringBuffer(key.getName()).append(" | ").append(key.getNamespace());
			if (context != null) {
				buf.append(" (").append(context.toString()).append(")");
			}
			return buf.toString();
		} else {
			return super.getRenderingValue(value);
		}
	}
}
