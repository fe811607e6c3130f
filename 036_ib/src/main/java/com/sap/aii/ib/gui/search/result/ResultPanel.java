/*
 * Shows search results in a titled group box, made of a table of items and a footer with the row
 * count. The panel starts empty. The first setTableData call adds the table and footer to the box,
 * hands the table the select action and installs drag support. The panel listens to the table's
 * model, so every model change rewrites the count in the footer. Selection and clearing are passed
 * through to the table.
 */
package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataProvider;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ResultPanel extends JPanel implements ActionListener, TableModelListener {
	
	private static final String RB = "com.sap.aii.ib.gui.search.rb_search.";
	private static final SAPIcon COLUMN_ICON = ToolkitIcons.PERSONALIZE_LIST;
	private XiItemSelectPolyTable table = null;
	private GroupBox resultBox;
	private JTextField numberOfResultsField;
	private ActionListener selectItemAction;
	private QueryContext queryContext;
	private List resultAttributes;
	private JButton chooseColumns;

	private ActionListener columnChangeAction;
	private JPanel resultFooter;
	private boolean swcvColumn;
	private boolean tableVisible;
	private boolean multiSelect;
	/**
	 * standard constructor
	 */
	public ResultPanel() {
		// initGUI builds only the box and footer, which is why it can run before the table exists.
		initGUI();
		table = new XiItemSelectPolyTable();
		// This goes to the table's sort agent, which the table creates in setupTable; the listener
		// registered next is attached to the table model, so tableChanged sees every data change.
		table.setColumnReorderingAllowed(true);
		table.addTableModelListener(this);
		tableVisible = false;
		resultAttributes = new ArrayList();
		swcvColumn = true;
		multiSelect = false;
	}
		
	public void setXiTypeId(XiTypeId typeId) {
		table.setObjectType(typeId);
	}
	
	public void setQueryContext(QueryContext context) {
	    table.setQueryContext(context);
	}

	/**
	 * The listener reaches the table only when setTableData first shows it, so it must be set
	 * before that call; a later change does not reach a table already shown.
	 */
	public void setItemSelectAction(ActionListener listener) {
		selectItemAction = listener;
	}
		
	public void setEnabled(boolean enabled) {
		resultBox.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	/**
	 * sets the data set 
	 * @param tableData the data set
	 */
	public void setTableData(XiItem[] tableData)  {
		// Building the view once keeps repeated loads from adding the table, footer and drag
		// source again; every call still replaces the data.
		if (!tableVisible) {
			if (table instanceof PolyTable) {
				PolyTablePanel polypanel = new PolyTablePanel(table);
				resultBox.add(polypanel);
			}
			else resultBox.add(table, BorderLayout.CENTER);

			resultBox.add(resultFooter, BorderLayout.SOUTH);
			table.setSelectAction(selectItemAction);
			// Components added after the panel was laid out need revalidate and repaint to appear.
			revalidate();
			repaint();
			tableVisible = true;
			enableDragDrop();
		}
		table.setTableData(tableData); 
	}

	public void addTableKeyListener(KeyListener keyListener) {
		table.addKeyListener(keyListener);
	}

	/**
	 * passes the event on to the column change action once the table is shown
	 */
	public void actionPerformed(ActionEvent e) {
		if (tableVisible) {
			columnChangeAction.actionPerformed(null);
		}
	}

	/**
	 * gets the table view
	 * @return the table view
	 */
	public JComponent getTable() {
		return table;
	}

	/**
	 * gets all selected items
	 * @return the vector
	 */
	public Vector getSelectedItems() {
		return table.getSelection();
	}

	/**
	 * get the selected xi item 
	 * @return the xiitem
	 */
	public XiItem getSelectedItem() {
		// getSelectedRow gives -1 when nothing is selected, which maps to null.
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			SelectPolyTableModel model = (SelectPolyTableModel) table.getModel();
			return (XiItem) model.getRow(selectedRow);
		}
		return null;	
	}

	/** 
	 * clears table
	 */
	public void clear() {
		table.removeAllLines();
	}
	
	public void tableChanged(TableModelEvent e) {
		// The count comes from the model that fired: for example, 12 rows after a load shows "12",
		// and a clear shows "0".
		TableModel source = (TableModel) e.getSource();
		int numResults = source.getRowCount();
		numberOfResultsField.setText(String.valueOf(numResults));
	}

    /**
     * Move,link,copy item in table to other containers
     */
   private void enableDragDrop() {               
       IDataProvider dataProvider = new AbstractDataProvider() {
           // Data is gathered when a drag starts, from the item selected at that moment; with no
           // selection nothing is added. The reference is registered under its type id in lower
           // case, using the English locale so the key does not change with the user's default
           // locale.
           public void getDataItems(IDataObject dataObject) {
               XiItem item = table.getSelectedItem();
               if (item != null) {
                  XiReference selected = (XiReference) item.getLink();
                  String typeId = selected.getTypeId().toString().toLowerCase(Locale.ENGLISH);
                  dataObject.addObject(selected, typeId);
                  dataObject.setStringInfo(item.toString());                    
               }
           }
       };
       DataSource ds = DataSource.makeDefaultDataSource(getTable(), dataProvider);
       // The source allows move, copy and link drops alike.
       ds.acceptMove();
       ds.acceptCopy();
       ds.acceptLink();
   }

	/**
	 * initializes the view
	 */
	protected void initGUI() {
		// Create main panel and set layout 
		setLayout(new BorderLayout());
		
		resultBox = GroupBoxFactory.getGroupBox(BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_SEARCH_RESULTS"));
		add(resultBox, BorderLayout.CENTER);
						
		resultFooter = Guitilities.createPanel();
		resultFooter.setLayout(new BoxLayout(resultFooter, BoxLayout.X_AXIS));
		
		JLabel label = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_NUMBER_OF_RESULTS"));
		numberOfResultsField = Guitilities.createTextField();
		numberOfResultsField = new JTextField("   ");
		// The height follows the preferred size of the three-space field. The width is 40
		// preferred and 190 at most, so the BoxLayout row can widen the field only up to that
		// limit.
		Dimension dim = numberOfResultsField.getPreferredSize();
		numberOfResultsField.setMaximumSize(new Dimension(190,(int) dim.getHeight()));
		numberOfResultsField.setPreferredSize(new Dimension(40,(int) dim.getHeight()));
		numberOfResultsField.setHorizontalAlignment(JTextField.RIGHT);
		numberOfResultsField.setEditable(false);
				
		// The glue takes the spare width and pushes the label and count to the right edge, with 10
		// pixels between them and 5 after the field.
		resultFooter.add(Box.createHorizontalGlue());
		resultFooter.add(label);
		resultFooter.add(Box.createHorizontalStrut(10));
		resultFooter.add(numberOfResultsField);
		resultFooter.add(Box.createHorizontalStrut(5));
			
		// Five pixels of empty space above the footer set it apart from the table.
		resultFooter.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));	
	}
}
