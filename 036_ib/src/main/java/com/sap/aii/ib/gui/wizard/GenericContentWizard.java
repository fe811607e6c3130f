package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.wizard.InputVerifyEvent;
import com.sap.aii.utilxi.swing.framework.wizard.WizardEvent;
import com.sap.aii.utilxi.swing.framework.wizard.WizardListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.JComboBox;

/**
 * This class represents the generic Interface Builder wizard content. It
 * registers itself as listener at the wizard of the surrounding dialog.<br>
 * <br>
 * With this class you can implement your context dependent code and other
 * thing, which a usual wizard does.
 * 
 * 
 */
public abstract class GenericContentWizard implements WizardListener,
		PropertyChangeListener {

	/** Variable pointing to the surrounding dialog. */
	protected final GenericContentWizardDialog wDialog;

	/** Variable pointing to the XiItem object. */
	protected final XiItem item;

	/**
	 * Constructs a new <code>GenericContentWizard</code>.
	 * 
	 * @param pDialog
	 *            GenericContentWizardDialog to which this wizard is embedded in
	 *            (the surrounding dialog)
	 * @param pItem
	 *            object to which this wizard is coupled to
	 */
	public GenericContentWizard(GenericContentWizardDialog pDialog, XiItem pItem) {
		this.wDialog = pDialog;
		this.item = pItem;

		// Registers this wizard as a listener on the dialog's wizard, so the dialog must already
		// hold its wizard when this constructor runs; a null dialog fails here with a
		// NullPointerException.
		this.wDialog.getBasicWizard().addWizardListener(this);
	}

	/**
	 * Indicates whether the wizard can be finished, even if the wizard is not
	 * completed.
	 * 
	 * @return false if the finish button has to be hidden
	 */
	public boolean canSwitchToSummary() {
		return true;
	}

	/**
	 * Overwrite this method to create the wizard pages.
	 */
	public void initPages() {

	}

	/**
	 * Overwrite this method to create a preview of the generated fragments for
	 * the user.
	 */
	public void performPreview() {

	}

	/**
	 * Hook for property changes. Does nothing by default.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Returns the key of the wizard page with the given number.
	 * 
	 * @param pageNo
	 *            number of the page
	 * @return page key
	 */
	public String getPageKey(int pageNo) {
		return wDialog.getBasicWizard().getPage(pageNo).getKey();
	}

	/**
	 * Returns whether the wizard can be canceled.
	 * 
	 * @return true, if the wizard can be canceled
	 */
	public boolean canCancel() {
		boolean result = true;

		return result;
	}

	/**
	 * Overwrite this method, if you want to control the forwarding of any
	 * value. Returning true allows forwarding, returning false rejects
	 * forwarding.
	 */
	public boolean verifyInput(InputVerifyEvent ive) {
		return true;
	}

	/**
	 * Hook for wizard events. Overwrite this method to handle wizard events.
	 * 
	 * @param we
	 *            wizard event which has accurd
	 */
	public void processWizardEvent(WizardEvent we) {
	
	}

	/**
	 * Internal <code>Comparator</code> class for XiItems items. Compares two
	 * XiItem items by namespace, then by type caption and, if the captions are
	 * equal, by the first key element.
	 * 
	 */
	public static class XiItemComparator implements Comparator {
		/**
		 * Both arguments must be XiItems whose link is an XiReference; any other element throws a
		 * ClassCastException during sorting.
		 */
		public int compare(Object o1, Object o2) {
			XiItem i1 = (XiItem) o1;
			XiItem i2 = (XiItem) o2;

			// Namespaces decide the order only when both are non-null and different; if either is
			// null the comparison falls through to the type caption.
			String s1 = ((XiReference) i1.getLink()).getKey().getNamespace();
			String s2 = ((XiReference) i2.getLink()).getKey().getNamespace();
			if (s1 != null && s2 != null && !s1.equals(s2)) {
				return s1.compareTo(s2);
			}

			s1 = i1.getTypePresentationSet().getCaption();
			s2 = i2.getTypePresentationSet().getCaption();

			// Equal captions fall back to key element 0 of each reference, so two items of the
			// same type sort by their first key element.
			if(s1.equals(s2)){
			    return ((XiReference)i1.getLink()).getKey().getKeyElement(0).compareTo(((XiReference)i2.getLink()).getKey().getKeyElement(0));
			}
			
			return s1.compareTo(s2);
		}
	}

	/**
	 * Supports the DnD functionality for the SWCV chooser.
	 * 
	 */
	public static class SourceTarget extends AbstractDataTarget {

		TfInputBox sourceBox;
		JComboBox spCombo;
		XiTypeId typeid;

		/**
		 * Constructs a new <code>SourceTarget</code>.
		 * 
		 * @param sourceBox
		 *            Source Box.
		 * @param spCombo Source Combo.
		 * @param typeid Type Id
		 */
		public SourceTarget(TfInputBox sourceBox, JComboBox spCombo,
				XiTypeId typeid) {
			this.sourceBox = sourceBox;
			this.spCombo = spCombo;
			this.typeid = typeid;
		}

		/**
		 * Sets the accaptable type id.
		 * 
		 * @param typeid Type Id
		 */
		public void setAcceptableType(XiTypeId typeid) {
			this.typeid = typeid;
		}

		public boolean acceptData(DataContext context, String className,
				String name) {

			boolean acceptable = false;
			// A read-only source box rejects every drop, whatever its type.
			if (!sourceBox.isEditable()) {
				return false;
			}
			// The drag flavour name is matched against the type id case-insensitively, so "ABC"
			// and "abc" are both accepted.
			if (name.equalsIgnoreCase(typeid.toString())) {
				acceptable = true;
			}
			return acceptable;
		}

		public void setData(DataContext context, Object obj, String id) {
			if (obj instanceof XiReference) {
				XiReference sourceLink = (XiReference) obj;
				// replace current swcv by specific swcv
				sourceLink = XiReference.Factory.getInstance(sourceLink
						.getKey(), VersionContext.Factory
						.getSwcInstance(sourceLink.getSwc()));

				try {
					XiItem[] items = XiItemServiceProvider.getXiItemService()
							.createXiItems(new Link[] { sourceLink }, null);
					// Only the first created item is used; one link goes in, so one item is
					// expected back.
					sourceBox.setValue(items[0]);
				} catch (Exception e) {
					BabelMessage title =
                        new BabelMessage("com.sap.aii.utilxi.swing.framework.rb_exceptions.INTERNAL_PROBLEM", new Object[0]);
					IBMessages.showException(context.getComp(), title, e);
					LOG.error(e.getMessage(), e);
				}
			} else if (obj instanceof WorkspaceLink) {
				try {
					XiItem[] items = XiItemServiceProvider.getXiItemService()
							.createXiItems(new Link[] { (Link) obj }, null);
					WorkspaceLink oldWorkspace = (WorkspaceLink) items[0]
							.getLink();

					// A fresh link is built from the workspace id alone, so anything else the
					// dropped link carried is not passed on.
					WorkspaceLink workspace = new WorkspaceLink(
							new WorkspaceId(oldWorkspace.getWorkspaceId()
									.getId()));
					XiItem[] workspaceItems = XiItemServiceProvider
							.getXiItemService().createXiItems(
									new Link[] { workspace }, null);
					sourceBox.setValue(workspaceItems[0]);
					if (spCombo != null) {
						// The combo is selected by the workspace order as a string, e.g. order 3
						// selects the entry "3"; entries must be strings for the match to succeed.
						spCombo
								.setSelectedItem(new Integer(oldWorkspace
										.getWorkspaceId().getOrder())
										.toString());
					}
				} catch (Exception e) {
					BabelMessage title =
                        new BabelMessage("com.sap.aii.utilxi.swing.framework.rb_exceptions.INTERNAL_PROBLEM", new Object[0]);
					IBMessages.showException(context.getComp(), title, e);
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	private static final Logger LOG = Logger.getLogger(GenericContentWizard.class);

}
