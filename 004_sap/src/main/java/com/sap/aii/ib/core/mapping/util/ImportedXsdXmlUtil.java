package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

public class ImportedXsdXmlUtil
{
	private ImportedXsdXmlUtil()
	{
	}

	public static final String DEFAULT_NAME = "ImportedMessage";

	/**
	 * Checks if the specified key contains the default name for the imported
	 * message.
	 * 
	 * @param key
	 * @return
	 */
	public static boolean containsDefaultName(XiKey key)
	{
		// Null keys and keys of any other type are rejected with InvalidArgumentException rather
		// than answered false.
		if (key == null)
        {
            throw new InvalidArgumentException("xsdXmlKey", "null");
        }
		// All helpers here accept only MAP_IMPORTED_XSD_XML keys, whose key elements are PROGTYPE
		// and PROGNAME.
		if (!XiTypeId.MAP_IMPORTED_XSD_XML.equals(key.getTypeId()))
        {
            throw new InvalidArgumentException(
					RB_map_util.MESS_NOT_A_XML_XSD_MESS(key));
        }

		String name = getImportedMessageName(key);

		if (DEFAULT_NAME.equals(name))
        {
            return true;
        }
		else
        {
            return false;
        }
	}

	public static String getMessageType(XiKey xsdXmlKey)
	{
		if (xsdXmlKey == null)
        {
            throw new InvalidArgumentException("xsdXmlKey", "null");
        }
		if (!XiTypeId.MAP_IMPORTED_XSD_XML.equals(xsdXmlKey.getTypeId()))
        {
            throw new InvalidArgumentException(
					RB_map_util.MESS_NOT_A_XML_XSD_MESS(xsdXmlKey));
        }
		// The position of PROGTYPE inside the key is looked up from the type service rather than
		// hard-coded.
		XiTypeInformation xiTypeInfo = TypeServiceProvider.getTypeService()
				.getTypeInformation(XiTypeId.MAP_IMPORTED_XSD_XML);
		return xsdXmlKey.getKeyElement(xiTypeInfo
				.getKeyElementIndex("PROGTYPE"));
	}

	public static String getImportedMessageName(XiKey xsdXmlKey)
	{
		if (xsdXmlKey == null)
        {
            throw new InvalidArgumentException("xsdXmlKey", "null");
        }

		if (!XiTypeId.MAP_IMPORTED_XSD_XML.equals(xsdXmlKey.getTypeId()))
        {
            throw new InvalidArgumentException(
					RB_map_util.MESS_NOT_A_XML_XSD_MESS(xsdXmlKey));
        }

		// PROGNAME holds the message name, which is DEFAULT_NAME when the key was created without
		// a name.
		XiTypeInformation xiTypeInfo = TypeServiceProvider.getTypeService()
				.getTypeInformation(XiTypeId.MAP_IMPORTED_XSD_XML);
		return xsdXmlKey.getKeyElement(xiTypeInfo
				.getKeyElementIndex("PROGNAME"));
	}

	/**
	 * A null type falls through to xsd, as does any value other than "xml" or "zip".
	 */
	public static XiReference createImportedMessageReference(String type)
	{
		return createImportedMessageReference(type, null);
	}
	/**
	 * creates a XiReference with default name for imported xml message 
	 * 
	 * @return new XiReference
	 */
	public static XiReference createImportedXmlMessageReference()
	{
		return createImportedXmlMessageReference(null);
	}

	/**
	 * creates a XiReference with default name for imported xsd message 
	 * 
	 * @return new XiReference
	 */
	public static XiReference createImportedXsdMessageReference()
	{
		return createImportedXsdMessageReference(null);
	}

	/**
	 * creates a XiKey with default name for imported xml message 
	 * 
	 * @return new XiKey
	 */
	public static XiKey createImportedXmlMessageKey()
	{
		return createImportedXmlMessageKey(null);
	}

	/**
	 * creates a XiKey with default name for imported xsd message 
	 * 
	 * @return new XiKey
	 */
	public static XiKey createImportedXsdMessageKey()
	{
		return createImportedXsdMessageKey(null);
	}

    /**
     * creates a XiReference with given unique name for imported xml message
     * 
     * @param name
     * @return new XiReference
     */
	public static XiReference createImportedXmlMessageReference(String name)
	{
		XiKey key = createImportedMessageKey(
				 "xml", name);
		return XiReference.Factory.getInstance(key);
	}

    /**
     * creates a XiReference with given unique name for imported xsd message
     * 
     * @param name
     * @return new XiReference
     */
	public static XiReference createImportedXsdMessageReference(String name)
	{
		XiKey key = createImportedMessageKey(
				 "xsd", name);
		return XiReference.Factory.getInstance(key);
	}

	/**
	 * creates a XiReference with given unique name for imported message; if the type
	 * is neither xml nor zip, xsd will be used for default
	 * 
	 * @return new XiReference
	 */
	public static XiReference createImportedMessageReference(String type, String name)
	{
		// Any type other than "xml" or "zip", including null, is treated as xsd.
		if("xml".equals(type)){
			return createImportedXmlMessageReference(name);
		}else if("zip".equals(type)){
			return createImportedZipMessageReference(name);
		}else{
			return createImportedXsdMessageReference(name);
		}
	}

	/**
	 * creates a XiReference with given unique name for imported zip message 
	 * 
	 * @return new XiReference
	 */
	public static XiReference createImportedZipMessageReference(String name)
	{
		XiKey key = createImportedMessageKey(
				 "zip", name);
		
        return XiReference.Factory.getInstance(key);
	}

	/**
	 * creates a XiKey with given unique name for imported xml message 
	 * 
	 * @return new XiKey
	 */
	public static XiKey createImportedXmlMessageKey(String name)
	{
		return createImportedMessageKey(
				 "xml", name);
	}

	/**
	 * creates a XiKey with given unique name for imported xsd message 
	 * 
	 * @return new XiKey
	 */
	public static XiKey createImportedXsdMessageKey(String name)
	{
		return createImportedMessageKey(
				 "xsd", name);
	}
	
    /**
     * creates a XiKey with given unique name for imported zip message
     * 
     * @return new XiKey
     */
    public static XiKey createImportedZipMessageKey(String name)
    {
        return createImportedMessageKey(
                 "zip", name);
    }

	/**
	 * creates a XiKey with given name (null means default name) for an imported message of the given type
	 * 
	 * @return new XiKey
	 */
	private static XiKey createImportedMessageKey(String type, String name)
	{
		// A null name becomes DEFAULT_NAME, so all parameterless creators share one key per type.
		// The type string is stored as PROGTYPE.
		String entryName = name;
		if (entryName == null)
        {
            entryName = DEFAULT_NAME;
        }
		// The key elements are passed as type, then name, matching PROGTYPE and PROGNAME.
		return XiKey.getInstance(XiTypeId.MAP_IMPORTED_XSD_XML,
				type, entryName);
	}
}
