package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdAttributeGroup;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdFacet;
import com.sap.aii.util.xsd.api.XsdParticle;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;
import com.sap.aii.util.xsd.api.XsdSchema;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * This class contains the wsdl information.
 * 
 */

public class Wsdl{
  //Name of Wsdl
  protected String name;
  //Contains the XSDDocumentation-Entries
  protected String documentation;
  //The target namespace of the SIDoc
  protected String targetNamespace;
  //Contains XSDTypeDefs as a Mapping:
  // TypeName(XsdQName)-> XSDTypeDef
  protected Hashtable types = new Hashtable();
  //Contains XSDElementsas a Mapping:
  // ElementName(XsdQName)-> XSDElement
  protected Hashtable elements = new Hashtable();
  //Contains XSDAttributes as a Mapping:
  // AttributeName(XsdQName)-> XSDAttributes
  protected Hashtable attributes = new Hashtable();
  //contains XSDAttributeGroups as mapping
  // AttributeGroup (XsdQName) -> XSDAttGroup
  protected Hashtable attributeGroups = new Hashtable();
  //contains XSDGroups as mapping
  // Groupname (XsdQName) -> Group (XSDParticle GroupRef)
  protected Hashtable groups = new Hashtable();
  //Contains all referenced XSDSchemas
  protected List schemas = new ArrayList();
  //Contains all portypes  
  protected List portTypes = new ArrayList();
  //Contains all messages  
  protected List messages = new ArrayList();
  //contains all faults as a set
  protected Set faults = new HashSet();
  
  protected List bindings = new ArrayList();
  protected List services = new ArrayList();
  protected List imports = new ArrayList();
  protected List extentions = new ArrayList();
  
  //the wsdl binding style
  private static final String RFC = "rfc";
  
  //the logger
  private static final Logger logger = Logger.getLogger(Wsdl.class.getName());
  
  //Constructor
  Wsdl() {
  }
  
  /**
   * True only if some binding carries an extension element in the RFC functions namespace whose
   * style attribute is "rfc"; both loops stop at the first match.
   */
  boolean isRfc() {
       boolean isRfc = false;
       
       for (int i=0; i<bindings.size() && !isRfc; i++) {
            WsdlBinding binding = (WsdlBinding)bindings.get(i);
            List extentions = binding.getExtentions();
            
            for (int j=0; j<extentions.size() && !isRfc; j++) {
                 XElement element = (XElement)extentions.get(j);
                 // getNamespace() is dereferenced directly, so each binding extension must have a
                 // namespace.
                 isRfc = "urn:sap-com:document:sap:rfc:functions".equals(element.
                                                              getNamespace().
                                                              getURI()) &&
                         RFC.equals(element.getAttributeValue("style"));
            }
       }
       
       return isRfc;
  }
  
  //add a global XSDTypeDef and return Hashtable
  Hashtable addType(XsdTypeDef type) {
    // A type with the same QName replaces the earlier entry, so the last one added wins.
    types.put(type.getQName(), type);
    return types;
  }

  //return the given XSDTypeDef
  XsdTypeDef getType(XsdQName type){
    return (XsdTypeDef)types.get(type);
  }
  
  //add a given Hashtable (of types) to wsdl
  Hashtable addType(Hashtable types) {
    // Entries from the given table overwrite existing types with equal QNames.
    this.types.putAll(types);
    return this.types;
  }

  //returns the hash table with all global types
  public Hashtable getTypes(){
    return types;
  }
  
  //add a XSDSchema and return the List of Schemas
  List addSchema(XsdSchema schema) {
    schemas.add(schema);
    return schemas;
  }
  //return all referenced Schemas
  List getSchemas() {
    return schemas;
  }
  //add an XSDElement
  Hashtable addElement(XsdElement element) {
      // Keyed by QName; a later element with the same name replaces the earlier one.
      elements.put(element.getQName(), element);
      return elements;
  }
  //add an XSDAttribute
  Hashtable addAttribute(XsdAttribute attribute){
    attributes.put(attribute.getQName(), attribute);
    return attributes;
  }

  //returns elements
  public Hashtable getElements(){
    return elements;
  }
  
  //return the XSDElement with given name
  XsdElement getElement(XsdQName qname) throws ProxyGenerationException{
    // Unlike getType, a missing element is logged and raised as an error rather than returned as
    // null.
    XsdElement element = (XsdElement)elements.get(qname);
    if (element == null) {
         logger.log(Level.ERROR,
                    "IBF.aiiprx.002406",
                    "Global element {0} not defined.",
                    (Throwable) null,
                    qname.toString()
                    );
       throw new ProxyGenerationException(MessageId.NO_GLOBAL_ELEM,
                                          new Object[]{qname.toString()});
    }
    return element;
  }
 
   //return the XSDAttribute witch name
  XsdAttribute getAttribute(XsdQName qname) throws ProxyGenerationException{
    XsdAttribute attribute = (XsdAttribute)attributes.get(qname);
    if (attribute == null) {
        logger.log(Level.ERROR,
                    "IBF.aiiprx.002407",
                    "Global attribute {0} not defined.",
                    (Throwable) null,
                    qname.toString()
                    );
        // A missing attribute is reported with the same message id as a missing global element.
        throw new ProxyGenerationException(MessageId.NO_GLOBAL_ELEM,
                                          new Object[]{qname.toString()});
    }
    return attribute;
  }
  
  //add an XSDAttributeGroup
  Hashtable addAttributeGroup(XsdAttributeGroup attGroup){
    attributeGroups.put(attGroup.getQName(), attGroup);
    return attributeGroups;
  }
  //return Hashtable with all global attributeGroups
  public Hashtable getAttributeGroups(){
    return attributeGroups;
  }
  
  //return the XSDAttributeGroup witch name
  XsdAttributeGroup getAttributeGroup(XsdQName qname) 
          throws ProxyGenerationException{
    // Missing groups fail with an exception; callers need not check for null.
    XsdAttributeGroup attGr = 
                      (XsdAttributeGroup)attributeGroups.get(qname);
    if (attGr == null) {
       logger.log(Level.ERROR,
                  "IBF.aiiprx.002408",
                  "Global AttributeGroup {0} not defined.",
                  (Throwable) null,
                  qname.toString()
                 );
       throw new ProxyGenerationException(MessageId.NO_GLOBAL_ATT_GR,
                                          new Object[]{qname.toString()});
    }
    return attGr;
  }
  
  //add an XSDGroup
  Hashtable addGroup(XsdParticle group){
    groups.put(group.getQName(), group);
    return groups;
  }
  
  //return Hashtable with all global Groups
  public Hashtable getGroups(){
    return groups;
  }
  
  //return the XSDGroup with name
  XsdParticle getGroup(XsdQName qname) throws ProxyGenerationException{
    XsdParticle group = (XsdParticle)groups.get(qname);
    if (group == null) {
       logger.log(Level.ERROR,
                  "IBF.aiiprx.002409",
                  "Global Group {0} not defined.",
                  (Throwable) null,
                  qname.toString()
                 );
       throw new ProxyGenerationException(MessageId.NO_GLOBAL_GROUP,
                                          new Object[]{qname.toString()});
    }
    return group;
  }
  
  //set wsdl name
  void setName(String name) {
    this.name = name;
  }
  //return wsdl name
  String getName() {
    return name;
  }
  //set target namespace
  void setTargetNamespace(String targetNamespace) {
    this.targetNamespace = targetNamespace;
  }
  //return targetNamespace
  String getTargetNamespace(){
    return targetNamespace;
  }
  //set documentation of wsdl
  void setDocumentation(String documentation) {
    this.documentation = documentation;
  }
  //return documentation of wsdl
  String getDocumentation() {
    return documentation;
  }
  //add a portType
  List addPortType(final WsdlPortType portType) {
      // Every fault of every operation is also collected into the fault set, so port types must be
      // added after their operations and faults are filled in; faults added to an operation later
      // are not seen here.
      portTypes.add(portType);

      List operations = portType.getOperations();
      
      for (int i=0; i<operations.size(); i++) {
           WsdlOperation operation = (WsdlOperation)operations.get(i);
           List faults = operation.getFaults();
           
           for (int j=0; j<faults.size(); j++) {
                // Being a set, the same fault object listed by several operations is stored once.
                this.faults.add(faults.get(j));
           }
      }
      return portTypes;
  }
  
  public List getPortTypes() {
         return portTypes;
  }
  
  /**
   * Linear search by QName; returns null when no port type matches, so callers must check.
   */
  public WsdlPortType getPortType(final XsdQName name) {
         for (int i=0; i<portTypes.size(); i++) {
              WsdlPortType portType = (WsdlPortType)portTypes.get(i);
              if (portType.getQName().equals(name)) {
                  return portType;
              }
         }
         return null;
  }
  
  List addBinding(final WsdlBinding binding) {
     bindings.add(binding);
     return bindings;
  }
  
  List getBindings() {
      return bindings;
  }
  
  List addService(final XElement service) {
       services.add(service);
       return services;
  }
  
  List addImport(final XElement _import) {
       imports.add(_import);
       return imports;
  }
  
  List getImports() {
    return imports;
  }
  
  List addExtention(final XElement extention) {
       extentions.add(extention);
       return extentions;
  }
  
  List getExtentions() {
       return extentions;
  }
  
  List getServices() {
       return services;
  }
  
  //add message
  
  List addMessage(final WsdlMessage message) {
    messages.add(message);
    return messages;
  }
  
  public List getMessages() {
         return messages;
  }
  
  /**
   * Message QNames are built on each call from the name and namespace, so a message without its
   * own namespace matches under the target namespace in effect at lookup time.
   */
  public WsdlMessage getMessage(final XsdQName name) {
         for (int i=0; i<messages.size(); i++) {
              WsdlMessage message = (WsdlMessage)messages.get(i);
              if (message.getQName().equals(name)) {
                  return message;
              }
         }
         return null;
  }
  
  public Set getFaults() {
         return faults;
  }
  
  /**
   * A simple type counts as an enumeration if its restriction has at least one enumeration facet;
   * with no restriction or no facets it does not.
   */
  public final static boolean isEnumType(XsdSimpleType sType){
    XsdRestriction restriction = sType.getRestriction();
    if(restriction == null){
      return false;
    }
    List facets = restriction.getFacets();
    if(facets.size() == 0){
      return false;
    }
    for(int i = 0; i < facets.size();i++){
      XsdFacet facet = (XsdFacet)facets.get(i);
      if("enumeration".equals(facet.getFacetName())){
        return true;
      }
    }
    return false;
  }
}
