package com.sap.aii.proxy.generation.core;

/** 
 * This class represents inner classes in a generic way. In comparison to the
 * GenericClass it has a flag that state if it is static or not.
 */
public class GenericInnerClass extends GenericClass {

	private static final long serialVersionUID = -5764765831L;
	
	//static is the default	
	protected boolean isStatic = true;
	
	/**
	 * Just calls the superclass constructor with the name parameter.
	 * 
	 * @param name
	 *            the name of the inner class
	 */
	public GenericInnerClass(String name) {
		super(name);
	}

	/**
	 * Returns if the inner class is a static class or not.
	 * 
	 * @return <code>true</code> if the class is static, <code>false</code>
	 *         otherwise.
	 */
	public boolean isStatic() {
		return isStatic;
	}

	/**
	 * Sets the property static for this class.
	 * 
	 * @param isStatic
	 */
	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * Overrides the superclass method to return an empty StringBuffer (import
	 * statements in the inner class make no sense).
	 * 
	 * @return an empty StringBuffer
	 */
	StringBuffer getImportLines() {
		return new StringBuffer();
	}

	/**
	 * Overrides the superclass method just returning the simple (short) name of
	 * the inner class.
	 * 
	 * @return the short name of the inner class
	 */
	String getJavaName() {
		return this.getName();
	}

	/**
	 * Overrides the superclass method to return an empty StringBuffer (package
	 * statements in the inner class make no sense).
	 * 
	 * @return an empty StringBuffer
	 */
	StringBuffer getPackageLine() {
		return new StringBuffer();
	}

	/**
	 * Overrides the super class method to insert the <code>static</code> tag
	 * for inner classes.
	 * 
	 * @return <code>static </code> (with a trailing blank) if the class is
	 *         static, and nothing if not.
	 */
	String getStatic() {
		// Returns STATIC with its trailing space so that the type keyword follows it directly.
		if (isStatic())
			return STATIC;
		return "";
	}
}
