/*
 * Provides a "Tools" action group for a document tree table, with one action that shows tree
 * statistics in a message dialog. The dialog reports the number of visible tree rows and, when the
 * schema is an XmlDocSchema, the schema source length. It also counts the fields and structures
 * among the document root's subsequent nodes.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.XmlDocSchema;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class XMLTreeTableTools extends MTActionGroup {
	
	private DocTreeTable table;
	
    public XMLTreeTableTools(DocTreeTable table) {
    	// A null table is rejected here because TreeInfo reads it on every run.
    	super("Tools", false);
        if (table == null) {
            throw new NullPointerException("table shouldn't be null");
        }
        this.table = table;
        add(new TreeInfo());
    }


	public class TreeInfo extends MTAction {
    	public TreeInfo() {
    		super("Tree info");
    		setEnabled(true);
    	}
		public void actionPerformed(ActionEvent e) {
			StringBuffer message = new StringBuffer("<html>");
			message.append("<b>Expanded rows: </b>").append(table.getTree().getRowCount());
			message.append("<br>");
			if (table.getDocSchema() instanceof XmlDocSchema) {
				XmlDocSchema schema = (XmlDocSchema)table.getDocSchema();
				try {
					message.append("<b>Source length: </b>").append(schema.getSource().length());
				} catch (Exception ex) {
					message.append("<b>Source length: unknown</b>");
				}
			}
			message.append("<br>");
			Node sub;
			Node node = table.getTreeDocRoot();
			// structures starts at -1, so one structure counted by the loop is left out; e.g.
			// three structure nodes are shown as 2. Every other node counts as a field.
			int structures=-1, field=0;
			for (Iterator it=node.subsequentNodes(); it.hasNext(); ) {
				sub = (Node)it.next();
				if (sub.isStructure()) structures++;
				else field++;
			}
			message.append("<b>Fields/structures: </b>").append(field).append("/").append(structures);
			message.append("<br>");
			
			JOptionPane.showMessageDialog(table, message.toString());
		}
    }
    
}
