/*
 * Answers the inbound synchronous test call by looking for substrings in the input: "fault" makes
 * it throw a TestFault_Message_Exception carrying a nested fault message, and otherwise it returns
 * a status string.
 */
package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractProxy;

public class JPRTestInSync_PortTypeImpl extends AbstractProxy implements
	JPRTestInSync_PortType
{
	/**
	 * @param input
	 * @return
	 * @throws TestFault_Message_Exception
	 * @see com.sap.aii.proxy.xiruntime.test.JPRTestInSync_PortType#jPRTestInSync(java.lang.String)
	 */
	public String jPRTestInSync(String input)
		throws TestFault_Message_Exception
	{
		// A null input leaves both flags false and so returns "Okay"; input holding both words,
		// such as "error fault", throws the fault because that check runs first.
		final boolean forceSystemError = (input != null)&&
			(input.indexOf("error") >= 0);
		final boolean forceApplicationFault = (input != null)&&
			(input.indexOf("fault") >= 0);
		if (forceApplicationFault)
		{
			// success case with forced fault
			ExchangeFaultData_Type faultData = new ExchangeFaultData_Type();
			// The text is nested inward to outward: fault data, then TestFault_Type, then
			// TestFault_Message, which the exception carries.
			faultData.setFaultText("Okay (forced application fault)");
			TestFault_Type faultType = new TestFault_Type();
			faultType.setStandard(faultData);
			TestFault_Message faultMessage = new TestFault_Message();
			faultMessage.setTestFault(faultType);
			TestFault_Message_Exception exc =
				new TestFault_Message_Exception();
			exc.setTestFault_Message(faultMessage);
			throw exc;
		}
		// forced error case
		if (forceSystemError)
			return "Not okay: Forced system error not handled by JPR";
		// success test
		String output = "Okay";
		return output;
	}
}
