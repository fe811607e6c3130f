package com.sap.aii.utilxi.swing.toolkit.focus;

import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.swing.toolkit.ButtonPanel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * Keyboard focus manager for the extended focus mode.
 * 
 * Ctrl+Tab on a button or toggle button moves the focus to the next component outside of a toolbar.
 * Ctrl+Tab on other components (except tables) moves the focus to the next tab pane, group box,
 * button panel button or split pane divider.
 * 
 * Additionally it explicitly redispatches key events of components with extended focus
 * to the target component, also if that component is disabled.
 * 
 */
public class AccessibleKeyboardFocusManager extends DefaultKeyboardFocusManager
{

  /** transformer: Class to navigation string */
  private static final ITransformer<Class, String> TR_CLASS_TO_NAVIGATION =
      new ClassToNavigationTargetTransformer();

  /**
   * Returns true to stop event dispatching.
   *
   * @param pKeyEvent the key event to dispatch
   * @return <code>true</code> if the event is consumed, so that the AWT should take no action
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean dispatchKeyEvent(final KeyEvent pKeyEvent)
  {

    // May be null when no component of this application owns the focus; only the redispatch branch
    // checks for that.
    Component focusowner = getFocusOwner();

    // Ctrl+Tab is matched only on KEY_PRESSED with exactly the Ctrl modifier, so Ctrl+Shift+Tab
    // and the release event fall through to the default handling.
    if ((focusowner instanceof JButtonExt || focusowner instanceof JToggleButton)
        && pKeyEvent.getKeyCode() == KeyEvent.VK_TAB &&
        pKeyEvent.getModifiers() == KeyEvent.CTRL_MASK &&
        pKeyEvent.getID() == KeyEvent.KEY_PRESSED)
    {
      final FocusTraversalPolicy policy = this.getDefaultFocusTraversalPolicy();
      Component next = focusowner;
      do
      {
        // Skips every component whose parent is a toolbar. If the cycle holds nothing outside a
        // toolbar, the loop stops back at the focus owner; a null result throws at the loop test.
        next = policy.getComponentAfter(this.getCurrentFocusCycleRoot(), next);
      }
      while (next.getParent() instanceof JToolBar && next != focusowner);
      // Consuming the event here stops the default manager from also moving focus for the same key
      // press.
      next.requestFocus();
      return true;
    }
    else if (!(focusowner instanceof JTable)
        && pKeyEvent.getKeyCode() == KeyEvent.VK_TAB &&
        pKeyEvent.getModifiers() == KeyEvent.CTRL_MASK &&
        pKeyEvent.getID() == KeyEvent.KEY_PRESSED)
    {
      // Tables are left out so that Ctrl+Tab keeps its usual table meaning there.
      final FocusTraversalPolicy policy = this.getDefaultFocusTraversalPolicy();
      Component next = focusowner;
      do
      {
        next = policy.getComponentAfter(this.getCurrentFocusCycleRoot(), next);
      }
      // Stops at a tab pane, a group box, a button panel button or a child of a split pane
      // divider. With none of these in the focus cycle, the loop stops back at the focus owner.
      while (!(next instanceof JTabbedPane
          || next instanceof GroupBox
          || next instanceof ButtonPanel.MyButton)
          && !(next.getParent() instanceof BasicSplitPaneDivider)
          && next != focusowner);
      next.requestFocus();
      return true;
    }

    // explicitly redispatch key events for components with extended focus
    if (isEnabledExt(focusowner))
    {
      // Only a showing, focusable owner triggers redispatch, and an event that is already consumed
      // is never sent twice.
      if ((focusowner != null) && focusowner.isShowing() && focusowner.isFocusable()
          && !pKeyEvent.isConsumed())
      {
        Component comp = pKeyEvent.getComponent();
        // Disabled components normally get no key events; the extended check lets these types
        // still receive them.
        if (comp != null && !comp.isEnabled() && isEnabledExt(comp))
          redispatchEvent(comp, pKeyEvent);
      }
    }

    // The default dispatch still runs after any explicit redispatch.
    return super.dispatchKeyEvent(pKeyEvent);
  }

  /**
   * Same type list and mode check as AccessibleFocusTraversalPolicy.accept; keep the two in step.
   */
  private boolean isEnabledExt(final Component pComp)
  {
    // explicitely extend focus on these components
    if (Guitilities.isExtendedFocusOn()
        && (pComp instanceof JButtonExt
            || pComp instanceof JPasswordField
            || pComp instanceof JRadioButton
            || pComp instanceof JComboBox
            || pComp instanceof JCheckBox))
    {
      return true;
    }
    return false;
  }

  /**
   * 
   * This debugging key event dispatcher prints out current focus information if function key F2
   * is pressed.
   * 
   */
  public static class KeyEventDispatcherForDebugging implements KeyEventDispatcher
  {
    /** {@inheritDoc} */
    public boolean dispatchKeyEvent(final KeyEvent pKeyEvent)
    {
      // only deal with function key F2 pressed
      if (pKeyEvent.getKeyCode() == KeyEvent.VK_F2
          && pKeyEvent.getID() == KeyEvent.KEY_PRESSED)
      {

        final KeyboardFocusManager currentkabfocusmanager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
        final Container currentFocusCycleRoot = currentkabfocusmanager.getCurrentFocusCycleRoot();
        final Window wnd = currentkabfocusmanager.getActiveWindow();
        printToConsole(wnd);
        final Component focusowner = currentkabfocusmanager.getFocusOwner();
        // Assumes a focus owner exists; pressing F2 with nothing focused throws here.
        final Component parent = focusowner.getParent();
        final Component powner = currentkabfocusmanager.getPermanentFocusOwner();
        printToConsole("* Focus Info *");
        printToConsole("FocusOwner:             " + componentToString(focusowner));
        final AccessibleContext accessiblecontext = focusowner.getAccessibleContext();
        if (accessiblecontext != null)
        {
          printToConsole("Accessible Name:        " + accessiblecontext.getAccessibleName());
          printToConsole("Accessible Description: " + accessiblecontext.getAccessibleDescription());
        }
        printToConsole("Parent of FocusOwner:   " + componentToString(parent));
        printToConsole("PermanentFocusOwner:    " + componentToString(powner));
        printToConsole("CurrentFocusCycleRoot:  " + componentToString(currentFocusCycleRoot));
        final FocusTraversalPolicy defaultFocusTraversalPolicy =
            currentkabfocusmanager.getDefaultFocusTraversalPolicy();
        if (defaultFocusTraversalPolicy != null)
        {
          printToConsole("NextFocusable:          "
              + componentToString(defaultFocusTraversalPolicy.getComponentAfter(currentFocusCycleRoot,
                  focusowner)));
        }
        printToConsole("");
        printToConsole("*** PARENT COMPONENT STACK INFO ***");
        printToConsole("Parent Stack: \n"
            + extractParentComponentStackInfo(focusowner, 1));
        printToConsole("*** CALLSTACK INFO OF CURRENT THREAD ***");
        // get current callstack
        final List<StackTraceElement> stackTrace =
            Arrays.asList(Thread.currentThread().getStackTrace());
        // Drops the first two frames and the last one, so only the caller chain is printed. This
        // assumes at least three frames.
        for (final StackTraceElement el : stackTrace.subList(2, stackTrace.size() - 1))
        {
          printToConsole("    " + el);
        }
        printToConsole("*** END ***");
      }
      // never consumes the event
      return false;
    }
  }

  /** Print given pValue to console. */
  private static void printToConsole(final Object pValue)
  {
    IbSystem.err.println(pValue);
  }

  /**
   * This method creates a string that contains class names of the given Component and its
   * superclass.
   * 
   * @param c The Component function checks for and returns information about according to its
   *          return value
   * @return String containing a concatenated form of the classes and superclasses. If the given
   *         component is <code>null</code> this function returns the String <i>null</i>
   */
  public static String componentToString(final Component c)
  {
    if (c == null)
    {
      return "null";
    }
    // Object has no superclass, but no Component can be a plain Object, so getSuperclass is not
    // null here.
    final String superClassName = c.getClass().getSuperclass().getName();
    final String className = c.getClass().getName();
    return className + " (extends " + superClassName + ")";
  }

  /** Extracts component hierarchy. */
  private static String extractParentComponentStackInfo(final Component pComponent,
      final int pLevel)
  {
    final StringBuilder sb = new StringBuilder();

    // Pads single-digit levels so levels 1 to 9 line up with level 10 and above.
    final String extraSpace = (pLevel > 9) ? "" : " ";
    sb.append("  ").append(pLevel).append(".").append(extraSpace).append(pComponent)
        .append(",\n");
    // write e.g. ...
    // "     --> javax.swing.JButton.<init>(JButton.java:1)\n");
    sb.append("     --> ").append(TR_CLASS_TO_NAVIGATION.transform(pComponent.getClass()))
        .append("\n");

    final Component parent = pComponent.getParent();
    if (parent != null)
    {
      // Recurses once per ancestor, so level 1 is the component and the highest level is the
      // top-level container.
      sb.append(extractParentComponentStackInfo(parent, pLevel + 1));
    }
    return sb.toString();
  }

  /** Transforms a class to a navigation target [package].class<init>(ClassName.java:1) */
  private static class ClassToNavigationTargetTransformer implements
      ITransformer<Class, String>
  {

    /**
     * Transfoms given Class to Navigation Target of the format:<br>
     * [package].class<init>(ClassName.java:1)
     */
    public String transform(final Class pInput)
    {
      final Class clazz;
      if (pInput.getDeclaringClass() != null)
      {
        clazz = pInput.getDeclaringClass();
      }
      else
      {
        clazz = pInput;
      }
      // Uses the declaring class's simple name as the file name, so a nested class points at its
      // outer class's source file. For example, GroupBox.GroupBoxAccessible gives
      // "...GroupBox$GroupBoxAccessible.<init>(GroupBox.java:1)". Only one level of nesting is
      // resolved.
      return pInput.getName() + ".<init>(" + clazz.getSimpleName() + ".java:1)";
    }

  }
}
