/*
 * Read-only table column that shows a node's occurrence range as text through one shared JLabel
 * renderer; it has no editor and setValue does nothing.
 */
package com.sap.aii.ib.gui.xmleditor.docview.plugs;

import com.sap.aii.ib.gui.xmleditor.doc.Node;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OccurencesColumn implements IPluggedColumn {
	/**
	 * Static, so every instance and every render call reuses and restyles this same label.
	 */
	private static final JLabel label = new JLabel("duuuummmy");
	private OccRenderer rend = new OccRenderer();
	
	public OccurencesColumn() {
		label.setOpaque(true);
	}
	public TableCellEditor getCellEditor() {
		return null;
	}

	public int getMaxSize() {
		return 100;
	}

	public String getName() {
		return "occurences"; 
	}

	public int getPrefferedSize() {
		return 100;
	}

	public TableCellRenderer getRenderer() {
		return rend;
	}

	/**
	 * Attributes show "optional" only when minOccurs is "0" and "required" otherwise. Nodes with
	 * positive cardinality show a blank. All others show min..max, such as "1..5", or
	 * "0..unbounded" when either property is missing.
	 */
	public Object getValue(Node node) {
		// attribute node
		if( node.getType() == Node.ATTRIBUTE ) {
			if( "0".equals( node.getProperty( "minOccurs" ) ) ) 	return "optional";
			return "required";
		}
		
		if(node != null && node.getCardinality() > 0)
    		return " ";
		
		String min = node.getProperty( "minOccurs" );
		String max = node.getProperty( "maxOccurs" );
		if(min == null || max == null) return "0..unbounded";
	  	return min+".."+max;
	}

	public boolean isEditable(Node node) {
		return false;
	}

	public void setValue(Node node, Object value) {
		return;
	}
	
	private class OccRenderer implements TableCellRenderer{

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
			if(value!= null){
				label.setText(value.toString()); 
			}else{
				label.setText("null!!!");
			}
			// Colors come from the look-and-feel table defaults, so the cell matches the table's
			// own selection highlight.
			Color background = selected ? UIManager.getColor( "Table.selectionBackground" )
                    					: UIManager.getColor( "Table.background" );
			Color foreground = selected ? UIManager.getColor( "Table.selectionForeground" )
                    					: UIManager.getColor( "Table.foreground" );

			label.setBackground(background);
			label.setForeground(foreground);						
        	return label;
		}
		
	}


}
