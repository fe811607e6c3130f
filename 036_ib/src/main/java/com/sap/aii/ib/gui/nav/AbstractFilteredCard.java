/*
 * Gives a tool-tree card a filter area and shows a wait cursor over that area while the shared
 * thread pool reports the card as busy. The constructor builds the filter panel once, labels it
 * for accessibility from resource-bundle keys, places it in the inherited tool area and registers
 * the card with the ThreadPool singleton. From then on, poolStateChanged switches the panel's
 * cursor for busy events owned by this card or by the toolbar's current tree. Subclasses supply
 * the expand/collapse button through getFilterButton and can reach the panel through getFilterArea
 * to fill it.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.misc.thread.ThreadPoolEvent;
import com.sap.aii.utilxi.misc.thread.ThreadPoolListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IFilteredCard;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

/*******************************************************************************
 * The AbstractFilteredCard adds a filter-area to a card.
 * ******************************************************************************
 */
public abstract class AbstractFilteredCard extends ToolTreeCard
		implements IFilteredCard, ThreadPoolListener, PropertyChangeListener {
	private static final long serialVersionUID = 42L;
	// navigation filter open or close
    public static final String NAVIGATION_FILTER_IS_OPEN = "FilterIsOpen";

	protected Logger			log		= Logger.getLogger(AbstractFilteredCard.class.getName());
	private static final String	RID		= "com.sap.aii.ib.gui.nav.rb_nav.";

	public static final String	EVT_MODEL_INITIALIZED	= "EVT_MODEL_INITIALIZED";

	/**
	 * Created only in the constructor and never replaced, so getFilterArea always returns the same
	 * panel that sits in the tool area.
	 */
	private JComponent			filterArea	= null;


	/***********************************************************************************************
	 * Constructor: creates the filter panel and adds it the Card' toolarea
	 **********************************************************************************************/
	public AbstractFilteredCard(String id) {
		super(id);

		// start structure panel
		filterArea = new JFocusablePanel();
		filterArea.setLayout(new BorderLayout());

		// ACC add description
		filterArea.getAccessibleContext().setAccessibleDescription(
				BabelMessage.createString(RID + "FILTER_DESCRIPTION", new Object[0]).toString());
		// Name and description both come from the bundle under the RID prefix, for example RID +
		// "FILTER_NAME".
		filterArea.getAccessibleContext().setAccessibleName(
				BabelMessage.createString(RID + "FILTER_NAME", new Object[0]).toString());

		// Center placement lets the panel take the tool area's remaining space; the registration
		// that follows means busy events arrive as soon as construction ends.
		getToolArea().add(filterArea, BorderLayout.CENTER);

		// enable listening for busy changes
		ThreadPool.getInstance().addThreadPoolListener(this);
	}


	/***********************************************************************************************
	 * Propagates changes from the models to the views
	 **********************************************************************************************/
	public void propertyChange(PropertyChangeEvent e) {
		// No work of its own here; events are handled by the ToolTreeCard implementation.
		super.propertyChange(e);
	}


	/***********************************************************************************************
	 * get the filter panel
	 **********************************************************************************************/
	public JComponent getFilterArea() {
		return (filterArea);
	}


	/***********************************************************************************************
	 * This method must be implemented by sub-classes returning the button for filter
	 * expand/collapse
	 **********************************************************************************************/
	public abstract JComponent getFilterButton();


	/***********************************************************************************************
	 * poolStateChange perfoms nescessary gui operations on going in and off busy state
	 **********************************************************************************************/
	public void poolStateChanged(ThreadPoolEvent aEvent) {
		// A null event, or one owned by any other component than this card or the current tree, is
		// ignored.
		if ((aEvent == null)
				|| ((aEvent.getOwner() != this) && (aEvent.getOwner() != getToolBar().getCurrentTree())))
			return;
		// Id 1 marks busy start and id 2 busy end; any other id leaves the cursor unchanged.
		switch (aEvent.getEventId()) {
			case 1: // busy started
				filterArea.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				break;
			case 2: // busy ended
				// A null cursor makes the panel show its parent's cursor again.
				filterArea.setCursor(null);
				break;
		}
	}


	/**
	 * Serialization in either direction fails with this class name, so the card cannot be written
	 * or read through object streams.
	 */
	private void writeObject(ObjectOutputStream out) throws NotSerializableException {
		throw new NotSerializableException(AbstractFilteredCard.class.getName());
	}


	private void readObject(ObjectInputStream in) throws NotSerializableException {
		throw new NotSerializableException(AbstractFilteredCard.class.getName());
	}

} // end AbstractFilteredCard
