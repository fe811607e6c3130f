package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.cpa.generic.ContextCondition;
import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;
import com.sap.aii.ib.bom.gen.CompatibilityCheck;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable channel template object.
 * 
 */
public final class ChannelTemplate extends XiObject
  implements CompatibilityCheck, ContextForAdapter, Serializable {

  /**
   * Local use for serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Link role under which the adapter reference is stored through setLink and read through
   * getLink.
   */
  public static final ILinkRole ROLE_ADAPTER =
    ILinkRole.Factory.getInstance("ADAPTER");

  private char direction;
  private String msgProt;
  private String msgProtVers;
  private String trnsProt;
  private String trnsProtVers;
  private PropertyContainer attributes = new PropertyContainer();
  private List<PipelineConfigStep> moduleSequence;
  private Map<String,List<ModuleConfigItem>> moduleConfig;


  public ChannelTemplate(XiKey keyPar) {
    super(keyPar);
    // New templates default to outbound and empty protocol strings, so getters never return null
    // until a setter stores one.
    this.direction = ChannelTemplateConstants.DIRECTION_OUTBOUND;
    msgProt = "";
    msgProtVers = "";
    trnsProt = ""; 
    trnsProtVers = "";    
  }
  // ------------------------------------------------------------------------------------------------------------------
  // Accessors
  // ------------------------------------------------------------------------------------------------------------------

  public char getDirection() {
    return direction;
  }

  public String getMsgProt() {
    return msgProt;
  } 

  public String getMsgProtVers() {
    return msgProtVers;
  } 
  
  public String getTrnsProt() {
    return trnsProt;
  } 
  
  public String getTrnsProtVers() {
    return trnsProtVers;
  } 

  public PropertyContainer getAttributes() {
    return attributes;
  } 

  public void setDirection(char direction) {
    this.direction = direction;    
  }

  public void setMsgProt(String msgProt) {
    this.msgProt = msgProt;    
  }

  public void setMsgProtVers(String msgProtVers) {
    this.msgProtVers = msgProtVers;    
  }  
  
  public void setTrnsProt(String trnsProt) {
    this.trnsProt = trnsProt;    
  }
  
  public void setTrnsProtVers(String trnsProtVers) {
    this.trnsProtVers = trnsProtVers;    
  }  

  /**
   * @param attrs
   *          should be manipulated with setProperty and remProperty methods
   */
  public void setAttributes(PropertyContainer attrs) {
    // A null container is replaced by an empty one, so getAttributes never returns null.
    if (attrs != null) {
    this.attributes = attrs;
    } else {
    this.attributes = new PropertyContainer();
    }
  }
  
  public XiReference getAdapterLink() {
    return getLink(ROLE_ADAPTER);
  }
  
  public void setAdapterLink(XiReference ref) {
    setLink(ROLE_ADAPTER, ref);
  }
  
  /**
   * Obtains the module sequence of the channel.
   * 
   * @return The module sequence associated with the channel.
   */
  public List<PipelineConfigStep> getModuleSequence() {
    
    if (moduleSequence == null) {
      moduleSequence = new ArrayList<PipelineConfigStep>();
    }
    return moduleSequence;
  }
  /**
   * Sets the module sequence of the channel.
   * 
   * @param moduleSequencePar
   *          The namespaces, e.g. sap://moduleNS, of adapter modules in order of execution.
   */
  public void setModuleSequence(List<PipelineConfigStep> moduleSequencePar) {
    
    // Stores the caller's list directly and accepts null; getModuleSequence then recreates an
    // empty list.
    moduleSequence = moduleSequencePar;
  }
  
  public void clearModuleSequence() {
    // Throws if the sequence was never set or read, because the field is still null.
    moduleSequence.clear();

  }
  /**
   * Gets the configuration of a particular module identified by module namespace. The ModuleConfigItems contain module name, default value, current value, short and long descriptions and length
   * of configuration item.
   * <p>
   * If there are no items defined for the module, an empty list is returned.
   * 
   * @param strModuleNs of module to get configuration for
   * @return list of module configuration items
   */
  public List<ModuleConfigItem> getConfigForModule(String strModuleNs) {
    if (moduleConfig == null) {
      moduleConfig = new HashMap<String,List<ModuleConfigItem>>();
    }
    // The stored list is returned directly, so changing it changes the template; the empty
    // fallback is immutable.
    List<ModuleConfigItem> retVal = moduleConfig.get(strModuleNs);
    if (retVal == null) {
      retVal = Collections.emptyList();
    }
    return retVal;

  }

  /**
   * Gets all module configuration items for all modules. Keys of returned map are names of modules as Strings and lists of ModuleConfigItem instances as values.
   * <p>
   * Note that modifying returned map may have no effect on module configuration. After modification you have to set changed items again using setConfigForAllModules.
   * 
   * @return module configuration of all modules in Map module name - List of ModuleConfigItems.
   */
  public Map<String,List<ModuleConfigItem>> getAllModuleConfig() {
    if (moduleConfig == null) {
      moduleConfig = new HashMap<String,List<ModuleConfigItem>>();
    }
    return moduleConfig;
  }
  
  /**
   * Sets the name and value for each configuration item of the module specified. New configuration item values can be set for each configuration item or all items can be set to a null value,
   * resulting in the value returned by getValue() to be the default value.
   * <p>
   * Note that modifying the list of configuration items does not modify the channel in the repository until you call the setConfigForModule method.
   * 
   * @param strModuleNs - The namespace of the module to be configured, e.g. sap://moduleNS
   * @param aModuleConfig - The list of ModuleConfigItems, including the new values set by calling ModuleConfigItem.setValue().
   */
  public void setConfigForModule(
    String strModuleNs,
    List<ModuleConfigItem> aModuleConfig) {
		if (aModuleConfig == null) {
			// nothing to store
			return;
		}
		// Every item is stamped with the module namespace before storing, so items always match
		// their map key.
		Iterator iter = aModuleConfig.iterator();
		while (iter.hasNext()) {
		  ModuleConfigItem item = (ModuleConfigItem) iter.next();
			item.setModuleNs(strModuleNs);
		}
		// The caller's list itself becomes the stored value; later changes to it show up in the
		// template.
		getAllModuleConfig().put(strModuleNs, aModuleConfig);
  }
    
   /**
    * Sets the name and value for each configuration item of all modules. New configuration item values can be set for each configuration item or all items can be set to a null value,
    * resulting in the value returned by getValue() to be the default value.
    * <p>
    * Note that modifying the Map of configuration items does not modify the channel in the repository until you call the setConfigForAllModules method.
    * @param mapModuleConfig - The Map of ModuleConfigItems, including the new values set by calling ModuleConfigItem.setValue().
    */
  public void setConfigForAllModules(
    Map<String,List<ModuleConfigItem>> mapModuleConfig) {
    // Replaces the whole map with the caller's instance; null is allowed and is recreated on the
    // next access.
    moduleConfig = mapModuleConfig;
  }
  
  public void clearModuleConfig() {
    // Throws if no config map was ever created, because moduleConfig is still null.
    moduleConfig.clear();
  }
  /**
   * Adds module configuration items for the module specified by name parameter. This method does not check for doubles if it is called several times, so use this method cautiously. New configuration item values can be set for
   * each configuration item or all items can be set to a null value, resulting in the value returned by getValue() to be the default value.
   * 
   * @param strModuleNs - The namespace of the module to be configured, e.g. sap://moduleNS
   * @param someModuleConfigItems - The list of ModuleConfigItems, including the new values set by calling ModuleConfigItem.setValue().
   */
  public void addConfigItemsForModule(
    String strModuleNs,
    List<ModuleConfigItem> someModuleConfigItems) {
		if (someModuleConfigItems == null) {
			return;
		}
		List<ModuleConfigItem> list = getAllModuleConfig().get(strModuleNs);
		Iterator iter = someModuleConfigItems.iterator();
		// all module configuration items must be set to module
		while (iter.hasNext()) {
	    ModuleConfigItem item = (ModuleConfigItem) iter.next();
			item.setModuleNs(strModuleNs);
		}
		// The identity check on the shared immutable empty list is needed because adding to it
		// would throw.
		if (list == null || list == Collections.EMPTY_LIST) {
		  // map item for module does not exits or
      // there was no items defined for the module configuration items
      // and return value was empty list, so put the map value
      list = new ArrayList<ModuleConfigItem>();
			// getAllModuleConfig above guarantees moduleConfig is non-null here.
			moduleConfig.put(strModuleNs, list);
		} 
		// Duplicates are not detected; calling twice with the same items stores them twice.
		list.addAll(someModuleConfigItems);
  }

  /** @see com.sap.aii.ib.bom.gen.CompatibilityCheck#isCompatibleWithRelease30() */
	public boolean isCompatibleWithRelease30() {
		// Templates linking to the web service adapter are treated as incompatible with release
		// 3.0.
		return !AdapterUtils.isWebServiceAdapter(this.getAdapterLink());
	}

	/** @see com.sap.aii.ib.bom.cpa.ContextForAdapter#getContextConditions() */
	public Set<ContextCondition> getContextConditions() {
		// Templates define no context, which the interface contract signals with null.
		return null;
	}

}
