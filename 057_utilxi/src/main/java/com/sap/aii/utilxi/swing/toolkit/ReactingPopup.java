package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <p>
 * Lightweight popup that adjusts its position on events.
 * </p>
 * <p>
 * Supports the following strategies:
 * <ul>
 * <li>{@link #STRATEGY_CENTERED "centered"} : centers the popup on a component whenever the component or
 * anything around it changes.
 * </ul>
 */
public class ReactingPopup
{
  /**
   * Centers the popup on its parent component. It will be moved among other occasions whenever the window is
   * moved, or any of the parent's ancestors is moved or resized.
   */
  public static String STRATEGY_CENTERED = "centered";

  /** The time to wait before attempting to display the popup. */
  public static int startDelayTime = 500;

  /** Searching for this component's ancestors and move the popup if any of those is moved. */
  private Component                myParent;

  /** The contents of this component is displayed. */
  private Component                myContents;

  /** The strategy for popup displaying (may vary according to constructor argument) */
  private PopupAdjustmentStrategy  strategy;

  /** The contained popup (acquired through {@link PopupFactory#getPopup(Component, Component, int, int)}). */
  private Popup                    popup;

  /** Listening for any other focus event. */
  private FocusListener            focusListener;

  /** Listening for any other location or bounds event. */
  private ComponentListener        componentListener;

  /** Listening for any other location or bounds event of the window that owns {@link #myParent}. */
  private ComponentListener        windowComponentListener;

  /** Listening for any other window state changes. */
  private WindowListener           windowListener;

  /**
   * Used with {@link javax.swing.Timer#setRepeats(boolean) setRepeats(false)} to show the popup after a
   * delay, so that the parent has been laid out first.
   */
  private Timer                    timer;

  //----- Public API -----

  /**
   * Creates a new reacting popup.
   */
  public ReactingPopup(final Component parent, final Component contents, final String strategyArg)
  {
    // Only STRATEGY_CENTERED is accepted, and it is compared by equals. Any other value throws,
    // and a null strategyArg throws NullPointerException here.
    if (strategyArg.equals(STRATEGY_CENTERED))
    {
      strategy = new CenteredPopupStrategy();

      // The parent and contents are stored only on the supported branch. After an unsupported
      // strategy the constructor has already thrown, so no half-built instance is left behind.
      myParent = parent;
      myContents = contents;

      // Wait a short delay before attempting to show the popup
      // and registering all our listeners.
      timer = new Timer(startDelayTime, new ActionListener()
      {
        // This runs once on the event thread after startDelayTime milliseconds. By then the parent
        // may have been laid out and added to a window, so getWindowAncestor and the ancestor walk
        // see the final hierarchy.
        public void actionPerformed(ActionEvent e)
        {
          // Initializes a window listener on the parents window.
          initWindowListener(myParent);

          // Initializes component listener on the immediate parent.
          initComponentListener(myParent);

          // Traverse parents up to the topmost.
          for (Component p = myParent.getParent(); p != null; p = p.getParent())
          {
            // The same componentListener instance is added to every ancestor. That lets dispose()
            // remove it with the same loop.
            initComponentListener(p);
          }

          // And finally register a focus listener.
          initFocusListener(myParent);

          // Attempt to adjust the popup position.
          strategy.adjustPopup();
        }
      });

      // With repeats off the listeners are registered only once. A repeating timer would add
      // duplicate listeners on every tick.
      timer.setRepeats(false);
      timer.start();
    }
    else
    {
      throw new IllegalArgumentException("Strategy " + strategyArg + " is not supported");
    }
  }

  //----- Internal API -----

  /**
   * Instantiates and registers the focus listener.
   */
  private void initFocusListener(final Component parent)
  {
    // The field is replaced, not checked. Calling this method twice would leave the first listener
    // attached but no longer reachable by dispose().
    focusListener = new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        strategy.adjustPopup();
      }
      public void focusLost(FocusEvent e)
      {
        strategy.adjustPopup();
      }
    };

    parent.addFocusListener(focusListener);
  }

  /**
   * Instantiates and registers the component listener.
   */
  private void initComponentListener(final Component parent)
  {
    // The listener is created lazily and reused for every component, so one reference can later
    // remove it everywhere.
    if (componentListener == null)
    {
      componentListener = new ComponentListener()
      {
        public void componentHidden(ComponentEvent e)
        {
          strategy.adjustPopup();
        }
        public void componentMoved(ComponentEvent e)
        {
          strategy.adjustPopup();
        }
        public void componentResized(ComponentEvent e)
        {
          strategy.adjustPopup();
        }
        public void componentShown(ComponentEvent e)
        {
          strategy.adjustPopup();
        }
      };
    }

    parent.addComponentListener(componentListener);
  }

  /**
   * Instantiates and registers the window listener.
   */
  private void initWindowListener(final Component parent)
  {
    // If the parent is not yet in a window, no window listeners are registered. They are not
    // retried later.
    Window window = SwingUtilities.getWindowAncestor(parent);
    if (window == null)
    {
      return;
    }

    windowListener = new WindowListener()
    {
      public void windowActivated(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowClosed(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowClosing(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowDeactivated(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowDeiconified(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowIconified(WindowEvent e)
      {
        strategy.adjustPopup();
      }
      public void windowOpened(WindowEvent e)
      {
        strategy.adjustPopup();
      }
    };

    window.addWindowListener(windowListener);

    windowComponentListener = new ComponentListener()
    {
      public void componentHidden(ComponentEvent e)
      {
        strategy.adjustPopup();
      }
      public void componentMoved(ComponentEvent e)
      {
        strategy.adjustPopup();
      }
      public void componentResized(ComponentEvent e)
      {
        strategy.adjustPopup();
      }
      public void componentShown(ComponentEvent e)
      {
        strategy.adjustPopup();
      }
    };

    window.addComponentListener(windowComponentListener);
  }

  /**
   * Creates the popup from the factory.
   */
  private void createPopup(int x, int y)
  {
    // Use the single shared instance.
    popup = PopupFactory.getSharedInstance().getPopup(myParent, myContents, x, y);
  }

  /**
   * Removes all listeners on the parents hierarchy and hides the popup.
   * <p>
   * Refrain from reusing this popup once you have called <code>dispose()</code> on it!
   */
  public void dispose()
  {
    // Stop timer.
    if (timer != null)
    {
      // Stopping the timer stops its pending first run if dispose() comes before startDelayTime.
      // Without this the listeners would be registered after disposal.
      timer.stop();
    }

    // Hide the popup.
    if (popup != null)
    {
      popup.hide();
    }

    // Remove focus listener on the immediate parent.
    myParent.removeFocusListener(focusListener);

    // Remove component listener on an immediate parent.
    myParent.removeComponentListener(componentListener);

    // Remove component listers on all parent components.
    for (Component p = myParent.getParent(); p != null; p = p.getParent())
    {
      // This walks the current ancestor chain. If the hierarchy changed since registration,
      // ancestors that are no longer on the chain keep the listener.
      p.removeComponentListener(componentListener);
    }

    // Remove window listener from the topmost parent.
    Window window = SwingUtilities.getWindowAncestor(myParent);
    if (window != null)
    {
      // Removing a listener that was never added, or a null listener, has no effect in AWT. So
      // this is harmless when the timer never ran.
      window.removeWindowListener(windowListener);
      window.removeComponentListener(windowComponentListener);
    }
  }

  //----- Helper classes -----

  /**
   * Strategy for positioning the popup.
   */
  private interface PopupAdjustmentStrategy
  {

    /**
     * <p>
     * Adjust the popup position.
     * </p>
     * <p>
     * The proper implementation is responsible for creating and destroying the {@link ReactingPopup#popup}
     * 
     * @see javax.swing.PopupFactory#getPopup(java.awt.Component, java.awt.Component, int, int)
     * @see javax.swing.Popup#show()
     */
    void adjustPopup();

  }

  /**
   * Implementation of the {@link ReactingPopup#STRATEGY_CENTERED STRATEGY_CENTERED} strategy.
   */
  private class CenteredPopupStrategy implements PopupAdjustmentStrategy
  {

    /**
     * The old popup is always hidden and dropped first. A Popup from PopupFactory cannot be moved,
     * so repositioning means creating a new one.
     */
    public void adjustPopup()
    {
      if (popup != null)
      {
        popup.hide();
        popup = null;
      }

      // getLocationOnScreen throws if the component is not showing. Checking isShowing first
      // prevents that, and it leaves no popup while the parent is hidden.
      if (myParent.isShowing())
      {
        // won't show popup when parent is not visible
        createPopup(myParent.getLocationOnScreen().x + myParent.getWidth() / 2 - (int) myContents.getSize().getWidth() / 2, myParent.getLocationOnScreen().y
            + myParent.getHeight() / 2 - (int) myContents.getSize().getHeight() / 2);
        // The position is the parent's screen center minus half the contents' size. For example, a
        // parent at x=100 with width 200 and contents 50 wide gives x = 100 + 100 - 25 = 175.
        popup.show();
      }
    }

  }

}
