/*
 * Fills a Swing menu or popup menu from an action group and lines up its item icons. Hidden
 * actions are skipped, and separator actions become separators. Nested non-popup groups are
 * expanded inline into the same container, while every other action, popup groups included,
 * becomes its own item through createMenuItem. The default item, or any item whose action has a
 * "bold" value, is shown in bold. If at least one created item has an icon, items without one get
 * a blank placeholder so that their labels line up.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.icons.IconFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ActionUtils {

    /**
     * Placeholders for items without an icon: dummy is used when the first icon found is at least
     * 14 pixels wide, smallDummy otherwise.
     */
    private static final Icon dummy;
    private static final Icon smallDummy;

    static {
        dummy = IconFactory.getInstance().getIconByName("XI_EMPTY_ICON");
        smallDummy = IconFactory.getInstance().getIconByName("small_dummy_icon");
    }
    
    private ActionUtils() {
        //prevent from instantiate
    }

    /**
     * The icon pass runs only if some created item has an icon, so a menu of text-only items gets
     * no placeholders.
     */
    public static void expandMenuGroup(JComponent menu, MTActionGroup group, boolean boldDefault) {
         boolean noIcons = expandMenuGroup0(menu, group, boldDefault);
         if (noIcons){
             return;
         }
        adjustIcons(menu);
    }


    /**
     * A container that is neither a JMenu nor a JPopupMenu gets no separator.
     */
    private static void addSeparatorToContainer(Container container) {
        if (container instanceof JMenu) {
            ((JMenu) container).addSeparator();
        } else if (container instanceof JPopupMenu) {
            ((JPopupMenu) container).addSeparator();
        }
    }


    /**
     * A JMenu keeps its items in its popup menu. Every item already in the menu is scanned,
     * including items added before this call. For example, a first icon 16 wide selects dummy, one
     * 12 wide selects smallDummy, and finding no icon leaves iconSize at 0, which selects
     * smallDummy.
     */
    private static void adjustIcons(JComponent menu) {
        Component[] comps;
        if (menu instanceof JMenu) {
            comps = ((JMenu) menu).getPopupMenu().getComponents();
        } else {
            comps = menu.getComponents();
        }
        int iconSize = 0;
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (comp instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) comp;
                if (menuItem.getIcon() != null) {
                    iconSize = menuItem.getIcon().getIconWidth();
                    break;
                }

            }
        }
        Icon replacer;
        if (iconSize < 14) {
            replacer = smallDummy;
        } else {
            replacer = dummy;
        }

        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (comp instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) comp;
                if (menuItem.getIcon() == null) {
                    menuItem.setIcon(replacer);
                }
            }
        }
    }

    /**
     * A group becomes a submenu, and any other action becomes an item from MTMenuItem.getMenuItem.
     */
    static JMenuItem createMenuItem(Action action) {
        JMenuItem jmenuitem;
        if (action instanceof MTActionGroup) {
            jmenuitem = new MTActionMenu((MTActionGroup) action);
        } else {
            jmenuitem = MTMenuItem.getMenuItem(action);
        }
        return jmenuitem;
    }

    /**
     * Returns true only when no item created here or in any inlined subgroup has an icon.
     */
    private static boolean expandMenuGroup0(Container container, MTActionGroup group, boolean boldDefault) {
        boolean noIcons = true;
        Action[] actions = group.getActions();
        for (int index = 0; index < actions.length; index++) {
            Action curAction = actions[index];
            if (curAction instanceof MTAction && ((MTAction) curAction).isHidden()) {
                continue;
            }
            if (curAction instanceof MTSeparatorAction) {
                addSeparatorToContainer(container);
            } else if (curAction instanceof MTActionGroup && !((MTActionGroup) curAction).isPopup()) {
                // A group with no active actions is left out, together with its leading separator.
                if (((MTActionGroup) curAction).getActiveActionCount() > 0) {
                    if (index > 0) {
                        addSeparatorToContainer(container);
                    }
                    boolean subNoIcons = expandMenuGroup0(container, (MTActionGroup) curAction, boldDefault);
                    // Once any item has an icon, noIcons stays false.
                    if (noIcons){
                        noIcons = subNoIcons;
                    }
                }
            } else {
                JMenuItem jmenuitem = createMenuItem(curAction);
                if (jmenuitem.getIcon() != null) {
                    noIcons = false;
                }
                // The default action is matched against the array index, so hidden actions and
                // separators count toward that position.
                if ((group.getDefaultAction() == index) ||
                    (curAction.getValue("bold") != null)) {
                    Font font = jmenuitem.getFont();
                    // A font that is already bold is kept, and otherwise a bold copy with the same
                    // name and size replaces it.
                    if (!font.isBold()) {
                        jmenuitem.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    }
                }
                container.add(jmenuitem);
            }
        }
        return noIcons;
    }
}
