package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * The interface combining messages and services
 * by some expression.
 */
public interface MessageTest {
	
	/**
	 * Test a message context by an expression to match a service.
	 *  
	 * @param inmc
	 * 			The <code>MessageContext</code> to test.	
	 * @return
	 * 			<code>true</code> if it matched; otherwise, <code>false</code>.	
	 */
	public boolean test(MessageContext inmc);

}
