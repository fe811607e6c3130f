package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * FocusController class is global-level Singleton controller for focus system
 * of the application.
 * <p>Important: Application must have only one controller and only this controller
 * must be used to process the focus events.
 * </p>
 */
public class FocusController
{
  protected static FocusController instance = null;
  protected Map listeners = new HashMap();

  /**
   * Lazily creates the single instance on first call. There is no synchronization, so callers are
   * expected to reach this from one thread, such as the event dispatch thread.
   */
  public static FocusController getInstance()
  {
    if (instance == null) {
      instance = new FocusController();
    }
    return instance;
  }

  /**
   * Protected so that only getInstance or a subclass can build it. Each construction adds another
   * listener to the keyboard focus manager, so two instances would deliver every focus change
   * twice.
   */
  protected FocusController() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
      new PropertyChangeListener() {
	public void propertyChange(PropertyChangeEvent evt) {
	  String propName = evt.getPropertyName();
	  // Only permanent focus changes are relayed, so temporary focus moves such as opening a popup
	  // do not reach the registered listeners.
	  if ( propName != null && propName.equals("permanentFocusOwner") ) {
	    Object oldV = evt.getOldValue();
	    Object newV = evt.getNewValue();
	    // The old owner is reported before the new one, so listeners always see the loss before
	    // the gain. On the first focus, or when focus leaves the application, one side is null and
	    // that event is simply skipped.
	    if ( oldV instanceof Component ) {
	      FocusEvent fe = new FocusEvent((Component)oldV, FocusEvent.FOCUS_LOST, false);
	      _focusLost(fe);
	    }
	    if ( newV instanceof Component ) {
	      FocusEvent fe = new FocusEvent((Component)newV, FocusEvent.FOCUS_GAINED, false);
	      _focusGained(fe);
	    }
	  }
	}
      }
    );
  }

  /**
   * Registers focus listener that accepts focus events for specified
   * window.
   * @param window a window for which to listen focus events
   * @param listener a listener for focus events relative to the window
   */
  public void registerListener(Window window, FocusListener listener) {
    // Listeners are kept per window in a Vector. Registering the same listener twice stores it
    // twice, so it gets each event twice.
    if ( listeners.containsKey(window) ) {
      Vector windowListeners = (Vector) listeners.get(window);
      windowListeners.add(listener);
    }
    else {
      Vector windowListeners = new Vector();
      windowListeners.add(listener);
      listeners.put(window, windowListeners);
    }
  }

  /**
   * Unregister focus listener for specified window.
   * @param window a window to remove listener
   * @param listener a listener class to remove for specified window
   */
  public void unregisterListener(Window window, FocusListener listener) {
    if ( listeners.containsKey(window) ) {
      Vector windowListeners = (Vector) listeners.get(window);
      windowListeners.remove(listener);
      // Drops the map entry once its last listener is gone, so the controller no longer keeps a
      // reference to that window.
      if (windowListeners.isEmpty()) {
        listeners.remove(window);
      }
    }
  }

  private void _focusGained(FocusEvent e) {
   // Listeners are looked up by the window that directly contains the component. A listener
   // registered on an outer frame does not hear about components inside a child dialog.
   Window window = SwingUtilities.windowForComponent(e.getComponent());
   Vector windowListeners = (Vector) listeners.get(window);
    if (windowListeners != null) {
      Enumeration elements = windowListeners.elements();
      while (elements.hasMoreElements()) {
        FocusListener focusListener = (FocusListener) elements.nextElement();
        focusListener.focusGained(e);
      }
    }
    repaintIfNeccessary(e.getComponent());
  }

  private void _focusLost(FocusEvent e) {
    Window window = SwingUtilities.windowForComponent(e.getComponent());
    Vector windowListeners = (Vector) listeners.get(window);
    if (windowListeners != null) {
      Enumeration elements = windowListeners.elements();
      while (elements.hasMoreElements()) {
        FocusListener focusListener = (FocusListener) elements.nextElement();
        focusListener.focusLost(e);
      }
    }
    repaintIfNeccessary(e.getComponent());
  }

  /**
   * These text components repaint themselves on every focus change, whether or not any listener is
   * registered, so a focus-dependent look stays current.
   */
  private void repaintIfNeccessary(Component c) {
    if (c instanceof AccessibleTextField
        || c instanceof AccessibleTextArea
        || c instanceof AccessibleHTMLArea) {
      c.repaint();
    }
  }

  /**
   * Returns the component that currently owns the permanent focus.
   * The window argument is not used.
   * @param w the window for which to return focus owner.
   * @return focused component
   */
  public Component getFocusedComponent(Window w) {
    return Guitilities.getPermanentFocusOwner();
  }

  /**
   * Returns the component that currently owns the permanent focus.
   * @return focused component
   */
  public Component getFocusedComponent() {
    return Guitilities.getPermanentFocusOwner();
  }
}
