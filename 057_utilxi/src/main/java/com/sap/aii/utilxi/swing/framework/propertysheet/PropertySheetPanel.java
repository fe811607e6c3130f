/*
 * Builds a Swing property sheet: a two-column tree table whose rows come from the property lines a
 * PropertyFactory supplies. init creates the outer panel, an empty root node, the tree model, the
 * tree renderer and the table, and wraps the table in a scroll pane; in non-scrollable mode it
 * creates only a bare panel. Update rebuilds the node tree and model from the factory, swaps them
 * into the same table, reinstalls renderers, editors, agents and the scroll pane, and then
 * restores expansion and row selection. Row selection is reported to an IPropertyListener, which
 * is also handed to each new model.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.BasicTreeTableAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

public class PropertySheetPanel implements ListSelectionListener {
   /**
    * When false, init builds only an empty JPanel, and tbl, tree, model and scrollcomponent stay
    * null.
    */
   private boolean isScrollable = true; //constructed a Jpanel or not
   private JComponent component = null;
   /**
    * Only the Dimension constructor changes width and height; they are applied with setSize at the
    * end of init.
    */
   private int height = 300;
   private int width = 300;
   private TreeTable tbl = null;
   private PropertyNode root = null;
   private PropertyFactory factory = null;
   private PropertyTreeModel model = null; // the main property tree model
   private Color sheetcolor = null; // background color of property tbl
   private IPropertyListener proplstnr = null;
   /**
    * Set on every Update; when true, an edit in progress is not stopped before the model is
    * replaced.
    */
   private boolean refreshmode = false;
   private JScrollPane scrollcomponent = null; //seting the scrollingpanel
   private JToolBar toolbar = null; // holds the toolbar component if present
   /**
    * Used to look up row paths in expandAll and collapseAll; Update replaces it each time.
    */
   private TreeTblCellRenderer tree;   
   /**
    * Update does nothing while this is false; it starts true and this class never changes it.
    */
   boolean checkRecursion = true;
   /**
    * Header names passed to every model; they stay null unless the four-argument constructor is
    * used.
    */
   private String colOneName;
   private String colTwoName;

   /**
    * Each constructor stores its arguments before calling init, because init reads isScrollable,
    * toolbar, the column names and the size.
    */
   public PropertySheetPanel(PropertyFactory fac) {
      factory = fac;
      init();
   }
   public PropertySheetPanel(PropertyFactory fac, boolean scrollable) {
      factory = fac;
      isScrollable = scrollable;
      init();
   }

   public PropertySheetPanel(PropertyFactory fac, JToolBar tblbar) {
      factory = fac;
      toolbar = tblbar;
      init();
   }

   public PropertySheetPanel(PropertyFactory fac, JToolBar tblbar, String ColOneName, String ColTwoName) {
      factory = fac;
      toolbar = tblbar;
      colOneName = ColOneName;
      colTwoName = ColTwoName;
      init();
   }

   /**
    * dim must not be null; its height and width are read directly.
    */
   public PropertySheetPanel(PropertyFactory fac, boolean scrollable, Dimension dim) {
      factory = fac;
      isScrollable = scrollable;
      height = dim.height;
      width = dim.width;
      init();
   }

   public JComponent getPanel() {
      return component;
   }
   public PropertyFactory getPropertyFactory(){
      return factory;
   }

   /*
    * ListSelectionListener
    */
   public void valueChanged(ListSelectionEvent e) {
      // The event's indices are only checked for -1; the node comes from the table's current
      // selected row. Only a PropertyNode with a non-null line notifies the listener, and it
      // passes that line's key.
      if (e.getLastIndex() != -1) {
         if (tbl != null && tbl.getSelectedRow() != -1) {
            IPropNode inode = (IPropNode) tbl.getNodeForRow(tbl.getSelectedRow());
            if (inode != null && inode instanceof PropertyNode) {
               PropertyNode node = (PropertyNode) inode;
               {
                  if (node.getObject() != null) {
                     if (proplstnr != null) {
                        proplstnr.propertySelected(node.getObject().getKey());
                     }
                  }
               }
            }
         }
      }
   }

   public JComponent getComponent() {
      return component;
   }

   /**
    * The adapter ties the tree model to the renderer so the table can show tree rows.
    */
   private static TreeModelAdapter createTreeTableModelAdapter(TreeTableModel model, final TreeTblCellRenderer tree) {
      return new TreeModelAdapter(model, tree);
   }
   private void init() {
      if (isScrollable) {
         component = new JPanel();
         component.setLayout(new BorderLayout());
         // The root holds a placeholder line and gets no children here, so the table stays empty
         // until Update or Refresh reads the factory.
         root = new PropertyNode(new PropertyLineImpl("Root", "Root",null), null);
         model = new PropertyTreeModel(root);
         model.setColumnOneName(colOneName);
         model.setColumnTwoName(colTwoName);
         tree = new TreeTblCellRenderer(model);
         tbl = new PropertyTable(createTreeTableModelAdapter(model,tree)); 
         tbl.getTableHeader().setReorderingAllowed(false);

         // The renderer must exist before the table because the adapter needs it, so it is linked
         // back to the table afterwards.
         tree.setTable(tbl);

         // Column index 1 holds the property values and gets its own renderer and editor.
         tbl.getColumnModel().getColumn(1).setCellRenderer(new PropertyCellRenderer());
         tbl.getColumnModel().getColumn(1).setCellEditor(new PropertyCellEditor());
         tbl.setTransferHandler(new PropertyTableTransferHandler());
         model.setHostingTable(tbl);
	 ((PropertyTable) tbl).setTopContainer(this);
         JScrollPane scrollPane = new JScrollPane(tbl);
         scrollcomponent = scrollPane;
         // The preferred size is fixed at 450x130, whatever width and height later receive through
         // setSize.
         component.setPreferredSize(new Dimension(450,130));
         if (toolbar != null){
            component.add(toolbar,BorderLayout.NORTH);
         }
         component.add(scrollcomponent, BorderLayout.CENTER);
      }
      else {
        component = new JPanel();
      }

      component.setVisible(true);
      component.setSize(new Dimension(width, height));
   }

   public void Update(PropertyFactory fac, boolean isEditable, boolean refresh) {
      if (checkRecursion) {
         factory = fac;
         refreshmode = refresh;
	 int col = -1;
	 int row = -1;
	 if(tbl != null){
	    col = tbl.getSelectedColumn();
            row = tbl.getSelectedRow();
	 }
        // Read before the model is replaced, so the selection can be restored at the end of the
        // rebuild.
        int nxtrow = ((PropertyTable)tbl).getNextSelectionRow();
	 // Each call starts from a new root, so nodes from the previous model are dropped.
	 root = new PropertyNode(new PropertyLineImpl("Root", "Root",null), null);
	 Object[] props = null;
	 // With a null factory, props stays null and the model gets a root with no children.
	 if(factory != null){
    	    props = factory.getIPropertyLines();
	    createNodes(factory.getIPropertyLines());
	 }
	 if(props != null){
	   model = new PropertyTreeModel(root,props);
	 }
	 else{
	   model = new PropertyTreeModel(root);
	 }
	 if(props != null){
    	    model.setValues(props);
	 }
	 model.setEditable(isEditable);
	 model.setColumnOneName(colOneName);
	 model.setColumnTwoName(colTwoName);
	 // Stopping the edit before the swap ends any editor working on the old model; refresh mode
	 // skips this.
	 if ( tbl != null && ! refreshmode) {
	  tbl.getColumnModel().getColumn(1).getCellEditor().stopCellEditing();
	 }
	 // A color set through setSheetColor takes effect only here, on the next Update.
	 if (sheetcolor!=null && tbl != null)
	   tbl.setBackground(sheetcolor);
         // The new renderer is bound to the existing table, and setModel installs the model and
         // the renderer together.
         tree = new TreeTblCellRenderer(model,tbl);
	 ((PropertyTable)tbl).setModel(model, tree);

	 // The value column's renderer and editor and the header lock are installed again after every
	 // model swap.
	 tbl.getColumnModel().getColumn(1).setCellRenderer(new PropertyCellRenderer());
	 tbl.getColumnModel().getColumn(1).setCellEditor(new PropertyCellEditor());
	 tbl.getTableHeader().setReorderingAllowed(false);
	 // Focus listeners added to the outer panel are copied onto the table so they also fire while
	 // the table holds focus. A listener already on the table is not added again.
	 FocusListener[] arr = this.component.getFocusListeners(); 
	 for(int i = 0; i < arr.length; i++){
		if (!Arrays.asList(tbl.getFocusListeners()).contains(arr[i])) {
		   tbl.addFocusListener(arr[i]);
		}
	 }
	 model.setHostingTable(tbl);
	 ((PropertyTable)tbl).setTopContainer(this);   
   	 // A new set of five agents is made on each Update; setupAgents must run after setAgents to
   	 // activate them.
   	 ITableAgent [] agents = {
                  new PopupMenuAgent(),
                  new CellRendererAgent(),
                  new CopyTextCellAgent(),
		  new BasicTreeTableAgent(),
		  new AdjustColumnsAgent()
	 };

	 tbl.setAgents(agents);
	 tbl.setupAgents();
	 
	// put the table back into the existing viewport of the old scroll pane
	Component[] comps = scrollcomponent.getComponents();
	// Only viewports whose first child is a PropertyTable are emptied and given the current table.
	for(int i = 0; i < comps.length; i++){
	   Component comp = comps[i];
	   if(comp instanceof JViewport){
   	      JViewport port = (JViewport)comp;
	       if(port.getComponent(0) != null){
	           if(port.getComponent(0) instanceof PropertyTable){
		      port.removeAll();
		      port.add(tbl);
		      port.revalidate();
		      port.repaint();
	           }
	       }
	   }
	}

	 // The panel is rebuilt from scratch with the toolbar and a new scroll pane, so
	 // scrollcomponent then refers to a different pane than before.
	 component.removeAll();
	 JScrollPane scrollPane = new JScrollPane(tbl);
         scrollcomponent = scrollPane;
	  component.setPreferredSize(new Dimension(450,130));
	 if (toolbar != null){
      component.add(toolbar,BorderLayout.NORTH);
	 }
	 component.add(scrollcomponent, BorderLayout.CENTER);
	 component.revalidate();
	 component.repaint();
     // Passing true leads to expandAll(false): each group follows its own isExpanded flag, and
     // every other row is expanded.
     expandTree(true);
	 // The selection is restored only if the saved row still exists; for example, nxtrow 5 with 4
	 // rows skips it. Focus then goes to the child component at the top-left corner of that row's
	 // value cell.
	 if(nxtrow != -1 && tbl.getRowCount() > 0 && tbl.getRowCount() > nxtrow){
		tbl.setRowSelectionInterval(nxtrow,nxtrow);
		int x = (int)tbl.getCellRect(nxtrow,1,true).getX();
		int y = (int)tbl.getCellRect(nxtrow,1,true).getY();
		if(tbl.getComponentAt(x,y) != null){
		  tbl.getComponentAt(x,y).requestFocus();
		}
	 }
	 
	 // The table is always set editable here; the isEditable argument only affects the model.
	 tbl.setEditable(true);
	 tbl.revalidate();
	 tbl.repaint();
	}
   }

   public void Refresh() {
      // Refresh mode leaves any current edit alone; the listener is registered again because
      // Update built a model that does not have it yet.
      Update(factory, true, true);
      if (proplstnr != null) {
         model.setPropertyListener(proplstnr); // register the listener with the new model
      }
   }

   private void createNodes(Object[] props) {
      // builds the tree below the root node
      createSubNodes(root, props);
   }

   /**
    * Linear search of parent's direct children, matched with equals on their lines; returns null
    * when nothing matches.
    */
   private PropertyNode getNode(IPropNode prnt, IPropertyLine grpline) {
      for (int i = 0; i < prnt.getChildCount(); i++) {
         PropertyNode nd = (PropertyNode) (prnt.getChildAt(i));
         if (nd.getObject().equals(grpline)) {
            return nd;
         }
      }
      return null;
   }

   /**
    * Each child line becomes a PropertyNode created under parent. Group and multiline lines
    * recurse through the matching child that getNode finds, and recursion is skipped when none is
    * found. The returned Vector lists only the nodes made at this level.
    */
   private Vector createSubNodes(IPropNode parent, Object[] children) {
      Vector subnodes = new Vector();
      for (int i = 0; i < children.length; i++) {
         PropertyNode subnode = null;
         if (children[i] instanceof IGroupPropertyLine) {
            subnode = new PropertyNode((IGroupPropertyLine) children[i], parent, false);
            IGroupPropertyLine grpline = ((IGroupPropertyLine) children[i]);
            PropertyNode grpnode = getNode(parent, grpline);
            if (grpnode != null){
              createSubNodes(grpnode, grpline.getAllChildren());
            }
         }
         else if (children[i] instanceof IMultilinePropertyLine) {
            subnode = new PropertyNode((IMultilinePropertyLine) children[i], parent, false);
            IMultilinePropertyLine grpline = ((IMultilinePropertyLine) children[i]);
            PropertyNode grpnode = getNode(parent, grpline);
            // A multiline line recurses only when it has values; its values become the child
            // lines.
            if (grpnode != null && !grpline.getPropValues().isEmpty()){
               createSubNodes(grpnode, grpline.getPropValues().toArray());
            }
         }
         else {
            // Plain lines are made with true as the third argument and have no children.
            subnode = new PropertyNode((IPropertyLine) children[i], parent, true);
         }
         subnodes.add(subnode);
      }
      return subnodes;
   }

   public JTable getTableComponent() {
      return tbl;
   }

   public void setEditable(boolean isEditable) {
      // The null guard covers non-scrollable mode, where no model exists.
      if (model != null)
        model.setEditable(isEditable);
   }

   public boolean isEditable() {
      return model.isEditable();
   }

   public void setTableFocus() {
      // Focus is requested only if the table does not already have it.
      if (!tbl.hasFocus()) 
         tbl.requestFocus();
   }
   
   public boolean hasFocus() {
     return  tbl.hasFocus();
   }


   public void setSheetColor(Color clr) {
      sheetcolor = clr;
   }

   /** Stops any editing that is currently underway **/
   public void stopEditing() {
      if (tbl != null) {
         tbl.getColumnModel().getColumn(1).getCellEditor().stopCellEditing();
      }
   }

   public void setPropertyListener(IPropertyListener l) {
      // The listener is always stored, but it reaches the current model only when both are
      // non-null; Refresh passes it to later models.
      proplstnr = l;
      if (model != null && l!= null){
        model.setPropertyListener(l); // register the listener with the model
      }
   }
   public IPropertyListener getPropertyListener(){
      return proplstnr;
   }
   /*
    * provide access to the scroll pane
    */
   public JScrollPane getScrollComponent() {
      return scrollcomponent;
   }

   /** Expands the rows, keeping groups in their own expanded state **/
   public void expandTree(boolean expandReferencedTypes) {
      // When false, nothing is expanded or collapsed.
      if (expandReferencedTypes){ 
          expandAll(false);
      }
   }

   public void expandAll(boolean frmToolbar) {
      // getRowCount is read on each pass, so rows revealed by expandRow are visited too, and
      // nested groups open in the same loop. With frmToolbar true every group expands; otherwise
      // each group follows isExpanded. Rows that are not groups, including null lines, are always
      // expanded.
      for (int row = 0; row < tree.getRowCount(); row++) {
         TreePath treePath = tree.getPathForRow(row);
         IPropNode lastNode = (IPropNode) treePath.getLastPathComponent();
         PropertyNode nd = (PropertyNode) lastNode;
         if(nd.getObject() != null && nd.getObject() instanceof IGroupPropertyLine){
              IGroupPropertyLine grp = (IGroupPropertyLine)nd.getObject();
              if(frmToolbar){
                 tree.expandRow(row);
              }
	      else{	   
                if(grp.isExpanded()){
                  tree.expandRow(row);
                }
                else{
                  tree.collapseRow(row);
                }
	      }
         }
         else{
              tree.expandRow(row);
         }
      }
   }
   public void collapseAll() {
      // Collapsing hides the group's descendants, so the next index points to the row that follows
      // them.
      for (int row = 0; row < tree.getRowCount(); row++) {
         TreePath treePath = tree.getPathForRow(row);
         IPropNode lastNode = (IPropNode) treePath.getLastPathComponent();
         PropertyNode nd = (PropertyNode) lastNode;
         if (nd.getObject() instanceof IGroupPropertyLine) {
             tree.collapseRow(row);
         }
      }
   }

   public void expandAllNodes(){
     ((PropertyTable) tbl).expandAll(true);
   }
   
   public void collapseAllNodes(){
     ((PropertyTable) tbl).collapseAll();
   }

   private class TblMouseListener extends MouseAdapter {
      public void mousePressed(MouseEvent arg) {
 
      }
   }

   public void setIsDropTarget(boolean dropable) {
      // The guard skips the call in non-scrollable mode, where there is no table.
      if (tbl != null)
	((PropertyTable) tbl).setIsDropTarget(dropable);
   }
   public boolean isDropTarget() {
      return ((PropertyTable) tbl).isDropTarget();
   }

   public void setIsDragSource(boolean dropable) {
      if (tbl != null)
	((PropertyTable) tbl).setIsDragSource(dropable);
   }
   public boolean isDragSource() {
      return ((PropertyTable) tbl).isDragSource();
   }
}
