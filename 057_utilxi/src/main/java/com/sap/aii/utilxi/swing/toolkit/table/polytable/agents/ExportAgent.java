/*
 * Copies a table's contents to the system clipboard as tab-separated text: one header line of
 * column names, then one line per model row. The agent registers a single action, and running it
 * walks the model in model order. Cells shown in the view are passed through the table's own
 * renderer, so the copied text matches what is displayed; other cells use the raw model value.
 * getStringRepresentationOfCell chooses text by the type of the rendered component, and HTML label
 * text is parsed in a lazily created, reused text pane and flattened by getDocumentText. Newlines
 * are removed from every cell so each row stays on one line.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.ITextRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * An agent to export a table to a Clipboard
 * <br>
 * <b>Design Structure :</b><br>
 * ExportAgent<br>
 * <br>
 * Intended To Plug Into: ITableAgent<br>
 * <br>
 * Interacts With:TableAction<br>
 * <br>
 * Responsibilities:<br>
 *     - Copies the table contents as tab separated text to the system clipboard<br>
 * <br>
 */

public class ExportAgent extends AbstractTableAgent {
	public static final String EXPORT_TO_CLIPBOARD_ACTION="ExportToClipboardAction";
	
	public ExportAgent() {
		super();
	}
	
	/**
	 * Builds a new action list each time, replacing any earlier one; the export action is its only
	 * entry.
	 */
	protected void createActions() {
		actions=new Vector<>();
		ExportToClipboardAction act1=new ExportToClipboardAction(this);
		actions.add(act1);
	}


	public class ExportToClipboardAction extends TableAction {
	
		private static final long serialVersionUID = 42L;
		
		public ExportToClipboardAction(ITableAgent owner) {
			super(ToolkitIcons.COPY,
				  BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_COPY_TABLE_TO_CLIPBOARD", new Object[0]),
				  BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_COPY_TABLE_TO_CLIPBOARD", new Object[0]));
			setEnabled(true);
			setOwner(owner);
			setActionId(ExportAgent.EXPORT_TO_CLIPBOARD_ACTION);
		}
		
		public boolean isEnabled() {
			return table.isEnabled();
		}
		
		public void actionPerformed(ActionEvent e) {
			// Re-checks the table's enabled state, so a disabled table copies nothing even when
			// the action is triggered directly.
			if (!isEnabled()) return;
			
			table.stopEditing();
			
			TableModel model=getTableModel();
			StringBuffer sb=new StringBuffer();
			// Header names are joined by tabs and the last is followed by a newline; for columns A
			// and B this gives "A\tB\n".
			for(int col=0; col<model.getColumnCount(); col++) {
				String colName=model.getColumnName(col);
				sb.append(colName);
				if (col<model.getColumnCount()-1) {
					sb.append("\t");
				}
				else {
					sb.append("\n");
				}
			}
			for(int row=0; row<model.getRowCount(); row++) {
				for(int col=0; col<model.getColumnCount(); col++) {
					// Cells are addressed in model order and converted to view indexes for
					// rendering; rows or columns not shown in the view use the raw model value.
					int viewRow=table.convertRowIndexToView(row);
					int viewCol=table.convertColumnIndexToView(col);
					String str;
					if (viewRow<0 || viewCol<0) {
						Object val=model.getValueAt(row, col);
						str=val!=null ? val.toString().replaceAll("\n","") : "";
					}
					else {
						str=getStringRepresentationOfCell(table, viewRow, viewCol);
					}
					sb.append(str);
					if (col<model.getColumnCount()-1) {
						sb.append("\t");
					}
					else {
						sb.append("\n");
					}
				}
			}
			
			// A null owner means no callback is made when another application later replaces the
			// clipboard contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()),null);
		}
	}
	
	/**
	 * The cell is prepared exactly as the table would paint it, and text is read from the result
	 * in this order: ITextRenderer's text component, then JLabel text, then JTextComponent text,
	 * then the table value; a null result becomes "".
	 */
	protected String getStringRepresentationOfCell(JTable aTable, int row, int col) {
		String rvalue ="";
		TableCellRenderer renderer=aTable.getCellRenderer(row,col);
		Component comp=aTable.prepareRenderer(renderer,row,col);
		if (comp instanceof JComponent) {
			if (comp instanceof ITextRenderer) {
				JTextComponent textComp=((ITextRenderer)comp).getTextComponent();
				if (textComp!=null) {
					rvalue=textComp.getText();
				}
			}
			else  {
				/*
				 * attempt to validate components capable of displaying through text component
				 * interfaces first, then use table model as last resort
				 */
				if (comp instanceof JLabel) {
					JLabel aLabel=(JLabel)comp;
					rvalue=aLabel.getText();
					if (rvalue != null && rvalue.length() > 0) {
						// Matches an html tag anywhere in the text, in any letter case and with
						// spaces allowed inside the brackets, such as "< HTML >"; such text is
						// parsed so that the markup tags do not reach the clipboard.
						if (Pattern.matches(".*<\\s*[hH][tT][mM][lL]\\s*>.*",rvalue)) {
							JTextPane textPane=getHtmlTextPane();
							textPane.setText(aLabel.getText());
							rvalue=getDocumentText(textPane.getDocument());
						}
					}
				}
				else if (comp instanceof JTextComponent) {
					JTextComponent textComp=(JTextComponent)comp;
					if (textComp instanceof JTextPane) {
						JTextPane textPane=(JTextPane)textComp;
						rvalue=getDocumentText(textPane.getDocument());
					}
					else {
						rvalue=textComp.getText();
					}
				}
				else {
					Object val=aTable.getValueAt(row, col);
					rvalue= val!=null?val.toString() : "";
				}
			}
		}
		else {
			Object val=aTable.getValueAt(row, col);
			rvalue= val!=null?val.toString() : "";
		}
		rvalue=rvalue!=null?rvalue:"";
		rvalue=rvalue.replaceAll("\n","");
		return rvalue;
	}


	/**
	 * Appends the text of every leaf element in document order and skips leaves that hold only a
	 * newline, so paragraph breaks disappear; a leaf with bad offsets is logged and skipped.
	 */
	protected String getDocumentText(Document doc) {
		StringBuffer rvalue = new StringBuffer(doc.getLength());
		ElementIterator elemIter = new ElementIterator(doc);
		Element elem = elemIter.first();
		while (elem != null) {
			if (elem.isLeaf()) {
				int start = elem.getStartOffset();
				int end = elem.getEndOffset();
				try {
					String s = doc.getText(start, end-start);
					if (!"\n".equals(s))
						rvalue.append(s!=null?s:"");
				} catch (BadLocationException e1) {
					Logger.getLogger(getClass()).error("getDocumentText",e1);
				}
			}
			elem = elemIter.next();
		}		
		return rvalue.toString();
	}
	
	/**
	 * A single pane is shared by all HTML cells of an export and is created on first use.
	 */
	private JTextPane htmlTextPane = null;
	
	protected JTextPane getHtmlTextPane() {
		if (htmlTextPane==null) {
			htmlTextPane=new JTextPane();
			
			htmlTextPane.setContentType("text/html");
        	// An explicit HTML kit and document make setText parse the markup into elements that
        	// getDocumentText can walk.
        	HTMLEditorKit editorKit = new HTMLEditorKit();
			HTMLDocument doc = (HTMLDocument)editorKit.createDefaultDocument();
	        htmlTextPane.setEditorKit(editorKit);
	        htmlTextPane.setDocument(doc);         	
		}
		return htmlTextPane;
	}
}
