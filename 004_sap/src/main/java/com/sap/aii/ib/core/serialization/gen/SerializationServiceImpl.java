/*
 * Converts XiObjects to and from XML, byte arrays and input streams. Every serializing overload
 * goes through transformXiObject2XML, which asks SerializationServiceProvider for the ISerializer
 * of the requested release and writes into a UTF-8 memory stream. Every deserializing overload
 * turns its input into a blob, then XML, then an XElement tree, and hands that to
 * transformXElement2XiObject. That method builds the generic part with the release serializer and
 * fills the single content element through the per-type InternalXiObjSerialService held in a
 * static registry. It then adds inner objects, so a content service must be registered for a type
 * before objects of that type are read.
 */
package com.sap.aii.ib.core.serialization.gen;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.UnsupportedReleaseIdException;
import com.sap.aii.ib.core.serialization.gen.serializer.ISerializer;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.XiObjSerialService;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SerializationServiceImpl implements XiObjSerialService, Service {
	/**
	 * Receives the error codes and debug traces written by the conversion methods below.
	 */
	private static final Logger logger = Logger.getLogger(SerializationServiceImpl.class.getName().toString());
	private static final String SERVICE_NAME = "SerializationService";
	private static final String XIOBJ_SERVICE_NAME = "XiObjSerializationService";
	
	private static final String SERVICE_UTILS_NAME = "SerializationUtils";
	
    protected static final int CONTENT_LEVEL = 2;
    
	/**
	 * Static registry of per-type content services, keyed by XiTypeId and shared by every
	 * instance; lookup and registration both synchronize on this object.
	 */
	private static final ServiceBase xiObjSerialServiceBase = ServiceBase.createServiceBase(XIOBJ_SERVICE_NAME, null, null);

	/**
	 * Package-private, so instances come from
	 * SerializationServiceProvider.getSerializationServiceImpl, which keeps a single one.
	 */
	SerializationServiceImpl() {

	}

	/**
	 * Returns the registered content service cast to InternalXiObjSerialService; a type with no
	 * registration ends in TypeNotRegisteredException, which transformXElement2XiObject passes on.
	 */
	public static InternalXiObjSerialService getInternalXiObjSerialService(Object xiTypeId) throws TypeNotRegisteredException {
		synchronized (xiObjSerialServiceBase) {
			return (InternalXiObjSerialService) xiObjSerialServiceBase.getServiceImpl(xiTypeId);
		}
	}



	/**
	 * Reached through SerializationServiceProvider.registerInternalXiObjSerialService, which is
	 * how types get a content service before deserialization.
	 */
	void registerInternalXiObjSerialService(Object xiTypeId, InternalXiObjSerialService contentSerializer) {
		synchronized (xiObjSerialServiceBase) {
			xiObjSerialServiceBase.registerServiceImpl(xiTypeId, contentSerializer);
		}
	}

	/**
	 * This and the other overloads without options use DEFAULT_MODE with CURRENT_RELEASE, so the
	 * serializer they get is whichever one getSerializer maps CURRENT_RELEASE to.
	 */
	public byte[] transformXiObject2ByteArray(XiObject xiObject) throws SerializationException {
		return transformXiObject2ByteArray(xiObject, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE, SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	public XiObject transformByteArray2XiObject(byte[] xiObjectAsBytes) throws SerializationException {
		return transformByteArray2XiObject(xiObjectAsBytes, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE, SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	public InputStream serializeXiObject(XiObject xiObject) throws SerializationException {
		return serializeXiObject(xiObject, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE, SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	public XiObject deserializeXiObject(InputStream inputStream) throws SerializationException {
		return deserializeXiObject(inputStream, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE, SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	public XML transformXiObject2XML(XiObject xiObject) throws SerializationException {
		return transformXiObject2XML(xiObject, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE, SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	public byte[] transformXiObject2ByteArray(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
		XML xml = transformXiObject2XML(xiObject, serializationOptions);
		// A null XML is reported as an invalid argument here, while serializeXiObject returns null
		// for the same case.
		if (xml == null) throw new InvalidArgumentException("XML", xml);
		try {
			// Reads the whole blob into memory; a ResourceException from blob access is logged and
			// rethrown as a serialization failure with the cause kept.
			return BlobServices.getByteArray(xml.getBlob());
		} catch (com.sap.aii.utilxi.misc.api.ResourceException re) {
			// Builds the key text with null checks on both the object and its key, so the log
			// entry and the exception message can still be created; either null gives the text
			// "null".
			String oidStr = (xiObject == null || xiObject.getXiKey() == null) ? "null" : xiObject.getXiKey().toString();
			logger.log(Level.ERROR, (Category) null, "IBF.corelib.004652", "Problem during serialization of object {0}; class: internal problem; details: error during converting xiObject byte[] to AIIBlob.", re, new Object[] { oidStr
			});
			throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED(oidStr), re);
		}
	}

	public XiObject transformByteArray2XiObject(byte[] xiObjectAsBytes, SerializationOptions serializationOptions) throws SerializationException {
		// Null bytes give a null object rather than an exception.
		if (xiObjectAsBytes == null) return null;
		try {
			// Wraps the bytes in a blob typed "xml", which is parsed into XML and then into the
			// XDOM tree that transformXElement2XiObject reads.
			AIIBlob aiiBlob = BlobServices.getBlobFromArray(xiObjectAsBytes, "xml");
			XML xml = XMLServices.getXML(aiiBlob);
			XElement xElement = XMLServices.getXDOM(xml);
			return transformXElement2XiObject(xElement, serializationOptions);
		} catch (XDOMException xde) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", xde);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), xde);
		} catch (InvalidArgumentException iae) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", iae);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), iae);
		} catch (com.sap.aii.utilxi.misc.api.ResourceException re) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", re);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), re);
		}
	}

	/**
	 * Serializes the XiObject and returns the resulting XML as stream.
	 * 
	 * @return the stream, or null if no XML was produced
	 * @throws SerializationException
	 */
	public InputStream serializeXiObject(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
		XML xml = transformXiObject2XML(xiObject, serializationOptions);
		// No XML means no stream: the caller gets null instead of an exception.
		if (xml == null) return null;
		try {
			// Hands the caller the blob's binary stream rather than a copied array; blob access
			// errors are wrapped like in transformXiObject2ByteArray.
			return xml.getBlob().getBinaryStream();
		} catch (com.sap.aii.utilxi.misc.api.ResourceException re) {
			String oidStr = (xiObject == null || xiObject.getXiKey() == null) ? "null" : xiObject.getXiKey().toString();
			logger.log(Level.ERROR, (Category) null, "IBF.corelib.004653", "Problem during serialization of object  {0} ; class: internal problem; details: error during converting xiObject to byte[] for InputStream.", re, new Object[] { oidStr
			});
			throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED(oidStr), re);
		}

	}

	/**
	 * 
	 * @throws SerializationException
	 */
	public XiObject deserializeXiObject(InputStream inputStream, SerializationOptions serializationOptions) throws SerializationException {
		// A null stream gives a null object, matching transformByteArray2XiObject for null bytes.
		if (inputStream == null) return null;
		try {
			// Reads the stream into a blob typed "xml", then follows the same parse path as the
			// byte-array variant.
			AIIBlob aiiBlob = BlobServices.getBlob(inputStream, -1, "xml");
			XML xml = XMLServices.getXML(aiiBlob);
			XElement xElement = XMLServices.getXDOM(xml);
			return transformXElement2XiObject(xElement, serializationOptions);
		} catch (XDOMException xde) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", xde);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), xde);
		} catch (InvalidArgumentException iae) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", iae);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), iae);
		} catch (com.sap.aii.utilxi.misc.api.ResourceException re) {
			logger.error("IBF.corelib.004650", "Problem during deserialization of XiObject; class: internal problem; details: error during generating XiObject from byte[].", re);
			throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), re);
		
		}
	}
	
	/**
	 * Uses the same default options as the other overloads without options.
	 */
	public XiObject transformXElement2XiObject(XElement element) throws SerializationException {
		return transformXElement2XiObject(element, new SerializationOptions(SerializationOptions.Mode.DEFAULT_MODE,SerializationOptions.SerialReleaseId.CURRENT_RELEASE));
	}

	/**
	 * 
	 * @param element
	 *            xElement
	 * @return xiObject
	 * @throws SerializationException
	 */
	public XiObject transformXElement2XiObject(XElement element, SerializationOptions serializationOptions) throws SerializationException {
		logger.debug("Deserializing generic part of XiObject with options " + serializationOptions);
		ISerializer serializationUtils = null;
		// Chooses the serializer from the release id: 7.3, 7.2 and 7.11 map to the delta
		// serializers, 7.1 to XI71 and LAST_RELEASE to XI30. Any other id raises
		// UnsupportedReleaseIdException. The options must not be null, and each getter throws
		// InvalidCallException while its serializer is unregistered.
		if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_3.equals(serializationOptions.getReleaseId())) {
			serializationUtils = SerializationServiceProvider.getXI73DeltaSerializer();
		} else if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_2.equals(serializationOptions.getReleaseId())) {
			serializationUtils = SerializationServiceProvider.getXI72DeltaSerializer();
		} else if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_11.equals(serializationOptions.getReleaseId())) {
			serializationUtils = SerializationServiceProvider.getXI711DeltaSerializer();
		} else if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_1.equals(serializationOptions.getReleaseId())) {
			serializationUtils = SerializationServiceProvider.getXI71Serializer();
		} else if (SerializationOptions.SerialReleaseId.LAST_RELEASE.equals(serializationOptions.getReleaseId())) {
			serializationUtils = SerializationServiceProvider.getXI30Serializer();
		} else {
			throw new UnsupportedReleaseIdException(serializationOptions.getReleaseId());
		}
		// One fresh oid state per call is passed to both createGenericXiObject and
		// addInnerObjects, so object-id relations recorded while building the generic part are
		// still there when inner objects are added.
		SerializationState state = SerializationState.createOidState();
		XiObject xiObject= serializationUtils.createGenericXiObject(element, serializationOptions, state);
		
		logger.debug("Deserializing non generic part of XiObject with options "+serializationOptions);
		String uri  = element.getUri();
		// Only content children in the root element's own namespace URI are selected and counted.
		XElement[] content  = XDOMHelper.selectSubElements(element, "content", uri);
		// must be exactly one
		SerializationHelpers.checkSubElements(content, "content", 1);
		
		// The type id from the key built by the generic stage picks the content service, so
		// createGenericXiObject has to return an object with its key set.
		XiTypeId xiTypeId = xiObject.getXiKey().getTypeId();
		InternalXiObjSerialService serialSerice;
		try {
			serialSerice = getInternalXiObjSerialService(xiTypeId);
		} catch (TypeNotRegisteredException tnre) {
			// Rethrown unchanged, so an unregistered type reaches the caller as
			// TypeNotRegisteredException and not as a content failure.
			throw tnre;
		}

		try {
			// Content children are copied in iterator order into an array, since
			// deserializeContent takes an array, not an iterator.
			Iterator cit = content[0].getSubElements();
			// collect the sub elements of the content tag into an array
			List<XElement> res = new ArrayList<XElement>();
			while (cit.hasNext()) {
				res.add((XElement) cit.next());
			}
			XElement[] ar = res.toArray(new XElement[0]);
			// The content service fills the already created xiObject in place; nothing is
			// returned.
			serialSerice.deserializeContent(xiObject, ar,	serializationOptions);
		} catch (RuntimeException re) {
			// Runtime and XML failures from the content service are both reported with the object
			// reference of the partly built object.
			throw new SerializationException(SerializationException.createMsg_CONTENT_DESERIALIZATION_FAILED(xiObject.getObjectReference()), re);
		} catch (com.sap.aii.utilxi.xml.api.XMLException xe) {
			throw new SerializationException(SerializationException.createMsg_CONTENT_DESERIALIZATION_FAILED(xiObject.getObjectReference()), xe);
		}
		// Inner objects are added only after the content has been filled, using the same state as
		// the generic stage.
		serializationUtils.addInnerObjects(element, xiObject, serializationOptions, state);
		return xiObject;
	}

	/**
	 * Serialize XiObject to XML.
	 * 
	 * @throws SerializationException
	 */
	public XML transformXiObject2XML(XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
		try {
			// The encoding is given by name, which is why UnsupportedEncodingException is caught
			// below.
			XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
			
			// Unlike transformXElement2XiObject, this delegates the release mapping to
			// getSerializer, which throws UnsupportedReleaseIdException for unmapped ids.
			ISerializer serviceUtils = 	SerializationServiceProvider.getSerializer(serializationOptions.getReleaseId());
			
			// Serialized objects are written under the namespace "urn:sap-com:xi".
			serviceUtils.appendXiObject("urn:sap-com:xi", xmlStream, xiObject,serializationOptions);
			return xmlStream.toXML();
		} catch (com.sap.aii.utilxi.xml.api.XMLException xe) {
			logger.error("IBF.corelib.004651", "Problem during serialization of XiObject; class: internal problem.", xe);
			throw new SerializationException(SerializationException.createMsg_XIOBJECT2XML_FAILED(xiObject.getXiKey().toString()), xe);
		} catch (UnsupportedEncodingException uee) {
			logger.error("IBF.corelib.004651", "Problem during serialization of XiObject; class: internal problem.", uee);
			throw new SerializationException(SerializationException.createMsg_XIOBJECT2XML_FAILED(xiObject.getXiKey().toString()), uee);
		}
	}
}
