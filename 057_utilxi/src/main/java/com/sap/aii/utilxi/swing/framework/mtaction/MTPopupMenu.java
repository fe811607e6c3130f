package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * PopupMenu that shows the javax.swing.Action objects of an action group.
 * 
 */
public final class MTPopupMenu
  extends JPopupMenu
  implements MouseListener
{

  private boolean boldDefault;

  private int menuX;
  private int menuY;

  private MTActionContext actionContext;
  private MTActionGroup group;
  private PopupMenuStarter pms;

  public MTPopupMenu(MTActionGroup _group)
  {
    setActionGroup(_group);
    init();
  }

  public MTPopupMenu(MTActionGroup _group, JComponent comp)
  {
    if (comp != null)
    {
      getActionContext().setComponent(comp);
    }
    setActionGroup(_group);
    init();
  }

  public MTPopupMenu(MTActionGroup _group, MTActionContext context)
  {
    actionContext = context;
    setActionGroup(_group);
    init();
  }

  public MTActionContext getActionContext()
  {
    if (actionContext == null)
    {
      actionContext = new MTActionContext();
    }
    return actionContext;
  }

  /**
   * returns the contained action group. can be null
   */
  public MTActionGroup getActionGroup()
  {
    return group;
  }

  public boolean isReadOnly()
  {
    if (group == null)
    {
      return false;
    }
    return group.isReadOnly();
  }

  public void mouseClicked(MouseEvent evt)
  {
    lazyInitPMS();
    pms.mouseClicked(evt);
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent evt)
  {
    lazyInitPMS();
    pms.mousePressed(evt);
  }

  public void mouseReleased(MouseEvent evt)
  {
    lazyInitPMS();
    pms.mouseReleased(evt);
  }

  /**
   * sets a new action group. the menu is rebuilt from it the next time it is
   * shown.
   */
  public void setActionGroup(MTActionGroup _group)
  {
    group = _group;
  }

  /**
   * all actions in the group get the same readonly state
   */
  public void setReadOnly(boolean readOnly)
  {
    if (group != null)
    {
      group.setReadOnly(readOnly);
    }
  }

  /**
   * this method rebuilds the menu structure and shows it at the given position
   * 
   * @param comp the component the menu depends on
   * @param x the x position of the menu relativ to the components top left
   * @param y the y position of the menu relativ to the components top left
   */
  public void show(Component comp, int x, int y)
  {

    menuX = x;
    menuY = y;

    // First case: with no context yet, one is created for comp. Second: a different non-null comp
    // replaces the stored component. Otherwise the stored component is used, which also covers
    // comp == null.
    if (actionContext == null)
    {
      getActionContext().setComponent((JComponent) comp);
    }
    else if (actionContext.getComponent() != comp && comp != null)
    {
      actionContext.setComponent((JComponent) comp);
    }
    else
    {
      comp = actionContext.getComponent();
    }

    // populateMenu() may reduce menuX and menuY so the menu fits on screen. The corrected values
    // are applied after super.show().
    populateMenu();

    // zaehlt auch separatoren mit - ist aber besser als zu allererst die
    // aktionen zu testen
    if (getComponentCount() == 0)
    {
      // Nothing is shown when the menu has no items. Separators count, so a menu built only from
      // separators still opens.
      return;
    }

    super.show(comp,x,y);

    // move the popup to the position corrected by populateMenu()
    Point los = comp.getLocationOnScreen();
    // Example: comp on screen at (100,200) with menuY corrected to 30 places the menu's top at
    // 230.
    setLocation(los.x + menuX,los.y + menuY);

  }

  private void init()
  {
    boldDefault = true;
    super.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuCanceled(PopupMenuEvent event)
      {
        removeAll();
        // Cancel also detaches the group from the context, while hiding only clears the items.
        group.setActionContext(null);
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
      {
        removeAll();
      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent event)
      {
      }

    });

    super.setRequestFocusEnabled(true);
  }

  private void lazyInitPMS()
  {
    if (pms == null)
    {
      // This needs actionContext to be set, either by a constructor taking a component or context,
      // or by an earlier show(). Otherwise it throws NullPointerException.
      pms = new PopupMenuStarter(this,actionContext.getComponent());
    }
  }

  /**
   * fills the internal menu with actions; it uses the group of this instance,
   * and used the actioncontext of this instance for "specifying" the group
   */
  private void populateMenu()
  {
    removeAll();

    group.setActionContext(actionContext);
    group.selected();
    group.update();
    ActionUtils.expandMenuGroup(this,group,boldDefault);

    Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
    // 50 pixels are kept free at the bottom of the screen.
    scrdim.height -= 50;
    JComponent component = actionContext.getComponent();
    Point comploc = (component == null ? new Point(0,0) : component.getLocationOnScreen());
    // The UI is updated before getPreferredSize(), so the size reflects the items just added.
    SwingUtilities.updateComponentTreeUI(this);
    Dimension pref = this.getPreferredSize();
    int rx = comploc.x + menuX + pref.width;
    int ry = comploc.y + menuY + pref.height;
    // Example: screen width 1280, component x 1000, menuX 200 and menu width 150 give rx 1350, so
    // menuX becomes 130 and the right edge lands at 1280. A menu wider than the screen can get a
    // negative offset.
    if (rx > scrdim.width)
    {
      menuX -= rx - scrdim.width;
    }
    if (ry > scrdim.height)
    {
      menuY -= ry - scrdim.height;
    }

  }

}
