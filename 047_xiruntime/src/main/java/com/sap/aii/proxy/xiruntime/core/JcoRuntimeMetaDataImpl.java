/*
 * Implements the JCo runtime metadata interface for a single proxy, whose reference is stored once
 * by the constructor and never reassigned.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.math.BigDecimal;
import java.math.BigInteger;

class JcoRuntimeMetaDataImpl implements JcoRuntimeMetaData
{
	private AbstractProxy proxy = null;

	protected JcoRuntimeMetaDataImpl(AbstractProxy proxy)
	{
		this.proxy = proxy;
	}

	public BigDecimal adjustCurrencyAmount(BigDecimal amount, String currencyCode) throws SystemFaultException
	{
		return null;
	}

	public BigInteger getCurrencyDecimals(String currencyCode) throws SystemFaultException
	{
		return null;
	}
}
