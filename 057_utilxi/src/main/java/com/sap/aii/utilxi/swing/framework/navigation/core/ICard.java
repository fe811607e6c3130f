package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * component of CardBox.
 * 
 */
public interface ICard
{
    /**
     * property key for <code>visible</code>
     */
    String PROP_VISIBLE    = "visible";

    /**
     * property key for <code>enabled state</code>
     */
    String PROP_ENABLED    = "enabled";

    /**
     * property key for <code>domain</code>
     */
    String PROP_DOMAIN     = "domain";

    /**
     * property key for <code>docked</code>
     */
    String PROP_DOCKED      = "docked";

    /**
     * initiates the navigation tree. The creation of domain and model within this function.
     */
    void initNavigation();

    /**
     * returns the CardId, which is needed to identify the card at runtime.
     * 
     * @return the Id of the card
     */
    String getId();

    /**
     * sets the CardId
     * 
     * @param id
     */
    void setId(String id);

    /**
     * returns the swig component of this card.
     * 
     * @return component to display
     */
    JComponent getComponent();

    /**
     * returns the component which is responsible to fire the ItemSelection event
     * 
     * @return component which method addNavigationListener need to be called.
     */
    Object getNavigatingComponent();

    /**
     * returns an abstraction of this card for search activities...should be null if search is not
     * supported
     * 
     * @return an abstraction of this card for search activities
     */
    Searchable getSearchable();

    /**
     * returns a panel with all tools.
     * 
     * @return a panel in NORTH area. If there is no tool area, null will be returned.
     */
    JPanel getToolArea();

    /**
     * returns the domain object for this card.
     * 
     * @return the domain that belongs to this card, or <b>null</b> if there is no domain
     */
    IDomain getDomain();

    /**
     * sets the domain object for this card.
     * 
     * @param domain
     */
    void setDomain(IDomain domain);
    
    /**
     * Add a IDomainEvent to which is dirty
     * @param event
     */
    void addDirty(IDomainEvent event);
    
    /**
     * Check whether the Card is dirty, default: false
     * @return
     */
    boolean isDirty();
    

    /**
     * set the Card to clean, only set !
     */
    void setClean();
    

    /**
     * adds a PropertyChangeListener to this card
     * 
     * @param listener
     *                the PropertyChangeListener to add
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * adds a PropertyChangeListener for a specific property.
     * 
     * @param propertyName
     * @param listener
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * removes a PropertyChangeListener from this card
     * 
     * @param listener
     *                the PropertyChangeListener to remove
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * removes a PropertyChangeListener for a specific property.
     * 
     * @param propertyName
     * @param listener
     */
    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * add an item selection listener to this card
     * 
     * @param listener
     *                the listener
     */
    void addItemSelectionListener(ItemSelectionListener listener);

    /**
     * removes an item selection listener from this card
     * 
     * @param listener
     *                the listener
     */
    void removeItemSelectionListener(ItemSelectionListener listener);

    /**
     * returns a manipulation object for the given object
     * 
     * @param item
     * @return the manipulation service
     */
    ItemInplaceManipulationService getManipulationServiceByObject(Object item);

    /**
     * get the selection objects. If the card has no selection an empty array will be returned
     * 
     * @return an array of selected domain objects (never null)
     */
    Object[] getSelectedItems();

    /**
     * clears the current selection
     * 
     */
    void clearItemSelection();

    /**
     * restores the selection after clearItemSelection.
     * 
     */
    void restoreItemSelection();

    /**
     * adds items to the current selection. The items must be identified by the Ids
     * 
     * @param newItems
     *                an array of domain items witch will be added to the current selection
     */
    void addItemSelections(IDomainItem[] newItems);

    /**
     * removes the given selection from the current one
     * 
     * @param toBeRemoved
     *                the domain items to remove
     */
    void removeItemSelections(IDomainItem[] toBeRemoved);

    /**
     * Starts the editor for renaming the currently selected item
     * 
     * @param service
     *                the implementation of the ItemInplaceManipulationService
     */
    void startRenameSelectedItem(ItemInplaceManipulationService service);

    /**
     * Starts the editor for copying the currently selected item
     * 
     * @param service
     *                the implementation of the ItemInplaceManipulationService
     */
    void startCopySelectedItem(ItemInplaceManipulationService service);

    /**
     * Starts the editor for creating a new item
     * 
     * @param service
     *                the implementation of the ItemInplaceManipulationService
     */
    void startCreateItem(ItemInplaceManipulationService service);

    /**
     * Function to start the creation of a sub item
     * 
     * @param service
     */
    void startCreateSubItem(ItemInplaceManipulationService service);

    /**
     * Stops the action currently processed by the navigation tree.
     */
    void stopEditing();

    /**
     * Cancels the action currently processed by the navigation tree.
     */
    void cancelEditing();
}
