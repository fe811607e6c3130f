package com.sap.aii.proxy.xiruntime.core.ms;

import java.net.Socket;
import java.net.URL;

/**
 * Helper class being instanciated by a client program for the method call <code>JPFConnectionFactory.createHTTPConnection(JPFEndpoint endp,Properties sysProps)</code>.
 * It holds the URI of the endpoint and extracts the file name from a "file:" URI.
 *
 */
public class JPFEndpoint
{
	private String uri = null;
	private URL url = null;
	private Socket socket = null;
	private String fileName = null;
	private String serviceName = null;

/**
 * The constructor which requires an uri specification.
 *
 */		
	public JPFEndpoint( String uri ) throws JPFException
	{
		// A null or empty URI is rejected before any field is set.
		if ((null == uri) || 0 == uri.length())
		{
			throw new JPFException(JPFException.createMsg_NO_URI());
		}
		this.uri = uri;
		if (uri.startsWith("file:"))
		{
			int posSlashes = uri.indexOf("//");
			// Index 5 is the first position after "file:", so any later "//" in the string also
			// matches.
			if (posSlashes >= 5)
			{
				fileName = uri.substring(posSlashes+2);
			}
		}
	}//end of constructor

/**
* returns the URI (as a String).
* @return uri as a <code>String</code>
*/		
	public String toString()
	{
		return uri;
	}
	
	/**
	 * returns the name of the file which is represented by the <code>JPFEndpoint</code> object.
	 * @return the filename
	 */
	public String getFileName()
	{
		return fileName;
	}
}
