package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wsdl contains the WSDL data: name, targetNamespace, types, services, ...
 * 
 * 
 */
public class Wsdl extends WsdlNodeExtensible implements WsdlNodeNameable
{

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 42L;

  /**
   * The logger uses the WsdlNodeExtensible class name, not Wsdl, so entries show up under that
   * category.
   */
  private static final Logger log = Logger.getLogger(WsdlNodeExtensible.class.getName());
  
  /**
   * Resource bundle name
   */
  static final String RB = "com.sap.aii.utilxi.wsdl.api.rb_all.";
  
  /**
   * Transient, so it reverts to false after deserialization; it only matters while parsing.
   */
  private transient boolean doNotStopAtFirstErrorWhenParsing = false;

  /**
   * The list is mutable and shared; getParserErrors hands out this same instance.
   */
  private List<CheckMessage> parserErrors = new ArrayList<>();
  
  private String name = null;
  private String targetNamespace = null;
  private String schemaLocation = null;
  private String noNamespaceSchemaLocation = null;
  private WsdlTypes types = null;
  private Map<String, WsdlPortType> portTypes = new HashMap<>();
  private Map<String, WsdlMessage> messages = new HashMap<>();
  /**
   * Bindings and services are protected so subclasses can reach them directly, bypassing putNode.
   */
  protected Map<String, WsdlBinding> bindings = new HashMap<>();
  protected Map<String, WsdlService> services = new HashMap<>();
  private Map<String, WsdlImport> imports = new HashMap<>();
  private Map<String, WsdlOperationPolicy> policy = new HashMap<>();
  private String property = null;
  
  Wsdl(WsdlFactory fact)
  {
    super("definitions", fact);
  }
  
  public WsdlOperationPolicy putPolicyType(WsdlOperationPolicy policy)
  {
    // Goes through the same putNode as the other collections, so it is keyed by name with the same
    // replacement rules.
    return (WsdlOperationPolicy) putNode(this.policy, policy);
  }
  
  public Map<String, WsdlOperationPolicy> getPolicy()
  {
    return Collections.unmodifiableMap(policy);
  }
  
  
  /**
   * Inserting a NEW type. If types was already set before, an old type element 
   * in XML is replaced by an updated one.
   * 
   * @param types 
   *          Type to be set
   *          
   * @see #getTypes()
   */
  public void setTypes(WsdlTypes types)
  {
   // Replacing existing types is allowed only when allowsUpdate() is true; otherwise it logs and
   // throws, leaving the old types in place.
   if (this.types != null && !allowsUpdate()) {
      log.error("IBF.lib_cor.001566", "Exception in Wsdl raised during setting Types: ", null ); //$NON-NLS-1$ //$NON-NLS-2$
      throw new WsdlReplacementException(this, this.types);
    }
   
   	// The old element is removed before the new one is added, so the XML holds at most one types
   	// child. On the first call, this.types is null.
   	removeElement(this.types);
    addElement(types);
    this.types = types;
  }

  /** 
   * Convenience method which sets the types without replacement check.
   * 
   */
  void setTypes2(WsdlTypes types)
  {
    // Used while parsing: a second types element is reported through WsdlParser.doubleTag and not
    // stored, so the first one wins.
    if(this.types == null) {
      addElement(types);
      this.types = types;
    } else {
      WsdlParser.doubleTag(this, this, types); 
    }
  }

  /**
	 * Convenience method which looks whether this is a WSDL that contains
	 * a public interface description - that is only true if it contains policy sections. 
	 * 
	 */
	boolean isWSDLForServiceInterface()
  {
    // A WSDL counts as a service interface description only when at least one policy entry was
    // added.
    return !getPolicy().isEmpty();
  }
	
  /**
   * Returns the types.
   * 
   * @return Returns the types.
   * 
   * @see #setTypes(WsdlTypes)
   */
  public WsdlTypes getTypes()
  {
    return types;
  }

  /**
   * Sets the name attribute.
   * 
   * @param name 
   *          The name to set.
   *          
   * @see #getName()
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name attribute.
   * 
   * @return Returns the name.
   * 
   * @see #setName(String)
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the targetNamespace attribute.
   * 
   * @param targetNamespace 
   *          The targetNamespace to set.
   *          
   * @see #getTargetNamespace
   */
  public void setTargetNamespace(String targetNamespace)
  {
    this.targetNamespace = targetNamespace;
  }

  /**
   * Returns the targetNamespace attribute.
   * 
   * @return Returns the targetNamespace.
   * 
   * @see #setTargetNamespace(String)
   */
  public String getTargetNamespace()
  {
    return targetNamespace;
  }
  
  /**
   * The lowercase "l" in the setter name does not match getSchemaLocation; callers must use this
   * spelling.
   */
  public void setSchemalocation(String schemaLocation)
  {
  	this.schemaLocation = schemaLocation;
  }
  
  public String getSchemaLocation()
  {
  	return schemaLocation;
  }

  public void setNoNamespaceSchemaLocation(String noNamespaceSchemaLocation)
  {
  	this.noNamespaceSchemaLocation = noNamespaceSchemaLocation;
  }
  
  public String getNoNamespaceSchemaLocation()
  {
  	return noNamespaceSchemaLocation;
  }

  /**
   * Adds a portType.
   * 
   * @param portType 
   *          the portType to add
   * 
   * @return the mapped old portType if exists
   * 
   * @see #putPortType(XElement, WsdlPortType)
   * @see #getPortType(String)
   * @see #getPortTypes
   */
  public WsdlPortType putPortType(WsdlPortType portType)
  {
    return (WsdlPortType) putNode(portTypes, portType);
  }

  /** 
   * Convenience method for adding portType with putNode.
   * 
   * @see #putPortType(WsdlPortType) 
   * 
   */
  void putPortType(XElement element, WsdlPortType portType)
  {
    // The parser variant passes the source element and this Wsdl along, so duplicates can be
    // reported instead of replaced.
    putNode(this, element, portTypes, portType);
  }

  /**
   * Returns unmodifiable portTypes
   * 
   * @return Returns portTypes
   * 
   * @see #putPortType(WsdlPortType)
   * @see #putPortType(XElement, WsdlPortType)
   * @see #getPortType(String)
   */
  public Map<String, WsdlPortType> getPortTypes()
  {
    return Collections.unmodifiableMap(portTypes);
  }
  

  /**
   * Returns the portType.
   * 
   * @param name 
   *          name of portType to be returned
   * 
   * @return portType - WsdlPortType or null if not there.
   *          
   * @see #putPortType(WsdlPortType)
   * @see #putPortType(XElement, WsdlPortType)
   */
  public WsdlPortType getPortType(String name)
  {
    return portTypes.get(name);
  }

  /**
   * Adds a binding.
   * 
   * @param binding 
   *          the binding to add
   * 
   * @return the mapped old binding if exists
   */
  public WsdlBinding putBinding(WsdlBinding binding)
  {
    return (WsdlBinding) putNode(bindings, binding);
  }

  /** 
   * Convenience method for putBinding. 
   *  
   * @see #putBinding(WsdlBinding)
   */
  void putBinding(XElement element, WsdlBinding binding)
  {
    putNode(this, element, bindings, binding);
  }
  
  /**
   * Returns unmodifiable bindings
   * 
   * @return Returns bindings
   * 
   * @see #putBinding(WsdlBinding)
   * @see #putBinding(XElement, WsdlBinding)
   * @see #getBinding(String)
   */
  public Map<String, WsdlBinding> getBindings()
  {
    return Collections.unmodifiableMap(bindings);
  }

  /**
   * Returns the binding.
   * 
   * @param name 
   *          name of binding to be returned
   * 
   * @return binding - WsdlBinding or null if not there.
   *          
   * @see #getBindings
   */
  public WsdlBinding getBinding(String name)
  {
    return bindings.get(name);
  }

  /**
   * Adds a service.
   * 
   * @param service 
   *          the service to add
   * 
   * @return the mapped old service if exists
   * 
   * @see #putService(XElement, WsdlService)
   * @see #getServices
   * @see #getService(String)
   */
  public WsdlService putService(WsdlService service)
  {
    return (WsdlService) putNode(services, service);
  }
  /** 
   * Convenience method for putService.
   * @see #putService(WsdlService)
   */
  void putService(XElement element, WsdlService service)
  {
    putNode(this, element, services, service);
  }

  /**
   * Returns unmodifiable services
   * 
   * @return Returns services
   * 
   * @see #putService(WsdlService)
   * @see #putService(XElement, WsdlService)
   * @see #getService(String)
   */
  public Map<String, WsdlService> getServices()
  {
    return Collections.unmodifiableMap(services);
  }

  /**
   * Returns the service.
   * 
   * @param name 
   *          name of service to be returned
   * 
   * @return service - WsdlService or null if not there.
   *          
   * @see #putService(WsdlService)
   * @see #putService(XElement, WsdlService)
   */
  public WsdlService getService(String name)
  {
    return services.get(name);
  }

  /**
   * Adds an import.
   * 
   * @param imp 
   *          the new import
   *          
   * @return the mapped old import if exists
   * 
   * @see #putImport(Wsdl,WsdlImport)
   * @see #getImports
   */
  public WsdlImport putImport(WsdlImport imp)
  {
    // The map is updated first; if replacing is not allowed, the old import is put back before
    // throwing, so the map is unchanged afterwards.
    WsdlImport ret = imports.put(imp.getNamespace(),imp);
    
    if( ret != null && !allowsUpdate() ) {
      String namespace = ret.getNamespace();
      imports.put(namespace, ret);
      log.error("IBF.lib_cor.001567", "Exception in Wsdl - raised during Import: ", null ); //$NON-NLS-1$ //$NON-NLS-2$
      throw new ImportReplacementException(imp.getNamespace());
    }
    
    // Reached with ret null for a new namespace, or with the old import when updates are allowed;
    // its XML element is then swapped for the new one.
    removeElement(ret);
    addElement(imp);
    return ret;
  }
  
  /** Convenience method which tries to add the import without replacing.
   * 
   * @param wsdl 
   *          object in which import is added
   *          
   * @param imp
   *          import to be added
   */  
  void putImport(Wsdl wsdl, WsdlImport imp)
  {
    // The new import goes into the map before the duplicate check, so on a duplicate it stays
    // mapped and the earlier one is dropped from the map, though only the earlier one's element is
    // in the XML.
    WsdlImport ret = imports.put(imp.getNamespace(),imp);    
    if( ret == null ) {
      // ret is always null here.
      removeElement(ret);
      addElement(imp);
    } else {
      WsdlParser.doubleNode(wsdl, "definitions", "import", imp.getNamespace(), "namespace"); 
    }
  }

  /**
   * Returns unmodifiable imports.
   * 
   * @return imports unmodifiable map
   * 
   * @see #putImport(WsdlImport)
   * @see #putImport(Wsdl,WsdlImport)
   */
  public Map<String, WsdlImport> getImports()
  {
    return Collections.unmodifiableMap(imports);
  }

  /**
   * Returns the import.
   * 
   * @param namespace 
   *          namespace of the import to be returned
   * 
   * @return imp the import or null if not there.
   * 
   * @see #putImport(Wsdl,WsdlImport)
   * @see #getImports
   */
  public WsdlImport getImport(String namespace)
  {
    return imports.get(namespace);
  }

  /**
   * Adds a message.
   * 
   * @param message 
   *          a message instance to add
   *          
   * @return the mapped old message if exists
   */
  public WsdlMessage putMessage(WsdlMessage message)
  {
    
    return (WsdlMessage) putNode(messages, message);
  }
  /** 
   * Convenience method for putNode.
   * @see #putMessage(WsdlMessage)
   */
  void putMessage(XElement element, WsdlMessage message)
  {
    putNode(this, element, messages, message);
  }

  /**
   * Returns unmodifiable messages
   * 
   * @return messages
   * 
   * @see #putMessage(WsdlMessage)
   * @see #putMessage(XElement, WsdlMessage)
   * @see #getMessage(String)
   */
  public Map<String, WsdlMessage> getMessages()
  {
    return Collections.unmodifiableMap(messages);
  }

  /**
   * Returns the message.
   * 
   * @param name 
   *          name of message to be returned
   * 
   * @return message - WsdlMessage or null if not there.
   *          
   * @see #putMessage(WsdlMessage)
   * @see #putMessage(XElement, WsdlMessage)
   * 
   */
  public WsdlMessage getMessage(String name)
  {
    return messages.get(name);
  }
  
  /**
   * Swaps each child reference for its counterpart in oldList after a clone. policy is not
   * remapped here.
   */
  void cloneAddAttributes(List oldList)
  {
    types = (WsdlTypes) getClonedAttribute(oldList, types);
    portTypes = getClonedMap(oldList, portTypes);
    messages = getClonedMap(oldList, messages);
    bindings = getClonedMap(oldList, bindings );
    services = getClonedMap(oldList, services);
    imports = getClonedMap(oldList, imports);
  }

  /** 
   * Return a list of parser errors.
   */
  public List<CheckMessage> getParserErrors()
  {
    // Returns the live list, not a copy; changes made by callers are visible to the parser.
    return parserErrors;
  }

  /** 
   * Add a parser error
   */
  List addParserError(CheckMessage cm)
  {
    // Returns the same list so callers can keep adding or inspect it.
    parserErrors.add(cm);
    return parserErrors;
  }
  
  boolean isDoNotStopAtFirstErrorWhenParsing()
  {
    return doNotStopAtFirstErrorWhenParsing;
  }

  void setDoNotStopAtFirstErrorWhenParsing(boolean doNotStopAtFirstErrorWhenParsing)
  {
    this.doNotStopAtFirstErrorWhenParsing = doNotStopAtFirstErrorWhenParsing;
  }
  /**
   * Sets the property.
   * 
   * @param property 
   *          the property to set
   * 
   */
  void setProperty(String property)
  {
    this.property = property;
  }

  /**
   * Returns the property.
   * 
   * @return property
   * 
   * @see #setProperty(String)
   */
  public String getProperty()
  {
    return property;
  }

}
