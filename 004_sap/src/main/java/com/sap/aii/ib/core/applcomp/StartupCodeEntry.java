/*
 * Registers, at application startup, the type information, static-method, serialization,
 * documentation and object-link services for the repository's object types, and logs the shutdown.
 * The instance method startup reads the application ID, technical role, logical system name and
 * upgrade flag from ApplicationComponent. It then calls the static helpers of this class and other
 * registration classes in a fixed sequence; the public static helpers can also be called on their
 * own to build or register single types. Every registration goes into static provider classes such
 * as TypeServiceProvider, SerializationServiceProvider, ObjectLinkServiceProvider and
 * DocuServiceProvider, so the registered state lives there and this object keeps no instance
 * fields. shutdown only writes log messages and unregisters nothing that startup registered.
 */
package com.sap.aii.ib.core.applcomp;

import com.sap.aii.ib.bom.agent.AgentTypeRegistration;
import com.sap.aii.ib.bom.alert.AlertCategoryRegistration;
import com.sap.aii.ib.bom.aris.ArisTypeRegistration;
import com.sap.aii.ib.bom.bpm.BpmLinkRegistration;
import com.sap.aii.ib.bom.bpm.BpmTextInfo;
import com.sap.aii.ib.bom.bpm.BpmTypeRegistration;
import com.sap.aii.ib.bom.bpm.InternalDocuServiceBpm;
import com.sap.aii.ib.bom.btm.taskagent.BTMTaskAgentRegistrationService;
import com.sap.aii.ib.bom.btm.tasktype.BTMTaskTypeRegistrationService;
import com.sap.aii.ib.bom.businessobject.BOTypeRegistration;
import com.sap.aii.ib.bom.businessobject.enhancement.BOEnhTypeRegistration;
import com.sap.aii.ib.bom.classification.ClassificationRegistration;
import com.sap.aii.ib.bom.conntest.ConnectivityTestObject;
import com.sap.aii.ib.bom.cpa.TypeInfoServiceAdapterMetaData;
import com.sap.aii.ib.bom.cpa.TypeInfoServiceChannelTemplate;
import com.sap.aii.ib.bom.cpa.generic.plugin.secstore.TypeInfoServiceSecStoreElement;
import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.docu.TextInfoDocu;
import com.sap.aii.ib.bom.gen.InternalObjectLinkServiceDefault;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.ifr.IfrTypeRegistration;
import com.sap.aii.ib.bom.mapping.MappingTypeRegistration;
import com.sap.aii.ib.bom.processcomp.ProcessComponentTypeRegistration;
import com.sap.aii.ib.bom.scenario.ProcessInternalTypeInformationService;
import com.sap.aii.ib.bom.scenario.ProcessInternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.scenario.ProcessStepInternalTypeInformationService;
import com.sap.aii.ib.bom.scenario.ProcessStepInternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.swc.SwcTisProvider;
import com.sap.aii.ib.bom.transport.TransportTisProvider;
import com.sap.aii.ib.core.auth.acl.ACLStore;
import com.sap.aii.ib.core.auth.acl.ACLTypeRegistration;
import com.sap.aii.ib.core.query.util.QuerySerialisationUtil;
import com.sap.aii.ib.core.registration.mme.MMETypeRegistration;
import com.sap.aii.ib.core.serialization.InternalSerializationServiceDocu;
import com.sap.aii.ib.core.serialization.InternalSerializationServiceXML;
import com.sap.aii.ib.core.serialization.bpm.InternalSerializationServiceRepProcess;
import com.sap.aii.ib.core.serialization.conntest.InternalSerializationServiceConnTestObject;
import com.sap.aii.ib.core.serialization.cpa.InternalSerializationServiceAdapterMD;
import com.sap.aii.ib.core.serialization.cpa.InternalSerializationServiceChannelTemplate;
import com.sap.aii.ib.core.serialization.folders.InternalSerializationServiceFolders;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.scenario.InternalSerializationServiceProcess;
import com.sap.aii.ib.core.serialization.scenario.InternalSerializationServiceProcessStep;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationChangelist;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationNamespace;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationPropagationList;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationSWCLine;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationTpInfo;
import com.sap.aii.ib.core.virtualobjects.InternalTypeInformationVirtualFolder;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.util.Locale;

/**
 * The class represents <code>IBCore</code> application startup code entry.
 *
 */
public class StartupCodeEntry extends IStartupCodeEntry
{
  /**
   * Shared by startup and shutdown for their progress messages.
   */
  private static final Logger log = Logger.getLogger(StartupCodeEntry.class.getName());
  /**
   * Prefix for label resource keys, ending in a dot so that a suffix can be appended directly; for
   * example, the suffix NAME gives the key com.sap.aii.ib.bom.gen.rb_labels.NAME.
   */
  private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.rb_labels.";

  /**
   * Stays null until the first getInstance call creates the instance.
   */
  private static StartupCodeEntry sSingleton;

  /**
   * Private, so the only way to get an instance is through getInstance.
   */
  private StartupCodeEntry() { }

  /**
   * Returns the singleton startup code entry
   */
  public static StartupCodeEntry getInstance()
  {
    // The first call creates the instance, and every later call returns that same object.
    if (sSingleton == null)
      sSingleton = new StartupCodeEntry();
    return sSingleton;
  }

  /**
   * Adds attributes for NAME and NAMESPACE (which are the key attributes for all the IFR type)
   * to the specified <code>XiTypeInformation</code>.
   */
  public static void addIfrKeyAttributes(XiTypeInformation ti)
  {
    // The labels use the fixed suffixes NAME and NAMESPACE, so every type passed in gets the same
    // two attribute labels. registerSimpleXMLType, registerClassicTypes and registerDocu all call
    // this before they register the type information.
    ti.addAttributeInformation("NAME", 0, true, new BabelMessage(RB_LABEL + "NAME", new Object[0]), 120);
    ti.addAttributeInformation("NAMESPACE", 0, true, new BabelMessage(RB_LABEL + "NAMESPACE", new Object[0]), 255);
  }
  /**
   * Register <code>InternalTypeInformationService</code> and <code>InternalTypeStaticMethodsService</code>.
   */
  public static void registerSimpleXMLType(XiTypeId type, String appID)
  {
    // The label key is RB_LABEL plus the type's string form upper-cased with Locale.ENGLISH, so
    // the key does not depend on the server's default locale; a type whose string form is abc
    // gives the suffix ABC.
    XiTypeInformation ti = new XiTypeInformation(type, appID, false, new BabelMessage(RB_LABEL +type.toString().toUpperCase(Locale.ENGLISH), new Object[0]));
    // The key attributes are added before registration, so the registered object already carries
    // NAME and NAMESPACE.
    addIfrKeyAttributes(ti);
    // The checks below give three outcomes: CLASSIC_IDOC gets only this type information,
    // CLASSIC_FUNCTION also gets the XMLObject static methods but no XML serialization, and every
    // other type gets all three services.
    TypeServiceProvider.registerInternalTypeInformationService(type, ti);

    //
    // register the XMLObject type static methods for all types except CLASSIC_IDOC
    //
    if (!type.equals(XiTypeId.CLASSIC_IDOC))
      TypeServiceProvider.registerInternalTypeStaticMethodsService
        (type, new InternalTypeStaticMethodsService.DefaultImpl(type, XMLObject.class));

    // register XML serialization except for CLASSIC_FUNCTION and CLASSIC_IDOC
    if (!type.equals(XiTypeId.CLASSIC_FUNCTION) && !type.equals(XiTypeId.CLASSIC_IDOC))
      SerializationServiceProvider.registerInternalXiObjSerialService(type, new InternalSerializationServiceXML());
  }
  
  
  /**
   * Register the classic RFC and IDoc types and their object links.
   */
  private static void registerClassicTypes()
  {
    // register the CLASSIC_FUNCTION
    XiTypeInformation rfc_info = new XiTypeInformation(XiTypeId.CLASSIC_FUNCTION, "REPOSITORY", false, new BabelMessage(RB_LABEL + "RFC", new Object[0]));
    // CLASSIC_FUNCTION is registered here by hand instead of through registerSimpleXMLType: its
    // label suffix is RFC rather than the upper-cased type name, and no static-methods or
    // serialization service is registered for it in this class.
    addIfrKeyAttributes(rfc_info);
    // Registered before the simple XML types and before CLASSIC_FUNCTION_MSG, which is built with
    // CLASSIC_FUNCTION as its second constructor argument.
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.CLASSIC_FUNCTION, rfc_info);

    // register the simple xml XiTypeInformations
    registerSimpleXMLType(XiTypeId.CLASSIC_TYPEDEF, "REPOSITORY");
    // Through registerSimpleXMLType, CLASSIC_IDOC gets only its type information, because that
    // method skips both the static-methods and the serialization registration for it; the four
    // IDoc types that follow each get all three services.
    registerSimpleXMLType(XiTypeId.CLASSIC_IDOC, "REPOSITORY");
    registerSimpleXMLType(XiTypeId.CLASSIC_IDOCMESSAGE, "REPOSITORY");
    registerSimpleXMLType(XiTypeId.CLASSIC_IDOCTYPE, "REPOSITORY");
    registerSimpleXMLType(XiTypeId.CLASSIC_IDOCEXTENSION, "REPOSITORY");
    registerSimpleXMLType(XiTypeId.CLASSIC_IDOCSEGMENT,"REPOSITORY");

    // register the CLASSIC_FUNCTION_MSG XiTypeInformation (which is a sub rfc obj)
    XiTypeInformation tiRfcMsg = new XiTypeInformation(XiTypeId.CLASSIC_FUNCTION_MSG,
                                                       XiTypeId.CLASSIC_FUNCTION, "INNERXIOBJECT", "REPOSITORY",
                                                       false,
                                                       new BabelMessage(RB_LABEL + XiTypeId.CLASSIC_FUNCTION_MSG.toString().toUpperCase(Locale.ENGLISH), new Object[0]));
    // Only SUBNAME is added here; addIfrKeyAttributes is not called, so this type does not get the
    // NAME and NAMESPACE attributes that the other classic types have.
    tiRfcMsg.addAttributeInformation("SUBNAME", 0, true, new BabelMessage(RB_LABEL + "RFC_MESSAGE_NAME", new Object[0]), 120);
    // The link registrations that follow register only the targets of each source type, all with
    // cardinality 'S' and link type RELATIVE.
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.CLASSIC_FUNCTION_MSG, tiRfcMsg);

    // build up the object links:
    // CLASSIC_IDOC:SINGLE -> CLASSIC_IDOCMESSAGE:SINGLE, CLASSIC_IDOCTYPE:SINGLE, CLASSIC_IDOCEXTENSION:SINGLE, CONTEXT_OBJECT:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_IDOC,
                                              new XiTypeId[] {XiTypeId.CLASSIC_IDOCMESSAGE, XiTypeId.CLASSIC_IDOCTYPE,
                                                              XiTypeId.CLASSIC_IDOCEXTENSION, XiTypeId.CONTEXT_OBJECT},
                                              'S', ObjectLink.Type.RELATIVE);
    // CLASSIC_IDOCTYPE:SINGLE -> CLASSIC_IDOCSEGMENT:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_IDOCTYPE,
                                              new XiTypeId[] {XiTypeId.CLASSIC_IDOCSEGMENT}, 'S', ObjectLink.Type.RELATIVE);
    // CLASSIC_IDOCEXTENSION:SINGLE -> CLASSIC_IDOCSEGMENT:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_IDOCEXTENSION,
                                              new XiTypeId[] {XiTypeId.CLASSIC_IDOCSEGMENT}, 'S', ObjectLink.Type.RELATIVE);
    // CLASSIC_IDOCSEGMENT:SINGLE -> DOCU:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_IDOCSEGMENT, new XiTypeId[] {XiTypeId.DOCU}, 'S', ObjectLink.Type.RELATIVE);
    // CLASSIC_FUNCTION:SINGLE -> CLASSIC_TYPEDEF:SINGLE, DOCU:SINGLE, CONTEXT_OBJECT:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_FUNCTION,
                                              new XiTypeId[] {XiTypeId.CLASSIC_TYPEDEF, XiTypeId.DOCU, XiTypeId.CONTEXT_OBJECT},
                                              'S', ObjectLink.Type.RELATIVE);
    // CLASSIC_TYPEDEF:SINGLE -> CLASSIC_TYPEDEF:SINGLE, DOCU:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CLASSIC_TYPEDEF,
                                              new XiTypeId[] {XiTypeId.CLASSIC_TYPEDEF, XiTypeId.DOCU}, 'S', ObjectLink.Type.RELATIVE);
  }

  /**
   * register the DOCU type and the TextInfo for the Docu Type.
   */
  private static void registerDocu(String appID)
  {
    // Unlike registerSimpleXMLType, the label suffix is the type's string form without
    // upper-casing.
    XiTypeInformation tiDocu = new XiTypeInformation(XiTypeId.DOCU, appID, false, new BabelMessage(RB_LABEL + XiTypeId.DOCU.toString(), new Object[0]));
    addIfrKeyAttributes(tiDocu);
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.DOCU, tiDocu);

    // The static methods are bound to DocuObject instead of the XMLObject class that
    // registerSimpleXMLType uses.
    TypeServiceProvider.registerInternalTypeStaticMethodsService(
      XiTypeId.DOCU, new InternalTypeStaticMethodsService.DefaultImpl(XiTypeId.DOCU, DocuObject.class));
    // DOCU gets its own serializer, InternalSerializationServiceDocu, rather than
    // InternalSerializationServiceXML.
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.DOCU, new InternalSerializationServiceDocu());

    // DOCU:SINGLE -> DOCU:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.DOCU, new XiTypeId[] {XiTypeId.DOCU}, 'S', ObjectLink.Type.RELATIVE);

    // Registers the text info for DOCU with the flag false; BPM types register their text info
    // separately, through BpmTextInfo in startup.
    DocuServiceProvider.registerTextInfo(XiTypeId.DOCU, new TextInfoDocu(), false);
  }

  /**
   * Returns the <code>XiTypeInformation</code> for workspace objects.
   */
  public static XiTypeInformation getWorkspaceTypeInfo(String appID)
  {
	// Builds the workspace type information and returns it without registering it, so the caller
	// decides where it goes; startup does not call this method.
	XiTypeInformation tiWorkspace = new XiTypeInformation(XiTypeId.WORKSPACE, "UNVERSIONEDOBJECT", "REPOSITORY", false,
                                                          new BabelMessage(RB_LABEL + XiTypeId.WORKSPACE.toString(), new Object[0]));
	
	// WS_ID and WS_ORDER are the only two attributes here passed with true; all later ones pass
	// false. None of these calls gives the trailing numeric argument that addIfrKeyAttributes
	// uses.
	tiWorkspace.addAttributeInformation("WS_ID", 3, true,  new BabelMessage(RB_LABEL + "ID", new Object[0]));
	tiWorkspace.addAttributeInformation("WS_ORDER", 1, true,  new BabelMessage(RB_LABEL + "ORDER", new Object[0]));
	// Reuses the ORDER label of WS_ORDER, so both attributes show the same text.
	tiWorkspace.addAttributeInformation("WS_ORDER_NAME", 0, false,  new BabelMessage(RB_LABEL + "ORDER", new Object[0]));
	// Shares the NAME label key with the NAME attribute added by addIfrKeyAttributes.
	tiWorkspace.addAttributeInformation("WS_NAME", 0, false, new BabelMessage(RB_LABEL + "NAME", new Object[0]));
	tiWorkspace.addAttributeInformation("DEVLINE", 3, false,  new BabelMessage(RB_LABEL + "DEVLINE", new Object[0]));
	// The label suffixes PARENTID and, on the next line, SHORTID drop the underscore that the
	// attribute names contain.
	tiWorkspace.addAttributeInformation("PARENT_ID", 3, false,  new BabelMessage(RB_LABEL + "PARENTID", new Object[0]));
	tiWorkspace.addAttributeInformation("SHORT_ID", 1, false,  new BabelMessage(RB_LABEL + "SHORTID", new Object[0]));
	// The only label built from literal text through createFromString instead of from an RB_LABEL
	// resource key.
	tiWorkspace.addAttributeInformation("PATCH_LEVEL", 1, false,  BabelMessage.createFromString("patch level"));
	tiWorkspace.addAttributeInformation("WS_TYPE", 0, false,  new BabelMessage(RB_LABEL + "WSTYPE", new Object[0]));
	// ORIGINAL and EDITABLE are both added with the same type code 4.
	tiWorkspace.addAttributeInformation("ORIGINAL", 4, false,  new BabelMessage(RB_LABEL + "ORIGINAL", new Object[0]));
	tiWorkspace.addAttributeInformation("EDITABLE", 4, false,  new BabelMessage(RB_LABEL + "EDITABLE", new Object[0]));


	// Language attributes for the workspace, both optional like every attribute after WS_ORDER.
	tiWorkspace.addAttributeInformation("ORIGINAL_LANGUAGE", 0, false,  new BabelMessage(RB_LABEL + "ORIGINAL_LANGUAGE", new Object[0]));
	tiWorkspace.addAttributeInformation("TARGET_LANGUAGES", 0, false,  new BabelMessage(RB_LABEL + "TARGET_LANGUAGES", new Object[0]));

	// MODIFYDATE is the only attribute here added with type code 2.
	tiWorkspace.addAttributeInformation("MODIFYUSER", 0, false,  new BabelMessage(RB_LABEL + "MODIFYUSER", new Object[0]));
	tiWorkspace.addAttributeInformation("MODIFYDATE", 2, false,  new BabelMessage(RB_LABEL + "MODIFYDATE", new Object[0]));
    
	// The dependency attributes DEPTYPE, DEPWS_ID, DEPWS_NAME and SEQNO are added last, so they
	// follow all the other attributes in this object.
	tiWorkspace.addAttributeInformation("DEPTYPE", 0, false,  new BabelMessage(RB_LABEL + "DEPTYPE", new Object[0]));
    tiWorkspace.addAttributeInformation("DEPWS_ID", 3, false,  new BabelMessage(RB_LABEL + "DEPWS_ID", new Object[0]));
    tiWorkspace.addAttributeInformation("DEPWS_NAME", 0, false,  new BabelMessage(RB_LABEL + "DEPWS_NAME", new Object[0]));
    tiWorkspace.addAttributeInformation("SEQNO", 1, false,  new BabelMessage(RB_LABEL + "SEQNO", new Object[0]));
    
    // A new object is built on each call, so each caller gets its own instance.
    return tiWorkspace;
  }
  
  
  
  /**
  * Register ObjectLinks involved in Scenarios
  */

  private static void registerScenarioLinks()
  {
    // The builder form of InternalObjectLinkServiceDefault lets each target have its own link
    // type. The process type links to twelve targets, all with cardinality 'S': MAPPING,
    // CHANNELTEMPLATE and PROCESS_COMPONENT are ABSOLUTE, and the other nine are SPECIAL.
    ObjectLinkServiceProvider.registerService(XiTypeId.processID,
                                              new InternalObjectLinkServiceDefault()
                                                .add(XiTypeId.MAPPING, 'S', ObjectLink.Type.ABSOLUTE)
                                                .add(XiTypeId.OPERATION, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.SERVICE_INTERFACE, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.CLASSIC_FUNCTION, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.CLASSIC_IDOC, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.processStepID, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.REPBPMPROCESS, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.REPSUBPROCESS, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.REPBAMPROCESS, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.ADAPTERMETADATA, 'S', ObjectLink.Type.SPECIAL)
                                                .add(XiTypeId.CHANNELTEMPLATE, 'S', ObjectLink.Type.ABSOLUTE)
                                                .add(XiTypeId.PROCESS_COMPONENT, 'S', ObjectLink.Type.ABSOLUTE));

    // The array form applies one cardinality and one link type to all three targets of a process
    // step.
    ObjectLinkServiceProvider.registerService(XiTypeId.processStepID,
                                              new XiTypeId[] {XiTypeId.OPERATION, XiTypeId.CLASSIC_FUNCTION, XiTypeId.CLASSIC_IDOC},
                                              'S', ObjectLink.Type.SPECIAL);
  }

  /**
   * Is called when the application is started.
   * Registers all typeServices objectlinks and other stuff at the common
   * runtime services of the application.
   * @throws StartupException if something goes wrong
   */
  protected void startup() throws StartupException
  {
	// These four values are read once here and used for the role check, the log line, the
	// registrations that take appID and the upgrade branch further down.
	String appID = ApplicationComponent.getApplicationId();
	String techRole = ApplicationComponent.getTechnicalRoleId();
	String logicName = ApplicationComponent.getLogicalSystemName();
	boolean isUpgradeApp = ApplicationComponent.isUpgradeApp();

    // Server logging is set up only when the technical role equals J2EE_SERVER; because the call
    // is made on techRole, a null role would throw a NullPointerException here.
    if (techRole.equals("J2EE_SERVER"))
      StartupLogging.initLoggingForServer();

    // register Namespace Prefix for RFCs and IDocs only once at Startup
    NamespaceMapping.registerPreferedPrefix("urn:sap-com:document:sap:rfc:functions", "rfc");
    // Both preferred prefixes are set before any type registration, as the preceding comment
    // requires them to be registered once at startup.
    NamespaceMapping.registerPreferedPrefix("urn:sap-com:document:sap:idoc:messages", "idoc");

    // The logical system name, application ID and technical role go into one line, so the log
    // shows which instance started.
    log.info("starting application \"" + logicName + "\" (" + appID + ", " + techRole + ")");

    // *******************************************************************
    // start the basis core
    // *******************************************************************

    log.info("startup of basis core");
    // ARIS and ACL types are registered first, then the generic XML type, the classic types, DOCU
    // and the mapping services.
    ArisTypeRegistration.registerTypeService();
    ACLTypeRegistration.register();
    // The generic XML type is registered under the runtime appID, while the classic types in
    // registerClassicTypes use the fixed ID REPOSITORY.
    registerSimpleXMLType(XiTypeId.XML, appID);
    registerClassicTypes();
    registerDocu(appID);
    MappingTypeRegistration.registerTypeServices();
    MappingTypeRegistration.registerSerializationServices();
    MappingTypeRegistration.registerTypeService(XiTypeId.MAPPING_TEMPLATE);
    // The mapping link service is registered after the mapping type and serialization services,
    // and after MAPPING_TEMPLATE.
    MappingTypeRegistration.registerLinkService();

    // register IFR iobjects
    IfrTypeRegistration.register();

    //register classifications
    ClassificationRegistration.register();

    // register Business objects for ib-core
    BOTypeRegistration.registerIbCorerStartupCodeEntry();
    // Business object enhancement types are registered right after the business object types.
    BOEnhTypeRegistration.registerIbCoreStartupCodeEntry();

    // register alert categories
    AlertCategoryRegistration.registerServicesIbCore();
    
 // *******************************************************************
    // BPM services
    // *******************************************************************

    BpmTypeRegistration.registerTypeService(XiTypeId.REPBPMPROCESS);
    // Each of the four process types REPBPMPROCESS, REPBAMPROCESS, REPSUBPROCESS and REPPATPROCESS
    // goes through the same four steps: type service, an InternalSerializationServiceRepProcess
    // serializer, link service and an InternalDocuServiceBpm docu service. Each type gets its own
    // new serializer and docu instance.
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.REPBPMPROCESS, new InternalSerializationServiceRepProcess());
    // The FOLDER serializer is registered in the middle of the BPM block, although FOLDER is not
    // one of the four process types.
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.FOLDER, new InternalSerializationServiceFolders());
    BpmLinkRegistration.registerLinkService(XiTypeId.REPBPMPROCESS);
    DocuServiceProvider.registerServiceImpl(XiTypeId.REPBPMPROCESS, new InternalDocuServiceBpm());
    
    BpmTypeRegistration.registerTypeService(XiTypeId.REPBAMPROCESS);
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.REPBAMPROCESS, new InternalSerializationServiceRepProcess());
    BpmLinkRegistration.registerLinkService(XiTypeId.REPBAMPROCESS);
    DocuServiceProvider.registerServiceImpl(XiTypeId.REPBAMPROCESS, new InternalDocuServiceBpm());
    
    BpmTypeRegistration.registerTypeService(XiTypeId.REPSUBPROCESS);
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.REPSUBPROCESS, new InternalSerializationServiceRepProcess());
    BpmLinkRegistration.registerLinkService(XiTypeId.REPSUBPROCESS);
    DocuServiceProvider.registerServiceImpl(XiTypeId.REPSUBPROCESS, new InternalDocuServiceBpm());
    
    BpmTypeRegistration.registerTypeService(XiTypeId.REPPATPROCESS);
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.REPPATPROCESS, new InternalSerializationServiceRepProcess());
    BpmLinkRegistration.registerLinkService(XiTypeId.REPPATPROCESS);
    DocuServiceProvider.registerServiceImpl(XiTypeId.REPPATPROCESS, new InternalDocuServiceBpm());
    // The BPM text info is registered once, after all four process types are set up.
    BpmTextInfo.registerService();
    
    // *******************************************************************
    // BTM services
    // *******************************************************************

    BTMTaskTypeRegistrationService.registerServicesIbCore();

    // *******************************************************************
    // BTMTA services
    // *******************************************************************

    BTMTaskAgentRegistrationService.registerServicesIbCore();

    // *******************************************************************
    // Channel template and adaptor meta data types
    // *******************************************************************

    // CHANNELTEMPLATE:SINGLE -> ADAPTERMETADATA:SINGLE
    ObjectLinkServiceProvider.registerService(XiTypeId.CHANNELTEMPLATE, new XiTypeId[]{ XiTypeId.ADAPTERMETADATA }, 'S', ObjectLink.Type.AUTOMATIC);

    // A single TypeInfoServiceAdapterMetaData object is registered as both the type information
    // and the static-methods service, so both lookups for ADAPTERMETADATA reach the same instance.
    TypeInfoServiceAdapterMetaData amdType = new TypeInfoServiceAdapterMetaData();
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.ADAPTERMETADATA, amdType);
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.ADAPTERMETADATA, amdType);
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.ADAPTERMETADATA, new InternalSerializationServiceAdapterMD());

    // Same pattern as adapter metadata: one TypeInfoServiceChannelTemplate instance serves both
    // lookups, and serialization uses a separate object.
    TypeInfoServiceChannelTemplate templType = new TypeInfoServiceChannelTemplate();
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.CHANNELTEMPLATE, templType);
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.CHANNELTEMPLATE, templType);
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.CHANNELTEMPLATE, new InternalSerializationServiceChannelTemplate());

    // *******************************************************************
    // XiTypeInformation for VirtualObjects
    // *******************************************************************

    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.SWCLINE, new InternalTypeInformationSWCLine());
    // The virtual object types from SWCLINE through VIRTUAL_FOLDER get only type information here,
    // with no static-methods or serialization services.
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.CHANGELIST, new InternalTypeInformationChangelist());
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.TRANSPORT_INFO, new InternalTypeInformationTpInfo());
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.NAMESPACE, new InternalTypeInformationNamespace());
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.VIRTUAL_FOLDER, new InternalTypeInformationVirtualFolder());

    // This type information comes from a factory method of SwcTisProvider instead of a new
    // instance.
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.SWC_EXT_TYPE, SwcTisProvider.getExtSwcTypeInformation() );

    // PropagationList
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.PROPAGATIONLIST, new InternalTypeInformationPropagationList());
	
    
    //Scenario 
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.processID, new ProcessInternalTypeInformationService());
    // The process type gets all three services; its object links are added later, by
    // registerScenarioLinks.
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.processID, new ProcessInternalTypeStaticMethodsService());
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.processID, new InternalSerializationServiceProcess());

    TypeServiceProvider.registerInternalTypeInformationService
    (XiTypeId.processStepID, new ProcessStepInternalTypeInformationService());
    TypeServiceProvider.registerInternalTypeStaticMethodsService
    (XiTypeId.processStepID, new ProcessStepInternalTypeStaticMethodsService());
    SerializationServiceProvider.registerInternalXiObjSerialService
    (XiTypeId.processStepID, new InternalSerializationServiceProcessStep());

    // This registration is keyed by QuerySerialisationUtil.OLD_SWC_ID rather than by an XiTypeId
    // constant.
    TypeServiceProvider.registerInternalTypeInformationService
    (QuerySerialisationUtil.OLD_SWC_ID, SwcTisProvider.getSwcTypeInformation());

    // Scenario links are registered only after the process and process-step types have their
    // services.
    registerScenarioLinks();
    
    // *******************************************************************
    // Technical entities 2.0 to 3.0
    // *******************************************************************
    if( !isUpgradeApp ) 
    {
      // These three transport entity types are registered only when isUpgradeApp is false, and
      // each is built by the same factory method with its own type ID.
      TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.XI_2_0_TRANSPORT_ENTITY_EXT_TYPE, TransportTisProvider.getTransportEntityExtTypeTi( XiTypeId.XI_2_0_TRANSPORT_ENTITY_EXT_TYPE ) );
      TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.TP_ENTITY_LAST_RELEASE_EXT_TYPE, TransportTisProvider.getTransportEntityExtTypeTi( XiTypeId.TP_ENTITY_LAST_RELEASE_EXT_TYPE ) );
      TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE, TransportTisProvider.getTransportEntityExtTypeTi( XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE ) );
    }

    /* security artifacts */
	TypeInfoServiceSecStoreElement typeInfoServiceSecStoreElement = new TypeInfoServiceSecStoreElement(appID);
    // One TypeInfoServiceSecStoreElement, built with the runtime appID, serves as both the type
    // information and the static-methods service.
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.SEC_STORE_EXT_TYPE, typeInfoServiceSecStoreElement);
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.SEC_STORE_EXT_TYPE, typeInfoServiceSecStoreElement);
    
    // connectivity test object
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.CONN_TEST_OBJECT, new InternalSerializationServiceConnTestObject());
    // CONN_TEST_OBJECT gets a serializer and static methods bound to ConnectivityTestObject, but
    // no type information in this method; the separate TYPE_CONN_TEST_OBJ below gets only type
    // information.
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.CONN_TEST_OBJECT, new InternalTypeStaticMethodsService.DefaultImpl(XiTypeId.CONN_TEST_OBJECT, ConnectivityTestObject.class));

	// Agent and process component types register their own type information through their
	// registration classes.
	AgentTypeRegistration.registerTypeInformation();
	ProcessComponentTypeRegistration.registerTypeInformation();

    // Dummy service for VERSION_CONFLICT_LIST (for UI layer)
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.VERSION_CONFLICT_LIST,
      new XiTypeInformation(XiTypeId.VERSION_CONFLICT_LIST, "VIRTUALGUIOBJECT", appID, true, null));
    // Dummy service for TYPE_CONN_TEST_OBJ (for UI layer)
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.TYPE_CONN_TEST_OBJ,
      new XiTypeInformation(XiTypeId.TYPE_CONN_TEST_OBJ, "VIRTUALGUIOBJECT", appID, true, null));
    
    // Dummy service for ACL_VIRTUAL_ROOT (for UI layer)
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.ACL_VIRTUAL_ROOT, new XiTypeInformation(XiTypeId.ACL_VIRTUAL_ROOT, "VIRTUALGUIOBJECT", appID, true, null));
    // Dummy service for ACL_INVALID_KEY (for UI layer)
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.ACL_INVALID_KEY, new XiTypeInformation(XiTypeId.ACL_INVALID_KEY, "VIRTUALGUIOBJECT", appID, true, null));

    // The MME types follow the same order as the mapping types: type information, then
    // serialization, then links.
    MMETypeRegistration.registerTypeInfoService();
    MMETypeRegistration.registerSerializationServices();
    MMETypeRegistration.registerLinkService();

    // ACL info is registered last, after every type registration in this method, including the ACL
    // types registered near the start.
    ACLStore.registerACLInfo();
  }

  /**
   * Is called when the application is to be shut down.
   * Logs the shutdown of the application.
   * @throws StartupException if something goes wrong
   */
  protected void shutdown() throws StartupException
  {
    // These three values are read only to build the shutdown log message below.
    String lApplicationId = ApplicationComponent.getApplicationId();
    String lTechnicalRoleId = ApplicationComponent.getTechnicalRoleId();
    String lLogicalSystemName = ApplicationComponent.getLogicalSystemName();

    // Shutdown only writes log messages; the services registered by startup stay in their
    // providers.
    log.info("shutdown of basis core");

    // Logs the same three values that startup logs, so the start and stop lines of one instance
    // can be matched.
    log.info("Shutdown of application " + lApplicationId + "-" + lTechnicalRoleId +
    		" (logical system name = " + lLogicalSystemName + ") completed.");

  }
}
