package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

/**
 * Parent class for any parser-related exception
 */
public abstract class ParseException extends AdapterException {
}
