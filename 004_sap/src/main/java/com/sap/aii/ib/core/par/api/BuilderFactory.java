package com.sap.aii.ib.core.par.api;

/**
 * Creates the Builder for the class name read by the Parser.
 */
public interface BuilderFactory 
{
	/**
	 * Gets the text of the class element of each object, including nested ones.
	 */
	Builder newInstance(String classname) throws ParserException;
}
