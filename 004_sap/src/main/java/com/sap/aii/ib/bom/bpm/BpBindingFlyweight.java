/*
 * Caches a container of parameter definitions for one XiReference and uses it to generate and
 * check a property-set binding. update may reload the container through ContainerAccessProvider,
 * replacing the cache only when the filtered views are incompatible, and then generates the
 * binding from the filtered cache. check loads a fresh container on every call, filters it and
 * verifies the binding against it. A static flag, shared by all instances, suspends reloading. The
 * public filters pick container elements by direction or by the symbol flag.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessException;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessProvider;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.container.filter.ContainerORFilters;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfiguration;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Flyweight for binding data.
 */
public
class BpBindingFlyweight implements Serializable {
	private static final long serialVersionUID = 42L;
	
	/**
	 * Selects elements by the OSYMBOL attribute with the value Boolean.TRUE.
	 */
	public static final ContainerDefaultsFilters CONFIG_PARAMS = 
		new ContainerDefaultsFilters("OSYMBOL", Boolean.TRUE, true)
	;
	
	public static final ContainerDefaultsFilters IMPORT_PARAMS_ALL;
	static {
		// Built in a static block because a second ContainerORFilters for IMPORTING_MANDATORY has
		// to be attached as a dependent filter before the final field is assigned.
		ContainerDefaultsFilters filter = new ContainerORFilters(
			"ODIRECTION", ContainerConstants.Direction.IMPORTING, true
		);
		filter.addDependentFilter(
			new ContainerORFilters(
				"ODIRECTION", ContainerConstants.Direction.IMPORTING_MANDATORY, true
			)
		);
		IMPORT_PARAMS_ALL = filter;
	}
	
	public static final ContainerDefaultsFilters IMPORT_PARAMS_MANDATORY = new ContainerDefaultsFilters(
		"ODIRECTION", ContainerConstants.Direction.IMPORTING_MANDATORY, true
	);
	
	public static final ContainerDefaultsFilters EXPORT_PARAMS = new ContainerDefaultsFilters(
		"ODIRECTION", ContainerConstants.Direction.EXPORTING, true
	);
	
	public static final ContainerDefaultsFilters CHANGE_PARAMS = new ContainerDefaultsFilters(
		"ODIRECTION", ContainerConstants.Direction.CHANGING, true
	);
	
	/**
	 * The flag is static, so suspending reloads affects every instance in the JVM at once.
	 */
	private static transient boolean toggleSuspendReload;
	
	private XiReference ref;
	
	/**
	 * Starts as an empty container, so until delta replaces it, the filtered view is empty.
	 */
	private Container parameterDef;
	
	protected BpBindingFlyweight(XiReference ref) {
		super();
		
		if(ref == null) {
			throw new IllegalArgumentException("Parameter <ref> must not be null");
		}
		
		this.ref = ref;
		this.parameterDef = new Container();
	}
	
	public boolean update(PropertySet binding, ContainerDefaultsFilters filter) {
		boolean delta;
		
		// The result is taken from updatePropertySet alone; the delta call only serves to refresh
		// the cached definition first.
		if(!toggleSuspendReload) {
			delta(filter);
		}
		else {
			delta = true;
		}
		
		delta = updatePropertySet(binding, filter);
		
		return delta;
	}
	
	public void check(PropertySet binding, ContainerDefaultsFilters filter, ICheckResult result, NavigationTarget nav) {
		try {
			// If loading fails, the container is null and filterContainer throws an
			// InvalidArgumentException, which is caught below, so neither verification nor
			// binding.check runs.
			Container cont = loadContainer(this.ref);
			//	filter the container before verification
			cont = filterContainer(cont, filter);
			PropertyFactory.verifyBinding(binding, cont, BindingConfiguration.DEFAULT, result, nav);
			binding.check(result);
		}
		catch(InvalidArgumentException ex) {
			// Failures are only logged at debug level, and nothing is added to the check result.
			Logger.getLogger(getClass()).debug("check(): " + ex.getBabelMessage().toString());
		}
		catch(IllegalArgumentException ex) {
			Logger.getLogger(getClass()).debug("check(): " + ex.getMessage());
		}
		catch(PropertyException ex) {
			Logger.getLogger(getClass()).debug("check(): " + ex.getBabelMessage().toString());
		}
	}
		
	public static void toggleSuspendReload() {
		// Flips the shared flag, so two calls in a row restore the earlier state.
		toggleSuspendReload(!toggleSuspendReload);
	}
	
	public static void toggleSuspendReload(boolean toggle) {
		toggleSuspendReload = toggle;
	}

	/**
	 * Replaces the cached definition only when the filtered views of the cached and loaded
	 * containers are incompatible. It returns false and loads nothing while reloads are suspended,
	 * and returns false when loading fails.
	 */
	private boolean delta(ContainerDefaultsFilters filter) {
		if(toggleSuspendReload) {
			return false;
		}
		
		// If loading fails this is null, and the cached definition is kept unchanged.
		Container xiObjCont = loadContainer(this.ref);
		if(xiObjCont == null) {
			return false;
		}
		
		Container cnt1 = filterContainer(getParameterDef(), filter);
		Container cnt2 = filterContainer(xiObjCont, filter);
		
		// On incompatibility the whole loaded container becomes the cache, not its filtered view,
		// so later calls that use other filters still see every element.
		boolean delta = !Container.checkCompatibility(cnt1, cnt2);
		if(delta) {
			setParameterDef(xiObjCont);
		}
		
		return delta;
	}
	
	private boolean updatePropertySet(PropertySet binding, ContainerDefaultsFilters filter) {
		boolean delta = false;
		
		try {
			Container cont = filterContainer(getParameterDef(), filter);
			// delta stays false whenever one of the exceptions below is caught.
			delta = PropertyFactory.generateBinding(binding, cont, BindingConfiguration.DEFAULT);
		}
		catch(InvalidArgumentException ex) {
			Logger.getLogger(getClass()).debug("generateBinding(): " + ex.getBabelMessage().toString());
		}
		catch(IllegalArgumentException ex) {
			Logger.getLogger(getClass()).debug("generateBinding(): " + ex.getMessage());
		}
		catch(PropertyException ex) {
			Logger.getLogger(getClass()).debug("generateBinding(): " + ex.getBabelMessage().toString());
		}
		
		return delta;
	}
	
	private Container getParameterDef() {
		return this.parameterDef;
	}
	
	private void setParameterDef(Container parameterDef) {
		this.parameterDef = parameterDef;
	}
	
	private static Container loadContainer(XiReference ref) {
		// Passes EMPTY_FILTER, so filtering is left to filterContainer.
		return loadContainer(ref, ContainerDefaultsFilters.EMPTY_FILTER);
	}
	
	private static Container loadContainer(XiReference ref, ContainerDefaultsFilters filter) {
		Container cont = null;
		
		try {
			cont = ContainerAccessProvider.getInstance().getContainer(ref, filter);
		}
		catch(ContainerAccessException ex) {
			Logger.getLogger(BpStepTypeControl.class).debug("getBindingContainer(): " + ex.getBabelMessage().toString());
		}
		
		return cont;
	}
	
	private static Container filterContainer(Container container, ContainerDefaultsFilters filter) {
		if(container == null) {
			// Thrown unchecked, so callers such as check catch it as InvalidArgumentException.
			throw new InvalidArgumentException("container", "null");
		}
		if(filter == null) {
			throw new InvalidArgumentException("filter", "null");
		}
		
		Container filteredCont = new Container();
		ContainerElement element = null;
		
		// Elements are copied one at a time into a new container. An element whose setElement call
		// fails is logged at error level and skipped, so the result can hold fewer elements than
		// the filter returned.
		List elements = filter.getFilteredElementList(container);
		for (Iterator it = elements.iterator(); it.hasNext(); ) {
			try {
				element = (ContainerElement) it.next();
				filteredCont.setElement(element);
			}
			catch(CollectionException ex) {
				Logger.getLogger(BpBindingFlyweight.class).error("filterContainer(): an exception occured while adding a container element");
			}
			catch(RuntimeException ex) {
				Logger.getLogger(BpBindingFlyweight.class).error("filterContainer(): an exception occured while adding a container element");
			}
		}
		
		return filteredCont;
	}
	
	protected
	static class Util implements Serializable {
		private static final long serialVersionUID = 42L;
	}
	
}
