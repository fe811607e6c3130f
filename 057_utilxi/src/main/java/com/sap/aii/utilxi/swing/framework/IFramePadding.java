package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * Just here to give access to some of the members of the <code>Frame</code>
 *
 * Encapsulates the messy details of handling the main window frame.
 * This little class can insert components into the main window and thus make
 * sure you are not hogging all the screen real estate. As always there are
 * system-specific interaction issues. In particular, this class offers
 *
 *
 */

public interface IFramePadding {
  /**
   * Returns the component that controls the spacing between the
   * desktop and the frame bounds. Note that the desktop container
   * is the desktop container in a broader sense, it's actually
   * the device area minus all the frame decorations.
   * If you like, picture this as an airplane window,
   * with sun shields: You can choose how wide your shield corridor
   * is.
   * @return the offending component
   */
  public Component getPadding();

  /**
   * The location to insert after each UI update. Note that this working
   * result in assert, if there is no main frame. But this only could happened
   * if you want to use ISA as normal SAPDesktopAplication
   * @return the insertion point
   */
  public Container getInsertionPoint();

  /**
   * The location to insert after in the insertion point, see <code>getInsertionPoint()</code>
   * @return the insertion constraints
   */
  public Object getInsertionConstraints();

  /**
   * set the execution context.
   * At some point, there needs to be an injection call that <code>FramePadding</code> can
   * rely on to be made. This is it.
   * @param context the ubiquitous context
   */

  public void setExecutionContext(IExecutionContext context);

  /**
   * Convenience method to retrieve the bounds of the main app window.
   * This is the same as the container of the insertion point.
   * @return the canonical main window bounds
   */

  public Rectangle getMainFrameBounds();


  /**
   * Navigation service shown in the main frame.
   */
  public INavigationService getNavigationService();

  /**
   * True while the navigation area is visible.
   */
  public boolean getNavigationShown();

}
