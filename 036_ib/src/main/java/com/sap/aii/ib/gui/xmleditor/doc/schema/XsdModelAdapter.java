package com.sap.aii.ib.gui.xmleditor.doc.schema;

import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.model.XsdModel;
import com.sap.aii.ib.core.xsd.model.XsdModelAttribute;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.model.XsdModelNodeWithChildren;
import com.sap.aii.ib.core.xsd.model.XsdModelNodeWithOccurance;
import com.sap.aii.ib.core.xsd.model.XsdModelOccurance;
import com.sap.aii.ib.core.xsd.model.XsdModelSimpleType;
import com.sap.aii.ib.core.xsd.model.XsdModelTypeRef;
import com.sap.aii.ib.gui.xmleditor.doc.NSFactory;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * utility class for converting a UtilityXI Xsd model
 * into a Node tree structure
 */
public class XsdModelAdapter {

  private static final String CONST__0 = "0";
  private static final String CONST__1 = "1";
  private static final String FICTITIOUS_ROOT_NAME = "xsdMA_root";
  /**
   * Static and non-final, so its value is shared by all instances. It is reassigned on every
   * adoptXsdTreeModel call.
   */
  private static String XSD_PREFIX = "";
  private static final int NOT_A_NODE = -17;
  
  private NSFactory factory;
  private XsdSchema xsdSchema;
  
  private static final Logger logger = Logger.getLogger(XsdModelAdapter.class);

  /**
   * Constructor
   */
  public XsdModelAdapter(NSFactory factory) {
    this.factory = factory;
  }

  /**
   * Attempts to create an object tree model representation of
   * a parsed Xsd schema.<br>
   * <p/>
   * the model might not be complete in the case that there are
   * recursive definitions in the schema i.e. "cycles" in the model
   * tree (graph)
   *
   * @param xsdModel parsed model as delivered from the Xsd Handler (UtilityXI)
   * @param optimizeNamespace true if namespaces should be optimized
   * @return object tree model of parsed Xsd
   */
  public Node adoptXsdTreeModel(XsdModel xsdModel, boolean optimizeNamespace) throws BaseException {
    // The prefix of the XML Schema namespace plus a colon. If that prefix is "xsd", the built-in
    // type string becomes "xsd:string".
    XSD_PREFIX = XDOMFactory.getXNamespace("http://www.w3.org/2001/XMLSchema").getPrefix() + ":";
    xsdModel.setCreateIntermediateNodesInvisible(true);
    XsdModelNode xsdRoot;
    Node root;
    try {
      // Only the first top node is converted. An empty list fails inside this try and becomes a
      // BaseException.
      xsdRoot = (XsdModelNode)xsdModel.getTopNodes().get(0);
      // Fictitious root above the model's root, mirroring the fictive root that XMLAdapter builds.
      root = new Node(FICTITIOUS_ROOT_NAME, 1, null, XDOMFactory.NO_NAMESPACE, 0);
      root.add(XDOMFactory.XML_NAMESPACE);
    }
    catch(Exception ex) {
      throw new BaseException(ex);
    }    
    createAllChildren(xsdRoot, root);
    root.declareNamespaces(optimizeNamespace);
    return root;
  }
  
    /**
     * parses Xsd document and transforms it into Node structure
     *
     * @param blob BLOB to parse
     * @param optimizeNamespace true if namespaces should be optimized
     * @return Node (root of TreeModel)
     */
    public Node parseSchema(AIIBlob blob, boolean optimizeNamespace) throws BaseException
    {
      XsdHandler xsdParser = new XsdHandler();
      xsdSchema = null;

      try { 
        byte[] array = BlobServices.getByteArray(blob);

        xsdSchema = xsdParser.parseSchema(new ByteArrayInputStream(array));
      }
      catch(Exception ex) {
        logger.error("IBF.clntlib.002424", "Problem while constructing XsdSchema", ex);
        throw new BaseException(ex);
      }

      return parseSchema(xsdSchema, optimizeNamespace);
    }
    
    /**
     * Transforms XsdSchema into Node structure
     *
     * @param schema input xsd schema to convert
     * @return Node (root of TreeModel)
     * @throws BaseException
     */
    public Node parseSchema(XsdSchema schema, boolean optimizeNamespace) throws BaseException {
      SchemaContainer container = new SchemaContainer();
      container.addSchema(null, schema);
      
      XsdGlobalKeyWithSchemas schemas = new XsdGlobalKeyWithSchemas(container);
      List elements = schema.getElements();
      // Returns an unchecked BaseRuntimeException, not a BaseException, when the schema declares
      // only types.
      if(elements.isEmpty()) {
        logger.errorWithID("IBF.clntlib.002425", "Root element not found. Root schema describes only types definitions. Cannot open this XSD");
        throw new BaseRuntimeException(RB_all.ROOT_NOT_FOUND_MSG);
      }
      
      // Only the first global element becomes the root of the tree. Any other global elements are
      // ignored.
      XsdElement globalElement = (XsdElement) elements.get(0);
      schemas.setGlobalKey(new XsdGlobalKey(schema.getTargetNamespaceUri(), globalElement.getName(), 1));
      XsdModel xsdModel = XsdModel.createModel(null, schemas);
      
      return adoptXsdTreeModel(xsdModel, optimizeNamespace);
    }    

  private void createAllChildren(XsdModelNode xsdNode, Node parent) throws BaseException {
    try {
        if(xsdNode == null) {
          return;
        }

        // create the node corresponding to this xsd
        Node node = createNode(xsdNode, parent);
        // A node marked as a recursion is not expanded. This stops endless descent through cyclic
        // type definitions.
        if (node.getClientProperty("recursion") == null) {
            // if the node is not a leaf consider it's children
          if(xsdNode instanceof XsdModelNodeWithChildren) {
            XsdModelNodeWithChildren childContainer = (XsdModelNodeWithChildren) xsdNode;
            Iterator children = childContainer.getChildren().iterator();
    
            while (children.hasNext()) {
              XsdModelNode modelNode = (XsdModelNode) children.next();
              // make of it's children nodes sub-nodes of the current node
              createAllChildren(modelNode, node);
            }
          }
        }
    }
    catch(Exception ex) {
      // Each recursion level catches and wraps again, so a failure deep in the tree arrives nested
      // in several BaseExceptions.
      logger.error("IBF.clntlib.002423", "Problem in constructing DOM (XElement) structure", ex);
      throw new BaseException(ex);
    }
  }    

  /**
   * Creates a node representing this XSD node. <br>
   * Upon returning, the node is added as a child to the given parent node. <br>
   * Creates node with occur parameters every Xsd node.
   *
   * @param xsdNode model node as parsed by the Xsd handler
   * @param parent sub-tree to which this node is to be added
   * @return node representing this model node
   */
  private Node createNode(XsdModelNode xsdNode, Node parent) throws BaseException 
  {
    if(xsdNode == null)
      return null;

    // A BaseRuntimeException thrown here is caught in createAllChildren and rethrown as a
    // BaseException.
    if((!(xsdNode instanceof XsdModelAttribute) && !(xsdNode instanceof XsdModelElement))) {
      throw new BaseRuntimeException(xsdNode + " is not an attribute and not an element");
    }
    
    try {
      XName xname = xsdNode.getName();
      String name = xname.getName();
      int type;
      if(xsdNode instanceof XsdModelAttribute)
        type = 3;
      else
        type = 1;

      // This exception is thrown inside the try below, so callers receive it wrapped in a
      // BaseException.
      if(name == null || name.length() == 0) {
        if(type == 3)
          throw new BaseRuntimeException(RB_all.EXC_ATTR_EMPTY_NAME);
        else
          throw new BaseRuntimeException(RB_all.EXC_ELEM_EMPTY_NAME);
      }
      
      XNamespace xns = xname.getXNamespace();
      Node node = new Node(name, type, parent, factory.getXNamespace(xns.getUri()), 0);

      XName typeName = null;
      String prefixedType = null;
      XsdModelTypeRef typeRef = null;
      if(xsdNode instanceof XsdModelElement) {
        XsdModelElement el = (XsdModelElement)xsdNode;
        typeRef = el.getTypeRef();
      }
      else if(xsdNode instanceof XsdModelAttribute) {
        XsdModelAttribute el = (XsdModelAttribute)xsdNode;
        typeRef = el.getTypeRef();
      }
        
      // A reference to a global type gives typeName and its qualified name. Otherwise the built-in
      // simple type gets XSD_PREFIX, or an empty string if the simple type isNull.
      if(typeRef != null) {
        XsdGlobalKey key = typeRef.getReference().getXsdKey();
        if(key == null)  {
          // We have simple type
          XsdModelSimpleType simpleType = typeRef.getSimpleType();
          if(simpleType.isNull()) {
            prefixedType = "";
          }
          else {
            prefixedType = XSD_PREFIX + simpleType.getType();
          }
        }
        else {
          typeName = key.getXName();
          prefixedType = typeName.getQName();
        }
      }
      
      // add occurrence, type and description properties
      if(NOT_A_NODE != type) {
        // Global nodes are always 1..1, whatever occurrence the model holds.
        if(xsdNode.isGlobal()) {
          node.setProperty("minOccurs", CONST__1);
          node.setProperty("maxOccurs", CONST__1);
        }
        else if(xsdNode instanceof XsdModelNodeWithOccurance) {
          XsdModelNodeWithOccurance xnode = (XsdModelNodeWithOccurance) xsdNode;
          XsdModelOccurance occ = xnode.getOccurance();
          node.setProperty("minOccurs", occ.getMinOccurs());
          node.setProperty("maxOccurs", occ.getMaxOccurs());
        }
        else if(xsdNode instanceof XsdModelAttribute) {
          XsdModelAttribute attribute = (XsdModelAttribute)xsdNode;
          if(attribute.isOptional()) {
            node.setProperty("minOccurs", CONST__0);
          }
          else {
            node.setProperty("minOccurs", CONST__1);
          }
          node.setProperty("maxOccurs", CONST__1);
        }
        else {
          node.setProperty("minOccurs", CONST__0);
          node.setProperty("maxOccurs", "unbounded");
        }
  
        // Only nodes with a named global type get xtype and xtypeUri. These are the properties the
        // type search in getRecursionParent matches on.
        if(typeName != null) {
          node.setProperty("xtype", typeName.getName());
          node.setProperty("xtypeUri", typeName.getUri());
        }

        if(prefixedType != null) {
          node.setProperty("type", prefixedType);
        }
        
        // proceed with description
        String description = xsdNode.getDescription();
        if (description != null) {
            node.setProperty("Description", description);
        }
  
        // now make the node point to its parent if it represents a recursion
        if (xsdNode.isRecursive()) {
          // Without a named type, the node's own name is used, so only the name search in
          // getRecursionParent can match.
          if(typeName == null) {
            typeName = xsdNode.getName();
          }
          XName typeXName = XDOMFactory.getXName(typeName.getName(), typeName.getUri());
          // search up in the tree model to find a node of the same type or name
          Node recParent = getRecursionParent(node, typeXName);
          // if the node has a recursive parent then register it
          if (recParent != null) {
            // Marks the node as a recursion, so createAllChildren does not descend into it.
            node.setClientProperty("recursion", recParent);
          }
        }
      } 
      
      return node;
    }
    catch(Exception ex) {
      throw new BaseException(ex);
    }
  }

  /**
   * Tries to find a parent of this object tree node which has the given type,
   * or else the given name.<br>
   * Used for determining whether the node represents a recursion <br>
   * and if so than for which node in the tree.
   *
   * @param node object tree node whose parents are to be searched
   * @param typeName type or element name to look for
   * @return a matching parent node or null if no such parent is found
   */
  private static Node getRecursionParent(Node node, XName typeName) {
    // Two passes up to the root: first by xtype and xtypeUri, then by element name and namespace
    // URI. A type match anywhere above wins over a nearer name match. Null is returned if neither
    // pass finds a match.
    Node theNode = node;
    Node parent = theNode.getParentNode();
    // search the tree upwards for a node with the same type
    while (parent != null) {
      String parentType = parent.getProperty("xtype");
      String parentTypeNs = parent.getProperty("xtypeUri");
      if(typeName.getName().equals(parentType) && typeName.getUri().equals(parentTypeNs)) {
        return parent;
      }
      theNode = parent;
      parent = theNode.getParentNode();
    }

    theNode = node;
    parent = theNode.getParentNode();
    // search the tree upwards for a node with the same name
    while (parent != null) {
      // we compare name space together with local name
      // we do case sensitive comparison because Xsd is case sensitive
      String parentName = parent.getXName().getName();
      String parentNameNs = parent.getXNamespace().getUri();
      if(typeName.getName().equals(parentName) && typeName.getUri().equals(parentNameNs)) {
        return parent;
      }
      theNode = parent;
      parent = theNode.getParentNode();
    }
    return null;
  }

}
