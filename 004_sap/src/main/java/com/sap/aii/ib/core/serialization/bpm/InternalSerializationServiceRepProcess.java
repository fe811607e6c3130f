/*
 * Writes a BusinessProcess as an XML definition element and rebuilds one from such XML.
 * Serialization writes, in a fixed order, the namespace mapping, the operations (with service
 * interface and root tag obtained from the util registered in BpSerializerUtils), the fault
 * message types, the mapping, adapter and subprocess links, the correlations, and finally the step
 * tree, recursively, with containers, properties and lines. Deserialization reads back only the
 * namespaces, the correlations and the step tree. Both entry points first set the shared fields
 * xiProcess and util, which the helpers read, and both end by flushing util once every property
 * has passed through it.
 */
package com.sap.aii.ib.core.serialization.bpm;

import com.sap.aii.ib.bom.bpm.BpCorrelation;
import com.sap.aii.ib.bom.bpm.BpModellingElement;
import com.sap.aii.ib.bom.bpm.BpStepType;
import com.sap.aii.ib.bom.bpm.BpStepTypeComplex;
import com.sap.aii.ib.bom.bpm.BpTransition;
import com.sap.aii.ib.bom.bpm.BpmXiReferenceQuery;
import com.sap.aii.ib.bom.bpm.BpmXiReferenceQueryProvider;
import com.sap.aii.ib.bom.bpm.BusinessProcess;
import com.sap.aii.ib.bom.bpm.util.ContainerAccessor;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyPersistUtil;
import com.sap.aii.ib.bom.ifr.SchemaComputationService;
import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.property.PropertySerializationService;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.serialization.prefix.PrefixSerializationService;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 *  InternalXiObjSerialService Implementation
 */
public class InternalSerializationServiceRepProcess
        implements
          InternalXiObjSerialService {

  /**
   * Root element written by serializeContent; every other section is nested inside it.
   */
  private static final String TAG_DEFINITION = "definition";
  /**
   * Written only for the two release ids that serializeContent checks; deserializeContent never
   * reads it.
   */
  private static final String ATTR_VERSION = "version";
  private static final String ATTR_VERSION_XI30 = "XI3.0";
  private static final String ATTR_VERSION_XI71 = "XI7.1";
  private static final String TAG_PROCESS = "process";
  private static final String TAG_STEP = "step";
  //the following attributes are also used in the line de/serialization
  private static final String ATTR_ID = "id";
  /**
   * Written on steps and lines; on import a step's parent comes from the element nesting and a
   * line's parent from its enclosing step, so this value is not read back.
   */
  private static final String ATTR_PARENTID = "parentid";
  /**
   * Successor and predecessor hold step modId strings, which are resolved on import through
   * tableOfSteps.
   */
  private static final String ATTR_SUCCID = "succid";
  private static final String ATTR_PREDID = "predid";
  /**
   * Passed unchanged to createStepOnLoad to choose the kind of step that is created.
   */
  private static final String ATTR_STEPTYPE = "steptype";

  /**
   * Holds the prefix-to-namespace mapping; on import only the first such element is used.
   */
  private static final String TAG_NAMESPACES = "namespaces";

  /**
   * An operations section contains one operation element per interface link that has a role, each
   * with a serviceInterface child and a rootTag child.
   */
  private static final String TAG_OPERATIONS = "operations";
  private static final String TAG_OPERATION = "operation";
  private static final String TAG_OPERATION_SIF = "serviceInterface";
  private static final String TAG_OPERATION_ROOT = "rootTag";
  /**
   * A faultMsgTypes section contains one faultMsgType element per fault type link that has a role;
   * its attributes use the ATTR_FLT_* names.
   */
  private static final String TAG_FAULT_TYPES = "faultMsgTypes";
  private static final String TAG_FAULT_TYPE = "faultMsgType";
  private static final String ATTR_FLT_ROLE = "role";
  private static final String ATTR_FLT_NAME = "name";
  private static final String ATTR_FLT_NSPACE = "namespace";
  private static final String ATTR_FLT_SWCV = "swcv";
  private static final String ATTR_FLT_SP = "sp";
  /**
   * Carries the payload namespace taken from the fault type info, and is added only when that info
   * is found.
   */
  private static final String ATTR_FLT_XMLNS = "payloadNS";

  /**
   * Mapping, adapter and subprocess sections share one layout, written by serializeLinks.
   */
  private static final String TAG_MAPPINGS = "mappings";
  private static final String TAG_MAPPING = "mapping";

  private static final String TAG_ADAPTERMETADATA = "adaptermetadata";
  private static final String TAG_ADAPTER = "adapter";

  private static final String TAG_SUBPROCESSES = "subprocesses";
  private static final String TAG_SUBPROCESS = "subprocess";

  /**
   * Attribute names shared by operation, serviceInterface, mapping, adapter and subprocess
   * elements; name and namespace are also reused for the rootTag element.
   */
  private static final String ATTR_LINK_ROLE = "role";
  private static final String ATTR_LINK_NAME = "name";
  private static final String ATTR_LINK_NSPACE = "namespace";
  private static final String ATTR_LINK_SWCV = "swcv";
  private static final String ATTR_LINK_SP = "sp";

  /**
   * Each correlation element carries its modId and name, followed by a container and a properties
   * section.
   */
  private static final String TAG_CORRELATIONS = "correlations";
  private static final String TAG_CORRELATION = "correlation";
  private static final String ATTR_CRLNAME = "name";

  /**
   * Lines are the transitions of a complex step; order and linetype are restored with setOrder and
   * setType.
   */
  private static final String TAG_LINES = "lines";
  private static final String TAG_LINE = "line";
  private static final String ATTR_LINEORDER = "order";
  private static final String ATTR_LINETYPE = "linetype";

  //logger
  private static final Logger logger = Logger.getLogger(InternalSerializationServiceRepProcess.class.getName());

  /**
   * Overwritten at the start of each serialize or deserialize call and read by the helpers, so
   * each call works on the object most recently passed in.
   */
  private BusinessProcess xiProcess = null;
  /**
   * Property exporter and importer for the process registry; the buffered work is flushed only at
   * the end of each entry call.
   */
  private PropertyPersistUtil util = null;
  /**
   * Created fresh in deserializeContent and keyed by the step modId as a decimal string; it stays
   * null during serialization, which does not use it.
   */
  private Hashtable tableOfSteps = null;
  /**
   * Created once per instance and handed to each query from getXiRefQuery, so all fault type
   * lookups made by this instance share one buffer table.
   */
  private Hashtable queryBuffer = new Hashtable();


  public InternalSerializationServiceRepProcess() {
  }

  /**
   * Nothing is prepared here; serializeContent obtains all of its state itself.
   */
  public void beforeSerialization(XiObject aXiObject,
                                         SerializationOptions aOptions)
          throws SerializationException
  {

  };


  public void serializeContent(XiObject aXiObject, XMLStream aStream, SerializationOptions aOptions)
  throws SerializationException, XMLException
  {
    // The cast requires a BusinessProcess; any other XiObject raises a ClassCastException.
    xiProcess = (BusinessProcess)aXiObject;
    xiProcess.getRegistry().update();
    util = PropertyPersistUtil.getUtil(xiProcess.getRegistry(), true);

    BpStepType bps = xiProcess.getProcess();

    // Opens the definition element, which is closed only after the process tree has been written.
    aStream.openTag(TAG_DEFINITION);
    //Add version attribute depending on release id of serialization options
    if (aOptions.getReleaseId().equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0)) {
      // Any release id other than these two gets no version attribute.
      aStream.addAttr(ATTR_VERSION, ATTR_VERSION_XI30);
    }
    else if (aOptions.getReleaseId().equals(SerializationOptions.SerialReleaseId.CURRENT_RELEASE)) {
      aStream.addAttr(ATTR_VERSION, ATTR_VERSION_XI71);
    }
    // The sections are written in this order: namespaces, operations, fault types, mappings,
    // adapters, subprocesses, correlations, process.
    expnamespaces(xiProcess, aStream, aOptions);
    // expoperators declares a plain Exception, so any failure in that section, XML errors
    // included, reaches the caller as a SerializationException.
    try
    {
    //serialize the operations
    expoperators(xiProcess, aStream, aOptions);
    }
    catch (Exception ex)
    {
      //wrap exception
      throw new SerializationException(ex);
    }
    //add the serialization for faultMsgTypes
    expfaultMsgTypes(xiProcess, aStream, aOptions);
    expmappings(xiProcess, aStream, aOptions);
    //export adapter metadata links
    expadapmetadata(xiProcess, aStream, aOptions);
    expsubprocesses(xiProcess, aStream, aOptions);
    expcorrelations(xiProcess, aStream, aOptions);
    // The step tree is written last and starts at the root step.
    expProcess(bps, aStream, aOptions);
    aStream.closeTag();
    // Flushes the property util only after every exportProperty call has been made for the
    // correlations, steps and lines.
    util.flush();
  }

  /**
   *  Parse content created by serializeContent
   *
   * @param aXiObject    business process to fill
   * @param aContentCols content elements
   * @param aOptions     serialization options
   **/
  public void deserializeContent(XiObject aXiObject, XElement[] aContentCols,
      SerializationOptions aOptions) throws SerializationException
      {
    // The fields are set before any helper runs, because impcorrelations and impProcess read them.
    xiProcess = (BusinessProcess)aXiObject;
    util = PropertyPersistUtil.getUtil(xiProcess.getRegistry(), true);

    // Initializes the process before it is filled with namespaces, correlations and steps.
    xiProcess.initializeOnLoad();

    //Import of namespaces prefix-namespace combinations
    XElement[] brnamespaces = XDOMHelper.selectSubElements(aContentCols[0],
                                                              TAG_NAMESPACES);
    // impnamespaces reads the first element of this array, so the content must contain at least
    // one namespaces element.
    impnamespaces(xiProcess, brnamespaces, aOptions);

    //Correlations
    XElement[] corrs = XDOMHelper.selectSubElements(aContentCols[0],
            TAG_CORRELATIONS);
    // Correlations are imported before the steps.
    impcorrelations(xiProcess, corrs, aOptions);

    // impProcess reads the first element of this array, so a process element is required.
    XElement[] elProcess = XDOMHelper.selectSubElements(aContentCols[0],
                                                          TAG_PROCESS);

    //Hashtable to look up BpSteps when importing lines
    tableOfSteps = new Hashtable();

    // A null parent marks the root; impProcess then reuses the process's existing root step
    // instead of creating a new one.
    impProcess(xiProcess, null, elProcess, aOptions);

    // Flushes only after every importProperty call for correlations, steps and lines has been
    // made.
    util.flush();

    return;

  }

  /*
   *  export namespaces
   */
  private void expnamespaces(BusinessProcess aProcess,
      XMLStream aStream,
      SerializationOptions aOptions) throws SerializationException,
                                                       XMLException {


    // The namespaces element is always written, even when the mapping is empty, because the
    // importer reads its first occurrence.
    aStream.openTag(TAG_NAMESPACES);
    //call Prefix serialization
    PrefixSerializationService.serializeContent(aProcess.getNamespaceMapping(),aStream,aOptions);

    aStream.closeTag();

    return;
  }


  /*
   *  export operator information
   */
  private void expoperators(BusinessProcess aProcess,
      XMLStream aStream,
      SerializationOptions aOptions) throws Exception {

    // When there are no interface links, no operations element is written at all.
    XiReference[] arBpOperatorLink = aProcess.getInterfaceLinks();
    if (arBpOperatorLink.length > 0) {
      //Get the BpSerializerUtil to compute rootTag info
      BpSerializerUtil theUtil = BpSerializerUtils.getUtil();
      aStream.openTag(TAG_OPERATIONS);
      for (int i = 0; i < arBpOperatorLink.length; i++) {
        //Get role name etc from arBpOperatorLink[i]
        ILinkRole theAlias = aProcess.getLinkRole(arBpOperatorLink[i]);
        // A link without a role is skipped completely, including its service interface and root
        // tag.
        if (theAlias != null)
        {
          aStream.openTag(TAG_OPERATION);
          aStream.addAttr(ATTR_LINK_ROLE, theAlias.getRole());
          // Name, namespace and context of the operation link go on the operation element itself.
          appendLinkAttributes(arBpOperatorLink[i], aStream);
          //Serialize serviceInterface
          aStream.openTag(TAG_OPERATION_SIF);
          // With the default util, this turns the operation key into a service interface key and
          // keeps the same context.
          XiReference theSif = theUtil.getServiceInterface(arBpOperatorLink[i]);
          appendLinkAttributes(theSif, aStream);
          aStream.closeTag();
          //Serialize rootTag
          aStream.openTag(TAG_OPERATION_ROOT);
          theUtil = BpSerializerUtils.getUtil();   //fetch the util again for every iteration
          try {
            // The default util throws UnsupportedOperationException here, so the rootTag element
            // is then written with no attributes.
            XName theRootTag = theUtil.getRootTag(arBpOperatorLink[i]);
            appendRootTagAttributes(theRootTag, aStream);
          }
          //root tag computation not supported: leave the tag empty
          catch (UnsupportedOperationException ex) {}
          // The first close ends rootTag; the next ends the operation element.
          aStream.closeTag();
        //close operation tag
        aStream.closeTag();
        }
      }
      aStream.closeTag();
    }

    return;
  }

  /*
    *  export fault message information
    */
   private void expfaultMsgTypes(BusinessProcess aProcess,
       XMLStream aStream,
       SerializationOptions aOptions) throws SerializationException,
                                                        XMLException {

     // Handled like the operations, but the name and namespace come from a schema lookup rather
     // than from the link key.
     XiReference[] arBpOperatorLink = aProcess.getFaultTypeLinks();
     if (arBpOperatorLink.length > 0) {
       aStream.openTag(TAG_FAULT_TYPES);
       for (int i = 0; i < arBpOperatorLink.length; i++) {
         // A fault type link without a role produces no element.
         ILinkRole theAlias = aProcess.getLinkRole(arBpOperatorLink[i]);
         if (theAlias != null)
         {
           aStream.openTag(TAG_FAULT_TYPE);
           aStream.addAttr(ATTR_FLT_ROLE, theAlias.getRole());
           //Add name and namespace explicitly
           //Use SchemaComputationService to retrieve the namespace
           if (arBpOperatorLink[i].getKey() != null)
           {
             try {
               // The global key's name and target namespace of the resolved schema become the name
               // and namespace attributes.
               SchemaComputationService theService =
                   SchemaComputationServiceProvider.getSchemaComputationService();
               //There could be exceptions here even if we retrieved an alias
               XsdGlobalKeyWithSchemas theSchemas = theService.getSchemas(arBpOperatorLink[i], LanguageSettings.NO_LANGUAGES, Collections.EMPTY_SET);
               aStream.addAttr(ATTR_FLT_NAME, theSchemas.getGlobalKey().getName());
               aStream.addAttr(ATTR_FLT_NSPACE, theSchemas.getGlobalKey().getTargetNamespace());

             }
             catch (ResourceException re)
             {
               // For resource, authorization and not-found errors the element is still written,
               // only without name and namespace.
               logger.error("serializeXiKey(): Error while serializing XiReference " + arBpOperatorLink[i].getKey().getName(), re);
             }
             catch (UserAuthorizationException ex)
             {
               //Log as error
               logger.error("serializeXiKey(): Error while serializing XiReference " + arBpOperatorLink[i].getKey().getName(), ex);
             }
             catch (NotFoundException nf)
             {
               logger.error("serializeXiKey(): Error while serializing XiReference " + arBpOperatorLink[i].getKey().getName(), nf);
             }

           }
           //Add context information
           if (arBpOperatorLink[i].getSwc() != null)
           {
             // The software component version is written as hex, and the SP number is turned into
             // a string by concatenation.
             aStream.addAttr(ATTR_FLT_SWCV, arBpOperatorLink[i].getSwc().toHexString());
             aStream.addAttr(ATTR_FLT_SP, arBpOperatorLink[i].getSP()+"");
           }
           //add XMLNS of payload
           BpmXiReferenceQuery theXiQuery = this.getXiRefQuery();
           // The query shares queryBuffer, so lookups for several fault types in one call use the
           // same buffer.
           BpmXiReferenceQuery.FaultTypeInfo theInfo = theXiQuery.getFaultTypeInfo(arBpOperatorLink[i]);
           if (theInfo != null)
           {
             aStream.addAttr(ATTR_FLT_XMLNS, theInfo.faultNS);
           }
           aStream.closeTag();
         }
       }
       aStream.closeTag();
     }
   }




  /*
   *  export mapping info
   */
  private void expmappings(BusinessProcess aProcess,
      XMLStream aStream,
      SerializationOptions aOptions) throws SerializationException,
                                                         XMLException {
    // Mapping links are written as mappings and mapping elements; an empty array writes nothing.
    XiReference[] arBpChannelLinks = aProcess.getMappingLinks();
    serializeLinks(arBpChannelLinks, aStream, TAG_MAPPINGS, TAG_MAPPING);
    return;
  }


  /*
   *  export defined channel info
   */
  private void expadapmetadata(BusinessProcess aProcess,
       XMLStream aStream,
       SerializationOptions aOptions) throws SerializationException,
                                                         XMLException {

    // Channel links are written under adaptermetadata as adapter elements.
    XiReference[] arBpChannelLinks = aProcess.getChannelLinks();
    serializeLinks(arBpChannelLinks, aStream, TAG_ADAPTERMETADATA, TAG_ADAPTER);
    return;
  }

  /*
   *  export used sub processes info
   */
  private void expsubprocesses(BusinessProcess aProcess,
      XMLStream aStream,
      SerializationOptions aOptions) throws SerializationException,
                                                        XMLException {
    // Subprocess links are written under subprocesses as subprocess elements.
    XiReference[] arBpSubProcessLinks = aProcess.getSubprocessLinks();
    serializeLinks(arBpSubProcessLinks, aStream, TAG_SUBPROCESSES, TAG_SUBPROCESS);
    return;
  }

  /**
   *   Serialize an array of link objects and encapsulate with the XML tags
   *   specified.
   */
  private void serializeLinks(XiReference[] sLinks, XMLStream aStream, String aEnvelopeTag,
                              String aLinkTag) throws XMLException
  {
    // An empty array writes no envelope element at all.
    if (sLinks.length > 0) {
      aStream.openTag(aEnvelopeTag);
      for (int i = 0; i < sLinks.length; i++) {
        //Get role alias from ProcessInfo
        ILinkRole theAlias = xiProcess.getLinkRole(sLinks[i]);
        // Uses the shared xiProcess field to find the role, so it must run within
        // serializeContent.
        if (theAlias != null)
        {
          aStream.openTag(aLinkTag);
          aStream.addAttr(ATTR_LINK_ROLE, theAlias.getRole());
          // Null keys and null contexts leave the matching attributes out, as appendLinkAttributes
          // decides.
          appendLinkAttributes(sLinks[i], aStream);
          aStream.closeTag();
        }
        //Ignore link aliases without a role
      }
      aStream.closeTag();
    }
    return;
  }


  /*
   *  export defined additional correlations info
   */
  private void expcorrelations(BusinessProcess aProcess,
      XMLStream aStream,
      SerializationOptions aOptions) throws SerializationException,
                                                        XMLException {

    // When there are no correlations, no correlations element is written.
    Iterator crlIterator = aProcess.getCorrelationList().getCorrelations();
    if (crlIterator.hasNext()) {
      aStream.openTag(TAG_CORRELATIONS);
      while (crlIterator.hasNext()) {
        BpCorrelation currentCorr = (BpCorrelation)crlIterator.next();
        aStream.openTag(TAG_CORRELATION);
        // The modId string is the id that impcorrelations compares with each property line's
        // hostId.
        aStream.addAttr(ATTR_ID, currentCorr.getModIdString());
        aStream.addAttr(ATTR_CRLNAME, currentCorr.getName());
        //export container and properties of correlation
        ContainerSerializationService.serializeContainer(
      		  ContainerAccessor.getContainer(currentCorr), aStream, aOptions, xiProcess.getRegistry());
        // Properties are written after the container, which matches the order impcorrelations
        // reads them in.
        serializeProperties(currentCorr,aStream, aOptions);
        aStream.closeTag();
      }
      aStream.closeTag(TAG_CORRELATIONS);
    }

    return;
  }

  /*
   *  export a BpStep Object, calls itself recursively
   */
  private void expProcess(BpStepType aProcessStep,
      XMLStream aStream,
      SerializationOptions aOptions) throws SerializationException,
                                                        XMLException {

    // A step with modId 1 is written as the process element without steptype or parentid; every
    // other step becomes a step element that names its parent.
    if (aProcessStep.getModId() == 1) {
      aStream.openTag(TAG_PROCESS);
      aStream.addAttr(ATTR_ID,
          new Integer(aProcessStep.getModId())
          .toString());
    }
    else {
      aStream.openTag(TAG_STEP);
      aStream.addAttr(ATTR_ID,
          new Integer(aProcessStep.getModId())
          .toString());
      aStream.addAttr(ATTR_STEPTYPE, aProcessStep.getType());
      // Calls getParent on every non-root step, so each step other than the one with modId 1 must
      // have a parent.
      aStream.addAttr(ATTR_PARENTID,
          new Integer(aProcessStep.getParent().getModId())
          .toString());

    }

    // The container is written before the properties, the lines and the nested steps.
    ContainerSerializationService.serializeContainer(
    		ContainerAccessor.getContainer(aProcessStep), aStream, aOptions, xiProcess.getRegistry());

    serializeProperties(aProcessStep,aStream, aOptions);

    //export the lines
    if (aProcessStep instanceof BpStepTypeComplex) {
      // A complex step writes its lines before its nested steps; the importer selects by element
      // name, so it still restores the steps first.
      Iterator transIterator = ((BpStepTypeComplex)aProcessStep).getTransitions();
      if (transIterator.hasNext()) {
        aStream.openTag(TAG_LINES);
        while (transIterator.hasNext()) {
          BpTransition currentTrans = (BpTransition)transIterator.next();
          aStream.openTag(TAG_LINE);
          aStream.addAttr(ATTR_ID, currentTrans.getModIdString());
          // Predecessor, successor and parent are written as modId strings so that the importer
          // can look them up in tableOfSteps.
          aStream.addAttr(ATTR_PREDID, currentTrans.getPredecessor().getModIdString());
          aStream.addAttr(ATTR_SUCCID, currentTrans.getSuccessor().getModIdString());
          aStream.addAttr(ATTR_PARENTID, currentTrans.getParent().getModIdString());
          aStream.addAttr(ATTR_LINEORDER, new Integer(currentTrans.getOrder()).toString());
          aStream.addAttr(ATTR_LINETYPE, currentTrans.getType());
          //export properties of transition
          serializeProperties(currentTrans, aStream, aOptions);
          aStream.closeTag(); //TAG_LINE
        }
        aStream.closeTag(TAG_LINES);
      }
    }

    // Recursion nests each child step element inside its parent's element, and impProcess rebuilds
    // the parent links from that nesting.
    if (aProcessStep instanceof BpStepTypeComplex) {
      Iterator stepsIterator = ((BpStepTypeComplex)aProcessStep).getNestedSteps();

      while (stepsIterator.hasNext()) {
        BpStepType nestedStep = (BpStepType)stepsIterator.next();
        expProcess(nestedStep, aStream, aOptions);
      }

    }
    aStream.closeTag(); //TAG_PROCESS || TAG_STEP

    return;
  }

  /**
   * Each exported property expands into one or more relational lines; for example, properties
   * giving 2 and 3 lines produce a single properties section with 5 lines.
   */
  private void serializeProperties(BpModellingElement aBpModellingElement, XMLStream aStream,
                                   SerializationOptions aOptions)
          throws SerializationException, XMLException
  {
    Iterator it = aBpModellingElement.getPropertiesExport();
    List l = new ArrayList();
    while (it.hasNext()) {
      Property prop = (Property)it.next();
      // util records the export, which is why serializeContent flushes it at the end.
      Property.RelationalLine[] arrayOfLines = util.exportProperty(prop);
      l.addAll(Arrays.asList(arrayOfLines));
    }
    Property.RelationalLine[] lines = (Property.RelationalLine[])l.toArray(new Property.RelationalLine[l.size()]);
    PropertySerializationService.serializeProperties(lines,aStream,aOptions);
  }

  /**
   * Deserialisation
   */
  private void impnamespaces(BusinessProcess aProcess,
                             XElement[] sNamespacesArray,
                             SerializationOptions aOptions) throws
      SerializationException {


    // Only the first namespaces element is read, and the decoded mapping replaces the process's
    // current mapping.
    NamespaceMapping namespaceMap = PrefixSerializationService.deserializeContent(sNamespacesArray[0],aOptions);
    aProcess.setNamespaceMapping(namespaceMap);

    return;
  }

  /**
   *  de-serialization of correlations
   * @param aProcess
   * @param aBpCorrelationArray
   * @param aOptions
   * @throws SerializationException
   */
  private void impcorrelations(BusinessProcess aProcess,
               XElement[] aBpCorrelationArray,
               SerializationOptions aOptions
               ) throws SerializationException {

    // Only the first correlations element is read; when it is absent no correlation is imported.
    if (aBpCorrelationArray.length > 0) {

      XElement[] crlArray = XDOMHelper.selectSubElements(aBpCorrelationArray[0], TAG_CORRELATION);
      if (crlArray.length > 0) {
        // Each correlation element is rebuilt from its name and id attributes.
        for (int i = 0; i < crlArray.length; i++) {
        //Build the correlation from the alias
        BpCorrelation correlation =
            aProcess.getFactory().createCorrelationOnLoad(
            crlArray[i].getAttributeValue(ATTR_CRLNAME),
            crlArray[i].getAttributeValue(ATTR_ID));
        try {
          // If adding the correlation fails, the error is ignored and the correlation still gets
          // its container and properties.
          aProcess.getCorrelationList().addCorrelation(correlation);
        }
        //Ignored
        catch (Exception ex) {
        }
        //import container and properties of correlation
        XElement[] containers =
        XDOMHelper.selectSubElements(crlArray[i], "container");
        // Reads the first container element without checking its length, so every correlation
        // element must contain one.
        Container container =
        ContainerSerializationService.deserializeContainer(
        containers[0], aOptions,  this.xiProcess.getRegistry());
        if (container != null)
        {
        ContainerAccessor.setContainer(correlation, container);
        }
        XElement[] children =
        XDOMHelper.selectSubElements(crlArray[i], "properties");

        Property.RelationalLine[] lines =
        PropertySerializationService.deserializeProperties(children, aOptions);
        for (int entryIndex = 0; entryIndex < lines.length; entryIndex++) {
        	Property.RelationalLine line = lines[entryIndex];
        	// Only lines whose hostId equals this correlation's modId string are imported; all
        	// other lines are dropped.
        	if (line.hostId.equals(correlation.getModIdString())) { 
            try {
              // A property that fails to import is logged and skipped, and the rest are still
              // processed.
              util.importProperty(correlation, lines[entryIndex]);
            }
            catch (PropertyException ex) {
              //Log an exception with a minor severity
              logger.error("Unable to import property (" +
                           ex.getMessage() + ")");
            }
        	}
        }
      }
      }
    }

    return;
  }

  /**
   * Deserialise all BpStepType objects including Transition objects
   *
   * @param aBpProcessInfo   business process to fill
   * @param curParent        parent step, null for the process itself
   * @param elProcess        element of the step to be processed
   * @param aOptions         serialization options
   */
  private void impProcess(BusinessProcess aBpProcessInfo,
                          BpStepType curParent,
                          XElement[] elProcess,
                          SerializationOptions aOptions) throws
      SerializationException {

    BpStepType curProcess = null;
    // The element name decides: process reuses the existing root step, and anything else creates a
    // new step.
    if (elProcess[0].getName().equals(TAG_PROCESS)) {
      //Root process step
      curProcess = aBpProcessInfo.getProcess();
    }
    else {
      // The id must be a decimal integer; a missing or non-numeric value ends the import with a
      // NumberFormatException.
      int modid = Integer.parseInt( elProcess[0].getAttributeValue(ATTR_ID));
      //Substeps are not recognized by their name but by their position in the BPM
      curProcess = aBpProcessInfo.getFactory().createStepOnLoad( modid,elProcess[0].getAttributeValue(ATTR_STEPTYPE));
      // The parent is the step whose element contains this one, not the parentid attribute.
      curProcess.setParent(curParent);

    }
    //Add step to table of steps
    tableOfSteps.put(new Integer(curProcess.getModId()).toString(), curProcess);

    //Import container of step
    XElement[] containers =
        XDOMHelper.selectSubElements(elProcess[0], "container");
    // Unlike correlations, a step may have no container element.
    if (containers.length > 0)
    {
      Container container =
          ContainerSerializationService.deserializeContainer(
              containers[0], aOptions, this.xiProcess.getRegistry());
      if (container != null)
      {
    	  ContainerAccessor.setContainer(curProcess,container);
      }
    }

  //Import properties of step
  XElement[] children =
        XDOMHelper.selectSubElements(elProcess[0], "properties");
  Property.RelationalLine[] lines =
        PropertySerializationService.deserializeProperties(children, aOptions);
  for (int entryIndex = 0; entryIndex < lines.length; entryIndex++) {
	  Property.RelationalLine line = lines[entryIndex];
	  // Properties are imported only when their hostId matches this step's modId string.
	  if (line.hostId.equals(curProcess.getModIdString())) {
        try {
          util.importProperty(curProcess, lines[entryIndex]);
        }
        catch (PropertyException ex) {
          //Log an exception with a minor severity
          logger.error("Unable to import property (" +
                           ex.getMessage() + ")");
        }
	  }
  }
  
    //Recursively import all contained sub steps
    XElement[] subProcess = XDOMHelper.selectSubElements(elProcess[0], "step");
    // Child steps are imported in document order before this step's lines, so every descendant is
    // in tableOfSteps by the time the lines are wired.
    int iLength = subProcess.length;
    XElement[] theElementArray = null;
    for (int i = 0; i < iLength; i++) {
      theElementArray = new XElement[1];
      theElementArray[0] = subProcess[i];
      // Each child is passed as a one-element array because impProcess reads only the first
      // element.
      impProcess(aBpProcessInfo, curProcess, theElementArray, aOptions);
    }

    //add transitions
    subProcess = XDOMHelper.selectSubElements(elProcess[0], TAG_LINES);
    // The lines section is optional; a step without one gets no transitions.
    if (subProcess.length > 0)
    {
      // Takes every child of the lines element, whatever its tag name, as a line.
      subProcess = XDOMHelper.subelementsToArray(subProcess[0]);

      if (subProcess.length > 0)
      {
        iLength = subProcess.length;
        for (int i = 0; i < iLength; i++) {
          int modid = Integer.parseInt(subProcess[i].getAttributeValue(ATTR_ID));
          BpTransition newTrans = aBpProcessInfo.getFactory().createTransitionOnLoad(modid);
          //Create the child-parent relationship to the parent process step
          newTrans.setParent(curProcess);
          //Connect predecessor and successor from Hashtable with previously inserted id nodes
          //Note that only steps which have already been deserialized can be found
          newTrans.setSuccessor((BpStepType)tableOfSteps.get(subProcess[i].getAttributeValue(ATTR_SUCCID)));
          // An id that is not in tableOfSteps yields null, so that end of the transition stays
          // unset.
          newTrans.setPredecessor((BpStepType)tableOfSteps.get(subProcess[i].getAttributeValue(ATTR_PREDID)));
          // order must be a decimal integer, or parseInt throws a NumberFormatException.
          newTrans.setOrder(Integer.parseInt(subProcess[i].getAttributeValue(ATTR_LINEORDER)));
          newTrans.setType(subProcess[i].getAttributeValue(ATTR_LINETYPE));

          ((BpStepTypeComplex)curProcess).insertTransition(newTrans);

          //Import properties of transition
          XElement[] moreChildren =
                XDOMHelper.selectSubElements(subProcess[i], "properties");
          // Only lines whose hostId matches the transition's modId string are imported.
          Property.RelationalLine[] moreLines =
            PropertySerializationService.deserializeProperties(moreChildren, aOptions);

          for (int entryIndex = 0; entryIndex < moreLines.length; entryIndex++) {
        	  Property.RelationalLine line = moreLines[entryIndex];
            if (line.hostId.equals(newTrans.getModIdString())) {
              try {
                util.importProperty(newTrans, moreLines[entryIndex]);
              }
              catch (PropertyException ex) {
                //Log an exception with a minor severity
                logger.error("Unable to import property (" +
                    ex.getMessage() + ")");
              }
            }
          }

        }
      }
    }

    return;
  }

  //Creates the BpmXiReferenceQuery object working on the shared buffer
  private BpmXiReferenceQuery getXiRefQuery()
  {
    Hashtable theExistingBuffer = this.queryBuffer;
    // A new query is obtained from the provider on each call; only the buffer table is reused
    // between calls.
    BpmXiReferenceQuery theQuery = BpmXiReferenceQueryProvider.getImplementation();
    theQuery.setBuffer(theExistingBuffer);
    // Buffering is switched on so that the query can use the shared table.
    theQuery.setBufferActive(true);
    return theQuery;
  }



  /**
   *  Helper method to append an XiReference alias to an stream as attributes
   */
  private void appendLinkAttributes(XiReference theLinkRef, XMLStream aStream) throws XMLException
  {
    // A null reference adds no attributes, which leaves the enclosing element empty.
    if (theLinkRef == null)
    {
      return;
    }
    if (theLinkRef.getKey() != null)
    {
      // Name and namespace are written only when a key exists.
      aStream.addAttr(ATTR_LINK_NAME, theLinkRef.getKey().getName());
      aStream.addAttr(ATTR_LINK_NSPACE, theLinkRef.getKey().getNamespace());
    }
    //Serialize context information
    if (theLinkRef.getSwc() != null)
    {
      // Context attributes are written only when a software component version is present; the SP
      // number is turned into a string with String.valueOf.
      aStream.addAttr(ATTR_LINK_SWCV, theLinkRef.getSwc().toHexString());
      aStream.addAttr(ATTR_LINK_SP, String.valueOf(theLinkRef.getSP()));
    }

  }

  /**
   *  Helper method to append a rootTag reference
   */
  private void appendRootTagAttributes(XName theName, XMLStream aStream) throws XMLException
  {
    // A null name adds nothing, so the rootTag element stays empty.
    if (theName != null)
    {
      // The local name and URI reuse the link attribute names name and namespace.
      aStream.addAttr(ATTR_LINK_NAME, theName.getName());
      aStream.addAttr(ATTR_LINK_NSPACE, theName.getUri());
    }
    //XName does not support context
  }


}
