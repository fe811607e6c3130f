package com.sap.aii.ib.gui.shelp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Action to show the possible values of a combobox if the user presses the down
 * key.
 * 
 */
public class ShowValuePopupAction extends ValueListAction implements FocusListener,
    MouseListener, MouseMotionListener, ComponentListener, ListSelectionListener,
    HierarchyListener {

    /** serial */
    private static final long serialVersionUID = 42L;

    /** the F4Name of this action */
    public static final String VALUE_POPUP_F4NAME = "valuePopup";

    /** the popup list */
    protected javax.swing.JList list;

    /** called popup */
    protected javax.swing.Popup popup;

    /** popup flag */ 
    protected boolean popupShowing = false;

    /**
     * Constructs the popup action.
     * 
     * @param ibox
     *          the current InputBox
     */
    public ShowValuePopupAction(InputBox ibox) {
        super();
        this.ibox = ibox;
        setF4Name(VALUE_POPUP_F4NAME);
        setName("xyz");

        // bind this popup action to the down key
        final TfInputBoxWithPopup btib = (TfInputBoxWithPopup) ibox;
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        String actionName = "down";
        Action keyDownAction = new AbstractAction() {
            private static final long serialVersionUID = 42L;
            public void actionPerformed(ActionEvent e) {
                // The down key opens the popup only while this action is still registered under
                // its F4 name, so removing the action also disables the key.
                if (btib.getF4Action(VALUE_POPUP_F4NAME) != null) {
                    ShowValuePopupAction.this.actionPerformed(e);
                }
            }
        };
        // The same stroke and action name are bound on the box, its input component and its
        // trigger, so the down key works whichever of them holds focus.
        InputMap inputMap = btib.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(keyStroke, actionName);
        btib.getActionMap().put(actionName, keyDownAction);

        inputMap = btib.getInputComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(keyStroke, actionName);
        btib.getInputComponent().getActionMap().put(actionName, keyDownAction);

        inputMap = btib.getTriggerComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(keyStroke, actionName);
        btib.getTriggerComponent().getActionMap().put(actionName, keyDownAction);
    }

    /**
     * Does no real search help.
     */
    public void executeF4Help() {
    }

    /**
     * Displays a popup list with all possible values.
     * 
     * @param event
     *          the event that triggered the f4 action
     */
    public void actionPerformed(ActionEvent event) {

        TfInputBoxWithPopup btib = (TfInputBoxWithPopup) ibox;
        // The trigger stays disabled while the popup is open; hidePopup is the only place that
        // enables it again.
        btib.getTriggerComponent().setEnabled(false);

        // Collect data
        Collection c = btib.getValueListContent();
        // An empty collection gives an empty list with no selection, and setValue then leaves the
        // box value unchanged.
        Object[] data = c.toArray();

        // create list and set initial selection
        list = new JList(data);
        list.setFocusable(true);
        list.setBorder(BorderFactory.createRaisedBevelBorder());
        list.setVisibleRowCount(5);
        if (data.length > 0)
            list.setSelectedIndex(0);

        // create scrollpane and calculate the size of the scrollbar
        JScrollPane scrollPane = new JScrollPane(list);
        int scrollbarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;

        // calculate the place of the popup
        Point p;
        Dimension listSize = list.getPreferredSize();
        Rectangle rect = btib.getBounds();
        int x = 0;
        int y = rect.height; // place popup under the source component
        p = new Point(x, y);
        // The popup factory expects screen coordinates, so the point below the box is converted
        // from the box's coordinates.
        SwingUtilities.convertPointToScreen(p, btib);
        // The list is made at least as wide as the box minus the scrollbar, so list and scrollbar
        // together cover the box width. For a 200 pixel box and a 16 pixel scrollbar the list gets
        // at least 184 pixels.
        listSize.width = Math.max(listSize.width, rect.width - scrollbarWidth);
        list.setPreferredSize(listSize);

        // register listener
        list.addFocusListener(this);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        list.addListSelectionListener(this);
        // The hierarchy listener closes the popup when the box is moved or removed in the
        // component tree; hidePopup removes it again.
        btib.addHierarchyListener(this);

        // register enter key on the popup
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK);
        String actionName = "enter";
        Action aAction = new AbstractAction() {
            private static final long serialVersionUID = 42L;
            public void actionPerformed(ActionEvent e) {
                hidePopup(true);
            }
        };
        // register action for ctrl-enter only on the list.
        InputMap inputMap = list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(keyStroke, actionName);
        list.getActionMap().put(actionName, aAction);

        // create and show the popup
        popup = PopupFactory.getSharedInstance().getPopup(btib, scrollPane, p.x, p.y);
        popup.show();
        popupShowing = true;

        // move the focus to the list
        list.requestFocus();
    }
    
    /**
     * Hides the popup.
     * 
     * @param setValueFlag
     *          true if the selected list entry is set as value of the InputBox
     */
    protected void hidePopup(boolean setValueFlag) {
        TfInputBoxWithPopup btib = (TfInputBoxWithPopup) ibox;
        // Listeners on the old list are left in place because every call builds a new list.
        btib.removeHierarchyListener(this);
        if (setValueFlag)
            setValue();
        // Focus returns to the box before the popup hides. The list then loses focus, and
        // focusLost calls hidePopup a second time.
        btib.requestFocus();
        popup.hide();
        popupShowing = false;
        btib.getTriggerComponent().setEnabled(true);
    }

    /**
     * Sets the selected value.
     */
    protected void setValue() {
        // With no selection the index is -1, and the box value stays as it was.
        int i = list.getSelectedIndex();
        if (i >= 0) {
            Object selected = list.getModel().getElementAt(i);
            ibox.setValue(selected);
        }
    }
    
	/**
     * Returns true if the popup is currently visible.
	 */
    public boolean isPopupShowing() {
      return popupShowing;
    }

    /****************************************************************************
     * Implementation of FocusListener
     ***************************************************************************/

    public void focusGained(FocusEvent e) {
    }

    /**
     * Losing focus counts as confirming the choice, so the selected entry is written to the box.
     */
    public void focusLost(FocusEvent e) {
        hidePopup(true);
    }

    /****************************************************************************
     * Implementation of MouseListener
     ***************************************************************************/

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * A mouse release on the list selects the row under the pointer and closes the popup.
     */
    public void mouseReleased(MouseEvent e) {
        hidePopup(true);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /****************************************************************************
     * Implementation of MouseMotionListener
     ***************************************************************************/

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Hovering selects the row under the pointer, so releasing the mouse takes over that row.
     */
    public void mouseMoved(MouseEvent e) {
        // Extract point from event
        Point location = e.getPoint();

        // get visible rectangle
        Rectangle rect = new Rectangle();
        list.computeVisibleRect(rect);

        // only do something inside the visible area of the list
        if (rect.contains(location)) {
            updateListBoxSelection(location, true);
        }
    }

    /****************************************************************************
     * Implementation of ComponentListener
     ***************************************************************************/

    public void componentResized(ComponentEvent e) {
        // Resizing, moving or hiding closes the popup without changing the value. These handlers
        // run only if this object is registered as a component listener somewhere.
        hidePopup(false);
    }

    public void componentMoved(ComponentEvent e) {
        hidePopup(false);
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
        hidePopup(false);
    }

    /****************************************************************************
     * Implementation of HierarchyListener
     ***************************************************************************/

    public void hierarchyChanged(HierarchyEvent e) {
        // The check stops a second hide when hierarchy events arrive after the popup is already
        // closed.
        if (isPopupShowing()) {
            hidePopup(false);
        }
    }

    /****************************************************************************
     * Implementation of ListSelectionListener
     ***************************************************************************/

    /**
      * Action if selection in list changed.
      */
    public void valueChanged(ListSelectionEvent e) {
    }

    /****************************************************************************
     * Action helper methods
     ***************************************************************************/

    /**
      * Find out if the selection in the list needs to be updated
      */
    protected void updateListBoxSelection(Point location, boolean shouldScroll) {
        if (list == null) {
            return;
        }

        // convert mouse location to list location
        int index = list.locationToIndex(location);

        // if no element is found at the location, select the first element
        // when the location is above the list, otherwise the last element.
        if (index == -1) {

            if (location.y < 0) {
                index = 0;
            } else {
                // A point below the last row selects the last row. With 7 entries this is index 6.
                index = list.getModel().getSize() - 1;
            }
        }

        // Select the current row if necessary
        if (list.getSelectedIndex() != index) {

            // set selection
            list.setSelectedIndex(index);

            // scroll to the selected row if necessary
            if (shouldScroll) {
                list.ensureIndexIsVisible(index);
            }
        }
    }

}
