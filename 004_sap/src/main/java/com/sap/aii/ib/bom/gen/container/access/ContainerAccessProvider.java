/*
 * Holds one process-wide ContainerAccess in a static slot and hands out filters that are built on
 * first use and then shared. applyFilter copies the elements that pass a filter from a container
 * into a newly created container.
 */
package com.sap.aii.ib.bom.gen.container.access;

import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.container.filter.ContainerORFilters;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.Iterator;

public class ContainerAccessProvider
{

	private static ContainerAccess instance        = null;
	private static ContainerDefaultsFilters filter = null;
	private static ContainerDefaultsFilters formalParameterFilter = null;

	/**
	 * Replaces any earlier registration; getInstance returns null until this has been called.
	 */
	public static void register(ContainerAccess access)
	{
		instance = access;
	}

	public static ContainerAccess getInstance()
	{
		return instance;
	}

	/**
	 * Filter: get all configurable parameters only.
	 */
	public static ContainerDefaultsFilters getConfigurableParameterFilter()
	{
		if (filter == null)
		{
			// Built once and shared by every caller; with OSYMBOL and TRUE it keeps only elements
			// whose isSymbol() is true.
			filter = new ContainerDefaultsFilters("OSYMBOL", Boolean.TRUE, true);
		}
		return filter;
	}

	/**
	 * Filter: get all formal parameters for operation invocation.
	 * 
	 * This filter does not come with direction BOTH but with IMPORTING as well as IMPORTING_MANDATORY.
	 * Elements with either of these directions pass the filter.
	 */
	public static ContainerDefaultsFilters getFormalParameterFilterImport()
	{


		if (formalParameterFilter == null)
		{

			// The dependent IMPORTING_MANDATORY filter is tried first; if it fails, this filter's
			// own IMPORTING test decides, so an element with either direction passes.
			ContainerDefaultsFilters filter = new ContainerORFilters("ODIRECTION",
			  ContainerConstants.Direction.IMPORTING, true);
			filter.addDependentFilter(new ContainerORFilters("ODIRECTION",
			  ContainerConstants.Direction.IMPORTING_MANDATORY, true));
			formalParameterFilter = filter;
		}
		return formalParameterFilter;
	}

	public static Container applyFilter(Container cont, ContainerDefaultsFilters filter)
	  throws CollectionException
	{

		return applyFilter(cont, filter, true);
	}

	/**
	 * A null container or filter throws InvalidArgumentException; the two-argument form passes
	 * localOnly as true, so only the container's local elements are iterated.
	 */
	public static Container applyFilter(Container cont, ContainerDefaultsFilters filter,
	  boolean localOnly) throws CollectionException
	{

		if (cont == null)
		{
			throw new InvalidArgumentException("cont", "null");
		}

		if (filter == null)
		{
			throw new InvalidArgumentException("filter", "null");
		}

		Iterator it = filter.getFilteredElementList(cont, localOnly).iterator();

		Container filteredCont = new Container();
		filteredCont.newGUID();

		ContainerElement element = null;
		while (it.hasNext())
		{
			// A failure while adding one element is logged and that element is skipped; the loop
			// continues, so the result may hold fewer elements than passed the filter.
			try
			{
				element = (ContainerElement) it.next();
				filteredCont.setElement(element);
			}
			catch (Throwable e)
			{
				Logger.getLogger(ContainerAccessProvider.class).error(
				  "applyFilter(): an exception occured while adding a container element");
			}
		}

		return filteredCont;
	}
}
