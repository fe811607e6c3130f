/*
 * Wraps a JCO.Client as a JcoDestination. It either creates the client from logon settings or
 * adopts one already built, and it keeps the JcoFactory that made it. Calls such as execute,
 * connect, disconnect and getAttributes go to the client, and any JCO.Exception they raise is
 * rethrown as the JcoException built by Factory.makeException. Repositories created here look up
 * function templates through this same client.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoAttributes;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFactory;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoDestination } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoDestination
 */
public class Destination implements JcoDestination
{
	private JCO.Client client = null;
	private JcoFactory factory = null;

	public Destination(String logonClient, String user, String password, String language, String messageServer, String sapSystemName, String logOnGroup, JcoFactory factory)
	{
		this.client = JCO.createClient(logonClient, user, password, language, messageServer, sapSystemName, logOnGroup);
		this.factory = factory;
	}

	public Destination(JCO.Client client, JcoFactory factory)
	{
		this.client = client;
		this.factory = factory;
	}

	public void execute(JcoFunction function)
	{
		try
		{
			// The cast means execute accepts only a Function from this package; its getContent
			// supplies the JCO.Function that the client runs.
			client.execute(((Function) function).getContent());
		}
		catch (JCO.Exception e)
		{
			throw Factory.makeException(e);
		}
	}
	public String getLanguage()
	{
		return client.getLanguage();
	}
	public String getUser()
	{
		return client.getUser();
	}
	public JcoAttributes getAttributes()
	{
		try
		{
			return new Attributes(client.getAttributes());
		}
		catch (JCO.Exception ex)
		{
			throw Factory.makeException(ex);
		}
	}
	public void connect()
	{
		try
		{
			client.connect();
		}
		catch (JCO.Exception ex)
		{
			throw Factory.makeException(ex);
		}
	}

	public void disconnect()
	{
		try
		{
			client.disconnect();
		}
		catch (JCO.Exception ex)
		{
			throw Factory.makeException(ex);
		}
	}
	public JcoFactory getFactory()
	{
		return factory;
	}
	public JCO.Client getContent()
	{
		return client;
	}

	public JcoRepository getRepository()
	{
		// When the caller gives no name, an empty name is passed.
		return new Repository("", this);
	}

	public JcoRepository getRepository(String name)
	{
		return new Repository(name, this);
	}

	public String getClient()
	{
		return client.getClient();
	}

	public String getSystemID()
	{
		return client.getSystemID();
	}
}
