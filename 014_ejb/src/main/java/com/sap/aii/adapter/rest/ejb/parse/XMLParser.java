/*
 * Declares extracting a single value or a list of values from XML by expression.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

import java.util.List;

public interface XMLParser {

    String extract( String expression ) throws AdapterException;

    List<String> extractMultiple( String expression ) throws AdapterException;
}
