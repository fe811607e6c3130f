package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * <p>
 * A panel that can be painted transparent and non-transparent and it blocks (shields) mouse and keyboard input for 
 * one (specific) GUI component.
 * </p><p>
 * Example that puts a ShieldComponent instance over a text area:
 * </p>
 * <pre>
 *      JPanel panel = new JPanel();
 *      JTextArea textArea = new JTextArea();
 *      ShieldComponent shield = new ShieldComponent(panel);
 *      shield.install();
 *      panel.add(textArea);
 *      shield.setVisible(true);
 * </pre>
 */
public class ShieldComponent extends JPanel implements MouseListener, KeyEventDispatcher, ComponentListener, HierarchyListener, PropertyChangeListener
{
    private static final long serialVersionUID = 42L;

    // --------------------------------------------------------------------------------------------------------------------------
    // s t a t i c  
    // --------------------------------------------------------------------------------------------------------------------------

    public static int DEFAULT_LAYER = JLayeredPane.POPUP_LAYER.intValue() - 1;

    // --------------------------------------------------------------------------------------------------------------------------
    // i n s t a n c e  
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * The component to be shielded (to be protected from user input)
     */
    protected Component compToBeShielded;

    /**
     * The paint for drawing the shielded rectangle.
     */
    protected Paint paint;

    /**
     * The layer number at which this shield component is installed.
     */
    protected int layer;

    /**
     * The layeredPane, set on installation.
     */
    protected JLayeredPane layeredPane;

    // --------------------------------------------------------------------------------------------------------------------------
    // c o n s t r u c t o r s  
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * <p>
     * Constructor accepting the component to be shielded.
     * </p><p>
     * The shield component will fill its bounds with a predefined Paint.
     * </p>
     * 
     * @param compToBeShielded
     *            The component to be shielded
     */
    public ShieldComponent(Component compToBeShielded)
    {
        // The shielded component must be set before setup(), because setVisible(false) in setup()
        // reaches configureShield, which dereferences it.
        setCompToBeShielded(compToBeShielded);
        setup();
    }

    /**
     * Performs the component setup.
     */
    private void setup()
    {
        setLayout(new GridBagLayout());
        setOpaque(false);
        layer = DEFAULT_LAYER;
        // Dark, 20% opaque fill; with setOpaque(false) the shielded content stays visible through
        // it.
        paint = new Color(0.0f, 0.1f, 0.1f, 0.2f); //grey
        setFocusable(true); // for catching keys
        // Runs configureShield(false), so a new shield starts with no listeners or dispatcher
        // registered and the default cursor.
        setVisible(false);
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // m e t h o d s  
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * Paints this component. This method paints the shield rectangle in the 
     * {@link #getPaint() paint}.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(paint);
        // Fills only the clip area, so partial repaints do not paint outside the region being
        // refreshed.
        g2.fill(g2.getClipBounds());
    }

    public void setVisible(boolean visible)
    {
        // Listeners are rewired before the visibility change so the bounds are already correct
        // when the shield first paints.
        configureShield(visible);
        super.setVisible(visible);
    }

    /**
     * Refreshes this shield component, the location, size and visible state of 
     * which is determined by the associated (shielded) component. 
     * In detail the following settings are done:
     * <ul>
     * <li>The ShieldComponent listens to mouse events</li>
     * <li>This ShieldComponents is registered a global KeyEventDispatcher, so that key events
     * can be consumed</li>
     * <li>The bounds are set to the bounds of the associated component</li>
     * <li>The shield (consume) the key events 
     * </ul>
     */
    protected void configureShield(boolean visible)
    {
        // remove all
        removeMouseListener(this);
        // Everything is removed first so repeated calls never register this shield twice with the
        // focus manager or the component.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", this);
        compToBeShielded.removeComponentListener(this);
        if (visible)
        {
            addMouseListener(this);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            // A focus change into the shielded component pulls focus back onto the shield, see
            // propertyChange.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", this);
            compToBeShielded.addComponentListener(this);
            // Does nothing while the shielded component is not showing; componentShown or
            // hierarchyChanged set the bounds later.
            setShieldBounds(compToBeShielded, this);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            setCursor(null);
        }
    }

    /**
    * Installs the shield component over the panel {@link #getLayer() layer} of the RootPaneContainer that contains the 
    * component that is shielded with this shield component.
    */
    public void install()
    {
        install(true);
    }

    /**
    * Internal installation method.
     *
     * @param  register  Cause registration for hierarchy change listening?
    */
    protected synchronized void install(boolean register)
    {
        RootPaneContainer rootPaneContainer = null;
        // Falls back to the component itself when it is a RootPaneContainer, because
        // getAncestorOfClass looks only at its ancestors.
        rootPaneContainer = (RootPaneContainer) SwingUtilities.getAncestorOfClass(RootPaneContainer.class, compToBeShielded);
        if (compToBeShielded instanceof RootPaneContainer)
        {
            rootPaneContainer = (RootPaneContainer) compToBeShielded;
        }
        // Without a RootPaneContainer ancestor nothing is installed and isInstalled() stays false;
        // a later PARENT_CHANGED event retries.
        if (rootPaneContainer != null)
        {
            layeredPane = rootPaneContainer.getLayeredPane();
            layeredPane.add(this);
            layeredPane.setLayer(this, layer);
        }
        if (register)
        {
            // Only the public install registers, so the internal reinstall from
            // hierarchyChanged does not add the listener again.
            compToBeShielded.addHierarchyListener(this);
        }
    }

    /**
    * Removes the shield component.
    */
    public void remove()
    {
        remove(true);
    }

    /**
    * Internal removal method.
     *
     * @param  unregister  Cause componest to unregister from listening on hierarchy changes?  
    */
    protected synchronized void remove(boolean unregister)
    {
        // install() registers the hierarchy listener even before the shield is placed, so it is
        // dropped here too; otherwise a shield that is not installed is left as it is.
        if (unregister)
        {
            compToBeShielded.removeHierarchyListener(this);
        }
        if (layeredPane != null)
        {
            // Hiding first unregisters the global key dispatcher and focus listener; leaving them
            // would keep blocking input after removal.
            setVisible(false);
            layeredPane.remove(this);
            layeredPane = null;
        }
    }

    /**
    * Is this component installed?
    */
    public boolean isInstalled()
    {
        return layeredPane != null;
    }

    /**
    * Creates a shield component for the given component and installs it.
    *
    * @param  compToBeShielded  The component to be shielded
    */
    public static synchronized ShieldComponent installShieldComponent(Component compToBeShielded)
    {
        ShieldComponent shield = new ShieldComponent(compToBeShielded);
        shield.install();
        return shield;
    }

    /**
    * Hide and remove the given shield component.
    *
    * @param  shield  A previously installed shield component.
    */
    public static synchronized void removeShieldComponent(ShieldComponent shield)
    {
        if (shield == null)
        {
            throw new IllegalArgumentException("parameter == null");
        }
        shield.remove();
    }

    /**
    * Sets the bounds of <tt>shield</tt> to the bounds of <tt>compToBeShielded</tt>.
    * Sets bounds only, when <tt>compToBeShielded</tt> is already showing.
     *
     * @param compToBeShielded Source
     * @param shield Target
    */
    protected void setShieldBounds(Component compToBeShielded, Component shield)
    {
        if (!compToBeShielded.isShowing())
        {
            return;
        }
        Rectangle bounds = compToBeShielded.getBounds();
        // Location is taken via screen coordinates because the component may be nested deep below
        // the layered pane; its own bounds are relative only to its parent.
        Component layeredPane = (Component) SwingUtilities.getAncestorOfClass(JLayeredPane.class, compToBeShielded);
        if (layeredPane == null && compToBeShielded instanceof RootPaneContainer)
        {
            layeredPane = ((RootPaneContainer) compToBeShielded).getLayeredPane();
        }
        Point p = compToBeShielded.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, layeredPane);
        bounds.setLocation(p);
        shield.setBounds(bounds);
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // i n t e r f a c e    M o u s e L i s t e n e r 
    // --------------------------------------------------------------------------------------------------------------------------

    /** Ignored. */
    public void mouseClicked(MouseEvent e) {}

    /** Ignored. */
    public void mousePressed(MouseEvent e) {}

    /** Ignored. */
    public void mouseReleased(MouseEvent e) {}

    /** Ignored. */
    public void mouseEntered(MouseEvent e) {}

    /** Ignored. */
    public void mouseExited(MouseEvent e) {}

    // --------------------------------------------------------------------------------------------------------------------------
    // i n t e r f a c e   K e y E v e n t D i s p a t c h e r   
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * Consumes key events whose source lies within the shielded component.
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Returning true tells the focus manager the event is handled, so it never reaches
        // components inside the shielded one.
        Object src = e.getSource();
        if (src instanceof Component && SwingUtilities.isDescendingFrom((Component) src, compToBeShielded))
        {
            return true;
        }
        return false;
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // i n t e r f a c e    P r o p e r t y C h a n g e L i s t e n e r    
    // --------------------------------------------------------------------------------------------------------------------------

    public void propertyChange(PropertyChangeEvent e)
    {
        // The event is ignored; the current focus owner is read directly instead.
        Component fo = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (fo != null && SwingUtilities.isDescendingFrom(fo, compToBeShielded))
        {
            requestFocusInWindow();
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // i n t e r f a c e   C o m p o n e n t L i s t e n e r    impl
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * Sets bounds of this to bounds of compToBeShielded when compToBeShielded is shown.
     * @param e Event
     */
    public void componentShown(ComponentEvent e)
    {
        setShieldBounds(compToBeShielded, this);
    }

    public void componentHidden(ComponentEvent e)
    {
        setShieldBounds(compToBeShielded, this);
    }

    /**
     * Sets bounds of this to bounds of compToBeShielded when it is moved.
     * @param e Event
     */
    public void componentMoved(ComponentEvent e)
    {
        setShieldBounds(compToBeShielded, this);
    }

    /**
     * Sets bounds of this to bounds of shielded component when it is resized.
     * @param e Event
     */
    public void componentResized(ComponentEvent e)
    {
        setShieldBounds(compToBeShielded, this);
    }

    /**
     * Reacts, when the component being <i>shielded</i> is changed
     * in visibility or when it's removed and added to another layeredpane.
     *
     * @param e Event
     */
    public void hierarchyChanged(HierarchyEvent e)
    {
        long flags = e.getChangeFlags();
        Component orig = e.getComponent();
        // Only the shielded component's own showing change toggles the shield, not changes of its
        // ancestors.
        if (((flags & HierarchyEvent.SHOWING_CHANGED) != 0L) && (orig == compToBeShielded))
        {
            setVisible(orig.isShowing());
        }
        // did we move to other layeredpane?
        if ((flags & HierarchyEvent.PARENT_CHANGED) != 0L)
        {
            if (isInstalled())
            {
                remove(false);
            }
            else
            { // if not installed, do it now
                install(false);
            }
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------
    // g e t t e r s    /    s e t t e r s    
    // --------------------------------------------------------------------------------------------------------------------------

    public Component getCompToBeShielded()
    {
        return compToBeShielded;
    }

    public void setCompToBeShielded(Component component)
    {
        // Assigning the same component again adds no second listener; the previous component keeps
        // this listener.
        if (compToBeShielded != component)
        {
            compToBeShielded = component;
            compToBeShielded.addComponentListener(this);
        }
    }

    public Paint getPaint()
    {
        return paint;
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    public int getLayer()
    {
        return layer;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
    }

}
