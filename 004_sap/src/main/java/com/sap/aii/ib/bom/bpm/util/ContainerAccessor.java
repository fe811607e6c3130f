package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.bpm.BpCorrelation;
import com.sap.aii.ib.bom.bpm.BpModellingElement;
import com.sap.aii.ib.bom.bpm.BpStepTypeBlock;
import com.sap.aii.ib.bom.bpm.BpStepTypeUserDecision;
import com.sap.aii.ib.bom.gen.container.Container;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Accesses a business process model element's <code>Container</code> data.
 * 
 */
public class ContainerAccessor {

	private static final Method[] getters;

	private static final Method[] setters;

	/**
	 * The method names are matched case insensitively against the private overloads below.
	 */
	private static String METHOD_NAME_GET = "getContainerImpl";

	private static String METHOD_NAME_SET = "setContainerImpl";

	/*
	 * Collects the getter and setter implementations declared on this class.
	 */
	static {
		Set getterSet = new HashSet();
		Set setterSet = new HashSet();

		Method[] methods;

		try {
			// Reflection finds the private getContainerImpl and setContainerImpl overloads of this
			// class; static reflective calls need no instance.
			methods = ContainerAccessor.class.getDeclaredMethods();
		} catch (SecurityException e) {
			methods = new Method[0];
		}
		for (int i = 0; i < methods.length; i++) {

			Method method = methods[i];

			if (method.getName().equalsIgnoreCase(METHOD_NAME_GET)) {
				getterSet.add(method);
			} else if (method.getName().equalsIgnoreCase(METHOD_NAME_SET)){
				setterSet.add(method);
			}
		}
		// Order from the HashSet is unspecified, so if several overloads accept an element, which
		// one is used is not fixed.
		getters = (Method[]) getterSet
				.toArray(new Method[getterSet.size()]);
		setters = (Method[]) setterSet
				.toArray(new Method[setterSet.size()]);
	}

	/**
	 * Retrieves the <code>Container</code> data of the specified business
	 * process model element. This is implemented for
	 * <code>BpStepTypeBlock</code>, <code>BpStepTypeUserDecision</code>,
	 * and <code>BpCorrelation</code> instances.
	 * 
	 * @param elem
	 * @return <code>Container</code> instance for <code>elem</code>,
	 *         if possible; <code>null</code>, otherwise
	 * @see #getContainerImpl(BpStepTypeBlock)
	 * @see #getContainerImpl(BpStepTypeUserDecision)
	 * @see #getContainerImpl(BpCorrelation)
	 */
	public static Container getContainer(BpModellingElement elem) {
		if (elem == null) {
			return null;
		}
		Container result = null;

		for (int i = 0; i < getters.length; i++) {
			Method method = getters[i];
			Class targetType = (Class) method.getParameterTypes()[0];

			// An element matches the first overload whose parameter type it is assignable to.
			if (targetType.isAssignableFrom(elem.getClass())) {
				try {
					// Invocation of the private methods may fail under access checks; the
					// exception is swallowed and the loop continues, yielding null.
					result = (Container) method.invoke(null, new Object[] { elem });
					break;
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * Sets the specified <code>Container</code> data as data of the specified
	 * business process model element. This is implemented for
	 * <code>BpStepTypeBlock</code>, <code>BpStepTypeUserDecision</code>,
	 * and <code>BpCorrelation</code> instances.
	 * 
	 * @param elem
	 * @param cnt
	 * @return <code>true</code>, if a setter for <code>elem</code> has been
	 *         invoked; <code>false</code>, otherwise
	 * @see #setContainerImpl(BpStepTypeBlock, Container)
	 * @see #setContainerImpl(BpStepTypeUserDecision, Container)
	 * @see #setContainerImpl(BpCorrelation, Container)
	 */
	public static boolean setContainer(BpModellingElement elem, Container cnt) {
		if (elem == null) {
			return false;
		}
		boolean result = false;

		// Loops over the getter count while indexing setters; both arrays hold three methods here.
		for (int i = 0; i < getters.length; i++) {
			Method method = setters[i];
			Class targetType = (Class) method.getParameterTypes()[0];

			if (targetType.isAssignableFrom(elem.getClass())) {
				try {
					// A null container makes the setter a no-op, yet result is still true.
					method.invoke(null, new Object[] { elem, cnt });
					result = true;
					break;
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return result;
	}

	/*
	 * Retrieves the <code>Container</code> instance accessible via an instance
	 * of <code>BpStepTypeBlock</code>.
	 */
	private static Container getContainerImpl(BpStepTypeBlock elem) {
		return elem != null ? elem.getContainer() : null;
	}

	/*
	 * Retrieves the <code>Container</code> instance accessible via an instance
	 * of <code>BpCorrelation</code>.
	 */
	private static Container getContainerImpl(BpCorrelation elem) {
		return elem != null ? elem.getContainer() : null;
	}

	/*
	 * Retrieves the <code>Container</code> instance accessible via an instance
	 * of <code>BpStepTypeUserDecision</code>.
	 */
	private static Container getContainerImpl(BpStepTypeUserDecision elem) {
		// For user decisions the local container is used.
		return elem != null ? elem.getLocalContainer() : null;
	}

	/*
	 * Sets the <code>Container</code> instance accessible via an instance
	 * of <code>BpStepTypeBlock</code>.
	 */
	private static void setContainerImpl(BpStepTypeBlock elem, Container cnt) {
		if ((elem != null) && (cnt != null)) {
			elem.setContainer(cnt);
		}
	}

	/*
	 * Sets the <code>Container</code> instance accessible via an instance
	 * of <code>BpCorrelation</code>.
	 */
	private static void setContainerImpl(BpCorrelation elem, Container cnt) {
		if ((elem != null) && (cnt != null)) {
			elem.setContainer(cnt);
		}
	}

	/*
	 * Sets the <code>Container</code> instance accessible via an instance
	 * of <code>BpStepTypeUserDecision</code>.
	 */
	private static void setContainerImpl(BpStepTypeUserDecision elem,
			Container cnt) {
		if ((elem != null) && (cnt != null)) {
			elem.setLocalContainer(cnt);
		}
	}

}
