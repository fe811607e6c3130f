package com.sap.aii.proxy.xiruntime.core;

import com.sap.util.monitor.jarm.IMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
* <p>The principal base class for all
* <code>SIDatatype</code> classes. It provides the base methods for all
* complex and simple type classes representing the serializable data
* structures defined in the <b>XI</b> type system as well for the Remote
* Function Module interfaces defined in the <b>ABAP Dictionary</b>.
* The class provides methods for serializing or extracting the data into or
* from <a href=http://www.w3.org/XML/>XML</a> strings and streams.
* <br><br>
* The class provides xml rendering and parsing methods and access to the
* descriptor and data objects of the type.
*
* @exclude
*/
public abstract class AbstractType
		implements BaseType, Serializable
{
	private static final long serialVersionUID = 3014102003L;
	private static final String DEFAULT_PREFIX = "ns";		// static namespace prefix for xml rendering

	private static final String cmpName = "JPRType";
	private static final String reqName = "XI:JPRType";
	private static final String userName = "JPR";
	private static IMonitor reqMonitor = null;				// monitor wrapper

// super attributes of AbstractType
	private BaseTypeData baseTypeData = null;
	protected BaseTypeDescriptor baseTypeDescriptor = null;
	protected GenerationInfo generationInfo	= null;
	private int connectionType = 0;
	private QName wsdlName = null;		// message QName if this object represents a message

// constructors of AbstractType
	protected AbstractType(BaseTypeDescriptor baseTypeDescriptor, int connectionType) {
		this.baseTypeDescriptor = baseTypeDescriptor;
		this.connectionType = connectionType;
	}// end of AbstractType(BaseTypeDescriptor baseTypeDescriptor, int connectionType) constructor


	/**
	* the extended protected constructor sets all attributes from parameter values.<br>
	* The wsdlName is taken from the descriptor.
	*
	* @param baseTypeDescriptor	descriptor containing all meta info
	* @param generationInfo		context specific generation info
	* @param connectionType		type of connection
	*/
	protected AbstractType(BaseTypeDescriptor baseTypeDescriptor, GenerationInfo generationInfo, int connectionType) {
		this.baseTypeDescriptor	= baseTypeDescriptor;
		this.generationInfo = generationInfo;
		this.connectionType = connectionType;
		// This constructor throws a NullPointerException for a null descriptor. The other
		// constructor stores the descriptor without using it and leaves wsdlName null.
		this.wsdlName = baseTypeDescriptor.getWsdlName();
	}// end of AbstractType(BaseTypeDescriptor baseTypeDescriptor, GenerationInfo generationInfo, int connectionType) constructor


// protected methods of AbstractType
	//### Intern

	////////////////////////////////////////////////////////////////////////
	// this methods get or set the value as well as the descriptor object //
	////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the basetypeData object or a new instance if non yet exists.
	 *
	 * @return basetypeData object or a new instance if non yet exists
	 */
	protected final BaseTypeData baseTypeData() {
		// The data object is created lazily through the factory on first access. Later calls
		// return the same instance until baseTypeData(null) discards it.
		if (baseTypeData == null)
			baseTypeData = BaseTypeDataFactory.createNewBaseTypeData(baseTypeDescriptor, connectionType);
		return baseTypeData;
	}// end of baseTypeData()

	/**
	* Sets the given BaseTypeData object; <code>null</code> discards the current data.
	*
	* @param baseTypeData	BaseTypeData object to set
	*/
	protected final void baseTypeData(BaseTypeData baseTypeData) {
		this.baseTypeData = baseTypeData;
	}// end of baseTypeData(BaseTypeData baseTypeData)


	////////////////////////////////////////////////////////////////////////////////////
	// this methods interact with the BaseTypeData and BaseTypeDescriptor objects     //
	////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the current meta data currently depending on the connection type
	 *
	 * @return the current meta data currently depending on the connection type
	 */
	protected final BaseTypeMetaData baseTypeMetaData() {
		// A new metadata object is built on every call and is not cached.
		return BaseTypeMetaDataFactory.createNewBaseTypeMetaData(baseTypeDescriptor, connectionType);
	}// end of baseTypeMetaData()

// public methods of SIDataType

	//# JcoInterface & Intern
	///////////////////////////////////// Getter /////////////////////////////////////////

	/**
	 * Returns the data of this type as data set.
	 * The data object is created if it does not yet exist.
	 *
	 * @return dataSet object
	 */
	public final DataSet dataSet() {
		// This cast assumes that every data object the factory creates also implements DataSet.
		return (DataSet)baseTypeData();
	}// end of dataSet()



	//# JcoInterface & Intern
	////////////////////// Interactions with the JCo class interface /////////////////////

	/**
	 * Returns the <b>JCo class interface</b> as descriptor object
	 *
	 * @return the <b>JCo class interface descriptor</b> object
	 */
	public final Descriptor descriptor() {
		// This cast assumes that the descriptor also implements Descriptor.
		return (Descriptor)baseTypeDescriptor;
	}// end of descriptor()



	//# JcoInterface & Intern
	/**
	 * Returns the <b>generationInfo</b> as supplied by automatically generated classes.
	 *
	 * @return <code>GenerationInfo</code>
	 *
	 */
	public final GenerationInfo generationInfo() {
		return generationInfo;
	}// end of generationInfo()


	//# Intern
	public final void fromXml(String xmlDocument) {
		if (xmlDocument == null)
			return;

		// Any existing data is dropped before parsing, so the parser fills a new data object
		// instead of merging into old values.
		if (baseTypeData != null)
			this.baseTypeData(null);
		
		XmlParser xmlParser = new XmlParser();
		xmlParser.parseDocument(xmlDocument, this);
	}// end of fromXml(String)
	

	

	//# Intern
	public final void fromXml(InputStream xmlStream) {
		// A null stream leaves the current data untouched.
		if (xmlStream == null)
			return;			// nothing more to do

		if (baseTypeData != null)
			this.baseTypeData(null);

		XmlParser xmlParser = new XmlParser();
		xmlParser.parseStream(xmlStream, this);
	}// end of fromXml(InputStream)


	
	//# Intern
	public final String toXml() {
		return toXml(null, null);
	}// end of toXml()
	
	
	
	//# Intern
	public final String toXml(final String messageName) {
		return toXml(messageName, null);
	}// end of toXml()
	
	
	
	//# Intern
	
	public final String toXml(final String messageName, final String targetNamespace) {
		// monitor me!
		String methName = "toXml()";
		String compName = cmpName + "." + methName;
		// The request monitor is held in a static field, so calls on other threads share it. The
		// nested rendering methods report to whichever monitor was obtained most recently.
		reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);  // obtain the request monitor
		if (reqMonitor != null) reqMonitor.startComponent(compName);

		try {
			String theXmlDoc;
	
			// the namespace stack and the namespace hash table
			Stack stack = new Stack();
			Hashtable table = new Hashtable();
			// A fresh namespace stack and prefix table are created for each top-level call. The
			// final argument false means the root element is never rendered as nil.
			theXmlDoc = toXml(messageName, targetNamespace, stack, table, false);
			if (reqMonitor != null) {reqMonitor.endComponent(compName); reqMonitor.endRequest(reqName);}
			return theXmlDoc;
		} catch (Throwable error) {
			// The monitor component and the request are ended on both the normal path and the
			// failure path before the Throwable is rethrown, so a failed rendering never leaves a
			// request open.
			if (reqMonitor != null) {reqMonitor.endComponent(compName); reqMonitor.endRequest(reqName);}
			throw error;
		}
	}// end of toXml(String, String)
	
	
	
	//# Intern
	public final void toXml(final String messageName, final String targetNamespace, final OutputStream outputStream) throws IOException {
		if (outputStream == null)
			return;			// nothing more to do

		String xmlDocment = toXml(messageName, targetNamespace);
		if (xmlDocment == null)
			return;			// nothing more to do

		// The platform default charset is used to encode the XML. This may not match any encoding
		// declared inside the document.
		byte[] buffer = xmlDocment.getBytes();
		outputStream.write(buffer);
	}// end of toXml(final String, final String, final OutputStream)
	
	
	
	//# Intern
	public final String toXml2() {
		if (wsdlName == null)
			return null;			// there is no message QName available

		// The message name and namespace are taken from the descriptor's WSDL QName. The result is
		// null when this type was built without that name.
		return this.toXml(wsdlName.getLocalName(), wsdlName.getNamespace());
	}// end of toXml2()
	
	
	
	//# Intern
	public final QName getWsdlName() {
		return wsdlName;
	}// end of getWsdlName()
	
	
	
	//# Intern
	///////////////////////////////////////////////////////////////////////////
	// this methods are used from derived classes to create their descriptor //
	///////////////////////////////////////////////////////////////////////////

	/**
	* Creates the descriptor of a derived class without ABAP name; the 4-byte length is not set.
	*
	* @param xsdlType			XSDL type of the class
	* @param namespace			target namespace URI string
	* @param localName			local name of the generated complex type (no qualifier prefix)
	* @param elementCount		number of elements in this descriptor
	* @param attributeCount	number of attributes in this descriptor
	* @param javaClass			binding class
	* @param connectionType		type of connection
	* @param byteLength1		byte length for 1-byte characters
	* @param byteLength2		byte length for 2-byte characters
	*
	* @return Descriptor	descriptor object containing description of the class and it's attributes and elements
	*/
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(final int xsdlType, final String namespace, final String localName, final int elementCount, final int attributeCount,
																				   final Class javaClass, final int connectionType, final int byteLength1, final int byteLength2) {
		// Passing -1 for the 4-byte length means "not set". No ABAP name and no metadata XML are
		// supplied.
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(xsdlType, namespace, localName, elementCount, attributeCount, javaClass, connectionType, null, byteLength1, byteLength2, -1, null);
	}// end of createNewBaseTypeDescriptor(int xsdlType, String namespace, String localName, int elementCount, int attributeCount, Class javaClass, int connectionType, int byteLength1, int byteLength2)



	//# Intern
	/**
	 * An extended version of the <code>createNewBaseTypeDescriptor()</code> which also sets the 4-byte length.
	 *
	 * @param xsdlType			XSDL type of the class
	 * @param namespace			target namespace URI string
	 * @param localName			local name of the generated complex type (no qualifier prefix)
	 * @param elementCount		number of elements in this descriptor
	 * @param attributeCount	number of attributes in this descriptor
	 * @param javaClass			binding class
	 * @param connectionType		type of connection
	 * @param byteLength1		byte length for 1-byte characters
	 * @param byteLength2		byte length for 2-byte characters
	 * @param byteLength4		byte length for 4-byte characters
	 *
	 * @return new <code>BaseTypeDescriptor</code> for the enclosing class
	 */
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(
													final int xsdlType, final String namespace, final String localName,
													final int elementCount, final int attributeCount, final Class javaClass, final int connectionType,
													final int byteLength1, final int byteLength2, final int byteLength4) {
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(xsdlType, namespace, localName, elementCount, attributeCount,
																					javaClass, connectionType, null, byteLength1, byteLength2, byteLength4, null);
	}// end of createNewBaseTypeDescriptor(int xsdlType, String namespace, String localName, int elementCount, int attributeCount, Class javaClass, int connectionType, int byteLength1, int byteLength2, int byteLength4)



	//# Intern
	/**
	* An extended version of the <code>createNewBaseTypeDescriptor()</code> which fits to abap interfaces.
	*
	* @param xsdlType			XSDL type of the class
	* @param namespace			target namespace URI string
	* @param localName			local name of the generated complex type (no qualifier prefix)
	* @param elementCount		number of elements in this descriptor
	* @param attributeCount	number of attributes in this descriptor
	* @param javaClass			binding class
	* @param connectionType		type of connection
	* @param abapName			ABAP name of the type
	* @param byteLength1		byte length for 1-byte characters
	* @param byteLength2		byte length for 2-byte characters
	* @param byteLength4		byte length for 4-byte characters
	*
	* @return new <code>BaseTypeDescriptor</code> for the enclosing class
	*/
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(final int xsdlType, final String namespace,
													final String localName, final int elementCount, final int attributeCount, final Class javaClass, final int connectionType,
													final String abapName, final int byteLength1, final int byteLength2, final int byteLength4) {
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(xsdlType, namespace, localName, elementCount, attributeCount,
																					javaClass, connectionType, abapName, byteLength1, byteLength2, byteLength4, null);
	}// end of createNewBaseTypeDescriptor(int xsdlType, String namespace, String localName, int elementCount, int attributeCount, Class javaClass, int connectionType, String abapName, int byteLength1, int byteLength2, int byteLength4)



	//# Intern
	/**
	* An extended version of the <code>createNewBaseTypeDescriptor()</code> which fits to abap interfaces.<br>
	* <code>metadataXml</code> is supplied for embedded structures.
	*
	* @param xsdlType			XSDL type of the class
	* @param namespace			target namespace URI string
	* @param localName			local name of the generated complex type (no qualifier prefix)
	* @param elementCount		number of elements in this descriptor
	* @param attributeCount		number of attributes in this descriptor
	* @param javaClass			binding class
	* @param connectionType		type of connection
	* @param abapName			ABAP name of the type
	* @param byteLength1		byte length for 1-byte characters
	* @param byteLength2		byte length for 2-byte characters
	* @param byteLength4		byte length for 4-byte characters
	* @param metadataXml		unparsed meta data XML string to get nested Type descriptions
	*
	* @return new <code>BaseTypeDescriptor</code> for the enclosing class
	*/
	protected static final BaseTypeDescriptor createNewBaseTypeDescriptor(final int xsdlType, final String namespace,
													final String localName, final int elementCount, final int attributeCount, final Class javaClass, final int connectionType,
													final String abapName, final int byteLength1, final int byteLength2, final int byteLength4, final String metadataXml) {
		return BaseTypeDescriptorFactory.createNewBaseTypeDescriptor(xsdlType, namespace, localName, elementCount, attributeCount,
																					javaClass, connectionType, abapName, byteLength1, byteLength2, byteLength4, metadataXml);
	}// end of createNewBaseTypeDescriptor(int xsdlType, String namespace, String localName, int elementCount, int attributeCount, Class javaClass, int connectionType, String abapName, int byteLength1, int byteLength2, int byteLength4, String metadataXml)



	//# Intern
	/**
	 * Set all the descriptor properties of the supplied attribute
	 *
	 * @param baseTypeDescriptor	<code>BaseTypeDescriptor</code> to work with
	 * @param index				index of the attribute within the current descriptor
	 * @param name				name of the attribute
	 * @param defaultValue		default value of the attribute or <code>null</code>
	 * @param fixedValue		fixed value of the attribute or <code>null</code>
	 * @param form				XSD form
	 * @param xsdType			XML schema type of the attribute
	 * @param namespace			namespace or <code>null</code> based on XSD form default value
	 * @param use				XSD use
	 * @param javaName			XI Java name
	 * @param javaClass			associated Java class of the attribute
	 * @param attrDescriptor	type of the attribute or <code>null</code>
	 * @param enumValues		restrictions of the attribute
	 */
	protected static final void descriptorSetAttributeProperties(final BaseTypeDescriptor baseTypeDescriptor, final int index, final String name,
									final Object defaultValue, final Object fixedValue, final String form, final String xsdType,
									final String namespace, final String use, final String javaName, final Class javaClass, AbstractType attrDescriptor, 
									final String[][] enumValues) {

		// create descriptor
		BaseTypeDescriptor attributeDescriptor = (attrDescriptor == null) ? null : attrDescriptor.baseTypeDescriptor;

		// Only XML descriptors can hold attributes. A JCo descriptor makes this method throw.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor)
			((XmlBaseTypeDescriptor)baseTypeDescriptor).setAttributeProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, use, javaName, javaClass, attributeDescriptor, enumValues);
		else
			throw new UnsupportedOperationException("Attributes are not supported in JCo interfaces");
	}// end of descriptorSetAttributeProperties(BaseTypeDescriptor baseTypeDescriptor, int index, String name, Object defaultValue, Object fixedValue, String form, String xsdType, String namespace, String use, String javaName, Class javaClass, AbstractType attrDescriptor, String[][] enumValues)



	//# Intern
	/**
	 * Set all the descriptor properties of the supplied element
	 *
	 * @param baseTypeDescriptor	<code>BaseTypeDescriptor</code> to work with
	 * @param index		index of the element within the current descriptor
	 * @param name		name of the element
	 * @param defaultValue	default value of the element or <code>null</code>
	 * @param fixedValue	fixed value of the element or <code>null</code>
	 * @param form		XSD form
	 * @param xsdType		XML schema type of the element
	 * @param namespace		namespace or <code>null</code> based on XSD form default value
	 * @param isAbstract	abstract element ?
	 * @param minOccurs		minimum occurence of this element
	 * @param maxOccurs		maximum occurence of this element
	 * @param nillable		allow element to be null
	 * @param substitutionGroupString substitution group of the element
	 * @param javaName		XI Java name
	 * @param basicType		basic java class of this this element
	 * @param elemDescriptor	type of the element or <code>null</code>
	 * @param enumValues		restrictions of the element
	 * @param offset1		JCo offset for 1-byte characters
	 * @param offset2		JCo offset for 2-byte characters
	 * @param byteLength1	byte length for 1-byte characters
	 * @param byteLength2	byte length for 2-byte characters
	 * @param internalType	internal ABAP type
	 * @param flags			ABAP field flags
	 */

	protected static final void descriptorSetElementProperties(final BaseTypeDescriptor baseTypeDescriptor, final int index, final String name,
									final Object defaultValue, final Object fixedValue, final String form, final String xsdType, final String namespace,
									final boolean isAbstract, final int minOccurs, final int maxOccurs, final boolean nillable, final String substitutionGroupString,
									final String javaName, final Class basicType, AbstractType elemDescriptor,
									final String[][] enumValues, final int offset1, final int offset2,
									final int byteLength1, final int byteLength2, final int internalType, final int flags)
	{
		BaseTypeDescriptor elementDescriptor = (elemDescriptor == null) ? null : elemDescriptor.baseTypeDescriptor;
				
		// XML descriptors receive no offsets, lengths or ABAP data. Every other descriptor is cast
		// to a JCo descriptor, and that cast fails for any other descriptor kind.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor)
			((XmlBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, null);
		else
			((JcoBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, null, offset1, offset2, -1, byteLength1, byteLength2, -1, internalType, flags, null);
	}// end of descriptorSetElementProperties(BaseTypeDescriptor, int, String, Object, Object, String, String, String, boolean, int, int, boolean, String, String, Class, AbstractType, String[][], int, int, int, int, int, int)



	//# Intern
	/**
	 * extended version of descriptorSetElementProperties() with 4-byte offset and length.
	 *
	 * @param baseTypeDescriptor	<code>BaseTypeDescriptor</code> to work with
	 * @param index		integer index of the element within the current descriptor
	 * @param name		name of the element
	 * @param defaultValue	default value of the element or <code>null</code>
	 * @param fixedValue	fixed value of the element or <code>null</code>
	 * @param form		XSD form
	 * @param xsdType	XML schema type of the element
	 * @param namespace		namespace or <code>null</code> based on XSD form default value
	 * @param isAbstract		abstract element ?
	 * @param minOccurs		minimum occurence of this element
	 * @param maxOccurs		maximum occurence of this element
	 * @param nillable		allow element to be null
	 * @param substitutionGroupString substitution group of the element
	 * @param javaName		XI Java name
	 * @param basicType		basic java class of this this element
	 * @param elemDescriptor	type of the element or <code>null</code>
	 * @param enumValues		restrictions of the element
	 * @param offset1		JCo offset for 1-byte characters
	 * @param offset2		JCo offset for 2-byte characters
	 * @param offset4		JCo offset for 4-byte characters
	 * @param byteLength1	byte length for 1-byte characters
	 * @param byteLength2	byte length for 2-byte characters
	 * @param byteLength4	byte length for 4-byte characters
	 * @param internalType	internal ABAP type
	 * @param flags			ABAP field flags
	 */
	protected static final void descriptorSetElementProperties(final BaseTypeDescriptor baseTypeDescriptor, final int index, final String name,
									final Object defaultValue, final Object fixedValue, final String form, final String xsdType, final String namespace,
									final boolean isAbstract, final int minOccurs, final int maxOccurs, final boolean nillable, final String substitutionGroupString,
									final String javaName, final Class basicType, AbstractType elemDescriptor,
									final String[][] enumValues, final int offset1, final int offset2, final int offset4,
									final int byteLength1, final int byteLength2, final int byteLength4,
									final int internalType, final int flags)
	{
		BaseTypeDescriptor elementDescriptor = (elemDescriptor == null) ? null : elemDescriptor.baseTypeDescriptor;
				
		// offset4 and byteLength4 are passed on, together with a null ABAP name and null metadata.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor)
			((XmlBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, null);
		else
			((JcoBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, null, offset1, offset2, offset4, byteLength1, byteLength2, byteLength4, internalType, flags, null);
	}// end of descriptorSetElementProperties(BaseTypeDescriptor, int, String, Object, Object, String, String, String, boolean, int, int, boolean, String, String, Class, AbstractType, String[][], int, int, int, int, int, int, int, int)



	//# Intern
	/**
	 * An extended version of descriptorSetElementProperties() with ABAP name.
	 *
	 * @param baseTypeDescriptor	<code>BaseTypeDescriptor</code> to work with
	 * @param index		integer index of the element within the current descriptor
	 * @param name		name of the element
	 * @param defaultValue	default value of the element or <code>null</code>
	 * @param fixedValue	fixed value of the element or <code>null</code>
	 * @param form		XSD form
	 * @param xsdType	XML schema type of the element
	 * @param namespace		namespace or <code>null</code> based on XSD form default value
	 * @param isAbstract		abstract element ?
	 * @param minOccurs		minimum occurence of this element
	 * @param maxOccurs		maximum occurence of this element
	 * @param nillable		allow element to be null
	 * @param substitutionGroupString substitution group of the element
	 * @param javaName		XI Java name
	 * @param basicType		basic java class of this this element
	 * @param elemDescriptor	type of the element or <code>null</code>
	 * @param enumValues		restrictions of the element
	 * @param abapName		ABAP name of the element
	 * @param offset1		JCo offset for 1-byte characters
	 * @param offset2		JCo offset for 2-byte characters
	 * @param offset4		JCo offset for 4-byte characters
	 * @param byteLength1	byte length for 1-byte characters
	 * @param byteLength2	byte length for 2-byte characters
	 * @param byteLength4	byte length for 4-byte characters
	 * @param internalType	internal ABAP type
	 * @param flags			ABAP field flags
	 */
	protected static final void descriptorSetElementProperties(final BaseTypeDescriptor baseTypeDescriptor, final int index, final String name,
									final Object defaultValue, final Object fixedValue, final String form, final String xsdType, final String namespace,
									final boolean isAbstract, final int minOccurs, final int maxOccurs, final boolean nillable, final String substitutionGroupString,
									final String javaName, final Class basicType, AbstractType elemDescriptor,
									final String[][] enumValues, final String abapName, final int offset1, final int offset2, final int offset4,
									final int byteLength1, final int byteLength2, final int byteLength4,
									final int internalType, final int flags)
	{
		BaseTypeDescriptor elementDescriptor = (elemDescriptor == null) ? null : elemDescriptor.baseTypeDescriptor;
				
		// In this variant the ABAP name and the 4-byte values reach the JCo descriptor, while the
		// XML descriptor still receives no metadata.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor)
			((XmlBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, null);
		else
			((JcoBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, abapName, offset1, offset2, offset4, byteLength1, byteLength2, byteLength4, internalType, flags, null);
	}// end of descriptorSetElementProperties(BaseTypeDescriptor, int, String, Object, Object, String, String, String,  boolean, int, int, boolean, String, String, Class, AbstractType, String[][], String, int, int, int, int, int, int, int, int)



	//# Intern
	/**
	 * An extended version of descriptorSetElementProperties() with ABAP name and meta data XML.
	 *
	 * @param baseTypeDescriptor	<code>BaseTypeDescriptor</code> to work with
	 * @param index		integer index of the element within the current descriptor
	 * @param name		name of the element
	 * @param defaultValue	default value of the element or <code>null</code>
	 * @param fixedValue	fixed value of the element or <code>null</code>
	 * @param form		XSD form
	 * @param xsdType	XML schema type of the element
	 * @param namespace		namespace or <code>null</code> based on XSD form default value
	 * @param isAbstract		abstract element ?
	 * @param minOccurs		minimum occurence of this element
	 * @param maxOccurs		maximum occurence of this element
	 * @param nillable		allow element to be null
	 * @param substitutionGroupString substitution group of the element
	 * @param javaName		XI Java name
	 * @param basicType		basic java class of this this element
	 * @param elemDescriptor	type of the element or <code>null</code>
	 * @param enumValues		restrictions of the element
	 * @param abapName		ABAP name of the element
	 * @param offset1		JCo offset for 1-byte characters
	 * @param offset2		JCo offset for 2-byte characters
	 * @param offset4		JCo offset for 4-byte characters
	 * @param byteLength1	byte length for 1-byte characters
	 * @param byteLength2	byte length for 2-byte characters
	 * @param byteLength4	byte length for 4-byte characters
	 * @param internalType	internal ABAP type
	 * @param flags			ABAP field flags
	 * @param metadataXml		unparsed meta data XML string to get nested Type descriptions
	 */
	protected static final void descriptorSetElementProperties(final BaseTypeDescriptor baseTypeDescriptor, final int index, final String name,
									final Object defaultValue, final Object fixedValue, final String form, final String xsdType, final String namespace,
									final boolean isAbstract, final int minOccurs, final int maxOccurs, final boolean nillable, final String substitutionGroupString,
									final String javaName, final Class basicType, AbstractType elemDescriptor,
									final String[][] enumValues, final String abapName, final int offset1, final int offset2, final int offset4,
									final int byteLength1, final int byteLength2, final int byteLength4,
									final int internalType, final int flags, final String metadataXml)
	{
		BaseTypeDescriptor elementDescriptor = (elemDescriptor == null) ? null : elemDescriptor.baseTypeDescriptor;
				
		// This is the only variant that passes metadataXml on, and it does so for both descriptor
		// kinds.
		if (baseTypeDescriptor instanceof XmlBaseTypeDescriptor)
			((XmlBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, metadataXml);
		else
			((JcoBaseTypeDescriptor)baseTypeDescriptor).setElementProperties(index, name, defaultValue, fixedValue, form, xsdType, namespace, isAbstract, minOccurs, maxOccurs, nillable, substitutionGroupString, javaName, basicType, elementDescriptor, enumValues, abapName, offset1, offset2, offset4, byteLength1, byteLength2, byteLength4, internalType, flags, metadataXml);
	}// end of descriptorSetElementProperties(BaseTypeDescriptor, int, String, Object, Object, String, String, String,  boolean, int, int, boolean, String, String, Class, AbstractType, String[][], String, int, int, int, int, int, int, int, int, String)

	
	// private methods of AbstractType

	/**
	 * <b>Find prefixed namespace</b> corresponding to the complex type object's
	 * parametrized namespace.<br>
	 * This method is required for the XML rendering methods to keep track of
	 * all namespaces used during a given call tree calling the
	 * <code>toXml()</code> method of AbstractTypes.
	 *
	 * @param namespace	namespace to find or register a prefix for
	 * @param namespaces	stack of the prefixed namespaces of the enclosing tags
	 * @param prefixes	hashtable of all namespaces and their corresponding prefixes
	 * @return prefixed namespace; empty if the namespace is <code>null</code> or empty, without namespace if the prefix was already known
	 */
	private final PrefixedNamespace prefixedNamespace(String namespace, Stack namespaces, Hashtable prefixes) {

		// An empty result, with prefix and namespace both null, is returned for a null or empty
		// namespace, so the caller renders the tag unqualified.
		PrefixedNamespace prefixedNamespace = new PrefixedNamespace();
		
		// generate a unique namespace prefix
		if (namespace != null && namespace.length() > 0) {
			// Prefix numbering restarts at the outermost tag: the first namespace there always
			// gets the bare default prefix, and any prefixes left over from an earlier rendering
			// are dropped so that they cannot leak into this document.
			if (namespaces.empty()) {
				if (!prefixes.isEmpty())
					prefixes.clear();
				prefixedNamespace.prefix = DEFAULT_PREFIX;
				prefixedNamespace.namespace = namespace;
				prefixes.put(namespace, prefixedNamespace.prefix);
			} else if (!prefixes.containsKey(namespace)) {
				// Nested namespaces get the default prefix plus the current table size, so the
				// second namespace gets the suffix 1 and the third gets 2. Because toXml removes a
				// namespace from the table when its tag closes, the size can shrink, so the suffix
				// is raised until it differs from every prefix still in the table.
				int suffix = prefixes.size();
				while (prefixes.containsValue(DEFAULT_PREFIX + suffix))
					suffix++;
				prefixedNamespace.prefix = DEFAULT_PREFIX + suffix;
				prefixedNamespace.namespace = namespace;
				prefixes.put(namespace, prefixedNamespace.prefix);
			} else {
				// A namespace that is already registered keeps its prefix, and the namespace field
				// stays null, so the renderer does not declare it a second time.
				prefixedNamespace.prefix = (String)prefixes.get(namespace);
			}
		}

		return prefixedNamespace;
	}// end of prefixedNamespace(String namespace, Stack namespaces, Hashtable prefixes)


	/**
	 * <b>Construct attributes</b> as a set of proprietary
	 * <code>XmlAnyAttribute</code> objects. Each object
	 * consists of prefix, namespace, name and value string.<br>
	 *
	 * @param namespaces	namespace stack
	 * @param prefixes	hashtable of all namespaces and their corresponding prefixes
	 * @return				array of xml attribute objects
	 */
	private final XmlAnyAttribute[] attributes(Stack namespaces, Hashtable prefixes) {
		// get attribute size
		int attributeCount = this.baseTypeDescriptor.getAttributeCount();
		XmlAnyAttribute[] attributes = new XmlAnyAttribute[attributeCount];

		// read all properties of each attribute
		for (int attributeIndex = 0; attributeIndex <attributeCount ; attributeIndex++) {
			XsdlAttributeProperties props = this.baseTypeDescriptor.getAttributeProperties(attributeIndex);
			String name = props.getName();
			Object object = (baseTypeData == null) ? null : baseTypeData.getAttributeValue(attributeIndex);
			String value = null;

			if (object != null) {
				if (object instanceof AbstractType) {
					// For an attribute held as a nested type, only that type's first element value
					// is rendered. This assumes the nested type's data already exists, because the
					// field is read directly and baseTypeData() is not called.
					Object objectValue = ((AbstractType)object).baseTypeData.getElementValue(0);
					value = XmlUtils.valueAsString(objectValue, props);
				} else if (object instanceof EnumerationType) {
					value = XmlUtils.valueAsString(object.toString(), props);
				} else {
					value = XmlUtils.valueAsString(object, props);
				}
			}

			// Try to create default value from Constructor and handle null values if needed
			if (value == null && !props.isOptional()) {
				Class javaClass = props.getJavaClass();
				if (XmlUtils.isJavaType(javaClass)) {
					Object javaType = null;
					javaType = XmlUtils.getInstance(javaClass, null, props);
					value = (javaType == null) ? null : javaType.toString();
				} else if (XmlUtils.isEnumerationType(javaClass)) {
					String message = "<null>";
					throw EnumerationType.createIllegalArgumentException(name, message);
				}
			}
			if (value != null) {
				// Attributes are always rendered without a namespace, so prefixedNamespace returns
				// an empty pair here and the table of prefixes is left unchanged.
				String namespace = null;
				PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
				attributes[attributeIndex] = new XmlAnyAttribute(prefixedNamespace.prefix, prefixedNamespace.namespace, name, value);
			}
		}
		return attributes;
	}// end of attributes(Stack namespaces, Hashtable prefixes)
	

	
	
	private final String toXml(String name, final String namespace, Stack namespaces, Hashtable prefixes, boolean nillable) {

		String methName = "toXml(...)";
		String compName = cmpName + "." + methName;
		if (reqMonitor != null) reqMonitor.startComponent(compName);

		try {
			// current namespace before possible new namespace push
			PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
			String prefix = prefixedNamespace.prefix;
			String ns = prefixedNamespace.namespace;
			XmlAnyAttribute[] xmlAttributes = this.attributes(namespaces, prefixes);
			StringBuffer xmlString = new StringBuffer();
			int xsdltype = this.baseTypeDescriptor.getXsdlType();
			// For XSDL types 3 and 5 the name is cleared, so no wrapping tag is written and the
			// elements are inlined into the enclosing tag.
			if (xsdltype == 3 || xsdltype == 5)
				name = null;

			// empty tag
			if (this.baseTypeDescriptor.getElementCount() == 0) {
				xmlString.append(XmlRenderer.getEmptyTag(name, xmlAttributes, prefixes));
			}
	
			// non -empty tag
			else {
				// xsi:nil is written only when the caller marks the element as nillable and every
				// element value is null. isNil also returns true when no data object exists.
				boolean renderNil = nillable && isNil();
				if (name != null) {
					// The namespace is pushed only when a start tag is written, so it is popped
					// after the end tag. The push and the pop must stay paired under the same
					// condition, or the stack and the prefix table will drift apart.
					namespaces.push(prefixedNamespace);
					xmlString.append(XmlRenderer.getStartTag(prefix, name, ns, xmlAttributes, prefixes, renderNil));
				}
				xmlString.append(renderElements(namespaces, prefixes));
				if (name != null) {
					xmlString.append(XmlRenderer.getEndTag(prefix, name));
					prefixedNamespace = (PrefixedNamespace)namespaces.pop();
					if (prefixedNamespace != null && prefixedNamespace.namespace != null) {
						// The namespace is removed from the prefix table once its tag is closed,
						// so a sibling subtree declares it again instead of relying on a
						// declaration that is out of scope.
						prefixes.remove(prefixedNamespace.namespace);	// remove from hash table
					}
				}
			}
			// Once the outermost tag is finished, the prefix table is cleared so that the next
			// top-level rendering starts fresh.
			if (namespaces.empty() && !prefixes.isEmpty())
				prefixes.clear();
			
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			return new String(xmlString);
		} catch (Throwable error) {
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			throw error;
		}
	}// end of toXml(String name, String namespace, Stack namespaces, Hashtable prefixes, boolean nillable)



	
	private final String renderElements(Stack namespaces, Hashtable prefixes) {
		String methName = "renderElements(...)";
		String compName = cmpName + "." + methName;

		if (reqMonitor != null) reqMonitor.startComponent(compName);
		try {
			StringBuffer xmlString = new StringBuffer();
			
			// for each element
			for (int elementIndex = 0; elementIndex < this.baseTypeDescriptor.getElementCount() ; elementIndex++) {
				XsdlElementProperties props = this.baseTypeDescriptor.getElementProperties(elementIndex);
				String elementName = props.getName();
				String form = props.getForm();
				// A namespace applies to an element only when its form is "qualified". Otherwise
				// the element is rendered unqualified.
				String namespace = (form != null && form.equals("qualified")) ? props.getNamespace() : null;
				boolean nillable = props.isNillable();
				if (this.baseTypeData != null) {
					Object object = this.baseTypeData.getElementValue(elementIndex);

					// structure element case
					if (object instanceof AbstractType) {
						// For XSDL type 1, a nested value is rendered through renderSimpleType,
						// using the unqualified Java class name to look up its element. For
						// example, a class named a.b.Foo gives the lookup name Foo.
						switch (this.baseTypeDescriptor.getXsdlType()) {
							case 1:
								String typeName = props.getJavaClass().getName();
								typeName = typeName.substring(typeName.lastIndexOf('.')+1);
								xmlString.append(((AbstractType)object).renderSimpleType(elementName, typeName, namespace, namespaces, prefixes));
								break;

							default:
								xmlString.append(((AbstractType)object).toXml(elementName, namespace, namespaces, prefixes, nillable));
								break;
						}// end of switch(xsdltype)
					}

					// collection case of simple or complex element
					else if (object instanceof AbstractList) {
						// namespace of complex list entries: own qualified namespace or the one of the enclosing tag
						String currentNamespace = (namespace != null) ? namespace : (form != null && form.equals("qualified")) ? (namespaces.empty() ? null : ((PrefixedNamespace)namespaces.peek()).namespace) : null ;
						Iterator iterator = ((AbstractList)object).iterator();
						if (iterator != null) {
							// A non-empty RFC list is wrapped in a tag named after the element,
							// with one unqualified "item" tag per row. An empty RFC list renders
							// nothing, not even the wrapper tag.
							boolean isJcoTable = ((AbstractList)object).isRfcList() && iterator.hasNext();
							XsdlElementProperties recordProps = (isJcoTable) ? ((AbstractList)object).properties : null;
							String saveName = elementName;
							String saveNamespace = currentNamespace;
							if (isJcoTable) {
								xmlString.append(XmlRenderer.getStartTag(elementName));	// <arrayOfXmlObj>
								elementName = "item";									// <item>{...}</item>
								currentNamespace = null;
							}
							
							while (iterator.hasNext()) {
								Object listElement = iterator.next();
	
								// complex/nested type (array)
								if (listElement instanceof AbstractType) {
									xmlString.append(((AbstractType)listElement).toXml(elementName, currentNamespace, namespaces, prefixes, nillable));
								}
	
								// EnumerationType
								else if (listElement instanceof EnumerationType) {
									// Enumeration entries are rendered from their string form with
									// no properties, so a missing value cannot be replaced by a
									// default or rendered as nil.
									xmlString.append(this.renderValue(elementName, namespace, listElement.toString(), null, namespaces, prefixes));
								}
	
								// all other non structure
								else if (isJcoTable) {
									xmlString.append(this.renderValue(elementName, namespace, listElement, recordProps, namespaces, prefixes));
								}

								// all other non structure
								else {
									xmlString.append(this.renderElement(elementName, namespace, listElement, namespaces, prefixes));
								}
							}// end of while iterator.hasNext()
							if (isJcoTable) {
								// The saved name and namespace are restored so that the closing
								// wrapper tag matches the opening one.
								currentNamespace = saveNamespace;							// restore complete
								elementName = saveName;
								xmlString.append(XmlRenderer.getEndTag(elementName));// </arrayOfXmlObj>
							}
						}// end of if iterator
					}// end of if object instanceof AbstractList

					// case of enumeration
					else if (object instanceof EnumerationType) {
						xmlString.append(this.renderValue(elementName, namespace, object.toString(), null, namespaces, prefixes));
					}
	
					// all other non structure types
					else if (elementName != null){
						xmlString.append(this.renderElement(elementName, namespace, object, namespaces, prefixes));
					} else if (object != null){
						// An element without a name has its value written as bare text inside the
						// enclosing tag.
						xmlString.append(XmlRenderer.getXmlString(XmlUtils.valueAsString(object, props)));
					}
				}
			}// end of for each element
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			return new String(xmlString);
		} catch (Throwable error) {
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			throw error;
		}
	}// end of renderElements(Stack namespaces, Hashtable prefixes)




	// nested type case of simple type
	private final String renderSimpleType(String elementName, String typeName, String namespace, Stack namespaces, Hashtable prefixes) {

		String methName = "renderSimpleType(...)";
		String compName = cmpName + "." + methName;
		StringBuffer xmlString	= null;
		if (reqMonitor != null) reqMonitor.startComponent(compName);

		try {
			// Prefixes of an earlier rendering are dropped at the outermost tag, as prefixedNamespace
			// does; the element rendered below registers and declares the namespace itself.
			if (namespace != null && namespace.length() > 0 && namespaces.empty())
				prefixes.clear();
			
			xmlString = new StringBuffer();
				int elementIndex = this.baseTypeDescriptor.getElementIndex(typeName);
				XsdlProperties props = this.baseTypeDescriptor.getElementProperties(elementIndex);
				// This reads the field directly and assumes the data object exists. It also
				// assumes the type name resolves to an element index.
				Object object = this.baseTypeData.getElementValue(elementIndex);

				// structure element case
				if (object instanceof AbstractType) {
					switch (this.baseTypeDescriptor.getXsdlType()) {
						case 1:
							String mytypeName = props.getJavaClass().getName();
							mytypeName = mytypeName.substring(mytypeName.lastIndexOf('.')+1);
							xmlString.append(((AbstractType)object).renderSimpleType(elementName, mytypeName, namespace, namespaces, prefixes));
							break;

						default:
							// Only XSDL type 1 can nest a simple type inside another. Any other
							// type is rejected here.
							throw new RuntimeException("Type mismatch when rendering: " + elementName + " is not of simpleType");
					}// end of switch(xsdltype)
				}

				// case of enumeration
				else if (object instanceof EnumerationType) {
					xmlString.append(this.renderValue(elementName, namespace, object.toString(), null, namespaces, prefixes));
				}

				// all other non structure types
				else if (elementName != null){
					xmlString.append(this.renderElement(elementName, namespace, object, namespaces, prefixes));
				} else if (object != null){
					xmlString.append(XmlRenderer.getXmlString(object.toString()));
				}

			if (reqMonitor != null) reqMonitor.endComponent(compName);
			return new String(xmlString);
		} catch (Throwable error) {
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			throw error;
		}
	}// end of renderSimpleType(String elementName, String typeName, String namespace, Stack namespaces, Hashtable prefixes)




	private final String renderElement(String elementName, String namespace, Object value, Stack namespaces, Hashtable prefixes) {			 
		int elementIndex = this.baseTypeDescriptor.getElementIndex(elementName);
		XsdlElementProperties props = null;
		
		// A negative index means that no element has this name, so the value is rendered without
		// properties. In that case a null value produces no output at all.
		props = (elementIndex < 0) ? null : this.baseTypeDescriptor.getElementProperties(elementIndex);
		return this.renderValue(elementName, namespace, value, props, namespaces, prefixes);
	}// end of renderElement(String elementName, String namespace, Object value, Stack namespaces, Hashtable prefixes)






	private final String renderValue(String elementName, String namespace, Object value, XsdlElementProperties props, Stack namespaces, Hashtable prefixes) {
		String methName = "renderValue(...)";
		String compName = cmpName + "." + methName;
		StringBuffer valueString = null;
		XmlAnyAttribute[] attributes = null;
		if (reqMonitor != null) reqMonitor.startComponent(compName);

		try {
			valueString = new StringBuffer();
			PrefixedNamespace prefixedNamespace = prefixedNamespace(namespace, namespaces, prefixes);
			String prefix = prefixedNamespace.prefix;
			String ns = prefixedNamespace.namespace;
			String s = XmlUtils.valueAsString(value, props);
	
			// Try to create default value from Constructor and handle null values if needed
			if (s == null && props != null) {
				// A required value that is missing is replaced by a default instance of its class.
				// If no default can be built, the element is omitted.
				if (!props.isOptional()) {
					Class javaClass = props.getJavaClass();
					if (XmlUtils.isJavaType(javaClass)) {
						Object javaValue = XmlUtils.getInstance(javaClass, null, props);
						s = (javaValue == null) ? null : javaValue.toString();
					} else if (XmlUtils.isEnumerationType(javaClass)) {
						String message = "<null>";
						throw EnumerationType.createIllegalArgumentException(elementName, message);
					}
				} else if (props.isNillable()) {
					attributes = new XmlAnyAttribute[]{new XmlAnyAttribute("xsi", "http://www.w3.org/2001/XMLSchema-instance", "nil", "true")};
					valueString.append(XmlRenderer.getEmptyTag(elementName, attributes, prefixes));
				}				
			}
			if (s != null) {
				valueString.append(XmlRenderer.getStartTag(prefix, elementName, ns, attributes, prefixes, false));
				valueString.append(XmlRenderer.getXmlString(s));
				valueString.append(XmlRenderer.getEndTag(prefix, elementName));
			}
			// A namespace this call registered is declared only on this element, so it is removed
			// again and a later element in it declares it anew.
			if (ns != null)
				prefixes.remove(ns);
			
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			return new String(valueString);
		} catch (Throwable error) {
			if (reqMonitor != null) reqMonitor.endComponent(compName);
			throw error;
		}
	}// end of renderValue(String elementName, String namespace, Object value, XsdlElementProperties props, Stack namespaces, Hashtable prefixes)


	
	
	
	// returns true if this type has no data or all of its element values are null
	private final boolean isNil()
	{
		// The loop stops at the first element value that is not null, so a type with no elements
		// always counts as nil.
		if (this.baseTypeData != null) {
			for (int i = 0 ; i < this.baseTypeDescriptor.getElementCount() ; i++) {
				Object value = this.baseTypeData.getElementValue(i);
				if (value != null)
					return false;
			}
		}
		else {
			return true;
		}
		return true;
	}// end of isNil()



	
// public classes of AbstractType
/**
 * <p>This XI JCo meta data interface provides access to all meta data within complex types
 *
 * @exclude
 */
	public interface BaseTypeMetaData {
		
		/**
		 * Returns the meta data for the attribute identified by the index number
		 *
		 * @param index	index of the attribute within this complex type as described in the descriptor
		 * @return		attribute meta data object
		 */
		public AttributeMetaData getAttribute(int index);




		/**
		 * Returns the meta data for the element identified by the index number
		 *
		 * @param index	index of the element within this complex type as described in the descriptor
		 * @return		element meta data object
		 */
		public ElementMetaData getElement(int index);
	}// end of BaseTypeMeta interface

	
	
	
	
	/**
	 *	This factory provides methods for instantiating all XI JCo meta data for different
	 *	interface types and encapsulates all different type relevant instantiation code.
	 */
	private static final class BaseTypeMetaDataFactory {
		
		/**
		 * Creates a new base type meta data object with the corresponding type for all complex types.
		 *
		 * @param baseTypeDescriptor descriptor of the complex type
		 * @param connectionType type of connection
		 * @return the new basetype meta data object for this type
		 */
		static BaseTypeMetaData createNewBaseTypeMetaData(final BaseTypeDescriptor baseTypeDescriptor, final int connectionType) {
			BaseTypeMetaData baseTypeMetaData = null;
						
			// instantiate the meta data object for the connection type
			switch (connectionType) {

				case 1:
					baseTypeMetaData = new JcoBaseTypeMetaData(baseTypeDescriptor);
					break;

				case 2:
					baseTypeMetaData = new XmlBaseTypeMetaData(baseTypeDescriptor);
					break;

				default:
					throw new RuntimeException("Implementation of BaseTypeMetaData missing");
			}// end of switch(connectionType)
			
			return baseTypeMetaData;
		}// end of createNewBaseTypeMetaData(BaseTypeDescriptor baseTypeDescriptor, int connectionType)
	}// end of BaseTypeMetaDataFactory class
	
	
	
	
	
	/**
	 * This class represents a xml namespace and it's corresponding prefix as a pair.
	 */
	private static final class PrefixedNamespace {
		private String prefix = null;
		private String namespace = null;
		
		
		public PrefixedNamespace() {
			;
		}
	}// end of PrefixedNamespace class
	
}// end of AbstractType class
