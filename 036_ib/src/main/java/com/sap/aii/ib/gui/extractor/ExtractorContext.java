/*
 * Holds the settings and data that the extractor editing panels read: where the interface list
 * comes from, which panels to show as bit flags, and the party, service, namespace mapping,
 * interface, container elements and context object lists. Application context objects are fetched
 * by a repository query the first time a non-buffered request needs them. The dynamic, header and
 * address lists come from ContextObjectLists, and each list is then kept in its own field and
 * reused. Container elements enter through addContainerElement or addIndexContainerElement, which
 * turn a ContainerElement into a ConditionContainerElement by its type descriptor, and are later
 * found by name. clone copies the scalar settings and the interface but shares the container
 * element list, application list and property map with the copy.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.gui.condition.ConditionContainerElement;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtractorContext {

  /**
   * Panel flags are single bits so they can be ORed together; the default myShowPanelFlags is
   * 1|2|4|8 = 15.
   */
  public static final int SHOW_KO = 1;
  public static final int SHOW_CO = 2;
  public static final int SHOW_XP = 4;
  public static final int SHOW_CE_INDEX = 8; //show index data of index integrated container elements
  public static final int HIDE_IF_SWCV = 1024; //hide Interface CB, only if myIFSource == IF_FROM_REPOSITORY

  public static final int IF_FROM_REPOSITORY = 0; //interface combobox is filled from the sldCache
  public static final int IF_FROM_CONTAINER = 1;  //interface combobox is filled from container
  public static final int IF_FROM_NOWHERE = 2;// interface combobox is filled from repository but 
                                              // without SWCV, summarized from IF_FROM_REPOSITORY + HIDE_IF_SWCV
  public static final int CO_FROM_APP = 1;
  public static final int CO_FROM_ADD = 2;
  public static final int CO_FROM_DYN = 4;
  public static final int CO_FROM_HDR = 8;
  
  protected static final Logger  myLogger = Logger.getLogger(ExtractorContext.class.getName());

  /**
   * Raw list expected to hold only ConditionContainerElement entries, since getContainerElement
   * casts each entry; setContainerElements replaces it wholesale, and clones share it.
   */
  private List myContainerElements = new ArrayList();
  private List myAppCOs = null; // application specific COs, read from Repository
  /**
   * Buffers for dynamic, address and header context objects; null means not loaded yet, and each
   * stays null until a call with onlyBuffered false fills it.
   */
  private List myDynCOs = null;
  private List myAddCOs = null;
  private List myHdrCOs = null;
  private Interface myInterface = null;
  private String myParty = null;
  private String myService = null;
  private NamespaceMapping myNamespaceMapping = null;
  
  /**
   * Set in the constructor; at most one of ifFromRepository, ifFromContainer and ifFromNowhere is
   * true, and all three are false for any other number.
   */
  private int myIFSource = IF_FROM_REPOSITORY; 
  private int myShowPanelFlags = SHOW_KO | SHOW_CO | SHOW_XP | SHOW_CE_INDEX;
  private int myCOFlags = CO_FROM_APP | CO_FROM_ADD | CO_FROM_DYN | CO_FROM_HDR;
  private boolean dataTypeEditable = true; 
  private String myDataTypeDefault = null; 
  /**
   * Filled only by addIndexContainerElement and kept apart from myContainerElements; clone does
   * not copy it, so a copy starts with an empty list.
   */
  private final List<ConditionContainerElement> myIndexContElements = new ArrayList<>();
  /**
   * Created lazily by getProperties; if setProperties stores null, the next getProperties makes a
   * fresh empty map.
   */
  private Map properties;
 
  public static final String PROPERTY_OPERATIONS = "operations";
  public static final String PROPERTY_OPERATION_LABEL = "Operation";

  /**
   * Only the interface source, party, service and mapping are set here; panel and context object
   * flags keep their all-bits defaults, and the data type stays editable until the setters change
   * them.
   */
  public ExtractorContext( int ifSource, String party, String service, NamespaceMapping namespaceMapping){
    myParty = party;
    myService = service;
    myNamespaceMapping = namespaceMapping;
    myIFSource = ifSource;
  } 
  
  public String getDataTypeDefault() {
    return myDataTypeDefault;
  }

  public boolean isDataTypeEditable() {
    return dataTypeEditable;
  }

  public void setDataTypeDefault(String dataType) {
    myDataTypeDefault = dataType;
  }

  public void setDataTypeEditable(boolean editable) {
    dataTypeEditable = editable;
  }

  public boolean ifFromRepository(){
    return myIFSource == IF_FROM_REPOSITORY;
  }
  public boolean ifFromContainer(){
    return myIFSource == IF_FROM_CONTAINER;
  }
  public boolean ifFromNowhere(){
    return myIFSource == IF_FROM_NOWHERE;
  }

  public String getParty(){ return myParty;}
  public String getService(){ return myService;}
  
  public NamespaceMapping getNamespaceMapping(){ 
    return myNamespaceMapping;
  }
  public void setNamespaceMapping(NamespaceMapping namespaceMapping){ 
    myNamespaceMapping = namespaceMapping;
  }
  public void setAppContextObjects(List appCOs){
    myAppCOs = appCOs;
  }

  /**
   * Never returns null; clone relies on this so that the copy shares the same map instance.
   */
  public Map getProperties() {
    if ( properties == null ) {
      properties = new HashMap();
    }
    return properties;
  }

  public void setProperties(Map props) {
    properties = props;
  }

  public List getContainerElements(){
    return myContainerElements;
  }
  
  /**
   * Gathers the requested groups into a new list in a fixed order: application, dynamic, then
   * header or address. Header and address are exclusive, because fromAddress is only read when
   * fromHeader is false, so (true,false,true,true,false) yields application plus header objects.
   * With onlyBuffered true nothing is loaded and only groups already cached contribute; null
   * groups are skipped.
   */
  public List getContextObjects(boolean fromApplication, boolean fromDynamic, boolean fromHeader, 
                                boolean fromAddress, boolean onlyBuffered) throws BaseException 
  {

    List contextObjects = new ArrayList();
    if(fromApplication){
      List appCOs = getAppContextObjects(onlyBuffered);
      if(appCOs != null){
        contextObjects.addAll(appCOs);
      }
    }
    if(fromDynamic){
      List dynamicCOs = getDynContextObjects(onlyBuffered);
      if(dynamicCOs != null){
        contextObjects.addAll(dynamicCOs);
      }
    }
    if(fromHeader){
      List hdrCOs = getHdrContextObjects(onlyBuffered);
      if(hdrCOs != null){
        contextObjects.addAll(hdrCOs);
      }
    }else{
      if(fromAddress){
        List addCOs = getAddContextObjects(onlyBuffered);
        if(addCOs != null){
          contextObjects.addAll(addCOs);
        }
      }
    }

    return contextObjects;
  }
  
  /**
   * On the first non-buffered call, queries all objects of type CONTEXT_OBJECT with the attributes
   * RA_XILINK and KIND and caches the result; later calls return the cached list. Unlike the other
   * getters, an unloaded buffer combined with onlyBuffered yields a fresh empty list, not null.
   */
  private List getAppContextObjects(boolean onlyBuffered) throws BaseException{
    if (myAppCOs == null && ! onlyBuffered){
      myLogger.debug("reading ALL application COs from Repository");
      QueryService qS = QueryServiceProvider.getQueryService();      
      QueryContext qC = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD(CLContext.NO_CHANGELISTS, 'N');
      String [] aQAs = {"RA_XILINK","KIND"};
      QueryResultContainer aQR = qS.generalQuery ( new XiTypeId[] { XiTypeId.CONTEXT_OBJECT }, 
                                                    qC, null, aQAs);
      // Each row holds the requested attributes in order, so column 0 is the reference and column
      // 1 the data type string.
      Object[][] aResultSet = aQR.getResultSet();
      myAppCOs = new ArrayList();
      for (int i =0; i < aResultSet.length; i++)  {
        XiReference coRef = (XiReference) aResultSet[i][0];
        String coDataType = (String) aResultSet[i][1];
        ContextObject co = new ContextObject(coRef, "", coDataType,null,null,"CO");
        myAppCOs.add(co);
      }
      return myAppCOs;
    }
    if (myAppCOs == null){
      myLogger.debug("returning empty List (nothing buffered yet) ");
      return new ArrayList();
    }
    else{
      myLogger.debug("returning application COs from Buffer ");
      return myAppCOs;	
    }
  }
  
  /**
   * Uses its own myAddCOs buffer, separate from the header buffer of getHdrContextObjects. With
   * onlyBuffered and an empty buffer this returns null, which getContextObjects skips.
   */
  private List getAddContextObjects(boolean onlyBuffered){
    
    if  (myAddCOs == null && ! onlyBuffered){
      myLogger.debug("adding COs from address header");
      myAddCOs = ContextObjectLists.getAddressContextObjects();
    }
    return myAddCOs;
  }

  /**
   * Loads the full header list once, on the first call with onlyBuffered false; with onlyBuffered
   * and nothing loaded it returns null.
   */
  private List getHdrContextObjects(boolean onlyBuffered){
    if  (myHdrCOs == null && ! onlyBuffered){
      myLogger.debug("adding COs from address header");
      myHdrCOs = ContextObjectLists.getAllHeaderContextObjects();
    }
    return myHdrCOs;
  }

  /**
   * Same load-once rule as the header list; a BaseException from the loader leaves the buffer
   * null, so the next call tries again.
   */
  private List getDynContextObjects(boolean onlyBuffered) throws BaseException{
    if  (myDynCOs == null && ! onlyBuffered){
      myLogger.debug("adding technical COs");
      myDynCOs = ContextObjectLists.getDynamicContextObjects();
    } 
    return myDynCOs;
  }
  
  public Interface getInterface(){
    return myInterface;
  }
  /**
   * Wraps the reference in a new Interface, replacing any interface set before.
   */
  public void setInterface(XiReference ifRef){
    myInterface = new Interface(ifRef);
  }
  public void setInterface(Interface outboundInterface){
    myInterface = outboundInterface;
  }
  public void setContainerElements(List containerElements){
    myContainerElements = containerElements;
  }
  /**
   * Converts the element by its type descriptor, appends it to myContainerElements and returns it.
   * A null descriptor, a descriptor not matched below, or a DXILINK element with a null reference
   * adds nothing and returns null, so callers must check the result.
   */
  public ConditionContainerElement addContainerElement(ContainerElement elem ) {

        ConditionContainerElement ce = null;
        if (elem.getTypeDescriptor() == null) return ce;
        if (elem.getTypeDescriptor().equals("DXSDSIMP")) {
            // The element type is cast to String here, so a DXSDSIMP element must carry a string
            // type.
            ce = new ConditionContainerElement(
                    elem.getName(),
                    (String) elem.getType(),
                    elem.isMultiline());
            myContainerElements.add(ce);
        }

        else if (elem.getTypeDescriptor().equals("DXILINK")) {
            XiReference ref = (XiReference) elem.getType();
            if (ref != null) {
                Interface inf = new Interface(ref);
                ce = new ConditionContainerElement(
                        elem.getName(),
                        inf,
                        elem.isMultiline());
                myContainerElements.add(ce);
            }
        }
        else if (elem.getTypeDescriptor().equals("DRECEIVER")) {
            // The remaining four descriptors share one constructor that keeps the descriptor
            // itself in place of a type.
            ce =   new ConditionContainerElement(elem.getName(), elem.isMultiline(),elem.getTypeDescriptor());
            myContainerElements.add(ce);
        }
        else if (elem.getTypeDescriptor().equals("DCOMCHAN")) {
            ce =   new ConditionContainerElement(elem.getName(), elem.isMultiline(),elem.getTypeDescriptor());
            myContainerElements.add(ce);
        }
        else if (elem.getTypeDescriptor().equals("DAGENT")) {
            ce =   new ConditionContainerElement(elem.getName(), elem.isMultiline(),elem.getTypeDescriptor());
            myContainerElements.add(ce);
        }
        else if (elem.getTypeDescriptor().equals("DSUBPROC")) {
            ce =   new ConditionContainerElement(elem.getName(), elem.isMultiline(),elem.getTypeDescriptor());
            myContainerElements.add(ce);
        }
        return ce;
  }
  /**
   * Linear search that returns the first element whose name equals the argument, or null; a later
   * duplicate name is never found. A null argument matches nothing, since equals is called on the
   * stored name.
   */
  public ConditionContainerElement getContainerElement(String name){
    Iterator it = myContainerElements.iterator();
    while (it.hasNext()){
      ConditionContainerElement ce = (ConditionContainerElement)it.next();
      if(ce.getName().equals(name)){
        return ce;
      }
    }
    return null;
  }
  /**
   * Accepts only DXSDSIMP elements and ignores every other descriptor without notice; the
   * descriptor must be non-null, because equals is called on it directly.
   */
  public void addIndexContainerElement(ContainerElement elem ) {
    if (! elem.getTypeDescriptor().equals("DXSDSIMP")) return;
    final ConditionContainerElement ce = 
      new ConditionContainerElement(elem.getName(),(String)elem.getType(),elem.isMultiline());
    myIndexContElements.add(ce);
  }
  
  public ConditionContainerElement getIndexContainerElement(String name){
    Iterator<ConditionContainerElement> it= myIndexContElements.iterator();
    while (it.hasNext()){
      ConditionContainerElement ce = it.next();
      if(ce.getName().equals(name)){
        return ce;
      }
    }
    return null;      
  }
  /**
   * Returns the live list, so later additions show up in the caller's reference.
   */
  public List<ConditionContainerElement> getIndexContainerElements(){
    if (myIndexContElements == null) {
      return Collections.EMPTY_LIST;
    }
    return myIndexContElements;
  }

  public void setShowPanelFlags(int flags){
    myShowPanelFlags = flags;
  }
  /**
   * True when any bit of flag is set. With the default 15, SHOW_XP gives 15 & 4 = 4, true, while
   * HIDE_IF_SWCV gives 15 & 1024 = 0, false. Passing several ORed bits returns true if any one of
   * them is set.
   */
  public boolean isShowPanelFlagSet (int flag){
    return (myShowPanelFlags & flag) > 0;
  }
  public void setContextObjectFlags (int flags){
    myCOFlags = flags;
  }
  public boolean isContextObjectFlagSet (int flag){
    return (myCOFlags & flag) > 0;
  }

  @Override
  public Object clone(){
    // The namespace mapping is cloned, so this context needs a non-null mapping here. The dynamic,
    // header and address buffers are not passed on, so the copy loads them again on demand.
    ExtractorContext result  = new ExtractorContext(myIFSource,
    												myParty,
    												myService, 
                                                    (NamespaceMapping)myNamespaceMapping.clone());

    result.setShowPanelFlags(myShowPanelFlags);
    result.setContextObjectFlags(myCOFlags);
    result.setDataTypeEditable(dataTypeEditable);
    result.setDataTypeDefault(myDataTypeDefault);
    if(myInterface != null){
      result.setInterface((Interface)myInterface.clone());
    }
    // These three are shared by reference, so adding a container element through either context
    // changes both.
    result.setContainerElements(myContainerElements);
    result.setAppContextObjects(myAppCOs);
    result.setProperties( getProperties() );

    return result;
  }
  
  @Override
  public String toString() {
    // ExtractorPanel logs this text when it is created.
    return "IfSource:" + myIFSource + (myInterface == null ? " IF=NULL" : " IF:" + myInterface.toString())
            + " COflags:" + myCOFlags + " SPflags" + myShowPanelFlags;
  }  
}
