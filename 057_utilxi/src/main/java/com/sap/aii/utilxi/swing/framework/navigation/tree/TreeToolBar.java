package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

/** The toolbar of a navigation tree card: expand, collapse and refresh the selected nodes. */
public class TreeToolBar extends JToolBar {
    private static final long serialVersionUID = 42L;
    private static final String RB = "com.sap.aii.utilxi.swing.framework.navigation.rb_nav.";

    public TreeToolBar(final IHierarchy card) {
        setFloatable(false);
        setRollover(true);
        add(Guitilities.createToolbarButton(action("T_EXPAND", ToolkitIcons.EXPAND_ALL, () -> card.expandSelected())));
        add(Guitilities.createToolbarButton(action("T_COLLAPSE", ToolkitIcons.COLLAPSE_ALL, () -> card.collapseSelected())));
        add(Guitilities.createToolbarButton(action("T_REFRESH", ToolkitIcons.REFRESH, () -> card.refreshSelected())));
    }

    private static Action action(String key, com.sap.aii.utilxi.icons.SAPIcon icon, final Runnable r) {
        AbstractAction a = new AbstractAction(BabelMessage.createString(RB + key)) {
            private static final long serialVersionUID = 42L;

            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        };
        if (icon != null) {
            a.putValue(Action.SMALL_ICON, icon.getImageIcon());
        }
        a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.NAME));
        return a;
    }
}
