/*
 * Checkbox column that toggles each tree node's selected flag and adds two click modifiers. The
 * editor records the clicked node in lastClicked and moves the former one into previous. A
 * shift-click then inverts selection from the earlier of those two nodes to the later, and a
 * control-click sets the whole subtree of lastClicked to the opposite of its current state. Both
 * modifiers run through invokeLater and switch off node events during bulk changes, firing a
 * single event afterwards.
 */
package com.sap.aii.ib.gui.xmleditor.docview.plugs;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.events.ContentChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtBooleanEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SelectionColumn implements IPluggedColumn {
	/**
	 * Holds the node most recently edited, set by setValue and by the editor when a different node
	 * starts editing; previous holds the node edited before it and anchors range selection.
	 */
	private Node lastClicked;
	private Node previous;

	private TableCellEditor editor = new SelEditor();
	private TableCellRenderer renderer = new SelRenderer();
	private final PropagateSelector propagateSelector = new PropagateSelector(); 
	private final RangeSelector rangeSelector = new RangeSelector();
	
	public TableCellEditor getCellEditor() {
		return editor;
	}

	public int getMaxSize() {
		return 70;
	}

	public String getName() {
		return "selection";
	}

	public int getPrefferedSize() {
		return 70;
	}

	public TableCellRenderer getRenderer() {
		return renderer;
	}

	public Object getValue( Node node ) {
		return node;
	}

	public boolean isEditable( Node node ) {
		return true;
	}

	/**
	 * The editor value is "X" or null, so any non-null value selects the node.
	 */
	public void setValue(Node node, Object value) {
		lastClicked = node;
		node.setSelected( value != null );
	}
	
	/**
	 * Callers pass focus (renderer) or true (editor) as the selected flag, so the highlight
	 * follows the focused cell rather than the table's row selection.
	 */
	private void adjustColors( JComponent label, boolean selected ) {
		// ColorFactory color ids: selected / plain cell background and foreground
		Color background = selected ? ColorFactory.getColor( 18 )
        					: ColorFactory.getColor( 19 );
		Color foreground = selected ? ColorFactory.getColor( 17 )
        					: ColorFactory.getColor( 8 );

		label.setBackground(background);
		label.setForeground(foreground);
		label.setOpaque(true);
	}
	
	/**
	 * Returns the path from the root down to aNode, root first: for A > B > C it yields [A, B, C].
	 */
	private static List<Node> getLevels( Node aNode ) {
		final List<Node> list = new ArrayList<Node>();
		
		for(Node node = aNode; node != null; node = node.getParentNode()) {
			list.add( 0, node );
		}
		
		return list;
	}

	/**
	 * Both nodes must share _node's parent; returns true when _node comes first among its
	 * siblings, and also when neither node is found.
	 */
	private boolean isFirstHigher ( Node _node, Node _node2) {
		final Node parent = _node.getParentNode();
		
		for(Iterator iter = parent.getSubElements(); iter.hasNext();) {
			Node node = (Node)iter.next();
            if(node == _node) return true;
            if(node == _node2) return false;
		}
		return true;
	}

	private void inverseSelectionInRange() {
		if( previous == null ) return;
		if( lastClicked == previous ) return;
		
		// Puts the two clicked nodes in tree order before inverting the span between them.
		final List<Node> first = getLevels( lastClicked );
		final List<Node> second = getLevels( previous );
		final int fc = first.size();
		final int sc = second.size();
		final int low = fc > sc ? sc : fc;
		boolean swap = false;
		
		// When the nodes at the shorter depth are equal, one path contains the other, and previous
		// comes first if lastClicked is deeper; e.g. previous A/B and lastClicked A/B/C give low
		// 2, equal B, and a swap.
		if(first.get( low-1 ) == second.get( low-1 ) )
			swap = ( fc > sc );
		else for(int i=0; i<low; i++) {
			// Reached only when the paths diverge: the first differing depth holds two siblings,
			// and their order under the parent decides.
			if( first.get( i ) == second.get( i ) ) continue;
			swap = !isFirstHigher( first.get( i ), second.get( i ) );
			break;
		}

		if( swap ) inverseSelectionInRegion( previous, lastClicked );
		else inverseSelectionInRegion( lastClicked, previous );
	}
	
	/**
	 * Sets every descendant depth-first but not _node itself; the caller sets _node separately.
	 */
	private void propagateSelection( Node _node, boolean _select ) {
		if( _node.isLeaf() ) return;
		
		for(final Iterator iter = _node.getSubElements(); iter.hasNext(); ) {
			final Node node = (Node)iter.next();

			node.setSelected( _select );
			propagateSelection( node, _select );
		}
	}
	
	public void inverseSelectionInRegion( Node _first, Node _last ) {
		selectRegion0( _first, _last, true, false );
	}
	
	public void selectRegion( Node _first, Node _last, boolean _select ) {
		selectRegion0( _first, _last, _select, true );		
	}
	
	/**
	 * Selects/deselects all nodes between given nodes inclusive.
	 * Nodes are expected to be on the same structural level but not necessarily. 
	 * @param _first one of nodes
	 * @param _last another one 
	 * @param _select flag showing do all nodes have to be selected or not
	 * @param force flag showing whether _select is applied; otherwise the selection is inversed.
	 */
	private void selectRegion0( final Node _first,
	                            final Node _last,
	                            final boolean _select,
	                            final boolean force ) {
		// Events stay off during the loop; the finally block re-enables them and fires one
		// ViewChangedEvent, also on the early return at _last.
		_first.getLogic().disableEvents();
		try {
			final Iterator iter = _first.subsequentNodes();
			while( iter.hasNext() ) {
				final Node node = (Node)iter.next();
			
				if( force ) node.setSelected( _select );
				else node.setSelected( !node.isSelected() );
			
				// If _last never appears among the subsequent nodes, the loop runs to the end of
				// the iterator.
				if (node == _last) return;
			}
		}
		finally {
			_first.getLogic().enableEvents();
			_first.getDelegate().fire( ViewChangedEvent.getEvent( _first.getDelegate() ) );
		}
	}
	
	private class SelRenderer extends DfltBooleanRenderer {

		public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean hasFocus, int row, int column ) {
			Node node = (Node)value;
			String v = node.isSelected() ? "X" : null;
			Boolean bv = ("X".equals(v)) ? Boolean.TRUE : Boolean.FALSE;
			super.getTableCellRendererComponent( table, bv, selected, hasFocus, row, column );
			adjustColors(this, hasFocus );
        	return this;
		}
	}
	
	private class SelectionMouseListener extends MouseAdapter{
		/**
		 * Both runnables execute after the current mouse event is handled and read lastClicked and
		 * previous as the editor left them.
		 */
		public void mousePressed( final MouseEvent e){
			// postpone range or propagating selection.
			if( e.isShiftDown() )
				SwingUtilities.invokeLater( rangeSelector );
			if( e.isControlDown() )
				SwingUtilities.invokeLater( propagateSelector );
		}
	}
	
	private class PropagateSelector implements Runnable {
		public void run() {
			if( lastClicked == null ) return;
			lastClicked.getLogic().disableEvents();
			try {
				// The new state is the inverse of lastClicked's current flag; it is applied to the
				// subtree and then to the node itself, and one ContentChangedEvent is fired after
				// events are re-enabled.
				final boolean state = !lastClicked.isSelected();
				propagateSelection( lastClicked, state );
				lastClicked.setSelected( state );
			}
			finally {
				lastClicked.getLogic().enableEvents();
			}
			lastClicked.fire( ContentChangedEvent.getEvent( lastClicked ) );
		}
	}

	private class RangeSelector implements Runnable {
		public void run() {
			inverseSelectionInRange();
		}
	}

	private class SelEditor extends PtBooleanEditor {
		
		public SelEditor() {
			super();
			editorComponent.addMouseListener( new SelectionMouseListener() );
		}
		
		/**
		 * Returns "X" or null, the encoding that setValue reads.
		 */
		public Object getCellEditorValue() {
			return editorComponent.isSelected() ? "X" : null;
		}
		
		public Component getTableCellEditorComponent( JTable _table,
									                  Object value,
									                  boolean isSelected,
									                  int row,
									                  int column) {
			super.getTableCellEditorComponent( _table, value, isSelected, row, column );
			Node node = (Node)value;

			// previous changes only when a different node is edited, so repeated clicks on one
			// node keep the earlier anchor.
			if( lastClicked != node ) {
				previous = lastClicked;
				lastClicked = node;
			}
			String v = node.isSelected() ? "X" : null;
			editorComponent.setSelected( "X".equals( v ) );
			adjustColors( editorComponent, true );
        	return editorComponent;
		}
	}
}
