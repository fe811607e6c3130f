package com.sap.aii.ib.bom.condition;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.IfrKeyComputation;
import com.sap.aii.ib.bom.ifr.InterfaceInformationService;
import com.sap.aii.ib.bom.ifr.InterfaceInformationServiceProvider;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Wraps an interface reference together with its name, namespace, the reference that carries its
 * schema, and lazily cached schema and application context objects.
 */
public class Interface {
  private static final Logger myLogger = Logger.getLogger(Interface.class.getName());

  private XiReference myInterfaceRef = null;

  /**
   * The interface's name, must not be null
   */
  private String myName;

  /**
   * The interface's namespace, must not be null
   */
  private String myNamespace;

  /**
   * The reference to the schema - may be null
   */
  private XiReference mySchemaRef = null;

  /**
   * The Schema. May be null before getGlobalSchema was called
   */
  private XsdGlobalKeyWithSchemas mySchema = null;

  /**
   * Application Context Objects. May be null
   */
  private List myAppCOs = null;

  private ContextObjectUtils myCOUtils = null;

  private boolean serviceInterfaceInconsistent = false;

  /**
   * Constructor Creates an interface from a classic Idoc or RFC or a service
   * interface reference. Others leave an empty Instance
   * 
   * @param someRef
   *          XiReference of a indoc or RFC or service interface
   */
  public Interface(XiReference someRef) {
    // The original reference is always kept, even for the non-Repository case. The operation
    // branch is the only one that replaces it.
    myInterfaceRef = someRef;

    // 'S' denotes the Repository software component context (SWC_CONTEXT)
    if (someRef.getContext().getVcType() != 'S') {
      // Outside the Repository context only name and namespace are kept. With no schema reference,
      // getAppContextObjects returns an empty list and getGlobalSchema returns null.
      myLogger.warning("......Interface not from Repository (no SWC_CONTEXT) - set reference to null");
      myName = someRef.getKey().getName();
      myNamespace = someRef.getKey().getNamespace();
      mySchemaRef = null;
      return;
    }

    if (someRef.getTypeId().equals(
      com.sap.aii.ib.bom.gen.XiTypeId.CLASSIC_IDOC)
      || someRef.getTypeId().equals(
        com.sap.aii.ib.bom.gen.XiTypeId.CLASSIC_FUNCTION)) {

      myName = someRef.getKey().getName();
      myNamespace = someRef.getKey().getNamespace();
      // For classic IDoc and RFC interfaces, the reference itself is the one that carries the
      // schema.
      mySchemaRef = someRef;

    } else if (someRef.getTypeId().equals(XiTypeId.SERVICE_INTERFACE)) {
      myName = someRef.getKey().getName();
      myNamespace = someRef.getKey().getNamespace();
      mySchemaRef = null;

      // check interface Pattern.
      InterfaceInformationService ifInfoSrvc;
      InterfacePattern ifPattern;
      try {
        ifInfoSrvc = InterfaceInformationServiceProvider
          .getInterfaceInformationService();
        ifPattern = ifInfoSrvc.queryInterfacePattern(someRef);
        if (ifPattern == null) {
          // Only a null pattern marks the interface as inconsistent. A ResourceException below
          // leaves the flag false and the schema reference null.
          serviceInterfaceInconsistent = true;
          myLogger
            .warning("......Interface not found in Repository (even though SWC_CONTEXT is set)");
        } else if (ifPattern.equals(InterfacePattern.XI30COMPATIBLE)) {
          List ops = ifInfoSrvc.queryOperationReferences(someRef);
          // For the XI30COMPATIBLE pattern the first operation supplies the schema. An empty
          // operation list would make get(0) throw an unchecked exception, which the catch below
          // does not handle.
          mySchemaRef = (XiReference) ops.get(0);
        }
      } catch (ResourceException e) {
        myLogger.error("......Error reading Operations ", e);
      }

    } else if (someRef.getTypeId().equals(XiTypeId.OPERATION)) {
      // An operation reference is turned into its owning service interface, so name, namespace and
      // reference describe the interface, not the operation.
      XiKey ifKey = IfrKeyComputation.getServiceIfKey(someRef.getKey());
      myName = ifKey.getName();
      myNamespace = ifKey.getNamespace();
      myInterfaceRef = XiReference.Factory.getInstance(ifKey, someRef
        .getContext());
      // the operation itself references the schema
      mySchemaRef = someRef;
    }

  }

  /**
   * 
   * A Constructor. Creates an interface with name and namespace. Others leave
   * an empty Instance
   * 
   * @param name
   *          String
   * @param namespace
   *          String
   */
  public Interface(String name, String namespace) {
    // Leaves the reference and schema reference null, so the instance has no schema and no
    // application context objects.
    myLogger.debug("Interface created w/o reference: " + namespace + "."
      + name);
    myName = name;
    myNamespace = namespace;
  }

  /**
   * Access to the interface's name
   * 
   * @return String interface's name, is never null
   */
  public String getName() {
    return myName;
  }

  /**
   * Access to the interface's namespace
   * 
   * @return String interface's namespace, is never null
   */
  public String getNamespace() {
    return myNamespace;
  }

  /**
   * Accesses the Reference
   * 
   * @return XiReference of Interface - could be null
   */
  public XiReference getReference() {
    return myInterfaceRef;
  }

  /**
   * Application context objects
   * 
   * @return List of ContextObjects, could be empty
   * @throws BaseException
   * 
   *           Application Objects could not be found
   */
  public List getAppContextObjects() throws BaseException {

    // A cached list is returned as is, including an empty one. Clones share this same list.
    if (myAppCOs != null) {
      myLogger.debug("returning application COs from Buffer ");
      return myAppCOs;
    }

    if (mySchemaRef != null) {
      myLogger.debug("returning application COs from Repository ");

      if (myCOUtils == null) {
        myCOUtils = new ContextObjectUtils(mySchemaRef, null);
      }

      myAppCOs = myCOUtils.getAppContextObjects();

    } else {
      // The empty list is cached too, so later calls do not try again even if a schema reference
      // is set afterwards.
      myAppCOs = new ArrayList(); // leave empty
    }

    return myAppCOs;
  }

  /**
   * Returns the Schema of this Interface, null if no schema or if not read yet.
   * 
   * @return XsdGlobalKeyWithSchemas - could be null
   * @throws BaseException
   */
  public XsdGlobalKeyWithSchemas getGlobalSchema() throws BaseException {
    // Only a non-null schema is cached. If the computation returns null, the next call computes
    // again.
    if (mySchema != null) {
      myLogger.debug("returning Schema from Buffer");
      return mySchema;
    } else if (mySchemaRef != null) {
      myLogger.debug("returning Schema from Repository for "
        + mySchemaRef.toLogString());

      // The schema is generated in the session user's language, so the cached result depends on
      // the language of the first caller.
      Language language = SessionInformation.getInstance().getUserLanguage();
      LanguageSettings lset = new LanguageSettings(language, true);
      XsdGenerationControl lcontrol = new XsdGenerationControl(lset);

      XsdGlobalKeyWithSchemas schema = new XsdGlobalKeyWithSchemas();
      // needs XiReference
      schema = SchemaComputationServiceProvider
        .getSchemaComputationService().getRequestSchemas(mySchemaRef, lcontrol,
          new HashSet());
      mySchema = schema;
      return mySchema;
    }

    else if (mySchemaRef == null) {
      // Every branch after this one is unreachable, because the two preceding conditions together
      // cover both a null and a non-null schema reference.
      myLogger.warning("Interface " + myName
        + " has no SchemaReference (yet)");
      return null;
    }
    else if (mySchemaRef.getContext().getVcType() != 'S') {
      myLogger.warning("Wrong SWCV:  " + mySchemaRef.toLogString()
        + " in VersionContext " + mySchemaRef.getContext().getVcType());
      return null;
    }
    return null;
  }

  public boolean isServiceInterfaceInconsistentWithRepository() {
    return serviceInterfaceInconsistent;
  }

  /**
   * Overwrite the clone method of Object class. For appCOs: If application CO
   * are present just link the List to the new Interface instance. Do not
   * duplicate the data, as it might be large! duplicate all data, but link the
   * list of App COs if available. Assume that List structure is not changed.
   */
  @Override
  public Object clone() {
    // The clone shares the reference, schema and context object list without copying them. The
    // helper object and the inconsistency flag are not carried over, so the clone reports false.
    Interface result = new Interface(myName, myNamespace);
    result.myInterfaceRef = this.myInterfaceRef;
    result.mySchema = this.mySchema;
    result.myAppCOs = this.myAppCOs;
    result.mySchemaRef = this.mySchemaRef;

    return result;
  }

  @Override
  public String toString() {
    return (myNamespace + "." + myName + " Ref:" + (myInterfaceRef == null ? "NULL"
      : myInterfaceRef.toString()));
  }

}
