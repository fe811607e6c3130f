/*
 * Periodically checks a frame's component and menu tree for menu items that share the same
 * accelerator key and warns about them. The constructor starts a background thread that runs
 * doScan every 30 seconds on the Swing event thread via invokeAndWait. doScan collects the
 * accelerators into a map from key stroke to items, logs duplicates and shows a warning dialog
 * with a check box. Its return value decides whether the loop goes on.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public class AcceleratorScanner {
   private static final Logger log = Logger.getLogger(AcceleratorScanner.class.getName());
   /**
    * Interval between scans in seconds; the sleep in Timer uses the same 30 seconds written out in
    * milliseconds.
    */
   private static final int SCAN_INTERVAL = 30;
   private Frame root;
   /**
    * Created on the first warning and reused afterwards; once it is selected, scanning stops.
    */
   private JCheckBox checkbox;

   public AcceleratorScanner(Frame root) {
      this.root = root;
      log.info("AcceleratorScanner started");
      new Thread(new Timer()).start();
   }

   private class Timer implements Runnable {
      boolean doContinue = true;

      private Timer() {
      }

      public void run() {
         try {
            while(this.doContinue) {
               Thread.sleep(30000L);
               SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                     // Runs on the event thread because doScan walks Swing components and may show
                     // a dialog; a false result ends the loop.
                     Timer.this.doContinue = AcceleratorScanner.this.doScan();
                  }
               });
            }
         } catch (Exception e) {
            AcceleratorScanner.log.warning("AcceleratorScanner stopped due to exception", e);
         }

      }
   }

   public boolean doScan() {
      boolean foundDuplicate = false;
      MessageList list = new MessageList();
      list.add(BabelMessage.createFromString("Internal warning: The AcceleratorScanner has detected duplicate assignments for the following keys:"));
      MessageList accList = new MessageList(2);
      list.add(accList);
      HashMap map = collectAcceleratorItems(this.root);
      Iterator it = map.keySet().iterator();

      while(it.hasNext()) {
         KeyStroke key = (KeyStroke)it.next();
         ArrayList itemList = (ArrayList)map.get(key);
         if (itemList.size() > 1) {
            foundDuplicate = true;
            String text = KeyEvent.getKeyModifiersText(key.getModifiers()) + " " + KeyEvent.getKeyText(key.getKeyCode());
            accList.add(BabelMessage.createFromString(text));
         }
      }

      // With no duplicates, scanning continues and no message is shown.
      if (!foundDuplicate) {
         return true;
      } else {
         log.warning(list.toString());
         if (this.checkbox != null) {
            if (this.checkbox.isSelected()) {
               return false;
            }

            // The reused check box is detached from the previous dialog's container before it is
            // placed in the new message.
            Container parent = this.checkbox.getParent();
            if (parent != null) {
               parent.remove(this.checkbox);
            }
         } else {
            this.checkbox = Guitilities.createCheckBox("don't show this popup again", true);
         }

         Object[] message = new Object[]{list, this.checkbox};
         IBMessages.showWarning(this.root, IBMessageUtils.getTitle(2), message);
         // Scanning continues only if the user left the box unchecked.
         return this.checkbox != null ? !this.checkbox.isSelected() : true;
      }
   }

   public static HashMap collectAcceleratorItems(Frame root) {
      HashMap result = new HashMap();
      traverseComponentTree(root, result);
      return result;
   }

   /**
    * Menu sub-elements are consulted only when a node has no AWT children.
    */
   private static void traverseComponentTree(Object parent, HashMap result) {
      Object[] children = null;
      if (parent instanceof Container) {
         children = ((Container)parent).getComponents();
         traverseChildren(children, result);
      }

      if ((children == null || children.length == 0) && parent instanceof MenuElement) {
         children = ((MenuElement)parent).getSubElements();
         traverseChildren(children, result);
      }

   }

   private static void traverseChildren(Object[] children, HashMap result) {
      for(int i = 0; i < children.length; ++i) {
         Object child = children[i];
         Component component;
         if (child instanceof Component) {
            component = (Component)child;
            // Hidden components are skipped together with their subtrees, except popup menus,
            // which are normally invisible while closed.
            if (!component.isVisible() && !(component instanceof JPopupMenu)) {
               continue;
            }
         } else {
            MenuElement menuItem = (MenuElement)child;
            component = menuItem.getComponent();
         }

         // Only plain menu items are counted; JMenu entries are left out.
         if (component instanceof JMenuItem && !(component instanceof JMenu)) {
            JMenuItem item = (JMenuItem)component;
            KeyStroke stroke = item.getAccelerator();
            if (stroke != null) {
               // Normalises the accelerator to a key-pressed stroke with the same code and
               // modifiers, so press and release accelerators on the same key land under one map
               // key.
               KeyStroke key = KeyStroke.getKeyStroke(stroke.getKeyCode(), stroke.getModifiers(), false);
               ArrayList list = (ArrayList)result.get(key);
               if (list == null) {
                  list = new ArrayList();
                  result.put(key, list);
               }

               list.add(item);
            }
         }

         if (child instanceof Container || child instanceof MenuElement) {
            traverseComponentTree(child, result);
         }
      }

   }
}
