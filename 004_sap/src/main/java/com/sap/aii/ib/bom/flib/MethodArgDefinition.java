/*
 * Describes one argument of a method signature. It holds the argument's kind (argument, result,
 * parameter or virtual parameter), name, Java type, UI title and default value, plus a value
 * serializer chosen from the Java type. Each setter ignores a value equal to the current one;
 * otherwise it stores the value and sends a PropertyChangeEvent to every registered
 * IMethodArgListener. Attaching the argument to a signature through setSignature also registers
 * that signature as a listener, so property changes here reach the owning
 * MethodSignatureDefinition.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.flib.typeser.ParamSerializerFactory;
import com.sap.aii.ib.bom.flib.typeser.ParamValueSerializer;

import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class MethodArgDefinition {
	public static final String PROP_JAVA_TYPE = "java_type";
	public static final String PROP_NAME = "name";
	public static final String PROP_SIGNATURE = "signature";
	public static final String PROP_TYPE = "type";
	public static final String PROP_UI_TITLE = "ui_title";
	// argument definition types
	public static final int ARGUMENT = 0;
	public static final int PARAMETER = 2;
	public static final int RESULT = 1;
	public static final int VIRTUAL_PARAM = 4;
	private String name;
	private String uiTitle = "";
	private int type;
	private JavaType javaType;
	private MethodSignatureDefinition signature;
	private Object defaultValue;
	private ParamValueSerializer serializer;
	/**
	 * Listeners are weak keys with null values, so a listener that nothing else references can
	 * drop out without being removed.
	 */
	private final Map listeners = new WeakHashMap(3);

	/**
	 * Copies only type, name and Java type; the source's UI title, default value and signature are
	 * not carried over.
	 */
	public MethodArgDefinition(final MethodArgDefinition _argDef) {
      this(_argDef.getType(),_argDef.getName(),_argDef.getJavaType());  
	}

	/**
	 * No listeners exist yet, so these setters fire no events. The type field starts at 0
	 * (ARGUMENT), so setType(ARGUMENT) returns early.
	 */
	public MethodArgDefinition(final int _type, final String _name,
			final JavaType _javaType) {
		setType(_type);
		setJavaType(_javaType);
		setName(_name);
        initSerializer();
	}

	public MethodArgDefinition(final int _type, final String _name,
			final JavaType _javaType, final String _uiTitle) {
		this(_type, _name, _javaType);
		setUiTitle(_uiTitle);
	}

	public void addMethodArgListener(final IMethodArgListener ls) {
		if (listeners.containsKey(ls)) {
			return;
		}
		listeners.put(ls, null);
	}

	/**
	 * Iterates over a snapshot of the keys, so a listener may add or remove listeners during
	 * notification without disturbing the loop.
	 */
	public void fireChanged(final PropertyChangeEvent event) {
		final Iterator iter = new HashSet(listeners.keySet()).iterator();
		while (iter.hasNext()) {
			final IMethodArgListener listener = (IMethodArgListener) iter
					.next();
			listener.methodArgDefinitionChanged(event);
		}
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(final Object _value) {
		defaultValue = _value;
	}

	public JavaType getJavaType() {
		return javaType;
	}

	public String getName() {
		return name;
	}

	public ParamValueSerializer getSerializer() {
		return serializer;
	}

	public MethodSignatureDefinition getSignature() {
		return signature;
	}

	public int getType() {
		return type;
	}

	/**
	 * Reverse of getTypeName. VIRTUAL_PARAM has no name, so it is never returned, and any other
	 * string throws.
	 */
	public static int getTypeForString(final String s) {
		if (getTypeName(PARAMETER).equals(s)) {
			return PARAMETER;
		} else if (getTypeName(RESULT).equals(s)) {
			return RESULT;
		} else if (getTypeName(ARGUMENT).equals(s)) {
			return ARGUMENT;
		} else {
			throw new IllegalArgumentException("Illegal type string:" + s);
		}
	}

	public static String getTypeName(final int _type) {
		String ret;
		switch (_type) {
		case PARAMETER:
			ret = "Parameter";
			break;
		case RESULT:
			ret = "Result";
			break;
		case ARGUMENT:
			ret = "Argument";
			break;
		default:
			throw new IllegalArgumentException("Illegal MethodArgument type:"
					+ _type);
		}
		return ret;
	}

	public String getUiTitle() {
		return uiTitle;
	}

	public void removeMethodArgListener(final IMethodArgListener ls) {
		listeners.remove(ls);
	}

	/**
	 * Null is rejected before the comparison. A changed type rebuilds the serializer before the
	 * event is sent, so listeners already see the new serializer.
	 */
	public void setJavaType(final JavaType _javaType) {
		if (_javaType == null) {
			throw new IllegalArgumentException("java type is null");
		}
		final JavaType old = javaType;
		if (_javaType.equals(old)) {
			return;
		}
		javaType = _javaType;
        initSerializer();
		fireChanged(new PropertyChangeEvent(this, PROP_JAVA_TYPE, old,
				_javaType));
	}

	/**
	 * The name must not be null, because equals is called on it.
	 */
	public void setName(final String _name) {
		final String oldName = name;
		if (_name.equals(oldName)) {
			return;
		}
		name = _name;
		fireChanged(new PropertyChangeEvent(this, PROP_NAME, oldName, _name));
	}

	/**
	 * Compared by identity. The listener registration moves from the old signature to the new one
	 * before the event fires; passing null detaches the argument.
	 */
	public void setSignature(final MethodSignatureDefinition _signature) {
		if (signature == _signature) {
			return;
		}
		final MethodSignatureDefinition old = signature;
		signature = _signature;
		if (old != null) {
			removeMethodArgListener(old);
		}
		if (signature != null) {
			addMethodArgListener(signature);
		}
		fireChanged(new PropertyChangeEvent(this, PROP_SIGNATURE, old,
				signature));
	}

	public void setType(final int _type) {
		switch (_type) {
		case PARAMETER:
		case RESULT:
		case ARGUMENT:
		case VIRTUAL_PARAM:
			break;
		default:
			throw new IllegalArgumentException("Unknown type");
		}
		if (type == _type) {
			return;
		}
		final int old = type;
		type = _type;
		fireChanged(new PropertyChangeEvent(this, PROP_TYPE, new Integer(old),
				new Integer(type)));
	}

	public void setUiTitle(final String _uiTitle) {
		// Null-safe comparison: an event fires only when the title really differs, including a
		// change to or from null.
		if (_uiTitle == null ? uiTitle != null : !_uiTitle.equals(uiTitle)) {
			final String old = uiTitle;
			uiTitle = _uiTitle;
			fireChanged(new PropertyChangeEvent(this, PROP_UI_TITLE, old,
					uiTitle));
		}
	}

	/**
	 * Only kind and Java type count, so two arguments with different names or UI titles are equal.
	 */
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MethodArgDefinition)) {
			return false;
		}
		final MethodArgDefinition _argDef = (MethodArgDefinition) o;
		if (type != _argDef.type) {
			return false;
		}
		if (javaType != null ? !javaType.equals(_argDef.javaType)
				: _argDef.javaType != null) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int result;
		result = javaType != null ? javaType.hashCode() : 0;
		// Example: a Java type hashing to 10 with type RESULT (1) gives 29 * 10 + 1 = 291.
		result = 29 * result + type;
		return result;
	}

    private void initSerializer() {
        serializer = ParamSerializerFactory.getSerializer(javaType);
    }

    public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(getJavaType().getJavaName());
		// Array brackets appear only for ARGUMENT entries of a signature that is not V2V, e.g.
		// "String[] a" under C2C but "String a" under V2V.
		if (getSignature() !=null && (getSignature().getExecType() != MethodSignatureDefinition.V2V)
				&& (getType() == MethodArgDefinition.ARGUMENT)) {
			sb.append("[]");
		}
		sb.append(" ");
		sb.append(getName());
		return sb.toString();
	}

}
