/*
 * Contract for an object the transformer drives: it is handed a value storage and an output
 * stream, registers the values it needs, and is started.
 */
package com.sap.aii.mappingtool.tf;

import java.io.OutputStream;

public interface ITransformerSource
{
	public void start();
    
	public void registerNeededValues();
	
    public void setValueStorage(IValueStorage storage);
    
    public void setOutputStream(OutputStream out);
    
    
  
}
