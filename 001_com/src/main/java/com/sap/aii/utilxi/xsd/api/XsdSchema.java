/*
 * Models an XML Schema document root in memory and converts it to and from an XElement tree. It
 * holds the top-level children in one list per kind, the schema attributes, and a table of
 * namespace declarations keyed by URI. loadSpecificity registers the namespace declarations before
 * it reads any attribute, so a targetNamespace can reuse a prefix the document already declared.
 * saveSpecificity writes the attributes, then the namespace declarations, then the children in a
 * fixed order. The public add methods append the child, call addNotify on it with this schema and
 * return read-only views; the package-private add...2 variants first check that include, import
 * and redefine come before every definition.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Root node of the model: getAllowedParents gives an empty set, so no node may contain a schema.
 */
public class XsdSchema extends XsdNode implements IXsdLanguage {
	private static final long serialVersionUID = 42L;

	/**
	 * Defaults to false; the node framework reads it through the
	 * isDoNotStopAtFirstErrorWhenParsing override, and only the package-private setter changes it.
	 */
	private boolean doNotStopAtFirstErrorWhenParsing = false;

	/**
	 * When true (the default), saveSpecificity writes every declared namespace with a non-empty
	 * URI onto the schema element. When false, addDefaultAndXsdMamespaces writes at most two
	 * declarations.
	 */
	private boolean allNamespaceDeclarationsToSchema = true;

	/**
	 * Kept in insertion order; getAnnotation returns the last entry, while saveAnnotations writes
	 * the entries from last to first.
	 */
	private List<XsdAnnotation> annotations = new ArrayList<XsdAnnotation>();

	/**
	 * For internal purposes only.
	 */
	private transient boolean cloning = false;

	/**
	 * Receives every BabelMessage passed to addParserError, null included; getParserErrors returns
	 * this list itself, not a copy.
	 */
	private List<BabelMessage> parserErrors = new ArrayList<BabelMessage>();

	/**
	 * Gets a CheckMessage only for each non-null parser error, so it can hold fewer messages than
	 * parserErrors.
	 */
	private final CheckResult parserErrorCheckResult = new CheckResult();

	/**
	 * Starts as an unprefixed namespace with an empty URI, meaning no target namespace.
	 * saveSpecificity writes no attribute while the URI is empty, and this value is not entered in
	 * declaredNamespaces until a URI is set.
	 */
	private XNamespace targetNamespace = XDOMFactory.getXNamespace("", "");

	/**
	 * Null means unset; the setter stores only "qualified" or "unqualified", and the getter
	 * reports null as "unqualified".
	 */
	private String elementFormDefault = null;

	private String attributeFormDefault = null;

	private String blockDefault = null;

	private String finalDefault = null;

	private String version = null;

	private String language = null;

	/**
	 * saveSpecificity uses it to qualify the lang attribute when it is non-null; setLanguage sets
	 * it to the XML namespace.
	 */
	private XNamespace languageNS = null;

	// -----------------------------------------

	private Map<String, XNamespace> declaredNamespaces = new HashMap<String, XNamespace>();

	/**
	 * Each of the child lists below keeps insertion order; getChildrenWithoutAnnotation and
	 * saveSpecificity join them in different orders.
	 */
	private List<XsdInclude> includes = new ArrayList<XsdInclude>();

	private List<XsdImport> imports = new ArrayList<XsdImport>();

	private List<XsdComplexType> complexTypes = new ArrayList<XsdComplexType>();

	private List<XsdSimpleType> simpleTypes = new ArrayList<XsdSimpleType>();

	private List<XsdElement> elements = new ArrayList<XsdElement>();

	private List<XsdAttribute> attributes = new ArrayList<XsdAttribute>();

	private List<XsdGroup> groups = new ArrayList<XsdGroup>();

	private List<XsdAttributeGroup> attributeGroups = new ArrayList<XsdAttributeGroup>();

	private List<XsdNotation> notations = new ArrayList<XsdNotation>();

	private List<XsdRedefine> redefines = new ArrayList<XsdRedefine>();

	// -----------------------------------------

	private void saveAnnotations(XElement parent) throws XsdException, XDOMException {
		XsdAnnotation ann;
		// Walks from the last annotation to the first, so the most recently added one, which
		// getAnnotation returns, is written first.
		for (int i = annotations.size() - 1; i >= 0; --i) {
			ann = annotations.get(i);
			ann.save(parent);
		}
	}

	private void saveIncludes(XElement parent) throws XsdException, XDOMException {
		XsdInclude incl;
		for (int i = 0; i < includes.size(); ++i) {
			incl = includes.get(i);
			incl.save(parent);
		}
	}

	private void saveImports(XElement parent) throws XsdException, XDOMException {
		XsdImport imp;
		for (int i = 0; i < imports.size(); ++i) {
			imp = imports.get(i);
			imp.save(parent);
		}
	}

	private void saveAttributes(XElement parent) throws XsdException, XDOMException {
		XsdAttribute attr;
		for (int i = 0; i < attributes.size(); ++i) {
			attr = attributes.get(i);
			attr.save(parent);
		}
	}

	private void saveAttributeGroups(XElement parent) throws XsdException, XDOMException {
		XsdAttributeGroup attrGroup;
		for (int i = 0; i < attributeGroups.size(); ++i) {
			attrGroup = attributeGroups.get(i);
			attrGroup.save(parent);
		}
	}

	private void saveElements(XElement parent) throws XsdException, XDOMException {
		XsdElement elem;
		for (int i = 0; i < elements.size(); ++i) {
			elem = elements.get(i);
			elem.save(parent);
		}
	}

	private void saveGroups(XElement parent) throws XsdException, XDOMException {
		XsdGroup group;
		for (int i = 0; i < groups.size(); ++i) {
			group = groups.get(i);
			group.save(parent);
		}
	}

	/**
	 * Every simple type is written before any complex type, whatever order addTypeDef received
	 * them in.
	 */
	private void saveTypes(XElement parent) throws XsdException, XDOMException {
		XsdSimpleType st;
		for (int i = 0; i < simpleTypes.size(); ++i) {
			st = simpleTypes.get(i);
			st.save(parent);
		}

		XsdComplexType ct;
		for (int i = 0; i < complexTypes.size(); ++i) {
			ct = complexTypes.get(i);
			ct.save(parent);
		}
	}

	private void saveNotations(XElement parent) throws XsdException, XDOMException {
		XsdNotation notation;
		for (int i = 0; i < notations.size(); ++i) {
			notation = notations.get(i);
			notation.save(parent);
		}
	}

	private void saveRedefines(XElement parent) throws XsdException, XDOMException {
		XsdRedefine redefine;
		for (int i = 0; i < redefines.size(); ++i) {
			redefine = redefines.get(i);
			redefine.save(parent);
		}
	}

	@Override
	XElement saveSpecificity() throws XsdException, XDOMException {
		// The element name comes from getXNameOfXsdNode, then attributes, namespace declarations
		// and children are added in that order.
		XElement el = new XElement(getXNameOfXsdNode("schema"));
		XAttribute attrTargetNamespace;
		XAttribute attrElementFormDefault;
		XAttribute attrAttributeFormDefault;
		XAttribute attrVersion;
		XAttribute attrBlock;
		XAttribute attrFinal;
		XAttribute attrLanguage;
		XNamespace ns;

		// An empty URI means there is no target namespace, so the attribute is left out.
		if (targetNamespace != null && !targetNamespace.getUri().equals("")) {
			attrTargetNamespace = new XAttribute("targetNamespace", targetNamespace.getUri());
			el.add(attrTargetNamespace);
		}

		// "unqualified" is what getElementFormDefault reports when the value is unset, so it is
		// not written. A schema loaded with elementFormDefault="unqualified" therefore saves
		// without the attribute but still reads back as unqualified; attributeFormDefault below
		// works the same way.
		if (elementFormDefault != null && !elementFormDefault.equals("unqualified")) {
			attrElementFormDefault = new XAttribute("elementFormDefault", elementFormDefault);
			el.add(attrElementFormDefault);
		}

		if (attributeFormDefault != null && !attributeFormDefault.equals("unqualified")) {
			attrAttributeFormDefault = new XAttribute("attributeFormDefault", attributeFormDefault);
			el.add(attrAttributeFormDefault);
		}

		if (blockDefault != null) {
			attrBlock = new XAttribute("blockDefault", blockDefault);
			el.add(attrBlock);
		}

		if (finalDefault != null) {
			attrFinal = new XAttribute("finalDefault", finalDefault);
			el.add(attrFinal);
		}

		if (version != null) {
			attrVersion = new XAttribute("version", version);
			el.add(attrVersion);
		}

		// With languageNS set, lang is written as a name in that namespace; otherwise it is
		// written as a plain unqualified attribute.
		if (language != null) {
			attrLanguage = null;
			if (languageNS == null) {
				attrLanguage = new XAttribute("lang", language);
			}
			else {
				XName xName = XDOMFactory.getXName("lang", languageNS);
				attrLanguage = new XAttribute(xName, language);
			}

			el.add(attrLanguage);
		}

		if (allNamespaceDeclarationsToSchema) {
			// The values come from a HashMap, so the order of the namespace declarations on the
			// output is unspecified. A declaration whose URI is empty is skipped.
			Iterator iter = declaredNamespaces.values().iterator();
			while (iter.hasNext()) {
				ns = (XNamespace) iter.next();
				if (ns.getUri().equals("")) {
					// default namespace
					continue;
				}

				el.add(ns);
			}
		}
		else {
			addDefaultAndXsdMamespaces(el);
		}

		// The order is important!
		saveAnnotations(el);
		// Includes, imports and redefines go out before any definitions, the order that
		// checkOrderForInclImpRedef demands when they are loaded.
		saveIncludes(el);
		saveImports(el);
		saveRedefines(el);
		// The definitions follow in the order attributes, elements, attribute groups, groups,
		// types, notations. This differs from the order getChildrenWithoutAnnotation returns, so
		// saved output does not mirror that list.
		saveAttributes(el);
		saveElements(el);
		saveAttributeGroups(el);
		saveGroups(el);
		saveTypes(el);
		saveNotations(el);

		return el;
	}

	/**
	 * Adds the unprefixed declaration if its URI is non-empty, and the declaration held for the
	 * XML Schema URI, whose prefix is "xsd" from the constructor unless loading or the caller made
	 * it otherwise. Returns el.
	 */
	private XElement addDefaultAndXsdMamespaces(XElement el) {
		XNamespace nsDefault = getNamespaceByPrefix("");
		if (nsDefault != null && !nsDefault.getUri().equals("")) {
			el.add(nsDefault);
		}

		XNamespace nsXSD = getNamespaceByUri("http://www.w3.org/2001/XMLSchema");
		if (nsXSD != null) {
			el.add(nsXSD);
		}

		return el;
	}

	@Override
	void loadSpecificity(XElement el, XsdNode parent) throws XsdException {
		// Each declaration is copied and passed to addNamespace, which keeps an existing
		// declaration for the same URI and renames a clashing prefix. For example, a document
		// binding xs to the XML Schema URI keeps the constructor's xsd entry, while xsd bound to
		// some other URI is stored as p1.
		Iterator allNs = el.getDeclaredNamespaces();
		XNamespace ns;
		while (allNs.hasNext()) {
			ns = (XNamespace) allNs.next();
			// Declarations with a missing or empty URI, such as an unset default namespace, are
			// ignored.
			if (ns == null || ns.getUri() == null || ns.getUri().equals("")) {
				continue;
			}

			addNamespace(XDOMFactory.getXNamespace(ns.getPrefix(), ns.getUri()));
		}

		XNamespace xnsXML = XDOMFactory.getXNamespace("http://www.w3.org/XML/1998/namespace");

		Iterator iter = el.getAttributes();
		XAttribute attribute;
		String localName;
		while (iter.hasNext()) {
			attribute = (XAttribute) iter.next();
			localName = attribute.getName();
			if (localName == null) {
				localName = "";
			}

			XNamespace xns = attribute.getXNamespace();
			// xml:lang is matched by its namespace before the schema-namespace test below, and the
			// value is stored together with that namespace.
			if (xns != null && xns.equals(xnsXML)) {
				// xml namespace
				if (localName.equals("lang")) {
					// language attribute
					setLanguage(attribute.getValue());
					languageNS = xns;

					continue;
				}
			}

			// Attributes for which isSchemaNamespace is false are skipped without error; only the
			// rest must be one of the names below.
			if (!isSchemaNamespace(attribute)) {
				continue;
			}

			if (attribute.getName().equals("id")) {
				setId(attribute.getValue());
			}
			else if (attribute.getName().equals("targetNamespace")) {
				// Loading passes false, so no references are rewritten and the previous target's
				// declaration is not removed. If the document declared this URI under a prefix,
				// the target namespace takes that declaration.
				setTargetNamespaceUri(attribute.getValue(), false);
			}
			else if (attribute.getName().equals("elementFormDefault")) {
				setElementFormDefault(attribute.getValue());
			}
			else if (attribute.getName().equals("attributeFormDefault")) {
				setAttributeFormDefault(attribute.getValue());
			}
			else if (attribute.getName().equals("version")) {
				setVersion(attribute.getValue());
			}
			else if (attribute.getName().equals("lang")) {
				setLanguage(attribute.getValue());
			}
			else if (attribute.getName().equals("blockDefault")) {
				setBlockDefault(attribute.getValue());
			}
			else if (attribute.getName().equals("finalDefault")) {
				setFinalDefault(attribute.getValue());
			}
			else {
				// Any other attribute that passed the schema-namespace test is reported through
				// throwNotAllowedAttributeException.
				throwNotAllowedAttributeException(attribute, el);
			}
		}
	}

	@Override
	Set<Class> getAllowedParents() {
		// by default (element is root)
		return new HashSet<Class>();
	}

	// -----------------------------------------

	public XsdSchema() {
		// Every schema starts with the XML Schema URI declared under prefix xsd, so
		// declaredNamespaces starts non-empty and addNamespace runs its prefix clash check from
		// the first call.
		addNamespace(XDOMFactory.getXNamespace("xsd", "http://www.w3.org/2001/XMLSchema"));
	}

	/**
	 * Joins includes, imports, redefines, simple types, complex types, groups, attribute groups,
	 * elements, attributes and notations in that order, and wraps the result read-only;
	 * annotations are left out.
	 */
	@Override
	List<XsdNode> getChildrenWithoutAnnotation() {
		// always return a new list
		List<XsdNode> children = new ArrayList<XsdNode>();

		children.addAll(includes);
		children.addAll(imports);
		children.addAll(redefines);
		children.addAll(simpleTypes);
		children.addAll(complexTypes);
		children.addAll(groups);
		children.addAll(attributeGroups);
		children.addAll(elements);
		children.addAll(attributes);
		children.addAll(notations);

		return Collections.unmodifiableList(children);
	}

	public void setBlockDefault(String blockDefault) {
		this.blockDefault = blockDefault;
	}

	public String getBlockDefault() {
		return blockDefault;
	}

	public void setFinalDefault(String finalDefault) {
		this.finalDefault = finalDefault;
	}

	public String getFinalDefault() {
		return finalDefault;
	}

	/**
	 * Searches simple types before complex types and returns the first name match, so a simple
	 * type hides a complex type with the same name. A null or unknown name gives null.
	 */
	public XsdTypeDef getGlobalType(String typeName) {
		if (typeName == null) {
			return null;
		}

		for (int s = 0; s < simpleTypes.size(); ++s) {
			XsdSimpleType st = simpleTypes.get(s);
			String name = st.getName();
			if (name.equals(typeName)) {
				return st;
			}
		}

		for (int c = 0; c < complexTypes.size(); ++c) {
			XsdTypeDef ct = complexTypes.get(c);
			String name = ct.getName();
			if (name.equals(typeName)) {
				return ct;
			}
		}

		return null;
	}

	// ----------------------------------------------

	public void addTypeDef(XsdTypeDef typeDef) {
		if (typeDef == null) {
			return;
		}

		if (typeDef instanceof XsdSimpleType) {
			simpleTypes.add((XsdSimpleType) typeDef);
		}

		if (typeDef instanceof XsdComplexType) {
			complexTypes.add((XsdComplexType) typeDef);
		}

		// A type def that is neither an XsdSimpleType nor an XsdComplexType is neither stored nor
		// notified.
		if (typeDef instanceof XsdSimpleType || typeDef instanceof XsdComplexType) {
			typeDef.addNotify(this);
		}
	}

	public void removeAllTypeDefinitions() {
		complexTypes.clear();
		simpleTypes.clear();
	}

	public List<XsdElement> addElement(XsdElement element) {
		return insertElement(elements.size(), element);
	}

	/**
	 * Like the other list-returning methods, returns a read-only view over the live list, so the
	 * view reflects later changes.
	 */
	public List<XsdElement> insertElement(int position, XsdElement element) {
		if (element == null) {
			return Collections.unmodifiableList(elements);
		}

		// Out-of-range positions append instead of failing: with three elements, position -1 or 7
		// becomes 3.
		if (position < 0 || position > elements.size()) {
			position = elements.size();
		}

		elements.add(position, element);
		element.addNotify(this);

		return Collections.unmodifiableList(elements);
	}

	public List<XsdNotation> addNotation(XsdNotation notation) {
		if (notation == null) {
			return Collections.unmodifiableList(notations);
		}

		notations.add(notation);
		notation.addNotify(this);

		return Collections.unmodifiableList(notations);
	}

	public List<XsdRedefine> addRedefine(XsdRedefine redefine) {
		if (redefine == null) {
			return Collections.unmodifiableList(redefines);
		}

		redefines.add(redefine);
		redefine.addNotify(this);

		return Collections.unmodifiableList(redefines);
	}

	void addRedefine2(XsdRedefine redefine) throws XsdException {
		// Entry point for loading: the order check runs before delegating, so a redefine that
		// follows any definition is reported. addImport2 and addInclude2 do the same for their
		// kinds.
		checkOrderForInclImpRedef("redefine");

		addRedefine(redefine);
	}

	public List<XsdImport> addImport(XsdImport imp) {
		if (imp == null) {
			return Collections.unmodifiableList(imports);
		}

		String schemaLocation = imp.getSchemaLocation();
		String uri = imp.getNamespaceUri();

		// Duplicates are judged by namespace URI and schema location together, both through
		// XsdHelper.compareStrings. On a duplicate, imp is not added or notified and the list
		// comes back unchanged.
		boolean exists = false;
		XsdImport item;
		for (int i = 0; i < imports.size(); ++i) {
			item = imports.get(i);

			if (XsdHelper.compareStrings(uri, item.getNamespaceUri()) && XsdHelper.compareStrings(schemaLocation, item.getSchemaLocation())) {
				// an import with the same namespace and
				// schema location is not added twice
				exists = true;
				break;
			}
		}

		if (exists) {
			return Collections.unmodifiableList(imports);
		}

		imports.add(imp);
		imp.addNotify(this);

		return Collections.unmodifiableList(imports);
	}

	void addImport2(XsdImport imp) throws XsdException {
		checkOrderForInclImpRedef("import");

		addImport(imp);
	}

	public List<XsdImport> getImportList() {
		return Collections.unmodifiableList(imports);
	}

	public List<XsdImport> removeImport(XsdImport imp) {
		XsdHelper.removeChild(imports, imp);
		return Collections.unmodifiableList(imports);
	}

	public void removeAllImports() {
		imports.clear();
	}

	public List<XsdInclude> addInclude(XsdInclude incl) {
		if (incl == null) {
			return Collections.unmodifiableList(includes);
		}

		String schemaLocation = incl.getSchemaLocation();

		boolean exists = false;
		XsdInclude item;
		for (int i = 0; i < includes.size(); ++i) {
			item = includes.get(i);

			// An include is matched by schema location alone, unlike an import, which also
			// compares the namespace; a duplicate incl is not notified.
			if (XsdHelper.compareStrings(schemaLocation, item.getSchemaLocation())) {
				// only one include per schema location
				exists = true;
				break;
			}
		}

		if (!exists) {
			includes.add(incl);
			incl.addNotify(this);
		}

		return Collections.unmodifiableList(includes);
	}

	void addInclude2(XsdInclude incl) throws XsdException {
		checkOrderForInclImpRedef("include");

		addInclude(incl);
	}

	/**
	 * Each non-empty definition list is reported through throwWrongContentOrderException with a
	 * pair naming that kind and the new child, such as "group, import". The checks run from
	 * simpleType through notation. Annotations and the other includes, imports or redefines are
	 * not checked, so those may appear in any order among themselves.
	 */
	void checkOrderForInclImpRedef(String element) throws XsdException {
		if (!getSimpleTypes().isEmpty()) {
			throwWrongContentOrderException(this, "simpleType, " + element);
		}

		if (!getComplexTypes().isEmpty()) {
			throwWrongContentOrderException(this, "complexType, " + element);
		}

		if (!getGroups().isEmpty()) {
			throwWrongContentOrderException(this, "group, " + element);
		}

		if (!getAttributeGroups().isEmpty()) {
			throwWrongContentOrderException(this, "attributeGroup, " + element);
		}

		if (!getElements().isEmpty()) {
			throwWrongContentOrderException(this, "element, " + element);
		}

		if (!getAttributes().isEmpty()) {
			throwWrongContentOrderException(this, "attribute, " + element);
		}

		if (!getNotations().isEmpty()) {
			throwWrongContentOrderException(this, "notation, " + element);
		}
	}

	public List<XsdInclude> getIncludeList() {
		return Collections.unmodifiableList(includes);
	}

	public List<XsdInclude> removeInclude(XsdInclude incl) {
		XsdHelper.removeChild(includes, incl);
		return Collections.unmodifiableList(includes);
	}

	public void removeAllIncludes() {
		includes.clear();
	}

	public List<XsdComplexType> getComplexTypes() {
		return Collections.unmodifiableList(complexTypes);
	}

	public List<XsdSimpleType> getSimpleTypes() {
		return Collections.unmodifiableList(simpleTypes);
	}

	public List<XsdElement> getElements() {
		return Collections.unmodifiableList(elements);
	}

	public List<XsdNotation> getNotations() {
		return Collections.unmodifiableList(notations);
	}

	public List<XsdRedefine> getRedefines() {
		return Collections.unmodifiableList(redefines);
	}

	public List<XsdAttributeGroup> getAttributeGroups() {
		return Collections.unmodifiableList(attributeGroups);
	}

	public List<XsdGroup> getGroups() {
		return Collections.unmodifiableList(groups);
	}

	// ----------------------------------------------

	public void setTargetNamespaceUri(String targetNsUri) {
		if (targetNsUri == null) {
			return;
		}

		if (targetNsUri.equals(targetNamespace.getUri())) {
			return;
		}

		// First target namespace: an unprefixed declaration goes through addNamespace. That call
		// returns the existing declaration if the URI is already declared, or renames the prefix
		// to p1, p2 and so on if "" is taken, and targetNamespace takes whatever it returns.
		if (targetNamespace.getUri().equals("")) {
			targetNamespace = XDOMFactory.getXNamespace("", targetNsUri);
			targetNamespace = addNamespace(targetNamespace);
			return;
		}

		// Replacing an existing target: the old URI's entry is dropped and the new URI is stored
		// unprefixed directly, without addNamespace's clash check or any change to references.
		// Going from urn:a to urn:b leaves urn:b mapped to prefix "".
		declaredNamespaces.remove(targetNamespace.getUri());
		XNamespace newTNS = XDOMFactory.getXNamespace("", targetNsUri);
		targetNamespace = newTNS;
		declaredNamespaces.put(targetNsUri, targetNamespace);
	}

	public void setTargetNamespaceUri(String targetNsUri, boolean changeReferences) {
		if (targetNsUri == null) {
			return;
		}

		if (targetNsUri.equals(targetNamespace.getUri())) {
			return;
		}

		// The new target keeps the prefix of the old target's declaration, or p0 when the old URI
		// is not declared, as on a freshly constructed schema whose target URI is still empty.
		XNamespace oldTNS = declaredNamespaces.get(targetNamespace.getUri());

		String prefix;
		if (oldTNS == null) {
			prefix = "p0";
		}
		else {
			prefix = oldTNS.getPrefix();
		}

		XNamespace newTNS = XDOMFactory.getXNamespace(prefix, targetNsUri);
		// We call addNamespace(), because the prefix may be taken!!!
		newTNS = addNamespace(newTNS);

		// Only with changeReferences is the old declaration removed and references rewritten
		// through changeReferences; with false the old declaration stays in the map.
		if (changeReferences) {
			declaredNamespaces.remove(targetNamespace.getUri());
			changeReferences(targetNamespace, newTNS);
		}

		targetNamespace = newTNS;
	}

	public XNamespace getTargetNamespace() {
		return targetNamespace;
	}

	public String getTargetNamespaceUri() {
		if (targetNamespace == null) {
			return "";
		}

		return targetNamespace.getUri();
	}

	public String getTargetNamespacePrefix() {
		if (targetNamespace == null) {
			return "";
		}

		return targetNamespace.getPrefix();
	}

	/**
	 * Always pairs the value with the XML namespace, so saveSpecificity writes lang qualified by
	 * that namespace whichever way the language was set.
	 */
	public void setLanguage(String language) {
		this.language = language;

		languageNS = XDOMFactory.getXNamespace("http://www.w3.org/XML/1998/namespace");
	}

	public String getLanguage() {
		return language;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * A null value, or anything other than "qualified" or "unqualified", goes to
	 * throwWrongAttributeValueException and leaves the field unchanged; setAttributeFormDefault
	 * validates the same way.
	 */
	public void setElementFormDefault(String elementFormDefault) throws XsdException {
		if (elementFormDefault != null && (elementFormDefault.equals("qualified") || elementFormDefault.equals("unqualified"))) {
			this.elementFormDefault = elementFormDefault;
		}
		else {
			throwWrongAttributeValueException(elementFormDefault, "elementFormDefault", this);
		}
	}

	public String getElementFormDefault() {
		if (elementFormDefault != null) {
			return elementFormDefault;
		}

		// the default value is unqualified:
		return "unqualified";
	}

	public void setAttributeFormDefault(String attributeFormDefault) throws XsdException {
		if (attributeFormDefault != null && (attributeFormDefault.equals("qualified") || attributeFormDefault.equals("unqualified"))) {
			this.attributeFormDefault = attributeFormDefault;
		}
		else {
			throwWrongAttributeValueException(attributeFormDefault, "attributeFormDefault", this);
		}
	}

	public String getAttributeFormDefault() {
		if (attributeFormDefault != null) {
			return attributeFormDefault;
		}

		// the default value is unqualified:
		return "unqualified";
	}

	public List<XsdGroup> addGroup(XsdGroup group) {
		if (group == null) {
			return Collections.unmodifiableList(groups);
		}

		groups.add(group);
		group.addNotify(this);

		return Collections.unmodifiableList(groups);
	}

	/**
	 * This overload stores an attribute group in attributeGroups, not in attributes;
	 * removeAttribute has a matching overload.
	 */
	public List<XsdAttributeGroup> addAttribute(XsdAttributeGroup attributeGroup) {
		if (attributeGroup == null) {
			return Collections.unmodifiableList(attributeGroups);
		}

		attributeGroups.add(attributeGroup);
		attributeGroup.addNotify(this);

		return Collections.unmodifiableList(attributeGroups);
	}

	public List<XsdAttribute> addAttribute(XsdAttribute attribute) {
		if (attribute == null) {
			return attributes;
		}

		attributes.add(attribute);
		attribute.addNotify(this);

		return Collections.unmodifiableList(attributes);
	}

	public List<XsdAttribute> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public void setDefaultNamespace(String uri) {
		setDefaultNamespace(uri, false);
	}

	public void setDefaultNamespace(String uri, boolean changeReferences) {
		if (uri == null) {
			return;
		}

		// The default namespace is whichever declaration has the empty prefix, which may be the
		// target namespace after the single-argument setTargetNamespaceUri.
		XNamespace oldNS = getNamespaceByPrefix("");
		// With no unprefixed declaration, the URI goes through addNamespace. If that URI is
		// already declared under another prefix, addNamespace returns that declaration and no
		// default namespace is made.
		if (oldNS == null) {
			oldNS = XDOMFactory.getXNamespace("", uri);
			addNamespace(oldNS);
			return;
		}

		if (oldNS.getUri().equals(uri)) {
			return;
		}

		XNamespace newNS = XDOMFactory.getXNamespace("", uri);
		// The old URI's entry is removed and the new declaration is put under uri with the empty
		// prefix. This overwrites any declaration that uri already had, after changeReferences has
		// run if it was requested.
		declaredNamespaces.remove(oldNS.getUri());

		if (changeReferences) {
			changeReferences(oldNS, newNS);
		}

		declaredNamespaces.put(uri, newNS);
	}

	public XNamespace addNamespace(XName qName) {
		if (qName == null) {
			return null;
		}

		return addNamespace(qName.getXNamespace());
	}

	public XNamespace addNamespace(XNamespace namespace) {
		if (namespace == null) {
			return null;
		}

		// One declaration per URI: if the URI is already declared, the stored declaration is
		// returned with its own prefix, and the argument's prefix is ignored.
		String uri = namespace.getUri();
		XNamespace declared = declaredNamespaces.get(uri);
		if (declared != null) {
			return declared;
		}

		String prefix = namespace.getPrefix();
		// The XML namespace asks for prefix xml whatever prefix it came with; the clash check
		// below still applies.
		if ("http://www.w3.org/XML/1998/namespace".equals(namespace.getUri())) {
			prefix = "xml";
		}

		if (prefix == null) {
			prefix = "";
		}

		// Each clash restarts the scan with the next p-number. Adding "xsd" for urn:a while xsd
		// and p1 are taken: xsd clashes and becomes p1, the rescan finds p1 and it becomes p2, the
		// next scan finds no clash, so urn:a is stored as p2. An empty prefix is renamed the same
		// way if another declaration holds it.
		if (declaredNamespaces.size() > 0) {
			boolean exist = true;
			int count = 1;
			while (exist) {
				exist = false;
				Iterator iter = declaredNamespaces.values().iterator();
				XNamespace ns;
				while (iter.hasNext()) {
					ns = (XNamespace) iter.next();
					if (ns.getPrefix().equals(prefix)) {
						prefix = "p" + count;
						++count;
						exist = true;
						break;
					}
				}
			}
		}

		// A prefixed namespace with an empty URI is not stored; a new empty namespace is returned
		// instead. An unprefixed empty URI is stored under the key "".
		if (!prefix.equals("") && uri.equals("")) {
			return XDOMFactory.getXNamespace("", "");
		}

		namespace = XDOMFactory.getXNamespace(prefix, uri);
		declaredNamespaces.put(uri, namespace);

		return namespace;
	}

	/**
	 * Returns a new list in HashMap iteration order, so callers may change it without touching the
	 * schema.
	 */
	public List<XNamespace> getNamespaceDeclarations() {
		List<XNamespace> list = new ArrayList<XNamespace>();
		list.addAll(declaredNamespaces.values());
		return list;
	}

	public XNamespace getNamespaceByUri(String uri) {
		if (uri == null) {
			uri = "";
		}

		return declaredNamespaces.get(uri);
	}

	/**
	 * Linear scan that returns the first declaration with an equal prefix in HashMap order, or
	 * null if none has it.
	 */
	public XNamespace getNamespaceByPrefix(String prefix) {
		if (prefix == null) {
			prefix = "";
		}

		Iterator iter = declaredNamespaces.values().iterator();
		XNamespace item;
		while (iter.hasNext()) {
			item = (XNamespace) iter.next();
			if (item.getPrefix().equals(prefix)) {
				return item;
			}
		}

		return null;
	}

	public boolean isAllNamespaceDeclarationsToSchema() {
		return allNamespaceDeclarationsToSchema;
	}

	public void setAllNamespaceDeclarationsToSchema(boolean allNamespaceDeclarationsToSchema) {
		this.allNamespaceDeclarationsToSchema = allNamespaceDeclarationsToSchema;
	}

	// -----------------------------------------

	public XsdSchema cloneSchema() throws XsdException {
		return (XsdSchema) cloneNode();
	}

	/**
	 * These two node hooks do nothing for the schema root.
	 */
	@Override
	void addNodeNamespaces() {
	}

	@Override
	void addNotifyChildren() {
	}

	// ----------------------------------------------

	public List<XsdSimpleType> removeSimpleType(XsdSimpleType st) {
		// Removal by object or by name is handed to XsdHelper.removeChild; each remove method then
		// returns a read-only view of the affected list.
		XsdHelper.removeChild(simpleTypes, st);
		return Collections.unmodifiableList(simpleTypes);
	}

	public List<XsdSimpleType> removeSimpleType(String stName) {
		XsdHelper.removeChild(simpleTypes, stName);
		return Collections.unmodifiableList(simpleTypes);
	}

	public List<XsdComplexType> removeComplexType(XsdComplexType ct) {
		XsdHelper.removeChild(complexTypes, ct);
		return Collections.unmodifiableList(complexTypes);
	}

	public List<XsdComplexType> removeComplexType(String ctName) {
		XsdHelper.removeChild(complexTypes, ctName);
		return Collections.unmodifiableList(complexTypes);
	}

	public List<XsdGroup> removeGroup(XsdGroup group) {
		XsdHelper.removeChild(groups, group);
		return Collections.unmodifiableList(groups);
	}

	public List<XsdGroup> removeGroup(String groupName) {
		XsdHelper.removeChild(groups, groupName);
		return Collections.unmodifiableList(groups);
	}

	public void removeAllGroups() {
		groups.clear();
	}

	public List<XsdAttributeGroup> removeAttributeGroup(XsdAttributeGroup attrGroup) {
		XsdHelper.removeChild(attributeGroups, attrGroup);
		return Collections.unmodifiableList(attributeGroups);
	}

	public List<XsdAttributeGroup> removeAttributeGroup(String attrGroupName) {
		XsdHelper.removeChild(attributeGroups, attrGroupName);
		return Collections.unmodifiableList(attributeGroups);
	}

	public void removeAllAttributeGroups() {
		attributeGroups.clear();
	}

	/**
	 * Attribute-group counterpart of the addAttribute overload; it delegates to
	 * removeAttributeGroup.
	 */
	public List<XsdAttributeGroup> removeAttribute(XsdAttributeGroup attrGroup) {
		return removeAttributeGroup(attrGroup);
	}

	public List<XsdAttribute> removeAttribute(XsdAttribute attr) {
		XsdHelper.removeChild(attributes, attr);
		return Collections.unmodifiableList(attributes);
	}

	public List<XsdAttribute> removeAttribute(String attrName) {
		XsdHelper.removeChild(attributes, attrName);
		return Collections.unmodifiableList(attributes);
	}

	public void removeAllAttributes() {
		attributes.clear();
	}

	public List<XsdElement> removeElement(XsdElement elem) {
		XsdHelper.removeChild(elements, elem);
		return Collections.unmodifiableList(elements);
	}

	public List<XsdElement> removeElement(String elemName) {
		XsdHelper.removeChild(elements, elemName);
		return Collections.unmodifiableList(elements);
	}

	public List<XsdNotation> removeNotation(XsdNotation notation) {
		XsdHelper.removeChild(notations, notation);
		return Collections.unmodifiableList(notations);
	}

	public List<XsdNotation> removeNotation(String notationName) {
		XsdHelper.removeChild(notations, notationName);
		return Collections.unmodifiableList(notations);
	}

	public List<XsdRedefine> removeRedefine(XsdRedefine redefine) {
		XsdHelper.removeChild(redefines, redefine);
		return Collections.unmodifiableList(redefines);
	}

	/**
	 * Read and written only through these accessors in this class; the field is transient, so a
	 * deserialized schema starts with false.
	 */
	boolean isCloning() {
		return cloning;
	}

	void setCloning(boolean cloning) {
		this.cloning = cloning;
	}

	public void removeAllAnnotations() {
		annotations.clear();
	}

	public List<XsdAnnotation> addAnnotation(XsdAnnotation annotation) {
		if (annotation == null) {
			return Collections.unmodifiableList(annotations);
		}

		// Appending makes this annotation the one getAnnotation returns next, and the first one
		// saveAnnotations writes.
		annotations.add(annotation);
		annotation.addNotify(this);

		return Collections.unmodifiableList(annotations);
	}

	public List<XsdAnnotation> getAnnotations() {
		return Collections.unmodifiableList(annotations);
	}

	/**
	 * If you call this method with param NULL, it will remove all annotations
	 * from the schema.
	 * 
	 * So if you DON'T want to delete exsting annotations after the call, but
	 * You want to add a new one, JUST use method addAnnotation().
	 */
	@Override
	public void setAnnotation(XsdAnnotation annotation) {
		if (annotation == null) {
			removeAllAnnotations();
			return;
		}

		// we add the annotation - we don't remove old annotations!
		addAnnotation(annotation);
	}

	@Override
	public XsdAnnotation getAnnotation() {
		if (annotations.isEmpty()) {
			return null;
		}

		// return last annotation:
		return annotations.get(annotations.size() - 1);
	}

	public List<BabelMessage> getParserErrors() {
		return parserErrors;
	}

	public List<BabelMessage> getParserUniqueErrors() {
		// Worked out from parserErrors on each call by XsdHelper.getUniqueErrors.
		return XsdHelper.getUniqueErrors(parserErrors);
	}

	public CheckResult getParserErrorsCheckResult() {
		return parserErrorCheckResult;
	}

	/**
	 * Adds bm to the raw list even when it is null, but appends a CheckMessage only for a non-null
	 * bm; a null level means Level.ERROR. Returns the live list.
	 */
	List<BabelMessage> addParserError(BabelMessage bm, Level level) {
		parserErrors.add(bm);

		if (level == null) {
			level = Level.ERROR;
		}

		if (bm != null) {
			parserErrorCheckResult.append(new CheckMessage(bm, level));
		}

		return parserErrors;
	}

	@Override
	boolean isDoNotStopAtFirstErrorWhenParsing() {
		// Base-class hook that exposes this schema-wide setting; only the package-private setter
		// below changes it.
		return doNotStopAtFirstErrorWhenParsing;
	}

	void setDoNotStopAtFirstErrorWhenParsing(boolean doNotStopAtFirstErrorWhenParsing) {
		this.doNotStopAtFirstErrorWhenParsing = doNotStopAtFirstErrorWhenParsing;
	}
}
