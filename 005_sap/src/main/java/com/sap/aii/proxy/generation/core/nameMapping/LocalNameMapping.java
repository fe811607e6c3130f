package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

import java.io.Serializable;

/**
 * This interface represents the {@link
 * com.sap.aii.proxy.generation.core.nameMapping.NameMapping}
 * implementation of a local namespace, that is the container class implementation of an element.
 *
 */
public interface LocalNameMapping extends NameMapping {
	/**
	 * Separator and suffix constants shared by implementations; TYPE is appended to a Java name to
	 * form its local class name.
	 */
	final static String UNDER_SCORE = "_";
	final static String DOT = ".";
	final static String TYPE = "Type";
	final static String TABLE = "Table";
	/**
	 * Kind codes used to pick the attribute or element table; any other value selects no table.
	 */
	final static int ATTRIBUTE = 1;
	final static int ELEMENT = 2;

	public String getAttributeName(String wsdlName)
		throws ProxyGenerationException;
	public String getElementName(String wsdlName)
		throws ProxyGenerationException;

	public String getLocalElementType(String wsdlName)
		throws ProxyGenerationException;
	public String getLocalAttributeType(String wsdlName)
		throws ProxyGenerationException;
	public String getLocalElementTable(String wsdlName)
		throws ProxyGenerationException;

	public String getFullElementType(String wsdlName) throws ProxyGenerationException;
	public String getFullAttributeType(String wsdlName) throws ProxyGenerationException;

	public LocalNameMapping getLocalMappingElement(String wsdlName) throws ProxyGenerationException;
	public LocalNameMapping getLocalMappingAttribute(String wsdlName) throws ProxyGenerationException;

	/**
	 * Adds an element.
	 *
	 * @param wsdlName the "wsdl" name of the element
	 * @param isRFC true if the element name was specified by an RFC interface
	 * @return the java name of the element
	 * @throws ProxyGenerationException
	 */
	public String addElement(String wsdlName, boolean isRFC) throws ProxyGenerationException;

	/**
	 * Adds an attribute.
	 *
	 * @param wsdlName the "wsdl" name of the attribute
	 * @param isRFC true if the attribute name was specified by an RFC interface
	 * @return the java name of the attribute
	 * @throws ProxyGenerationException
	 */
	public String addAttribute(String wsdlName, boolean isRFC) throws ProxyGenerationException;

	/**
	 * Entry for one local element or attribute, whose full class name and path are built by
	 * walking up the chain of outer elements.
	 */
	final class ElementImpl extends AbstractElement implements Element, Serializable {
		private static final long serialVersionUID = 7981784526925687834L;
		private String typeName = null;
		private Element outerElement;

		/**
		 * The outer element must not be null: getFullName, getPath, getOuterPath and isOuterClass
		 * all dereference it.
		 */
		ElementImpl(GlobalNameMapping globalMapping, Element outerElement, String wsdlName, int kind) {
			super(globalMapping, null, null, wsdlName, kind);
			this.outerElement = outerElement;
		}
		final void setTypeName(String name) {
			this.typeName = name;
		}
		/**
		 * typeName stays null until setTypeName is called, so this yields a name ending in "null"
		 * for an unnamed entry.
		 */
		public String getFullName() {
			return outerElement.getFullName()+"."+typeName;
		}
		protected final LocalNameMapping getNewLocalNamemapping(
			GlobalNameMapping globalNames,
			Element outerElement) {
			// The outerElement argument is ignored; the new mapping is anchored at this entry so
			// its children nest under it.
			return LocalNameMappingFactory.getLocalNameMapping(globalNames, this);
		}
		/**
		 * Walks outward to the first enclosing element whose type name matches ignoring case, and
		 * returns that element's path.
		 */
		public String getOuterPath(String outerName) {
			if (outerElement.getTypeName().equalsIgnoreCase(outerName)) return outerElement.getPath();
			else return outerElement.getOuterPath(outerName);
		}
		/**
		 * Example: outer path "A" plus "<element>" plus "b" gives "A<element>b".
		 */
		public String getPath() {
			return outerElement.getPath()+getType()+getWsdlName();
		}

		/**
		 * Returns an empty tag for a kind other than ATTRIBUTE or ELEMENT.
		 */
		String getType() {
			String res = "";
			switch (getKind()) {
				case ATTRIBUTE:
					res = "<attribute>";
					break;
				case ELEMENT:
					res = "<element>";
			}
			return res;
		}

		public final String getTypeName() {
			return typeName;
		}
		/**
		 * Case-insensitive, so "FooType" and "footype" count as a clash, matching file systems
		 * that ignore case.
		 */
		public final boolean isOuterClass(String proposal) {
			return getTypeName().equalsIgnoreCase(proposal) || outerElement.isOuterClass(proposal);
		}
	}
}
