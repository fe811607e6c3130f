package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The MTToolButton implements a toolbar button behavior. It adds additional
 * features to JComponent class such as hilighting when the mouse moves over it,
 * mouse cick events, focus enabling and keyboard operations.
 * 
 */
public class MTToolButton extends JComponent implements Accessible {
    protected int gap = 6;
    private static final int gapSize = 2; // size in pixels of the gap between
                                            // the icon and the label.

    /** Actual Width and Height of the component */
    private Dimension preferredSize;
    private final static Color DISABLED_TEXT_COLOR = new Color(116, 124, 134);

    /** Color constants defined here */
    protected final static Color buttonBackgroundColor = UIManager
            .getColor("ToolBar.background");
    protected final static Color color2 = new Color(224, 230, 237);
    protected final static Color color3 = new Color(98, 137, 174);
    protected final static Color color4 = new Color(242, 244, 247);
    protected final static Color color6 = new Color(160, 163, 168);

    protected static boolean globalMouseDown = false;

    /**
     * denotes that the popup of some button is currently showing
     */
    protected static boolean globalPopping = false;

    /** to allow checking time limit between firing events */
    long lastFired;

    /** Icons, short descriptions for the button */
    protected String shortText;
    protected String altShortText;
    protected Icon icon_roll;
    protected AbstractAction action;
    /** defines if this button glows when the mouse over */
    protected boolean glow = false;
    /** Changes button style to glowing */
    protected boolean glowStyle = false;
    /** Glowing button's hilight color */
    protected Color hilightColor = Color.green;

    /** Button icon */
    protected Icon icon;
    protected Icon icon_dis;
    /** Denotes that the mouse is pressed down */
    protected boolean mouseDown;
    /** Pop width */
    protected int popWidth = 12;
    /** denotes that popping is active */
    protected boolean popping;
    /** denotes that rollover is active */
    protected boolean rollover;
    /** denotes that the button has an icon */
    protected boolean showIcon = false;
    /** Listener that listens popupmenu changes */
    protected PopupMenuListener popupListener;
    /** Action event that will be fired on button click */
    private ActionEvent ae;

    /**
     * Constructor. MTToolButton pass an abstract Action style parameter in the
     * constructor.
     */
    public MTToolButton(Action action) {
        super();
        // If the Action is not an AbstractAction, throw an ex.
        if (!(action instanceof AbstractAction)) {
            // Only AbstractAction exposes getKeys, needed below to replay every existing property
            // into the listener.
            throw new IllegalArgumentException(
                    "action must be instance of AbstractAction");
        }

        this.action = (AbstractAction) action;
        // After the specified pause, fires the action (or shows the popup) once
        timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mouseDown = false;
                rollover = false;
                if (MTToolButton.this.action instanceof MTActionGroup) {
                    showPopup();
                } else {
                    fire();
                }
                timer.stop();
            }
        });

        // Must exist before the accessible context is built, because that constructor registers
        // this same listener.
        changeListener = new ActionPropertyChangeListener();
        this.action.addPropertyChangeListener((changeListener));
        accessibleContext = new ToolButtonAccessibleContext();

        // When created, set the name from the "Name" value of the action
        Object val;
        val = action.getValue(Action.NAME);
        if (null != val) {
            accessibleContext.setAccessibleName(val.toString());
        }

        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);

        /*
         * This loops through all the keys in the Action, checks if there is
         * something associated with this key, and changes the button.
         */
        Object[] keys = this.action.getKeys();
        // Replays each current action value as a change event so icons, texts and glow are set up
        // exactly as later updates would set them.
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                changeListener.propertyChange(new PropertyChangeEvent(this, key
                        .toString(), null, this.action
                        .getValue(key.toString())));
            }
        }
        // check if the action is enabled or disabled.
        changeListener.propertyChange(new PropertyChangeEvent(this,
                "enabled", null, null));

        // Only an ImageIcon small icon without a "di" value gets a generated gray disabled icon.
        // Putting "di" on the action reaches the listener, which stores it as the disabled icon.
        if (icon instanceof ImageIcon && icon_dis == null) {
            Icon dic = new ImageIcon(GrayFilter
                    .createDisabledImage(((ImageIcon) icon).getImage()));
            action.putValue("di", dic);
        }

        if (icon != null) {
            showIcon = true;
        }

        // Focus changes repaint because buttonPopState treats a focused button as highlighted.
        setRequestFocusEnabled(true);
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                revalidate();
                repaint();
            }

            public void focusLost(FocusEvent e) {
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Calculates the preferred size of the button.
     * 
     */
    public void calculatePrefSize() {
        // Add left and right gap
        int width = gap;
        if (shortText != null) {
            Font font = UIManager.getFont("Label.font");
            // Without a displayable graphics context the text cannot be measured, so preferredSize
            // stays unset and getPreferredSize returns 0x0 and retries later.
            if (null == getGraphics())
                return;
            FontMetrics fontmetrics = getGraphics().getFontMetrics(font);
            int labelWidth = fontmetrics.stringWidth(shortText);
            width += labelWidth + gapSize;
        }
        if (action instanceof MTActionGroup) {
            width += popWidth;
        }
        int height = gap;
        if (showIcon && icon != null) {
            // Height is never below gap + 16, e.g. a 12-pixel icon with gap 6 gives 22.
            if (icon.getIconHeight() < 16) {
                height += 16;
            } else {
                height += icon.getIconHeight();
            }
            width += icon.getIconWidth() + gapSize;
        } else {
            height += 16;
        }
        preferredSize = new Dimension();
        preferredSize.width = width;
        preferredSize.height = height;
    }

    /**
     * Draws the border around the button. The border is 3D.
     */
    public void drawBorder(Graphics graphics, Rectangle rectangle, boolean activeFlag) {
        // Disabled actions get no 3D border at all, only the background fill.
        if (!action.isEnabled()) {
            return;
        }

        Color color = graphics.getColor();
        Color color2 = getColor(graphics);
        Color oneColor = color2;
        Color twoColor = color2;

        // Active draws light top/left and dark bottom/right (raised); inactive swaps to dark
        // top/left (sunken). Glow style leaves both edges in the fill color.
        if (activeFlag) {
            if (!glowStyle) {
                oneColor = color4;
                twoColor = color6;
            }
        } else {
            oneColor = color6;
            twoColor = color2;
        }

        graphics.setColor(oneColor);
        graphics.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 1,
                rectangle.y + rectangle.height - 2);
        graphics.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x
                + rectangle.width - 2, rectangle.y + 1);

        graphics.setColor(twoColor);
        graphics.drawLine(rectangle.x + rectangle.width - 2, rectangle.y + 1,
                rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height
                        - 2);
        graphics
                .drawLine(rectangle.x + 1, rectangle.y + rectangle.height - 2,
                        rectangle.x + rectangle.width - 2, rectangle.y
                                + rectangle.height - 2);

        // The caller's color is restored so later drawing is unaffected.
        graphics.setColor(color);
    }

    /**
     * Draws the border around the main button using system button colors.
     */
    public void drawMainBorder(Graphics graphics, Rectangle rectangle) {
        graphics.setColor(UIManager.getColor("Button.highlight"));
        graphics.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y
                + rectangle.height - 1);
        graphics.drawLine(rectangle.x, rectangle.y, rectangle.x
                + rectangle.width - 1, rectangle.y);
        graphics.setColor(UIManager.getColor("inactiveCaption"));
        graphics.drawLine(rectangle.x + rectangle.width - 1, rectangle.y,
                rectangle.x + rectangle.width - 1, rectangle.y
                        + rectangle.height - 1);
        graphics.drawLine(rectangle.x, rectangle.y + rectangle.height - 1,
                rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height
                        - 1);
    }

    /**
     * Draws right down arrow for popups.
     */
    public void drawPopArrow(Graphics graphics, Rectangle rectangle) {
        Dimension dimension = getSize();

        // The division is integer, so ceil has no effect; with popWidth 12 the 5-pixel arrow
        // starts 3 pixels in.
        rectangle.x += (int) Math.ceil((popWidth - 5) / 2);
        rectangle.y += (int) Math.ceil((dimension.height - 3) / 2);
        Color color = graphics.getColor();
        graphics
                .setColor(isEnabled() ? Color.black : UIManager
                        .getColor("Separator.shadow"));
        // Three rows of 5, 3 and 1 pixels form the down-pointing triangle.
        graphics.drawLine(rectangle.x, rectangle.y, rectangle.x + 4,
                rectangle.y);
        graphics.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 3,
                rectangle.y + 1);
        graphics.drawLine(rectangle.x + 2, rectangle.y + 2, rectangle.x + 2,
                rectangle.y + 2);
        graphics.setColor(color);
    }

    /**
     * Get the color of the button.
     */
    public Color getColor(Graphics graphics) {
        // Both hover (1) and pressed (-1) states use the highlight fill; 0 uses the toolbar
        // background.
        int i = buttonPopState();
        if (action.isEnabled() && (i == 1 || i == -1)) {
            return color2;
        } else {
            return buttonBackgroundColor;
        }
    }

    /**
     * Gets the icon for the current state of the button.
     */
    public Icon getIcon() {
        // Disabled wins over rollover; the disabled icon can be null, in which case paintComponent
        // stops showing icons.
        return !action.isEnabled() ? icon_dis : (rollover ? icon_roll
                : icon);
    }

    /**
     * Gets the preferred size of the button. If the preferred size has not been
     * setup yet, then calculate the preferred size first. Otherwise return the
     * preferred size.
     */
    public Dimension getPreferredSize() {
        // The size is cached; it is only recomputed on a "st" change or while still unset.
        if (preferredSize == null) {
            calculatePrefSize();
            if (preferredSize == null) {
                return new Dimension(0, 0);
            }
        }
        return preferredSize;
    }

    /**
     * Paints the component using popup vs button paint methods.
     */
    public void paintComponent(Graphics graphics) {
        Dimension dimension = getSize();
        graphics.setColor(getColor(graphics));
        // The whole area is filled first so borders, arrow, icon and text are drawn over a clean
        // background.
        graphics.fillRect(0, 0, getWidth(), getHeight());

        int borderState = buttonPopState();
        int x = 0;
        int labelWidth = 0;

        if (x < gap / 2) {
            x = gap / 2;
        }

        // The pressed state shifts content one pixel right and down to look sunken.
        if (borderState == -1) {
            x++;
        }

        /*
         * Draw the complete border when border visible or the button is
         * highlighted.
         */
        if (borderVisible || borderState == 1) {
            drawMainBorder(graphics, new Rectangle(0, 0, dimension.width,
                    dimension.height));
        }

        // find out if the action has a pop bar. If it does, show it on the
        // right.
        boolean hasPopup = hasPopBar();
        Rectangle rectangle = hasPopup ? new Rectangle(0, 0, dimension.width
                - popWidth + 1, dimension.height) : new Rectangle(0, 0,
                dimension.width, dimension.height);

        /*
         * If the action has a group, show the popup button. (Button works with
         * popup)
         */
        if (action instanceof MTActionGroup) {
            MTActionGroup MTActionGroup = (MTActionGroup) action;
            boolean defaultexist = MTActionGroup.hasDefaultAction();
            // With a default action the main part and the arrow part get separate borders; without
            // one a single border covers both, drawn after the arrow.
            if (borderState != 0) {
                if (defaultexist) {
                    drawBorder(graphics, rectangle, borderState == 1);
                }
            }

            int popState = popPopState();

            rectangle = new Rectangle(dimension.width - popWidth - 1, 0,
                    popWidth + 1, dimension.height);

            if (popState != 0) {
                if (defaultexist) {
                    drawBorder(graphics, rectangle, popState == 1);
                }
            }

            if (popState == -1) {
                rectangle.x++;
                rectangle.y++;
            }

            drawPopArrow(graphics, rectangle);

            // draw border around whole action if there is no default action
            rectangle.x = 0;
            rectangle.y = 0;
            // Width one past the component moves the right edge of the border onto the last
            // column, matching the arrow part's border.
            rectangle.width = dimension.width + 1;
            rectangle.height = dimension.height;

            if (borderState != 0) {
                if (!defaultexist) {
                    drawBorder(graphics, rectangle, popState == 1);
                }
            }
        } else {
            if (borderState != 0) {
                drawBorder(graphics, rectangle, borderState == 1);
            }
        }
        if (showIcon) {
            Icon curIcon = getIcon();
            if (curIcon != null) {
                int iconwidth = curIcon.getIconWidth();
                int iconheight = curIcon.getIconHeight();
                int icony = (int) Math.ceil((dimension.height - iconheight) / 2);

                if (borderState == -1) {
                    icony++;
                }

                curIcon.paintIcon(this, graphics, x, icony);
                x += iconwidth;
            } else {
                // Once a null icon is met, icons stay off until showIcon is set again, which only
                // the constructor does.
                showIcon = false;
            }
        }

        if (shortText != null) {
            String string = shortText;
            Font font = UIManager.getFont("Label.font");
            FontMetrics fontmetrics = graphics.getFontMetrics(font);
            if (labelWidth == 0) {
                labelWidth = fontmetrics.stringWidth(string);
            }
            int labelHeight = fontmetrics.getHeight();
            int labelY = (int) Math.ceil((dimension.height - labelHeight) / 2)
                    + fontmetrics.getAscent();
            int labelSpace;
            if (showIcon) {
                // Space left after the icon, its gap, half the side gap and the arrow, e.g. width
                // 80, x 19, gap 6 and a 12-pixel arrow give 1 + 80 - 19 - 2 - 3 - 12 = 45.
                labelSpace = 1 + (dimension.width - x - gapSize - gap / 2 - (action instanceof MTActionGroup ? popWidth
                        : 0));
            } else {
                labelSpace = dimension.width - gap
                        - (action instanceof MTActionGroup ? popWidth : 0);
            }

            // Text that does not fit is cut one character at a time until it plus "..." fits; an
            // empty remainder shows just "...".
            if (labelWidth > labelSpace) {
                labelSpace -= fontmetrics.stringWidth("...");
                while (string.length() > 0 && labelWidth > labelSpace) {
                    if (string.length() > 1) {
                        string = string.substring(0, string.length() - 1);
                    } else {
                        string = "";
                    }
                    labelWidth = fontmetrics.stringWidth(string);
                }
                string = string.concat("...");
            }

            if (borderState == -1) {
                labelY++;
            }

            if (showIcon) {
                x += gapSize;
            }

            graphics.setFont(font);
            if (isEnabled()) {
                // Glow draws the text in the highlight color at four diagonal one-pixel offsets,
                // then the normal text on top, giving a halo.
                if (glow && rollover) {
                    graphics.setColor(hilightColor);
                    graphics.drawString(string, x - 1, labelY - 1);
                    graphics.drawString(string, x - 1, labelY + 1);
                    graphics.drawString(string, x + 1, labelY - 1);
                    graphics.drawString(string, x + 1, labelY + 1);

                }
                graphics.setColor(UIManager.getColor("Label.foreground"));
                graphics.drawString(string, x, labelY);
            } else {
                graphics.setColor(DISABLED_TEXT_COLOR);
                // Disabled text is offset one pixel, matching the pressed shift.
                graphics.drawString(string, x + 1, labelY + 1);
            }
        }

        if (hasFocus()) {
            Guitilities.drawFocusBorder(this, graphics, 0, 0, this.getWidth(),
                    this.getHeight());
        }
    }

    /**
     * Enables or disables the button.
     */
    public void setEnabled(boolean state) {
        // The action is updated first; its "enabled" change event calls back into this method, so
        // both sides stay in step.
        action.setEnabled(state);
        super.setEnabled(state);
    }

    /**
     * Checks the state of the button. The return type is int.
     */
    protected int buttonPopState() {
        // A toggled toggle action, or one being pressed with the mouse over it, always shows as
        // pressed (-1); otherwise hover or focus highlights it.
        if (action instanceof MTToggleAction) {
            boolean toggled = ((MTToggleAction) action).isToggled();

            if (!toggled
                    && (!rollover || !mouseDown || !isEnabled())) {
                if (rollover && isEnabled() && !toggled) {
                    return 1;
                } else if (hasFocus()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }

        // While this group's popup is open the button takes the popup's pressed state.
        if (action instanceof MTActionGroup && popping) {
            return popPopState();
        }

        if (rollover && mouseDown && isEnabled()) {
            return -1;
        }

        if (rollover && isEnabled()) {
            return 1;
        }
        if (hasFocus() && isEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Called before the popup is shown; does nothing by default.
     */
    protected void fire(JComponent jcomponent) {
    }

    /**
     * Fires the action. Shows the popup menu instead if an MTActionGroup
     * without a default action is activated.
     */
    protected void fire() {
        // If an MTActionGroup is found, show the pop up menu.
        if (action instanceof MTActionGroup
                && !((MTActionGroup) action).hasDefaultAction()) {
            showPopup();
            return;
        }
        if (action.isEnabled()) {
            // Deferred to the event queue so the repaint below runs before the action.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (action != null) {
                        // The event is created once and reused; its source is the Runnable, not
                        // the button.
                        if (ae == null) {
                            ae = new ActionEvent(this,
                                    ActionEvent.ACTION_FIRST, "");
                        }
                        // The context is set only for the duration of the call and then cleared.
                        if (action instanceof MTAction) {
                            ((MTAction) action)
                                    .setActionContext(new MTActionContext(
                                            MTToolButton.this));
                        }
                        action.actionPerformed(ae);
                        if (action instanceof MTAction) {
                            ((MTAction) action).setActionContext(null);
                        }
                        // Notify listeners of the action's "lr" value
                        firePropertyChange("lr", "", action.getValue("lr"));
                        // Focus returns to the button after the action, which may have moved it.
                        grabFocus();
                    }
                }
            });
        }
        repaint();
    }

    /**
     * Checks if the button opens a popup menu.
     */
    protected boolean hasPopBar() {
        if (action instanceof MTActionGroup)
            return true;
        return false;
    }

    /**
     * Gets the state of the pop state.
     */
    protected int popPopState() {
        if (action instanceof MTActionGroup) {
            if (popping) {
                // An open popup keeps the arrow part pressed regardless of the mouse.
                return -1;
            }
            if (rollover && mouseDown && action.isEnabled()) {
                return -1;
            }
            if (rollover && action.isEnabled()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Handle functions of button when the mouse is pressed.
     */
    protected void pressButton(MouseEvent mouseevent) {
        mouseDown = true;
        globalMouseDown = true;
        repaint();
        if (action instanceof MTActionGroup) {
            MTActionGroup MTActionGroup = (MTActionGroup) action;
            boolean arrowpressed = false;
            if (null != mouseevent)
                arrowpressed = mouseevent.getX() > (getSize().width - popWidth);

            // A press on the main part of a group with a valid default action index only marks the
            // press; the release fires it. Any other press opens the popup immediately.
            if (MTActionGroup.getDefaultAction() >= 0
                    && MTActionGroup.getDefaultAction() < MTActionGroup
                            .getActionCount() && !arrowpressed) {
                return;
            } else {
                showPopup();
                return;
            }
        }
    }

    /**
     * Process keyboard events. The space key presses the button.
     */
    protected void processKeyEvent(KeyEvent keyevent) {
        if (keyevent.getKeyChar() == ' ') {
            // 401 is KEY_PRESSED and 402 is KEY_RELEASED. Space shows the pressed look on press
            // and starts the timer on release.
            if (keyevent.getID() == KeyEvent.KEY_PRESSED) {
                // Presses within 600 ms of the last firing are ignored, e.g. lastFired = 10000
                // blocks until the clock passes 10600, so auto-repeat cannot re-fire.
                if (System.currentTimeMillis() > lastFired + 500 + 100) {
                    mouseDown = true;
                    rollover = true;
                }
            } else {
                if (keyevent.getID() == KeyEvent.KEY_RELEASED) {
                    if (System.currentTimeMillis() > lastFired + 500 + 100
                            && mouseDown) {
                        // The action runs from the timer after 100 ms, letting the pressed look
                        // paint before the action or popup starts.
                        timer.start();
                        lastFired = System.currentTimeMillis();
                    }
                }
            }
        }
        repaint();
        super.processKeyEvent(keyevent);
    }

    /**
     * Process Mouse events. This method handles the button click events and its
     * scenarios.
     */
    protected void processMouseEvent(MouseEvent mouseevent) {
        // Sampled before the superclass dispatch so a click that closes another button's popup can
        // be told apart from a fresh click and swallowed.
        boolean wasPopping = globalPopping;

        super.processMouseEvent(mouseevent);
        boolean rbpressed = false;
        // Bit 16 is the left-button mask of the legacy modifiers; any event without the left
        // button held clears both the instance and the shared pressed flags.
        if ((mouseevent.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
            globalMouseDown = false;
            mouseDown = false;
        }

        // True only when a popup was open before this event and is closed after it; such an event
        // is ignored so the closing click does not also press this button.
        wasPopping = wasPopping && !globalPopping;
        // Dont respond to double clicking
        if (!wasPopping && !mouseevent.isConsumed()
                && mouseevent.getClickCount() != 2) {
            rbpressed = SwingUtilities.isRightMouseButton(mouseevent);

            switch (mouseevent.getID()) {
                // If pressed, show effects and activate action.
                case 501:
                    rollover = true;
                    if (!rbpressed && isEnabled()) {
                        pressButton(mouseevent);
                    }
                    break;

                // if released, stop all effects, and fire action if
                // needed.(mouseup on follows a mouse down)
                case 502:
                    mouseDown = false;
                    globalMouseDown = false;
                    if (rbpressed || !isEnabled()) {
                        break;
                    }
                    if (action instanceof MTActionGroup) {
                        boolean arrowpressed = false;
                        if (null != mouseevent)
                            arrowpressed = mouseevent.getX() > (getSize().width - popWidth);

                        // A release over the rightmost popWidth pixels is the arrow; that press
                        // already opened the popup, so the default action is not fired too.
                        if (rollover && !popping && !arrowpressed) {
                            fire();
                        }
                    } else {
                        if (rollover && !popping) {
                            fire();
                        }
                    }
                    repaint();
                    break;

                // denotes that the mouse is over
                case 504:
                    if (!mouseDown && (globalMouseDown || globalPopping)) {
                        break;
                    }
                    rollover = true;
                    repaint();
                    // Send the long description for the status line.
                    firePropertyChange(Action.LONG_DESCRIPTION, "", action
                            .getValue(Action.LONG_DESCRIPTION));
                    break;

                // denotes that the mouse is exiting from the button. reset the
                // status line
                case 505:
                    rollover = false;
                    if (mouseDown || (!globalMouseDown && !globalPopping)) {
                        repaint();
                        firePropertyChange(Action.LONG_DESCRIPTION, " ", "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets the current action for this ToolButton.
     */
    public Action getAction() {
        return action;
    }

    /** whether this component has visible border */
    private boolean borderVisible = false;

    /**
     * Determine whether the component has visible border.
     * 
     * @return <code>true</code> if the component has border;<code>false</code>
     *         otherwise
     */
    public boolean isBorderVisible() {
        return borderVisible;
    }

    /**
     * Set the visibility of the border of this component. If the argument value
     * is <code>true</code>, the component has visible border.
     * 
     * @param aFlag
     *            The new visibility value of the border.
     */
    public void setBorderVisible(boolean aFlag) {
        borderVisible = aFlag;
    }

    /** Sets the Disabled Icon for the action when the button is being constructed. */
    private void setDisabledIcon(Icon dic) {
        icon_dis = dic;
    }

    /** Set the button's normal icon */
    private void setIcon(Icon ic) {
        this.icon = ic;
        icon_roll = ic;
    }

    /** Adds a PopupMenuListener to the member variable */
    public void addPopupMenuListener(PopupMenuListener l) {
        // Only one external listener is kept; a later call replaces the earlier one.
        popupListener = l;
    }

    /**
     * Shows a popup list when the parameters are met.
     */
    protected void showPopup() {
        if (!(action instanceof MTActionGroup))
            return;

        fire(this);
        MTActionGroup MTActionGroup = (MTActionGroup) action;
        Dimension dimension = getSize();
        MTPopupMenu actionpopupmenu = new MTPopupMenu(MTActionGroup, this);
        actionpopupmenu.setRequestFocusEnabled(false);
        // Both flags are set before show and cleared when the menu hides, so other buttons ignore
        // hover while any popup is open.
        popping = true;
        globalPopping = true;
        actionpopupmenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
            }

            public void popupMenuWillBecomeInvisible(
                    PopupMenuEvent popupmenuevent) {
                popping = false;
                globalPopping = false;
                repaint();
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
            }
        });

        if (popupListener != null) {
            actionpopupmenu.addPopupMenuListener(popupListener);
        }
        // The popup opens directly below the button's left edge.
        actionpopupmenu.show(this, 0, dimension.height);
    }

    private ActionPropertyChangeListener changeListener;

    private Timer timer;

    /** A listener for action property changes **/
    class ActionPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();

            if (Action.SHORT_DESCRIPTION.equals(propName)) {
                // Throws NullPointerException if the short description is set to null.
                String newValue = evt.getNewValue().toString();
                setToolTipText(newValue);
            } else if (Action.LONG_DESCRIPTION.equals(propName)) {
                String newValue = evt.getNewValue() != null ? evt.getNewValue().toString() : null;
                // An empty or missing long description falls back to the action's toString as
                // tooltip, replacing any short description tooltip.
                setToolTipText((newValue != null && !"".equals(newValue)) ? newValue
                        : action.toString());
            } else if ("enabled".equals(propName)) {
                setEnabled(action.isEnabled());
            } else if ("glow".equals(propName)) { // Toggles
                                                    // between
                                                    // glowing
                                                    // and
                                                    // normal
                                                    // states.
                glow = Boolean.valueOf(action.getValue("glow")
                        .toString()).booleanValue();
            } else if (Action.SMALL_ICON.equals(propName)) {
                Icon newicon = (Icon)(evt.getNewValue());
                setIcon(newicon);
            } else if ("di".equals(propName)) {
                Icon newicon = (Icon)(evt.getNewValue());
                setDisabledIcon(newicon);
            } else if ("st".equals(propName)) {
                // A new short text changes width, so the size is recomputed and the parent laid
                // out again.
                shortText = evt.getNewValue().toString();
                calculatePrefSize();
                if (getParent() != null) {
                    getParent().doLayout();
                }
            } else if ("toggle_state".equals(propName)) {
            } else if ("action_hide".equals(propName)) {
                // Assumes the action is an MTAction; any other action sending this property throws
                // ClassCastException.
                setVisible(!((MTAction) action).isHidden());
            } else if (Action.NAME.equals(propName)
                    || "DefaultAction".equals(propName)) {
            }
            repaint();
        }
    }

    private class ToolButtonAccessibleContext extends AccessibleJComponent
            implements AccessibleAction {
        ToolButtonAccessibleContext() {
            super();
            // This listener receives the accessible context's own property events, so unknown
            // names only cause a repaint.
            addPropertyChangeListener(MTToolButton.this.changeListener);
        }

        /** Returns the description of the accessible action at the given index */
        public String getAccessibleActionDescription(int i) {
            if (action instanceof MTActionGroup) {
                MTActionGroup group = (MTActionGroup) action;
                // Indexes beyond the group's size fall back to the group's own short description.
                if (group.getActionCount() > i) {
                    Action groupAction = group.getAction(i);
                    return (String) groupAction.getValue(Action.SHORT_DESCRIPTION);
                }
            }
            return (String) action.getValue(Action.SHORT_DESCRIPTION);
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.PUSH_BUTTON;
        }

        public int getAccessibleActionCount() {
            if (action instanceof MTActionGroup) {
                MTActionGroup group = (MTActionGroup) action;
                return group.getActionCount();
            } else
                return 1;
        }

        public boolean doAccessibleAction(int i) {
            if (action instanceof MTActionGroup) {
                MTActionGroup group = (MTActionGroup) action;
                if (!group.hasDefaultAction()) {
                    MTToolButton.this.showPopup();
                    // Opening the menu reports false because no action ran.
                    return false;
                }
            }
            MTToolButton.this.fire();
            return true;
        }
    }
}
