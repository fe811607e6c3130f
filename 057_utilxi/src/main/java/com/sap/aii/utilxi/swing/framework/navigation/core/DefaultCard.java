package com.sap.aii.utilxi.swing.framework.navigation.core;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

/**
 *  This is the card (page) to facilitate picking from an IDomain in the framework.
 *  It serves as a container for the IDomain specific navigation
 *  tree or list. The component contained is exposed
 *  in order to apply all kinds of other containers on top of and besides the card.
 *  Default implementation is just a placeholder label, for fast prototyping. Override
 *  if you like.<br><br>
 *
 */
public class DefaultCard extends JPanel implements ICard
{
	private static final long serialVersionUID = 42L;
	protected static final Logger log = Logger.getLogger(DefaultCard.class.getName());

	public static final int STAT_NO_EDIT = 0;
	public static final int STAT_RENAME = 1;
	public static final int STAT_CREATE = 2;
	public static final int STAT_COPY = 3;

	protected JScrollPane jScrollPane = null;
	protected PropertyChangeEvent propertyChangeEvent = null;
	protected JComponent navigatingComponent = null;
	protected JPanel toolArea = null;

	protected Set createdItems;
	protected Set deletedItems;
	protected Set changedItems;

	private ItemInplaceManipulationService manipulator;
	private int editStat = STAT_NO_EDIT;
	private EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Placeholder until the constructor sets the given id.
	 */
	private String id = "NULL";
	
	private boolean notificationEnabled = true;

	/**
	 * Construct this like any swing compontent
	 */
	public DefaultCard(String id)
	{
		this(id, true);
	}
	
	/**
	 * Construct this like any swing compontent
	 */
	public DefaultCard(String id, boolean doPreInitialize)
	{
		super(new BorderLayout());
		// Calls the overridable getNavigatingComponent from the constructor, so a subclass
		// override runs before the subclass fields are initialized.
		add((JComponent)getNavigatingComponent(), BorderLayout.CENTER);

		setId(id);
		
		// With false, initNavigation and initDragAndDrop must be called later by the owner before
		// the card is used.
		if(doPreInitialize)
		{
			initNavigation();
			initDragAndDrop();
		}
	}

	/**
	 * Set the id of this component in the cards registry.<br><br>
	 * 
	 * @param id The ID/Key of this compoent in the registry.
	 */
	public final void setId(String id)
	{
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#isFocusTraversable()
	 */
	@Override
	public boolean isFocusTraversable()
	{
		return false;
	}

	/**
	 * Really, actually initialize all manipulations (costly).<br><br>
	 */
	public void initNavigation()
	{
		// not implemented here
	}

	/**
	 * Initialize/prepare drag and drop capabilities (costly).<br><br>
	 *
	 */
	public void initDragAndDrop()
	{
		// not implemented here
	}

	/**
	 * Activates a particular editing feature for the currently selected
	 * list item.<br><br>
	 *
	 * @param stat Status desired.
	 */
	protected void setEditStatus(int stat)
	{
		editStat = stat;
	}

	/**
	 * Returns the current editing status of this card
	 *
	 * @return The current editing status
	 */
	protected int getEditStatus()
	{
		return editStat;
	}

	/**
	 * This can block and unblock events of this card to be notified in the
	 * framework
	 *
	 * @param newOne Enables or disables NAV-TO-FW-events (IDomainEvents)
	 */
	public void setEnableNotification(boolean newOne)
	{
		notificationEnabled = newOne;
	}

	/**
	 * Answers any NAV-TO-FW-events (IDomainEvents) blocking flag.
	 *
	 * @return Yes or no
	 */
	public boolean isNotificationEnabled()
	{
		return notificationEnabled;
	}

	/**
	 * Activates a particular editing feature for the currently selected
	 * list item.<br><br>
	 *
	 * @param manipulatorNew Service desired.
	 */
	protected void setManipulator(ItemInplaceManipulationService manipulatorNew)
	{
		this.manipulator = manipulatorNew;
	}

	/**
	 * Answers the currently installed and active (!!!) manipulator instance
	 *
	 * @return The manipulator.
	 */
	protected ItemInplaceManipulationService getManipulator()
	{
		return this.manipulator;
	}

	/**
	 * Adds an 'item has been selected' listener to instance.<br><br>
	 *
	 * @param l Listener to add.
	 */
	public void addItemSelectionListener(ItemSelectionListener l)
	{
		listenerList.add(ItemSelectionListener.class, l);
	}

	/**
	 * Removes an 'item has been selected' listener from instance.<br><br>
	 *
	 * @param l Listener to remove.
	 */
	public void removeItemSelectionListener(ItemSelectionListener l)
	{
		listenerList.remove(ItemSelectionListener.class, l);
	}

	/**
	 * Fires a selection change to all listeners enabled.
	 */
	protected void fireItemSelectionChanged(ItemSelectionEvent ise)
	{
		// Reads a snapshot array, so listeners added or removed during dispatch do not affect this
		// round.
		EventListener[] lL = listenerList.getListeners(ItemSelectionListener.class);

		for (int i = 0; i < lL.length; i++)
		{
			((ItemSelectionListener) lL[i]).selectionChanged(ise);
		}
	}

	//------------------------- ICard interface implementation ----------------------------------------//

	public String getId()
	{
		return this.id;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public PresentationSet getPresentationSet()
	{
		// Builds a new set on every call; subclasses are expected to supply their own
		// presentation.
		return new PresentationSet(ToolkitIcons.HELP, "Card", "This is an example navigation card");
	}

	public Searchable getSearchable()
	{
		Object ob = getNavigatingComponent();

		// Returns null when the navigating component does not support searching; callers must
		// check.
		return ob instanceof Searchable ? (Searchable) ob : null;
	}

	public IDomain getDomain()
	{
		return null;
	}

	public void setDomain(IDomain domain)
	{
		// not implemented
	}

	public Object getNavigatingComponent()
	{
		if (navigatingComponent == null)
		{
			navigatingComponent = new JLabel("Navigation component goes here");
		}

		return navigatingComponent;
	}

	public JPanel getToolArea()
	{
		if (toolArea == null)
		{
			toolArea = Guitilities.createPanel();
			toolArea.setLayout(new BorderLayout());
			add(toolArea, BorderLayout.NORTH);
		}

		return toolArea;
	}

	public boolean isDirty()
	{
		// The getters create empty sets on demand, so this never sees null.
		return getCreatedItems().size() > 0 || getDeletedItems().size() > 0 || getChangedItems().size() > 0;
	}

	/**
	 * Records the event as created, deleted or changed item, depending on its cause.
	 */
	public void addDirty(IDomainEvent itemResult)
	{
		// While notification is disabled, events are dropped rather than queued, so they are never
		// passed to the domain by setClean.
		if(isNotificationEnabled())
		{
			// Cause 1 means created, 2 deleted, 3 changed; anything else is only logged.
			if (itemResult.getCause() == 1)
			{
				getCreatedItems().add(itemResult);
			}
			else if (itemResult.getCause() == 2)
			{
				getDeletedItems().add(itemResult);
			}
			else if (itemResult.getCause() == 3)
			{
				getChangedItems().add(itemResult);
			}
			else
			{
				log.warning("Unknown domain event: " + itemResult.getCause());
			}
		}
	}

	public Object[] getSelectedItems()
	{
		return new Object[0];
	}

	public void clearItemSelection()
	{
		// default impl not required
	}

	public void addItemSelections(IDomainItem[] items)
	{
		// default impl not required
	}

	public void removeItemSelections(IDomainItem[] items)
	{
		// default impl not required
	}

	public void restoreItemSelection()
	{
		// default impl not required
	}

	public JComponent getRefreshButton()
	{
		// A new button on each call, so callers must keep the instance they add to a layout.
		return new JButton("not implemented");
	}

	/**
	 * Return an instanceof ItemInplaceManipulationService for a given component. This
	 * component must be an editable navigation tree or list, regardless how it is
	 * implemented (e.g. inner class).<br><br>
	 *
	 * @param source specified hot component
	 */
	public ItemInplaceManipulationService getManipulationServiceByObject(Object source)
	{
		// Subclasses with editable trees or lists return their own service; null means no inplace
		// editing.
		return null;
	}

	public void startRenameSelectedItem(ItemInplaceManipulationService service)
	{
		// An edit already in progress blocks a new one; the request is ignored silently, not
		// queued.
		if (getEditStatus() == STAT_NO_EDIT)
		{
			setManipulator(service);
			setEditStatus(STAT_RENAME);
		}
	}

	public void startCopySelectedItem(ItemInplaceManipulationService service)
	{
		if (getEditStatus() == STAT_NO_EDIT)
		{
			setManipulator(service);
			setEditStatus(STAT_COPY);
		}
	}

	public void startCreateItem(ItemInplaceManipulationService service)
	{
		if (getEditStatus() == STAT_NO_EDIT)
		{
			setManipulator(service);
			setEditStatus(STAT_CREATE);
		}
	}


	/**
	 * Uses the same STAT_CREATE status as startCreateItem, so the two are indistinguishable from
	 * the status alone.
	 */
	public void startCreateSubItem(ItemInplaceManipulationService service)
	{
		if (getEditStatus() == STAT_NO_EDIT)
		{
			setManipulator(service);
			setEditStatus(STAT_CREATE);
		}
	}

	public void stopEditing()
	{
		// default impl for no edit.
	}

	public void cancelEditing()
	{
		// default impl for no edit.
	}


	/**
	 * Passes the collected created, deleted and changed items to the domain
	 * and resets the collections.
	 */
	public void setClean()
	{
		// The null check avoids creating an empty set through the getter just to test its size.
		if (createdItems != null && getCreatedItems().size() > 0)
		{
			// getDomain returns null here, so a subclass must override it before any dirty items
			// reach this point.
			getDomain().itemsAdded(getCreatedItems());
			// Resetting to null discards the set after handing it to the domain; the next getter
			// call creates a fresh one, so the domain keeps the old set.
			setCreatedItems(null);
		}
		if (deletedItems != null && getDeletedItems().size() > 0)
		{
			getDomain().itemsRemoved(getDeletedItems());
			setDeletedItems(null);
		}
		if (changedItems != null && getChangedItems().size() > 0)
		{
			getDomain().itemsChanged(getChangedItems());
			setChangedItems(null);
		}
	}

	/**
	 * Stores the createdItems Set.
	 * @param createdItems
	 */
	protected void setCreatedItems(Set createdItems)
	{
		this.createdItems = createdItems;
	}

	/**
	 * Returns the createdItems Set for adding created domain items.
	 * @return createdItems
	 */
	protected Set getCreatedItems()
	{
		// Lazily created so that setting a set to null acts as a reset.
		if (this.createdItems == null)
		{
			this.createdItems = new HashSet();
		}

		return this.createdItems;
	}

	/**
	 * Stores the deletedItems
	 * @param deletedItems
	 */
	protected void setDeletedItems(Set deletedItems)
	{
		this.deletedItems = deletedItems;
	}

	/**
	 * Returns the deletedItems Set for adding removed domain items.
	 * @return deletedItems
	 */
	protected Set getDeletedItems()
	{
		if (this.deletedItems == null)
		{
			this.deletedItems = new HashSet();
		}

		return this.deletedItems;
	}

	/**
	 * Stores the changedItems Set.
	 * @param changedItems
	 */
	protected void setChangedItems(Set changedItems)
	{
		this.changedItems = changedItems;
	}

	/**
	 * Returns the changedItems Set for adding changed domain items.
	 * @return changedItems
	 */
	protected Set getChangedItems()
	{
		if (this.changedItems == null)
		{
			this.changedItems = new HashSet();
		}

		return this.changedItems;
	}
}
