/*
 * Serves SAP dictionary types as XML for an upload. uploadObject looks up the key's name in the
 * dictionary factory and sends table types and structures to writers. These writers emit
 * descriptor, properties and definition elements into the working set's stream. Every element uses
 * the urn:sap-com:ifr:v2:metamodel namespace, and each openTag is matched by a closeTag in the
 * same method, so the stream stays balanced for the caller. Node queries yield an empty map.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mdi.ddtypes.DDBuiltInType;
import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDFlatStructure;
import com.sap.mdi.ddtypes.DDScalarField;
import com.sap.mdi.ddtypes.DDStructure;
import com.sap.mdi.ddtypes.DDTabletype;
import com.sap.mdi.ddtypes.DDType;

import java.util.HashMap;
import java.util.Map;

/**
 * Upload/download interface for SAP/R3 Types.
 * <p>
 */
class SAPUploadType extends SAPUploadCommon
                    implements InternalHandler {

  private static final Logger log = Logger.getLogger (
    SAPUploadType.class.getName()
  );

  /**
   * Creates the handler for the given object factory.
   */
  public SAPUploadType(ObjectFactory of)  {
    super(of);
  }



  /**
   * Query object infos.
   */
  public Map getObjectInfos(String nodeId) {
    // A fresh empty map is returned on every call, whatever the node ID.
    return new HashMap();
  }



  /**
   * Retrieve object information form data dictionary
   */
  public void uploadObject(WorkingSet ws) throws NotFoundException,
                                                 ConnectionException,
                                                 UploadException,
                                                 XMLException,
                                                 ObjectFactoryException {
    // The cast assumes the working set was built with a SimpleUploadKey; any other key class fails
    // here with a ClassCastException.
    SimpleUploadKey key = (SimpleUploadKey) ws.getKey();
    String name = key.getName();
    // Only keys of type "type" are handled; any other key type is reported as NotFoundException,
    // the same as a name the dictionary does not know.
    if (key.getType().equals("type")) {
      DDFactory ddf = bof.getDDFactory();
      DDType type = (DDType) ddf.getDDObject(name);
      if (type == null) throw new NotFoundException(key);
      addDictionaryType(ws, type);
    } else {
      throw new NotFoundException(key);
    }
  }


  /**
   * Table types are tested before structures; a type that is neither writes nothing to the stream
   * and returns normally.
   */
  private void addDictionaryType(
    WorkingSet ws,
    DDType t
  ) throws XMLException,
           MetaDataAccessException
  {
    if (t instanceof DDTabletype) {
      addTable(ws, (DDTabletype) t);
    }
    else if (t instanceof DDStructure) { // flat structure or not
      addStructure(ws, (DDStructure) t);
    }
  }



  /**
   * Writes a descriptor, then a properties block, then a definition block whose fields element has
   * one field entry per structure component, each with its name, a simple or complex category and
   * its own descriptor ahead of the details from addField.
   */
  private void addStructure(
      WorkingSet ws,
      DDStructure s
  ) throws XMLException,
         MetaDataAccessException {
    XMLStream xml = ws.getStream();
    addDescriptor(ws, s.getDescription(), "TB", s.getName());
    xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");
    addSourceProperties(ws);
    // the release for a structure does not depend on the category of the field
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "release", bof.getSapRelease());
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "category", "structure");
    addUnicodeProperties(ws);
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "isFlatStructure", toXMLString(s instanceof DDFlatStructure));
    xml.closeTag();
    xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");
    // with unicode support both internal lengths are written
    if (isUnicodeSupported()) {
          xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength1", toXMLString(tool.getInternalLength(s, 1)));
          xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength2", toXMLString(tool.getInternalLength(s, 2)));
    }
    else {
          // Without Unicode support only the structure's own length is written, instead of the two
          // lengths computed by tool.
          xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "internalLength1", toXMLString(s.getStructureLength()));
    }
    xml.openTag("urn:sap-com:ifr:v2:metamodel", "fields");
    // Field indexes are 1-based and the bound is inclusive: a structure with 3 fields reads
    // getField(1), getField(2) and getField(3).
    for (int i = 1; i <= s.getNumberOfFields(); i++) {
      DDField f = s.getField(i);
      log.fine("field " + f.getName());
      xml.openTag("urn:sap-com:ifr:v2:metamodel", "field");
      // The attributes are set right after the field tag opens, before any descriptor child is
      // written.
      xml.addAttr("name", f.getName());
      f.getTypeKind();
      f.getChild();
      // A scalar field gets a DE descriptor named after its child type, while any other field gets
      // a bare descriptor holding only its text.
      if (f instanceof DDScalarField) {
        xml.addAttr("category", "simple");
        addDescriptor(ws, f.getFieldtext(), "DE", f.getChildName());
      }
      else {
        xml.addAttr("category", "complex");
        xml.openTag("urn:sap-com:ifr:v2:metamodel", "descriptor");
        addDescription(ws, f.getFieldtext());
        xml.closeTag();
      }
      addField(ws, f);
      xml.closeTag();
    }
    // The first close ends fields and the second ends definition; properties was already closed
    // above.
    xml.closeTag();
    xml.closeTag();
  }

  /**
   * Returns false only for built-in types, so any other line type, such as a structure, is marked
   * as based on a dictionary reference.
   */
  protected boolean isBasedOnDictionaryReference(DDType t) {
    if (t instanceof DDBuiltInType) return false;
      return true;
  }



  /**
   * Unlike addStructure, the descriptor here holds only the description, and the definition is
   * produced by addTypeDefinition from the table's line type rather than written inline.
   */
  private void addTable(
      WorkingSet ws,
      DDTabletype tt
  ) throws XMLException,
           MetaDataAccessException
  {
    XMLStream xml = ws.getStream();
    xml.openTag("urn:sap-com:ifr:v2:metamodel", "descriptor");
    addDescription(ws, tt.getDescription());
    xml.closeTag();
    // The child of a table type is taken as its line type; the cast assumes it is a DDType.
    DDType linetype = (DDType) tt.getChild();
    xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");
    addSourceProperties(ws);
    // the release for a TableType does not depend on the category of the field
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "release", bof.getSapRelease());
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "category", "tableType");
    // For example, a table whose line type is a built-in type writes false here.
    xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "basedOnDictionaryReference", toXMLString(isBasedOnDictionaryReference(linetype)));
    addUnicodeProperties(ws);
    xml.closeTag();
    addTypeDefinition(ws, linetype, null);
  }




}
