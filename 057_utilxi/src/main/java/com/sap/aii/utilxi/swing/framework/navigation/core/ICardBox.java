package com.sap.aii.utilxi.swing.framework.navigation.core;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.Enumeration;

import javax.swing.event.ChangeListener;

/**
 * abstract view for boxes that contain swing cards
 * 
 */
public interface ICardBox
{
    /**
     * ACTION_TOGGLE_ORIENTATION
     */
    public static final int ACTION_TOGGLE_ORIENTATION = 1;
    /**
     * ACTION_CLOSE_CARD
     */
    public static final int ACTION_CLOSE_CARD         = 2;
    /**
     * ACTION_CUSTOMIZE_CARDS
     */
    public static final int ACTION_CUSTOMIZE_CARDS    = 3;

    /**
     * CARDBOX_MODIFIED message
     */
    public static final String CARDBOX_MODIFIED         = "cardBoxModified";

    /**
     * adds a new Card to the box, with it's presentation set
     * 
     * @param card
     * @param pSet
     */
    void addCard(ICard card, PresentationSet pSet);

    /**
     * inserts a new Card before the card with the specified id, with it's presentation set
     * 
     * @param newCard
     * @param id
     * @param pSet
     */
    void insertCardAt(ICard newCard, String id, PresentationSet pSet);

    /**
     * removes the Card with the specified id and it's presentation set.
     * 
     * @param id
     */
    void removeCard(String id);

    /**
     * replaces a card by another one
     * 
     * @param newCard
     * @param id
     */
    void replaceCard(ICard newCard, String id);

    /**
     * returns all cards in the Box
     * 
     * @param onlyVisible
     *                determines, wether the service returns all cards or only the visible ones.
     * @return enumeration of type Card
     */
    Enumeration getCards(boolean onlyVisible);

    /**
     * returns the selected Card
     * 
     * @return selected Card, <code>null</code> if there is none.
     */
    ICard getSelectedCard();

    /**
     * returns the specified Card
     * 
     * @param id
     * @return Card, <code>null</code> if there is no Card with this id
     */
    ICard getCard(String id);

    /**
     * adds a change listener to the component
     * 
     * @param listener
     */
    void addChangeListener(ChangeListener listener);

    /**
     * removes a change listener from the component
     * 
     * @param listener
     */
    void removeChangeListener(ChangeListener listener);

    /**
     * adds an item selection listener to the component
     * 
     * @param listener
     */
    void addItemSelectionListener(ItemSelectionListener listener);

    /**
     * removes an item selection listener from the component
     * 
     * @param listener
     */
    void removeItemSelectionListener(ItemSelectionListener listener);

    /**
     * sets the enable flag of the specified card
     * 
     * @param id
     * @param enabled
     */
    void setEnabledAt(String id, boolean enabled);

    /**
     * sets the Card as selected one.
     * 
     * @param id
     */
    void setSelected(String id);

    /**
     * returns the enabled flag of the specified card
     * 
     * @param id
     * @return <code>true</code>, if Card is enabled
     */
    boolean isEnabled(String id);

    /**
     * makes the identified card visible or invisible.
     * 
     * @param id
     * @param visible
     *                true to make the card visible, false to hide it
     */
    void setVisible(String id, boolean visible);

    /**
     * returns the <code>visible</code> flag of the specified card.
     * 
     * @param id
     * @return <code>visible</code> flag
     */
    boolean isVisible(String id);

    /**
     * updates the views
     */
    void updateView();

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
}
