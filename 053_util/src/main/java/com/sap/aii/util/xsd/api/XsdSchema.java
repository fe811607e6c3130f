/*
 * Models the root schema element: its namespace declarations, target namespace, form defaults,
 * version and language, and the lists of top-level components (includes, imports, attributes,
 * elements, attribute groups, groups, simple and complex types). Loading registers every namespace
 * the element carries before it reads the attributes, so the targetNamespace attribute can reuse
 * an already declared entry. addNamespace is the single registry for declarations: it dedupes by
 * URI and renames a clashing prefix to p0, p1 and so on, and addImport and setTargetNamespaceUri
 * adopt the prefix it returns. Saving writes only non-default attributes, then namespace
 * declarations, then the children in a fixed order, and the getters and add methods hand out the
 * internal lists themselves.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents &lt;xsd:schema&gt; element.
 */
public class XsdSchema extends XsdNode
{
	private static final long serialVersionUID = 42L;

	private static final String MSG_WRONG_VALUE_EFD = "MSG_WRONG_VALUE_EFD";
	private static final String MSG_WRONG_VALUE_AFD = "MSG_WRONG_VALUE_AFD";
	/*
	 * If true, all declared namespaces are written to the schema element on save,
	 * otherwise only the default and the xsd namespace.
	 * By default it is false.
	 * this attribute can be set by setAllNamespaceDeclarationsToSchema method.
	 */
	private boolean allNamespaceDeclarationsToSchema = false;
	/**
	 * An empty URI means "no target namespace": saveSpecificity then writes no targetNamespace
	 * attribute, and setTargetNamespaceUri treats this state as not yet set.
	 */
	private XsdNamespace targetNamespace = new XsdNamespace("", ""); 
	
	/**
	 * The setters accept only "qualified" or "unqualified"; the default "unqualified" is never
	 * written on save.
	 */
	private String elementFormDefault = "unqualified";
	private String attributeFormDefault = "unqualified";
	/**
	 * A null version or language means the attribute is left out on save; languageNS is the
	 * namespace the lang attribute is written in.
	 */
	private String version = null;
	private String language = null;
	private XNamespace languageNS = null;
	
	/**
	 * Holds XsdNamespace objects; entries added through addNamespace have distinct URIs and
	 * distinct prefixes.
	 */
	private List declaredNamespaces = new ArrayList();
	/**
	 * Each list keeps insertion order, and the save helpers write its items in that order.
	 */
	private List includes = new ArrayList();
	private List imports = new ArrayList();
	private List complexTypes = new ArrayList();
	private List simpleTypes = new ArrayList();
	private List elements = new ArrayList();
	private List attributes = new ArrayList();
	private List groups = new ArrayList();
	private List attributeGroups = new ArrayList();

	private void saveIncludes(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< includes.size(); i++)
		{
			XsdInclude incl = (XsdInclude)includes.get(i);
			incl.save(parent);
		}
	}

	private void saveImports(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< imports.size(); i++)
		{
			XsdImport imp = (XsdImport)imports.get(i);
			imp.save(parent);
		}
	}

	private void saveAttributes(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< attributes.size(); i++)
		{
			XsdAttribute attr = (XsdAttribute)attributes.get(i);
			attr.save(parent);
		}
	}

	private void saveAttributeGroups(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< attributeGroups.size(); i++)
		{
			XsdAttributeGroup attrGroup = (XsdAttributeGroup)attributeGroups.get(i);
			attrGroup.save(parent);
		}
	}

	private void saveElements(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< elements.size(); i++)
		{
			XsdElement elem = (XsdElement)elements.get(i);
			elem.save(parent);
		}
	}

	private void saveGroups(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< groups.size(); i++)
		{
			XsdGroup group = (XsdGroup)groups.get(i);
			group.save(parent);
		}
	}

	/**
	 * Simple types are always written before complex types, whatever order they were added in.
	 */
	private void saveTypes(XElement parent) throws XsdException, XDOMException
	{
		for (int i=0; i< simpleTypes.size(); i++)
		{
			XsdSimpleType st = (XsdSimpleType)simpleTypes.get(i);
			st.save(parent);
		}
		for (int i=0; i< complexTypes.size(); i++)
		{
			XsdComplexType ct = (XsdComplexType)complexTypes.get(i);
			ct.save(parent);
		}
	}

	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException
	{
		XElement el = factory.newXElement(getXNameOfXsdNode("schema"));
		// Written only for a non-empty URI, so a schema without a target namespace round-trips
		// without the attribute.
		if(targetNamespace!=null
				&&!targetNamespace.getURI().equals("")){ 
		
			XAttribute attrTargetNamespace = attributeFactory
					.newXAttribute("targetNamespace", targetNamespace.getURI());
			el.add(attrTargetNamespace);
		}
		if(!elementFormDefault.equals("unqualified")){ 
			XAttribute attrElementFormDefault = attributeFactory
					.newXAttribute("elementFormDefault", elementFormDefault);
			el.add(attrElementFormDefault);
		}
		if(!attributeFormDefault.equals("unqualified")){ 
			XAttribute attrAttributeFormDefault = attributeFactory
					.newXAttribute("attributeFormDefault", attributeFormDefault);
			el.add(attrAttributeFormDefault);
		}
		if(version!=null){ 
			XAttribute attrVersion = attributeFactory
					.newXAttribute("version", version);
			el.add(attrVersion);
		}
		// After setLanguage or a load, languageNS is the XML namespace, so the attribute is
		// written namespace-qualified as in xml:lang; only a null languageNS gives a plain "lang".
		if(language!=null){ 
			XAttribute attrLanguage=null;
			if(languageNS==null)
				attrLanguage = attributeFactory
						.newXAttribute("lang", language);
			else{
				XName xName = attributeFactory
						.newXName("lang", languageNS);
				attrLanguage = attributeFactory.newXAttribute(xName, language);
			}
			el.add(attrLanguage);
		}
		if(allNamespaceDeclarationsToSchema){
			for (int i = 0; i < declaredNamespaces.size(); i++) {
				XsdNamespace ns = (XsdNamespace)declaredNamespaces.get(i);
				XNamespace xNS = factory.newXNamespace(ns.getPrefix(), ns.getURI());
				el.add(xNS);
			}
		}
		else{
			// Without the flag, only the namespaces declared under the empty prefix and under the
			// prefix "xsd" are written.
			addDefaultAndXsdMamespaces(el);
		}
		// Children go out in a fixed order, with includes and imports first as the XML Schema
		// standard requires, then attributes, elements, attribute groups, groups and the types.
		saveIncludes(el);
		saveImports(el);
		saveAttributes(el);
		saveElements(el);
		saveAttributeGroups(el);
		saveGroups(el);
		saveTypes(el);
		return el;
	}
	
	/**
	 * Looks the two entries up by prefix, not by URI: if the XMLSchema URI is declared under
	 * another prefix such as p0, nothing is written for it. Returns the same element it was given.
	 */
	protected XElement addDefaultAndXsdMamespaces(XElement element){
		XsdNamespace nsDefault = getNamespaceByPrefix("");
		if(nsDefault!=null){
			XNamespace xNSDefault = factory.newXNamespace("", nsDefault.getURI());
			element.add(xNSDefault);
		}
		// This lookup goes by prefix, so it finds the namespace declared under "xsd".
		XsdNamespace nsXSD = getNamespaceByPrefix("xsd");
		if(nsXSD!=null){
			XNamespace xNSXSD = factory.newXNamespace("xsd", nsXSD.getURI());
			element.add(xNSXSD);
		}
		return element;
	}

	/**
	 * Each namespace goes through addNamespace, so a URI already declared keeps its earlier prefix
	 * and adds nothing; for example, the XMLSchema URI declared under "xs" in the document matches
	 * the "xsd" entry made by the constructor.
	 */
	protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent) throws XsdException
	{
		List allNs = element.getAllNamespaces();
		for (int i = 0; i < allNs.size(); i++) {
			XNamespace ns = (XNamespace)allNs.get(i);
			if(ns!=null){
				addNamespace(new XsdQName("", ns.getURI(), ns.getPrefix()));
			}
		}
		List attributes = element.getAttributes();
		Iterator iter = attributes.iterator();
		while(iter.hasNext())
		{
			XAttribute attribute = (XAttribute) iter.next();
			
			String localName = attribute.getLocalName();
			// xml:lang is recognised before the isSchemaNamespace filter, so it is handled
			// whatever that filter decides; languageNS is set after setLanguage so it holds the
			// attribute's own namespace object.
			XNamespace xns = attribute.getName().getNamespace();
			XNamespace xnsXML = factory.newXNamespace("http://www.w3.org/XML/1998/namespace");
			if(xns.equals(xnsXML)&&localName.equals("lang")){
				setLanguage(attribute.getValue());
				languageNS = xns;
				continue;
			}
			if(!isSchemaNamespace(attribute)) continue;
			else{
				// blockDefault and finalDefault are rejected through throwException rather than
				// through the not-allowed-attribute path used for unknown names.
				if(attribute.getLocalName().equals("id"))
					this.setId(attribute.getValue());
				else
					if(attribute.getLocalName().equals("targetNamespace"))
						this.setTargetNamespaceUri(attribute.getValue());
					else
						if(attribute.getLocalName().equals("elementFormDefault"))
							this.setElementFormDefault(attribute.getValue());
						else
							if(attribute.getLocalName().equals("attributeFormDefault"))
								this.setAttributeFormDefault(attribute.getValue());
							else
								if(attribute.getLocalName().equals("version"))
									this.setVersion(attribute.getValue());
								else
									if(attribute.getLocalName().equals("lang"))
										this.setLanguage(attribute.getValue());
									else
										if(attribute.getLocalName().equals("blockDefault"))
											this.throwException(attribute,(byte)1);
										else
											if(attribute.getLocalName().equals("finalDefault"))
												this.throwException(attribute,(byte)1);
											else
												throwNotAllowedAttributeException(attribute, (byte)2);
			}
		}
	}

	// the schema is the root node and has no allowed parents
	protected Set getAllowedParents()
	{
		return null;
	}

	/**
	 * Constructor. Initializes local variables, creating a new object, representing &lt;xsd:schema&gt; element
	 */
	public XsdSchema()
	{
		// The schema is the root, so it has no root to pass up; declaring "xsd" here makes it the
		// first entry, and loaded declarations of the same URI reuse that prefix.
		super(null);

		XsdNamespace schemaNamespace = new XsdNamespace();
		schemaNamespace.setPrefix("xsd");
		schemaNamespace.setURI("http://www.w3.org/2001/XMLSchema");

		this.addNamespace(schemaNamespace);
	}

	public XsdTypeDef getGlobalType(XsdQName typeName, boolean deep)
	{
		return null;
	}

	/**
	 * Only simple and complex types are stored; any other XsdTypeDef, and null, is ignored without
	 * an error.
	 */
	public void addTypeDef(XsdTypeDef typeDef)
	{
		if(typeDef instanceof XsdSimpleType)
		{
			typeDef.setParent(this);
			simpleTypes.add(typeDef);
		}
		else
		{
			if(typeDef instanceof XsdComplexType){
				complexTypes.add(typeDef);
				typeDef.setParent(this);
			}
		}
	}

	/**
	 * Removes all global simple and complex type definitions of this schema.
	 */
	public void removeTypeDef()
	{
		complexTypes.clear();
		simpleTypes.clear();
	}

	/**
	 * Null is ignored; no duplicate check, so adding the same element twice saves it twice.
	 */
	public List addElement(XsdElement element)
	{
		if (element == null) return elements;
		element.setParent(this);
		elements.add(element);
		return elements;
	}

	
	/**
	 * Two imports count as the same when both the namespace URI and schemaLocation match, with
	 * nulls on the new import read as "". A new import's namespace is declared, and if
	 * addNamespace returns another prefix the import takes it: for example, an import with prefix
	 * "ns" for a URI already declared as "p0" ends up with prefix "p0".
	 */
	public List addImport(XsdImport imp)
	{
		if (imp == null) return imports;
		String schemaLocation = imp.getSchemaLocation();
		if(schemaLocation==null) schemaLocation = "";
		String uri = imp.getNamespaceUri();
		if(uri==null) uri = "";
		boolean exists = false;
		for (int i = 0; i < imports.size(); i++) {
			XsdImport item = (XsdImport)imports.get(i);
			if(uri.equals(item.getNamespaceUri())
					&& schemaLocation.equals(item.getSchemaLocation()))
				exists = true;
		}
		if(!exists){
			imp.setParent(this);
			imports.add(imp);
			String prefix = addNamespace(imp.getNamespace());
			if(prefix!=null
					&&!imp.getNamespacePrefix().equals(prefix))
				imp.setNamespacePrefix(prefix);
		}
		return imports;
	}
	
	public List getImportList()
	{
		return imports;
	}
	
	/**
	 * Removes by identity, first match only; the namespace declared by addImport stays declared.
	 */
	public List removeImport(XsdImport imp)
	{
		if (imp == null) return imports;
		for (int i = 0; i < imports.size(); i++) {
			XsdImport item = (XsdImport)imports.get(i);
			if(item==imp) {
				imports.remove(i);
				break;
			}
		}
		return imports;
	}

	/**
	 * Includes are deduplicated by schemaLocation alone, a null location being read as "".
	 */
	public List addInclude(XsdInclude incl)
	{
		String schemaLocation = incl.getSchemaLocation();
		if(schemaLocation==null) schemaLocation = "";
		boolean exists = false;
		for (int i = 0; i < includes.size(); i++) {
			XsdInclude item = (XsdInclude)includes.get(i);
			if(schemaLocation.equals(item.getSchemaLocation()))
				exists = true;
		}
		if(!exists){
			incl.setParent(this);
			includes.add(incl);
		}
		return includes;
	}

	public List getIncludeList()
	{
		return includes;
	}
	
	/**
	 * Removes by identity, first match only.
	 */
	public List removeInclude(XsdInclude incl)
	{
		if (incl == null) return includes;
		for (int i = 0; i < includes.size(); i++) {
			XsdInclude item = (XsdInclude)includes.get(i);
			if(item==incl) {
				includes.remove(i);
				break;
			}
		}
		return includes;
	}

	/**
	 * Objects added straight to a returned list do not get their parent set, unlike those added
	 * through the add methods.
	 */
	public List getComplexTypes()
	{
		return complexTypes;
	}

	
	public List getSimpleTypes()
	{
		return simpleTypes;
	}
	
	public List getElements()
	{
		return elements;
	}

	public List getAttributeGroups()
	{
		return attributeGroups;
	}
	
	public List getGroups()
	{
		return groups;
	}

	/**
	 * Sets the target namespace URI of this schema. If no target namespace is set yet, the namespace
	 * is also declared in the schema.
	 * @param targetNsUri
	 */
	public void setTargetNamespaceUri(String targetNsUri)
	{
		// Null is ignored. When no target namespace is set yet, the URI is declared with prefix ""
		// via addNamespace and the target adopts the resulting prefix; when the prefix stays "",
		// targetNamespace becomes the declared entry itself. For example, after loading
		// xmlns="urn:x" and then targetNamespace="urn:x", addNamespace returns "" and the target
		// is that same entry. A URI already declared under "tns" only sets the prefix to "tns".
		if(targetNsUri==null) return;
		if(targetNamespace==null
				||targetNamespace.getURI().equals("")){
			if(targetNamespace==null) targetNamespace = new XsdNamespace();
			if(targetNsUri.equals(targetNamespace.getURI())) return;
			targetNamespace.setURI(targetNsUri);
			targetNamespace.setPrefix("");
			String prefix = addNamespace(targetNamespace);
			if(prefix!=null
					&&!targetNamespace.getPrefix().equals(prefix))
				targetNamespace.setPrefix(prefix);
				else
					if(prefix!=null
						&&targetNamespace.getPrefix().equals(prefix))
					targetNamespace = getNamespaceByPrefix(prefix);
			// addNamespace returns null only for a null argument, so this branch always returns
			// here.
			if(prefix!=null) return;
		}
		// Reached only when a target URI is already set; the URI is changed in place, so if the
		// target object is the declared entry, that declaration changes too.
		targetNamespace.setURI(targetNsUri);
	}

	public XsdNamespace getTargetNamespace()
	{
		return targetNamespace;
	}
	
	public String getTargetNamespaceUri()
	{
		if(targetNamespace==null) return "";
		return targetNamespace.getURI();
	}

	public String getTargetNamespacePrefix()
	{
		if(targetNamespace==null) return "";
		return targetNamespace.getPrefix();
	}

	public void setLanguage(String language)
	{
		this.language = language;
		// languageNS is reset to the XML namespace on every call, even for a null language.
		languageNS = factory.newXNamespace("http://www.w3.org/XML/1998/namespace");
	}

	public String getLanguage()
	{
		return language;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * Specifies the default for the elementFormDefault attribute. Its value can be "unqualified" (the default)
	 * or "qualified". If elementFormDefault="unqualified", then all locally declared elements are unqualified.
	 * If elementFormDefault="qualified", then all locally declared elements are namespace qualified.
	 * @param elementFormDefault
	 */
	public void setElementFormDefault(String elementFormDefault) throws XsdException
	{
		// Only the exact, case-sensitive strings pass; anything else leaves the field unchanged
		// and throws.
		if (!elementFormDefault.equals("qualified") && !elementFormDefault.equals("unqualified"))
			throw new XsdException(new BabelMessage("com.sap.aii.util.xsd.api.rb_XsdParsing.MSG_WRONG_VALUE_EFD", elementFormDefault));

		this.elementFormDefault = elementFormDefault;
	}
	
	public String getElementFormDefault()
	{
		return elementFormDefault;
	}

	/**
	 * Specifies the default for the attributeFormDefault attribute. Its value can be "unqualified" (the default)
	 * or "qualified". If attributeFormDefault="unqualified", then all locally declared attributes are unqualified.
	 * If attributeFormDefault="qualified", then all locally declared attributes are namespace qualified.
	 * @param attributeFormDefault
	 */	
	public void setAttributeFormDefault(String attributeFormDefault) throws XsdException
	{
		// Same rule as setElementFormDefault: exact "qualified" or "unqualified", otherwise throw
		// and keep the old value.
		if (!attributeFormDefault.equals("qualified") && !attributeFormDefault.equals("unqualified"))
			throw new XsdException(new BabelMessage("com.sap.aii.util.xsd.api.rb_XsdParsing.MSG_WRONG_VALUE_AFD", attributeFormDefault));

		this.attributeFormDefault = attributeFormDefault;
	}

	public String getAttributeFormDefault()
	{
		return attributeFormDefault;
	}
	
	/**
	 * Null is ignored; no duplicate check.
	 */
	public List addGroup(XsdParticle group)
	{
		if(group == null) return groups;
		group.setParent(this);
		groups.add(group);
		return groups;
	}
	
	public List addAttributeGroup(XsdAttributeGroup attributeGroup){
		if (attributeGroup == null) return attributeGroups;
		attributeGroup.setParent(this);
		attributeGroups.add(attributeGroup);
		return attributeGroups;
	}
	
	public List addAttribute(XsdAttribute attribute){
		if (attribute == null) return attributes;
		attribute.setParent(this);
		attributes.add(attribute);
		return attributes;
	}

	public List getAttributes(){
		return attributes;
	}

	public String addNamespace(XsdQName qName){
		if(qName==null) return null;
		return addNamespace(qName.getNamespace());
	}

	/**
	 * Sets a new default namespace to current xsd schema.
	 * @param uri
	 */
	public void setDefaultNamespace(String uri){
		// An existing "" entry has its URI replaced in place, which also affects the target
		// namespace if that is the same object; otherwise addNamespace is used, and if the URI is
		// already declared under another prefix nothing is added.
		if(uri==null) return;
		XsdNamespace ns = getNamespaceByPrefix("");
		if(ns==null){
			ns = new XsdNamespace("", uri);
			addNamespace(ns);
			return;
		}
		ns.setURI(uri);
	}
	
	/**
	 * Nulls become "", and an empty URI is returned as its prefix without being declared. A URI
	 * already declared returns the existing prefix and leaves the argument untouched. Otherwise a
	 * taken prefix is replaced by p0, p1, … and rechecked until free: with "xsd" and "p0"
	 * declared, adding ("xsd", "urn:b") tries p0, then p1, and stores p1. The argument object
	 * itself is stored, so later changes to it change the declaration.
	 */
	public String addNamespace(XsdNamespace namespace){
		if(namespace==null) return null;
		String prefix = namespace.getPrefix();
		if(prefix==null) prefix = "";
		String uri = namespace.getURI();
		if(uri==null) uri = "";
		if(uri.equals("")) return prefix;
		for (int i = 0; i < declaredNamespaces.size(); i++) {
			if(((XsdNamespace)declaredNamespaces.get(i)).getURI().equals(uri))
				return ((XsdNamespace)declaredNamespaces.get(i)).getPrefix();
		}
		if(declaredNamespaces.size() > 0)
		{
			boolean exist;
			int count = 0;
			do {
				exist = false;
				for (int i = 0; i < declaredNamespaces.size(); i++) {
					if(((XsdNamespace)declaredNamespaces.get(i)).getPrefix().equals(prefix)){
						prefix = "p"+ (count++);
						exist = true;
						break;
					}
				}
			} while(exist);
		}
		namespace.setPrefix(prefix);
		declaredNamespaces.add(namespace);
		return prefix;
	}

    public List getNamespaceDeclarations(){
		return declaredNamespaces;
	}

    /**
     * Returns the first entry whose URI equals the argument (null read as ""), or null.
     */
    public XsdNamespace getNamespaceDeclaration(String uri){
		if(uri==null) uri = "";
		for (int i = 0; i < declaredNamespaces.size(); i++) {
			if(((XsdNamespace)declaredNamespaces.get(i)).getURI().equals(uri))
				return (XsdNamespace)declaredNamespaces.get(i);
		}
		return null;
	}
	
	/**
	 * Returns the first entry with that prefix (null read as ""), or null.
	 */
	public XsdNamespace getNamespaceByPrefix(String prefix){
		if(prefix==null) prefix = "";
		for (int i = 0; i < declaredNamespaces.size(); i++) {
			if(((XsdNamespace)declaredNamespaces.get(i)).getPrefix().equals(prefix))
				return (XsdNamespace)declaredNamespaces.get(i);
		}
		return null;
	}

	public boolean isAllNamespaceDeclarationsToSchema() {
		return allNamespaceDeclarationsToSchema;
	}

	/*
	 * If the value is true, all declared namespaces are written to the schema element on save,
	 * otherwise only the default and the xsd namespace.
	 */
	public void setAllNamespaceDeclarationsToSchema(boolean allNamespaceDeclarationsToSchema) {
		this.allNamespaceDeclarationsToSchema = allNamespaceDeclarationsToSchema;
	}
	
}
