/*
 * Sets up a tree table over XSD cells. Each constructor either takes a ready TreeTableModelAdapter
 * or builds one from a model or a cell-descriptor array plus an optional renderer, then hands it
 * to the parent table. The one override, createTableAgents, puts a fixed set of table agents under
 * a single DefaultCoordinatorAgent. It stores that coordinator in the inherited
 * topLevelCoordinator field.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCellDescriptor;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptorProvider;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModificationAgent;

public class XsdTreeTableReadOnly extends XsdTreeTable {
  private static final long	serialVersionUID = 42L;

  public XsdTreeTableReadOnly(final TreeTableModelAdapter ttmAdapter) {
    super(ttmAdapter);
  }

  public XsdTreeTableReadOnly(final TreeTableModel model, final TreeTableCellRenderer renderer) {
    super(createTreeTableModelAdapter(model, renderer));
  }

  public XsdTreeTableReadOnly(final TreeTableModel model, final TreeTableCellRenderer renderer, final String targetNamespace) {
    // The namespace is assigned only after the delegated constructor, and through it the parent
    // constructor, has fully finished.
    this(model, renderer);
    this.targetNamespace = targetNamespace;
  }

  /**
   * Creates a table with the default cells and no renderer.
   */
  public XsdTreeTableReadOnly() {
    super(createTreeTableModelAdapter(XsTCellDescriptorProvider.getDefaultCells(), null));
  }

  /**
   * Same as the two-argument constructor below with a null renderer.
   */
  public XsdTreeTableReadOnly(final XsTCellDescriptor[] pCells) {
    super(createTreeTableModelAdapter(pCells, null));
  }

  public XsdTreeTableReadOnly(final XsTCellDescriptor[] pCells, final TreeTableCellRenderer renderer) {
    super(createTreeTableModelAdapter(pCells, renderer));
  }

  @Override
  protected void createTableAgents() {
    DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();

    // A new instance of every agent is created on each call, so no agent is shared between tables.
    // modSupport is read from the parent at this moment, so the modification agent gets whatever
    // value it holds then.
    ITableAgent[] agents = new ITableAgent[] { 
      new PopupMenuAgent(),
      new TreeTableModificationAgent(modSupport),
      new EditableTableModelAgent(),
      new CellRendererAgent(),
      new XsdBrowserAgent(),
      new DetailTableModelAgent(),
      new ToolTipTableModelAgent(),
      new SearchTableTextAgent(),
      new AdjustColumnsAgent(),
      new CopyTextCellAgent()
    };

    coordAgent.setAgents(agents);
    // Only the coordinator is kept in a field; the individual agents stay reachable just through
    // it after setAgents.
    topLevelCoordinator = coordAgent;
  }

}
