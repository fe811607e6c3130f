package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.proxy.xiruntime.core.XmlLogonData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * The Class being instanciated by a client application for creating JPF connections.
 */
public final class JPFConnectionFactory 
{

/**
 * The most low level method to create a connection. The connection is initialized with the properties only.
 * The result is the same as of calling <code>createConnection("",sysprop)</code>
 *
 * @param sysprop the properties being handed over to the <code>JPFConnection</code> object
 * @return an instance of <code>JPFConnection</code>.
 * @exception JPFException if the connection cannot be created
 */
	JPFConnection createConnection(Properties sysprop) throws JPFException
	{
		return new JPFConnection(sysprop);
	}
	
	
	
/**
 * Method used for creating a JPFConnection to a HTTP endpoint.
 *
 * @param port the port number to be used
 * @param path the path specified for the outbound
 * @param sysprop the parameter, properties, being passed along for further use
 */
	JPFConnection createHTTPConnection( int port, String path, Properties sysprop ) throws JPFException
	{
		return new JPFConnection( port, path, sysprop );
	}
	
/**
 * The method used by clients creating a connection to an endpoint.
 *
 * @param endp the object holding information about the connection (endpoint)
 * @param sysProp the properties being handed over to the <code>JPFConnection</code> object
 */
	public JPFConnection createHTTPConnection(JPFEndpoint endp, Properties sysProp ) throws JPFException
	{
		// A null logon data means no credentials are passed to the connection.
		return new JPFConnection(endp,sysProp, null);
	}

	public JPFConnection createHTTPConnection(JPFEndpoint endp, Properties sysProp, XmlLogonData logonData ) throws JPFException
	{
		return new JPFConnection(endp,sysProp, logonData);
	}
	
	/**
 * Creates a JPF connection writing to a file. The method is being called from within <code>createConnection</code> when there is
 * a filename specified.
 *
 * @param pathName the name of the file, incl. path
 * @param sysprop the parameter, properties, being passed along for further use
 */
	JPFConnection createFileWriterConnection( String pathName, Properties sysprop ) throws JPFException
	{
		return new JPFConnection(pathName, sysprop);
	}
	
/**
 * Creates a JPF connection reading from a file.
 *
 * @param pathName the name of the file, incl. path
 * @param sysprop the parameter, properties, being passed along for further use
 */
	JPFConnection createFileReaderConnection( String pathName, Properties sysprop ) throws JPFException
	{
		// The argument order (sysprop, pathName) selects the reader constructor; the writer passes
		// (pathName, sysprop). Swapping them changes the direction of the connection.
		return new JPFConnection(sysprop, pathName);
	}
	
/**
 * Creates an JPF connection to a TCPSocket.
 *
 * @param port the port number to be used
 * @param sysprop the parameter, properties, being passed along for further use
 */
	JPFConnection createSocketConnection( int port, Properties sysprop ) throws JPFException
	{
		// Same idea: (sysprop, port) chooses the socket constructor, distinct from (port, path,
		// sysprop) used for HTTP.
		return new JPFConnection(sysprop,port);
	}
	
	
/**
 * The method called by a client providing a description of the destination being called. Only HTTP (URL), file-system
 * (filename, incl. path) or TCPSocket (port only) can be specified as a destination. If no parameter is specified then
 * the <code>JPFConnection</code> is initialized with the properties container. Therefore it works in the same way as
 * calling <code>createConnection(sysprop)</code>.
 *
 * @param destinationDescriptor a <code>String</code> describing the destination
 * @param sysprop the parameter, properties, being passed along for further use
 */
	public JPFConnection createConnection( String destinationDescriptor,  Properties sysprop ) throws JPFException
	{
		// Stays 0 unless the descriptor parses as an integer, and then only the socket branch
		// reads it.
		int portNumber = 0;
		// A null or empty descriptor falls back to the properties-only connection, the same as
		// calling createConnection(sysprop).
		if ((null == destinationDescriptor) || (0 == destinationDescriptor.length()))
		{
			return createConnection(sysprop); //default behavior in this case
		}
		else if (destinationDescriptor.indexOf("http") >= 0) //contains "http"
		{
			try
			{
				URL url = new URL( destinationDescriptor );
				return createHTTPConnection( url.getPort(), url.getPath(), sysprop );
			}
			catch( MalformedURLException ex )
			{
				// Only the message text is kept; the MalformedURLException cause is not chained.
				throw new JPFException( ex.getMessage() );
			}
		}
		//check if it is a number and therefore the socket connection has to be used
		try
		{
			// A leading sign is accepted, so "-5" becomes port -5. A number outside the int range
			// throws NumberFormatException and is then handled as a file name.
			portNumber = Integer.parseInt(destinationDescriptor);
		}
		catch (NumberFormatException ne)
		{
			 // it is a file name then
			 return createFileWriterConnection( destinationDescriptor , sysprop);
		}
		return createSocketConnection( portNumber, sysprop );
	}
}
