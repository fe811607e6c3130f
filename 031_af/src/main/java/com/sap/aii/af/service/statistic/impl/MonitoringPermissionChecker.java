/*
 * Builds a monitoring permission from a message's parties, services and action, and decides
 * whether a user may perform given actions on that message. createPermissionInstance turns the
 * message's non-blank attributes into a comma-separated key=value string. hasPermission uses that
 * string twice: first with the deny actions derived from the requested ones, then with the
 * requested actions themselves. A held deny permission wins over any allow, and a message that
 * yields no attributes at all is allowed.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.mdt.util.MonitoringPermission;
import com.sap.aii.mdt.util.MonitoringPermissionExt;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.security.api.IUser;

public class MonitoringPermissionChecker {

	private static final Logger logger = Logger.getLogger(MonitoringPermission.class.getName());

	public static MonitoringPermissionExt createPermissionInstance(MessageData messageData, String actions)
	{
		String methodInfo = LogUtil.currentMethod();
		logger.entering(methodInfo);
		// comma turns true after the first appended pair, so each later pair is preceded by a
		// separator and the string never starts with one. For a sender party "P1" and sender
		// service "S", with everything else blank, the result is
		// senderPartyName=P1,senderService=S.
		boolean comma = false;
		StringBuffer b = new StringBuffer(1000);
		String p;

		p = messageData.getFromParty().getName();
		// Null and whitespace-only values are skipped, so their keys do not appear in the string.
		if (p != null && p.trim().length() > 0) {
			b.append("senderPartyName");
			b.append('=');
			b.append(p);
			comma = true;
		}

		p = messageData.getToParty().getName();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverPartyName");
			b.append('=');
			b.append(p);
			comma = true;
		}

		// here we using Agency instead Schema
		p = messageData.getFromParty().getType();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("senderPartyAgency");
			b.append('=');
			b.append(p);
			comma = true;
		}
		p = messageData.getToParty().getType();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverPartyAgency");
			b.append('=');
			b.append(p);
			comma = true;
		}
                
                // schema is left empty
                p ="";
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("senderPartySchema");
			b.append('=');
			b.append(p);
			comma = true;
		}

                p ="";
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverPartySchema");
			b.append('=');
			b.append(p);
			comma = true;
		}

		p = messageData.getFromService().getName();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("senderService");
			b.append('=');
			b.append(p);
			comma = true;
		}

		p = messageData.getToService().getName();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverService");
			b.append('=');
			b.append(p);
			comma = true;
		}


		// there we using Name instead InterfaceName
		p = messageData.getAction().getName();
		// The action name fills both the sender and the receiver interface name keys, and the
		// action type below fills both namespace keys.
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("senderInterfaceName");
			b.append('=');
			b.append(p);
			comma = true;
		}

		p = messageData.getAction().getName();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverInterfaceName");
			b.append('=');
			b.append(p);
			comma = true;
		}


		// there we using Type instead InterfaceNameSpace
		p = messageData.getAction().getType();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("senderInterfaceNamespace");
			b.append('=');
			b.append(p);
			comma = true;
		}

		p = messageData.getAction().getType();
		if (p != null && p.trim().length() > 0) {
			if (comma) {
				b.append(',');
			}
			b.append("receiverInterfaceNamespace");
			b.append('=');
			b.append(p);
			comma = true;
		}

		logger.exiting(methodInfo);

		// An empty buffer means no attribute was set; returning null lets hasPermission treat the
		// message as unrestricted.
		if (b.length() == 0){
			return null;
		}
		return new MonitoringPermissionExt(b.toString(), actions);
	}

	public static boolean hasPermission(IUser user ,MessageData messageData, String actions) {
		//first check for deny
		String denyActions = MonitoringPermissionExt.getDenyActionsForActions(actions);
		// When the requested actions have no deny counterpart, the deny check is skipped entirely.
		if (denyActions != null){
			MonitoringPermissionExt oDenyPermission = MonitoringPermissionChecker.createPermissionInstance(messageData, denyActions);
			if ((oDenyPermission != null) && (user.hasPermission(oDenyPermission))){
				return false;
			}
		}

		// then check for allow
		MonitoringPermissionExt oAllowPermission = MonitoringPermissionChecker.createPermissionInstance(messageData, actions);
		// With no attributes to match, no allow permission can be built, so access is granted
		// without asking the user.
		if (oAllowPermission == null){
			// null is allow
			return true;
		}
		if ((oAllowPermission != null)
				&&  (user.hasPermission(oAllowPermission)))
		{
			return true;
		}

		// in case of no allow, that is not allowed
		return false;
	}

}
