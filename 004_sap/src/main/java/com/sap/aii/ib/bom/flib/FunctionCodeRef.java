/*
 * Stands in for a function body by pointing at an existing class and method. Each setter stores
 * its value and then calls fireChange to notify every registered listener.
 * FunctionDefinition.setCode registers the definition as a listener and sets the back link, so a
 * change here clears that definition's cached Java code and hash string. getCode only produces
 * placeholder comment text, and changeable and save both report false.
 */
package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/** Represents function in a library with the reference to the real code. */
public class FunctionCodeRef implements IFunctionCode {
	/**
	 * weak set of change listeners. The objects are the same the keys. The
	 * HashSet is good type but it needs the clone and HashMap is easier to work
	 * with.
	 */
	private Map listeners = new WeakHashMap(3);

	/**
	 * Back link maintained by FunctionDefinition.setCode, which sets it to null when another code
	 * object replaces this one.
	 */
	private FunctionDefinition funcDef;

	private String className;

	private String methodName;

	private String javaCode;

	/**
	 * {@inheritDoc}
	 */
	public void addChangeListener(IFunctionCodeListener _listener) {
		// Duplicates are skipped. Weak keys let a listener drop out once nothing else holds it.
		if (listeners.containsKey(_listener)) {
			return;
		}
		listeners.put(_listener, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean changeable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCode() {
		// For class a.B and method m, the text ends with the line "// and method name m" and has
		// no trailing newline, so FunctionDefinition.getJavaCode adds one after it.
		StringBuffer buf = new StringBuffer("   //No java code for function\n");
		buf.append("    // it is a reference to class ").append(getClassName());
		buf.append("\n");
		buf.append("    // and method name ").append(getMethodName());
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public FunctionDefinition getFunctionDefinition() {
		return funcDef;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getJavaCode() {
		return javaCode;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeChangeListener(IFunctionCodeListener _listener) {
		listeners.remove(_listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reuse(IFunctionCode _code) {
		// Copies only the class and method names and fires no change; the Java code and the back
		// link stay as they were.
		className = _code.getClassName();
		methodName = _code.getMethodName();
	}

	public boolean save(XDOMStoreHandler _handler, XElement _toElem)
			throws InconsistentException {
		return false;
	}

	public void setClassName(String _className) {
		className = _className;
		fireChange();
	}

	public void setFunctionDefinition(FunctionDefinition _definition) {
		funcDef = _definition;
		fireChange();
	}

	public void setJavaCode(String _javaText) {
		javaCode = _javaText;
		fireChange();
	}

	public void setMethodName(String _methodName) {
		methodName = _methodName;
		fireChange();
	}

	private void fireChange() {
		// Iterates over a copy so a listener may add or remove listeners during codeChanged
		// without disturbing the weak map.
		Iterator iter = new HashSet(listeners.keySet()).iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IFunctionCodeListener) {
				IFunctionCodeListener listener = (IFunctionCodeListener) obj;
				listener.codeChanged(this);
			}
		}
	}
}
