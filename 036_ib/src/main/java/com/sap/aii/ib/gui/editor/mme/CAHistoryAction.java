/*
 * Opens a non-modal dialog listing the versions in which one custom attribute definition's value
 * changed on the object shown in a custom metadata view. Each time the action fires, it derives
 * the custom attribute reference from the link of the view's document and fetches that reference's
 * predecessor versions into a field. It then filters those versions for the definition set through
 * setDefinition. Any dialog the view already holds is hidden and replaced by a new one, which is
 * registered back on the view.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.versioning.history.VersionHistoryHandler;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Logger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public class CAHistoryAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private CustomMetaDataView customMetaDataView;
	/**
	 * GUID of the custom attribute definition whose history is shown; it stays null until
	 * setDefinition is called, and then the dialog gets no rows.
	 */
	private String cadGUID = null;
	private static Logger myLogger = Logger.getLogger(CAHistoryAction.class.getName());
	/**
	 * Predecessor list set by populateHistory on each action and read by
	 * populateHistoryForDefintion; it is null if both history lookups fail.
	 */
	private HistoryReference[] caHistoryReferences = null;
	
	public CAHistoryAction(CustomMetaDataView customMetaDataView) {
		super("History",XiIcons.DELETE.getImageIcon());
		putValue(SHORT_DESCRIPTION,RB_all.TOOLTIP_HISTORY_CA.toString());
		this.customMetaDataView = customMetaDataView;
	}
	
	public void setDefinition(String cadGUID){
		this.cadGUID = cadGUID;
	}
	
	public void actionPerformed(ActionEvent e) {
		XiReference parentReference = ((XiDocument)customMetaDataView.getXiView().getDocument()).getXiLink();
		XiReference caReference = getXiReferenceForCA(parentReference);
		// Without a definition GUID, or when no history could be fetched, the dialog opens with
		// this empty list.
		HistoryReference[] historyReferencesForDefinition = new HistoryReference[0];
		// Must run before the filter below, because populateHistoryForDefintion iterates the field
		// this call sets.
		populateHistory(caReference);
		if (caHistoryReferences != null && cadGUID != null) {
			historyReferencesForDefinition = populateHistoryForDefintion(cadGUID);
		}
		// Only one history dialog is kept per view: the old one is hidden and unregistered before
		// the new one is created.
		if(customMetaDataView.isHistoryDialogOpen()){
			customMetaDataView.getHistoryDialog().setVisible(false);
			customMetaDataView.setHistoryDialog(null);
		}	
		CAHistoryDialog caHistoryDialog = new CAHistoryDialog(customMetaDataView.getExecutionContext(),
				customMetaDataView, cadGUID);
		caHistoryDialog.setHistoryReferences(historyReferencesForDefinition);
		caHistoryDialog.setVisible(true);
		customMetaDataView.setHistoryDialog(caHistoryDialog);
		
	}
	
	/**
	 * Walks the predecessor list in the order it was returned and keeps a version only when it
	 * differs from the last kept one. The first kept version is the first non-deleted one that
	 * carries a value for the definition; after that, every version for which hasCAValueChanged
	 * reports a difference is kept. Example: value sets {a}, {a}, {b} keep the first and third
	 * versions.
	 */
	private HistoryReference[] populateHistoryForDefintion(String cadGUID) {
		List<HistoryReference> referencesForDefintion = new ArrayList<HistoryReference>();
		HistoryReference previousReference = null;
		for (HistoryReference reference : caHistoryReferences) {
			if (previousReference == null) {
				if (!reference.getVersionData().isDeleted()) {
					Map<String, Set<String>> customAttributeValues = reference
							.getCustomAttributeValues();
					if (customAttributeValues.containsKey(cadGUID)) {
						referencesForDefintion.add(reference);
						previousReference = reference;
					}
				}
			} else {
				if (hasCAValueChanged(reference, previousReference)) {
					referencesForDefintion.add(reference);
					previousReference = reference;
				}
			}
		}
		return referencesForDefintion.toArray(new HistoryReference[0]);
	}
	
	/**
	 * Compares only the definition held in cadGUID. A deletion on either side counts as a change.
	 * Otherwise a value present on one side and absent on the other counts as a change, and so do
	 * two unequal sets. Set equality ignores order, so {x, y} equals {y, x}.
	 */
	private boolean hasCAValueChanged(HistoryReference newReference,
			HistoryReference oldReference) {
		if (oldReference.getVersionData().isDeleted()
				|| newReference.getVersionData().isDeleted()) {
			return true;
		} else {
			Map<String, Set<String>> newCustomAttributeValues = newReference
					.getCustomAttributeValues();
			Map<String, Set<String>> oldCustomAttributeValues = oldReference
					.getCustomAttributeValues();
			Set<String> oldValueSet = oldCustomAttributeValues.get(cadGUID);
			Set<String> newValueSet = newCustomAttributeValues.get(cadGUID);
			if ((oldValueSet == null && newValueSet != null)
					|| (oldValueSet != null && newValueSet == null)) {
				return true;
			} else if (oldValueSet != null && newValueSet != null
					&& !oldValueSet.equals(newValueSet)) {
				return true;
			} else {
				return false;
			}
		}

	}
	
	/**
	 * Builds the custom attribute key from two elements, the parent's object id in hex and the
	 * parent's type id, and gives the reference the parent's context. If the key cannot be built,
	 * the failure is logged and null is returned.
	 */
	private XiReference getXiReferenceForCA(XiReference parentReference) {
		XiReference reference = null;
		XiKey tmpKey = null;
		try {
			tmpKey = XiKey.getInstance(XiTypeId.MME_CA,
					new String[] { parentReference.getKey().getObjectId().toHexString(), 
					parentReference.getKey().getTypeId().toString() });
			reference = XiReference.Factory.getInstance(tmpKey, parentReference.getContext());
		} catch (XiKeyException e) {
			myLogger.error("Could not get the key of the CA for the object "+ parentReference.toLogString());
		}
		return reference;
	}

	/**
	 * Fetches the predecessors of the reference; when that fails, it falls back to the lookup for
	 * deleted versions. If both lookups fail, the field is set to null.
	 */
	private void populateHistory(XiReference customAttributeReference) {
		VersionHistoryHandler vhh = VersionHistoryHandler.newInstance();
		HistoryReference[] links = null;
		try {
			links = vhh.getPredecessorsList(customAttributeReference);
		} catch (VersionHistoryException vhe) {
			myLogger.error("Exception while fetching the historic version for "
					+ customAttributeReference.toLogString()  + " Error Message: "
					+ vhe.getMessage());
			try
			{
			myLogger.debug("Getting the deleted versions");
			links = vhh.getPredecessorsListForDeletedVersion(customAttributeReference);
			}
			catch(VersionHistoryException vhe2)
			{
				myLogger.error("Exception while fetching the historic deleted version for "	+ customAttributeReference.toLogString()  + " Error Message: " + vhe2.getMessage());	
			}
		}
		
		caHistoryReferences = links;
	}
}
