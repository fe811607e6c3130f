package com.sap.aii.upload.tool;

import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.StorageException;
import com.sap.aii.upload.api.StorageInterface;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.util.xml.api.XML;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;
import com.sap.aii.util.xml.api.XMLStream;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * Helper functions
 * 
 */
public class Tools {
  
  public static final String NAMESPACE_CP = "urn:sap-com:ifr:cp";

  /**
   * private constructor
   */
  private Tools() {
  }

  /**
   * Generates a XML-Document by expanding all references, starting from a initial link and a collection of links.
   * The links will be resolved iterativly,
   * 
   * <pre>
   *  &lt;list>
   *    &lt;CP:storedData>  =Root-Object 
   *      &lt;CP:id>
   *        &lt;CP:type>dt&lt;/CP:type>
   *        &lt;CP:name>PERNO&lt;/CP:name>
   *      &lt;/CP:id>
   *      &lt;CP:data>
   *         ...
   *       &lt;/CP:data>
   *    &lt;/CP:storedData>
   *   
   *    &lt;links>  =list of all other objects 
   *      &lt;storedData>  =First entry in the list of references
   *        ...
   *      &lt;/storedData>
   *      &lt;storedData>
   *        ...
   *      &lt;/storedData>
   *      ...
   *    &lt;/links>
   *
   *    &lt;missingLinks>
   *      =optional, contains all missing references
   *    &lt;/missingLinks>
   * &lt;/list>
   * </pre>
   * 
   * @param storage the storage where to find all stored objects
   * @param root the id of to root of the expanded Document.
   * @param links further ids to expand, may be null
   * @return the generated XML-Document
   */
  public static XML expandCollected(StorageInterface storage, 
                                      SimpleUploadKey root, Collection links) 
                                  throws NotFoundException, StorageException {
    //the already iterated 
    Set missingObjects = new HashSet();
    // Objects already written; checked together with missingObjects so a key reached through
    // several references is emitted once.
    Set foundObjects = new HashSet();
    // A stack keeps the walk iterative, so deep reference chains do not grow the call stack.
    Stack stack = new Stack();
    if (links!=null) {
      stack.addAll(links);
    }

    try {
      XMLMemoryStream xml = new XMLMemoryStream(); 
      xml.openTag("list");
      xml.addNamespace("cp",NAMESPACE_CP);
      if (root!=null) {
        // The root goes first, outside the links element, and its references are pushed for
        // expansion.
        addObjectToXML(storage,xml,stack, root);
      }
      xml.openTag("links");
      SimpleUploadKey link;
      // The loop ends because each key is written or marked missing at most once, and only new
      // keys lead to new pushes.
      while (!stack.isEmpty()) {
        link = (SimpleUploadKey)stack.pop();
        if (!foundObjects.contains(link) && !missingObjects.contains(link)) {//avoid duplicates
          try {
            addObjectToXML(storage, xml, stack, link);
            foundObjects.add(link);
          } catch (NotFoundException e) {
            missingObjects.add(link);
          }
        }
      }
      
      xml.closeTag(); //links
      
      // The missingLinks element is written only when at least one reference could not be read.
      if (!missingObjects.isEmpty()) {
        xml.openTag("missingLinks");
        for (Iterator i = missingObjects.iterator();i.hasNext();) {
          link = (SimpleUploadKey) i.next();
          addObjectIdToXML(xml,link);
        }
        xml.closeTag(); //missingLinks
      }
      
      xml.closeTag(); //list
      return xml.toXML();
    } catch (XMLException e) {
      // An XML stream error is turned into an unchecked exception carrying only its message.
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Writes the cp:id element with type and name; used both for stored objects and for missing
   * links.
   */
  private static void addObjectIdToXML(XMLStream xml, SimpleUploadKey key) throws XMLException {
    xml.openTag(NAMESPACE_CP, "id");
    xml.addTextTag(NAMESPACE_CP, "type", key.getType());
    xml.addTextTag(NAMESPACE_CP, "name", key.getName());
    xml.closeTag(); //id    
  }
  
  private static void addObjectToXML(StorageInterface storage, XMLStream xml, Collection references, SimpleUploadKey key) throws NotFoundException, XMLException, StorageException {
    // Reading first means a NotFoundException leaves nothing half written in the stream.
    UploadObject obj = storage.read(key);
    xml.openTag(NAMESPACE_CP, "storedData");
    addObjectIdToXML(xml, key);
    xml.openTag(NAMESPACE_CP, "data");
    xml.addXML(obj.getObject());
    xml.closeTag(); //data
    xml.closeTag(); //storedData
    // References are pushed only after the object is fully written, which lets the caller expand
    // them later.
    references.addAll(obj.getReferences());
  }

}//class
