package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.misc.thread.ThreadPoolEvent;
import com.sap.aii.utilxi.misc.thread.ThreadPoolListener;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*******************************************************************************
 * -AbstractFilterGui is the base class for the filter gui
 * <br>
 * -sub-classes must overwrite the methods initGui() and getInitializer(String)
 * <br>
 * -it is the responsibilty of the initializer started via getInitializer(String)
 * to initialize the model, e.g. load data from backend
 * ******************************************************************************
 */
public abstract class AbstractFilterGui extends JPanel implements ThreadPoolListener,
		PropertyChangeListener {
	private static final long serialVersionUID = 42L;

	/**
	 * Instance field, not static, so each subclass instance holds its own logger reference for
	 * this class name.
	 */
	protected Logger log = Logger.getLogger(AbstractFilterGui.class.getName());
	protected static final String RID = "com.sap.aii.ib.gui.nav.rb_nav.";

	// special rendering for combo box inside the filter
	private ListCellRenderer boxRenderer = null;

	// busy state of gui
	private boolean busy = false;

	// notification
	private boolean notificationEnabled = true;

	// parent card
	protected ICard card;

	/***************************************************************************
	 * Constructor
	 * @param card The card which belongs the filtered Part
	 **************************************************************************/
	public AbstractFilterGui(ICard card) {
		super(new BorderLayout());

		this.card = card;
	}

	/***************************************************************************
	 * Template method that performs the basic initialization of the gui
	 **************************************************************************/
	protected abstract void initGui();

	/***************************************************************************
	 * Initializes the gui by queueing the initializer on the AWT event queue;
	 * errors are shown in a dialog and logged
	 **************************************************************************/
	public void initFromProps(String folderName) {
		try {
			// The initializer returned by the subclass is queued for the AWT event queue; any
			// exception from building or queueing it is caught below.
			ThreadPool.assureAWTEventQueueing(this.getInitializer(folderName), true);
		} catch (Exception ex) {
			// Clears the busy flag first so a failed start does not leave the filter marked busy.
			setBusy(false);
			final Throwable t = ex;
			// The dialog is posted to the event thread, since this method may be called off it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Guitilities.showExceptionDialog(t, Application.getInstance()
							.getDefaultExecutionContext(null)
							.getDialogOwner(), BabelMessage.createString(
							RID + "CHANGELIST_CARD", new Object[0]).toString());
				}
			});
			// Logged in addition to the dialog so the failure is recorded even when the dialog is
			// dismissed.
			log.error("IBF.clntlib.000456", "Cannot initialize filter gui", ex);
		}
	}

	/***************************************************************************
	 * This method is to be implemented by the implementers of this gui
	 * @return an executable task, that creates the model, which is attached to the
	 * components and implements the logic
	 **************************************************************************/
	protected abstract Runnable getInitializer(String folderName);

	/***************************************************************************
	 * @return a renderer to display values of <r>IHierarchyNode</r> nicely
	 * the gui'es combo boxes should set the renderer to get proper
	 * representation of the <r>IHierarchyNode</r> objects
	 **************************************************************************/
	protected ListCellRenderer getComboBoxRenderer() {
		// Created lazily on first request and then shared by every combo box of this filter.
		if (this.boxRenderer == null) {
			this.boxRenderer = new BoxRenderer();
		}
		return this.boxRenderer;
	}

	/***************************************************************************
	 * renderer for combo boxes
	 **************************************************************************/
	private static class BoxRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 42L;

		// color management
		Color selectionForeGround = new Color(UIManager
				.getColor("Tree.selectionForeground")
				.getRGB());

		Color selectionBackGround = new Color(UIManager
				.getColor("Tree.selectionBackground")
				.getRGB());

		// constructor
		public BoxRenderer() {
			super();
			setOpaque(true);
		}

		// the renderer itself
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Hierarchy nodes get icon, caption and HTML tooltip from their presentation set; any
			// other value shows as plain text with no icon.
			if (value instanceof IHierarchyNode) {
				IHierarchyNode node = (IHierarchyNode) value;
				PresentationSet pSet = node.getPresentationSet();
				setIcon(pSet.getIcon());
				setText(node.toString());
				// The tooltip text is wrapped in html tags so Swing renders it as HTML.
				setToolTipText("<html><body>" + pSet.getToolTipText() + "</html></body>");
			} else {
				// A null value renders as an empty label instead of failing on toString.
				setText(value == null ? "" : value.toString());
				setIcon(null);
			}

			// The same label instance is reused for every cell, so colors must be set on every
			// call, not only when selected.
			setBackground(isSelected ? selectionBackGround : Color.white);
			setForeground(isSelected ? selectionForeGround : Color.black);

			return (this);
		}
	} // end BoxRenderer

	/**
	 * Serialization is blocked in both directions; any attempt fails with
	 * NotSerializableException.
	 */
	private void writeObject(ObjectOutputStream out) throws NotSerializableException {
		throw new NotSerializableException(BoxRenderer.class.getName());
	}

	private void readObject(ObjectInputStream in) throws NotSerializableException {
		throw new NotSerializableException(BoxRenderer.class.getName());
	}

	// enable/disable of notification feature
	protected void setNotificationEnabled(boolean enable) {
		this.notificationEnabled = enable;
	}

	protected boolean isNotificationEnabled() {
		return this.notificationEnabled;
	}

	/***************************************************************************
	 * poolStateChange perfoms nescessary gui operations on going in and off busy state
	 **************************************************************************/
	public void poolStateChanged(ThreadPoolEvent aEvent) {
		// Only events owned by this gui or by the card's navigating component are handled; events
		// from other owners and null events are ignored.
		if ((aEvent == null)
				|| ((aEvent.getOwner() != this) && (aEvent.getOwner() != this.card
						.getNavigatingComponent())))
			return;

		// Event id 1 means busy started and 2 means busy ended; other ids are ignored.
		switch (aEvent.getEventId()) {
			case 1: // busy started
				setBusy(true);
				updateState();
				break;

			case 2: // busy ended
				setBusy(false);
				updateState();
				break;
		}
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isBusy() {
		return (this.busy);
	}

	/**
	 * Hook called after each busy change; empty here, subclasses override it to enable or disable
	 * controls.
	 */
	protected void updateState() {
	}

	/***************************************************************************
	 * propagates changes from the models to the views
	 **************************************************************************/
	public void propertyChange(PropertyChangeEvent evt) {
		// empty
	}

} // end class AbstractFilterGui
