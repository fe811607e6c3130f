/*
 * Wraps a JCO.Repository tied to a destination's client and looks up function templates in it by
 * name. It returns null when the repository has no template for that name.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoRepository } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoRepository
 */
public class Repository implements JcoRepository
{
	private JCO.Repository repository = null;

	public Repository(String name, JcoDestination destination)
	{
		// The destination is cast to Destination, so only this package's destinations can back a
		// repository.
		repository = new JCO.Repository(name, ((Destination) destination).getContent());
	}

	public JcoFunctionTemplate getFunctionTemplate(String name)
	{
		try
		{
			IFunctionTemplate template = repository.getFunctionTemplate(name);
			if (template == null)
				return null;
			return new FunctionTemplate(template);
		}
		catch (JCO.Exception ex)
		{
			Factory.makeException(ex);
		}
		return null;
	}
	public Object getContent()
	{
		return repository;
	}
}
