/*
 * Sets up the action list of a tree-table agent for browsing XSD structures. The actions are, in
 * order: input dialog, open, an expand group, a collapse group and refresh. The expand and
 * collapse groups each combine a single-level action and a recursive action, both also kept in
 * inherited fields.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.swing.toolkit.treetable.CollapseTreeAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.ExpandTreeAction;

import java.util.Vector;

/**
 * Tree table agent that adds a new action: Open.
 */
public class XsdBrowserAgent extends XsdTreeTableAgent {

    public XsdBrowserAgent() {
        super();
    }

    /**
     * Create the actions of the agent.
     */
    protected void createActions() {
        // A new Vector replaces any inherited list, and the order of the add calls is the order in
        // which the actions are offered.
        actions = new Vector();
        actions.add(new InputDialogAction(this));
        actions.add(new OpenAction(this));
        ExpandGroupAction ega = new ExpandGroupAction();
        // The group members are stored in the inherited fields as well, so the agent can reach
        // each one directly.
        expandAction = new ExpandTreeAction(this);
        expandRecursiveAction = new ExpandRecursiveAction(this);
        ega.add(expandAction);
        ega.add(expandRecursiveAction);
        ega.setDefaultAction(1);
        actions.add(ega);
        CollapseGroupAction cga = new CollapseGroupAction();
        collapseAction = new CollapseTreeAction(this);
        collapseRecursiveAction = new CollapseRecursiveAction(this);
        cga.add(collapseAction);
        cga.add(collapseRecursiveAction);
        cga.setDefaultAction(1);
        actions.add(cga);
        actions.add(new RefreshAction(this));
    }
}
