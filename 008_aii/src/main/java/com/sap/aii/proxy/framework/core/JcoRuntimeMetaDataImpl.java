package com.sap.aii.proxy.framework.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * JCO implementation of the interface {@link JcoRuntimeMetaData}.
 */ 
class JcoRuntimeMetaDataImpl implements JcoRuntimeMetaData {

	/**
	 * The proxy whose connection answers the currency lookups.
	 */
	private AbstractProxy proxy = null;
	
	protected JcoRuntimeMetaDataImpl(AbstractProxy proxy) {
		this.proxy = proxy;
	}
	
    /**
     * Convenience method to adjust the number of decimals in the value of a money
     * amount from some currency specific number to two decimals.
     *
     * @param amount a big decimal in the currencies number of decimals
     * @param currencyCode currency key
     * @return a big decimal with two decimals, or null if the currency decimals are unknown
     * @throws IllegalArgumentException in case the amount is null
     */
    public BigDecimal adjustCurrencyAmount(BigDecimal amount, String currencyCode)
    throws SystemFaultException
    {
        // The amount is checked before the lookup, so a null amount never reaches the backend.
        if (amount == null)
        {
        	throw new IllegalArgumentException("No amount");
        }
        BigInteger decimals = getCurrencyDecimals(currencyCode);
        if (decimals == null) {
        	// we could not read the currency decimals = no conversion is possible.
        	return null;
        }
        return _adjustCurrencyAmount(amount, decimals.intValue()); 
    }
    
    /**
     * Shifts the decimal point only. For example, 12345 with 0 decimals becomes 1234500, and 12345
     * with 3 decimals becomes 1234.5.
     */
    private BigDecimal _adjustCurrencyAmount(BigDecimal amount, int decimals)
    {
        if (decimals < 2)
        {
            // This branch also handles a negative decimals count; -1 moves the point three places
            // right.
            return amount.movePointRight(2-decimals);
        }
        else if (decimals > 2)
        {
            return amount.movePointLeft(decimals-2);
        }
        else
        {
            return amount;
        }
    }

    /**
     * Number of decimals for a given currency.
     *
     * @param currencyCode currency key
     * @return big integer with number of decimals
     * @throws BaseProxyException in case the currency value cannot be read
     */
    public BigInteger getCurrencyDecimals(String currencyCode)
    throws SystemFaultException {

    	try {
    		return JcoProxy.getCurrencyDecimals(proxy,currencyCode);
    	} catch (JcoProxyException jpe) {
    		// The lookup failure is wrapped with its message and cause kept.
    		throw new BaseProxyException(jpe.getMessage(), jpe);
    	}
    }
}
