package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The class provides methods to zip/unzip schemas with the <b>SchemaContainer </b> class.
 */
public class SchemasPacker {
  private static final Logger log = Logger.getLogger(SchemasPacker.class.getName());


  /**
   * Zips the XSD's from the <code>schemaContainer</code>.
   * 
   * @param schemas
   * @param entryNameForGlobalKeySchemaFile
   * @param otherSchemaName
   * @return a byte array representing a zipFile
   * @throws XsdException
   * @throws ResourceException
   * @throws XDOMException
   */
  public byte[] zip(XsdGlobalKeyWithSchemas schemas, String entryNameForGlobalKeySchemaFile,
      String otherSchemaName) throws XsdException, ResourceException, XDOMException {
    log.debug("zip called for " + entryNameForGlobalKeySchemaFile);
    if (schemas == null) throw new InvalidArgumentException("schemas", "null");
    if (otherSchemaName == null) throw new InvalidArgumentException("otherSchemaName", "null");

    if (entryNameForGlobalKeySchemaFile == null)
      throw new InvalidArgumentException("entryNameForGlobalKeySchemaFile", "null");

    // Builds one entry per stored schema, with import schemaLocations already rewritten to the new
    // entry names; a null or empty result means no main schema was found, and then no zip is
    // produced.
    ZipUtil.Entry[] entries = getEntries(schemas, entryNameForGlobalKeySchemaFile, otherSchemaName);
    // Returns null rather than an empty zip, so callers must treat null as "nothing to pack".
    if (entries == null || entries.length < 1) return null;

    return ZipUtil.zip(entries);
  }


  /**
   * Returns the <b>SchemaContainer</b> created from the schemas-zipFile.
   * 
   * @param packedSchemas
   * @return the <b>SchemaContainer</b> created from the schemas-zipFile.
   * @throws ResourceException
   * @throws XDOMException
   * @throws XsdException
   */
  public SchemaContainer unzip(byte[] packedSchemas) throws ResourceException, XDOMException,
      XsdException {
    SchemaContainer newContainer = new SchemaContainer();
    XsdHandler xsdHandler = new XsdHandler();

    // Input that is not a zip is taken as one plain XSD document rather than rejected.
    if (ZipUtil.isZipped(packedSchemas)) {
      // Zip file
      ZipUtil.Entry[] entries = ZipUtil.unZipEntries(packedSchemas);
      // parse the schema from the entries
      for (int i = 0; i < entries.length; i++) {
        ZipUtil.Entry entry = entries[i];

        // Each zip entry is parsed on its own, and its entry name becomes the location key in the
        // new container, so imports resolve through the rewritten schemaLocations.
        XsdSchema newSchema = xsdHandler.parseSchema(new ByteArrayInputStream(entry.get()));
        // add the schema to the container
        newContainer.addSchema(entry.getEntryName(), newSchema);
      }
    } else {
      // single XSD
      XsdSchema newSchema = xsdHandler.parseSchema(new ByteArrayInputStream(packedSchemas));
      //add the schema to the container
      newContainer.addSchema("MainSchema.xsd", newSchema);
    }

    return newContainer;
  }

  /**
   * Returns the schemas of the container, with updated schemaLocations.
   * 
   * @return the schemas of the container, with updated schemaLocations, or <code>null</code>
   * @throws XsdException
   * @throws ResourceException
   * @throws XDOMException if xml conversion fails due to a <b>XDOMException </b>.
   */
  private static ZipUtil.Entry[] getEntries(XsdGlobalKeyWithSchemas schemas,
      String entryNameForGlobalKeySchemaFile, String otherSchemaName) throws XsdException,
      ResourceException, XDOMException {
    log.debug("getSchemas called");
    SchemaContainer container = schemas.getContainer();
    if (container == null) return null;

    Set locations = container.getLocations();
    if (locations == null) return null;

    // add the schemas to a list
    List list = new ArrayList();

    //get a map with key (=oldSchemaLocation) and value (=newSchemaLocation)
    Map entryNameMap = buildSchemaLocationMap(schemas, entryNameForGlobalKeySchemaFile,
        otherSchemaName);

    // Without a mapping for the global-key schema no entry names exist, so packing stops here.
    if (entryNameMap == null || entryNameMap.size() < 1) return null;

    // check and modify the schemaLocations in the import-tags if necessary
    addSchemaLocationToImports(container, entryNameMap);

    Iterator iter = locations.iterator();
    while (iter.hasNext()) {
      String location = (String) iter.next();
      XsdSchema schema = container.getSchema(location);

      // A location whose schema is missing yields null here and is left out of the zip instead of
      // failing.
      byte[] xsd = transformToBytes(schema);
      if (xsd != null) {
        // Every location was given a name by buildSchemaLocationMap, so this lookup is non-null
        // while the map covers all locations.
        String entryName = (String) entryNameMap.get(location);
        ZipUtil.Entry entry = new ZipUtil.Entry(xsd, entryName);
        list.add(entry);

        log.debug(entryName + "added to zip file");
      }
    }

    return (ZipUtil.Entry[]) list.toArray(new ZipUtil.Entry[list.size()]);
  }


  /**
   * Saves the given <code>schema</code> to a XML-byte array.
   * 
   * @param schema the <code>XsdSchema</code>.
   * @return the XML-byte array.
   * @throws XsdException
   * @throws ResourceException
   * @throws XDOMException
   */
  public static byte[] transformToBytes(XsdSchema schema) throws XsdException, ResourceException,
      XDOMException {
    log.debug("transformToBytes called");
    if (schema == null) return null;

    XsdHandler saver = new XsdHandler();
    XElement schemaDoc = saver.saveSchemaToDocument(schema);
    XMLMemory xml = XMLServices.getXML(schemaDoc);
    AIIBlob aiiBlob = xml.getBlob();
    return BlobServices.getByteArray(aiiBlob);
  }


  /**
   * Determines the name for a schema entry of the zip file.
   * 
   * @param counter
   * @return name (schema-i.xsd) for a schema entry of the zip file.
   */
  protected static String determineEntryName(String otherEntryName, int counter) {
    log.debug("determineEntryName called");
    // Example: "schema" and counter 2 give "schema2.xsd"; counters start at 1 for the first
    // non-main schema.
    return otherEntryName + counter + "." + "xsd";
  }

  /**
   * Determines the name for the main schema entry of the zip file.
   * 
   * @param name
   * @return the name for the main schema entry of the zip file.
   */
  protected static String determineMainEntryName(String name, int count) {
    log.debug("determineMainEntryName called");
    // The count parameter is not used; the main entry name depends only on name, e.g. "Main" gives
    // "Main.xsd".
    return name + "." + "xsd";
  }

  /**
   * @param schemas
   * @param entryNameForGlobalKeySchemaFile
   * @param otherEntryNameForSchemaFiles
   * @return map with schemaLocation (as key) and name (as value), for each schema of the schemaContainer.
   */
  private static Map buildSchemaLocationMap(XsdGlobalKeyWithSchemas schemas,
      String entryNameForGlobalKeySchemaFile, String otherEntryNameForSchemaFiles) {
    log.debug("buildSchemaLocationMap called");
    if (schemas == null) { throw new InvalidArgumentException("schemas", "null"); }

    // Sorted map, so the key order here is independent of the order of the container's location
    // set.
    Map result = new TreeMap();

    SchemaContainer container = schemas.getContainer();
    Set systemIdSet = container.getLocations();
    if (systemIdSet == null) { return result; }

    // Only the first location of the global-key schema becomes the main entry; any further ones
    // are numbered like the other schemas.
    Set systemIdOfKeySchema = container.getLocations(schemas.getGlobalKey());

    String systemIdOfGlobalKey = null;
    //put systemId (old), name (new) into a map for the schema with global key
    Iterator iter = systemIdOfKeySchema.iterator();
    if (iter.hasNext()) {
      //take the first systemId  if there are multiple
      systemIdOfGlobalKey = (String) iter.next();
      String name = determineMainEntryName(entryNameForGlobalKeySchemaFile, systemIdSet.size());
      log.debug(" entry name of the schema with global key: " + name);
      result.put(systemIdOfGlobalKey, name);
    }

    // If the global key has no location, the map holds no entries and the caller gives up on the
    // zip.
    if (result.size() < 1) {
      log.warning(" no main schema found");
      return result;
    }

    iter = systemIdSet.iterator();
    int i = 0;
    while (iter.hasNext()) {
      String systemId = (String) iter.next();
      // Skipping the main schema before incrementing keeps the numbering gap-free: the other
      // schemas get 1, 2, 3...
      if (systemId.equals(systemIdOfGlobalKey)) {
        continue; //the main schema has already been added
      }

      i++;
      String name = null;
      // For this export mode a schema defining exactly one type is named after that type, and
      // numbering is the fallback, also when that name is already taken; the counter still
      // advances, so numbered names can skip values.
      if ("ExportXMLSchema".equals(otherEntryNameForSchemaFiles)) {
        name = determineEntryName(container, systemId);
        if (name != null && result.containsValue(name)) {
          name = null;
        }
      }

      if (name == null) {
        name = determineEntryName(otherEntryNameForSchemaFiles, i);
      }
      log.debug(" entry name of the additional schema: " + name);
      result.put(systemId, name);
    }
    return result;
  }

  /**
   * Returns "<type>.xsd" when the schema has exactly one complex type, or else exactly one simple
   * type; otherwise null. Two schemas with the same single type name get the same entry name.
   */
  private static String determineEntryName(SchemaContainer container, String systemId) {
    List complexTypes = container.getSchema(systemId).getComplexTypes();
    int ct = complexTypes.size();
    if (1 == ct) { return ((XsdComplexType) complexTypes.get(0)).getName() + "."
        + "xsd"; }

    List simpleTypes = container.getSchema(systemId).getSimpleTypes();
    if (1 == simpleTypes.size()) { return ((XsdSimpleType) simpleTypes.get(0)).getName() + "."
        + "xsd"; }

    return null;
  }


  /**
   * Changes the <b>schemaLocation </b> attribute of each xsd-import, to match the file names of the single schemas.
   * 
   * @param container
   * @param schemaLocationMap
   */
  private static void addSchemaLocationToImports(SchemaContainer container, Map schemaLocationMap) {
    log.debug("addSchemaLocationToImports called");
    if (container == null) { throw new InvalidArgumentException("container", "null"); }

    Set locationSet = container.getLocations();
    if (locationSet.isEmpty()) { return; }

    Iterator iter = locationSet.iterator();
    while (iter.hasNext()) {
      String location = (String) iter.next();
      //change the location of the imports of this schema
      XsdSchema schema = container.getSchema(location);
      if (schema == null) {
        continue;
      }

      List importList = schema.getImportList();
      if (importList == null || importList.isEmpty()) {
        continue;
      }

      // Copied to an array, because the loop removes and re-adds imports on the schema's list
      // while it walks them.
      XsdImport[] imports = (XsdImport[]) importList.toArray(new XsdImport[importList.size()]);
      for (int i = 0; i < imports.length; ++i) {
        XsdImport importEl = imports[i];
        if (importEl == null) continue;

        String ns = importEl.getNamespaceUri();
        if (ns == null) {
          log.warning("namespace null");
          continue;
        }

        Set locationsOfNs = container.getLocations(ns);
        if (locationsOfNs == null || locationsOfNs.isEmpty()) continue;

        Iterator locationsOfNsIter = locationsOfNs.iterator();

        // The first location declaring the namespace is retargeted on the existing import element.
        String locationOfNs = (String) locationsOfNsIter.next();
        Object mapped = schemaLocationMap.get(locationOfNs);
        String na = null;
        if (mapped != null) {
          na = (String) mapped;
          // Removed and added again so that the schema holds the changed location and does not
          // keep the old import entry.
          schema.removeImport(importEl);
          importEl.setSchemaLocation(na); //this sets the value in the importEl element
          schema.addImport(importEl);
        }

        //take the next one from the set. If that exists modify the schema location
        //of the _copies_ of the schemaimport by another 
        while (locationsOfNsIter.hasNext()) {
          locationOfNs = (String) locationsOfNsIter.next();
          mapped = schemaLocationMap.get(locationOfNs);
          if (mapped == null) {
            continue;
          }
          if (na == null) {
            schema.removeImport(importEl);
          }
          na = (String) mapped;
          XsdImport newImportEl = new XsdImport();
          newImportEl.setId(importEl.getId());
          newImportEl
              .setNamespace(XDOMFactory.getXNamespace(importEl.getNamespacePrefix(), importEl
                  .getNamespaceUri()));
          newImportEl.setSchemaLocation(na); //this sets the value in the newImportEl element
          schema.addImport(newImportEl);
        }
      } //end of loop over all imports in the schema
    }
  }
}
