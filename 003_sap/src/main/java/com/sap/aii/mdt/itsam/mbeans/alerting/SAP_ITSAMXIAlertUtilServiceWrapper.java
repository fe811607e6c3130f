package com.sap.aii.mdt.itsam.mbeans.alerting;

import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogEntry;
import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogList;

import javax.management.openmbean.CompositeData;

/**
 * Reads the alert service MBean's results from their open (composite data) form, whose items are
 * named after the fields of the composite types.
 */
public final class SAP_ITSAMXIAlertUtilServiceWrapper {

	private SAP_ITSAMXIAlertUtilServiceWrapper() {
	}

	/**
	 * @param cData an alert log list as composite data, or null
	 * @return the list, or null for null
	 */
	public static SAP_ITSAMXIAlertLogList getSAP_ITSAMXIAlertLogListForCData(CompositeData cData) {
		if (cData == null) {
			return null;
		}
		SAP_ITSAMXIAlertLogList list = new SAP_ITSAMXIAlertLogList();
		// The item name must exist in the composite type, or get throws. A null value leaves the
		// list without an entry array.
		CompositeData[] items = (CompositeData[]) cData.get("LogEntryList");
		if (items != null) {
			SAP_ITSAMXIAlertLogEntry[] entries = new SAP_ITSAMXIAlertLogEntry[items.length];
			for (int i = 0; i < items.length; i++) {
				// A null element in the array throws NullPointerException here.
				CompositeData c = items[i];
				SAP_ITSAMXIAlertLogEntry e = new SAP_ITSAMXIAlertLogEntry();
				e.setSenderComponent((String) c.get("SenderComponent"));
				e.setSenderParty((String) c.get("SenderParty"));
				e.setReceiverComponent((String) c.get("ReceiverComponent"));
				e.setReceiverParty((String) c.get("ReceiverParty"));
				e.setInterfaceName((String) c.get("InterfaceName"));
				e.setInterfaceNamespace((String) c.get("InterfaceNamespace"));
				e.setMessageId((String) c.get("MessageId"));
				e.setErrorCode((String) c.get("ErrorCode"));
				e.setErrorCategory((String) c.get("ErrorCategory"));
				e.setErrorText((String) c.get("ErrorText"));
				e.setErrorParams((String[]) c.get("ErrorParams"));
				// AlertTime must be present. A null value throws NullPointerException on unboxing,
				// whereas the string items pass null through.
				e.setAlertTime(((Long) c.get("AlertTime")).longValue());
				e.setServerNode((String) c.get("ServerNode"));
				e.setComponentName((String) c.get("ComponentName"));
				e.setLogText((String) c.get("LogText"));
				e.setLogParams((String[]) c.get("LogParams"));
				// Entries keep the order of the composite array.
				entries[i] = e;
			}
			list.setLogEntryList(entries);
		}
		return list;
	}
}
