/*
 * Static helpers that walk a Swing component tree recursively and apply one thing to every node:
 * focus listeners, mouse listeners, a background colour or a keystroke binding. Other helpers
 * later remove container listeners or test for focus. The focus-listener and keystroke walks also
 * attach a ContainerListener to each container, so the caller's listener, such as
 * containerHandlerForKeyStroke, can handle children added afterwards. The nested classes are the
 * listeners and action these walks install. One static logger and one static debugging flag are
 * shared by every caller.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class TileUIGlobals {
   public static final String CONFIG_RESOURCE = "com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.";
   public static final String MESSAGE_RESORUCE = "com.sap.aii.utilxi.swing.framework.tile.rb_bpmmessages.";
   public static final Color TILE_TITLE = new Color(13358561);
   public static final Color TILE_TITLE_ACTIVE = new Color(15331060);
   public static final Color TEXTFOREGROUND = new Color(0);
   public static final Level InfoLabel;
   private static final Logger log;
   /**
    * Process-wide toggle shared by all callers; it starts false in the static block and each
    * switchDebuggingmode call flips it.
    */
   private static boolean debuggingOn;
   private TileController workspace;

   public static void switchDebuggingmode() {
      debuggingOn = !debuggingOn;
   }

   public static boolean isDebuggingOn() {
      return debuggingOn;
   }

   public void setWorkspace(TileController wrkspc) {
      this.workspace = wrkspc;
   }

   /**
    * Children are recursed into before the parent is handled. A child whose setFocusable lookup
    * throws also gets a GlobalMouseListenerForFocus bound to the parent c. Every container visited
    * gets the ContainerListener, and every visited node gets the FocusListener.
    */
   public static void AddFocusListeneresToHierarchy(Component c, FocusListener f, ContainerListener containerl) {
      // Buttons are only processed when they cannot be made focusable themselves
      if (c instanceof JButton) {
         // A JButton goes on only when the reflective lookup of setFocusable(boolean) throws. When
         // that method exists, the button returns here and neither it nor its children get any
         // listener.
         Class c1 = c.getClass();
         boolean canproceed = false;

         try {
            Method m = c1.getMethod("setFocusable", Boolean.TYPE);
            if (m == null) {
               canproceed = true;
            }
         } catch (Exception e1) {
            log.log(e1);
            canproceed = true;
         }

         if (!canproceed) {
            return;
         }
      }

      if (c instanceof Container) {
         Container cnt = (Container)c;
         Component[] comps = cnt.getComponents();
         if (comps != null) {
            for(int i = 0; i < comps.length; ++i) {
               AddFocusListeneresToHierarchy(comps[i], f, containerl);
               // The mouse listener added below holds the parent c, not this child, so a click on
               // the child focuses the parent.
               Class c1 = comps[i].getClass();

               try {
                  Method m = c1.getMethod("setFocusable", Boolean.TYPE);
                  if (m == null) {
                     comps[i].addMouseListener(new GlobalMouseListenerForFocus(c));
                  }
               } catch (Exception e) {
                  log.log(e);
                  comps[i].addMouseListener(new GlobalMouseListenerForFocus(c));
               }
            }
         }

         cnt.addContainerListener(containerl);
      }

      c.addFocusListener(f);
   }

   /**
    * Uses the same JButton rule as the focus walk. Otherwise it adds m to every node in the
    * subtree, children before parent. It attaches no container listener, so children added later
    * are not covered.
    */
   public static void AddMouseListeneresToHierarchy(Component c, MouseListener m) {
      if (c instanceof JButton) {
         Class c1 = c.getClass();
         boolean canproceed = false;

         try {
            Method me = c1.getMethod("setFocusable", Boolean.TYPE);
            if (me == null) {
               canproceed = true;
            }
         } catch (Exception e1) {
            log.log(e1);
            canproceed = true;
         }

         if (!canproceed) {
            return;
         }
      }

      if (c instanceof Container) {
         Container cnt = (Container)c;
         Component[] comps = cnt.getComponents();
         if (comps != null) {
            for(int i = 0; i < comps.length; ++i) {
               AddMouseListeneresToHierarchy(comps[i], m);
            }
         }
      }

      c.addMouseListener(m);
   }

   /**
    * Depth-first: children are coloured before the container itself, and every node, container or
    * leaf, ends up with col.
    */
   public static void setBackgroundForHierarchy(Component c, Color col) {
      if (c instanceof Container) {
         Container cnt = (Container)c;
         Component[] comps = cnt.getComponents();
         if (comps != null) {
            for(int i = 0; i < comps.length; ++i) {
               setBackgroundForHierarchy(comps[i], col);
            }
         }
      }

      c.setBackground(col);
   }

   /**
    * Recurses only into JComponent children and attaches cntl to each visited container. The
    * binding itself is set on c after its subtree, through Guitilities.setKeyStrokeAction.
    */
   public static void setHierarchicalKeyStroke(JComponent c, KeyStroke stroke, Action act, String name, ContainerListener cntl) {
      if (c instanceof Container) {
         String id;
         TileUIKeyActionHandler keyHandler;
         // For a TilePartPanel, a tile handler that is not a framework action is bound only if the
         // panel key is one of its registered tile ids. Otherwise the panel and its whole subtree
         // are skipped, including the container listener.
         if (act instanceof TileUIKeyActionHandler && c instanceof TilePartPanel) {
            id = ((TilePartPanel)c).getKey();
            keyHandler = (TileUIKeyActionHandler)act;
            if (!keyHandler.isFrameworkAction() && !keyHandler.isValidContext(id)) {
               return;
            }
         }

         Container cnt = (Container)c;
         Component[] comps = cnt.getComponents();
         if (comps != null) {
            for(int i = 0; i < comps.length; ++i) {
               if (comps[i] instanceof JComponent) {
                  setHierarchicalKeyStroke((JComponent)comps[i], stroke, act, name, cntl);
               }
            }
         }

         cnt.addContainerListener(cntl);
      }

      Guitilities.setKeyStrokeAction(c, stroke, name, act);
   }

   /**
    * Removes cont from every container in the subtree, children first; leaf components are only
    * visited. A failure on one container is logged and the walk carries on.
    */
   public static void removeContainerListenerforHier(Component c, ContainerListener cont) {
      if (c instanceof Container) {
         Container cnt = (Container)c;
         Component[] comps = cnt.getComponents();
         if (comps != null) {
            for(int i = 0; i < comps.length; ++i) {
               removeContainerListenerforHier(comps[i], cont);
            }

            try {
               cnt.removeContainerListener(cont);
            } catch (Exception e) {
               log.log(e);
            }
         }
      }

   }

   /**
    * Checks c and its direct children only, so a focused grandchild is not found. It returns at
    * the first focused child and returns false when there is none.
    */
   public static boolean hasFocusInHierarchy(Component c) {
      if (c.hasFocus()) {
         return true;
      } else {
         boolean retval = false;
         if (c instanceof Container) {
            Container cnt = (Container)c;
            Component[] comps = cnt.getComponents();
            if (comps != null) {
               for(int i = 0; i < comps.length; ++i) {
                  retval = comps[i].hasFocus();
                  if (retval) {
                     return retval;
                  }
               }
            }
         }

         return retval;
      }
   }

   static {
      InfoLabel = Level.INFO;
      log = Logger.getLogger(TileUIGlobals.class.getName());
      debuggingOn = false;
   }

   /**
    * Clicks a stored component by invoking its public no-argument doClick method through
    * reflection, so it works with any component type that has that method. If the lookup or the
    * call fails, the exception is logged and nothing else happens.
    */
   public static class keyStrokeActiontoButtonClick extends AbstractAction {
      private Component loccomp = null;

      public keyStrokeActiontoButtonClick(Component comp) {
         this.loccomp = comp;
      }

      public void actionPerformed(ActionEvent e) {
         Class c1 = this.loccomp.getClass();

         try {
            Method m = c1.getMethod("doClick", (Class[])null);
            m.invoke(this.loccomp, (Object[])null);
         } catch (Exception e1) {
            TileUIGlobals.log.log(e1);
         }

      }
   }

   /**
    * Only mouseClicked acts: it requests focus for the stored component and, if that component is
    * a JButton, clicks it. All other mouse events are ignored.
    */
   public static class GlobalMouseListenerForFocus implements MouseListener {
      private Component gcomp = null;

      public GlobalMouseListenerForFocus(Component c) {
         this.gcomp = c;
      }

      public void mouseClicked(MouseEvent event) {
         System.err.println("Entered mouse listener in globals");
         this.gcomp.requestFocus();
         if (this.gcomp instanceof JButton) {
            ((JButton)this.gcomp).doClick();
         }

      }

      public void mousePressed(MouseEvent event) {
      }

      public void mouseReleased(MouseEvent event) {
      }

      public void mouseEntered(MouseEvent event) {
      }

      public void mouseExited(MouseEvent event) {
      }
   }

   /**
    * Keeps a keystroke binding in step with a container's children. An added JComponent child gets
    * the stroke bound to the action under the given name. A removed one loses the input-map entry
    * for the stroke and the action-map entry keyed by the action object. Only the direct child is
    * handled, not its descendants, and errors are logged.
    */
   public static class containerHandlerForKeyStroke implements ContainerListener {
      private Action act = null;
      private KeyStroke stroke = null;
      private String name = null;

      public containerHandlerForKeyStroke(Action a, KeyStroke k, String nam) {
         this.act = a;
         this.stroke = k;
         this.name = nam;
      }

      public void componentAdded(ContainerEvent e) {
         try {
            if (e.getChild() instanceof JComponent) {
               Guitilities.setKeyStrokeAction((JComponent)e.getChild(), this.stroke, this.name, this.act);
            }
         } catch (Exception e1) {
            TileUIGlobals.log.log(e1);
            System.err.println("Error in globals container listener Added");
         }

      }

      public void componentRemoved(ContainerEvent e) {
         try {
            if (e.getChild() instanceof JComponent) {
               JComponent comp = (JComponent)e.getChild();
               comp.getInputMap().remove(this.stroke);
               comp.getActionMap().remove(this.act);
            }
         } catch (Exception e1) {
            TileUIGlobals.log.log(e1);
         }

      }
   }
}
