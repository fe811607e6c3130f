package com.sap.aii.utilxi.swing.framework.navigation.core;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.AppearanceResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.AccessibleTabbedPane;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.TabbedPaneUI;

/**
 * implements a default card box, note: This component doesn't use a model like other swing
 * components. Just a collection of cards to manage.
 * 
 */
public class DefaultCardBox extends JPanel implements ICardBox, ItemSelectionListener,
        PropertyChangeListener
{
    private static final long  serialVersionUID                = 42L;
    /**
     * the logger instance
     */
    protected Logger           log                             = Logger
                                                                   .getLogger(DefaultCardBox.class
                                                                       .getName());

    /** resource id for default locale */
    private static final String RID = "com.sap.aii.utilxi.swing.framework.navigation.rb_nav.";
    /**
     * the storage vector
     */
    private Vector             slots                           = new Vector();
    /**
     * the view
     */
    protected BoxContainer     tabView                         = new BoxContainer();
    /**
     * the listener list
     */
    private EventListenerList  listenerList                    = new EventListenerList();
    /**
     * listener for inplace manipulation
     */
    private ItemInplaceManipulationService manipulationListener;
    /**
     * mouse listener for custom popup
     */
    private MouseListener      tabMouseListener                = null;
    /**
     * the popup menu for the tabs
     */
    private JPopupMenu         cardMenu                        = null;
    
    /**
     * instance of close card action
     */
    private CloseCardAction cardCloser;
    /**
     * instance of toggle card label action
     */
    private ToggleOrientationAction orientToggler;

    /**
     * The orientation action is created and set up here, so a stored personalization value takes
     * effect before the box is first shown, and later changes to that setting reach
     * propertyChange.
     */
    public DefaultCardBox()
    {
        tabView.setTabPlacement(JTabbedPane.TOP);

        setLayout(new BorderLayout());
        setBackground(ColorFactory.getColor(6));
        add(tabView, BorderLayout.CENTER);
        
        // If there is no appearance resource, the tabs stay at the top and no orientation changes
        // from personalization are received.
        AppearanceResource res = (AppearanceResource) PersonalizationManager.getInstance().getResource("AppearanceResource");
        if( res != null){
            ToggleOrientationAction to =  (ToggleOrientationAction) getAction(ICardBox.ACTION_TOGGLE_ORIENTATION);
            to.setTo(res.getIntegerProperty("cardOrientation"));            
            res.addPropertyChangeListener(this);
        }
    }
    
    /**
     * returns the action of the card box with the given id, like orientation toggle or close card
     * 
     * @param action
     * @return the action, or <CODE>null</CODE> if the id is unknown
     */
    public AbstractAction getAction(int action) {
        // Both actions are created lazily, once each, so every caller shares the same instance and
        // its state.
        switch( action){
        case ACTION_TOGGLE_ORIENTATION:
                if( orientToggler == null){
                    orientToggler = new ToggleOrientationAction(tabView);
                }
                return orientToggler;
            case ACTION_CLOSE_CARD:
                if( cardCloser == null){
                    cardCloser = new CloseCardAction(this);
                }
                return cardCloser;
        default: return null;
        }
    }

    /**
     * Adds a popup menu to the card box. <code>if menu == null</code> no further popup menu is
     * shown.
     * 
     * @param menu
     */
    public void setCardMenu(JPopupMenu menu)
    {
        cardMenu = menu;

        if (tabMouseListener != null)
        {
            tabView.removeMouseListener(tabMouseListener);
            tabMouseListener = null;
        }

        // Any earlier listener is removed above, so at most one listener is attached at a time.
        if (menu != null)
        {
            // Both pressed and released are checked because platforms differ in which of the two
            // events is the popup trigger.
            tabMouseListener = new MouseAdapter()
            {
                /**
                 * {@inheritDoc}
                 */
                public void mousePressed(MouseEvent e)
                {
                    mouseEvent(e);
                }

                /**
                 * {@inheritDoc}
                 */
                public void mouseReleased(MouseEvent e)
                {
                    mouseEvent(e);
                }

                /**
                 * shows the popup menu if the event is a popup trigger
                 */
                private void mouseEvent(MouseEvent e)
                {
                    if (e.isPopupTrigger())
                    {
                        showTabbedPanePopup(e.getComponent(), e.getX(), e.getY());
                    }
                }
            };

            tabView.addMouseListener(tabMouseListener);
        }
    }

    /**
     * 
     * @param comp
     * @param x
     * @param y
     */
    private void showTabbedPanePopup(Component comp, int x, int y)
    {
        // The menu is only shown when the click lands on the selected tab. A click outside any tab
        // gives -1, which shows the menu only when nothing is selected.
        TabbedPaneUI ui = tabView.getUI();

        int i = ui.tabForCoordinate(tabView, x, y);

        //only if the right tab is selected, we show the cardMenu
        if ( i == tabView.getSelectedIndex() )
        {
            // Items whose actions implement IStateFull refresh their enabled state just before
            // showing, for example close is disabled when no visible card is left.
            for (int j=0; j< cardMenu.getComponentCount(); j++)
            {
                Component c = cardMenu.getComponent(j);
                if (c instanceof JMenuItem)
                {
                   JMenuItem actItem = (JMenuItem) c;
                   Action ac = actItem.getAction();
                   if (ac instanceof IStateFull)
                   {
                       ((IStateFull) ac).updateState();
                   }
                }
            }
            cardMenu.show(comp, x, y);
        }
    }

    /**
     * adds a new card at the end of the cards
     * 
     * @param newCard
     * @param pSet
     */
    public void addCard(ICard card, PresentationSet pSet)
    {
        // Slots compare by card id, so a second card with an id already present is ignored and
        // fires no event.
        Slot newSlot = new Slot(card, pSet);

        if (!slots.contains(newSlot))
        {
            slots.add(newSlot);
            subscribeEvents(card);

            // fire property change event
            int newSize = slots.size();
            // The event's old and new values are the sizes before and after, for example 3 and 4.
            // The tabs are not rebuilt until updateView is called.
            firePropertyChange(CARDBOX_MODIFIED, newSize - 1, newSize);
        }
    } /* end of addCard */

    /**
     * inserts a new card in the box
     * 
     * @param newCard
     * @param id
     *                id of an existing card. The new card will be added before this card
     * @param pSet
     */
    public void insertCardAt(ICard newCard, String id, PresentationSet pSet)
    {
        // Unlike addCard, there is no duplicate check here, so the same id can end up in two
        // slots, and getSlotIndex then finds only the first.
        Slot newSlot = new Slot(newCard, pSet);

        int slotIndex = getSlotIndex(id);
        // An unknown id appends the card at the end.
        if (slotIndex > -1)
        {
            slots.insertElementAt(newSlot, slotIndex);
        }
        else
        {
            slots.add(newSlot);
        }

        subscribeEvents(newCard);

        // fire property change event
        int newSize = slots.size();
        firePropertyChange(CARDBOX_MODIFIED, newSize - 1, newSize);
    } /* end of insertCardAt */

    /**
     * removes a card form the box
     * 
     * @param id
     */
    public void removeCard(String id)
    {
        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            Slot slot = (Slot) slots.get(slotIndex);

            // Listeners are removed before the slot is dropped, so the removed card no longer
            // notifies this box.
            unSubscribeEvents(slot.getCard());
            slots.remove(slotIndex);

            // fire property change event
            int newSize = slots.size();
            firePropertyChange(CARDBOX_MODIFIED, newSize + 1, newSize);
        }
    } /* end of removeCard */

    /**
     * This replaces the card with the specified ide with a new card without destroying the order of
     * the cards.
     * 
     * @param newCard
     * @param id
     */
    public void replaceCard(ICard newCard, String id)
    {
        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            // remove first
            Slot oldSlot = (Slot) slots.get(slotIndex);
            // The new card keeps the old slot's presentation set and position. Its visible flag
            // starts at true again.
            unSubscribeEvents(oldSlot.getCard());

            // insert presentation set and new card
            PresentationSet pSet = ((Slot) slots.get(slotIndex)).getPresentationSet();
            Slot newSlot = new Slot(newCard, pSet);
            subscribeEvents(newCard);

            slots.remove(slotIndex);
            slots.insertElementAt(newSlot, slotIndex);

            // fire property change event
            firePropertyChange(CARDBOX_MODIFIED, oldSlot.getId(), newSlot.getId());
        }

    } /* end of replaceCard */

    /**
     * Returns an enumeration of all cards that are available in the box. The cards are ordered as
     * they are atatched to this card box.
     * 
     * @param onlyVisible
     *                determines, wether the service returns all cards or only the visible ones.
     * @return Enumeration of ICard instances
     */
    public Enumeration getCards(boolean onlyVisible)
    {
        CardEnumeration enumeration;
        // The enumeration works on a copy made while the vector is locked, so later changes to the
        // box do not affect an enumeration already returned.
        synchronized (slots)
        {
            enumeration = new CardEnumeration(onlyVisible, slots);
        }

        return enumeration;
    } /* end of getCards */

    /**
     * returns the selected card
     * 
     * @return returns the selected card, or <b>null</b> if there is no selection. Note: The
     *         selected card doesn't have the focus!
     */
    public ICard getSelectedCard()
    {
        ICard result = null;

        // The tab index is turned into a slot index through the tab's component, because hidden
        // slots have no tab and the two indexes differ.
        int cardPos = tabView.getModel().getSelectedIndex();
        if (cardPos > -1 && cardPos < tabView.getTabCount())
        {
            int slotPos = mapTabToSlot(cardPos);
            if (slotPos > -1)
            {
                result = ((Slot) slots.get(slotPos)).getCard();
            }
        }

        return result;
    } /* end of getSelectedCard */

    /**
     * returns the card with the specified id.
     * 
     * @param id
     * @return returns the card, or <CODE>null</CODE> if there is no card with the specified id
     */
    public ICard getCard(String id)
    {
        ICard result = null;

        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            result = ((Slot) slots.get(slotIndex)).getCard();
        }

        return result;
    } /* end of getCard */

    /**
     * returns the presentation set of the card with the specified id
     * 
     * @param id
     *                card id
     * @return returns the presentation set, or <CODE>null</CODE> if there is no card with the
     *         specified id
     */
    public PresentationSet getPresentationSet(String id)
    {
        PresentationSet result = null;

        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            result = ((Slot) slots.get(slotIndex)).getPresentationSet();
        }

        return result;
    } /* end of getPresentationSet */

    /**
     * adds a change listener to the component
     * 
     * @param listener
     */
    public void addChangeListener(ChangeListener listener)
    {
        tabView.getModel().addChangeListener(listener);
    } /* end of addChangeListener */

    /**
     * removes a change listener from the component
     * 
     * @param listener
     */
    public void removeChangeListener(ChangeListener listener)
    {
        tabView.getModel().removeChangeListener(listener);
    } /* end of removeChangeListener */

    /**
     * sets the enabled state of the card with the specified id
     * 
     * @param id
     *                card id
     * @param enabled
     */
    public void setEnabledAt(String id, boolean enabled)
    {
        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            int tabIndex = mapSlotToTab(slotIndex);
            if (tabIndex > -1)
            {
                tabView.setEnabledAt(tabIndex, enabled);
            }
        }
    } /* end of setEnabledAt */

    /**
     * sets the card with the id as selected
     * 
     * @param id
     *                card id
     */
    public void setSelected(String id)
    {
        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            // The old selection is read before the tab changes so it can be passed as the event's
            // old value.
            ICard oldSelectedCard = getSelectedCard();

            int tabIndex = mapSlotToTab(slotIndex);
            // A hidden card has no tab, so selecting it does nothing and fires no event.
            if (tabIndex > -1)
            {
                tabView.setSelectedIndex(tabIndex);

                // fire property change event
                firePropertyChange(CARDBOX_MODIFIED, oldSelectedCard, id);
            }
        }
    } /* end of setSelected */

    /**
     * Returns the enabled state of the card with the specified id.
     * 
     * @param id
     *                card id
     * @return returns true, if the card is enabled, else false
     */
    public boolean isEnabled(String id)
    {
        boolean result = false;

        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            int tabIndex = mapSlotToTab(slotIndex);
            if (tabIndex > -1)
            {
                result = tabView.isEnabledAt(tabIndex);
            }
        }

        return result;
    } /* end of isEnabled */

    /**
     * sets the visibility of the card with the specified id
     * 
     * @param id
     *                card id
     * @param visible
     */
    public void setVisible(String id, boolean visible)
    {
        int slotIndex = getSlotIndex(id);

        if (slotIndex > -1)
        {
            ((Slot) slots.get(slotIndex)).setVisible(visible);
            // Only the flag is set. The tab stays until updateView rebuilds the tabs.
            firePropertyChange(CARDBOX_MODIFIED, !visible, visible);
        }
    } /* end of setVisible */

    /**
     * determines, wether the card is visible or not
     * 
     * @param id
     *                card id
     * @return returns true if the card is visible
     */
    public boolean isVisible(String id)
    {
        boolean result = false;

        int slotIndex = getSlotIndex(id);
        if (slotIndex > -1)
        {
            result = ((Slot) slots.get(slotIndex)).isVisible();
        }

        return result;
    } /* end of isVisible */

    /**
     * update the view
     * 
     */
    public synchronized void updateView()
    {
        // The old index is restored by position only, so after hiding a card it may point to a
        // different card.
        int selIndex = tabView.getSelectedIndex();

        // Notification is turned off while the tabs are rebuilt, so removing and adding tabs does
        // not flood change listeners. The final selection below fires normally.
        tabView.setNotificationEnabled(false);
        // Clearing the selection first stops the rebuild from carrying over a stale selection.
        tabView.getModel().setSelectedIndex(-1);

        // rebuild tab view
        tabView.removeAll();
        for (int i = 0; i < slots.size(); i++)
        {
            Slot actSlot = (Slot) slots.get(i);
            if (actSlot.isVisible())
            {
                tabView.addTab(actSlot.getCard(), actSlot.getPresentationSet());
            }
        }

        tabView.setNotificationEnabled(true);

        // select tab for restore
        if (selIndex > -1 && selIndex < tabView.getTabCount())
        {
            tabView.setSelectedIndex(selIndex);
        }
        else if (tabView.getTabCount() > 0)
        {
            tabView.setSelectedIndex(0);
        }
    } /* end of updateView */

    /**
     * Starts the editor for renaming the currently selected item
     * 
     * @param service
     * @see ICard#startRenameSelectedItem(ItemInplaceManipulationService)
     */
    public void startRenameSelectedItem(ItemInplaceManipulationService service)
    {
        ICard card = getSelectedCard();
        if (card != null)
        {
            card.startRenameSelectedItem(service);
        }
    }

    /**
     * Starts the editor for copying the currently selected item
     * 
     * @param service
     * @see ICard#startCopySelectedItem(ItemInplaceManipulationService)
     */
    public void startCopySelectedItem(ItemInplaceManipulationService service)
    {
        ICard card = getSelectedCard();
        if (card != null)
        {
            card.startCopySelectedItem(service);
        }
    }

    /**
     * Starts the editor for creating a new item
     * 
     * @param service
     * @see ICard#startCreateItem(ItemInplaceManipulationService)
     */
    public void startCreateItem(ItemInplaceManipulationService service)
    {
        ICard card = getSelectedCard();
        if (card != null)
        {
            card.startCreateItem(service);
        }
    }

    /**
     * Function to start the creation of a sub item
     * 
     * @param service
     */
    public void startCreateSubItem(ItemInplaceManipulationService service)
    {
        ICard card = getSelectedCard();
        if (card != null)
        {
            card.startCreateSubItem(service);
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void selectionChanged(ItemSelectionEvent evt)
    {
        fireItemSelectionChanged(evt);
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        
        if (evt.getSource() instanceof ICard)
        {
            ICard card = (ICard)evt.getSource();

            String prop = evt.getPropertyName();
            
            // A card that reports it is hidden is taken out of the tabs at once. Its slot flag is
            // left as it was, and becoming visible again has no effect here.
            if (prop.equals(ICard.PROP_VISIBLE)){
                boolean shouldBeVisible = ((Boolean) evt.getNewValue()).booleanValue();
                boolean isVisible = tabView.containsComponent(card.getComponent());
                
                if( !shouldBeVisible && isVisible ){
                    tabView.remove(card.getComponent());
                }
            }
        }
        
        // This is checked for every source, so any event with this name, whether from a card or
        // the appearance resource, moves the tabs.
        if( evt.getPropertyName().equals("cardOrientation")){
            if( evt.getNewValue() == null){
                return;
            }
            // The value must be the text of an integer. Other text throws NumberFormatException,
            // and any value other than BOTTOM puts the tabs at the top.
            int orientation = Integer.valueOf(evt.getNewValue().toString()).intValue();        
            ToggleOrientationAction to =  (ToggleOrientationAction) getAction(ICardBox.ACTION_TOGGLE_ORIENTATION);
            if (orientation == JTabbedPane.BOTTOM){
                to.setBottom();
            } else {
                to.setTop();
            }
        }
        
        if( evt.getPropertyName().equals("reset_all")){
            ToggleOrientationAction to =  (ToggleOrientationAction) getAction(ICardBox.ACTION_TOGGLE_ORIENTATION);
            to.resetState();
        }
    }

    /**
     * adds an item selection listener
     * 
     * @param l
     */
    public void addItemSelectionListener(ItemSelectionListener l)
    {
        listenerList.add(ItemSelectionListener.class, l);
    }

    /**
     * removes an item selection listener
     * 
     * @param l
     */
    public void removeItemSelectionListener(ItemSelectionListener l)
    {
        listenerList.remove(ItemSelectionListener.class, l);
    }

    /**
     * fires an item selection change event
     * 
     * @param ise
     */
    private void fireItemSelectionChanged(ItemSelectionEvent ise)
    {
        // Guaranteed to return a non-null array

        EventListener[] lL = listenerList.getListeners(ItemSelectionListener.class);

        // Process the listeners first to last, notifying
        // those that are interested in this event
        for (int i = 0; i < lL.length; i++)
        {
            ((ItemSelectionListener) lL[i]).selectionChanged(ise);

        } /* end of for */

    } /* end of fireItemSelectionChanged */

    // ------------------------------ private functions ----------------------------------//

    /**
     * subscribe listeners
     * 
     * @param card
     */
    private void subscribeEvents(ICard card)
    {
        card.addItemSelectionListener(this);

        card.addPropertyChangeListener(ICard.PROP_ENABLED, this);

        card.addPropertyChangeListener(ICard.PROP_VISIBLE, this);
    } /* end of subscribeEvents */

    /**
     * removes listeners
     * 
     * @param card
     */
    private void unSubscribeEvents(ICard card)
    {
        card.removeItemSelectionListener(this);
        card.removePropertyChangeListener(ICard.PROP_ENABLED, this);
        card.removePropertyChangeListener(ICard.PROP_VISIBLE, this);
    } /* end of unSubscribeEvents */

    /**
     * returns the index of the Slot with the specified id
     * 
     * @param id
     * @return returns -1, if there is no slot with the specifid id, else the index of the slot in
     *         the vector
     */
    private synchronized int getSlotIndex(String id)
    {
        int result = -1;

        for (int i = 0; i < slots.size(); i++)
        {
            Slot actSlot = (Slot) slots.get(i);

            // Only the first match is returned. A card with a null id throws NullPointerException
            // here.
            if (actSlot.getId().equals(id))
            {
                result = i;
                break;
            }
        } /* end of for */

        return result;
    } /* end of getSlotIndex */

    /**
     * maps the tab pos to a slot pos
     * 
     * @param tabPos
     * @return
     */
    private int mapTabToSlot(int tabPos)
    {
        int result = -1;
        Component comp = tabView.getComponentAt(tabPos);

        for (int i = 0; i < slots.size(); i++)
        {
            ICard actCard = ((Slot) slots.get(i)).getCard();
            // Components are compared by identity. The first slot whose card holds that component
            // wins.
            if (actCard.getComponent() == comp)
            {
                result = i;
                break;
            }
        } /* end of for i */

        return result;
    } /* end of mapTabToSlot */

    /**
     * maps the slot pos to a tab pos
     * 
     * @param slotPos
     * @return
     */
    private int mapSlotToTab(int slotPos)
    {
        int result = -1;

        if (slotPos > -1 && slotPos < slots.size())
        {
            ICard actCard = ((Slot) slots.get(slotPos)).getCard();
            Component comp = actCard.getComponent();

            for (int i = 0; i < tabView.getTabCount(); i++)
            {
                Component actComp = tabView.getComponentAt(i);

                if (actComp == comp)
                {
                    result = i;
                    break;
                }
            } /* end of for i */
        }

        return result;
    } /* end of mapSlotToTab */

    // ======================== private classes ======================================//

    private static class CloseCardAction extends AbstractAction implements IStateFull
    {
        private ICardBox box;

        public CloseCardAction(ICardBox box)
        {
            this.box = box;
            resetState();
        }

        public Object clone() throws CloneNotSupportedException
        {
            return new CloseCardAction(box);
        }

        public void actionPerformed(ActionEvent evt)
        {
            // The work is deferred to a later event-queue turn, so the popup closes before the
            // tabs are rebuilt.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run(){
                 ICard card = box.getSelectedCard();
                 if (card != null)
                 {
                     // A closed card is only hidden, not removed, so it can be made visible again.
                     box.setVisible(card.getId(), false);
                     box.updateView();
                 }
               }
            });
        }

        public void resetState()
        {
            putValue(SMALL_ICON, ToolkitIcons.CLOSE);
            putValue(NAME, BabelMessage.createString(RID+"D_CLOSE_CARD", new Object[0]));
            putValue(ACTION_COMMAND_KEY, "close_tab");
        }

        public void updateState()
        {
            // The action is enabled while at least one card is visible.
            setEnabled(box.getCards(true).hasMoreElements());
        }
    }

    private static class ToggleOrientationAction extends AbstractAction implements IStateFull
    {
        private BoxContainer cardBox;

        public ToggleOrientationAction(BoxContainer cardBox)
        {
            this.cardBox = cardBox;
            resetState();
        }

        public Object clone() throws CloneNotSupportedException
        {
            return new ToggleOrientationAction(cardBox);
        }

        public void actionPerformed(ActionEvent evt)
        {
            // The new placement is saved in the personalization resource as integer text. This
            // also sends a cardOrientation change back to propertyChange, which lands on the same
            // placement.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    toggleIconAndText();
                    AppearanceResource res = (AppearanceResource) PersonalizationManager.getInstance().getResource("AppearanceResource");
                    if( res != null){
                        res.setProperty("cardOrientation", new Integer(cardBox.getTabPlacement()).toString());
                    }
                }
            });
        }

        private void toggleIconAndText()
        {
            if (cardBox.getTabPlacement() == JTabbedPane.TOP)
            {
                this.setTo(JTabbedPane.BOTTOM);
            } else {
                this.setTo(JTabbedPane.TOP);
            }
        }
        
        public void setTo(int state){
            // Nothing changes when the placement already matches, so the name and icon set in
            // resetState stay.
            if (cardBox.getTabPlacement() != state)
            {
                if (state == JTabbedPane.TOP)
                {
                    setTop();
                } else {
                    setBottom();
                }
            }
        }

        /**
         * The label and icon describe the next toggle, so at the top they offer to move the tabs
         * down.
         */
        private void setTop()
        {
            cardBox.setTabPlacement(JTabbedPane.TOP);
            putValue(NAME, BabelMessage.createString(RID+"D_TABS_DOWN", new Object[0]));
            putValue(SMALL_ICON, IconFactory.getInstance().getIconByName("ICON_TREND_DOWN"));
        }

        private void setBottom()
        {
            cardBox.setTabPlacement(JTabbedPane.BOTTOM);
            putValue(NAME, BabelMessage.createString(RID+"D_TABS_UP", new Object[0]));
            putValue(SMALL_ICON, IconFactory.getInstance().getIconByName("ICON_TREND_UP"));
        }

        public void resetState()
        {
            putValue(ACTION_COMMAND_KEY, "toggle_tab");
            setTop();
        }

        public void updateState()
        {
            setEnabled(cardBox.getTabCount() > 0);
        }
    }
    /**
     * slot for the card
     * 
     */
    private static class Slot
    {
        /**
         * card to manage
         */
        private ICard card;

        /**
         * presentation set for the tab
         */
        private PresentationSet pSet;

        /**
         * determine, wether the slot is visible in the box
         */
        private boolean visible = true;

        public Slot(ICard card, PresentationSet pSet)
        {
            this.card = card;
            this.pSet = pSet;
        }

        /**
         * returns the presentation set
         * 
         * @return pSet
         */
        public PresentationSet getPresentationSet()
        {
            return pSet;
        } /* end of getPresentationSet */

        /**
         * @return card
         */
        public ICard getCard()
        {
            return card;
        } /* end of getCard */

        /**
         * returns the card id
         * 
         * @return card.getId()
         */
        public String getId()
        {
            return card.getId();
        } /* end of getId */

        /**
         * determine, wether the slot is visible
         * 
         * @return visible
         */
        public boolean isVisible()
        {
            return visible;
        } /* end of isVisible */

        /**
         * sets the visibility state
         * 
         * @param visible
         */
        public void setVisible(boolean visible)
        {
            this.visible = visible;
        } /* end of setVisible */

        /**
         * {@inheritDoc}
         */
        public int hashCode()
        {
            // Equality and hash both use only the card id, which keeps them consistent for
            // contains in addCard.
            return card.getId().hashCode();
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object o)
        {
            if(o instanceof Slot)
              return card.getId().equals(((Slot) o).card.getId());
            else
              return false;
        }
    }

    /**
     * container class for card box. We don't want to open the <CODE>AccessibleTabbedPane</CODE>
     * <CODE>ModelListener</CODE> to the public
     * 
     */
    protected static class BoxContainer extends AccessibleTabbedPane
    {
        /**
         * enabled state for the change listener
         */
        private boolean notificationEnabled = true;

        public BoxContainer()
        {
            super();
        }

        /**
         * enable state for model notification. This allows to suppress to many notifications.
         * 
         * @param state
         */
        public void setNotificationEnabled(boolean state)
        {
            this.notificationEnabled = state;
        }

        /**
         * Returns the tab's index. If there is no tab with this component, then return -1.
         * 
         * @param c
         *                Component to find the tab for
         */
        public int getIndex(Component c)
        {
            if (c != null)
            {
                for (int i = 0; i < getTabCount(); i++)
                {
                    if (c == getComponentAt(i)) { return i; }
                }
            }
            return -1;
        } /* end of getIndex */

        /**
         * determine if the component is within the tab box
         * 
         * @param c
         *                component to determine
         * @return true if the component is within the tab box
         */
        public boolean containsComponent(Component c)
        {
            if (c != null) { return getIndex(c) > -1; }
            return false;
        } /* end of containsComponent */

        /**
         * <CODE>ModelListener</CODE> is the bridge between model changes and the tabbed pane.
         */
        protected class ModelListener implements ChangeListener, Serializable
        {
            /**
             * Forwards the <code>ChangeEvent</code> to the <code>ChangeListener</code>s registered
             * with the tabbed pane, as long as notification is enabled.
             * 
             * @param e
             *                the change event to be forwarded
             */
            public void stateChanged(ChangeEvent e)
            {
                // When notification is off, model changes are dropped, not queued. Listeners only
                // learn of later changes.
                if (notificationEnabled)
                {
                    fireStateChanged();
                }
            }
        } /* end of class ModelListener */

        /**
         * {@inheritDoc}
         */
        protected ChangeListener createChangeListener()
        {
            return new ModelListener();
        } /* end of createChangeListener */

        /**
         * insert a tab in the box
         * 
         * @param card
         * @param index
         *                place the card at this place
         * @param p
         *                the presentation set
         */
        public void insertTab(ICard card, int index, PresentationSet p)
        {
            insertTab(p.getCaption(), p.getIcon(), card.getComponent(), p.getToolTipText(), index);
        } /* end of insertTab */

        /**
         * adds a new tab to the box
         * 
         * @param card
         * @param p
         */
        public void addTab(ICard card, PresentationSet p)
        {
            addTab(p.getCaption(), p.getIcon(), card.getComponent(), p.getToolTipText());
        } /* end of addTab */

    } /* end of class BoxContainer */

    /**
     * class for card enumeration
     * 
     */
    private static class CardEnumeration implements Enumeration
    {
        private Vector   cVec;
        private Iterator it;

        public CardEnumeration(boolean onlyVisible, Vector org)
        {
            // The copy is sized to the source vector so it never needs to grow.
            cVec = new Vector(org.size());

            Iterator iter = org.iterator();
            while (iter.hasNext())
            {
                Slot s = (Slot) iter.next();

                // The doubled test reduces to onlyVisible and not visible, so hidden slots are
                // skipped only when visible cards were requested.
                if (onlyVisible && (onlyVisible && !s.isVisible()))
                {
                    continue;
                }

                cVec.add(s);
            } /* end of while */

            it = cVec.iterator();
        } /* end of constructor CardEnumeration */

        /**
         * {@inheritDoc}
         */
        public boolean hasMoreElements()
        {
            return it.hasNext();
        }

        /**
         * {@inheritDoc}
         */
        public Object nextElement()
        {
            return ((Slot) it.next()).getCard();
        }

    } /* end of class CardEnumeration */

}
