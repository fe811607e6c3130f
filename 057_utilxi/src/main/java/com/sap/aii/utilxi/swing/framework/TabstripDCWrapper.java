package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.toolkit.BlinkingAdapter;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashSet;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * TabstripDCWrapper wraps a DocumentContainer, putting the view
 * into a component in a tabbed pane.
 */
public class TabstripDCWrapper extends DCWrapper
{
   /** the JTabbedPane */
   private JTabbedPane pane;

   /** the tab panel */
   private JPanel tab;

   /** the Windowmanager of the DocumentContainer */
   private WindowManager windowManager;

   /** the title */
   private String title = "untitled";

   /**
    @param pWindowManager the WindowManager
    @param pDc the DocumentContainer
    */
   public TabstripDCWrapper(
      final WindowManager pWindowManager,
      final DocumentContainer pDc)
   {
      // pass the main frame of the window manager as JFrame
      super(pDc, pWindowManager.getMainJFrame());
      // The tab is not in the pane yet; open() adds it.
      windowManager = pWindowManager;
      pane = windowManager.getTabbedPane();
      tab = new JPanel(new BorderLayout());

      // the tab panel itself does not take the focus
      Guitilities.setFocusable(tab, false);
      DataTarget.makeDefaultDropTarget(
         tab,
         new DndDefaultTarget(pDc, pDc.getApplication(), true));
   }

   /** {@inheritDoc}   */
   public UniFrame getUniFrame()
   {
      // A tab has no frame of its own, so this is always null.
      return null;
   }

   /**
    * Returns the tab panel
    * @return the tab panel
    */
   public Component getTabComponent()
   {
      // Returns the panel that holds the view inside the tabbed pane.
      return tab;
   }

   /** @return index of this TabstripDCWrapper in the tapped pane */
   private int getIndex()
   {
      // index of tab
      return pane.indexOfComponent(tab);
   }

   /** {@inheritDoc}   */
   public CopyPasteCommandGroup getCopyPasteCommandGroup()
   {
      // Every tab shares the copy/paste commands of the main window.
      return windowManager.getMainCopyPasteCommandGroup();
   }

   /** {@inheritDoc}   */
   public void setTitleIcon(ImageIcon pIcon)
   {
      // Uses the current position of the tab, which changes as other tabs are added or removed.
      pane.setIconAt(getIndex(), pIcon);
   }

   /**
    * Returns a unique name by appending numbers to <code>pTitle</code>.
    *
    * @param pIndex the index in the tabbed pane
    * @param pTitle the tab title of the document
    *
    * @return unique tab title name
    */
   private String createUniqueTabTitleName(int pIndex, String pTitle)
   {
      // The tab at pIndex is left out, so setting a title again keeps the tab's own title
      // unchanged.
      final Set<String> otherTabNames = new HashSet<String>();
      final int tabCount = pane.getTabCount();

      for (int i = 0; i < tabCount; i++)
      {
         String currTabName = pane.getTitleAt(i);

         // don't use this name
         if (i != pIndex)
         {
            otherTabNames.add(currTabName);
         }
      }

      // title name is already unique
      if (!otherTabNames.contains(pTitle))
      {
         return pTitle;
      }

      //    title name is not unique
      // => we need to adapt the title
      int index = 2;
      // Always ends, since there are only finitely many other titles; e.g. with "Alert" and "Alert
      // (2)" already taken, the result is "Alert (3)".
      while (true)
      {
         // create name (e.g. Alert (2))
         StringBuilder title =
            new StringBuilder(pTitle).append(" (").append(index).append(")");

         // test, if this title name already exists
         if (!otherTabNames.contains(title.toString()))
         {
            // unique name found => use
            return title.toString();
         }

         index++;
      }
   }

   /** {@inheritDoc}   */
   public void setTitleText(String pTitle, String comment)
   {
      // create a unique tab title
      title = createUniqueTabTitleName(getIndex(), pTitle);
      // getIndex() is -1 for a tab that is not in the pane, so titles may only be set while the
      // tab is open.
      pane.setTitleAt(getIndex(), title);

      // create accessibility info
      String s = title;
      // A null or empty comment leaves the accessible name equal to the title.
      if (comment != null && comment.length() > 0)
      {
         s += ": " + comment;
      }

      // set the accessibility name of the tab
      AccessibleContext ctx = pane.getAccessibleContext();
      // The tab's accessible child is looked up by its index in the pane.
      AccessibleSelection sel = ctx.getAccessibleSelection();
      Accessible accSel = sel.getAccessibleSelection(getIndex());
      AccessibleContext selCtx = accSel.getAccessibleContext();
      selCtx.setAccessibleName(s);

      // show modified documents in red
      if (getDc().getDocument() != null)
      {
         // A null foreground makes the tab fall back to the pane's default colour.
         if (getDc().getDocument().isModified())
            pane.setForegroundAt(getIndex(), Color.red);
         else
            pane.setForegroundAt(getIndex(), null);
      }
   }

   /** {@inheritDoc}   */
   protected JPanel getInsertionPoint()
   {
      return tab;
   }

   /** {@inheritDoc}   */
   public void open(boolean doNotChangeNavHistory)
   {
      // The old flag value is saved and restored afterwards, so the override only applies while
      // the tab is added.
      boolean tmp = windowManager.ignoreChangeForNavHistory;
      if (doNotChangeNavHistory)
         windowManager.ignoreChangeForNavHistory = true;

      // Adding the tab can trigger change handling that reads ignoreChangeForNavHistory, which is
      // why the flag is set before this call.
      pane.add(tab);

      windowManager.ignoreChangeForNavHistory = tmp;
   }

   /** {@inheritDoc}   */
   public void dispose()
   {
      // After removal, the last remaining tab is selected.
      pane.remove(tab);
      try
      {
         // With no tabs left this is index -1; if the pane rejects the index, the catch selects
         // the first tab, or -1 when the pane is empty.
         pane.setSelectedIndex(pane.getComponentCount() - 1);
      }
      catch (RuntimeException ex)
      {
         ExceptionUtil.handleIgnoredException(ex);
         if (pane.getComponentCount() > 0)
            pane.setSelectedIndex(0);
         else
            pane.setSelectedIndex(-1);
      }
   }

   /**
    * Enables to activate the <code>this</code> tab
    *
    * @param doNotChangeNavHistory  if true than the change is not recorded the navigation history
    */
   public void activate(boolean doNotChangeNavHistory)
   {
      // Runs later on the event thread, so the tab may already be disposed when run() executes;
      // Activator checks for that.
      SwingUtilities.invokeLater(new Activator(doNotChangeNavHistory));
   }

   /**
    * Switch to tab 'this', make main frame visible
    */
   private class Activator implements Runnable
   {
      /** if true don't record this activation */
      boolean doNotChangeNavHistory;

      /**
       * @param pDoNotChangeNavHistory if true don't record this activation
       */
      public Activator(boolean pDoNotChangeNavHistory)
      {
         doNotChangeNavHistory = pDoNotChangeNavHistory;
      }

      /** {@inheritDoc}   */
      public void run()
      {
         // Restored at the end of run(), the same way as in open().
         final boolean tmp = windowManager.ignoreChangeForNavHistory;
         if (doNotChangeNavHistory)
            windowManager.ignoreChangeForNavHistory = true;

         // dont activate after disposed
         if (pane.indexOfComponent(tab) >= 0)
         {
            final JFrame frame = windowManager.getMainJFrame();
            // necessary to activate iconified window
            frame.setState(Frame.NORMAL);
            // necessary to activate window, that is not iconified
            // but maybe hidden behind other app-window
            frame.toFront();

            activateTab();
         }

         windowManager.ignoreChangeForNavHistory = tmp;
      } // run
   } // Activator

   /**
    * Activate tab 'this' and notify register change with navigation history.
    */
   public void activateTab()
   {
      // Does nothing if the tab was removed from the pane.
      if (pane.indexOfComponent(tab) >= 0)
      {
         pane.setSelectedComponent(tab);

         // notify navigation history about a select
         windowManager.onChange(null);
      }
   }

   /** {@inheritDoc}   */
   public void highlight()
   {
      // A new BlinkingAdapter is created on every call; no reference to it is kept here.
      new BlinkingAdapter(pane, tab);
   }

   /**
    * For debugging only.
    * @param pValue value
    */
   private static void printDebugInfo(final Object pValue)
   {
      IbSystem.err.println(pValue);
   }
}
