/*
 * Shows a scrollable list of completion candidates in a popup below a text component, or above it
 * when there is no room below, and lets the user pick an entry with keys or the mouse. The
 * constructor builds the list, its scroller and the popup layout, then hooks a key listener and a
 * property change listener onto the parent text component. The key listener handles the keys: Up
 * and Down move the selection with wrap-around, Enter takes the selected entry, Escape dismisses
 * the popup and Delete removes the selected entry from the model. show sizes the popup from the
 * entries' string widths and row heights and places it relative to the parent. Mouse handlers
 * select the row under the pointer, take the selection on release, and run a Swing timer that
 * autoscrolls the selection while a drag stays outside the list. The parent must be a
 * JTextComponent; the key paths also cast it to IAutoCompletable.
 */
package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Popup list offering completions for an autocompletable text component.
 */
public class AutoCompletePopup extends JPopupMenu {
    private final static long serialVersionUID = 42L;
    protected JComponent parent;
    protected JList autoCompleteList;
    protected JScrollPane scroller;
    /**
     * Holds the parent's value read before arrow-key navigation or a Delete, and written back to
     * the parent once the list has changed.
     */
    protected String originalValue = "";
    private MouseMotionListener mouseMotionListener;
    private MouseListener mouseListener;
    private ListSelectionListener listSelectionListener;
    /**
     * Created lazily by getListKeyListener, so a subclass that overrides the getter installs its
     * own listener instead.
     */
    private transient ListKeyListener listKeyListener;
    private MouseListener listMouseListener;
    private MouseMotionListener listMouseMotionListener;
    protected PropertyChangeListener propertyChangeListener;
    protected ItemListener itemListener;

    /**
     * Non-null only while autoscrolling; stopAutoScrolling stops the timer and clears this field.
     */
    protected Timer autoscrollTimer;

    /**
     * Set once a drag passes through the list's visible rows, or goes above the source's top edge.
     * It is cleared on mouse release, and autoscrolling starts only after it is set.
     */
    protected boolean hasEntered = false;
    protected boolean isAutoScrolling = false;
    /**
     * Direction of the running autoscroll timer, compared when a drag changes direction so the
     * timer is replaced only on an actual change.
     */
    protected int scrollDirection = SCROLL_UP;

    protected static final int SCROLL_UP = 0;
    protected static final int SCROLL_DOWN = 1;

    /**
     * Popup height is based on at least MIN_ROWCOUNT and at most MAX_ROWCOUNT rows, whatever the
     * model size.
     */
    private static int MAX_ROWCOUNT = 7;
    private static int MIN_ROWCOUNT = 2;

    /**
     * With an empty model nothing happens, so a popup that is already visible stays as it is.
     */
    @Override
    public void show() {
        // show only if we've got entries
        if (autoCompleteList.getModel().getSize() > 0) {
            // assumed width of a vertical scrollbar
            int scrollbarWidth = 16;
            // ---
            Rectangle popupBounds = setPopUpSize(scrollbarWidth);

            // Hiding first means a repeated call starts from a hidden popup, with the menu
            // selection path cleared and the parent repainted, before the popup is shown at the
            // newly computed bounds.
            hide();
            // The coordinates are relative to the parent: y is the parent's height (directly below
            // it) or a negative value (above it), as chosen by computePopupBounds.
            super.show(parent, popupBounds.x, popupBounds.y);
        }
    }

    /**
     * @param scrollbarWidth
     * @return chooses popup dimension
     */
    private Rectangle setPopUpSize(int scrollbarWidth) {
        // popup width is max over parent width or scroller width
        int width = Math.max(getWidthOfMaxStringLength() + scrollbarWidth, parent.getBounds().width);

        // Width example: a longest entry of 120 px plus 16 gives 136; with a parent 200 wide the
        // popup is 200 wide. A parent narrower than the longest entry lets the popup grow wider
        // than the parent.
        Dimension popupSize = new Dimension();
        // Height is the summed preferred row height for the model size clamped between
        // MIN_ROWCOUNT and MAX_ROWCOUNT.
        popupSize.setSize(width, getPopupHeightForRowCount(MIN_ROWCOUNT, MAX_ROWCOUNT, autoCompleteList.getModel().getSize()));

        // The starting point is x 0 and y equal to the parent's height, i.e. just below the
        // parent's bottom edge in its own coordinates.
        Rectangle popupBounds = computePopupBounds(0, parent.getBounds().height, popupSize.width, popupSize.height);

        // Minimum, preferred and maximum sizes are all pinned, so the BoxLayout of the popup gives
        // the scroller exactly the computed size.
        scroller.setMaximumSize(popupBounds.getSize());
        scroller.setPreferredSize(popupBounds.getSize());
        scroller.setMinimumSize(popupBounds.getSize());

        // Revalidates so the new sizes are laid out before the popup is shown.
        scroller.revalidate();
        return popupBounds;
    }

    /**
     * Hides the popup. Calls JPopupMenu#setVisible(false).
     */
    @Override
    public void hide() {
        // Hides the popup, then clears the menu selection path and repaints the parent; show and
        // togglePopup both rely on this sequence.
        setVisible(false);

        MenuSelectionManager manager = MenuSelectionManager.defaultManager();
        manager.clearSelectedPath();
        parent.repaint();
    }

    /**
     * Toggles the visible state of the popup box.
     */
    protected void togglePopup() {
        // Used by InvocationMouseHandler on a left mouse press over an enabled parent.
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Gets the list used in the popup.
     * 
     * @return a <code>JList</code>
     */
    public JList getList() {
        return autoCompleteList;
    }

    /**
     * @return true if the poppup is visible. Calls JPopupMenu.isVisible().
     */
    public boolean isPopupVisible() {
        return this.isVisible();
    }

    /**
     * Returns false since the popup needs to maintain the focus on the text component
     * 
     * @return false so the popup never gets focus.
     */
    @Override
    public boolean isFocusTraversable() {
        // Keeps the popup out of focus traversal so keyboard focus stays in the text component
        // that drives it.
        return false;
    }

    /**
     * Creates the popup for the given text component.
     * 
     * @param parent
     *            The autocompletable text component.
     * @param listModel
     *            The entries shown in the popup.
     */
    public AutoCompletePopup(JComponent parent, ListModel listModel) {
        super();
        setInvoker(parent);
        // parent is assigned before configureList, which casts it to JTextComponent and copies its
        // font and colours; a parent of any other type fails there with a ClassCastException.
        this.parent = parent;
        // Created before installParentListeners, which adds this listener to the parent.
        propertyChangeListener = createPropertyChangeListener();
        autoCompleteList = new JList(listModel);
        // The list must be configured and exist before createScroller wraps it, and the scroller
        // must exist before configurePopup adds it to the popup.
        configureList();
        scroller = createScroller();
        configureScroller();
        configurePopup();
        installParentListeners();
        installKeyboardActions();
    }

    /**
     * @return Returns the width of the list with the current font,
     * respecting the longest string in the list.
     */
    protected int getWidthOfMaxStringLength() {
        // Returns the largest pixel width among the model's entries, as used by setPopUpSize for
        // the popup width.
        int maxWidth = 0;
        int currentWidth = 0;

        Font componentFont = getFont();
        // Widths are measured with the popup's own font metrics, not the list's.
        FontMetrics fontMetric = getFontMetrics(componentFont);
        // TODO handle other types than String
        for (int i = 0; i < autoCompleteList.getModel().getSize(); i++) {
            Object element = autoCompleteList.getModel().getElementAt(i);
            // Non-String elements are skipped and count as zero width, so a model without strings
            // yields 0 and the popup takes the parent's width.
            if (element instanceof String) {
                currentWidth = SwingUtilities.computeStringWidth(fontMetric, (String) element);
                if (maxWidth < currentWidth) {
                    maxWidth = currentWidth;
                }
            }
        }
        return maxWidth;
    }

    /**
     * @return mouse listener. Creates one if necessary.
     */
    protected MouseListener getMouseListener() {
        // The same instance is returned on every call, so add and remove calls made through these
        // getters refer to the same listener.
        if (mouseListener == null) {
            mouseListener = new InvocationMouseHandler();
        }
        return mouseListener;
    }

    /**
     * @return a mouse motion listener. Creates one if necessary.
     */
    protected MouseMotionListener getMouseMotionListener() {
        if (mouseMotionListener == null) {
            mouseMotionListener = new InvocationMouseMotionHandler();
        }
        return mouseMotionListener;
    }

    /**
     * @return a listener. Creates one if necessary.
     */
    protected ListSelectionListener getListSelectionListener() {
        if (listSelectionListener == null) {
            listSelectionListener = new ListSelectionHandler();
        }
        return listSelectionListener;
    }

    /**
     * @return a listKeyListener. Creates one if necessary.
     */
    protected ListKeyListener getListKeyListener() {
        if (this.listKeyListener == null) {
            this.listKeyListener = new ListKeyListener();
        }
        return this.listKeyListener;
    }

    protected MouseMotionListener getListMouseMotionListener() {
        if (listMouseMotionListener == null) {
            listMouseMotionListener = new ListMouseMotionHandler();
        }
        return listMouseMotionListener;
    }

    protected MouseListener getListMouseListener() {
        if (listMouseListener == null) {
            listMouseListener = new ListMouseHandler();
        }
        return listMouseListener;
    }

    /**
     * Creates the PropertyChangeListener installed on the parent component.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        return new PropertyChangeHandler();
    }

    /**
     * Sets up the autoCompleteList used in the popup.
     */
    protected void configureList() {
        // Cast requires the parent to be a JTextComponent; the list copies its font and colours so
        // entries look like the text field.
        JTextComponent textField = (JTextComponent) parent;
        autoCompleteList.setFont(textField.getFont());
        autoCompleteList.setForeground(textField.getForeground());
        autoCompleteList.setBackground(textField.getBackground());
        // Selection colours come from the look-and-feel keys for text field selection.
        autoCompleteList.setSelectionForeground(UIManager.getColor("TextField.selectionForeground"));
        autoCompleteList.setSelectionBackground(UIManager.getColor("TextField.selectionBackground"));
        autoCompleteList.setBorder(null);
        // Stops mouse clicks on the list from requesting focus, so the text field keeps the caret
        // while the user picks an entry.
        autoCompleteList.setRequestFocusEnabled(false);
        // Single selection matches the key and mouse handlers, which each work with one selected
        // index.
        autoCompleteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        installListListeners();
    }

    /**
     * Adds the list's selection, hover and release handlers; called once from configureList during
     * construction.
     */
    protected void installListListeners() {
        autoCompleteList.addListSelectionListener(getListSelectionListener());
        autoCompleteList.addMouseMotionListener(getListMouseMotionListener());
        autoCompleteList.addMouseListener(getListMouseListener());
    }

    /**
     * Removal works only because the lazy getters return the very instances that
     * installListListeners added.
     */
    void uninstallListListeners() {
        autoCompleteList.removeListSelectionListener(getListSelectionListener());
        autoCompleteList.removeMouseMotionListener(getListMouseMotionListener());
        autoCompleteList.removeMouseListener(getListMouseListener());
    }

    protected JScrollPane createScroller() {
        // No horizontal scrollbar; setPopUpSize instead widens the popup to the longest entry plus
        // room for the vertical bar.
        return new JScrollPane(autoCompleteList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

    protected void configureScroller() {
        scroller.setRequestFocusEnabled(false);
        scroller.getVerticalScrollBar().setRequestFocusEnabled(false);
        scroller.setBorder(null);
    }

    // The configurePopup method is where all the elements of the
    // popup menu are setup.
    //
    protected void configurePopup() {
        // A vertical BoxLayout holding only the scroller, so the scroller's pinned size decides
        // the popup's content size.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorderPainted(true);
        this.setBorder(BorderFactory.createLineBorder(Color.black));
        this.setOpaque(false);
        this.add(scroller);
        this.setDoubleBuffered(true);
        // Keeps the popup itself from taking focus on clicks, like the list and scroller.
        this.setRequestFocusEnabled(false);
    }

    /**
     * Listens on the parent so keys typed in the text field drive the list while focus stays in
     * the field.
     */
    protected void installParentListeners() {
        ((JTextComponent) parent).addKeyListener(getListKeyListener());
        ((JTextComponent) parent).addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Called last by the constructor and does nothing here, so in this class key handling comes
     * only from the key listener on the parent.
     */
    protected void installKeyboardActions() {
    }

    /**
     * Copies the selected item of the popup's list into the text component.
     */
    public void setSelectedText() {
        // Has an effect only for IAutoCompletable parents with a selected entry; the text is
        // written with setText and the entry's toString.
        if (parent instanceof IAutoCompletable) {
            IAutoCompletable auto = (IAutoCompletable) parent;
            Object sel = autoCompleteList.getSelectedValue();
            if (sel != null) {
                ((JTextComponent) auto).setText(sel.toString());
            }
        }
    }

    /**
     * Left press on an enabled parent toggles the popup; a release outside the source selects the
     * list row under the pointer and closes the popup.
     */
    protected class InvocationMouseHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e))
                return;
            if (!parent.isEnabled()) {
                return;
            }
            togglePopup();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            Component source = (Component) e.getSource();
            Dimension size = source.getSize();
            // The area is one pixel short in each direction; for a 100x20 source a release at
            // (50,25) falls outside and goes to the list.
            Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
            if (!bounds.contains(e.getPoint())) {
                MouseEvent newEvent;
                // Converts to list coordinates so the point can be tested against the list's
                // visible rectangle.
                newEvent = convertMouseEvent(e);
                Point location = newEvent.getPoint();
                Rectangle r = new Rectangle();
                autoCompleteList.computeVisibleRect(r);

                if (r.contains(location)) {
                    updateListBoxSelectionForEvent(newEvent, false);
                }
                if (isVisible()) {
                    hide();
                }
            }

            // Drag state is reset on every release, whether or not the pointer was over the list.
            hasEntered = false;
            stopAutoScrolling();
        }
    }

    /**
     * While the popup is visible, a drag selects rows it passes over and starts or redirects
     * autoscrolling once it leaves the list's visible rows.
     */
    protected class InvocationMouseMotionHandler extends MouseMotionAdapter {
        @Override
        public void mouseDragged(MouseEvent e) {
            if (isVisible()) {
                MouseEvent newEvent;
                Rectangle r = new Rectangle();
                newEvent = convertMouseEvent(e);
                autoCompleteList.computeVisibleRect(r);

                // Only the vertical position counts here; a point beside the list but level with
                // its rows still marks the drag as entered and stops autoscrolling.
                if ((newEvent.getPoint().y >= r.y) && (newEvent.getPoint().y <= (r.y + r.height - 1))) {
                    hasEntered = true;
                    if (isAutoScrolling) {
                        stopAutoScrolling();
                    }
                    Point location = newEvent.getPoint();
                    if (r.contains(location)) {
                        updateListBoxSelectionForEvent(newEvent, false);
                    }
                } else {
                    if (hasEntered) {
                        // Above the visible top scrolls up; anything below the visible bottom
                        // scrolls down.
                        int directionToScroll = (newEvent.getPoint().y < r.y) ? SCROLL_UP : SCROLL_DOWN;

                        // A running timer is replaced only when the direction changes; dragging
                        // further in the same direction keeps the current timer.
                        if (isAutoScrolling && scrollDirection != directionToScroll) {
                            stopAutoScrolling();
                            startAutoScrolling(directionToScroll);
                        } else if (!isAutoScrolling) {
                            startAutoScrolling(directionToScroll);
                        }
                    } else {
                        // Before the drag has entered the list, only a point above the source's
                        // top edge (negative y in source coordinates) starts scrolling, always
                        // upward.
                        if (e.getPoint().y < 0) {
                            hasEntered = true;
                            startAutoScrolling(SCROLL_UP);
                        }
                    }
                }

            }
        }
    }

    /**
     * Hovering selects the row under the pointer without scrolling, so Enter or a release takes
     * the hovered entry.
     */
    protected class ListMouseMotionHandler extends MouseMotionAdapter {
        @Override
        public void mouseMoved(MouseEvent anEvent) {
            Point location = anEvent.getPoint();
            Rectangle r = new Rectangle();
            autoCompleteList.computeVisibleRect(r);
            if (r.contains(location)) {
                updateListBoxSelectionForEvent(anEvent, false);
            }
        }
    }

    protected class ListMouseHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent anEvent) {
        }

        /**
         * A release on the list copies the selected entry's text into the parent and hides the
         * popup; with no selection it only hides.
         */
        @Override
        public void mouseReleased(MouseEvent anEvent) {
            // determine selection
            Object ob = autoCompleteList.getSelectedValue();

            if (ob != null) {
                ((JTextComponent) parent).setText(ob.toString());
            }

            hide();
        }
    }

    /**
     * Ignores property changes of the parent component.
     */
    protected static class PropertyChangeHandler implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
        }
    }

    /**
     * Has nothing to do here.
     */
    protected class ListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        }
    }

    /**
     * Auto Completion and Navigation.
     */
    protected class ListKeyListener extends KeyAdapter {

        /**
         * Handles Escape, Enter, Up and Down on the parent; keys are not consumed, so the text
         * component processes them too.
         */
        @Override
        public void keyPressed(KeyEvent e) {
            // only react if the text component is editable
            if (((JTextComponent) parent).isEditable()) {
                int charCodePressed = e.getKeyCode();

                // process first the control keys.
                switch (charCodePressed) {
                // Escape closes the popup and drops the selection, leaving the text unchanged.
                case KeyEvent.VK_ESCAPE:
                    hide();
                    autoCompleteList.clearSelection();
                    return;
                case KeyEvent.VK_ENTER:
                    // getSelectedIndex is -1 with no selection, so Enter then only hides the popup
                    // and sets no value.
                    int index = autoCompleteList.getSelectedIndex();
                    if (index >= 0 && index < autoCompleteList.getModel().getSize()) {
                        ((IAutoCompletable) parent).setValue(autoCompleteList.getModel().getElementAt(index).toString());
                    }
                    hide();
                    autoCompleteList.clearSelection();
                    return;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                    // remember value if neccessary
                    originalValue = ((IAutoCompletable) parent).getValue().toString();
                    // getValue's result is dereferenced with toString, so the parent must not
                    // return null when an arrow key is pressed.
                    int mSize = autoCompleteList.getModel().getSize();
                    if (mSize > 0) {
                        int index1 = autoCompleteList.getSelectedIndex();
                        if (charCodePressed == KeyEvent.VK_UP) {
                            // Wrap example with 5 entries: Up from 0 gives -1 and becomes 4; with
                            // nothing selected, Up gives -2 and also becomes 4.
                            index1--;
                            if (index1 < 0) {
                                index1 = mSize - 1;
                            }
                        } else if (charCodePressed == KeyEvent.VK_DOWN) {
                            index1++;
                        }
                        // The modulo wraps Down: from 4 the index becomes 5 % 5 = 0, and with
                        // nothing selected Down goes from -1 to 0.
                        index1 = index1 % mSize;
                        autoCompleteList.setSelectedIndex(index1);
                        // Scrolls the list so the newly selected row is in view, since the popup
                        // shows at most seven rows.
                        autoCompleteList.ensureIndexIsVisible(index1);
                    } else {
                        autoCompleteList.clearSelection();
                    }

                    ((IAutoCompletable) parent).setValue(originalValue);
                    // originalValue was written back to the parent just above, so moving through
                    // the list leaves the parent's value as it was before the key.
                    return;
                // any other character
                default:
                    break;
                }
            }
        }

        /**
         * Delete on release removes the selected entry from the model, refits the popup and keeps
         * a nearby row selected.
         */
        @Override
        public void keyReleased(KeyEvent e) {
            // only react if the text component is editable
            if (((JTextComponent) parent).isEditable()) {
                int charCodePressed = e.getKeyCode();
                if (charCodePressed == KeyEvent.VK_DELETE) {
                    Object value = autoCompleteList.getSelectedValue();
                    int i = autoCompleteList.getSelectedIndex();

                    if (value != null) {
                        // remember value if neccessary
                        originalValue = ((IAutoCompletable) parent).getValue().toString();

                        // The model must be an AutoCompleteResource here; any other ListModel
                        // fails this cast.
                        AutoCompleteResource lModel = (AutoCompleteResource) autoCompleteList.getModel();

                        // The entry is removed by its string form, then show refits the popup to
                        // the smaller model.
                        lModel.removeEntry(value.toString());
                        show();

                        if (lModel.getSize() > 0) {
                            // Selection moves to the previous row: deleting index 3 selects 2,
                            // while deleting index 0 selects 0, the entry that moved up.
                            if (i > 0) {
                                autoCompleteList.setSelectedIndex(i - 1);
                            } else {
                                autoCompleteList.setSelectedIndex(0);
                            }
                        } else {
                            // An emptied model closes the popup.
                            hide();
                        }

                        ((IAutoCompletable) parent).setValue(originalValue);
                    }
                    // Only Delete is handled on release; other keys fall through untouched.
                    return;
                }
            }
        }
    }

    /**
     * Initializes the autoscrollTimer appropriately upon starting of autoscrolling on user Drag.
     * 
     * @param direction
     *            Scroll Up or Scroll Down.
     */
    protected void startAutoScrolling(int direction) {
        // Stops the old timer before it is replaced, so two timers never run at once.
        if (isAutoScrolling) {
            autoscrollTimer.stop();
        }

        isAutoScrolling = true;

        if (direction == SCROLL_UP) {
            scrollDirection = SCROLL_UP;
            // The point (1,1) just inside the scroller's top-left maps to the first visible row,
            // which is selected so the timer steps upward from there.
            Point convertedPoint = SwingUtilities.convertPoint(scroller, new Point(1, 1), autoCompleteList);
            int top = autoCompleteList.locationToIndex(convertedPoint);
            autoCompleteList.setSelectedIndex(top);
            ActionListener timerAction = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    autoScrollUp();
                }
            };
            // Fires every 100 ms, moving the selection at most ten rows per second.
            autoscrollTimer = new Timer(100, timerAction);
        } else if (direction == SCROLL_DOWN) {
            scrollDirection = SCROLL_DOWN;
            Dimension size = scroller.getSize();
            // Three pixels above the scroller's bottom edge picks the last visible row; for a
            // scroller 140 high the point is y 137.
            Point convertedPoint = SwingUtilities.convertPoint(scroller, new Point(1, size.height - 1 - 2), autoCompleteList);
            int bottom = autoCompleteList.locationToIndex(convertedPoint);
            autoCompleteList.setSelectedIndex(bottom);
            ActionListener timerAction = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    autoScrollDown();
                }
            };
            autoscrollTimer = new Timer(100, timerAction);
        }
        // The timer keeps running until stopAutoScrolling, which drag re-entry and mouse release
        // both call.
        autoscrollTimer.start();
    }

    /**
     * Stops autoscrolling upon user mousereleased event during dragging.
     */
    protected void stopAutoScrolling() {
        // Clears the flag first, so the drag handler knows the next exit must start a fresh timer.
        isAutoScrolling = false;

        if (autoscrollTimer != null) {
            autoscrollTimer.stop();
            autoscrollTimer = null;
        }
    }

    /**
     * Handles the autoscrolling when user drags mouse above the topmost element of the menu.
     */
    protected void autoScrollUp() {
        // Stops at row 0 without wrapping, unlike the Up arrow key.
        int index = autoCompleteList.getSelectedIndex();
        if (index > 0) {
            autoCompleteList.setSelectedIndex(index - 1);
            autoCompleteList.ensureIndexIsVisible(index - 1);
        }
    }

    /**
     * Handles the autoscrolling when user drags mouse below the last element of the menu.
     */
    protected void autoScrollDown() {
        // Stops at the last row; with nothing selected, index -1 is below it, so the first tick
        // selects row 0.
        int index = autoCompleteList.getSelectedIndex();
        int lastItem = autoCompleteList.getModel().getSize() - 1;
        if (index < lastItem) {
            autoCompleteList.setSelectedIndex(index + 1);
            autoCompleteList.ensureIndexIsVisible(index + 1);
        }
    }

    /**
     * Converts a MouseEvent on the source component to a MouseEvent on the list.
     * 
     * @param e
     *            A mouse event in the coordinate space of the source component.
     * @return A MouseEvent in the coordinate space of the list.
     */
    protected MouseEvent convertMouseEvent(MouseEvent e) {
        // The new event keeps the original source, id, time and modifiers; only the point is moved
        // into list coordinates.
        Point convertedPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), autoCompleteList);
        return new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), convertedPoint.x, convertedPoint.y, e.getModifiers(), e.isPopupTrigger());
    }

    /**
     * @param minRowCount
     * @param maxRowCount
     * @param actualCount
     * @return popupheight in reference to min out, max out and the actual lines out
     */
    protected int getPopupHeightForRowCount(int minRowCount, int maxRowCount, int actualCount) {
        // clamp the row count between min and max
        int rowCount = Math.min(maxRowCount, actualCount);
        // Row count example: 3 entries give 3 rows and 12 entries give 7 rows, because of
        // MAX_ROWCOUNT.
        rowCount = Math.max(rowCount, minRowCount);
        int height = 0;
        // Heights are summed from each row's renderer component, rendered unselected and
        // unfocused, so rows of varying height are measured as drawn.
        ListCellRenderer renderer = autoCompleteList.getCellRenderer();
        Object value = null;
        for (int i = 0; i < rowCount; i++) {
            value = autoCompleteList.getModel().getElementAt(i);
            Component c = renderer.getListCellRendererComponent(autoCompleteList, value, i, false, false);
            height += c.getPreferredSize().height;
        }
        return height;
    }

    /**
     * Computes the rectangle of the drop down.
     * 
     * @param px
     *            starting point, x
     * @param py
     *            starting point, y
     * @param pw
     *            popup width
     * @param ph
     *            popup height
     * @return rectangle for drop down relative to the parent; placed above the parent
     *         if it would otherwise leave the screen at the bottom.
     */
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        // Returns the requested rectangle unchanged, or moves it directly above the parent when it
        // would run past the bottom of the screen.
        Rectangle absBounds = new Rectangle();
        Rectangle r = new Rectangle(px, py, pw, ph);
        Point p;
        Dimension scrSize;
        p = new Point(0, 0);
        scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // screen origin in parent coordinates
        SwingUtilities.convertPointFromScreen(p, parent);
        // p is the screen origin in parent coordinates, i.e. the negated screen position of the
        // parent.
        absBounds.x = p.x;
        absBounds.y = p.y;
        absBounds.width = scrSize.width;
        absBounds.height = scrSize.height;
        // Example: a parent at screen y 700, 20 high, a popup 140 high on a 768-pixel screen: p.y
        // is -700, 20 + 140 = 160 exceeds 68, so the popup moves above.
        if (py + ph > (p.y + absBounds.height)) {
            // A popup taller than the screen stays below the parent; the moved rectangle uses x 0,
            // the same px that show passes.
            if (ph < absBounds.height) {
                r = new Rectangle(0, -ph, pw, ph);
            }
        }

        return r;
    }

    /**
     * Selects the list row at the event's point, using list coordinates; all callers in this class
     * pass shouldScroll as false.
     */
    protected void updateListBoxSelectionForEvent(MouseEvent anEvent, boolean shouldScroll) {
        Point location = anEvent.getPoint();
        if(autoCompleteList == null) {
            return;
        }
        
        int index = autoCompleteList.locationToIndex(location);
        // When locationToIndex gives -1, a point above the list falls back to the first row and
        // any other point to the last row.
        if (index == -1) {
            if (location.y < 0) {
                index = 0;
            } else {
                index = autoCompleteList.getModel().getSize() - 1;
            }
        }
        // Setting the selection only when it changes avoids redundant selection events while the
        // pointer stays on one row.
        if (autoCompleteList.getSelectedIndex() != index) {
            autoCompleteList.setSelectedIndex(index);
            if (shouldScroll)
                autoCompleteList.ensureIndexIsVisible(index);
        }
    }
}
