package com.sap.aii.ib.core.scenario;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.XiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds and reads the XML exchanged with the scenario services: oid lists, process lists with
 * check results, and reference lists.
 */
public class ModelOidList
{
	
	// logging 
	private static final Logger logger = Logger.getLogger(ModelOidList.class);
	
	// constants for xiobj output
	private static final String NAMESPACE = "bce";
	private static final String LIST = "oidlist";
	private static final XName MODEL = XDOMFactory.getXName("model");
	private static final XName OID = XDOMFactory.getXName("oid");
	private static final String SWCV_ATT = "swcv";
	
	// constants for process list output
	private static final String RETURN = "processlist";
	private static final String ELEM = "model";
	private static final String OID_ATT = "oid";
	private static final String SUCCESS_ATT = "success";

	private static final String REFERENCE = "reference";

	/**
	 * Creates an XML list of model oids with their software component versions.
	 * @param oidList {@link Map} with oid, swcv as key, value pairs ({@link IGUID} or hex strings)
	 * @return the XML as stream
	 * @throws BaseException
	 */
	public static InputStream createXML(Map oidList) throws BaseException
	{
		
		// create XML as the input for the service
		XMLMemoryStream stream = new XMLMemoryStream(0);
		stream.openTag(LIST);
		
		// An empty map yields an oidlist element with no children.
		Iterator i = oidList.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			String oidHexString;
			String swcvHexString;
			if (entry.getKey() instanceof IGUID)
			{
				oidHexString = ((IGUID)entry.getKey()).toHexString();
				swcvHexString = ((IGUID)entry.getValue()).toHexString();
			}
			else
			{
				oidHexString = (String)entry.getKey();
				swcvHexString = (String)entry.getValue();
			}
			stream.openTag(ELEM);
			stream.addAttr(OID_ATT, oidHexString);
			stream.addAttr(SWCV_ATT, swcvHexString);
			stream.closeTag(ELEM);
		}

		stream.closeTag(LIST);
		return stream.toXML().getBlob().getBinaryStream();
	}

	/**
	 * Reads a list created by {@link #createXML(Map)} back into a map of oid to swcv.
	 * Entries with invalid GUIDs are logged and skipped.
	 * @param parameterXml the XML as stream
	 * @return {@link Map} with oid, swcv
	 * @throws BaseException
	 */
	public static Map<IGUID, IGUID> getOidMap(InputStream parameterXml) throws BaseException
	{
		Map<IGUID, IGUID> oidMap = new HashMap<IGUID, IGUID>();
		XDOMInputter inputter = new XDOMInputter();
		XElement root = inputter.parse(parameterXml);
		// Elements are looked up by the "model" name and attribute "oid", which match the ELEM and
		// OID_ATT strings written by createXML.
		XElement[] models = XDOMHelper.selectSubElements(root, MODEL);
		for (int i = 0, n = models.length; i < n; i++)
		{
			XElement model = models[i];
			String oidHexString = model.getAttributeValue(OID);
			String swcvHexString = model.getAttributeValue(SWCV_ATT);
			// A malformed oid or swcv drops only that entry; the rest of the list is still read.
			try
			{
				IGUID modelOid = GUIDFactory.getInstance().parseHexGUID(oidHexString);
				IGUID swcv = GUIDFactory.getInstance().parseHexGUID(swcvHexString);
				// A repeated oid keeps the swcv of the last element read.
				oidMap.put(modelOid, swcv);
			}
			catch (GUIDFormatException e)
			{
					logger.error("GUIDFormatException occured", e);
			}
			
		}
		return oidMap;
	}

	/**
	 * Serializes a map of oid to process into an XML process list.
	 * @param processMap {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @return the XML as stream
	 * @throws BaseException
	 */
	public static InputStream createProcessList(Map processMap) throws BaseException
	{
		XMLMemoryStream stream = new XMLMemoryStream(0);
		stream.openTag(RETURN);
		serializeProcessMap(processMap, stream);
		stream.closeTag(RETURN);
		return stream.toXML().getBlob().getBinaryStream();
	}

	/**
	 * Serializes a map of oid to process into an XML process list, followed by the check result.
	 * @param processMap {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @param checkResult the check result to append
	 * @return the XML as stream
	 * @throws BaseException
	 */
	public static InputStream createProcessList(Map processMap, CheckResult checkResult) throws BaseException
	{
		XMLMemoryStream stream = new XMLMemoryStream(0);
		stream.openTag(RETURN);
		serializeProcessMap(processMap, stream);
		XI71Serializer serialTool =  SerializationServiceProvider.getXI71Serializer();
		serialTool.appendCheckResult(stream, checkResult);
		stream.closeTag(RETURN);
		return stream.toXML().getBlob().getBinaryStream();
	}

	/**
	 * Serializes a map with oid, process as key, value pairs to a stream
	 * @param processMap {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @param stream {@link XMLStream}    
	 * @throws BaseException
	 */
	private static void serializeProcessMap(Map processMap, XMLStream stream) throws BaseException
	{
		Iterator i = processMap.keySet().iterator();
		while (i.hasNext())
		{
			IGUID objectId = (IGUID)i.next();
			stream.openTag(ELEM);
			stream.addAttr(OID_ATT, objectId.toHexString());
			Object value = processMap.get(objectId);
			if (value instanceof com.sap.aii.ib.bom.scenario.Process)
			{
				stream.addAttr(SUCCESS_ATT, Boolean.TRUE.toString());
				com.sap.aii.ib.bom.scenario.Process model = (com.sap.aii.ib.bom.scenario.Process)value;
				XiObjSerialService serializer = SerializationServiceProvider.getXiObjSerialService();
				// The serialized process becomes the only child of its model element; the reader
				// takes that first child.
				XML modelXML = serializer.transformXiObject2XML(model);
				stream.addXML(modelXML);
			}
			else
			{
				stream.addAttr(SUCCESS_ATT, Boolean.FALSE.toString());
			}
			stream.closeTag(ELEM);
		}
	}

	/**
	 * Reads a process list back into a map of oid to process.
	 * @param modelStream the XML as stream
	 * @return {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @throws BaseException
	 */
	public static Map<IGUID, com.sap.aii.ib.bom.scenario.Process> getProcessMap(InputStream modelStream)
		throws BaseException
	{
		XDOMInputter inputter = new XDOMInputter();
		XElement root = inputter.parse(modelStream);
		return getProcessMap(root);
	}

	/**
	 * Reads the successfully serialized processes below the given element.
	 * @param rootElement the process list element
	 * @return {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @throws BaseException
	 */
	private static Map<IGUID, com.sap.aii.ib.bom.scenario.Process> getProcessMap(XElement rootElement)
		throws BaseException
	{
		Map<IGUID, com.sap.aii.ib.bom.scenario.Process> modelMap = new HashMap<IGUID, com.sap.aii.ib.bom.scenario.Process>();
		XElement[] models = XDOMHelper.selectSubElements(rootElement, ELEM);
		XiObjSerialService serializer = SerializationServiceProvider.getXiObjSerialService();
		for (int i = 0, n = models.length; i < n; i++)
		{
			XElement modelElement = models[i];
			String objectIdHexString = modelElement.getAttributeValue(OID_ATT);
			String successString = modelElement.getAttributeValue(SUCCESS_ATT);
			// Any case of "true" counts as success; a missing attribute counts as failure and the
			// entry is left out of the map.
			boolean success = Boolean.TRUE.toString().equalsIgnoreCase(successString);
			try
			{
				IGUID objectId = GUIDFactory.getInstance().parseHexGUID(objectIdHexString);
				if (success)
				{
					// A successful entry must have a child element, otherwise next() on the empty
					// iterator throws.
					XElement subElement = (XElement)modelElement.getSubElements().next();
					com.sap.aii.ib.bom.scenario.Process model =
						(com.sap.aii.ib.bom.scenario.Process)serializer.transformXElement2XiObject(subElement);
					modelMap.put(objectId, model);
				}
			}
			catch (GUIDFormatException e)
			{
					logger.error("GUIDFormatException occured", e);
			}
		}
		return modelMap;
	}

	/**
	 * Reads a process list back into a map of oid to process and appends
	 * the contained check messages to the given check result.
	 * @param modelStream the XML as stream
	 * @param checkResult the check result to fill
	 * @return {@link Map} with oid, {@link com.sap.aii.ib.bom.scenario.Process}
	 * @throws BaseException
	 */
	public static Map<IGUID, com.sap.aii.ib.bom.scenario.Process> getProcessMap(InputStream modelStream,
		CheckResult checkResult) throws BaseException
	{
		XDOMInputter inputter = new XDOMInputter();
		XElement root = inputter.parse(modelStream);

		Map<IGUID, com.sap.aii.ib.bom.scenario.Process> processMap = getProcessMap(root);

		XName root_name = XDOMFactory.getXName("messages", XDOMFactory.NO_NAMESPACE);
		XName item_name = XDOMFactory.getXName("message", XDOMFactory.NO_NAMESPACE);
		XName etxt_name = XDOMFactory.getXName("errorText", XDOMFactory.NO_NAMESPACE);
		XName sever_name = XDOMFactory.getXName("severity", XDOMFactory.NO_NAMESPACE);

		XElement[] checkMessageRoot = XDOMHelper.selectSubElements(root, root_name);

		for (int i = 0, n = checkMessageRoot.length; i < n; i++)
		{
			XElement cmRoot = checkMessageRoot[i];
			XElement[] checkMessageItems = XDOMHelper.selectSubElements(cmRoot, item_name);
			for (int j = 0, m = checkMessageItems.length; j < m; j++)
			{
				XElement item = checkMessageItems[j];

				// A message without an errorText element gets an empty text rather than being
				// skipped.
				String txt = "";
				if (XDOMHelper.findSubElement(item, etxt_name) != null)
					txt = XDOMHelper.findSubElement(item, etxt_name).getText();
				
				CheckMessage checkMessage =
					new CheckMessage(BabelMessage.createFromString(txt), Level.getLevel(item.getAttributeValue(sever_name)));

				// set checkmessage in result
				checkResult.append(checkMessage);
			}
		}

		return processMap;
	}

	/**
	 * Reads the list built by createXiReferenceXMLMemory; entries with a bad oid or an unreadable
	 * reference are logged and left out, and the rest are kept.
	 */
	public static Map<IGUID, XiReference> getXiReferenceMap(InputStream referenceStream)
	throws BaseException
{
	Map<IGUID, XiReference> refMap = new HashMap<IGUID, XiReference>();
	XI71Serializer refSerializer = SerializationServiceProvider.getXI71Serializer();
	XDOMInputter inputter = new XDOMInputter();
	XElement root = inputter.parse(referenceStream);
	XElement[] references = XDOMHelper.selectSubElements(root, REFERENCE);
	for (int i = 0, n = references.length; i < n; i++)
	{
		XElement refElement = references[i];
		String oidString = refElement.getAttributeValue(OID_ATT);
		try
		{
		    IGUID oid = GUIDFactory.getInstance().parseHexGUID(oidString);
			// Each reference element must have a child; an empty one throws from next() and is not
			// caught by these handlers.
			XElement referenceElement = (XElement)refElement.getSubElements().next();
			XiReference reference = refSerializer.createXiReference(referenceElement);
			refMap.put(oid, reference);
		}
		catch (BaseException e)
		{
			logger.error("Exception during deserialization, OID is " + oidString, e);
		}
		catch (GUIDFormatException ge)
		{
			logger.error("Exception during deserialization, OID is " + oidString, ge);
		}
	}
	return refMap;
}

/**
 * Same content as createXiReferenceXML, returned as bytes instead of a stream.
 */
public static byte[] createXiReferenceByteArray(Map<IGUID, XiReference> referenceMap)
throws BaseException
{
	XMLMemory xml = createXiReferenceXMLMemory(referenceMap);
	AIIBlob blob = xml.getBlob();
	return BlobServices.getByteArray(blob);
}

public static InputStream createXiReferenceXML(Map<IGUID, XiReference> referenceMap)
throws BaseException
{
	XMLMemory xml = createXiReferenceXMLMemory(referenceMap);
	return xml.getBlob().getBinaryStream();
}

private static XMLMemory createXiReferenceXMLMemory(Map<IGUID, XiReference> referenceMap)
throws BaseException
{
	XI71Serializer refSerializer = SerializationServiceProvider.getXI71Serializer();
	XMLMemoryStream stream = new XMLMemoryStream(0);
	// The root reuses the processlist name; readers only select the reference children, so the
	// root name is not checked.
	stream.openTag(RETURN);
	for (Iterator<IGUID> i = referenceMap.keySet().iterator(); i.hasNext();)
	{
		IGUID key = i.next();
		XiReference reference = referenceMap.get(key);
		stream.openTag(REFERENCE);
		stream.addAttr(OID_ATT, key.toHexString());
		// Each reference is written in the bce namespace inside its own element carrying the key
		// oid.
		refSerializer.appendXiReference(NAMESPACE, stream, reference);
		stream.closeTag(REFERENCE);
	}
	stream.closeTag(RETURN);
	return stream.toXML();
}
}
