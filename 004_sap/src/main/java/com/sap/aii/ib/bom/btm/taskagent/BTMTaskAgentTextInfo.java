/*
 * Declares that task agents carry both short and long texts by overriding both checks to return
 * true.
 */
package com.sap.aii.ib.bom.btm.taskagent;

import com.sap.aii.ib.bom.docu.TextInfoDefault;

public class BTMTaskAgentTextInfo extends TextInfoDefault{
	
	public boolean containsShortTexts() {
		return true;
	}
	
	public boolean containsLongTexts() {
		return true;
	}
}
