package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.bpm.BpStepType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * An abstract <code>BpStepVisitor</code> that uses reflection to dispatch a
 * visited <code>BpStepType</code> to a method of the concrete subclass.
 * <p>
 * Subclasses declare methods named <i>visitImpl</i> whose first parameter is
 * the <code>BpStepType</code> subtype they handle. The method with the most
 * specific matching parameter type is invoked.
 * 
 */
public abstract class BpStepVisitorAbstract implements BpStepVisitor {

	/**
	 * Name of the methods that subclasses declare to handle specific step
	 * types. The first parameter of such a method has to be a
	 * <code>BpStepType</code> type; the method is invoked with the visited
	 * step as its only argument.
	 */
	protected static final String METHOD_NAME = "visitImpl";

	/**
	 * <code>Method</code> set of the <i>visitImpl</i> methods declared on the
	 * concrete class, ordered so that methods for more specific step types come
	 * first. The set is initialised at creation time.
	 */
	protected final Set methods = getImplementingMethods();

	/**
	 * Invokes the first <i>visitImpl</i> method whose first parameter type
	 * accepts the specified step. An exception thrown by that method is passed
	 * on to the caller. Nothing is done for <code>null</code>.
	 * 
	 * @see com.sap.aii.ib.bom.bpm.util.BpStepVisitor#visit(com.sap.aii.ib.bom.bpm.BpStepType)
	 */
	public final void visit(BpStepType step) {

		// A null step is silently ignored.
		if (step == null) return;
		
		for (Iterator it = methods.iterator(); it.hasNext();) {

			Method method = (Method) it.next();
			// Every visitImpl method is expected to have at least one parameter, otherwise this
			// index throws.
			Class targetType = (Class) method.getParameterTypes()[0];

			// Methods are ordered most specific first, so the first assignable one is the closest
			// match for the step.
			if (!targetType.isAssignableFrom(step.getClass())) {
				continue;
			}
			try {
				// Non-public visitImpl methods are made accessible before they are invoked.
				method.setAccessible(true);
				method.invoke(this, step);
			} catch (InvocationTargetException e) {
				// An exception thrown by the handler itself is passed on to the caller.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) throw (RuntimeException) cause;
				if (cause instanceof Error) throw (Error) cause;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				// A method whose parameters do not fit the single step argument is skipped.
				continue;
			}
			break;
		}
	}

	/**
	 * Collects the methods declared on the concrete class whose name equals
	 * <code>METHOD_NAME</code>, ignoring case.
	 * 
	 * @return unmodifiable set of the methods found, ordered by
	 *         <code>MethodComparator</code>
	 */
	protected Set getImplementingMethods() {
		// The comparator returns 0 for equal parameter types, so the TreeSet keeps only one method
		// per first parameter type.
		Set set = new TreeSet(new MethodComparator());

		Method[] methods;

		try {
			// Only methods declared on the concrete class are found, not those inherited from
			// intermediate superclasses.
			methods = getClass().getDeclaredMethods();
		} catch (SecurityException e) {
			methods = new Method[0];
		}
		for (int i = 0; i < methods.length; i++) {

			Method method = methods[i];

			// The name match ignores case, so visitimpl also qualifies.
			if (method.getName().equalsIgnoreCase(METHOD_NAME)) {
				set.add(method);
			}
		}
		return Collections.unmodifiableSet(set);
	}

	/**
	 * <code>Comparator</code> for the <i>visitImpl</i> methods. The first
	 * parameters of the methods have to derive from <code>BpStepType</code>.
	 * <p>
	 * Methods whose first parameter type is deeper in the
	 * <code>BpStepType</code> hierarchy come first.
	 */
	protected static class MethodComparator implements Comparator {

		/**
		 * Compares the first parameter types of the methods specified.
		 * 
		 * @return 0, if both have the same type; -1, if the first parameter
		 *         type of <code>o1</code> is deeper in the
		 *         <code>BpStepType</code> hierarchy than that of
		 *         <code>o2</code>; 1, otherwise
		 * @throws IllegalArgumentException
		 *             if one of the methods' first parameter type does not
		 *             derive from <code>BpStepType</code>
		 */
		public int compare(Object o1, Object o2) {

			Method m1 = (Method) o1;
			Method m2 = (Method) o2;

			Class c1 = m1.getParameterTypes()[0];
			Class c2 = m2.getParameterTypes()[0];

			if (!BpStepType.class.isAssignableFrom(c1)) {
				throw new IllegalArgumentException(c1.getName());
			}
			if (!BpStepType.class.isAssignableFrom(c2)) {
				throw new IllegalArgumentException(c2.getName());
			}
			if (c1.equals(c2)) {
				return 0;
			}
			// subclasses come first
			int pos1 = getPositionInHierarchy(c1);
			int pos2 = getPositionInHierarchy(c2);

			if (pos1 > pos2) {
				return -1;
			}
			// Distinct types at the same depth always compare as 1, so their relative order is not
			// well defined.
			return 1;
		}

		private static int getPositionInHierarchy(Class c) {
			int i = 0;
			// Only the superclass chain is followed; an interface parameter type never reaches
			// BpStepType and ends in a NullPointerException.
			while (!c.equals(BpStepType.class)) {
				c = c.getSuperclass();
				i++;
			}
			return i;
		}

	}
}
