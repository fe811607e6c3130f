/*
 * Builds the JCO-backed destinations and converts JCO exceptions into the project's own exception
 * types. The static block fills a class-wide dfies record layout once, using the field names,
 * types and lengths that JcoDfiesSource lists. makeDfies then uses that layout to make new
 * records.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoDfiesSource;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFactory;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoFactory } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoFactory
 */
public class Factory implements JcoFactory
{
	private static final JCO.MetaData DFIES_META_DATA = new JCO.MetaData("dfies");

	static
	{
		for (int i = 0; i < JcoDfiesSource.SIZE; i++)
		{
			DFIES_META_DATA.addInfo(JcoDfiesSource.getName(i), JcoDfiesSource.getType(i), JcoDfiesSource.getNucLength(i));
		}

	}

	public JcoDestination getDestination(String destination)
	{
		return null;
	}

	@Override
	public JcoDestination getDestination(String logonClient, String user, String password, String language, String messageServer, String sapSystemName, String logOnGroup)
	{
		return new Destination(logonClient, user, password, language, messageServer, sapSystemName, logOnGroup, this);
	}

	static public JcoException makeException(JCO.Exception e)
	{
		// A JCO.AbapException becomes a JcoAbapException, and every other JCO.Exception becomes a
		// plain JcoException; both keep the cause, group and key.
		if (e instanceof JCO.AbapException)
		{
			return new JcoAbapException(e, e.getGroup(), e.getKey(), null, ' ', null, null);
		}
		return new JcoException(e, e.getGroup(), e.getKey(), null, ' ', null, null);
	}

	public Destination getDestination(Object client)
	{
		return new Destination((JCO.Client) client, this);
	}

	public JcoRecord makeDfies(JcoRecord x030l)
	{
		JCO.Record dfies = new JCO.Record(DFIES_META_DATA);
		// Copies TABNAME and REFNAME from the given record into TABNAME and REFTABLE; no other
		// field of the new record is set here.
		dfies.setValue(x030l.getString("TABNAME"), "TABNAME");
		dfies.setValue(x030l.getString("REFNAME"), "REFTABLE");
		return new Record(dfies);
	}

}
