/*
 * Assigns Java field names and nested type names to the local elements and attributes of one
 * containing element, and answers later lookups for them. Names are registered through addElement
 * or addAttribute, which both go through add. Afterwards every getter looks the WSDL name up in
 * the table for its kind and throws a ProxyGenerationException if it was never added, so additions
 * must come first. The two tables are kept apart, but the non-RFC path checks them against each
 * other. Full type names are built by prefixing the containing element's full name.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implementation of LocalNameMapping for local elements and attributes.
 * 
 *
 */
public class LocalNameMappingImpl
	implements LocalNameMapping, Serializable {
	private static final long serialVersionUID = 5086764225461664902L;
	private final static Logger LOGGER = Logger.getLogger(LocalNameMappingImpl.class.getName());

	/**
	 * Handed to every ElementImpl created here, so nested entries work against the same global
	 * mapping.
	 */
	final GlobalNameMapping globalMapping;
	/**
	 * The containing element. It is null when the one-argument constructor is used, and
	 * getFullName then reports every name as not defined.
	 */
	Element element;
	/**
	 * Local attributes keyed by WSDL name. They are kept apart from elements, so the same WSDL
	 * name can be registered once as each kind.
	 */
	ElementTable attributes = new ElementTable();
	ElementTable elements = new ElementTable();
	

	LocalNameMappingImpl(GlobalNameMapping globalMapping, Element element) {
		this(globalMapping);
		this.element = element;
	}

	LocalNameMappingImpl(GlobalNameMapping globalMapping) {
		this.globalMapping = globalMapping;
	}


	/**
	 * Maps ATTRIBUTE or ELEMENT to its table. Any other kind yields a fresh empty table, so
	 * lookups report the name as not defined and additions are not kept.
	 */
	private ElementTable getKind(int kind) {
		switch (kind) {
			case ATTRIBUTE:
				return attributes;
			case ELEMENT:
				return elements;
		}
		return new ElementTable();
	}
	/**
	 * Returns the opposite table, used by add to detect an element and an attribute mapped to the
	 * same Java name.
	 */
	private ElementTable getOtherKind(int kind) {
		switch (kind) {
			case ATTRIBUTE:
				return elements;
			case ELEMENT:
				return attributes;
		}
		return new ElementTable();
	}

	/**
	 * Builds the qualified type name: for example, an outer full name a.B and a local type X_Type
	 * give a.B.X_Type. The local type name passes the outer-class check in getLocalTypeName on the
	 * way.
	 */
	private String getFullName(String wsdlName, int kind) throws ProxyGenerationException {
		if (element==null) throw getException(wsdlName, kind);
		else return element.getFullName() + "." + getLocalTypeName(wsdlName, kind);
	}
	private String getLocalName(String wsdlName, int kind) throws ProxyGenerationException {
		ElementTable kindTable = getKind(kind);
		Element element = null; 
		element = kindTable.get(wsdlName);
		if (element==null) throw getException(wsdlName, kind);
		else return element.getJavaName();
	}
	/**
	 * Returns the stored type name, but rejects one that the containing element's isOuterClass
	 * reports as clashing. For an ElementImpl, that check compares ignoring case with its own type
	 * name and then with its outer element's. Both paths go into the log entry and the exception.
	 */
	private String getLocalTypeName(String wsdlName, int kind) throws ProxyGenerationException {
		ElementTable kindTable = getKind(kind);
		Element element = null; 
		element = kindTable.get(wsdlName);

		if (element==null) throw getException(wsdlName, kind);
		else {
			String typeName = element.getTypeName();
			if (isOuterClass(typeName)) {
				LOGGER.log(Level.ERROR, "IBF.aiiprx.002440", "A local type is mapped to the same class name as an outer: {0} and {1}.", (Throwable)null, "\n"+element.getOuterPath(typeName)+"\n", element.getPath()+"\n");
				throw new ProxyGenerationException(MessageId.LOCAL_TYPE_EQUALS_OUTER, new Object[] {"\n"+element.getOuterPath(typeName)+"\n", element.getPath()+"\n"});
			}
			return typeName;
		}
	}
	/**
	 * Registers a WSDL name of one kind and returns its Java name. A repeated WSDL name only logs
	 * a warning and returns the name stored first, whatever isRFC says this time.
	 */
	private String add(String wsdlName, int kind, boolean isRFC) throws ProxyGenerationException {
		ElementTable kindTable = getKind(kind);
		if (kindTable.containsKey(wsdlName)){
			Element elem = kindTable.get(wsdlName);
			LOGGER.warning("double element/attribute " + wsdlName + "  -> " + elem.getJavaName());
			return elem.getJavaName();
		}

		// The new entry points at this mapping's containing element, so its path and full name are
		// built from that element.
		ElementImpl element = new ElementImpl(globalMapping, this.element, wsdlName, kind);
		String javaName = getName(wsdlName, isRFC);
		// RFC names never fail: a taken Java name gets the lowest free numeric suffix. For
		// example, with data and data1 taken, the entry becomes data2.
		if (isRFC){
			
			if (!kindTable.containsJavaName(javaName)) 	element.setJavaName(javaName);
			else {
				int i = 1;
				while (kindTable.containsJavaName(javaName+i)) i++;
				element.setJavaName(javaName+i);
			}
			// The type name starts from the unsuffixed Java name, so data2 above still starts from
			// dataType. It is numbered on its own until it clashes neither with this table nor
			// with an outer class.
			String typeName = javaName + TYPE;
			if (kindTable.containsTypeName(typeName) || isOuterClass(typeName)){
				int i = 1;
				while (kindTable.containsTypeName(typeName+i) || isOuterClass(typeName+i)) i++;
				element.setTypeName(typeName+i);
			}
			else element.setTypeName(typeName);
			
			kindTable.put(wsdlName, element);
			
			
			return element.getJavaName();
		}
		
		//not RFC
		String oldName = kindTable.getKeyToJavaName(javaName);
		// Non-RFC names are not renamed, so a second WSDL name of the same kind mapping to an
		// existing Java name is an error.
		if (oldName!=null) { //double attribute or element
			Element otherElem = kindTable.get(oldName);			
			if (kind==ATTRIBUTE) {
				LOGGER.log(Level.ERROR, "IBF.aiiprx.002441", "Two local attributes mapped to the same name: {0} and {1}.", (Throwable)null, new Object[] {element.getPath(), otherElem.getPath()});
				throw new ProxyGenerationException(MessageId.DOUBLE_LOCAL_ATTRIBUTE, new Object[] {element.getPath(), otherElem.getPath()});
			}
			else {
				LOGGER.log(Level.ERROR, "IBF.aiiprx.002442", "Two local elements mapped to the same name: {0} and {1}.", (Throwable)null, new Object[] {element.getPath(), otherElem.getPath()});
				throw new ProxyGenerationException(MessageId.DOUBLE_LOCAL_ELEMENT, new Object[] {element.getPath(), otherElem.getPath()});
			}
		}
		// An element and an attribute of the same container may not share a Java name either. The
		// message always lists the element path first, whichever kind is being added.
		ElementTable other = getOtherKind(kind);
		oldName = other.getKeyToJavaName(javaName);//test element <-> attribute
		if (oldName!=null) {
			Element otherElem = other.get(oldName);
			if (kind==ELEMENT) {
				LOGGER.log(Level.ERROR, "IBF.aiiprx.002443", "A local element and an attribute are mapped to the same name: {0} and {1}.", (Throwable)null, new Object[] {element.getPath(), otherElem.getPath()});
				throw new ProxyGenerationException(MessageId.DOUBLE_LOCAL_ELEMENT_ATTRI, new Object[] {element.getPath(), otherElem.getPath()});
			}
			else {
				LOGGER.log(Level.ERROR, "IBF.aiiprx.002443", "A local element and an attribute are mapped to the same name: {0} and {1}.", (Throwable)null, new Object[] {otherElem.getPath(), element.getPath()});
				throw new ProxyGenerationException(MessageId.DOUBLE_LOCAL_ELEMENT_ATTRI, new Object[] {otherElem.getPath(), element.getPath()});
			}
		}

		element.setJavaName(javaName);
		// The type name is the WSDL name's class form plus _Type and is not checked for clashes
		// here. A clash with an outer class only surfaces later, in getLocalTypeName.
		String typeName = GlobalNameMappingImpl.getClassName(wsdlName)+"_"+TYPE;
		element.setTypeName(typeName);
		kindTable.put(wsdlName, element);
		return javaName;
		
	}
	/**
	 * Returns the nested mapping of a registered element or attribute, or throws the not-defined
	 * exception if the WSDL name was never added.
	 */
	private LocalNameMapping getLocalMapping(String wsdlName, int kind) throws ProxyGenerationException {
		ElementTable kindTable = getKind(kind);
		Element element = kindTable.get(wsdlName);
		
		if (element==null) throw getException(wsdlName, kind);
		else return element.getLocalMapping();
	}
	private boolean containsTypeName(Hashtable table, String typeName) {
		Collection values = table.values();
		boolean contains = false;
		Iterator iter = values.iterator();
		while (iter.hasNext() && contains==false) {
			ElementImpl element = (ElementImpl)iter.next();
			contains = element.getTypeName().equalsIgnoreCase(typeName);
		}
		return contains;
	}
	/**
	 * RFC names come from RfcGlobalNameMapping and others from
	 * GlobalNameMappingImpl.getAttributeName; either result is passed through proveClass.
	 */
	private String getName(String wsdlName, boolean isRFC) {
		String javaName = null;
		if (isRFC) {
			javaName = RfcGlobalNameMapping.getJavaName(wsdlName, "", true);
			return proveClass(javaName);
		}
		javaName = GlobalNameMappingImpl.getAttributeName(wsdlName);
		StringBuffer sb = new StringBuffer(javaName);
		return proveClass(sb.toString());
	}
	/**
	 * Prefixes an underscore only to the exact spellings Class and class, so class becomes _class
	 * while CLASS passes unchanged.
	 */
	private String proveClass(String javaName){
		if (javaName.equals("Class") || javaName.equals("class")) return "_"+javaName;
		return javaName;
	}
	private String getPath(){
		return null;
	}
	private boolean isOuterClass(String proposal) {
		return element.isOuterClass(proposal); 
	}
	/**
	 * Logs and builds the not-defined exception but leaves throwing to the caller. Any kind other
	 * than ELEMENT is reported as an attribute.
	 */
	private static ProxyGenerationException getException(String wsdlName, int kind) {
		if (kind==ELEMENT) {
			LOGGER.log(Level.ERROR, "IBF.aiiprx.002438", "Local element {0} not defined.", (Throwable)null, wsdlName);
			return new ProxyGenerationException(MessageId.NO_LOCAL_ELEMENT, new Object[] {wsdlName});
		}
		else {
			LOGGER.log(Level.ERROR, "IBF.aiiprx.002439", "Local attribute {0} not defined.", (Throwable)null, wsdlName);
			return new ProxyGenerationException(MessageId.NO_LOCAL_ATTRIBUTE, new Object[] {wsdlName});
		}
	}

	public String addAttribute(String wsdlName, boolean isRFC) throws ProxyGenerationException{
		return add(wsdlName, ATTRIBUTE, isRFC);
	}

	public String addElement(String wsdlName, boolean isRFC) throws ProxyGenerationException{
		return add(wsdlName, ELEMENT, isRFC);
	}

	public final String getAttributeName(String wsdlName)throws ProxyGenerationException{
		return getLocalName(wsdlName, ATTRIBUTE);
	}

	public final String getElementName(String wsdlName)throws ProxyGenerationException{
		return getLocalName(wsdlName, ELEMENT);
	}

	public String getFullAttributeType(String name) throws ProxyGenerationException {
		return getFullName(name, ATTRIBUTE);
	}

	public final String getFullElementType(String name) throws ProxyGenerationException {
		return getFullName(name, ELEMENT);
	}

	public final String getLocalAttributeType(String name) throws ProxyGenerationException {
		return getLocalTypeName(name, ATTRIBUTE);
	}

	/**
	 * Appends Table to the element's type name, so Item_Type becomes Item_TypeTable, after the
	 * same outer-class check.
	 */
	public final String getLocalElementTable(String name) throws ProxyGenerationException {
		return getLocalTypeName(name, ELEMENT)+TABLE;
	}

	public final String getLocalElementType(String name) throws ProxyGenerationException {
		return getLocalTypeName(name, ELEMENT);
	}

	public LocalNameMapping getLocalMappingAttribute(String wsdlName)
		throws ProxyGenerationException {
		return getLocalMapping(wsdlName, ATTRIBUTE);
	}

	public LocalNameMapping getLocalMappingElement(String wsdlName) throws ProxyGenerationException {
		return getLocalMapping(wsdlName, ELEMENT);
	}

}
