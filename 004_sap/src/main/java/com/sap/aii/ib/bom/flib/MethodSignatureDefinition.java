/*
 * Holds an ordered list of MethodArgDefinition entries together with an execution type (V2V, C2C
 * or Q2Q) and the owning FunctionDefinition. It notifies IMethodSignatureListener objects whenever
 * any of these change. Adding or setting an argument makes this signature that argument's
 * listener, so property changes on the argument arrive through methodArgDefinitionChanged and are
 * sent on as signatureChanged. Counting methods filter the list by argument kind, and toString
 * renders the whole signature as a Java method header.
 */
package com.sap.aii.ib.bom.flib;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MethodSignatureDefinition implements IMethodArgListener {
	// exectype constants 
	public static final int C2C = 1;
	public static final int Q2Q = 2;
	public static final int V2V = 0;
	protected FunctionDefinition functionDefinition;
	protected int execType = V2V;
	/**
	 * Order matters: it is the order of the rendered method parameters, and equals and hashCode
	 * compare the list position by position.
	 */
	protected final List<MethodArgDefinition> arguments = new ArrayList<MethodArgDefinition>(
			3);
	/**
	 * Weak keys with null values, so an otherwise unreferenced listener may disappear without
	 * being removed.
	 */
	protected final Map<IMethodSignatureListener, Object> listeners = new WeakHashMap<IMethodSignatureListener, Object>(
			2);

	public boolean addArgDefinition(final MethodArgDefinition _argDef) {
		return addArgDefinition(argCount(), _argDef);
	}

	/**
	 * Names must be unique: if the name is already present, this returns false and changes
	 * nothing. i must lie in 0..size, otherwise ArrayList throws before the signature is
	 * registered on the argument.
	 */
	public boolean addArgDefinition(final int i, final MethodArgDefinition _argDef) {
		if (findArgument(_argDef.getName()) != null) {
			return false;
		}
		arguments.add(i, _argDef);
		_argDef.setSignature(this);
		fireChanged();
		return true;
	}

	public void addSignatureListener(final IMethodSignatureListener listener) {
		if (listeners.containsKey(listener)) {
			return;
		}
		listeners.put(listener, null);
	}

	public int argCount() {
		return arguments.size();
	}

	public boolean containsArgDefinition(final String name) {
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition arg =arguments.get(i);
			if (arg.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public MethodArgDefinition findArgument(final String _name) {
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition definition = arguments.get(i);
			if (definition.getName().equals(_name)) {
				return definition;
			}
		}
		return null;
	}

	/**
	 * Counts only ARGUMENT entries, unlike argCount and getSize, which count every entry.
	 */
	public int getArgCount() {
		int argCount = 0;
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition _argDef = arguments.get(i);
			if (_argDef.getType() == MethodArgDefinition.ARGUMENT) {
				argCount++;
			}
		}
		return argCount;
	}

	/**
	 * A read-only view backed by the live list, so later additions and removals show through it.
	 */
	public List<MethodArgDefinition> getArgDefinitions() {
		return Collections.unmodifiableList(arguments);
	}

	/**
	 * _pos is 1-based and counts ARGUMENT entries only. Example: for [PARAMETER p, ARGUMENT a,
	 * ARGUMENT b], getArgType(2) returns the type of b. A position of 0, or one past the last
	 * argument, returns null.
	 */
	public JavaType getArgType(final int _pos) {
		int argCount = 0;
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition _argDef = arguments.get(i);
			if (_argDef.getType() == MethodArgDefinition.ARGUMENT) {
				argCount++;
				if (argCount == _pos) {
					return _argDef.getJavaType();
				}
			}
		}
		return null;
	}

	public int getExecType() {
		return execType;
	}

	public FunctionDefinition getFunctionDefinition() {
		return functionDefinition;
	}

	/**
	 * Requires a function definition to be set, since it is dereferenced directly.
	 */
	public String getFunctionName() {
		return functionDefinition.getName();
	}

	public MethodArgDefinition getMethodArgument(final int index) {
		return arguments.get(index);
	}

	public int getParamCount() {
		int argCount = 0;
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition _argDef = arguments.get(i);
			if (_argDef.getType() == MethodArgDefinition.PARAMETER) {
				argCount++;
			}
		}
		return argCount;
	}

	public int getResCount() {
		// A V2V signature always reports one result, whatever RESULT entries the list holds.
		if (execType == V2V) {
			return 1;
		}
		int resCount = 0;
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition _argDef = arguments.get(i);
			if (_argDef.getType() == MethodArgDefinition.RESULT) {
				resCount++;
			}
		}
		return resCount;
	}

	public int getSize() {
		return arguments.size();
	}

	public boolean isSimpleFunction() {
		return execType == V2V;
	}

	public void methodArgDefinitionChanged(final PropertyChangeEvent event) {
		fireChanged();
	}

	public void removeArgArguments() {
		removeArgs(MethodArgDefinition.ARGUMENT);
	}

	public void removeArgDefinition(final int index) {
		final MethodArgDefinition old = arguments.remove(index);
		if (old != null) {
			fireChanged();
		}
	}

	public void removeResultArgs() {
		removeArgs(MethodArgDefinition.RESULT);
	}

	/**
	 * @param listener IMethodSignatureListener
	 */
	public void removeSignatureListener(final IMethodSignatureListener listener) {
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * Unlike addArgDefinition, this does no name check before storing the entry.
	 */
	public void setArgDefinition(final int i, final MethodArgDefinition _argDef) {
		arguments.set(i, _argDef);
		_argDef.setSignature(this);
		fireChanged();
	}

	/**
	 * 
	 * @param _execType
	 *            <code>MethodSignatureDefinition.V2V</code> - Simple Function
	 *            <code>MethodSignatureDefinition.C2C</code> -
	 *            Container&Container.container alias
	 *            <code>MethodSignatureDefinition.Q2Q</code> - Queue&Queue.queue alias
	 * @throws IllegalArgumentException
	 */
	public void setExecType(final int _execType) {
		// An unchanged value returns before validation, so setting the current type never throws.
		if (execType == _execType) {
			return;
		}
		if ((_execType != V2V) && (_execType != C2C)
				&& (_execType != Q2Q)) {
			throw new IllegalArgumentException("Unknown execType: "
					+ _execType);
		}
		execType = _execType;
		fireChanged();
	}

	/**
	 * @param _functionDefinition FunctionDefinition
	 */
	public void setFunctionDefinition(final FunctionDefinition _functionDefinition) {
		if (functionDefinition == _functionDefinition) {
			return;
		}
		functionDefinition = _functionDefinition;
		fireChanged();
	}

	/**
	 * The function definition is not compared. Two signatures are equal when the exec type matches
	 * and every argument position matches under MethodArgDefinition.equals.
	 */
	public boolean equals(final Object obj) {
		if (obj instanceof MethodSignatureDefinition) {
			final MethodSignatureDefinition fs = (MethodSignatureDefinition) obj;
			if (fs.execType != execType ||
					fs.arguments.size() != arguments.size()) {
				return false;
			}
			boolean all = true;
			for (int i = 0; i < arguments.size(); i++) {
				final MethodArgDefinition arg = arguments.get(i);
				if (!arg.equals(fs.arguments.get(i))) {
					all = false;
					break;
				}
			}
			return all;
		}
		return false;
	}

	private void fireChanged() {
		// Notifies from a copy of the keys, so listeners may register or unregister during the
		// loop.
		final Iterator iter = new HashSet(listeners.keySet()).iterator();
		while (iter.hasNext()) {
			final IMethodSignatureListener listener = (IMethodSignatureListener) iter.next();
			listener.signatureChanged();
		}
	}

	public int hashCode() {
		// Example: exec type C2C (1) with one argument hashing to 291 gives 1 * 29 + 291 = 320.
		int hashCode = execType;
		for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
			final MethodArgDefinition arg = (MethodArgDefinition) iterator
					.next();
			hashCode = hashCode * 29 + arg.hashCode();
		}
		return hashCode;
	}

	private void removeArgs(final int _type) {
		// Walks backwards so that removing an entry does not shift the indices still to be
		// visited. Each removal fires its own event.
		for (int i = arguments.size() - 1; i >= 0; i--) {
			final MethodArgDefinition definition = arguments.get(i);
			if (definition.getType() == _type) {
				removeArgDefinition(i);
			}
		}
	}

	/**
	 * Example: a V2V signature of function f with one argument String a renders as "public String
	 * f(String a, Container container) throws StreamTransformationException".
	 */
	public String toString() {
		final StringBuffer buf = new StringBuffer();
		buf.append("public ");
		if (execType == V2V) {
			buf.append("String ");
		} else {
			buf.append("void ");
		}
		if (getFunctionDefinition() == null) {
			buf.append("NoFuncName");
		} else {
			buf.append(getFunctionDefinition().getName());
		}
		buf.append('(');
		for (int i = 0; i < arguments.size(); i++) {
			final MethodArgDefinition definition = arguments
					.get(i);
			buf.append(definition.toString());
			buf.append(", ");
		}
		// The parameter type becomes GlobalContainer only when this exact signature belongs to the
		// library's init function.
		String containerType = "Container";
		if (functionDefinition != null && functionDefinition.getLibrary() != null) {
			final FunctionLibrary library = functionDefinition.getLibrary();
			if (library.getInitFunction() != null
					&& library.getInitFunction().getSignature() == this) {
				containerType = "GlobalContainer";
			}
		}
		buf.append(containerType).append(" container");
		buf.append(") throws StreamTransformationException");
		return buf.toString();
	}

}
