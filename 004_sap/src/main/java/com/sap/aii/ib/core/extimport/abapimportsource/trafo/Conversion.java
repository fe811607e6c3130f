package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.sap.SAPTools;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Conversion from and to types used by the interface import and upload
 * 
 *
 */
public class Conversion {
    
  /** Logger */
  private static final Logger log = Logger.getLogger(Conversion.class.getName());

  /** Defining upload -&gt; XI key type mapping */
  private static BijectiveMap typeMap;
  
  /**
   * @see Conversion#isIgnoredType(String)
   */
  private static Collection ignoredTypes;
  
  
  static {
    // The map must stay one-to-one. xiKey2UploadKey uses the reverse lookup, so two upload codes
    // mapping to the same XI type would make that lookup ambiguous.
    typeMap = new BijectiveMap();
    typeMap.put("rfc", XiTypeId.CLASSIC_FUNCTION);
    typeMap.put("type", XiTypeId.CLASSIC_TYPEDEF);
    typeMap.put("idoc", XiTypeId.CLASSIC_IDOC);
    typeMap.put("imsg", XiTypeId.CLASSIC_IDOCMESSAGE);
    typeMap.put("ityp", XiTypeId.CLASSIC_IDOCTYPE);
    typeMap.put("iext", XiTypeId.CLASSIC_IDOCEXTENSION);
    typeMap.put("iseg", XiTypeId.CLASSIC_IDOCSEGMENT);
    typeMap.put("docu", XiTypeId.DOCU);
    
    // Upload types that have no XI equivalent and are skipped when encountered.
    ignoredTypes = new HashSet();
    ignoredTypes.add("akh");
    ignoredTypes.add("akhpop");
    ignoredTypes.add("oks");
  }
  
  private Conversion() {
  }
  
  /**
   * Returns true if the given upload type is to be ignored.
   * @param uploadType
   * @return true if the type is to be ignored
   */
  public static boolean isIgnoredType(String uploadType) {
    // Upload types listed here are neither converted nor reported as unknown by callers that check
    // this first.
    return ignoredTypes.contains(uploadType);
  }
  
  /**
   * Returns whether the given XI type has an upload equivalent.
   * 
   * @param type the XI type
   * @return true if an equivalent upload type is defined
   */
  public static boolean hasUploadType(XiTypeId type) {
    return typeMap.getKey(type) != null;
  }
  
  /**
   * Converts a given upload key into an XI key.
   * 
   * @param key an upload key
   * @return the corresponding XI key
   */
  public static XiKey uploadKey2XiKey(UploadKey key) {
    // An upload type missing from typeMap leaves type null, and type.equals below then throws a
    // NullPointerException. Callers should filter ignored and unknown types beforehand.
    XiTypeId type = (XiTypeId) typeMap.get(key.getType());
    // Only SimpleUploadKey is supported. Any other UploadKey implementation causes a
    // ClassCastException here.
    String name = ((SimpleUploadKey) key).getName();
    String ns =  SAPTools.getNamespaceForType(type);

    if (type.equals(XiTypeId.DOCU) && name.startsWith("FU.") && name.length() <= 33) {
    }
    
    return XiKey.getInstance(type, name, ns);
  }

  /**
   * Converts a given XiKey into an UploadKey.
   * 
   * @param key a XiKey
   * @return corresponding UploadKey or null
   */
  public static UploadKey xiKey2UploadKey(XiKey key) {
    if (hasUploadType(key.getTypeId())) {
      // Only the first key element is carried over as the upload name. The namespace is dropped
      // and is recomputed from the type by uploadKey2XiKey.
      return new SimpleUploadKey((String) typeMap.getKey(key.getTypeId()), key
          .getKeyElement(0));
    }
    return null;
  }
  
  /**
   * Converts a given XiObject into an UploadObject.
   * 
   * @param key the UploadKey which has been assigned obtained upon creation of the XiObject
   * @param xobj the XiObject
   * @return corresponding UploadObject
   */
  public static UploadObject xiObj2UploadObj(UploadKey key, XiObject xobj) {
    Set refs = new HashSet();
    ILinkRole[] roles = xobj.getLinkRoles();
    UploadKey lcurrKey;
    for (int i = 0; i < roles.length; i++) {
      // Links whose target type has no upload equivalent are skipped. The Set also collapses
      // duplicate references.
      lcurrKey = Conversion.xiKey2UploadKey(xobj.getLink(roles[i]).getKey());
      if (lcurrKey != null) {
        refs.add(lcurrKey);
      }
    }
    XML xml = null;
    // Objects that are neither XML nor documentation objects are passed on with null XML.
    if (xobj instanceof XMLObject) {
      xml = ((XMLObject) xobj).getXML();
    } else if (xobj instanceof DocuObject) {
      
      
      String text = ((DocuObject) xobj).getDocu();
      try {
        // Documentation text is wrapped as container/definition/text in the metamodel namespace,
        // so it can travel like the XML of other objects.
        XMLMemoryStream xs = new XMLMemoryStream();
        xs.openTag("ifr","urn:sap-com:ifr:v2:metamodel","container");
        xs.openTag ("urn:sap-com:ifr:v2:metamodel", "definition");
        xs.addTextTag("urn:sap-com:ifr:v2:metamodel","text",text);
        xs.closeTag();
        xs.closeTag();
        xml = xs.toXML();        
      } catch (XMLException e) {
        // An XMLException is not expected when building this fixed structure in memory, so it is
        // rethrown unchecked.
        throw new UnexpectedException(e);
      }
    }
    return new UploadObject(key, xml, refs);
  }

}
