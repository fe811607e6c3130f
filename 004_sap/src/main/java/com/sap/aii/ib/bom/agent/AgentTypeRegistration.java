/*
 * Registers the agent repository type. The one static method builds an XiTypeInformation that
 * describes the agent's attributes, registers it under XiTypeId.AGENT with no static-methods
 * service, and then declares which object types an agent can link to. The FIELD_ constants are the
 * attribute ids that this method gives to addAttributeInformation.
 */
package com.sap.aii.ib.bom.agent;

import com.sap.aii.ib.bom.gen.InternalObjectLinkServiceDefault;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class AgentTypeRegistration {
  
  private static final String RB = "com.sap.aii.ib.bom.agent.rb_agent.";
  
  public static final String FIELD_CATEGORY      = "CATEGORY";
  
  public static final String FIELD_SYNCHRONOUS   = "IS_SYNCHRONOUS";
  
  public static final String FIELD_PROCESSSTEP   = "PSTEP";
  
  /**
   * The attribute id is "WRITEMODE" and the label key is RPC_STATIC, so the constant name matches
   * neither; code that reads this attribute must use the id string.
   */
  public static final String FIELD_INITIATOR     = "WRITEMODE";
  
  public static final String FIELD_TYPE          = "CTYPE";

  /**
   * The aspect attribute is stored as "PCID" and shown with the IDENTIFIER label.
   */
  public static final String FIELD_ASPECT        = "PCID";

  public static final String FIELD_SUBTYPE       = "SUBTYPE";
  
  public static final String FIELD_CODE          = "CODE";

  public static final String FIELD_AGENCY        = "AGENCY";

  public static final String FIELD_SCHEME        = "SCHEME";
  
  public static final String PA_ACTION_F4 = "_paactionf4_";
  
  @SuppressWarnings("deprecation")
  public static void registerTypeInformation() {
    XiTypeInformation lTypeInformation = new XiTypeInformation(
      XiTypeId.AGENT ,"NORMALXIOBJECT", "REPOSITORY",false, 
      new BabelMessage("com.sap.aii.ibrep.bom.agent.rb_agent.AGENT", new Object[0]) 
    );

    // The shared repository key attributes are added first, and the agent-specific attributes are
    // appended to the same type information after them.
    StartupCodeEntry.addIfrKeyAttributes(lTypeInformation);

    // lAttInfo holds the category attribute so that its enum class can be set; it is reused later
    // for the subtype attribute.
    XiAttributeInformation lAttInfo = lTypeInformation.addAttributeInformation(
      FIELD_CATEGORY, 5, false, 
      new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.CATEGORY", new Object[0])
    );
    // The enum class ties stored category codes to AgentCategory, whose constants carry the
    // labels.
    lAttInfo.setEnumClass(AgentCategory.class);

    
    // The two trailing flags mark the attribute as read-only and table-compatible; the aspect,
    // subtype and write-mode attributes below use the same overload with both flags true.
    lTypeInformation.addAttributeInformation(
      FIELD_SYNCHRONOUS, 4, false, 
      new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.SYNCHRONOUS", new Object[0]),
      true, // isReadOnly
      true  // isTableCompatible
    ); 

    lTypeInformation.addAttributeInformation(
      FIELD_PROCESSSTEP, 0, false,
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.PROCESSSTEP", new Object[0]),
      120
    );
    
    lTypeInformation.addAttributeInformation(
      FIELD_ASPECT, 0, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.IDENTIFIER", new Object[0]),
      true, true 
    ); 
    
    // The subtype attribute is typed with AgentSubType, so the codes defined in
    // AgentConstants.AGENT_SUBTYPES map to labelled constants.
    lAttInfo = lTypeInformation.addAttributeInformation(
      FIELD_SUBTYPE, 5, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.TYPE", new Object[0]),
      true, true 
    );
    lAttInfo.setEnumClass(AgentSubType.class);    

    lTypeInformation.addAttributeInformation(
      FIELD_INITIATOR, 4, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.RPC_STATIC", new Object[0]),
      true, true 
    );
    
    // Code, agency and scheme pass false, true and a length-like number, which differs from the
    // read-only attributes above.
    lTypeInformation.addAttributeInformation(
      FIELD_CODE, 0, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.CODE", new Object[0]),
      false, true, 60 
    );
    
    lTypeInformation.addAttributeInformation(
      FIELD_AGENCY, 0, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.AGENCY", new Object[0]),
      false, true, 120 
    );
    
    lTypeInformation.addAttributeInformation(
      FIELD_SCHEME, 0, false, 
      new BabelMessage("com.sap.aii.ib.bom.agent.rb_agent.SCHEME", new Object[0]),
      false, true, 120 
    );
    
    // Registration happens only after every attribute has been added, so the registered type
    // information is complete at this point.
    TypeServiceProvider.registerInternalTypeInformationService(
      XiTypeId.AGENT, lTypeInformation );

    // Agents register null in place of a static-methods service.
    TypeServiceProvider.registerInternalTypeStaticMethodsService (XiTypeId.AGENT, null);
    
    // Each add names a target type, the context kind 'S' and a link type. PROCESS_COMPONENT is the
    // only target with a SPECIAL link, and AGENT appears among the targets, so one agent can link
    // to another.
    ObjectLinkServiceProvider.registerService(XiTypeId.AGENT,
        new InternalObjectLinkServiceDefault( ).add( XiTypeId.SERVICE_INTERFACE,  
                                                     'S', ObjectLink.Type.RELATIVE ).
                  add( XiTypeId.OPERATION,          'S', ObjectLink.Type.RELATIVE ).
                  add( XiTypeId.BUSINESS_OBJECT,    'S', ObjectLink.Type.RELATIVE ).
                  add( XiTypeId.PROCESS_COMPONENT,  'S', ObjectLink.Type.SPECIAL ).
                  add( XiTypeId.AGENT,              'S', ObjectLink.Type.RELATIVE ).
                  add( XiTypeId.BO_ACTION,          'S', ObjectLink.Type.RELATIVE ));
  }

}
