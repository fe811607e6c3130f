package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.DndGenericTarget;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.IGenericIBTargetListener;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.dnd.IRejectHandler;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 *
 * PropertyTable extends the TreeTable, specifically for PropertySheetPanel.
 * <br>This provides table specific editors and action on keys.Also supports Drag and Drop
 *
 */
public class PropertyTable extends TreeTable
implements IRejectHandler, IGenericIBTargetListener{

	/**
	 serial version UID
	 */
	private static final long serialVersionUID = 42L;
	/** Static configuration for logging */
	private static final Logger logger = Logger.getLogger(PropertyTable.class.getName());
	/**
	* Property Table is by default not a drag Target,can be made target
    *by calling setIsDropTarget method
	*/
	private static boolean dropTrgt = false;
	/**
	* Property Table is by default not a Drag source,can be made Source
	*by calling setIsDragSource method
	*/
  	private static boolean dragSource =  false;
  	//Defines the container to which this belongs
  	private PropertySheetPanel container = null;
  	//Dataprovider object for this property table,handles the drag data
    private ContainerDataProvider dataprovider = new ContainerDataProvider();
		
	/**
	 * Row to edit next; -1 until a mouse edit or a key move sets it. Read by getNextSelectionRow
	 * and reused by keyActionPerformed to restore the selection.
	 */
	int nxtrow = - 1;
	int nxtcol = 1;
	/**
	 * creates a Property Table based on the treetablemodel ttmAdapter passed
	 * @param ttmAdapter
	 */
	public PropertyTable(TreeTableModelAdapter ttmAdapter){
	
		// The drop target is installed after super so it wraps the table TreeTable has built;
		// setModel installs it again after swapping models.
		super(ttmAdapter);
		// Since PropertyTable can be drop Target, making it a dropTarget
		setDropTarget(new DropTarget(this,this)); 
		// Creating the default drop target Object
		DataTarget.makeDefaultDropTarget(this,new DndGenericTarget(this),this);
	}
	/**
	 * Method to install the cell editors for the Table
	 */
	protected void installEditors(){
		
		javax.swing.JTree              tree;
		tree = ((TreeTableModelAdapter)getModel()).getTree();
		setDefaultEditor( TreeTableModel.class,new PropertyTreeTableCellEditor(tree,this));
	       
		
	}  
	/**
	 * Method to activate the editors on the table
	 * @param row
	 * @param column
	 * @param e
	 * @return returnval , the status of editcellAt
	 */
	public boolean editCellAt(int row,int column,EventObject e){
		// Key events never start an edit here; edits start only from mouse events, a null event,
		// or the shift methods. Any other non-key event reaching this branch is cast to
		// MouseEvent.
		if (  e == null  ||  ! ( e instanceof KeyEvent )  ){
			if (  e != null  ){
				// Remembers the row under the mouse so the next key action continues from the row
				// that was clicked.
				Point p = ( ( MouseEvent ) e ).getPoint();
				nxtrow = rowAtPoint( p );
			}
			return super.editCellAt( row,column,e );
		}else{
			return false;
		}
	}
	/**
	 * Method to get the selectionRow
	 * @return nxtrow integer value
	 */
	public int getNextSelectionRow(){
		return nxtrow;
	}
	/**
	 * Method to handle the key actions.
	 * <br> ENTER, SHIFTTAB, DOWN and UP move the editing to the next or previous
	 * editable property; other actions are passed to the agent of the selected property.
	 *@param actionid
	 */
	public void keyActionPerformed(String actionid){
		TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
		if ( modelAdapter != null  &&  modelAdapter.getTreeTableModel() != null ){
			if(!hasFocus())
			requestFocus();
			// When no row is selected or nxtrow is still -1, selection falls back to row 0, so an
			// empty table fails here.
			int currentRow = getSelectedRow();
			if ( currentRow != -1 && nxtrow != -1 )
				setRowSelectionInterval( nxtrow,nxtrow );
			else
				setRowSelectionInterval( 0,0 );
			if ( actionid.equalsIgnoreCase( "ENTER" ) ){
				IPropertyLine line1 = (IPropertyLine) modelAdapter.getValueAt(getSelectedRow(),1);
				// Agents of property type 3 consume ENTER themselves before the edit moves down a
				// row.
				if ( line1.getAgentObject().getPropertyType() == 3 ){
					line1.getAgentObject().keyActionPerformed( actionid );
				}
				shiftDown();
			}else if ( actionid.equalsIgnoreCase( "SHIFTTAB" ) ){
				shiftUp();
			}else if ( actionid.equalsIgnoreCase( "DOWN" ) || actionid.equalsIgnoreCase( "UP" ) ){
				// For type 3 agents, UP and DOWN go to the agent and editing does not move; for
				// other agents they move the edit.
				IPropertyLine line1 = (IPropertyLine) modelAdapter.getValueAt(getSelectedRow(),1);
				if ( line1.getAgentObject().getPropertyType() == 3 ){
					line1.getAgentObject().keyActionPerformed( actionid );
				}else{
					if ( actionid.equalsIgnoreCase( "DOWN" ) ){
						shiftDown();
					}if ( actionid.equalsIgnoreCase( "UP" ) ){
						shiftUp();
					}
				}
			}else{
				// Any other action id goes straight to the agent of the selected line in column 1.
				IPropertyLine line = (IPropertyLine) modelAdapter.getValueAt(getSelectedRow(),1);
				line.getAgentObject().keyActionPerformed( actionid );
			}
		}
	}   
	/**
	 * method to shift the selection down
	 */
	private void shiftDown(){
		 
		 // Skips at most one non-editable row. For example, from row 2 with row 3 read-only, the
		 // edit moves to row 4; two read-only rows in a row are not both skipped.
		 nxtrow = getSelectedRow() + 1;
		 nxtcol = 1;
		TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
		if ( ! modelAdapter.getTreeTableModel().isCellEditable( ( IPropNode )getNodeForRow( nxtrow ),nxtcol ) )
			nxtrow ++ ;
		// Wraps around to row 0 past the last row, so moving down from the last row edits the
		// first.
		if ( nxtrow < 0  || nxtrow > getRowCount()-1 )
			     nxtrow = 0 ;
		if ( nxtcol < 0 ) 
			      	nxtcol = 1 ;
		editCellAt( nxtrow,nxtcol );
		revalidate();
		repaint();
		// getComponentAt gets pixel coordinates here, so it picks the child near point (nxtrow,
		// 1), not the editor of that cell; a null result would throw.
		Component com = getComponentAt(nxtrow,nxtcol);
		com.requestFocus();       
	}
	
	/**
	 * method to shift the selection Up
	 */
	private void shiftUp(){
		
	    // Mirrors shiftDown and skips at most one non-editable row upward. From row 0,
	    // getNodeForRow gets -1 before the wrap below.
	    nxtrow = getSelectedRow() - 1;
		nxtcol = 1;
		TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
		if ( ! modelAdapter.getTreeTableModel().isCellEditable( ( IPropNode )getNodeForRow( nxtrow ),nxtcol ) )
				nxtrow -- ;
		// Wraps to the last row when moving up from the top.
		if ( nxtrow < 0  )
			      	nxtrow = getRowCount()-1;
		if ( nxtcol < 0 ) 
			      	nxtcol = 1 ;
				
		try{
			editCellAt( nxtrow,nxtcol );
		}catch (Exception e){
			logger.log(e);
		}
		revalidate();
		repaint();
    
		requestFocus();
	}
	
	/**
	 * Method to expand the tree
	 * @param frmToolbar
	 */
	public void expandAll( boolean frmToolbar ){
		
		javax.swing.JTree              tree;
		tree = ((TreeTableModelAdapter)getModel()).getTree();
					 			    	     	   
		// getRowCount is read again on each pass, so rows that appear on expansion are also
		// visited and nested groups open in the same loop.
		for ( int row = 0 ; row < tree.getRowCount() ; row++ ) {
			TreePath treePath = tree.getPathForRow(row);
			IPropNode lastNode = ( IPropNode ) treePath.getLastPathComponent();
			PropertyNode nd = ( PropertyNode )lastNode;
 			if (nd.getObject()!= null && nd.getObject() instanceof IGroupPropertyLine){
				IGroupPropertyLine grp = ( IGroupPropertyLine ) nd.getObject();
 				// From the toolbar every group opens; otherwise each group gets back its own
 				// stored expanded state.
 				if ( frmToolbar )
					tree.expandRow( row );
 				else{
					if ( grp.isExpanded() )
								tree.expandRow( row );
 					else
						tree.collapseRow( row );
				}
			}else
				tree.expandRow(row);
 		}
		
	}
 	/**
 	 * Method to collapse all the tree
 	 */
  	public void collapseAll()	{
  		javax.swing.JTree              tree;
  		tree = ((TreeTableModelAdapter)getModel()).getTree();
  		// Collapsing changes later row indexes as the loop runs; only rows holding group lines are
  		// collapsed.
  		for ( int row = 0 ; row < tree.getRowCount() ; row++ ) {
  			TreePath treePath = tree.getPathForRow(row);
  			IPropNode lastNode = ( IPropNode ) treePath.getLastPathComponent();
  			PropertyNode nd = ( PropertyNode ) lastNode;
  			if (nd.getObject() instanceof IGroupPropertyLine)
  				tree.collapseRow( row );
  		}
	
  	}
	/**
	 * method to set the model to the ProperySheetPanel
	 * @param model
	 * @param tree
	 */
	public void setModel( TreeTableModel model,TreeTblCellRenderer tree ) {
        //first super.setModel sets the hierarchical data model
        //myModelAdapter is a data model of our tree
        TreeModelAdapter myModelAdapter = new TreeModelAdapter( model,tree );
        // The tree model is set first and the adapter second, so the adapter ends up as the
        // table's data and selection model.
        super.setModel( model );  //set the data model and
        super.setModel( myModelAdapter ); // supply myModelAdapter as data and selection model
        initialize();
        //need to initialize some features
        setDropTarget(new DropTarget(this,this));
		// The model swap drops the earlier drop wiring, so both drop targets are installed again.
		DataTarget.makeDefaultDropTarget(this,new DndGenericTarget(this),this);

	}
	/**
	 * Method to set the top Container to which this table belongs
	 * @param panel
	 */
		public void setTopContainer(Object panel){
			container = (PropertySheetPanel)panel;
	}
	
	/**
	 * Method to set wheather this container is Drop Target or not
	 * @param droppossible
	 */
	public void setIsDropTarget(boolean droppossible){
		// The flag is static, so this changes every PropertyTable. Passing false keeps any
		// DropTarget already set.
		dropTrgt = droppossible ;
		if ( dropTrgt )
			setDropTarget(new DropTarget(this,this));
	}
	
	/**
	 *Method to return wheather this container is Drop Target
	 * @return
	 */
	public boolean isDropTarget(){
			
		return dropTrgt;
	}
	/**
	 * Method to check wheather it is possible to drop the data,if data is Drop target
	 * checks is wether container available and there is Property Listener and
	 * Makes the agents stop editing,if necessary.
	 * @param context,className,name
	 * @return true  if drop possible, false otherwise.
	 */
	public boolean canDrop(DataContext context, String className,String name){
		try{
			if (! dropTrgt)
				return false;
			if ( container == null || container.getPropertyListener() == null )
				return false;
			else{
				// Open edits are committed before a drop so the editor cannot overwrite the
				// dropped value.
				if ( getCellEditor() != null )
					getCellEditor().stopCellEditing();

				return true;
			}
		}catch(Exception e){
			logger.log(e);
		}
		return false;
	}
	/**
	 * Method to drop the data  at specified position,resulted from drag and drop action.
	 * <br>Based on the location, it starts the corresponding cell editor for dropping the values.
	 * @param context
	 * @param data
	 */
	public void Drop(DataContext context, Vector data) {
		try{
			int col = columnAtPoint(context.getLoc());
			int row = rowAtPoint(context.getLoc()); 
			TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
			// The line is read from the cell under the drop point; a point outside any row gives
			// -1 and ends up in the catch block.
			IPropertyLine line = (IPropertyLine) modelAdapter.getValueAt(row,col);
			if ( container != null && container.getPropertyListener() != null ){ 
				// Only the first element of the dragged data is offered to the agent and dropped.
				boolean retval = line.getAgentObject().canDrop( data.get( 0 ) );
				if ( retval ){
					// Editing always starts in the value column before the agent receives the
					// drop, whatever column was hit.
					editCellAt( row,1 );
					line.getAgentObject().drop( data.get( 0 ) );
				}
			}
		}catch( Exception e ){
			logger.log( e );
		}
		}
	/**
	 * Method whenever the drag enter in to the table. Which stops the cell editing,if any editor  active.
	 * @param event
	 */
	public void dragEnter(DropTargetDragEvent event){
		if ( getCellEditor() != null )
			getCellEditor().stopCellEditing();
	}
	
	public void dragExit(DropTargetEvent event) {   
   
	}
	
	public void dragOver(DropTargetDragEvent event){
		
		
	}
	/**
	 * <br>Validates Whether it is Drop target,if not rejects it.
	 * <br> Container reference and Property listeners are validated.
	 * <br> Cell editing is stopped,first before making the drop.
	 * <br> Corresponding agent is evaluated,for is the value is dropable into the agent,
	 * if dropable,the same is dropped.
	 * @param event
	 */
	public void drop(DropTargetDropEvent event) {
		boolean accepted = false;
		try{
			// Checked first so a table that does not accept drops rejects them before touching the
			// model.
			if (! dropTrgt){
				event.rejectDrop();
				return;
			}
			int col = columnAtPoint(event.getLocation());
			int row = rowAtPoint(event.getLocation());
			Transferable transferable = event.getTransferable();
			TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter)getModel();
			IPropertyLine line = (IPropertyLine) modelAdapter.getValueAt(row,col);
			if ( container == null || container.getPropertyListener() == null ){ 
				event.rejectDrop();
				return;
				}
			if ( getCellEditor() != null )
				getCellEditor().stopCellEditing();
			event.acceptDrop( event.getDropAction() );
			accepted = true;
			if ( line.getAgentObject().canDrop( transferable ) ){
				editCellAt( row,1 );
				line.getAgentObject().drop( transferable );
				// Drop completion is reported only after the agent accepted and applied the value;
				// any exception fails the drop instead.
				event.getDropTargetContext().dropComplete( true );
			}else
				event.getDropTargetContext().dropComplete( false );
			Cursor c = new Cursor( Cursor.DEFAULT_CURSOR );
			setCursor( c );
		}catch( Exception ex ){
			logger.log(ex);
			// An accepted drop can no longer be rejected; it is completed as failed instead.
			if ( accepted )
				event.getDropTargetContext().dropComplete( false );
			else
				event.rejectDrop();
		}
		}
	/**
	 * Method calls,when drop action changed.
	 */
	public void dropActionChanged(DropTargetDragEvent event) {   
     
	}
	/**
	 *Method to set whether It is drag source or not
	 * @param droppossible
	 */
	public void setIsDragSource(boolean droppossible){
		// Static like dropTrgt, so it affects all instances; false does not remove an installed
		// data source.
		dragSource = droppossible ;
		if ( dragSource )
			DataSource.makeDefaultDataSource( this,dataprovider );
	}
	
	/**
	 * 
	 * @return true if it is Drag Source,else return false
	 */
	public boolean isDragSource(){
			
		return dragSource;
	}
	
	/**
	 * Dataprovider class for retrieving the Drag data.
	 * <br> It calls the custom agent ,to get the dragData
	 *
	 */
	private class ContainerDataProvider extends AbstractDataProvider{
		
		private IPropertyLine line = null;
		public void setLine(IPropertyLine lline){
			line = lline;
		}
		/**
		 * 
		 * @param obj, used for holding the drag data
		 */
		public void getDataItems(IDataObject obj){
			
			// This local shadows the line field, so setLine has no effect on what is dragged.
			IPropertyLine line = getSelectedElement();
			if ( line != null ){ 
				// Only agents that implement IPropertyLineDragSource supply drag data; the line
				// name serves as both label and string info.
				if ( line.getAgentObject() != null && line.getAgentObject() instanceof IPropertyLineDragSource ){
					IPropertyLineDragSource src = (IPropertyLineDragSource) line.getAgentObject();
				 	obj.addObject(src.getDragData(),line.getName());
			 		obj.setStringInfo(line.getName());
				}
			}
		}
		
	}
	/**
	 * Method to get the Current selected Element on the Property Sheet
	 * @return
	 */
	public IPropertyLine getSelectedElement(){
		int dragcol = getSelectedColumn();
  		int dragrow = getSelectedRow();
		// A drag starts only from the name column (0) of a selected row.
		if (dragrow != -1 && dragcol == 0 ){
			Object selected = ((PropertyNode)getNodeForRow(dragrow)).getObject();
			if ( selected != null ) 
				return ( (IPropertyLine) selected );
		 }
  		return null;
	}
}
