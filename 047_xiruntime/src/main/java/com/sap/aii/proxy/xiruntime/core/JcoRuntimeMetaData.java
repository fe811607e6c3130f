package com.sap.aii.proxy.xiruntime.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Runtime metadata of the back-end system that an RFC proxy reaches: the decimals of currencies,
 * used to adjust currency amounts. Every proxy holds one in its field
 * <code>jcoRuntimeMetaData</code>.
 */
public interface JcoRuntimeMetaData {

    /**
     * Adjusts a currency amount from the currency's number of decimals to two decimals; null when
     * the decimals of the currency are unknown.
     */
    BigDecimal adjustCurrencyAmount(BigDecimal amount, String currencyCode) throws SystemFaultException;

    /**
     * The number of decimals of a currency.
     */
    BigInteger getCurrencyDecimals(String currencyCode) throws SystemFaultException;
}
