package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.util.Text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is represents Java class in a generic way, containing and control
 * interface for all adjustable characteristics of the class. A Java class has an
 * access level and may be static (inner classes only) or abstract.
 */
abstract class GenericClass extends GenericItem implements CodingSegments,
		Serializable {

	static final String STATIC = "static ";

	private static final String IMPLEMENTS = " implements ";

	private static final String EXTENDS = " extends ";
	
	private static final long serialVersionUID = 84315490361L;
	
	private StringBuffer headComment;

	private String superclass;

	private HashSet interfaces;

	private List attributes = new ArrayList();

	private String staticBlock;

	/**
	 * Constructors, methods and inner classes are in hash sets, so their output order is not the
	 * order they were added; fields keep insertion order.
	 */
	private HashSet constructors = new HashSet();

	private HashSet methods = new HashSet();

	private boolean isAbstract;

	private HashSet innerClasses;

	/**
	 * Just calls the superclass constructor and initializes the collections.
	 */
	GenericClass() {
		interfaces = new HashSet();
		innerClasses = new HashSet();
	}

	/**
	 * 
	 * @param name
	 *            the name of the Java class as String
	 */
	GenericClass(String name) {
		this();
		setName(name);
	}

	/**
	 * Returns the file-wide comment (above package and import statements) of
	 * the class.
	 * 
	 * @return the header comment
	 */
	final String getHeadComment() {
		if (headComment == null)
			return null;
		return headComment.toString();
	}

	/**
	 * Adds head comment
	 * 
	 * @param headComment
	 *            the header comment as String
	 */
	final void addHeadComment(String headComment) {
		if (this.headComment == null) {
			if (headComment != null)
				this.headComment = new StringBuffer(headComment);
		} else {
			// Later head comments are joined with a single space, not a new line.
			this.headComment.append(" ");
			this.headComment.append(headComment);
		}
	}

	/**
	 * Returns the abstractness of the class.
	 * 
	 * @return <code>true</code> if the class is abstract, false otherwise.
	 */
	final boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * Sets whether thos class is abstract or not.
	 * 
	 * @param isAbstract
	 *            <code>true</code> if abstract, false without
	 *            specification for the <code>abstract</code> modifier.
	 */
	final void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	/**
	 * Sets the superclass, if custom type.
	 * 
	 * @param superclass
	 *            the superclass of the Java class to be generated
	 */
	final void setSuperClass(String superclass) {
		this.superclass = superclass;
	}

	/**
	 * Adds an interface, if the Java class should implement it.
	 * 
	 * @param ifname
	 *            the interface name
	 */
	final void addInterface(String ifname) {
		interfaces.add(ifname);
	}

	/**
	 * Adds a constructor to the generic class. Constructors are kept in a set,
	 * so equal constructors added more than once are stored only once.
	 * 
	 * @param gc
	 *            a generic constructor.
	 */
	final void addConstructor(GenericConstructor gc) {
		constructors.add(gc);
	}

	/**
	 * Adds a method to the generic class. Methods are kept in a set, so equal
	 * methods added more than once are stored only once.
	 * 
	 * @param gm
	 *            a generic method
	 */
	final void addMethod(GenericMethod gm) {
		methods.add(gm);
	}

	/**
	 * Adds a field to the class. The fields are stored in the order
	 * they were added.
	 * 
	 * @param ga
	 *            a generic field
	 */
	final void addAttribute(GenericAttribute ga) {
		attributes.add(ga);
	}

	/**
	 * Sets the content of the static block if this class should have one.
	 * 
	 * @param staticBlock
	 *            the static block content as String
	 */
	final void setStaticBlock(String staticBlock) {
		this.staticBlock = staticBlock;
	}

	/**
	 * Returns the methods of this class
	 * 
	 * @return the methods of this class
	 */
	final GenericMethod[] getMethod() {
		return (GenericMethod[]) methods.toArray(new GenericMethod[0]);
	}

	/**
	 * Returns the attributes of this class
	 * 
	 * @return the attributes of this class
	 */
	final GenericAttribute[] getAttributes() {
		return (GenericAttribute[]) attributes
				.toArray(new GenericAttribute[0]);
	}

	/**
	 * Gives the name of the Java class, used to identify and compare
	 * instances.
	 * 
	 * @return the name of the Java class represented by this instance
	 */
	abstract String getJavaName();

	/**
	 * Generates the package line (where supported) in the resulting Java file.
	 * 
	 * @return the package statement in a StringBuffer
	 */
	abstract StringBuffer getPackageLine();

	/**
	 * Generates the import lines in the resulting Java file.
	 * 
	 * @return the import lines in a StringBuffer
	 */
	abstract StringBuffer getImportLines();

	/**
	 * Gives the <code>static</code> modifier and a following space.
	 * 
	 * @return "static " with the trailing space, or an empty string.
	 */
	String getStatic() {
		return "";
	}

	/**
	 * Returns the type keyword of the generated class.
	 * 
	 * @return ("class ")
	 */
	String getType() {
		return "class ";
	}

	/**
	 * Returns a String representation of the method. (Just calls the generic
	 * toString() on the method and pretty-prints it.)
	 * 
	 * @param method
	 *            the method to give as String
	 * @return a String representation of the method
	 */
	String getMethod(GenericMethod method) {
		return Text.pp(method.toString(), 4) + "\n";
	}

	/**
	 * Returns the set of Constructors.
	 * 
	 * @return a set of constructors
	 */
	HashSet getConstructors() {
		return constructors;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (headComment != null) {
			buffer.append("/* ");
			buffer.append(headComment);
			buffer.append(NEW_LINE + " */" + NEW_LINE + NEW_LINE);
		}
		buffer.append(this.getPackageLine());
		buffer.append(this.getImportLines());
		buffer.append(NEW_LINE);
		String comment = this.getComment();
		if (comment != null && !comment.equals("")) {
			buffer.append("/** " + comment + "*/" + NEW_LINE);
		}
		// Every generated class is marked @Deprecated.
		buffer.append("@Deprecated" + NEW_LINE);
		buffer.append(this.getAccessLevel());
		if (isAbstract)
			buffer.append("abstract ");
		buffer.append(this.getStatic());
		buffer.append(this.getType());
		if (this.getName() != null)
			buffer.append(this.getName());
		else
			buffer.append("!MISSING!");
		if (superclass != null)
			buffer.append(EXTENDS + superclass);
		if (!interfaces.isEmpty()) {
			buffer.append(IMPLEMENTS);
			Iterator iter = interfaces.iterator();
			while (iter.hasNext()) {
				buffer.append((String) iter.next() + ", ");
			}
			// The delete covers only ", " minus its last character, so the trailing comma is
			// removed and one space is left before "{". Example: "A, B, " becomes "A, B ".
			buffer = buffer.delete(buffer.length() - 2, buffer.length() - 1);
		}
		buffer.append("{" + NEW_LINE + NEW_LINE);

		if (!attributes.isEmpty()) {
			Iterator iter = attributes.iterator();
			while (iter.hasNext()) {
				buffer.append(Text.pp(((GenericAttribute) iter.next())
						.toString(), 4)
						+ NEW_LINE);
			}
		}
		// An empty string is treated the same as no static block.
		if ((staticBlock != null) && (!staticBlock.equals(""))) {
			buffer.append(Text.pp(STATIC + "{" + NEW_LINE, 4));
			buffer.append(Text.pp(staticBlock, 8));
			buffer.append(Text.pp("}", 4));
		}
		if (!constructors.isEmpty()) {
			Iterator iter = constructors.iterator();
			while (iter.hasNext()) {
				buffer.append(Text.pp(((GenericConstructor) iter.next())
						.toString(), 4)
						+ NEW_LINE);
			}
		}
		if (!methods.isEmpty()) {
			Iterator iter = methods.iterator();
			while (iter.hasNext()) {
				buffer.append(getMethod((GenericMethod) iter.next()));
			}
		}
		// Inner classes are indented four spaces and rendered with their own toString(), which
		// gives no package or import lines.
		if (!innerClasses.isEmpty()) {
			// append inner classes
			Iterator iter = innerClasses.iterator();
			while (iter.hasNext()) {
				GenericInnerClass inner = (GenericInnerClass) iter.next();
				buffer.append(Text.pp(inner.toString(), 4) + NEW_LINE);
			}
		}
		buffer.append("}" + NEW_LINE);
		return buffer.toString();
	}

	private String getID() {
		return this.getJavaName();
	}

	/**
	 * Identity is the Java name from the subclass; two classes with the same name are treated as
	 * one in sets.
	 */
	public int hashCode() {
		return getID().hashCode();
	}

	public boolean equals(Object o) {
		return o instanceof GenericClass
				&& ((GenericClass) o).getID().equals(this.getID());
	}

	/**
	 * add an inner class to the generic class
	 * 
	 * @param innerClass
	 *            inner class object
	 */
	final void addInnerClass(GenericInnerClass innerClass) {
		innerClasses.add(innerClass);
	}

	/**
	 * returns the superclass, if a superclass exists, and <code>null</code>
	 * otherwise.
	 * 
	 * @return if the generated class inherits from a superclass the name of the
	 *         superclass, otherwise <code>null</code> is returned.
	 */
	public String getSuperClass() {
		return superclass;
	}
}
