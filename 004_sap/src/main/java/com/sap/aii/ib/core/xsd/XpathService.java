/*
 * Walks simple XPath expressions through XSD schema definitions to find three things: the built-in
 * "xsd:" type a path ends in, whether any step on the path may repeat, and the schema node it ends
 * at. The two public entry points split a path into a sequence of names. They hand one shared
 * iterator of those names to the getXpathInfo overloads. Each level of that recursion consumes
 * names with next() while descending through global element or attribute, type, extension,
 * particle and attribute definitions. All lookups in one call go through
 * XsdReferenceResolver.getNode with a single shared SchemaContainer. XpathInfo.NIL signals "no
 * match here" so callers can try the next candidate. XpathInfo.MULTI is returned early once
 * repetition is known and neither kind nor node was requested.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.api.XPathMap;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAny;
import com.sap.aii.utilxi.xsd.api.XsdAttributable;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XpathService {

	/**
	 * Only static methods are offered, so instances are not created.
	 */
	private XpathService() {
	}

	/**
	 * Both passes share one SchemaContainer, so schema lookups made for one key are available to
	 * the next. Every XpathInfo is computed before any putXPath call is made, so the evaluation
	 * reads only the map's original entries.
	 */
	public static void actualizeXpathInfo(XPathMap xpm, XsdReferenceResolver resolver, boolean actualizeMulti,
			boolean actualizeKind) throws ResourceException {
		// With neither flag set there is nothing to recompute, and the map is left untouched.
		if (!actualizeKind && !actualizeMulti)
			return;
		SchemaContainer container = new SchemaContainer();
		Iterator keys = xpm.getKeys().iterator();
		Map result = new HashMap();
		while (keys.hasNext()) {
			Object key = keys.next();
			// The node is never requested here (actualizeNode false). When actualizeKind is also
			// false, a repeating path may come back as XpathInfo.MULTI without a full descent.
			XpathInfo info = getXpathInfo(key, xpm, resolver, container, actualizeKind, false);
			result.put(key, info);
		}
		Iterator entries = result.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			XpathInfo info = (XpathInfo) entry.getValue();
			Object key = entry.getKey();
			String xpath = xpm.getXPath(key);
			String kind;
			// Only the part selected by its flag is replaced; the other part is copied back
			// unchanged from the map.
			if (actualizeKind) {
				kind = info.getKind();
			} else {
				kind = xpm.getKind(key);
			}
			Boolean isMulti;
			if (actualizeMulti) {
				isMulti = info.isMulti();
			} else {
				isMulti = xpm.isMulti(key);
			}
			xpm.putXPath(key, xpath, kind, isMulti);
		}
	}

	/**
	 * Kind is not requested, but the node is, so the MULTI early exit in the element and particle
	 * steps is never taken and the descent always continues to the last name.
	 */
	public static XsdElementAttribute getTargetNode(SimpleXPath path, XsdReferenceResolver resolver)
			throws ResourceException {
		Iterator names = path.getNames().iterator();
		SchemaContainer container = new SchemaContainer();
		XpathInfo info = getXpathInfo(names, // next Name
				path.specifiesAttribute(), // target node level is attribute level
				resolver, container, // cache
				false, // no need to calculate kind information
				true); // but calculate the target node
		return info.getNode();
	}
	
	// **********************************************************************
	// AUXILIARS
	// **********************************************************************

	/**
	 * @param name
	 *            the query
	 * @param attributable
	 *            the schema fragment (xsdComplexType, xsdAttributeGroup)
	 * @return XpathInfo.NIL (search for name was unsuccessful), otherwise the information
	 */
	private static XpathInfo getAttributeXpathInfo(XName name, XsdAttributable attributable,
			XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode)
			throws ResourceException {
		// With neither kind nor node requested, the attribute is not searched at all, so an
		// unknown attribute name still yields multiplicity only rather than NIL.
		if (!actualizeKind && !actualizeNode)
			return new XpathInfo(null, isMulti, null);
		// Plain attributes are checked first. Attribute groups are collected and searched only
		// afterwards, so a direct attribute wins over one of the same name inside a group.
		Iterator attributes = attributable.getAttributes().iterator();
		List groups = new ArrayList();
		while (attributes.hasNext()) {
			Object node = attributes.next();
			if (node instanceof XsdAttributeGroup) {
				// may be deferred --> filter
				groups.add(node);
			} else { // XsdAttribute
				XsdAttribute attribute = (XsdAttribute) node;
				if (isInstance(attribute, name)) {
					return getXpathInfo(attribute, resolver, container, isMulti, actualizeKind);
				}
			}
		}
		Iterator grps = groups.iterator();
		while (grps.hasNext()) {
			XsdAttributeGroup group = (XsdAttributeGroup) grps.next();
			XName ref = group.getRef();
			// A group reference is replaced by the global group definition; if it cannot be
			// resolved, that group is skipped and the search continues with the next one.
			if (ref != null) {
				group = (XsdAttributeGroup) XsdReferenceResolver.getNode(container, resolver, ref.getName(), ref.getUri(),
						XsdGlobalKey.CATEGORY_ATTRIBUTE_GROUP);
				if (group == null)
					continue;
			}
			// Groups are searched recursively with the same name; the first non-NIL result ends
			// the search.
			XpathInfo ret = getAttributeXpathInfo(name, group, resolver, container, isMulti, actualizeKind, actualizeNode);
			if (ret != XpathInfo.NIL)
				return ret;
		}
		return XpathInfo.NIL;
	}

	/**
	 * @return XpathInfo.NIL (search for name was unsuccessful), otherwise the information
	 */
	private static XpathInfo getComplexXpathInfo(Iterator names, XName name, boolean endsWithAttribute,
			XsdComplexType typedef, XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode)
			throws ResourceException {
		// The caller has already consumed name. If it was the final name and the path ends in an
		// attribute, it is matched against the type's attributes; otherwise it must be a child
		// element in the content particle.
		boolean isAttribute = endsWithAttribute && !names.hasNext();
		if (isAttribute) return getAttributeXpathInfo(name, typedef, resolver, container, isMulti, actualizeKind, actualizeNode);
		// else
		XsdParticle particle = typedef.getParticle();
		return getElementXpathInfo(names, name, endsWithAttribute, particle, resolver, container, isMulti, actualizeKind, actualizeNode);
	}

	/**
	 * @param name
	 *            the name under query
	 * @param particle
	 *            the schema fragment
	 * @return XpathInfo.NIL (search for name was unsuccessful), otherwise the information
	 */
	private static XpathInfo getElementXpathInfo(Iterator names, XName name, boolean endsWithAttribute,
			XsdParticle particle, XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode)
			throws ResourceException {
		// A type with no content model has no child elements to match.
		if (particle == null)
			return XpathInfo.NIL;
		// else
		if (particle instanceof XsdGroup) {
			XName ref = ((XsdGroup) particle).getRef();
			if (ref != null) {
				// For a group reference, the maxOccurs of both the reference and the referenced
				// group count. Example: a reference with maxOccurs 1 to a group whose maxOccurs is
				// unbounded sets isMulti at the check below.
				isMulti = isMulti || particle.getMaxOccurs() != 1L;
				particle = (XsdGroup) XsdReferenceResolver.getNode(container, resolver, ref.getName(), ref.getUri(),
						XsdGlobalKey.CATEGORY_ELEMENT_GROUP);
				if (particle == null)
					return XpathInfo.NIL;
			}
		}
		isMulti = isMulti || particle.getMaxOccurs() != 1L;
		// Once repetition is known and nothing else is wanted, the remaining names need not be
		// resolved.
		if (isMulti && !actualizeKind && !actualizeNode) return XpathInfo.MULTI;
		Iterator elements = particle.getElements().iterator();
		List particles = new ArrayList();
		while (elements.hasNext()) {
			Object node = elements.next();
			// Wildcards are skipped, so a name only matches a declared element.
			if (node instanceof XsdAny)
				continue;
			// Nested particles are searched after the direct elements of this particle, in
			// document order; the first non-NIL result wins.
			if (node instanceof XsdParticle) {
				particles.add(node);
			} else {
				XsdElement element = (XsdElement) node;
				if (isInstance(element, name)) {
					return getXpathInfo(names, endsWithAttribute, element, resolver, container, isMulti, actualizeKind, actualizeNode);
				}
			}
		}
		Iterator parts = particles.iterator();
		while (parts.hasNext()) {
			XsdParticle part = (XsdParticle) parts.next();
			XpathInfo ret = (getElementXpathInfo(names, name, endsWithAttribute, part, resolver, container, isMulti, actualizeKind, actualizeNode));
			if (ret != XpathInfo.NIL)
				return ret;
		}
		return XpathInfo.NIL;
	}

	/**
	 * Returns null, not NIL, when the type is outside the XML Schema namespace; callers treat that
	 * as "resolve it as a global type". A built-in simple type cannot be navigated further, so
	 * remaining names give NIL. Otherwise the kind is built from the local name; for example,
	 * string becomes "xsd:string".
	 */
	private static XpathInfo getSimpleXpathInfo(XName typename, Iterator names, boolean isMulti, XsdElementAttribute node) {
		if (!"http://www.w3.org/2001/XMLSchema".equals(typename.getUri()))
			return null;
		if (names.hasNext())
			return XpathInfo.NIL;
		return new XpathInfo("xsd:" + typename.getName(), isMulti, node);
	}

	// **********************************************************************
	// EVALUATORS
	// **********************************************************************

	private static XpathInfo getXpathInfo(Object key, XPathMap xpm, XsdReferenceResolver lookup,
			SchemaContainer container, boolean actualizeKind, boolean actualizeNode) throws ResourceException {
		String xpath = xpm.getXPath(key);
		SimpleXPath simple;
		try {
			simple = new SimpleXPath(xpath, xpm.getNamespaceMapping());
		} catch (InvalidArgumentException e) {
			// A path that SimpleXPath rejects keeps the kind and multiplicity already stored for
			// its key.
			return new XpathInfo(xpm.getKind(key), xpm.isMulti(key), null);
		}
		Iterator names = simple.getNames().iterator();
		return getXpathInfo(names, simple.specifiesAttribute(), lookup, container, actualizeKind, actualizeNode);
	}

	/**
	 * The first name must be a global element, or a global attribute when the path consists of
	 * that single attribute. Multiplicity starts as false at the root.
	 */
	private static XpathInfo getXpathInfo(Iterator names, boolean endsWithAttribute, XsdReferenceResolver resolver,
			SchemaContainer container, boolean actualizeKind, boolean actualizeNode) throws ResourceException {
		if (!names.hasNext())
			return XpathInfo.NIL;
		// else
		XName name = (XName) names.next();
		String lName = name.getName();
		String nsp = name.getXNamespace().getUri();
		if (endsWithAttribute && !names.hasNext()) {
			// last is attribute
			XsdAttribute attribute = (XsdAttribute) XsdReferenceResolver.getNode(container, resolver, lName, nsp,
					XsdGlobalKey.CATEGORY_ATTRIBUTE);
			if (attribute == null) return XpathInfo.NIL;
			return getXpathInfo(attribute, resolver, container, false, actualizeKind);
		} else {
			XsdElement element = (XsdElement) XsdReferenceResolver.getNode(container, resolver, lName, nsp,
					XsdGlobalKey.CATEGORY_ELEMENT);
			if (element == null) return XpathInfo.NIL;
			return getXpathInfo(names, endsWithAttribute, element, resolver, container, false, actualizeKind, actualizeNode);
		}
	}

	/**
	 * Resolves an attribute to its kind. It follows a ref to the global attribute, then looks at
	 * the inline simple type, else the named global type. A built-in type name gives the kind
	 * directly. XsdReferenceResolver.EMPTY is passed as the name iterator because an attribute
	 * always ends the path.
	 */
	private static XpathInfo getXpathInfo(XsdAttribute attribute, XsdReferenceResolver resolver,
			SchemaContainer container, boolean isMulti, boolean actualizeKind) throws ResourceException {
		if (!actualizeKind)
			return new XpathInfo(null, isMulti, attribute);
		XName ref = attribute.getRef();
		if (ref != null) {
			// resolve the reference to the global attribute
			attribute = (XsdAttribute) XsdReferenceResolver.getNode(container, resolver, ref.getName(), ref.getUri(),
					XsdGlobalKey.CATEGORY_ATTRIBUTE);
			if (attribute == null)
				return XpathInfo.NIL;
		}
		XsdSimpleType typedef = attribute.getTypeDef();
		if (typedef == null) { // if not simple type definition then it must
			// be a reference to a global one or to xsd:XXX
			XName typename = attribute.getGlobalTypeName();
			if (typename != null) {
				XpathInfo ret = getSimpleXpathInfo(typename, XsdReferenceResolver.EMPTY, isMulti, attribute);
				if (ret != null)
					return ret;
				typedef = (XsdSimpleType) XsdReferenceResolver.getNode(container, resolver, typename.getName(),
						typename.getUri(), XsdGlobalKey.CATEGORY_SIMPLE_TYPE);
			}
		}
		if (typedef == null)
			return XpathInfo.NIL;
		return getXpathInfo(XsdReferenceResolver.EMPTY, typedef, resolver, container, isMulti, actualizeKind, attribute);
	}

	/**
	 * Follows the restriction base chain until a type in the XML Schema namespace is reached.
	 * Example: a type restricting a global simple type that itself restricts xsd:decimal yields
	 * "xsd:decimal". If there is no base at all, the node is returned without a kind.
	 */
	private static XpathInfo getXpathInfo(Iterator names, XsdSimpleType typedef, XsdReferenceResolver resolver,
			SchemaContainer container, boolean isMulti, boolean actualizeKind, XsdElementAttribute node) throws ResourceException {
		if (!actualizeKind) return new XpathInfo(null, isMulti, node);
		// A simple type has no children, so any remaining path name cannot match.
		if (names.hasNext()) return XpathInfo.NIL;
		XsdSimpleType simple = typedef.getRestrictionBaseSimpleType();
		if (simple == null) {
			XName typename = typedef.getRestrictionBaseTypeRef();
			if (typename != null) {
				XpathInfo ret = getSimpleXpathInfo(typename, names, isMulti, node);
				if (ret != null)
					return ret;
				simple = (XsdSimpleType) XsdReferenceResolver.getNode(container, resolver, typename.getName(),
						typename.getUri(), XsdGlobalKey.CATEGORY_SIMPLE_TYPE);
			}
		}
		if (simple != null) {
			return getXpathInfo(names, simple, resolver, container, isMulti, true, node);
		}
		return new XpathInfo(null, isMulti, node);
	}

	private static XpathInfo getXpathInfo(Iterator names, boolean endsWithAttribute, XsdElement element,
			XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode)
			throws ResourceException {
		// Multiplicity is taken from the referencing element before the ref is resolved, so a
		// repeating reference to a global element is still reported as multi.
		isMulti = isMulti || element.getMaxOccurs() != 1L;
		if (isMulti && !actualizeKind && !actualizeNode)
			return XpathInfo.MULTI;
		XName ref = element.getRef();
		if (ref != null) {
			// resolve the reference to the global element
			element = (XsdElement) XsdReferenceResolver.getNode(container, resolver, ref.getName(), ref.getUri(),
					XsdGlobalKey.CATEGORY_ELEMENT);
			if (element == null)
				return XpathInfo.NIL;
		}
		XsdTypeDef typedef = element.getTypeDef();
		if (typedef == null) { // if not type definition then it must be a
			// reference to a global one or to xsd:XXX
			XName typename = element.getGlobalTypeName();
			if (typename != null) {
				// A built-in type name ends the descent here; with names still left, this gives
				// NIL.
				XpathInfo ret = getSimpleXpathInfo(typename, names, isMulti, element);
				if (ret != null)
					return ret;
				// CATEGORY_TYPE is used because the global type may be either simple or complex.
				typedef = (XsdTypeDef) XsdReferenceResolver.getNode(container, resolver, typename.getName(),
						typename.getUri(), XsdGlobalKey.CATEGORY_TYPE);
			}
		}
		// only if neither a simple or a complex
		if (typedef == null)
			return XpathInfo.NIL;
		return getXpathInfo(names, endsWithAttribute, typedef, resolver, container, isMulti, actualizeKind, actualizeNode, element);
	}

	private static XpathInfo getXpathInfo(Iterator names, boolean endsWithAttribute, XsdTypeDef typedef,
			XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode,
			XsdElementAttribute node) throws ResourceException {
		// Dispatches on the kind of type definition; simple types take no attribute flag because
		// nothing below them can be navigated.
		if (typedef instanceof XsdSimpleType)
			return getXpathInfo(names, // next Name
					(XsdSimpleType) typedef, resolver, container, // cache
					isMulti, // path contains element/particle with maxOccurs>1
					actualizeKind, node);

		// else:
		return getXpathInfo(names, // next Name
				endsWithAttribute, // last name is an attribute
				(XsdComplexType) typedef, resolver, container, // cache
				isMulti,
				actualizeKind,
				actualizeNode, node);
	}

	private static XpathInfo getXpathInfo(Iterator names, boolean endsWithAttribute, XsdComplexType typedef,
			XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean actualizeKind, boolean actualizeNode,
			XsdElementAttribute node) throws ResourceException {
		// A complex type with an extension is handled by the extension overload;
		// typedef.getContentType() == 1 is passed as its isSimple argument.
		XsdExtension extension = typedef.getExtension();
		if (extension != null) {
			return getXpathInfo(names, // next Name
					endsWithAttribute, // last name is an attribute
					extension, resolver, container, // cache
					isMulti, // path contains element/particle with maxOccurs>1
					typedef.getContentType() == 1, actualizeKind, actualizeNode, node);
		}
		// else:
		if (!names.hasNext())
			return new XpathInfo(null, isMulti, node);
		// else
		XName name = (XName) names.next();
		return getComplexXpathInfo(names, name, // next Name
				endsWithAttribute, // last name is an attribute
				typedef, resolver, container, // cache
				isMulti,
				actualizeKind, actualizeNode);
	}

	private static XpathInfo getXpathInfo(Iterator names, boolean endsWithAttribute, XsdExtension extension,
			XsdReferenceResolver resolver, SchemaContainer container, boolean isMulti, boolean isSimple, boolean actualizeKind, boolean actualizeNode,
			XsdElementAttribute node) throws ResourceException {
		// In the simple branch, only a single trailing attribute may follow. Any further element
		// name, or more than one name, gives NIL.
		if (isSimple) { // node is simple type
			if (names.hasNext()) { // no navigation
				if (!endsWithAttribute)
					return XpathInfo.NIL;
				// last is attribute
				XName name = (XName) names.next();
				if (names.hasNext())
					return XpathInfo.NIL;
				return getAttributeXpathInfo(name, extension, resolver, container, isMulti, actualizeKind, actualizeNode);
			} else { // path ends at this element
				// With the path ending here, the base type supplies the kind, either directly as a
				// built-in type or through the global type it names.
				XName base = extension.getBaseType();
				XpathInfo ret = getSimpleXpathInfo(base, names, isMulti, node);
				if (ret != null) return ret;
				XsdTypeDef typedef = (XsdTypeDef) XsdReferenceResolver.getNode(container, resolver, base.getName(),
						base.getUri(), XsdGlobalKey.CATEGORY_TYPE);
				if (typedef == null) return XpathInfo.NIL;
				// important: endsWithAttribute==false, because no name nav is possible, also for simple types
				return getXpathInfo(names, false, typedef, resolver, container, isMulti, actualizeKind, actualizeNode, node);
			}
		}
		// else
		if (!names.hasNext())
			return new XpathInfo(null, isMulti, node);
		// else
		XName name = (XName) names.next();
		XName base = extension.getBaseType();
		// The base complex type is searched first, with the name already consumed. Only when it
		// gives NIL does the search fall back to this extension's own attributes and particle.
		if (base != null) {
			XsdComplexType baseType = (XsdComplexType) XsdReferenceResolver.getNode(container, resolver, base.getName(), base.getUri(), XsdGlobalKey.CATEGORY_COMPLEX_TYPE);
			if (baseType != null) {
				XpathInfo ret = getComplexXpathInfo(names, name, endsWithAttribute, baseType, resolver, container, isMulti, actualizeKind,
						actualizeNode);
				if (ret != XpathInfo.NIL) return ret;
			}
		}
		// only at this level attributes have to be checked, because the xpath could name an element of the base class
		boolean isAttribute = endsWithAttribute && !names.hasNext();
		if (isAttribute) return getAttributeXpathInfo(name, extension, resolver, container, isMulti, actualizeKind, actualizeNode);
		// else
		XsdParticle particle = extension.getParticle();
		return getElementXpathInfo(names, name, endsWithAttribute, particle, resolver, container, isMulti, actualizeKind, actualizeNode);
	}
	
	// **********************************************************************
	// HELPERS
	// **********************************************************************

	private static boolean isInstance(XsdElementAttribute node, XName name) {
		// Matches on both local name and namespace URI; a name with the right local part in
		// another namespace does not match.
		XName qname = node.getInstanceQName();
		return qname.getName().equals(name.getName()) && qname.getUri().equals(name.getXNamespace().getUri());
	}

}
