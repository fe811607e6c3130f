/*
 * Reads JSON by a dotted path: extract returns one value as text, and extractArray returns an
 * array's elements as strings.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

import java.util.List;

public interface JSONParser
{
  List<String> extractArray(String jsonPath) throws AdapterException;
  String extract(String jsonPath) throws AdapterException;
}
