package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.util.Pair;
import com.sap.aii.proxy.generation.core.util.Text;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/** 
 * Represents a constructor of a generated class.
 */
public class GenericConstructor extends GenericItem implements Serializable {
	private static final long serialVersionUID = -26258728965L;
	public Vector importing = new Vector();
	public String implementation = new String();
	/**
	 * Just calls the SuperClass Constructor.
	 */
	public GenericConstructor() {
		super();
	}
	/**
	 * 
	 * @param name the constructors name
	 */
	public GenericConstructor(String name) {
		this();
		setName(name);
	}
	/**
	 * Adds an import to the constructor. All added imports will be added
	 * in a paranthesis, where types of the parameter are seperated by the names
	 * of the parameters by <code>" "</code> and all the pairs of the imports
	 * are seperated by <code>", "</code>.  
	 * 
	 * @param parameterName Name of a parameter.
	 * @param parameterType Type of a parameter.
	 */
	public void addImport(String parameterName, String parameterType) {
		// The Pair key is the parameter name and the value is its type; toString() writes the
		// value first, for example "String name".
		importing.add(new Pair(parameterName, parameterType));
	}
	/**
	 * Adds sourcecode to the implementation. All added sourcecode will
	 * be added to the method implementation in the order they were added.
	 * 
	 * @param sourcecode The sourcecode to append.
	 */
	public void addImplementation(String sourcecode) {
		// Fragments are joined with no separator, so callers must supply their own new lines.
		implementation += sourcecode;
	}
	/**
	 * Returns the implementation of this method.
	 * 
	 * @return The implementation of this method. 
	 */
	public String getImplementation() {
		return implementation;
	}

	/**
	 * Returns the constructor in a String representation. It consists 
	 * a comment, access level, name of the constructor, parameterList 
	 * in paranthesis and body of the constructor.
	 * 
	 * @return A String representation of the constructor.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		// add comment
		String comment = this.getComment();
		// Unlike the field and class renderers, an empty comment still produces an empty Javadoc
		// block.
		if (comment != null) {
			buffer.append("/** " + comment + " */\n");
		}
		// add accesslevel		
		buffer.append(this.getAccessLevel() + " ");
		// add constructor signature
		if (this.getName() != null)
			buffer.append(this.getName() + " (");
		else
			buffer.append("!MISSING! (");
		if (importing.size() > 0) {
			buffer.append((String)((Pair)importing.elementAt(0)).getValue() + " ");
			buffer.append((String)((Pair)importing.elementAt(0)).getKey());
			for (int i = 1; i < importing.size(); i++) {
				buffer.append(", " + (String)((Pair)importing.elementAt(i)).getValue());
				buffer.append(" " + (String)((Pair)importing.elementAt(i)).getKey());
		}
	}
		buffer.append(") {\n");
		
		// add the constructors implementation
		if (implementation != null)
			buffer.append(Text.pp(implementation + "\n", 4));
		// complete signature for constructor
		buffer.append("}\n");
		return buffer.toString();
	}

	/**
	 * Return a comparable ID that corresponds to this instance. 
	 * 
	 * @return a comparable ID. 
	 */
	private String getID(boolean withTypes) {
		StringBuffer id = new StringBuffer();
		if (this.getName() != null)
			id.append(this.getName() + ":");
		// The ID lists the parameter names, with withTypes each after its type. Example:
		// ctor(String a) and ctor(int a) both give "ctor:a" without types, but "ctor:String a"
		// and "ctor:int a" with them.
		if (!importing.isEmpty()) {
			Iterator iter = importing.iterator();
			while (iter.hasNext()) {
				Pair param = (Pair) iter.next();
				id.append((withTypes ? param.getValue() + " " : "") + param.getKey() + ",");
			}
			id = id.deleteCharAt(id.length() - 1);
		}
		return id.toString();
	}

	/**
	 * Hashes the names only, so the constructors of a generated class keep their order.
	 */
	public int hashCode() {
		return getID(false).hashCode();
	}

	/**
	 * Compares the types too, so overloads that differ in their types only stay apart.
	 */
	public boolean equals(Object o) {
		return o instanceof GenericConstructor
			&& ((GenericConstructor) o).getID(true).equals(this.getID(true));
	}
	/**
	 * Sets a new implementation, overwriting the old implementation.
	 * @param implementation The new implementation to be set.
	 */
	public void setImplementation(String implementation) {
		// The return value is discarded; the old implementation is simply replaced.
		getImplementation();
		this.implementation = implementation;
	}
}
