/*
 * Exposes one management operation through DynamicMBean: a check whether any PI messages from the
 * last three months are still in a non-final status. A static block builds the fixed MBeanInfo,
 * and invoke dispatches by name to checkNonFinalMessages. That method builds a default
 * AdapterFilter, narrows it by start time and status list, and queries the adapter message
 * monitoring bean found through JNDI. It returns "Test OK" when nothing matches. Any match or
 * failure ends as an MBeanException.
 */
package com.sap.aii.mdt.itsam.mbeans.test.automation;

import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFilter;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFrameworkData;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocal;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocalHome;
import com.sap.aii.mdt.server.adapterframework.ws.MessageSearchReturnValue;

import java.util.Calendar;
import java.util.Date;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.OpenMBeanConstructorInfoSupport;
import javax.management.openmbean.OpenMBeanInfoSupport;
import javax.management.openmbean.OpenMBeanOperationInfoSupport;
import javax.management.openmbean.OpenMBeanParameterInfo;
import javax.management.openmbean.OpenMBeanParameterInfoSupport;
import javax.management.openmbean.SimpleType;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * <p>Title: NWAComponentMonitoringMBean.java</p>
 * <p>Description: This class exposes any NWA test automation custom implementation</p>
 */

public class NWAComponentMonitoringMBean implements NWAComponentMonitoring, DynamicMBean {
  
  /**
   * Built once in the static initializer and shared by every instance through getMBeanInfo.
   */
  private static final MBeanInfo mbeanInfo;

  static {
    // No attributes are declared, which fits getAttribute and getAttributes returning null.
    OpenMBeanAttributeInfoSupport[] mbAttributes = new OpenMBeanAttributeInfoSupport[0];

    OpenMBeanConstructorInfoSupport[] mbConstructors =
    	new OpenMBeanConstructorInfoSupport[] {
    		new OpenMBeanConstructorInfoSupport(
        		"NWAComponentMonitoringMBean",
        		"Constructs a NWA Component Monitoring MBean instance.",
        		new OpenMBeanParameterInfoSupport[] {})};

    // The operation name here must equal the string invoke compares against, or management clients
    // see an operation that invoke rejects.
    OpenMBeanOperationInfoSupport[] mbOperations =
    	new OpenMBeanOperationInfoSupport[] {
      		new OpenMBeanOperationInfoSupport(
        		"checkNonFinalMessages",
        		"Checks if any faulty or non final SOA messages during last 3 months",
        		new OpenMBeanParameterInfo[] {}, SimpleType.STRING, MBeanOperationInfo.INFO)};

    MBeanNotificationInfo[] mbNotifications = new MBeanNotificationInfo[0];

    mbeanInfo = new OpenMBeanInfoSupport(
      "NWAComponentMonitoringMBean",
      "Test automation checks for ByD in NWA",
      mbAttributes, mbConstructors, mbOperations, mbNotifications);
  }

  /**
   * Here, the custom implementation is provided for any test automation checks that could be implemented via NWA.
   * @return Success/Failure of the custom implementation
   * @throws MBeanException
   */
  @Override
  public String checkNonFinalMessages() throws MBeanException {
	// The RuntimeException thrown for found messages is caught here too, so callers only ever see
	// an MBeanException.
	try {
		AdapterFilter xiFilter = prepareDefaultXIFilter();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.add clamps the day of month when the earlier month is shorter, so day 31
		// becomes the last day of the target month.
		calendar.add(Calendar.MONTH, -3);
		// set the from date
		xiFilter.setFromTime(calendar.getTime());
		
		Context ctx = new InitialContext();

		// look up the adapter message monitoring bean
		Object objRef = ctx.lookup("localejbs/AdapterMessageMonitoringBean");

		// type cast it to AdapterMessageMonitoringLocalHome
		AdapterMessageMonitoringLocalHome adapterHome =	(AdapterMessageMonitoringLocalHome) objRef;

		// create AdapterMessageMonitoringLocal
		AdapterMessageMonitoringLocal Adapter_Bean = adapterHome.create();

		MessageSearchReturnValue searchReturnValue = null;
		xiFilter.setStatus(null);
		xiFilter.setStatuses(null);
		xiFilter.setOnlyFaultyMessages(true);
		searchReturnValue = Adapter_Bean.getMessageList(xiFilter, 1);
		AdapterFrameworkData[] xiMessageData = searchReturnValue.getList();

		// The single status is cleared so the status list applies. The list selects messages that
		// are waiting, in progress, on hold or in system error, faulty or not.
		xiFilter.setStatus(null);
		xiFilter.setStatuses(new String[]{"toBeDelivered", "delivering", "holding", "waiting",
			"systemError"});
		xiFilter.setOnlyFaultyMessages(false);

		searchReturnValue = Adapter_Bean.getMessageList(xiFilter, 1);
		xiMessageData = searchReturnValue.getList();

		// Only the result of the status-list query decides the outcome; a null or empty list
		// yields "Test OK".
		if (xiMessageData != null && xiMessageData.length > 0) {
				throw new RuntimeException("At least one non final PI message is available");
		}

		return "Test OK";
	} catch (Exception e) {

		throw new MBeanException(e);
	}
  }
  
  /**
   * No attributes exist, so every name returns null instead of raising AttributeNotFoundException.
   */
  @Override
  public Object getAttribute(String arg0) throws AttributeNotFoundException,
      MBeanException, ReflectionException {
    return null;
  }

  @Override
  public AttributeList getAttributes(String[] arg0) {
    return null;
  }

  @Override
  public MBeanInfo getMBeanInfo() {
    return mbeanInfo;
  }

  /**
   * A null or empty signature is accepted because the operation has no parameters; the parameters
   * array is ignored.
   */
  @Override
  public Object invoke(String operationName, Object[] parameters,
      String[] signature) throws MBeanException, ReflectionException {
    // The operation takes no parameters, so only an empty or null signature matches.
    if ("checkNonFinalMessages".equals(operationName) && (signature == null || signature.length == 0)) {
        return checkNonFinalMessages();
    }
    else {
      // Unknown names, or a non-empty signature, are reported as ReflectionException wrapping
      // NoSuchMethodException.
      throw new ReflectionException(
        new NoSuchMethodException(operationName),
        "Cannot find the operation " + operationName + " in NWAComponentMonitoringMBean");
    }
  }

  /**
   * Ignores the attribute, since none are declared.
   */
  @Override
  public void setAttribute(Attribute arg0) throws AttributeNotFoundException,
      InvalidAttributeValueException, MBeanException, ReflectionException {
  }

  @Override
  public AttributeList setAttributes(AttributeList arg0) {
    return null;
  }
	
	/**
	 * Creates a message filter with default values.
	 */
	private AdapterFilter prepareDefaultXIFilter(){
		// Most text fields are set to empty strings, numbers to zero and ids to empty arrays.
		// Status and fromTime are cleared here; the caller sets them afterwards.
		AdapterFilter xiFilter = new AdapterFilter();

		MessageParty senderParty = new MessageParty();
		MessageParty receiverParty = new MessageParty();
		MessageInterface messInterface = new MessageInterface();

		xiFilter.setReceiverName(null);

		xiFilter.setSenderName(null);
		xiFilter.setSenderParty(senderParty);
		xiFilter.setReceiverParty(receiverParty);
		// The same MessageInterface object serves as both sender interface and interface.
		xiFilter.setSenderInterface(messInterface);
		xiFilter.setInterface(messInterface);
		xiFilter.setSoftwareComponent("");
		xiFilter.setApplicationComponent("");
		xiFilter.setServiceDefinition("");
		
		xiFilter.setWasEdited(false);
		xiFilter.setArchive(false);

		xiFilter.setConnectionName("");
		xiFilter.setConversationID("");
		xiFilter.setCorrelationID("");
		xiFilter.setDateType(0);
		xiFilter.setDirection("");
		xiFilter.setErrorCategory("");
		xiFilter.setErrorCode("");
		xiFilter.setFromTime(null);
		xiFilter.setMessageIDs(new String[]{});
		xiFilter.setMessageType("");
		
		xiFilter.setNodeId(0);
		xiFilter.setPersistUntil(new Date());
		xiFilter.setProtocol("");
		xiFilter.setQualityOfService(null);
		xiFilter.setReceiverName(null);
		xiFilter.setReferenceIDs(new String[]{});
		xiFilter.setRetries(0);
		xiFilter.setRetryInterval(0);
		xiFilter.setScheduleTime(new Date());
		xiFilter.setSenderName(null);
		xiFilter.setSequenceID("");
		xiFilter.setSerializationContext("");
		xiFilter.setStatus(null);
		xiFilter.setTimesFailed(0);
		// The upper time bound is the moment the filter is built, so messages created after that
		// are not counted.
		xiFilter.setToTime(new Date());
		xiFilter.setTransport("");		
		xiFilter.setValidUntil(new Date());
		
		return xiFilter;
	}
}
