package com.sap.aii.utilxi.mbean;

import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * A standard MBean whose descriptions and parameter names come from the
 * annotations {@link Description} and {@link ParameterName} of its MBean
 * interface.
 */
public class AnnotatedStandardMBean extends StandardMBean {

	/**
	 * Creates an MBean for this object's implementation of an interface.
	 * @param mbeanInterface the MBean interface implemented by the subclass
	 * @throws NotCompliantMBeanException if the interface does not follow the MBean rules
	 */
	protected AnnotatedStandardMBean(Class mbeanInterface) throws NotCompliantMBeanException {
		// The superclass uses this object as the implementation, so the subclass itself must
		// implement mbeanInterface.
		super(mbeanInterface);
	}

	/**
	 * Creates an MBean for an object implementing an interface.
	 * @param implementation the object
	 * @param mbeanInterface the MBean interface
	 * @throws NotCompliantMBeanException if the interface does not follow the MBean rules
	 */
	public AnnotatedStandardMBean(Object implementation, Class mbeanInterface) throws NotCompliantMBeanException {
		super(implementation, mbeanInterface);
	}

	@Override
	protected String getDescription(MBeanInfo info) {
		// The description is read from the interface, not the implementing class. Without the
		// annotation the superclass default is used.
		Description d = getMBeanInterface().getAnnotation(Description.class);
		return d != null ? d.value() : super.getDescription(info);
	}

	@Override
	protected String getDescription(MBeanOperationInfo op) {
		// Name and signature are both matched, because overloaded operations share a name.
		Method m = findMethod(op.getName(), op.getSignature());
		Description d = m == null ? null : m.getAnnotation(Description.class);
		return d != null ? d.value() : super.getDescription(op);
	}

	@Override
	protected String getDescription(MBeanAttributeInfo info) {
		String name = info.getName();
		// JMX gives the attribute name without its prefix, so "Size" is looked up as getSize, or
		// as isSize for an "is" attribute. A getter takes no arguments.
		Method m = findMethod((info.isIs() ? "is" : "get") + name, new MBeanParameterInfo[0]);
		if (m == null || m.getAnnotation(Description.class) == null) {
			// A write-only attribute has no getter, and a getter may lack the annotation, so the
			// setter is tried next. Only the name and a single argument are matched, not its type.
			m = findSetter("set" + name);
		}
		Description d = m == null ? null : m.getAnnotation(Description.class);
		return d != null ? d.value() : super.getDescription(info);
	}

	@Override
	protected String getParameterName(MBeanOperationInfo op, MBeanParameterInfo param, int sequence) {
		Method m = findMethod(op.getName(), op.getSignature());
		if (m != null) {
			// sequence is the zero-based position of the parameter, the same index
			// getParameterAnnotations uses.
			java.lang.annotation.Annotation[] anns = m.getParameterAnnotations()[sequence];
			for (int i = 0; i < anns.length; i++) {
				if (anns[i] instanceof ParameterName) {
					return ((ParameterName) anns[i]).value();
				}
			}
		}
		return super.getParameterName(op, param, sequence);
	}

	/** Finds the interface method of a name and signature. */
	private Method findMethod(String name, MBeanParameterInfo[] sig) {
		Method[] methods = getMBeanInterface().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name) || m.getParameterTypes().length != sig.length) {
				continue;
			}
			Class[] types = m.getParameterTypes();
			boolean match = true;
			for (int j = 0; j < types.length && match; j++) {
				// MBeanParameterInfo types are class names in the form Class.getName gives, e.g.
				// "int" or "java.lang.String", so names are compared, not Class objects.
				match = types[j].getName().equals(sig[j].getType());
			}
			if (match) {
				return m;
			}
		}
		return null;
	}

	/** Finds the one-argument interface method of a name. */
	private Method findSetter(String name) {
		Method[] methods = getMBeanInterface().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1) {
				return methods[i];
			}
		}
		return null;
	}
}
