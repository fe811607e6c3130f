package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.ContainerTextSource;
import com.sap.aii.ib.bom.gen.container.access.ContainerHost;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents an alert. An alert should be visible
 * in different repository objects. An alert is used to notify
 * a user about an unexpected situation during the execution
 * of an interface (e.g. failed mapping)
 *
 */
public final class AlertCategory extends XiObject implements Serializable, ContainerHost, ContainerTextSource {
  /**
   * Changing this value breaks deserialization of instances already stored.
   */
  private static final long serialVersionUID = 42;
  private static final Logger logger = Logger.getLogger(AlertCategory.class.getName());

  static final String RB = "com.sap.aii.ib.bom.alert.rb_alertcategory.";

  public static final String TEXT_SHORTTEXT = "shorttext";
  public static final String TEXT_LONGTEXT  = "longtext";

  /**
   * alert priority, default value is high
   */
  private AlertPriority priority = AlertPriority.HIGH;

  /**
   * validity of alert in hours
   */
  private int timeToLive;

  /**
   * alert escalation support, default value is false
   */
  private boolean isEscalationActive = false;

  /**
   * escalation receiver 
   */
  private String escalationReceiver = "";

  /**
   * escalation tolerance time in hours
   */
  private int escalationToleranceTime = 0;

  /**
   * maximal number of deliveries
   */
  private int maximalNumberOfDeliveries;

  private Container container;


  /**
   * Creates a new <code>AlertCategory</code> instance.
   *
   * @param akey a <code>XiKey</code> value
   */
  public AlertCategory(XiKey akey) {
    super(akey);
    // Makes sure every new alert category owns a container with its own GUID, no parent, and this
    // object as host.
    if (getContainer() == null) {
      setContainer(new Container());
      getContainer().newGUID();
      getContainer().setParent(null);
      // The namespace access given here keeps no mapping: it always returns null and ignores any
      // set call.
      getContainer().setHost(new ContainerHelper(this, new NamespaceMappingAccessImpl(), null));
    }
  }
  

  /**
   * Returns the type id of this XiObject.
   *
   * @return an <code>XiTypeId</code> value
   */
  public static XiTypeId getTypeId() {
    return XiTypeId.ALERT_CATEGORY;
  }

  /**
   * sets the alert priority
   * @param priority
   */
  public void setPriority(AlertPriority priority) {
    this.priority = priority;
  }

  /**
   * @return alert priority
   */
  public AlertPriority getPriority() {
    return priority;
  }

  /**
   * sets the time to live of an alert
   * @param timeToLive
   */
  public void setTimeToLive(int timeToLive) {
    this.timeToLive = timeToLive;
  }

  /**
   * @return the time to live of an alert
   */
  public int getTimeToLive() {
    return timeToLive;
  }

  /**
   * sets the escalation active flag
   * @param isEscalationActive
   */
  public void setIsEscalationActive(boolean isEscalationActive) {
    this.isEscalationActive = isEscalationActive;
  }

  /**
   * @return the escalation active flag
   */
  public boolean isEscalationActive() {
    return isEscalationActive;
  }

  /**
   * sets the alert escalation receiver (either business system or system user)
   * @param escalationReceiver
   */
  public void setEscalationReceiver(String escalationReceiver) {
    // A null receiver is stored as an empty string, so the getter never returns null.
    this.escalationReceiver = (escalationReceiver != null) ? escalationReceiver : "";
  }

  /**
   * @return the alert escalation receiver (either business system or system user)
   */
  public String getEscalationReceiver() {
    return escalationReceiver;
  }
  
  /**
   * sets the escalation tolerance time
   * @param escalationToleranceTime
   */
  public void setEscalationToleranceTime(int escalationToleranceTime) {
    this.escalationToleranceTime = escalationToleranceTime;
  }

  /**
   * @return the escalation tolerance time
   */
  public int getEscalationToleranceTime() {
    return escalationToleranceTime;
  }


  /**
   * maximal number of deliveries of an alert
   * @param maximalNumberOfDeliveries
   */
  public void setMaximalNumberOfDeliveries(int maximalNumberOfDeliveries) {
    this.maximalNumberOfDeliveries = maximalNumberOfDeliveries;
  }

  /**
   * get maximal number of deliveries of an alert
   * @return the max number of alert deliveries
   */
  public int getMaximalNumberOfDeliveries() {
    return maximalNumberOfDeliveries;
  }
  

  /**
   * @return the classification (always /XI/)
   */
  public String getClassification() {
    // The classification is fixed; no setter exists.
    return "/XI/";
  }


  /**
   * sets the shorttext
   *
   * @param text shorttext
   */
  public void setShorttext(String text) {
    setText(TEXT_SHORTTEXT, text);
  }

  /**
   * @return shorttext
   */
  public String getShorttext() {
    return getText(TEXT_SHORTTEXT);
  }


  /**
   * @return the container parameters (starting and ending with &)
   */
  public List getShorttextParameters() throws Exception {
    // Throws OddSeparatorException when the text has an odd number of '&'.
    return AlertCategoryTextParser.getParameters(getShorttext());
  }


  /**
   * sets the longtext
   *
   * @param text longtext
   */
  public void setLongtext(String text) {
    setText(TEXT_LONGTEXT, text);
  }

  /**
   * @return longtext
   */
  public String getLongtext() {
    return getText(TEXT_LONGTEXT);
  }

  /**
   * @return the container parameters (starting and ending with &)
   */
  public List getLongtextParameters() throws Exception {
    return AlertCategoryTextParser.getParameters(getLongtext());
  }




  /**
   * sets the container
   *
   * @param container container
   */
  public void setContainer(Container container) {
    this.container = container;
  }

  /**
   * returns container
   *
   * @return container
   */
  public Container getContainer() {
    return container;
  }

  /**
   * Returns the container according to a filter.
   *
   * @return container
   */
  // the filtering work is delegated to ContainerDefaultsFilters
  public Container getContainer(Object filter) {
    // A filter of the wrong type falls back to the empty filter and is logged, instead of failing
    // the call.
    ContainerDefaultsFilters defaultFilter;
    try {
      defaultFilter = (ContainerDefaultsFilters) filter;
    }
    catch (RuntimeException re) {
      defaultFilter = ContainerDefaultsFilters.EMPTY_FILTER;
      logger.error("getContainer(): an incompliant filter was passed");
    }
    Container cont = getContainer();
    Iterator it = defaultFilter.getFilteredElementList(cont, true).iterator();
    // creates an empty container
    Container filteredCont = new Container();
    filteredCont.newGUID();
    ContainerElement element = null;
    while (it.hasNext()) {
      try {
        element = (ContainerElement)(it.next());
        filteredCont.setElement(element);
      }
      catch (CollectionException ce) {
        if (element != null) {
          logger.error("getContainer(): an exception occured while adding container element " + element.getName());
        }
        else {
          logger.error("getContainer(): an exception occured while adding a container element");
        }
      }
      catch (RuntimeException re) {
        logger.error("getContainer(): an exception occured while adding a container element");
      }
    }

    return filteredCont;
  }


  /**
   * returns the combined key (icKey + swcGuid)  of this XiObject
   */
  public CasKey getCASKey() {
    // Only a software component context ('S') holds an SWC GUID; any other context is logged and
    // raises InvalidCallException.
    VersionContext versionContext = getVersionContext();
    char vcType = versionContext.getVcType();
    if ('S' == vcType) {
      return new CasKey(getXiKey(), ((SwcContext) versionContext).getSwcGuid());
    }
    else {
      logger.error("Wrong version context: " + versionContext.getVcType() + " instead of SwcContext. ");
      throw new InvalidCallException("VersionContext", versionContext);
    }
  }

 /**
  * Each Field index selects one entry in FIELDNAME, LABEL and TAG, so the three arrays must stay
  * in the same order and have one entry per index, 0 to 20.
  */
 public static class Field {

    public static final Field ALERTCAT                   = new Field(0);
    public static final Field PRIORITY                   = new Field(1);
    public static final Field TIME_TO_LIVE               = new Field(2);
    public static final Field ESC_IS_ACTIVE              = new Field(3);
    public static final Field ESC_TOLERANCE_TIME         = new Field(4);
    public static final Field ESC_RECEIVER                  = new Field(5);
    public static final Field MAX_NUM_DELIVERIES         = new Field(6);
    public static final Field CLASSIFICATION             = new Field(7);

    public static final Field CONTAINER                  = new Field(8);
    public static final Field SHORTTEXT                  = new Field(9);
    public static final Field LONGTEXT                   = new Field(10);
    public static final Field DESCRIPTION                = new Field(11);
    public static final Field LANGUAGE                   = new Field(12);
    public static final Field TEXT                       = new Field(13);

    public static final Field ESCALATION                 = new Field(14);
    public static final Field KEYMAPPING                 = new Field(15);
    public static final Field NAME                       = new Field(16);
    public static final Field NAMESPACE                  = new Field(17);
    public static final Field SWCV                       = new Field(18);
    public static final Field CAS_NAME                     = new Field(19);
    public static final Field ALERTCATS                = new Field(20);


    private static final String[] FIELDNAME = {
      "ALERTCAT",
      "PRIO",
      "LIVETIME",
      "ESCACTIV",
      "ESCTOLER",
      "ESCRECEI",
      "MAXDELIV",
      "CLASSIFICATION",
      "CONTAINER",
      "SHORTTEXT",
      "LONGTEXT",
      "DESCRIPTION",
      "LANGUAGE",
      "TEXT",
      "ESCALATION",
      "KEYMAPPING",
      "NAME",
      "NAMESPACE",
      "SWCV",
      "CAS_NAME",
      "ALERTCATS"
    };

    private static final String[] LABEL = {
      "ALERTCAT",
      "PRIORITY",
      "TIME_TO_LIVE",
      "ESC_IS_ACTIVE",
      "ESC_TOLERANCE_TIME",
      "ESC_RECEIVER",
      "MAX_NUM_DELIVERIES",
      "CLASSIFICATION",
      "CONTAINER",
      "SHORTTEXT",
      "LONGTEXT",
      "DESCRIPTION",
      "LANGUAGE",
      "TEXT",
      "ESCALATION",
      "KEYMAPPING",
      "NAME",
      "NAMESPACE",
      "SWCV",
      "CAS_NAME",
      "ALERTCATS"
    };

    private static final String[] TAG = {
       "AlertCategory",
       "Priority",
       "TimeToLive",
       "isactive",
       "tolerancetime",
       "EscalationReceiver",
       "MaximalNumberOfDeliveries",
       "Classification",
       "Container",
       "ShortText",
       "LongText",
       "Description",
       "language",
       "Text",
       "Escalation",
       "Mapping",
       "Name",
       "Namespace",
       "SWCV",
       "ObjectID",
       "AlertCategories"
    };
    
    private final int index;
    private Field(final int index) {
      this.index = index;
    }

    public String getAttributeId() {
      return FIELDNAME[index];
    }

    public BabelMessage getLabel() {
      // The label key is RB + "LABEL_" + name, for example the key for PRIORITY ends in
      // "LABEL_PRIORITY".
      return new BabelMessage(RB + "LABEL_" + LABEL[index], new Object[0]);
    }

    public String getTag() {
      return TAG[index];
    }    
  }
  


  /**
   * <p/>Returns the element with the given guid.</p>
   *
   * @param guid IGUID id of container element
   * @return ContainerElement containing the requested element
   */
  public ContainerElement findElement(IGUID guid) {
    ContainerElement elem;

    // A null guid gives null without touching the container.
    if (guid != null) {
      elem = getContainer().getElement(guid, true);
    } else {
      elem = null;
    }
    return elem;
  }

  /**
   *  Returns no label; always <code>null</code>.
   */
  public BabelMessage getLabelforElements() {
    return null;
  }
  
  private static class NamespaceMappingAccessImpl implements ContainerHelper.NamespaceMappingAccess {
    
    /** Ctor */
    public NamespaceMappingAccessImpl() {
      //empty
    }
    
    /**
     * @see ContainerHelper.NamespaceMappingAccess#getNamespaceMapping()
     */
    public NamespaceMapping getNamespaceMapping() {
      return null;
    }
    
    
    /**
     * @see ContainerHelper.NamespaceMappingAccess#setNamespaceMapping(NamespaceMapping)
     */
    public void setNamespaceMapping(NamespaceMapping nsMap) {
      //empty
    }
    
    
  }

  
}
