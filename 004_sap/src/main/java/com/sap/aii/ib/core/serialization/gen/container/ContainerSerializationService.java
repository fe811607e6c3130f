package com.sap.aii.ib.core.serialization.gen.container;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Provides function for serialization and deserialization of container objects.
 * 
 */
public class ContainerSerializationService implements ContainerTagLib {

	private static final Logger logger = Logger.getLogger(ContainerSerializationService.class.getName());

	// List of supported serializers order is imporatant since newer serializer implementations overwrite former
	// serializer implementations. Container serializers are stored in order from lowest compliant version up to highest one. they can never be
	// removed from the list in order to ensure compatibility
	private final static List orderedSerializerList = Collections.unmodifiableList(Arrays.asList(new ContainerSerializer[] {
		new ContainerSerializerLastRel(),
		new ContainerSerializerCurrentRel() }));

	/**
	 * Only static methods are offered, so the class is never instantiated.
	 */
	private ContainerSerializationService() {
	}

	/**
	 * Stores/Serializes a given container to an XMLStream.
	 * 
	 * @param container
	 *            container to be serialized
	 * @param xmlStream
	 *            the stream the container should be appended to
	 * @param serializationOptions
	 *            serialization options
	 * @throws SerializationException
	 *             if the type of a container element cannot be serialized
	 */
	public static void serializeContainer(Container container, XMLStream xmlStream,
			SerializationOptions serializationOptions) throws SerializationException, XMLException {
		serializeContainer(container, xmlStream, serializationOptions, null);
	}

	/**
	 * Stores/Serializes a given container to an XMLStream.
	 * 
	 * @param container
	 *            container to be serialized
	 * @param xmlStream
	 *            the stream the container should be appended to
	 * @param serializationOptions
	 *            serialization options
	 * @param reg
	 *            registry providing mapping between {@link XiReference} and {@link LinkRole}
	 * @throws SerializationException
	 *             if the type of a container element cannot be serialized
	 */
	public static void serializeContainer(Container container, XMLStream xmlStream,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, XMLException {

		// A null container writes nothing at all. A container with no local elements also writes
		// nothing, not even an empty container tag.
		if (container == null)
			return;

		if (xmlStream == null)
			throw new IllegalArgumentException("Invalid parameter passed to ContainerSerializationService");

		Iterator cntElements = container.getLocalIterator();

		// proceed if there is at least one container element
		if (cntElements.hasNext()) {

			// create container specific XML-Tags
			xmlStream.openTag(TAG_CONTAINER);
			// A container without a GUID is written with the hex form of NULL_GUID, so the key
			// attribute is always present.
			String guid = container.getGUID() != null ? container.getGUID().toHexString() : GUIDFactory.NULL_GUID
					.toHexString();
			xmlStream.addAttr(ATTR_CNTKEY, guid);

			// open tags for all elements of the container
			while (cntElements.hasNext()) {
				ContainerElement cntElement = (ContainerElement) cntElements.next();
				xmlStream.openTag(TAG_CNTELEMENT);

				// firstly create mandatory XML-Tags
				xmlStream.addAttr(ATTR_ELEMNAME, cntElement.getName());
				// Unlike the container, an element is expected to have a GUID here; no null
				// fallback is applied.
				xmlStream.addAttr(ATTR_ELEMGUID, cntElement.getGUID().toHexString());
				xmlStream.addAttr(ATTR_ELEMTYPETYP, cntElement.getTypeDescriptor());
				// The type string is built before the optional serializers run. It can throw
				// SerializationException, which leaves the element tag open on the stream.
				xmlStream.addAttr(ATTR_ELEMTYPE, serializeCntElemType(cntElement, reg));

				// invoke serialization of optional tags starting from the oldest to the newest version
				// as newer serializers implementation are overwriting the older one
				Iterator it = orderedSerializerList.iterator();
				// Every serializer is always called, each checking compliance itself. A later
				// serializer that writes the same attribute replaces the earlier value, so the
				// list order decides which serializer wins.
				while (it.hasNext()) {
					((ContainerSerializer) it.next()).serializeContainerElement(cntElement, xmlStream,
							serializationOptions, reg);
				}

				// close element tag
				xmlStream.closeTag();
			}

			// close container tag
			xmlStream.closeTag(TAG_CONTAINER);
		}
	}

	/**
	 * Retrieves a given container from an XML structure and returns the {@link Container}.
	 * 
	 * @see #deserializeContainer(XElement, SerializationOptions, LinkRoleRegistry)
	 */
	public static Container deserializeContainer(XElement xElement, SerializationOptions serializationOptions)
			throws SerializationException {
		return deserializeContainer(xElement, serializationOptions, null);
	}

	/**
	 * Retrieves a given container from an XML structure and returns the {@link Container}.
	 * 
	 * @param xElement
	 *            xml element representing the container
	 * @param serializationOptions
	 *            serialization options
	 * @param reg
	 *            registry providing mapping between {@link XiReference} and {@link LinkRole}
	 * @return the deserialized Container object
	 */
	public static Container deserializeContainer(XElement xElement, SerializationOptions serializationOptions,
			LinkRoleRegistry reg) throws SerializationException {

		if (xElement == null)
			return null;

		Container container = new Container();

		// get container GUID
		try {
			// A missing or unparsable key is ignored, and the container keeps whatever GUID its
			// constructor gave it.
			container.setGUID(GUIDFactory.getInstance().parseHexGUID(xElement.getAttributeValue(ATTR_CNTKEY)));
		}
		catch (Exception e) {
			// nothing to do
		}

		// read container elements
		XElement[] xCntElements = XDOMHelper.selectSubElements(xElement, TAG_CNTELEMENT);
		if (xCntElements.length > 0) {

			for (int i = 0; i < xCntElements.length; i++) {
				// Each element is read in its own try block. A CollectionException or
				// CollectionTypeException is logged and only that element is skipped; the other
				// elements are still read. A SerializationException is not caught and aborts the
				// whole container.
				try {
					// include element in the generated container
					ContainerElement cntElem = new ContainerElement(xCntElements[i].getAttributeValue(ATTR_ELEMNAME));

					try {
						cntElem.setGUID(GUIDFactory.getInstance()
								.parseHexGUID(xCntElements[i].getAttributeValue(ATTR_ELEMGUID)));
					}
					catch (Exception e) {
						// nothing to do
					}

					// The type descriptor must be set before deserializeCntElemType, which derives
					// the type category from it.
					cntElem.setTypeDescriptor(xCntElements[i].getAttributeValue(ATTR_ELEMTYPETYP));

					String elemType = xCntElements[i].getAttributeValue(ATTR_ELEMTYPE);
					if (cntElem.getState().isAttributeSupported("OTYPE") && elemType != null) {
						// If the type attribute is absent, the element keeps its default type, as it
						// was serialized without one.
						deserializeCntElemType(cntElem, reg, elemType);
					}

					// invoke deserialization of optional tags starting from the oldest to the newest version
					// as newer serializers implementation are overwriting the older one
					Iterator it = orderedSerializerList.iterator();
					while (it.hasNext()) {
						((ContainerSerializer) it.next()).deserializeContainerElement(cntElem, xCntElements[i],
								serializationOptions, reg);
					}
					// Set only after all serializers have filled the element, so an element that
					// fails partway is never added.
					container.setElement(cntElem);
				}
				catch (CollectionException e) {
					// catch possible exceptions of the container object and log
					// suppression of exception to avoid system wide errors if certain container element is incorrectly
					// serialized
					logger.log(e);
				}
				catch (CollectionTypeException e) {
					logger.log(e);
				}
			}
		}

		return container;
	}

	/**
	 * Transforms container element type into a string representation. There are different strategies depending on the type category of the element
	 * i.e. primitive, complex.<br/>
	 * 
	 * Primitive types: return the element's type string<br/>
	 * complex types: In case a linkRegistry is provided the {@link XiReference} object is used to retrieve the corresponding role. If there is no
	 * linkRegistry provided, the XiReference is serialized to an XML string including CDATA-Tags.
	 * 
	 * @param element
	 *            container element from which the type string should be extracted
	 * @param reg
	 *            registry providing mapping between {@link LinkRole} and {@link XiReference}
	 * @return String representation of the container element type
	 * @throws XMLException
	 *             if the XiReference cannot be appended
	 * @throws SerializationException
	 *             if serialization of the {@link XiReference} fails
	 */
	private static String serializeCntElemType(ContainerElement element, LinkRoleRegistry reg) throws XMLException,
			SerializationException {

		ContainerConstants.TypeCategory cat = ContainerHelper.findTypeCategory(element.getTypeDescriptor());
		if (cat == null) {
			Logger.getLogger(ContainerSerializationService.class).errorWithID("IBF.corelib.004654",
					"ContainerSerializationService : No type category found for element ." + element.getName());
			throw new SerializationException(
					SerializationException.createMsg_SERIALIZATION_FAILED("No type cateogry found for element "
							+ element.getName()));
		}

		Object type = element.getType();
		String value = "";

		// The primitive check comes first. A primitive type that is null yields a null value
		// rather than an empty string.
		if (cat.isPrimitive() && cat.supportsType()) {
			// primitive types have a String object as type
			value = (String) type;
		}
		else if (cat.isComplex() && cat.supportsType() && type != null) {
			// complex types have a XiReference object as type
			XiReference ref;
			try {
				// Casting to XiReference throws ClassCastException, which is a RuntimeException;
				// it is rethrown as a SerializationException naming the element.
				ref = (XiReference) type;
			}
			catch (RuntimeException re) {
				Logger.getLogger(ContainerSerializationService.class).errorWithID("IBF.corelib.004655",
						"ContainerSerializationService : Expected reference to another XI object in element "
								+ element.getName() + " but found " + type.getClass().getName());
				throw new SerializationException(
						SerializationException.createMsg_SERIALIZATION_FAILED("Expected reference to another XI object in element "
								+ element.getName()), re);
			}

			if (reg != null) {
				// Any runtime failure is treated as a missing role, including the case where
				// getLinkRole returns null.
				try {
					// strategy 1: if a registry is available the key of the XiReference is used to retrieve its link role.
					value = reg.getLinkRole(ref.getKeyAndContext()).getRole();
				}
				catch (RuntimeException re) {
					Logger.getLogger(ContainerSerializationService.class).log(Level.ERROR, (Category) null,
							"IBF.corelib.004656", "ContainerSerializationService : Unable to serialize reference, {0} of element , {1} since role is missing.",
							re, new Object[] { ref.getKeyAndContext().toString(), element.getName() });
					throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED("Unable to serialize "
							+ ref.getKeyAndContext().toString() + " since role is missing"), re);
				}
			}
			else {
				// strategy 2: if there is no registry use a CDATA section in order to serialize the whole {@link XiReference} as String.
				XMLMemoryStream stream = new XMLMemoryStream(2);
				SerializationServiceProvider.getXI30Serializer().appendXiReference(ContainerHelper.QNAME_NAMESPACE, stream, ref);

				// Example: a reference serialized as "<r/>" is stored as "<![CDATA[<r/>]]>";
				// deserializeCntElemType strips this wrapper again.
				value = CDATA_START + stream.toString() + CDATA_CLOSE;
			}
		}

		return value;
	}

	/**
	 * Transforms a {@link String} representation into the container element type. There are different strategies depending, not only on the type category
	 * i.e. primitive, complex but also on whether a linkRegistry is provided.<br/>
	 * <ul>
	 * <li>Primitive types: the type String is stored as such.</li>
	 * <li>Complex types with a linkRegistry are resolved to the link target of the stored role.</li>
	 * <li>{@link XiReference} complex types without linkRegistry are deserialized from the XML String representation.</li>
	 * </ul>
	 * 
	 * @param element
	 *            container element into which the type String should be transformed
	 * @param reg
	 *            registry providing mapping between {@link LinkRole}.role and {@link XiReference}
	 * @param type
	 *            type of the element stored in XML
	 * @throws SerializationException
	 *             if type cannot be deserialized or {@link XiReference} cannot be parsed
	 */
	private static void deserializeCntElemType(ContainerElement element, LinkRoleRegistry reg, String type)
			throws SerializationException {
		ContainerConstants.TypeCategory cat = ContainerHelper.findTypeCategory(element.getTypeDescriptor());

		// delete leading and trailing spaces
		type = type.trim();

		// The category is looked up before trim, but it is only checked afterwards. An unknown
		// typetype makes the whole deserialization fail.
		if (cat == null) {
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED());
		}
		if (cat.isPrimitive() && cat.supportsType()) {
			// primitive types get the type String as type
			element.setType(type);
		}
		else if (cat.isComplex() && cat.supportsType()) {
			// complex types get a XiReference
			XiReference ref;

			// The registry lookup takes the trimmed role string. Whatever getLinkTarget returns,
			// null included, becomes the element type.
			if (reg != null) {
				// strategy 1: in case a registry is available retrieve the link target for the given role
				ref = reg.getLinkTarget(type);
			}
			else {

				// strategy 2: In case of no registry type is stored as XiReference String
				// delete CDATA section

				if (type.startsWith(CDATA_START) && type.lastIndexOf(CDATA_CLOSE) != -1) {
					// cut string ignoring CDATA_CLOSE tags
					int start = CDATA_START.length();
					// Cutting at the last close marker keeps any inner "]]>" in the payload. For
					// example, "<![CDATA[a]]>b]]>" gives "a]]>b".
					int end = type.lastIndexOf(CDATA_CLOSE);
					type = type.substring(start, end);
				}

				// create new XiReference parsing string XML
				XElement elem;
				try {
					// attention do not use standard encoding. it would vary depending on the jvm running, and the OS.
					InputStream stream = new ByteArrayInputStream(type.getBytes("UTF-8"));
					XDOMInputter inputter = new XDOMInputter();
					elem = inputter.parse(stream);
				}
				catch (UnsupportedEncodingException e) {
					throw new SerializationException(e);
				}
				catch (XDOMException e) {
					throw new SerializationException(e);
				}

				ref = SerializationServiceProvider.getXI30Serializer().createXiReference(elem);
			}

			// set XiReference into container element
			element.setType(ref);
		}
	}
}
