package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * The class <code>DtdException</code> is intended to handle exceptional situations
 * in the DTD classes such as <i>DtdElement</i> and <i>DtdEntity</i>.
 */
public class DtdException extends BaseException
{
	private static final long serialVersionUID = 42L;

	// --- public :
	public DtdException()
	{
		super();
	}

	public DtdException(BabelMessage message)
	{
		super(message);
	}
	
	public DtdException(Throwable rootCause)
	{
		super(rootCause);
	}
}
