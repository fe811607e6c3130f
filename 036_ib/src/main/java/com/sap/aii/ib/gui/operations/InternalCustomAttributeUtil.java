package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Timer;
import com.sap.aii.utilxi.perf.TimerFactory;

/**
 * Utility class for Custom Attributes
 * 
 */
public class InternalCustomAttributeUtil {

	/*
	 * Reserve logger singleton
	 */
	private static final Logger log =
			Logger.getLogger(InternalCustomAttributeUtil.class.getName());

	/**
	 * Return the custom attribute XiItem associated with given Object
	 * @param xiLink  the parent of the custom attribute
	 * @return XiItem the associated custom attribute item or null
	 */
	public static XiItem getCAXiItem(Link xiLink) {
		Timer timer =
				TimerFactory.startTimer("InternalCustomAttributeUtil.getCAXiItem");

		// Only references have a software component to look in; any other link gives null.
		if (xiLink instanceof XiReference) {
			XiReference caxiRef = null;
			try {
				// The custom attribute key is the parent's object id in hex plus the parent's type
				// id, so there is one custom attribute object per parent.
				XiKey tmpKey =
						XiKey.getInstance(
								XiTypeId.MME_CA,
								new String[] {
										xiLink.getKey().getObjectId().toHexString(),
										xiLink.getTypeId().toString()});
				caxiRef =
						XiReference.Factory.getInstance(tmpKey, xiLink.getSwc());
				//get xiItem
				QueryContext context =
						QueryContext.Factory.getWorkspaceQueryContext(
								new WorkspaceId(caxiRef.getSwc()),
								false,
								CLContext.ALL_USER_CHANGELISTS,
								'N');
				QueryCondition condition =
						new SingleValueCondition(
								"QA_KEY_RESTRICTION",
								new XiKey[] { caxiRef.getKey()});
				XiItem[] xiItem =
						XiItemServiceProvider.getXiItemService().queryXiItems(
								XiTypeId.MME_CA,
								context,
								condition,
								new String[0]);
				// No match or more than one match counts as having no attribute item.
				if (xiItem.length != 1)
					return null;

				return xiItem[0];
			} catch (BaseException e) {
				// Failures are logged only at debug level and the method returns null.
				log.debug(
						"BaseException Exception for Custom Attribute of parent object ["
								+ caxiRef.toLogString()
								+ "] ",
						e);
			} finally {
				// The timer is stopped on every path out of the try, the early return included.
				timer.stop();
			}
		}
		return null;
	}

	/**
	 * Check if the custom attribute XiItem for given object is in Changelist or not
	 * @param xiLink  the parent of the custom attribute
	 * @return true if the custom attribute XiItem is in changelist
	 */
	public static boolean isCAXiItemInChangelist(Link xiLink) {
		// A missing custom attribute item counts as not being in a change list.
		XiItem caXiItem = getCAXiItem(xiLink);
		if (caXiItem != null) {
			if (caXiItem.isInChangelist())
				return true;
			else
				return false;
		}
		return false;
	}
}
