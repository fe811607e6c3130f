package com.sap.aii.af.lib.util.concurrent;

/**
 * Class that forwards the read/write calls to a ReaWrite object.
 * 
 */
public class ReadWriteConnector extends AbstractMultipleReadersOneWriter 
{
	private ReadWrite readsWrite = null;

	public ReadWriteConnector (ReadWrite rw)
	{
		// A null argument is stored as is and only fails later, on the first read or write.
		readsWrite = rw;
	}
	
  /**
   * Reading the array. Calling the read method of the ReadWrite
   * object given in the contructor.
   * 
   * @see com.sap.aii.af.lib.util.concurrent.AbstractMultipleReadersOneWriter#read(java.lang.Object[])
   */
	@Override
	protected Object[] read(Object[] in) throws Exception 
	{
		// Exceptions thrown by the delegate pass through unchanged.
		return readsWrite.read(in);
	}

  /**
   * Preform the write. Calling the write method of the ReadWrite
   * object given in the contructor.
   * 
   * @see com.sap.aii.af.lib.util.concurrent.AbstractMultipleReadersOneWriter#write(java.lang.Object[])
   */
	@Override
	protected Object[] write(Object[] in) throws Exception 
	{
		return readsWrite.write(in);
	}
}

/*
 * end of class
 */
