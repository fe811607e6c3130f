/*
 * Shows an AbstractAction as a toolbar button panel and copies the action's properties onto an
 * inner Swing button through an ActionPropertyChangeListener: icon, disabled icon, label, tooltip,
 * enabled state, toggle state and hidden flag. For an MTActionGroup it adds a narrow arrow button
 * on the east side that opens an MTPopupMenu below the main button. The main button runs the
 * group's default action, or opens the menu when the group has none. Clicks and space presses go
 * through fireInt, which calls the fire hook and then, in a later event-thread turn, either runs
 * the action with this panel's MTActionContext or shows the popup. The listener is attached in
 * addNotify and detached in removeNotify, and addNotify first replays all current action values so
 * the button catches up with changes made while it was detached.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class IBToolButton extends JPanel
                          implements    Accessible,
                                        FocusListener,
                                        ChangeListener,
                                        MouseListener
{
    /**
     * Arrow shown on the popup part of group buttons, loaded once from a resource next to this
     * class.
     */
    private static final ImageIcon ARROW_ICON = new ImageIcon(IBToolButton.class.getResource("arrow.gif"));

    /**
     * One ActionEvent is shared by all instances: the first performDefaultAction call creates it
     * and every later call reuses it. Its source is eventSource, the class object, not the button
     * that was clicked.
     */
    private static ActionEvent ae;
    private static Object eventSource = IBToolButton.class;

    /**
     * A JToggleButton for an MTToggleAction, otherwise a JButton; initGUI replaces it each time it
     * runs.
     */
    private AbstractButton button;
    /**
     * Added to the main button, to the arrow button when there is a default action, and reached
     * through the space-key binding, so every activation ends in fireInt with the activated button
     * as source.
     */
    private ActionListener fireListener;
    /**
     * Set once at construction and true only for an MTActionGroup; every popup-related branch
     * checks it.
     */
    private boolean isPopup;
    /**
     * Stays null unless the action is a group, which is why code outside isPopup branches tests it
     * for null.
     */
    private JButton popupButton;
    /**
     * Created on first use by lazyInitMTPopupMenu and kept afterwards.
     */
    private MTPopupMenu mtPopupMenu;

    private final AbstractAction action;
    /**
     * Its component is this panel; MTAction actions receive it only while performDefaultAction
     * runs them.
     */
    private final MTActionContext actionContext;
    private final PropertyChangeListener changeListener;
    private final boolean applButton;
    private boolean isOpaque = true;

    public IBToolButton(AbstractAction _action)
    {
        this(_action, false);
    }

    public IBToolButton(AbstractAction _action, boolean _applicationButton)
    {
        // Separator actions have no button form here, so they are rejected before any state is set
        // up.
        if (_action instanceof MTSeparatorAction)
        {
            throw new IllegalArgumentException("instance of MTSeparatorAction is not allowed as action for button");
        }

        applButton = _applicationButton;
        action = _action;
        actionContext = new MTActionContext(this);
        // Must be set before initGUI, which reads it through hasDefaultAction and the popup
        // branches.
        isPopup = (_action instanceof MTActionGroup);

        changeListener = new ActionPropertyChangeListener();
        fireListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fireInt((JComponent)e.getSource());
            }
        };

        // The buttons are built first because registerActions reads the main button's existing
        // space-key binding.
        initGUI();
        registerActions();
    }

    /**
     * The accelerator is bound with WHEN_IN_FOCUSED_WINDOW straight to the action. That key
     * therefore runs the action anywhere in the window without going through fireInt or setting
     * the action context.
     */
    public void addNotify()
    {
        super.addNotify();
        reloadActionProperties();
        action.addPropertyChangeListener(changeListener);

        if (action.getValue(Action.ACCELERATOR_KEY) != null)
        {
            Object k = action.getValue(Action.ACCELERATOR_KEY);
            if (k instanceof KeyStroke)
            {
                this.registerKeyboardAction(action, (KeyStroke) k, WHEN_IN_FOCUSED_WINDOW);
            }
        }
    }

    /**
     * Only valid for group actions, because lazyInitMTPopupMenu casts the action to MTActionGroup.
     */
    public void addPopupMenuListener(PopupMenuListener l)
    {
        lazyInitMTPopupMenu();
        mtPopupMenu.addPopupMenuListener(l);
    }

    /**
     * Focus reaching the panel is passed on to the main button, and the "paintFocus" client
     * property records that the panel has focus.
     */
    public void focusGained(FocusEvent e)
    {
        button.requestFocus();

        putClientProperty("paintFocus", Boolean.TRUE);
        repaint();
    }

    public void focusLost(FocusEvent e)
    {
        putClientProperty("paintFocus", Boolean.FALSE);
        repaint();
    }

    public Action getAction()
    {
        return action;
    }

    public MTAction getMTAction()
    {
        return (MTAction) action;
    }

    public AbstractButton getButton()
    {
        return button;
    }

    /**
     * Returning the preferred size keeps layouts such as BoxLayout from stretching the button.
     */
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public void mouseClicked(MouseEvent e)
    {
        //empty impl
    }

    /**
     * Rollover is set on both buttons so the split button highlights as one. The event is then
     * dispatched again to the panel's own mouse listeners.
     */
    public void  mouseEntered(MouseEvent e)
    {
        setRollover(true);
        reprocessMouseEvent(e);
    }

    /**
     * The source is changed only while the panel dispatches the event, then restored so later
     * listeners still see the inner button.
     */
    private void reprocessMouseEvent(MouseEvent e)
    {
        Object oldSource = e.getSource();
        e.setSource(this);
        super.processMouseEvent(e);
        e.setSource(oldSource);
    }

    public void  mouseExited(MouseEvent e)
    {
        setRollover(false);

        Object oldSource = e.getSource();
        e.setSource(this);
        super.processMouseEvent(e);
        e.setSource(oldSource);
    }

    public void  mousePressed(MouseEvent e)
    {
        //empty impl
    }

    public void  mouseReleased(MouseEvent e)
    {
        //empty impl
    }

    /**
     * After the children are painted, draws a two-line separator between the main and arrow
     * buttons, only for groups with a default action; without one both buttons share a model and
     * behave as one. The dark line is at the main button's last pixel column and the light line
     * one column to the right. For example, a main button 24 pixels wide gives lines at x 23 and x
     * 24, inset 4 and 5 pixels from the top.
     */
    public void paint(Graphics g)
    {
        super.paint(g);

        if (isPopup && hasDefaultAction())
        {
            //draw separator
            Insets insets = this.getInsets();
            Rectangle buttonBounds = button.getBounds();

            g.setColor(UIManager.getColor("Separator.foreground"));
            g.drawLine(buttonBounds.width - 1, insets.top + 4, buttonBounds.width - 1, this.getBounds().height - insets.bottom - 5);

            if (isOpaque())
            {
                g.setColor(UIManager.getColor("Separator.background"));
            }
            else
            {
                g.setColor(UIManager.getColor("TextField.background"));
            }
            g.drawLine(buttonBounds.width, insets.top + 5, buttonBounds.width, this.getBounds().height - insets.bottom - 6);
        }

        // The focus border is painted last so it lies over both buttons.
        paintFocus(g);
    }

    /**
     * Stops listening while detached; the next addNotify replays whatever changed in the meantime.
     */
    public void removeNotify()
    {
        super.removeNotify();
        action.removePropertyChangeListener(changeListener);
    }

    public void removePopupMenuListener(PopupMenuListener l)
    {
        lazyInitMTPopupMenu();
        mtPopupMenu.removePopupMenuListener(l);
    }

    /**
     * Each dimension is clamped to the preferred size separately. A button preferring 40x22 that
     * is offered 100x30 gets 40x22, and one offered 30x30 gets 30x22, keeping the given x and y.
     */
    public void setBounds(int _x, int _y, int _width, int _height)
    {
        Dimension prefsize = getPreferredSize();
        int w = (_width > prefsize.width) ? prefsize.width : _width;
        int h = (_height > prefsize.height) ? prefsize.height : _height;

        super.setBounds(_x, _y, w, h);
    }

    /**
     * Updates the tooltip as well, because only enabled group buttons get the menu hint text.
     */
    public void setEnabled(boolean _enabled)
    {
        super.setEnabled(_enabled);

        if (isPopup)
        {
            popupButton.setEnabled(_enabled);
        }

        button.setEnabled(_enabled);
        updateToolTip(_enabled);
        repaint();
    }

    public void setLabel(String label)
    {
        button.setText(label);
        button.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public void setRollover(boolean rollover)
    {
        button.getModel().setRollover(rollover);
        if (popupButton != null)
        {
            popupButton.getModel().setRollover(rollover);
        }
        repaint();
    }

    public void stateChanged(ChangeEvent e)
    {
        repaint();
    }

    /**
     * Called synchronously by fireInt with the activated button, before the action or popup runs;
     * empty here so subclasses can override it.
     */
    protected void fire(JComponent source)
    {
    }

    /**
     * Builds the buttons from scratch; the constructor and prefSizeChanged call it. Listeners and
     * the space binding from registerActions belong to the old button, so both callers run
     * registerActions again afterwards.
     */
    protected void initGUI()
    {
        if (button != null)
        {
            remove(button);
        }

        if (popupButton != null)
        {
            remove(popupButton);
        }

        // A toggle button starts out selected to match the action's toggled state.
        if (action instanceof MTToggleAction)
        {
            button = Guitilities.createToolbarToggleButton();
            Guitilities.setToggleButtonStyle((JToggleButton)button, false, applButton);
            button.setSelected(((MTToggleAction)action).isToggled());
        }
        else
        {
            button = Guitilities.createToolbarButton();
            Guitilities.setButtonStyle((JButton)button, false, applButton);
        }

        button.setFocusable(true);
        button.setMargin(new Insets(0,0,0,0));

        // The negative horizontal gap makes the main and arrow buttons overlap by one pixel.
        setLayout(new BorderLayout(-1, 0));

        //focus support
        button.addFocusListener(this);
        button.addMouseListener(this);
        addFocusListener(this);

        // A group puts the main button West and the arrow East; any other action fills the centre.
        if (action instanceof MTActionGroup)
        {
            add("West", button);
            initActionGroupGUI();
        }
        else
        {
            add("Center", button);
        }
        // Copies the action's current values onto the newly created button.
        configureButton();
    }

    /**
     * Triggers, that preferred size of the underlying jbutton has changed.
     */
    protected void prefSizeChanged()
    {
        if(null != action.getValue("SmallButton"))
        {
            Dimension dim = button.getPreferredSize();
            dim.height = 17;
            button.setPreferredSize(dim);
            repaint();
        }
        else
        {
            initGUI();
            registerActions();
        }
    }

    /**
     * Shows the arrow as pressed right away and opens the menu in a later event-thread turn; the
     * popup listener in lazyInitMTPopupMenu clears the pressed look when the menu closes.
     */
    protected void showPopupLater()
    {
        armButton(popupButton);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                showPopupUnderDefaultActionButton();
            }
        });
    }

    protected void unpressButton(AbstractButton abstractButton)
    {
        ButtonModel model = abstractButton.getModel();
        model.setArmed(false);
        model.setPressed(false);
        repaint();
    }

    private void armButton(AbstractButton abstractButton)
    {
        ButtonModel model = abstractButton.getModel();
        model.setArmed(true);
        model.setPressed(true);
        repaint();
    }

    /**
     * Reads the tooltip first and applies it last, so its enhanced form reflects the enabled state
     * that setEnabled has just set.
     */
    private void configureButton()
    {
        String tooltipText = (String) getAction().getValue(Action.SHORT_DESCRIPTION);

        button.setIcon((Icon)getAction().getValue(Action.SMALL_ICON));
        setEnabled(action.isEnabled());
        setLabel((String) getAction().getValue(MTAction.SHORT_TEXT));
        setDisabledIcon((Icon)getAction().getValue(MTAction.DISABLED_ICON));

        if (action instanceof MTToggleAction)
        {
            JToggleButton toggle = (JToggleButton) button;
            toggle.getModel().setSelected(((MTToggleAction)action).isToggled());
        }

        // Requires the action to be an MTAction, because of this cast.
        setVisible( ! ((MTAction)action).isHidden());

        // Any non-null NO_BORDER value replaces the border with empty padding, 1 pixel on the left
        // and 2 on the right.
        if (null != getAction().getValue(MTAction.NO_BORDER))
        {
            button.setBorder(BorderFactory.createEmptyBorder(0,1,0,2));
        }

        setToolTipText(tooltipText);
    }

    /**
     * Calls fire immediately, then decides in a later event-thread turn. For a group, the main
     * button runs the default action if one exists and otherwise opens the menu, and the arrow
     * button opens the menu. A non-group button always runs the action.
     */
    private void fireInt(final JComponent source)
    {
        fire(source);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (isPopup)
                {
                    if (button.equals(source))
                    {
                        if (hasDefaultAction())
                        {
                            performDefaultAction();
                        }
                        else
                        {
                            showPopupLater();
                        }
                    }
                    else
                    {
                        if (popupButton.equals(source))
                        {
                            showPopupLater();
                        }
                    }
                }
                else
                {
                    performDefaultAction();
                }
                repaint();
            }
        });
    }

    /**
     * A group has a default action when getDefaultAction returns 0 or more; a negative value means
     * it has none. Always false for a non-group.
     */
    private boolean hasDefaultAction()
    {
        boolean b = false;
        if (isPopup)
        {
            int defaultAction = ((MTActionGroup)action).getDefaultAction();
            if (defaultAction >= 0)
            {
                b = true;
            }
        }
        return b;
    }

    /**
     * The arrow has a preferred size of 10x10 pixels and cannot take focus. Change listeners on
     * both buttons repaint the panel whenever either model changes.
     */
    private void initActionGroupGUI()
    {
        popupButton = new JButton();
        Guitilities.setButtonStyle(popupButton, false, applButton);
        popupButton.setIconTextGap(0);
        popupButton.setPreferredSize(new Dimension(10, 10));
        popupButton.setFocusable(false);

        popupButton.addChangeListener(this);
        button.addChangeListener(this);

        if ( ! hasDefaultAction())
        {
            // Without a default action the arrow shares the main button's model, so pressing or
            // hovering over either one shows both as pressed and they act as one button.
            popupButton.setModel(button.getModel());
        }

        add("East", popupButton);

        popupButton.setIcon(ARROW_ICON);

        button.putClientProperty("NoBorderRight", Boolean.TRUE);
        popupButton.putClientProperty("NoBorderLeft", Boolean.TRUE);

        button.setFocusPainted(false);
        popupButton.setFocusPainted(false);

        popupButton.addMouseListener(this);

        // When Guitilities.isFrogLookAndFeel() is true, 2 pixels of padding are added on each side
        // of the arrow, inside its existing border.
        if(Guitilities.isFrogLookAndFeel())
        {
            Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);
            Border newBorder = BorderFactory.createCompoundBorder(popupButton.getBorder(), emptyBorder);
            popupButton.setBorder(newBorder);
        }
    }

    private void lazyInitMTPopupMenu()
    {
        if (mtPopupMenu != null)
        {
            // lazy initialized
            return;
        }
        mtPopupMenu = new MTPopupMenu((MTActionGroup)action, actionContext);
        // Closing the menu releases the pressed look that armButton put on the arrow.
        mtPopupMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void  popupMenuCanceled(PopupMenuEvent e)
            {
            }
            public void  popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                unpressButton(popupButton);
            }
            public void  popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }
        });
    }

    /**
     * Paints the look and feel's "Component.focusBorder" around the whole panel on every paint
     * when one is defined, whether or not the panel has focus.
     */
    private void paintFocus(Graphics g)
    {
        Border focusBorder = UIManager.getBorder("Component.focusBorder");
        if(focusBorder != null)
            focusBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
    }

    /**
     * The context is set only around the call, so an MTAction sees this panel as its component
     * only while it runs. The toggle selection is read back afterwards because the action may
     * change isToggled.
     */
    private void performDefaultAction()
    {
        if (ae == null)
        {
            ae = new ActionEvent(eventSource, ActionEvent.ACTION_PERFORMED, "");
        }

        if (action instanceof MTAction)
        {
            ((MTAction) action).setActionContext(actionContext);
        }

        action.actionPerformed(ae);

        if (action instanceof MTAction)
        {
            ((MTAction) action).setActionContext(null);
        }

        if (action instanceof MTToggleAction)
        {
            JToggleButton toggle = (JToggleButton) button;
            toggle.getModel().setSelected(((MTToggleAction)action).isToggled());
        }
    }

    /**
     * On a group, Alt+Down opens the menu while focus is inside the panel, calling the popup
     * directly without the fire hook. The space binding keeps the button's own space action, which
     * does the normal press handling, and then also calls fireInt.
     */
    private void registerActions()
    {

        if (isPopup)
        {
            ActionListener downAction = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    IBToolButton.this.armButton(IBToolButton.this.popupButton);
                    showPopupUnderDefaultActionButton();
                }
            };
            registerKeyboardAction(downAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        // The key-press stroke, not the release, is what the wrapper replaces.
        KeyStroke keyStrokeVK_SPACE = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
        final ActionListener originalSpaceAction = button.getActionForKeyStroke(keyStrokeVK_SPACE);

        ActionListener spaceAction = new ActionListener()
        {
            public void  actionPerformed(ActionEvent e)
            {
                if (originalSpaceAction != null)
                {
                    originalSpaceAction.actionPerformed(e);
                }
                fireInt(button);
            }
        };

        button.registerKeyboardAction(spaceAction, keyStrokeVK_SPACE, WHEN_FOCUSED);
        button.addActionListener(fireListener);

        // When a group gains a default action later, the "DefaultAction" property branch adds
        // fireListener to the arrow at that point.
        if (isPopup && hasDefaultAction() )
        {
            popupButton.addActionListener(fireListener);
        }
    }

    /**
     * Replays every stored key as a property change with a null old value, then sends enabled and
     * toggle events whose old value is the inverse of the new one, so the listener treats them as
     * real changes.
     */
    private void reloadActionProperties()
    {
        Object[] keys = action.getKeys();

        if (keys != null)
        {
            for (int i = 0; i < keys.length; i++)
            {
                Object key = keys[i];

                changeListener.propertyChange(new PropertyChangeEvent(this, key.toString(), null, action.getValue(key.toString())));
            }
        }

        boolean enabled = action.isEnabled();
        Boolean enabledB = enabled;
        Boolean notEnabledB = ! enabled;
        changeListener.propertyChange(new PropertyChangeEvent(this, "enabled", notEnabledB, enabledB));

        if (action instanceof MTToggleAction)
        {
            MTToggleAction toggle = (MTToggleAction) action;

            Boolean toggledB = toggle.isToggled();
            Boolean notToggledB = !toggle.isToggled();

            changeListener.propertyChange(
                    new PropertyChangeEvent(this, "toggle_state", notToggledB, toggledB));
        }
        repaint();
    }

    private void setDisabledIcon(Icon icon)
    {
        button.setDisabledIcon(icon);
        repaint();
    }

    private void setIcon(Icon icon)
    {
        button.setIcon(icon);
        repaint();
    }

    private void showPopupUnderDefaultActionButton()
    {
        lazyInitMTPopupMenu();
        Rectangle bounds = button.getBounds();
        mtPopupMenu.show(this, bounds.x, bounds.y + bounds.height);
    }

    /**
     * The panel keeps the plain text, while updateToolTip gives the inner buttons the possibly
     * enhanced text.
     */
    public void setToolTipText(String _tip)
    {
        super.setToolTipText(_tip);

        updateToolTip(button.isEnabled());
    }

    /**
     * Does nothing when the panel has no tooltip, so the buttons keep whatever text they had
     * before.
     */
    private void updateToolTip(boolean enabled)
    {
        String _tip = getToolTipText();

        if (_tip != null)
        {
            String enhancedTip = null;

            {
                if (enabled && isPopup)
                {
                    // Only enabled group buttons get a text that hints at the menu or choice
                    // behaviour; other buttons show the plain tip.
                    enhancedTip = hasDefaultAction() ? RB_MT.TT_BUTTON_CHOICE(_tip).toString() : RB_MT.TT_MENU_BUTTON(_tip).toString();
                }
                else
                {
                    enhancedTip = _tip;
                }
            }

            {
                // The same text becomes the accessible name, so assistive technology announces
                // what the tooltip shows.
                button.setToolTipText(enhancedTip);
                button.getAccessibleContext().setAccessibleName(enhancedTip);

                if (popupButton != null)
                {
                    popupButton.setToolTipText(enhancedTip);
                    popupButton.getAccessibleContext().setAccessibleName(enhancedTip);
                }
            }
        }
    }

    /**
     * Maps action property names onto button updates; "di" and "st" are MTAction.DISABLED_ICON and
     * SHORT_TEXT. SHORT_DESCRIPTION and LONG_DESCRIPTION both set the tooltip, so whichever
     * changed last wins. NAME and any unlisted names are ignored.
     */
    private class ActionPropertyChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            String propName = evt.getPropertyName();

            Object newValue = evt.getNewValue();

            if ( Action.SHORT_DESCRIPTION.equals(propName) )
            {
                String newValueS = newValue.toString();
                setToolTipText(newValueS);
            }
            else if ( Action.LONG_DESCRIPTION.equals(propName) )
            {
                String newValueS = newValue.toString();
                setToolTipText(newValueS);
            }
            else if ( "enabled".equals(propName) )
            {
                setEnabled(action.isEnabled());
            }
            else if ( Action.SMALL_ICON.equals(propName) )
            {
                Icon newicon = (Icon) newValue;
                setIcon(newicon);
            }
            else if ( "di".equals(propName) )
            {
                Icon newicon = (Icon) newValue;
                setDisabledIcon(newicon);
            }
            else if ( "st".equals(propName) )
            {
                String shortText = newValue.toString();
                setLabel(shortText);
                repaint();
            }
            else if ( "toggle_state".equals(propName) )
            {
                if (action instanceof MTToggleAction)
                {
                    JToggleButton toggle = (JToggleButton) button;
                    toggle.getModel().setSelected(((MTToggleAction) action).isToggled());
                }
                repaint();
            }
            else if ( "action_hide".equals(propName) )
            {
                setVisible(! ((MTAction) action).isHidden());
                repaint();
            }
            else if (Action.NAME.equals(propName))
            {}
            else if ( "DefaultAction".equals(propName) )
            {
                Object oldValue = evt.getOldValue();
                if ( oldValue != null && evt.getNewValue() instanceof Integer )
                {
                    return;
                }

                if (oldValue == null && newValue != null && isPopup)
                {
                    //has now got default action
                    popupButton.setModel(new DefaultButtonModel());
                    popupButton.addActionListener(fireListener);
                }

                if (newValue == null)
                {
                    popupButton.setModel(button.getModel());
                }
            }
            else if ( MTAction.SMALL.equals(propName) )
            {
                prefSizeChanged();
            }
            else if ( "border".equals(propName) )
            {
                // A Color value gives a one-pixel line border in that colour; any other value
                // gives a gray one.
                if(evt.getNewValue() instanceof Color)
                {
                    setBorder(BorderFactory.createLineBorder((Color) evt.getNewValue()));
                }
                else
                {
                    setBorder(BorderFactory.createLineBorder(Color.GRAY));
                }

                repaint();
            }
        }
    }
    
    /**
     * Passes the setting on to both inner buttons; the null checks cover calls made before initGUI
     * has created them.
     */
    public void setOpaque(boolean isOpaque)
    {
        super.setOpaque(isOpaque);
        
        if (button != null)
        {
            button.setOpaque(isOpaque);
        }
        
        if (popupButton != null)
        {
            popupButton.setOpaque(isOpaque);
        }
    }
}
