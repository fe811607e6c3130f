package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;

import java.io.Serializable;

/**
 * Class TestFault_Message_Exception
 * 
 * @generated
 */
public class TestFault_Message_Exception extends
	ApplicationFaultException
	implements
	Serializable
{
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -1095556120L;

	public com.sap.aii.proxy.xiruntime.test.TestFault_Message getTestFault_Message()
	{
		return (com.sap.aii.proxy.xiruntime.test.TestFault_Message) fault;
	}

	public void setTestFault_Message(
		com.sap.aii.proxy.xiruntime.test.TestFault_Message fault)
	{
		this.fault = fault;
	}

}
