/*
 * Serves as the common base of generated data types that pair a descriptor of their structure with
 * a data object holding their values, and writes those values out as XML text. Static helpers let
 * generated code build a descriptor and set its attribute and element properties, picking the XML
 * or the JCo descriptor variant by the descriptor's runtime class. The data object is created
 * lazily from the descriptor and connection type; fromXml drops it and hands this object to an
 * XmlParser. toXml walks the descriptor's elements recursively through nested AbstractType and
 * AbstractList values. One stack of open namespaces and one namespace-to-prefix table are shared
 * across the whole walk, so prefixes such as ns, ns1 and ns2 are handed out and released as tags
 * open and close.
 */
package com.sap.aii.proxy.framework.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public abstract class AbstractType implements BaseType, Serializable {
	
	private static final long serialVersionUID = 2009092002L;
	
	/**
	 * Prefix given to the outermost namespace; later namespaces get this prefix followed by a
	 * number, as in ns1 or ns2.
	 */
	private static final String DEFAULT_PREFIX = "ns";
	
	// meta data access by position
	public interface BaseTypeMetaData {
		/**
		 * Implementations come from BaseTypeMetaDataFactory through baseTypeMetaData(), and posId
		 * selects the attribute or element by its position in the descriptor.
		 */
		AttributeMetaData getAttribute(int posId);
		ElementMetaData getElement(int posId);
	}

	/**
	 * Built on demand by baseTypeData(); null means none has been built yet or fromXml dropped it.
	 * attributes() and renderElements() read this field directly, so while it is null every value
	 * counts as unset instead of data being created just to render.
	 */
	private BaseTypeData baseTypeData = null;
	protected BaseTypeDescriptor baseTypeDescriptor = null;
	protected GenerationInfo generationInfo = null;
	/**
	 * Passed together with the descriptor to both the data factory and the metadata factory.
	 */
	private int connectionType = 0;
	
	// ---> protected constructors
	protected AbstractType(BaseTypeDescriptor baseTypeDescriptor, int connectionType) {
		// No data object is created here; it is built on first access through baseTypeData(), so
		// construction needs only the descriptor and connection type.
		super();
		this.baseTypeDescriptor = baseTypeDescriptor;
		this.connectionType = connectionType;
	}
	
	/**
	 * Same as the other constructor but also keeps generation info for generationInfo(); with the
	 * first constructor that field stays null.
	 */
	protected AbstractType(BaseTypeDescriptor baseTypeDescriptor, GenerationInfo generationInfo, int connectionType) {
		super();
		this.baseTypeDescriptor = baseTypeDescriptor;
		this.generationInfo = generationInfo;
		this.connectionType = connectionType;
	}
	
	// ---> protected methods
	protected final BaseTypeData baseTypeData() {
		// The first call builds the data from descriptor and connection type, and later calls
		// return that same instance until baseTypeData(null) resets it.
		if (this.baseTypeData == null) {
			this.baseTypeData = BaseTypeDataFactory.createNewBaseTypeData(baseTypeDescriptor, connectionType);
		}
		return this.baseTypeData;
	}
	
	protected final void baseTypeData(BaseTypeData baseTypeData) {
		// Accepts null, which fromXml uses so that the next baseTypeData() call builds a fresh
		// data object.
		this.baseTypeData = baseTypeData;
	}
	
	protected final BaseTypeMetaData baseTypeMetaData() {
		// Not cached: each call asks the factory for a new metadata object.
		return BaseTypeMetaDataFactory.createNewBaseTypeMetaData(baseTypeDescriptor, connectionType);
	}
	
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(
		int xsdlType,
		String name,
		String defaultName,
		int posIdForElements,
		int posIdForAttributes,
		Class javaClass,
		int encoding,
		int length,
		int decimals
	) {
		// no four byte length
		int byteLength4 = -1;
		// no metadata xml
		String metadataXml = null;
		// Shortest overload: fills in null for the ABAP name and metadata XML and -1 for the
		// four-byte length before delegating to the factory.
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(
			xsdlType,
			name,
			defaultName,
			posIdForElements,
			posIdForAttributes,
			javaClass,
			encoding,
			null,	// no ABAP name
			length,
			decimals,
			byteLength4,
			metadataXml
		);
	}
	
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(
		int xsdlType,
		String name,
		String defaultName,
		int posIdForElements,
		int posIdForAttributes,
		Class javaClass,
		int encoding,
		int length,
		int decimals,
		int byteLength4
	) {
		// no metadata xml
		String metadataXml = null;
		// Takes the four-byte length from the caller; the ABAP name and metadata XML stay null.
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(
			xsdlType,
			name,
			defaultName,
			posIdForElements,
			posIdForAttributes,
			javaClass,
			encoding,
			null,	// no ABAP name
			length,
			decimals,
			byteLength4,
			metadataXml
		);
	}
	
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(
		int xsdlType,
		String name,
		String defaultName,
		int posIdForElements,
		int posIdForAttributes,
		Class javaClass,
		int encoding,
		String abapParametersType,
		int length,
		int decimals,
		int byteLength4
	) {
		// no metadata xml
		String metadataXml = null;
		// Takes the ABAP parameters type from the caller; only the metadata XML is left null.
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(
			xsdlType,
			name,
			defaultName,
			posIdForElements,
			posIdForAttributes,
			javaClass,
			encoding,
			abapParametersType,
			length,
			decimals,
			byteLength4,
			metadataXml
		);
	}
	
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(
		int xsdlType,
		String name,
		String defaultName,
		int posIdForElements,
		int posIdForAttributes,
		Class javaClass,
		int encoding,
		String abapParametersType,
		int length,
		int decimals,
		int byteLength4,
		String metadataXml
	) {
		// Passes every argument unchanged; the three shorter overloads all end in this same
		// factory call with defaults filled in.
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(
			xsdlType,
			name,
			defaultName,
			posIdForElements,
			posIdForAttributes,
			javaClass,
			encoding,
			abapParametersType,
			length,
			decimals,
			byteLength4,
			metadataXml
		);
	}

	protected static final void descriptorSetAttributeProperties(
		BaseTypeDescriptor baseTypeDescriptor,
		int posId,
		String name,
		Object defaultValue,
		Object fixedValue,
		String form,
		String type,
		String defaultName,
		String use,
		String javaMemberName,
		Class javaClass,
		AbstractType simpleTypeBase,
		String[][] enumerationValues
	) {
		// The base type is passed on as its descriptor, so a null base stays null.
		BaseTypeDescriptor simpleTypeDescriptorBase = (simpleTypeBase == null) ? null : simpleTypeBase.baseTypeDescriptor;
		// Only XML descriptors take attribute properties; any other descriptor, such as a JCo one,
		// makes the call fail with UnsupportedOperationException.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor) {
			// xml backend encoding
			((XmlBaseTypeDescriptor) baseTypeDescriptor).setAttributeProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				use,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues
			);
		}
		else {
			throw new UnsupportedOperationException("Attributes are not supported in JCo interfaces");
		}
	}
	
	/**
	 * Basic element overload. The XML branch uses only the schema-level arguments and ignores
	 * offset, offset4, length, defaultLength, encoding and iccBehavior. The JCo branch gets all of
	 * them, with -1 in the two positions where the longer overloads pass byteOffset4 and decimals.
	 */
	protected static final void descriptorSetElementProperties(
		BaseTypeDescriptor baseTypeDescriptor,
		int posId,
		String name,
		Object defaultValue,
		Object fixedValue,
		String form,
		String type,
		String defaultName,
		boolean any,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitutionGroup,
		String javaMemberName,
		Class javaClass,
		AbstractType simpleTypeBase,
		String[][] enumerationValues,
		int offset,
		int offset4,
		int length,
		int defaultLength,
		int encoding,	
		int iccBehavior
	) {
		// convert AbstractType base to BaseTypeDescriptor base
		BaseTypeDescriptor simpleTypeDescriptorBase = (simpleTypeBase == null) ? null : simpleTypeBase.baseTypeDescriptor;
		// Dispatch is by runtime class: any descriptor that is not an XmlBaseTypeDescriptor is
		// cast to JcoBaseTypeDescriptor, so a descriptor of a third kind fails with
		// ClassCastException.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor) {
			// xml backend encoding
			((XmlBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				null	// no metadata xml
			);
		}
		else {
			// JCo backend encoding
			((JcoBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				null,	// no ABAP name
				offset,
				offset4,
				-1,		// no four byte offset
				length,
				defaultLength,
				-1,		// no four byte length
				encoding,
				iccBehavior,
				null	// no metadata xml
			);
		}
	}
	
	/**
	 * Overload that accepts a byte offset and decimals. In the JCo branch, both are passed on to
	 * the JCo descriptor.
	 */
	protected static final void descriptorSetElementProperties(
		BaseTypeDescriptor baseTypeDescriptor,
		int posId,
		String name,
		Object defaultValue,
		Object fixedValue,
		String form,
		String type,
		String defaultName,
		boolean any,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitutionGroup,
		String javaMemberName,
		Class javaClass,
		AbstractType simpleTypeBase,
		String[][] enumerationValues,
		int offset,
		int offset4,
		int byteOffset4,
		int length,
		int defaultLength,
		int decimals,
		int encoding,
		int iccBehavior
	) {
		// convert AbstractType base to BaseTypeDescriptor base
		BaseTypeDescriptor simpleTypeDescriptorBase = (simpleTypeBase == null) ? null : simpleTypeBase.baseTypeDescriptor;
		// The XML branch is the same as in the basic overload; only the JCo branch changes.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor) {
			// xml backend encoding
			((XmlBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				null	// no metadata xml
			);
		}
		else {
			// JCo backend encoding
			((JcoBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				null,	// no ABAP name
				offset,
				offset4,
				byteOffset4,
				length,
				defaultLength,
				decimals,
				encoding,
				iccBehavior,
				null	// no metadata xml
			);
		}
	}

	/**
	 * Adds alternativeName, which goes into the JCo position that the shorter overloads fill with
	 * null; the XML branch does not use it.
	 */
	protected static final void descriptorSetElementProperties(
		BaseTypeDescriptor baseTypeDescriptor,
		int posId,
		String name,
		Object defaultValue,
		Object fixedValue,
		String form,
		String type,
		String defaultName,
		boolean any,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitutionGroup,
		String javaMemberName,
		Class javaClass,
		AbstractType simpleTypeBase,
		String[][] enumerationValues,
		String alternativeName,
		int offset,
		int offset4,
		int byteOffset4,
		int length,
		int defaultLength,
		int decimals,
		int encoding,
		int iccBehavior
	) {
		// convert AbstractType base to BaseTypeDescriptor base
		BaseTypeDescriptor simpleTypeDescriptorBase = (simpleTypeBase == null) ? null : simpleTypeBase.baseTypeDescriptor;
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor) {
			// xml backend encoding
			((XmlBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				null	// no metadata xml
			);
		}
		else {
			// JCo backend encoding
			((JcoBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				alternativeName,
				offset,
				offset4,
				byteOffset4,
				length,
				defaultLength,
				decimals,
				encoding,
				iccBehavior,
				null	// no metadata xml
			);
		}
	}
	
	/**
	 * Widest overload: metadataXml is passed to both branches instead of null, and it is the only
	 * extra argument the XML branch receives.
	 */
	protected static final void descriptorSetElementProperties(
		BaseTypeDescriptor baseTypeDescriptor,
		int posId,
		String name,
		Object defaultValue,
		Object fixedValue,
		String form,
		String type,
		String defaultName,
		boolean any,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitutionGroup,
		String javaMemberName,
		Class javaClass,
		AbstractType simpleTypeBase,
		String[][] enumerationValues,
		String alternativeName,
		int offset,
		int offset4,
		int byteOffset4,
		int length,
		int defaultLength,
		int decimals,
		int encoding,
		int iccBehavior,
		String metadataXml
	) {
		// convert AbstractType base to BaseTypeDescriptor base
		BaseTypeDescriptor simpleTypeDescriptorBase = (simpleTypeBase == null) ? null : simpleTypeBase.baseTypeDescriptor;
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor) {
			// xml backend encoding
			((XmlBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				metadataXml
			);
		}
		else {
			// JCo backend encoding
			((JcoBaseTypeDescriptor) baseTypeDescriptor).setElementProperties(
				posId,
				name,
				defaultValue,
				fixedValue,
				form,
				type,
				defaultName,
				any,
				minOccurs,
				maxOccurs,
				nillable,
				substitutionGroup,
				javaMemberName,
				javaClass,
				simpleTypeDescriptorBase,
				enumerationValues,
				alternativeName,
				offset,
				offset4,
				byteOffset4,
				length,
				defaultLength,
				decimals,
				encoding,
				iccBehavior,
				metadataXml
			);
		}
	}
	
	// ---> public methods
	public final DataSet dataSet() {
		// Goes through baseTypeData(), so the data is built if needed before the cast to DataSet.
		return (DataSet) this.baseTypeData();
	}
	
	public final Descriptor descriptor() {
		// A descriptor that is not a Descriptor makes this cast throw ClassCastException.
		return (Descriptor) this.baseTypeDescriptor;
	}
	
	public final GenerationInfo generationInfo() {
		return this.generationInfo;
	}
	
	// setting base type data from xml string
	public final void fromXml(String xmlDocument) {
		// additional input validation
		if (xmlDocument == null) {
			// Null input leaves the current data untouched.
			return;
		}
		// reinitialize base type data
		if (baseTypeData != null) {
			// Dropping the old data makes the next baseTypeData() call build a new instance from
			// the factory instead of reusing the previous one.
			baseTypeData(null);
		}
		// set new base type data
		XmlParser parser = new XmlParser();
		parser.parseDocument(xmlDocument, this);
	}
	
	// setting base type data from xml input stream
	public void fromXml(InputStream xmlStream) {
		// additional input validation
		if (xmlStream == null) {
			// Unlike the String variant this method is not final, so a subclass may override it;
			// the null check and the reset work the same way.
			return;
		}
		// reinitialize base type data
		if (baseTypeData != null) {
			baseTypeData(null);
		}
		// set new base type data
		XmlParser parser = new XmlParser();
		parser.parseStream(xmlStream, this);
	}
	
	// base type data as xml string
	public final String toXml() {
		// With no element name, the elements are written without an enclosing start and end tag.
		return toXml(null, null);
	}
	
	public final String toXml(String elementName) {
		return toXml(elementName, null);
	}
	
	public final String toXml(String elementName, String namespace) {
		// Each public call starts with an empty namespace stack and an empty prefix table, so no
		// prefix from an earlier rendering carries over.
		Stack namespaces = new Stack();
		Hashtable prefixes = new Hashtable();
		return toXml(elementName, namespace, namespaces, prefixes);
	}
	
	// base type data written as xml to the given stream; write errors are ignored
	public final void toXml(String elementName, String namespace, OutputStream xmlStream ) {
		// A null stream makes this a no-op; the XML text is not even built.
		if (xmlStream == null) {
			return ;
		}
		String strXML = toXml(elementName, namespace);
		
		if (strXML == null) {
			return ;
		}

		final String _methodName= "toXml(...)";
		// getBytes() without a charset encodes with the platform default charset.
		final byte[] buffer = strXML.getBytes();
		try {		
			xmlStream.write(buffer);
		} catch (IOException e) {
			
		}
	}

	// helper: prefix and namespace for the given namespace
    private final PrefixedNamespace prefixedNamespace(String namespace, Stack namespaces, Hashtable prefixes) {
		// The result is always a new object; for a null namespace it is returned as constructed
		// and the table is left untouched.
		PrefixedNamespace prefixedNamespace = new PrefixedNamespace();
		if (namespace == null) {
			// new namespace is not defined
			return prefixedNamespace;
		} else if (namespaces.empty()) {
			// root namespace
			if (!prefixes.isEmpty()) {
				// An empty stack means the outermost tag, so the table is reset and the root
				// namespace always gets plain ns, even if an earlier sibling had registered other
				// prefixes.
				prefixes.clear();
			}
			prefixedNamespace.setPrefix(DEFAULT_PREFIX);
			prefixedNamespace.setNamespace(namespace);
			prefixes.put(namespace, prefixedNamespace.getPrefix());
		} else if (!prefixes.containsKey(namespace)) {
			// new namespace; the suffix is raised past every prefix still in the table, which
			// shrinks when a tag closes
			int suffix = prefixes.size();
			// Example: the table {A=ns, B=ns1} has size 2, so a new namespace gets ns2. With
			// {A=ns, B=ns1, C=ns2}, after B is removed the size is 2 but ns2 is taken, so the loop
			// moves on to ns3.
			while (prefixes.containsValue(DEFAULT_PREFIX + suffix)) {
				suffix++;
			}
			prefixedNamespace.setPrefix(DEFAULT_PREFIX + suffix);
			prefixedNamespace.setNamespace(namespace);
			prefixes.put(namespace, prefixedNamespace.getPrefix());
		} else {
			// namespace already defined
			prefixedNamespace.setPrefix((String) prefixes.get(namespace));
		}
		// For an already known namespace the result carries only the prefix, with the namespace
		// unset, so callers pass no namespace to the renderer and do not remove the entry when
		// their tag closes.
		return prefixedNamespace;
	}
	
	// helper methods: current attributes
	private final XmlAnyAttribute[] attributes(Stack namespaces, Hashtable prefixes) {
		// One slot per declared attribute; a slot stays null when its attribute ends up without a
		// string value, so the array can have gaps.
		int length = baseTypeDescriptor.getAttributeCount();
		XmlAnyAttribute[] anyAttributes = new XmlAnyAttribute[length];
		for (int i = 0; i < length; i++) {
			XsdlAttributeProperties properties = baseTypeDescriptor.getAttributeProperties(i);
			
			String localName = properties.getName();
			// Without a data object every attribute counts as unset and only the default handling
			// below can give it a value.
			Object value = (baseTypeData == null) ? null : baseTypeData.getAttributeValue(i);
			String stringValue = null;
			
			if (value == null) {
				// value is not set
			} else if (value instanceof AbstractType) {
				// abstract type (with exactly one base type data)
				value = ((AbstractType) value).baseTypeData.getElementValue(0);
				stringValue = XmlUtils.valueAsString(value, properties);
			} else if (value instanceof EnumerationType) {
				// enumeration type
				stringValue = XmlUtils.valueAsString(value.toString(), properties);
			} else {
				// simple type
				stringValue = XmlUtils.valueAsString(value, properties);
			}
			
			// A missing mandatory attribute takes the default instance of its Java class. For an
			// enumeration class rendering fails with the exception built by EnumerationType. Any
			// other class leaves the attribute out.
			if ((stringValue == null) && !properties.isOptional()) {
				Class classType = properties.getJavaClass();
				if (XmlUtils.isJavaType(classType)) {
					Object object = XmlUtils.getInstance(classType, null, properties);
					stringValue = (object == null) ? null : object.toString();
				} else if (XmlUtils.isEnumerationType(classType)) {
					throw EnumerationType.createIllegalArgumentException(localName, "<null>");
				}
			}
			
			if (stringValue != null) {
				// The namespace is always null here, so prefixedNamespace sets no prefix and
				// registers nothing in the table.
				String namespace = null;
				PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
				anyAttributes[i] = new XmlAnyAttribute(prefixedNamespace.getPrefix(), prefixedNamespace.getNamespace(), localName, stringValue);
			}
		}
		return anyAttributes;
	}

	// helper: base type data as xml string
	private final String toXml(String elementName, String namespace, Stack namespaces, Hashtable prefixes) {
		// The namespace is registered even when no tag will be written. In that case the entry
		// stays in the table until the outermost call clears it.
		PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
		String prefix = prefixedNamespace.getPrefix();
		String nongeneric = prefixedNamespace.getNamespace();
		XmlAnyAttribute[] attributes = attributes(namespaces, prefixes);
		StringBuffer buffer = new StringBuffer();
		int xsdlType = baseTypeDescriptor.getXsdlType();
		// These two xsdl types never get an enclosing tag, whatever name the caller passed; their
		// elements go straight into the parent's content.
		if ((xsdlType == 3) || (xsdlType == 5)) {
			// no enclosing tag for these xsdl types
			elementName = null;
		}
		// A type without elements becomes a single empty tag with its attributes; this path does
		// not push onto the stack and does not pass the prefix to the renderer.
		if (baseTypeDescriptor.getElementCount() == 0) {
			// no elements
			buffer.append(XmlRenderer.getEmptyTag(elementName, attributes, prefixes));
		} else {
			// with elements
			if (elementName != null) {
				// Pushing before the children are rendered keeps the stack non-empty, so children
				// do not reset the prefix table. Lists inside can then take over this namespace
				// through peek.
				namespaces.push(prefixedNamespace);
				buffer.append(XmlRenderer.getStartTag(prefix, elementName, nongeneric, attributes, prefixes));
			}
			// elements
			buffer.append(renderElements(namespaces, prefixes));
			if (elementName != null) {
				buffer.append(XmlRenderer.getEndTag(prefix, elementName));
				// Removing the popped namespace from the table makes a later sibling in the same
				// namespace declare it again, instead of relying on a tag that is already closed.
				prefixedNamespace = (PrefixedNamespace) namespaces.pop();
				if ((prefixedNamespace != null) && (prefixedNamespace.getNamespace() != null)) {
					prefixes.remove(prefixedNamespace.getNamespace());
				}
			}
		}
		// Once the outermost level is done the table is emptied, which also drops entries
		// registered by levels that wrote no tag.
		if (namespaces.empty() && !prefixes.isEmpty()) {
			prefixes.clear();
		}
		return new String(buffer);
	}
	
	// helper method: create xml fragment of elements
	private final String renderElements(Stack namespaces, Hashtable prefixes) {
		StringBuffer buffer = new StringBuffer();
		// Elements are visited in descriptor order; with no data object nothing is written for any
		// of them.
		for (int i = 0; i < baseTypeDescriptor.getElementCount(); i++) {
			XsdlElementProperties properties = baseTypeDescriptor.getElementProperties(i);
			String elementName = properties.getName();
			String form = properties.getForm();
			// Only qualified elements get a namespace of their own; unqualified ones pass null, so
			// no prefix is assigned for them.
			String namespace = ((form != null) && form.equals("qualified")) ? properties.getNamespace() : null;
			if (baseTypeData != null) {
				Object value = baseTypeData.getElementValue(i);
				if (value instanceof AbstractType) {
					// abstract type (with exactly one base type data)
					switch (baseTypeDescriptor.getXsdlType()) {
					// When this type's xsdl type is 1, a nested AbstractType goes through
					// renderSimpleType, keyed by the simple name of the element's Java class. For
					// example, a.b.Amount becomes Amount, and a name without a dot is kept whole
					// because lastIndexOf returns -1.
					case 1:
						{
							String className = properties.getJavaClass().getName();
							className = className.substring(className.lastIndexOf('.') + 1);
							buffer.append(((AbstractType) value).renderSimpleType(elementName, className, namespace, namespaces, prefixes));
						}
						break;
					default:
						// Any other xsdl type recurses into the nested value's toXml with the same
						// stack and table, so prefixes stay consistent across levels.
						buffer.append(((AbstractType) value).toXml(elementName, namespace, namespaces, prefixes));
						break;
					}
				} else if (value instanceof AbstractList) {
					// abstract list with list iterator
					String nongeneric = (namespace != null) ? namespace 
						: ((form != null) && form.equals("qualified")) ? ((namespaces.empty()) ? null 
						: ((PrefixedNamespace) namespaces.peek()).getNamespace()) : null;
					// The namespace computed above for list items is the element's own one if set.
					// Otherwise a qualified element uses the namespace of the innermost open tag,
					// and an unqualified element uses null. Example: a qualified element with no
					// namespace of its own, inside a tag in namespace N, uses N.
					Iterator iterator = ((AbstractList) value).iterator();
					// A null iterator writes nothing for this element.
					if (iterator != null) {
						// Only a non-empty RFC list is treated as a table; an empty one gets no
						// wrapper tag and, having no items, writes nothing.
						boolean isJcoTable = ((AbstractList) value).isRfcList() && iterator.hasNext();
						XsdlElementProperties elementProperties = (isJcoTable) ? ((AbstractList) value).properties : null;
						String tableElementName = elementName;
						String tableNongeneric = nongeneric;
						// The table wrapper is a start tag named after the element, with no
						// prefix. Each record is then written as an item element with no
						// namespace, and the original name and namespace are saved for closing the
						// wrapper.
						if (isJcoTable) {
							 // JCo table -> records rendered as "item" elements inside the table tag
							buffer.append(XmlRenderer.getStartTag(elementName));
							elementName = "item";
							nongeneric = null;
						}
						while (iterator.hasNext()) {
							Object item = iterator.next();
							// Only nested AbstractType items use the namespace computed above;
							// enumeration and plain items use the element's own namespace.
							if (item instanceof AbstractType) {
								// abstract type (with base type data) 
								buffer.append(((AbstractType) item).toXml(elementName, nongeneric, namespaces, prefixes));
							} else if (item instanceof EnumerationType) {
								// enumeration type
								buffer.append(renderValue(elementName, namespace, item.toString(), null, namespaces, prefixes));
							} else if (isJcoTable) {
								// JCo table record with the list's properties
								buffer.append(renderValue(elementName, namespace, item, elementProperties, namespaces, prefixes));
							} else {
								// other java types and language constructs
								buffer.append(renderElement(elementName, namespace, item, namespaces, prefixes));
							}
						}
						// Restores the element name that was changed to item, so the closing tag
						// matches the wrapper.
						if (isJcoTable) {
							nongeneric = tableNongeneric;
							elementName = tableElementName;
							buffer.append(XmlRenderer.getEndTag(elementName));
						}
					}
				} else if (value instanceof EnumerationType) {
					// enumeration type
					buffer.append(renderValue(elementName, namespace, value.toString(), null, namespaces, prefixes));
				} else {
					// A null value with a name still goes to renderElement, where a mandatory
					// element gets a default and a nillable one an xsi:nil tag. Without a name,
					// only a non-null value is written, as text with no tag.
					if (elementName != null) {
						// other java types and language constructs
						buffer.append(renderElement(elementName, namespace, value, namespaces, prefixes));
					} else {
						if (value != null) {
							// encoded java type
							buffer.append(XmlRenderer.getXmlString(value.toString()));
						}
					}
				}
			}
		}
		return new String(buffer);
	}

	// helper method: create xml fragment of simple type
	private final String renderSimpleType(String elementName, String type, String namespace, Stack namespaces, Hashtable prefixes) {
		// Prefixes of an earlier rendering are dropped at the outermost tag, as prefixedNamespace
		// does; the element written below registers and declares the namespace itself.
		if (namespace != null && namespaces.empty()) {
			prefixes.clear();
		}
		StringBuffer buffer = new StringBuffer();
		// The element is looked up by the type name passed in, which the caller takes from a Java
		// class name, not by elementName.
		int index = baseTypeDescriptor.getElementIndex(type);
		XsdlProperties properties = baseTypeDescriptor.getElementProperties(index);
		// Reads the data field directly, so this is only reached for a type whose data object has
		// been built.
		Object value = baseTypeData.getElementValue(index);
		if (value instanceof AbstractType) {
			// abstract type (with exactly one base type data)
			switch (baseTypeDescriptor.getXsdlType()) {
			// Nested simple types recurse with the inner element's class name; any other xsdl type
			// here is rejected with a RuntimeException.
			case 1:
				{
					String className = properties.getJavaClass().getName();
					className = className.substring(className.lastIndexOf('.') + 1);
					buffer.append(((AbstractType) value).renderSimpleType(elementName, className, namespace, namespaces, prefixes));
				}
				break;
			default:
				throw new RuntimeException("Type mismatch when rendering: " + elementName + " is not of simpleType");
			}
		} else if (value instanceof EnumerationType) {
			// enumeration type
			buffer.append(renderValue(elementName, namespace, value.toString(), null, namespaces, prefixes));
		} else {
			// Handles the name and no-name cases like renderElements, but renderElement then looks
			// the name up in this type's descriptor, where it may be absent and yield no
			// properties.
			if (elementName != null) {
				// other java types and language constructs
				buffer.append(renderElement(elementName, namespace, value, namespaces, prefixes));
			} else {
				if (value != null) {
					// encoded java type
					buffer.append(XmlRenderer.getXmlString(value.toString()));
				}
			}
		}
		return new String(buffer);
	}

	// helper method: create xml fragment of current element (simple type)
	private final String renderElement(String elementName, String namespace, Object value, Stack namespaces, Hashtable prefixes) {
		// A name not found in this descriptor (negative index) leaves properties null, so
		// renderValue applies no default or nil handling to a null value.
		int index = baseTypeDescriptor.getElementIndex(elementName);
		XsdlElementProperties properties = null;
		if (index < 0) {
			// extern type
			properties = null;
		} else {
			properties = baseTypeDescriptor.getElementProperties(index);
		}
		return renderValue(elementName, namespace, value, properties, namespaces, prefixes);
	}
	
	// helper method: xml fragment of current element (simple type)
	private final String renderValue(String elementName, String namespace, Object value, XsdlElementProperties properties, Stack namespaces, Hashtable prefixes) {
		// A new qualified namespace is registered before the tag is written and reaches the start
		// tag as nongeneric.
		PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
		String prefix = prefixedNamespace.getPrefix();
		String nongeneric = prefixedNamespace.getNamespace();
		XmlAnyAttribute[] attributes = null;
		StringBuffer buffer = new StringBuffer();
		// convert java value to string value and handle default
		String stringValue = XmlUtils.valueAsString(value, properties);
		if ((stringValue == null) && (properties != null)) {
			// A null value has three outcomes. A mandatory element gets its Java type's default
			// instance, an exception for an enumeration type, or nothing if no instance results.
			// An optional nillable element gets an empty tag with xsi:nil="true". An optional
			// non-nillable element is left out.
			if (!properties.isOptional()) {
				// mandatory element: use the default instance of its java type
				Class classType = properties.getJavaClass();
				if (XmlUtils.isJavaType(classType)) {
					Object object = XmlUtils.getInstance(classType, null, properties);
					stringValue = (object == null) ? null : object.toString();
				} else if (XmlUtils.isEnumerationType(classType)) {
					throw EnumerationType.createIllegalArgumentException(elementName, "<null>");
				}
			} else if (properties.isNillable()) {
				// render null for optional/nillable elements
				attributes = new XmlAnyAttribute[] {
					new XmlAnyAttribute(
						"xsi",
						"http://www.w3.org/2001/XMLSchema-instance",
						"nil",
						"true"
					)
				};
				// The nil tag is written without this element's prefix, and stringValue stays
				// null, so no second tag follows.
				buffer.append(XmlRenderer.getEmptyTag(elementName, attributes, prefixes));
			}
		}
		if (stringValue != null) {
			// attributes is always null here, because only the nil branch sets it and that branch
			// leaves stringValue null.
			buffer.append(XmlRenderer.getStartTag(prefix, elementName, nongeneric, attributes, prefixes));
			buffer.append(XmlRenderer.getXmlString(stringValue));
			buffer.append(XmlRenderer.getEndTag(prefix, elementName));
		}
		// A namespace this call registered is declared only on this element, so it is removed
		// again and a later element in it declares it anew.
		if (nongeneric != null) {
			prefixes.remove(nongeneric);
		}
		return new String(buffer);
	}
}
