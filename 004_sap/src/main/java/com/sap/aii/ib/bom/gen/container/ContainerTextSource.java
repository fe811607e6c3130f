/*
 * Supplies ContainerTextInfo with element lookup by GUID and a display-name label prefix.
 */
package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

public interface ContainerTextSource {
	ContainerElement findElement(IGUID guid);
	BabelMessage getLabelforElements();
}
