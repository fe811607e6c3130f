package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

/**
 * Parent class for any pattern-syntax exception
 */
public abstract class SyntaxException extends AdapterException{}
