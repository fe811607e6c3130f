package com.sap.aii.af.lib.util.concurrent;

/**
 * Interface that can be used to provide the logic to the
 * ReadWriteConnector class.
 * 
 */
public interface ReadWrite 
{
  /**
   * Read the values in array in and put the changes if necessary
   * into the array out.
   * 
   * @param in
   * @return out
   * @throws Exception
   */
	public Object [] read (Object [] in) throws Exception;
	
  /**
   * Write the changes to the in array. And return the array out that 
   * will be used by the next read.
   * 
   * @param in
   * @return out
   * @throws Exception
   */
	public Object [] write (Object [] in) throws Exception;
}
