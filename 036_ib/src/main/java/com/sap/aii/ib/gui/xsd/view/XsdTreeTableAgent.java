package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTMessageListener;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtGenericEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.CollapseTreeAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.ExpandTreeAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Manages the actions, popup menu and tool bar of a table using an XsdTree model.
 * In addition, this agent monitors structure changes of the tree
 * to keep the message listener registered with the current XsTModel
 */
public class XsdTreeTableAgent
       extends AbstractTableModelAgent
       implements TableColumnModelListener,PropertyChangeListener,TreeModelListener {

    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$
    protected ExpandTreeAction expandAction;
    protected CollapseTreeAction collapseAction;
    protected ExpandRecursiveAction expandRecursiveAction;
    protected CollapseRecursiveAction collapseRecursiveAction;
    protected XsTMessageListener msgListener;

    /**
     * GenericEditor
     */
    protected XsdGenericCellEditor genericEditor;

    /**
         * Table DataTarget
         */
        protected DataTarget tableDataTarget;

        /**
         * Editor DataTarget
         */
        protected DataTarget editorDataTarget;

        protected XsdTreeTableDropTargetHandler xsdTableDropHandler;

    protected XsTModel currentXsTModel;

    public XsdTreeTableAgent() {
        super();
    }

    /**
     * Check if the agent can reset the table properly.
     *
     * <p>
     * Returns Always <code>true</code>. This implementation never prevents the reset of
     * the table.
     * @return true always
     */
    public boolean canReset() {
          return true;
    }

    public void setup (PolyTable table,TableModel model) {
        //check if the table has a tree table model
        if(model instanceof TreeTableModelAdapter) {
            super.setup(table,model);
            // The listener is registered only for the "editable" property; reset removes it under
            // the same name.
            table.addPropertyChangeListener("editable", this);
            //install default editor for cells
            table.setDefaultEditor(com.sap.aii.ib.core.xsd.table.XsTCell.class,new PtGenericEditor());
            //           install cell value message listener
            msgListener = createMessageListener();
            TreeTableModelAdapter modelAdapter =(TreeTableModelAdapter)model;
            XsdTree xsdTreeModel = (XsdTree)modelAdapter.getTreeTableModel();
            currentXsTModel = xsdTreeModel.getXstModel();
            // Only one listener is held per XsTModel; treeStructureChanged moves it when the tree
            // swaps in a new model.
            currentXsTModel.registerMessageListener(msgListener);
            //register for changes on the xsdTree in order to follow
            //a replaced XsTModel
            xsdTreeModel.addTreeModelListener(this);
            //register for changes in the tree table selection
            table.getSelectionModel().addListSelectionListener(this);
            table.getColumnModel().getSelectionModel().addListSelectionListener(this);

            //install editors and renderers
            installEditors();
            // Editors must be installed before the drop targets, because genericEditor is created
            // in installEditors and read two lines later.
            installRenderers();
            // set DataTargets
            this.xsdTableDropHandler = new XsdTreeTableDropTargetHandler((XsdTreeTable) table);
            tableDataTarget = DataTarget.makeDefaultDropTargetRec(table, this.xsdTableDropHandler);//table
                        Component editorComponent = genericEditor.getEditorComponent();
                        // The editor component gets its own drop target so that drops still work
                        // while a cell is being edited.
                        editorDataTarget = DataTarget.makeDefaultDropTargetRec(editorComponent, this.xsdTableDropHandler);

            //register accelerator
            DebugAction dba = new DebugAction(this);
                        dba.setTable(table);
                        dba.setTableModel(model);
                        table.registerAccelerator(dba);
        }
    }

    @Override
    public void reset() {
        //check if agent is setup and can be reset:
        if (isSetup() && canReset()) {
            //remove action sets
            removeFromPopupMenu();
            removeFromToolBar();

            // Both lists are cleared after the components are removed, so a later setup can
            // rebuild menus without duplicate entries.
            popupElements.removeAllElements();
            toolBarElements.removeAllElements();

            //remove listeners
            table.getColumnModel().removeColumnModelListener(this);
            table.getSelectionModel().removeListSelectionListener(this);
            table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
            table.removePropertyChangeListener("editable", this);
            //deregister the message listener
            TreeTableModelAdapter modelAdapter =(TreeTableModelAdapter)model;
            XsdTree xsdTreeModel = (XsdTree)modelAdapter.getTreeTableModel();
            XsTModel xstModel = xsdTreeModel.getXstModel();
            // Registering null detaches the listener; this uses the tree's current XsTModel, the
            // same one treeStructureChanged keeps registered.
            xstModel.registerMessageListener(null);
            //stop following the tree's XsTModel
            xsdTreeModel.removeTreeModelListener(this);

            selectionModelListener.reset();
            tableEnablingListener.reset();

            // Clearing table and model ends the setup; actions must not use them after reset.
            table = null;
            model = null;
        }
    }

    public Class getModelInterfaceType() {
        return TreeTableModelAdapter.class;
    }

    protected void createActions() {
        actions = new Vector<ITableAction>();

        //create insert groups
        InsertGroupAction iga = new InsertGroupAction();
        iga.add(new InsertElementAction(this));
        iga.add(new InsertSubElementAction(this));
        iga.add(new InsertAttributeAction(this));
        iga.add(new InsertMultipleRowsAction(this));
        actions.add(iga);

        //delete row action
        actions.add(new DeleteRowAction(this));

        //value editing dialog
        actions.add(new InputDialogAction(this));

        //move actions
        //move up, down, hierarchy up, down
        actions.add(new MoveUpAction(this));
        actions.add(new MoveDownAction(this));
        actions.add(new MoveHierarchyUpAction(this));
        actions.add(new MoveHierarchyDownAction(this));

        //cut and copy
        CutNodeAction cutNodeAction = new CutNodeAction(this);
        actions.add(cutNodeAction);
        CopyNodeAction copyNodeAction = new CopyNodeAction(this);
        actions.add(copyNodeAction);
        //paste data
        actions.add(new PasteNodeAction(this,copyNodeAction,cutNodeAction));

        //create nodes
        actions.add(new CreateAction(this));

        actions.add(new OpenAction(this));
        actions.add(new SearchHelpAction(this));

        //add expand actions
        ExpandGroupAction ega = new ExpandGroupAction();
        expandAction = new ExpandTreeAction(this);
        expandRecursiveAction = new ExpandRecursiveAction(this);

        ega.add(expandRecursiveAction);
        ega.add(expandAction);
        // The recursive action sits at index 0, so it is the default of the group.
        ega.setDefaultAction(0);
        actions.add(ega);

        //add collapse actions
        CollapseGroupAction cga = new CollapseGroupAction();
        collapseAction = new CollapseTreeAction(this);
        collapseRecursiveAction = new CollapseRecursiveAction(this);

        cga.add(collapseRecursiveAction);
        cga.add(collapseAction);
        cga.setDefaultAction(0);
        actions.add(cga);
        // Refresh action
        actions.add(new RefreshAction(this));
        // "Change Namespace to.."
        actions.add(new ChangeNamespaceAction(this));
    }

    /**
     * Listen to changes in row and column selection
     */
    public void valueChanged(ListSelectionEvent e) {
        // Enabling is updated once the selection has settled, not for each intermediate adjusting
        // event.
        if(!e.getValueIsAdjusting())
            this.updateActionEnabling();
    }

    /**
     * Copy and cut exclude each other: starting one clears the pending state of the other, so
     * paste uses only the latest source.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof CopyNodeAction) {
            // The action is looked up by the name "CutNodesAction"; the cast fails if another
            // action type is registered under it.
            CutNodeAction cna = (CutNodeAction)this.getAction("CutNodesAction");
            cna.resetCut();
        }

        if (src instanceof CutNodeAction) {
            CopyNodeAction cna = (CopyNodeAction)this.getAction("CopyNodesAction");
            cna.resetCopied();
        }
        this.updateActionEnabling();
    }

    /**
     * Add actions to the popupmenu
     */
    protected void addToPopupMenu() {
        Component c = null;

        c = table.addMenuTitle(
                              com.sap.aii.utilxi.misc.api.BabelMessage.createString(RB_XSDTREETABLE +
                                                          "ACTION_TITLE") //$NON-NLS-1$
                                   );
        popupElements.add(c);

        ITableAction[] tas = getActions();

        for(int i=0;i<tas.length;i++) {
                TableActionFlags flags = tas[i].getConfigurationFlags();

                // Flag 128 marks actions shown in the popup menu; 64 in addToToolBar marks tool
                // bar actions.
                if (flags.isSet(128)) {
                    c = table.addMenuItem(tas[i]);
                    popupElements.add(c);

                    //separator after each group of actions
                    if(tas[i] instanceof InputDialogAction ||
                            tas[i] instanceof SearchHelpAction ||
                            tas[i] instanceof PasteNodeAction ||
                            tas[i] instanceof MoveHierarchyDownAction) {
                        c = table.addMenuSeparator();
                        popupElements.add(c);

                    }
                }
         }

    }

    /**
     * Add actions to the tool bar
     */
    protected void addToToolBar() {
        Component c = null;

        ITableAction[] tas = getActions();
        for(int i=0;i<tas.length;i++) {
                TableActionFlags flags = tas[i].getConfigurationFlags();

                if (flags.isSet(64)) {
                    c = table.addToolBarButton(tas[i]);
                    toolBarElements.add(c);
                    if(tas[i] instanceof InputDialogAction ||
                            tas[i] instanceof DeleteRowAction ||
                            tas[i] instanceof PasteNodeAction ||
                            tas[i] instanceof MoveDownAction) {
                        c = table.addToolBarSeparator();
                        toolBarElements.add(c);
                    }
                }
         }

    }

    protected void installEditors(){

        TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)model;

        table.setDefaultEditor(TreeTableModel.class,
                                                   new XsdTreeTableCellEditor(modelAdapter.getTree(),table));
        genericEditor = new XsdGenericCellEditor(this);

        //iterate over the columns of the table
        int cc = table.getColumnCount();
        for(int i=0;i<cc;i++){
          Class columnClass = table.getColumnClass(i);
          // The tree column keeps the XsdTreeTableCellEditor installed as default above; every
          // other column shares one generic editor.
          if(columnClass != TreeTableModel.class){
            table.getColumn(table.getColumnName(i))
                            .setCellEditor(genericEditor);
          }
        }
    }
  protected void installRenderers(){
      XsdGenericCellRenderer genericRenderer
          = new XsdGenericCellRenderer();
      //iterate over the columns of the table
      int cc = table.getColumnCount();
      for(int i=0;i<cc;i++){
        Class columnClass = table.getColumnClass(i);
        if(columnClass != TreeTableModel.class){
          table.getColumn(table.getColumnName(i))
                          .setCellRenderer(genericRenderer);
        }
      }
  }
    XsTMessageListener createMessageListener() {
                return new XsdTreeMessageListener(this);
        }

    public void rowSelectionModelChanged(PropertyChangeEvent e) {
        // Called when the table's row selection model is replaced, to attach to the new model. The
        // old model is not detached here.
        table.getSelectionModel().addListSelectionListener(this);
    }

    public void columnSelectionModelChanged(PropertyChangeEvent e) {
        TableColumnModel colModel =  table.getColumnModel();
        colModel.getSelectionModel().addListSelectionListener(this);
        colModel.addColumnModelListener(this);
    }

    /**
     * Property Change listener for the newly set editable property
     */
    public void propertyChange(PropertyChangeEvent e) {
        if(e.getPropertyName().equals("editable"))
            this.updateActionEnabling();
    }


    public RefreshAction getRefreshAction() {
        ITableAction[] actions = this.getActions();
        for(int i = 0; i < actions.length; i++)
        {
                if(actions[i] instanceof RefreshAction)
                {
                        return (RefreshAction) actions[i] ;
                }

        }
        return null;
    }

  /**
   *
   * Is fired after nodes changed.
   * @param e
   */
  public void treeNodesChanged(TreeModelEvent e) {
  }

  /**
   *
   * Is fired after nodes inserted
   * @param e
   */
  public void treeNodesInserted(TreeModelEvent e) {
  }

  /**
   * Is fired after nodes removed
   * @param e
   */
  public void treeNodesRemoved(TreeModelEvent e) {
  }

  /**
   * Is fired after the structure changed.
   *
   * Register message listener to the underlying new XsTModel
   * @param e
   */
  public void treeStructureChanged(TreeModelEvent e) {

      //retrieve source of event
      XsdTree xsdTree = (XsdTree)e.getSource();
      XsTModel xstModel = xsdTree.getXstModel();
      // Reference comparison: the listener moves only when the tree now holds a different XsTModel
      // instance.
      if(xstModel != currentXsTModel){
        //move the message listener from the old to the new model
        currentXsTModel.registerMessageListener(null);
        currentXsTModel = xstModel;
        currentXsTModel.registerMessageListener(msgListener);
      }
  }

public void columnAdded(TableColumnModelEvent e) { }

public void columnRemoved(TableColumnModelEvent e) { }

public void columnMoved(TableColumnModelEvent e) { }

public void columnMarginChanged(ChangeEvent e) { }

public void columnSelectionChanged(ListSelectionEvent e) { }
}
