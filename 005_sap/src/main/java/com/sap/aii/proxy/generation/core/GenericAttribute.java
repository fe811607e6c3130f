package com.sap.aii.proxy.generation.core;

import java.io.Serializable;

/** 
 * A class that represents generic attributes (see GenericClass); attributes (aka field)
 * of a Java class have access level, name, a type (native or not; in case of non-native
 * type with the fully qualified Java name), may contain objects of a given type (specified 
 * as String) - dealt with as type in field declarations. Field declarations may be preceded 
 * with a javadoc comment.  
 *
 * @see GenericClass
 */
class GenericAttribute extends GenericItem implements Serializable {
	private static final long serialVersionUID = 653732513622948951L;

	/**
	 * Shared by all instances and not synchronized; unnamed fields get names like attribute0,
	 * attribute1 in the order of rendering.
	 */
	private static int counter = 0;
	private String type;
	private boolean isnative = false;
	private String container;
	private boolean isStatic = false;
	private boolean isFinal = false;
	private String defaultValue;

	/**
	 * Just sets the native flag to false.
	 */
	GenericAttribute() {
		isnative = false;
	}

	/**
	 *
	 * @param name the name of the field
	 */
	GenericAttribute(String name) {
		this();
		setName(name);
	}

	/**
	 * Sets all properties of the object at once.
	 *
	 * @param name the name of the field
	 * @param type the java type of the field
	 * @param accessLevel the access level of the field
	 */
	GenericAttribute(
		String name,
		String type,
		AccessLevel accessLevel,
		boolean _isStatic,
		boolean _isFinal,
		String defaultValue) {
		this(name);
		// The full constructor always marks the type native, so it needs no import.
		setType(type, true);
		setAccessLevel(accessLevel);
		setDefaultValue(defaultValue);
		isStatic = _isStatic;
		isFinal = _isFinal;
	}

	/**
	 * Returns the field type. 
	 *
	 * @return the java type
	 */
	String getType() {
		return type;
	}

	/**
	 * Sets the field type and sets whether the type is native - and not need to
	 * be prepended with <code>import</code> statements - or not.
	 *
	 * @param type the java type of the field
	 * @param isnative true if the type is native, any other type has to be imported
	 */
	void setType(String type, boolean isnative) {
		this.type = type;
		this.isnative = isnative;
	}

	/**
	 * Returns whether the type is native or not.
	 *
	 * @return true if the type is native, false otherwise
	 */
	boolean isNative() {
		return isnative;
	}

	/**
	 * Returns whether the field contains (not only of the same type)
	 * elements of the same type.
	 * 
	 * @return true, if the attribute contains elements of the same type, false otherwise 
	 */
	boolean isContainer() {
		// True only when container equals type; throws NullPointerException if the type was never
		// set.
		return type.equals(container);
	}

	/**
	 * Sets the type of elements of this field
	 * 
	 * @param container the type of elements in this field
	 */
	void setContainer(String container) {
		this.container = container;
	}

	/**
	 * Return the type of the elements of this field
	 * 
	 * @return the type of the elements of this field
	 */
	String getContainer() {
		return container;
	}

	/**
	 * Sets or clears the boolean field saying that the value of this field is final.
	 * 
	 * @param isFinal
	 *            boolean value for the final modifier
	 */
	void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * Sets or clears the boolean field saying that this field is static.
	 * 
	 * @param isStatic
	 *            boolean value for the static modifier
	 */
	void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		String comment = this.getComment();
		if (comment != null && !comment.equals("")) {
			buffer.append("/** " + comment);
			// When a container is set, the declared type is the container and the Javadoc names
			// the element type.
			if (container != null) {				
				buffer.append("\n * contains objects of type ");
				if (type != null) {					
					buffer.append(type);
				} else {
					buffer.append("!MISSING!");
				}
			}
			buffer.append(" */\n");
		}
		else if (container != null) {
			buffer.append("/** contains objects of type ");
			if (type != null) {					
				buffer.append(type);
			} else {
				buffer.append("!MISSING!");
			}
			buffer.append(" */\n");
		}
		buffer.append(this.getAccessLevel() + " ");
		if (isStatic)
			buffer.append("static ");
		if (isFinal)
			buffer.append("final ");
		// The container type, if any, replaces the field type in the declaration.
		if (container != null)
			buffer.append(container + " ");
		else {
			if (type != null)
				buffer.append(type + " ");
			else
				buffer.append("!MISSING! ");
		}
		if (this.getName() != null)
			buffer.append(this.getName());
		else
			buffer.append("attribute" + counter++);
		if(defaultValue != null) {
			buffer.append(" = ");		
			buffer.append(defaultValue);
		}
		buffer.append(" ;\n");
		return buffer.toString();
	}

	/**
	 * Return a comparable ID that corresponds to this instance. 
	 * 
	 * @return a comparable ID. 
	 */
	private String getID() {
		StringBuffer id = new StringBuffer();
		// A null name gives the empty string, so all unnamed fields are equal to each other.
		if (this.getName() != null)
			id.append(this.getName());
		return id.toString();
	}

	public int hashCode() {
		return getID().hashCode();
	}

	public boolean equals(Object o) {
		return o instanceof GenericAttribute
			&& ((GenericAttribute) o).getID().equals(this.getID());
	}
	/**
	 * the defaultvalue (only for primitive types; else ignored) for this field 
	 * @param defaultValue the defaultValue
	 */
	void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	String getDefaultValue() {
		return defaultValue;
	}
}
