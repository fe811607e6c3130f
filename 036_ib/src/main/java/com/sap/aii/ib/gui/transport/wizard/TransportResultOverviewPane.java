/*
 * Builds a scrollable tree table that summarizes a transport result: one bold caption row for each
 * given state that has references, with sorted rows for the referenced objects under it. Each
 * object row shows the object's type caption and icon, its name and, optionally, its namespace.
 * The constructor adds up the reference counts over the states and either builds the table at once
 * or, above the threshold, shows only a button that builds it on demand. showResultTable creates
 * the rows, sorts them, attaches them to caption nodes and installs the model with the custom
 * renderers. getResultDescription walks that same model to produce plain text, so it yields an
 * empty string until the table has been built.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Pane for displaying an overview of a transport job result.
 */
public class TransportResultOverviewPane extends JScrollPane {
    private ITransportResult     transportResult;
    /**
     * The order of this array fixes the order of the caption groups, both in the tree and in the
     * text description.
     */
    private ITransportResult.State[] states;
    private boolean showNamespaces;
    /**
     * Assigned only when the reference count exceeds the threshold; otherwise it stays null.
     */
    private JButton showLazily;
    /**
     * Strictly more references than this, summed over all states, defers building the table until
     * the button is pressed; exactly 1000 still builds immediately.
     */
    private static final int criticalNrOfObjects = 1000;
    
    /**
     * Stays null until showResultTable has run; getResultDescription checks it for that reason.
     */
    private TransportResultTreeTableModel resultModel;


    /**
     * Creates a new transport result overview pane.
     * 
     * @param pResult the result
     * @param pStates the relevant result states
     * @param pShowNamespaces whether to show namespaces
     */
    public TransportResultOverviewPane(ITransportResult pResult, ITransportResult.State[] pStates, boolean pShowNamespaces) {
        super();

        transportResult = pResult;
        states = pStates;
        showNamespaces = pShowNamespaces;

        // Example: two states with 600 and 500 references give 1100, which is above 1000, so the
        // button is shown instead of the table.
        int nrOfObjects = 0;

        for (ITransportResult.State state : states) {
            nrOfObjects += transportResult.getNumberOfXiRefs(state);
        }

        if (nrOfObjects > criticalNrOfObjects) {
            JPanel panel = Guitilities.createPanel();
            showLazily = Guitilities.createButton();
            showLazily.setText(RB_all.LABEL_SHOW_RESULT_OBJECTS.toString());
            showLazily.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    // Adding the table to the viewport makes it the viewport's view, replacing the
                    // panel that holds this button.
                    showResultTable();
                }
            });
            
            ((FlowLayout)panel.getLayout()).setAlignment(FlowLayout.LEFT);

            panel.add(showLazily, 0);
            getViewport().add(panel);
        } else {
            showResultTable();
        }
    }
    
    private void showResultTable() {
        // Root row of kind 0; it is never displayed because the tree table hides its root.
        TransportResultObject userObject = new TransportResultObject(0, null, "", null);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(userObject, true);

        for (ITransportResult.State state : states) {
            // Caption row of kind 1 with no item, so its name column reads as null and the tree
            // column shows the state caption through toString.
            userObject = new TransportResultObject(1, null, state.getCaption(transportResult).toString(), null);
            DefaultMutableTreeNode captionNode = new DefaultMutableTreeNode(userObject, true);

            Set<XiReference> refs = transportResult.getXiReferences(state);

            List<TransportResultObject> children = new ArrayList<TransportResultObject>(refs.size());
            // All references of this state are converted to items in a single call.
            XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(refs.toArray(new XiReference[0]), null);
            // Created per state so that equal namespace strings within one state share one
            // instance.
            InstanceCache<String> namespaceInstances = new InstanceCache<String>();
            // Caches type items by type id so the service is asked once per distinct type within
            // this state.
            Map<XiTypeId, XiItem> typeItemInstances = new HashMap<XiTypeId, XiItem>();

            for (XiItem item : items) {
                Link ref = item.getLink();
                // Rows store the type item rather than the object's own item, so the tree column
                // shows the type caption and the name column shows the object caption.
                XiItem typeItem = typeItemInstances.get(ref.getTypeId());
                if (typeItem == null) {
	                typeItem = XiItemServiceProvider.getXiItemService().getTypeXiItem(ref.getTypeId(), null);
	                typeItemInstances.put(ref.getTypeId(), typeItem);
                }
                userObject = new TransportResultObject(
                    2, typeItem, item.getPresentationSet().getCaption(), namespaceInstances.grantObject(item.getPresentationSet().getPathInfo()));
                children.add(userObject);
            }

            // Orders rows by type id, then by name, then by namespace, using
            // TransportResultObject.compareTo.
            Collections.sort(children);

            for (Iterator<TransportResultObject> it = children.iterator(); it.hasNext();) {
                // Created with allowsChildren false so each object row is a leaf.
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(it.next(), false);
                captionNode.add(node);
            }
            
            // States without references get no caption node, so the root's child count equals the
            // number of non-empty states.
            if (!refs.isEmpty()) {
            	root.add(captionNode);
            }
        }

        resultModel = new TransportResultTreeTableModel(root);

        TransportResultTableCellRenderer resultRenderer = new TransportResultTableCellRenderer(resultModel);

        TransportResultTreeTable resultTable = new TransportResultTreeTable(resultModel, resultRenderer);

        // Left-aligns header text, but only when the header's default renderer is a
        // DefaultTableCellRenderer.
        TableCellRenderer tcr = resultTable.getTableHeader().getDefaultRenderer();
        if (tcr instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)tcr).setHorizontalAlignment(SwingConstants.LEFT);
        }

        // The name and namespace columns are declared as String, so this renderer colors both of
        // them.
        resultTable.setDefaultRenderer(String.class, new StringTableCellRenderer());
        resultTable.sizeColumnsToFit(0);
        resultTable.adjustColumnWidth();

        // Removing the column hides it from view only; the model still answers for column 2, which
        // is why getResultDescription checks showNamespaces itself.
        if (!showNamespaces) {
            resultTable.getColumnModel().removeColumn(resultTable.getColumnModel().getColumn(2));
        }

        // Replaces any existing view, such as the lazy-load panel.
        getViewport().add(resultTable);
        
        // With only one caption group, that group is expanded at once; with several, all stay
        // collapsed.
        if (root.getChildCount() == 1) {
	        Enumeration en = root.children();
	        while(en.hasMoreElements()) {
	        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
	        	resultTable.getTree().expandPath(new TreePath(node.getPath()));
	        }
        }
    }


    /** 
     * Returns a readable description of the transport job result.
     * 
     * @return description
     */
    public String getResultDescription() {
        // Initial capacity only; the buffer grows as needed.
        StringBuffer result = new StringBuffer(400);
        String linebreak = System.getProperty("line.separator");

        if (resultModel != null) {
	        // For each caption node, appends the caption and a colon, then one line per object
	        // row, then a blank line. Example: a caption "C" with one row whose type caption is
	        // "T" and name is "N" gives "C:", "T N", and an empty line.
	        for (int j = 0; j < resultModel.getChildCount(resultModel.root); j++) {
	            TransportResultObject type = (TransportResultObject)((DefaultMutableTreeNode) resultModel.getChild(resultModel.root, j)).getUserObject();
	            result.append(type.toString()).append(":").append(linebreak);
	
	            for (int i = 0; i < resultModel.getChildCount(resultModel.getChild(resultModel.root, j)); i++) {
	                TransportResultObject ro = (TransportResultObject) ((DefaultMutableTreeNode) resultModel.getChild(resultModel.getChild(resultModel.root, j), i)).getUserObject();
	                // Column 0 is the row itself, so this appends its toString, which is the type
	                // caption.
	                result.append(ro.getColumn(0)).append(" ");
	                result.append(ro.getColumn(1));
	
	                // The namespace is appended only when namespaces are shown and the row
	                // actually has one.
	                if (showNamespaces && ro.getColumn(2) != null) {
	                    result.append(" ").append(ro.getColumn(2));
	                }
	
	                result.append(linebreak);
	            }
	            result.append(linebreak);
	        }
        }

        return result.toString();
    }

    
    /**
     * Returns the first-seen instance equal to the given value, so repeated equal values share one
     * object. A null argument is stored and returned as null.
     */
    private class InstanceCache<T> {
    	private Map<T,T> cachedObjects = new HashMap<T,T>();
    	
    	public InstanceCache() {
    		
    	}
    	
    	public T grantObject(T myObject) {
    		T result = cachedObjects.get(myObject);
    		
    		if (result == null) {
    			cachedObjects.put(myObject, myObject);
    			result = myObject;
    		}
    		return result;
    	}
    }
    

    
    /**
     * {@link TreeTable} for displaying transport results in a tree.
     */
    public class TransportResultTreeTable extends TreeTable {
		private static final long serialVersionUID = 8113278353815356526L;

		/**
         * Creates a new transport result tree table.
         * 
         * @param model the model
         * @param treeRenderer the tree renderer
         */
        public TransportResultTreeTable(TreeTableModel model, JTree treeRenderer) {
            super(model, treeRenderer);
            
            setAutoscrolls(true);

            //root node not displayed
            JTree tree = ((TreeTableModelAdapter)this.getModel()).getTree();
            // Hides the invisible kind-0 root, while the root handles let the caption nodes be
            // expanded and collapsed.
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);            
        }


    }


    /**
     * Tree table model for transport results.
     */
    public class TransportResultTreeTableModel extends AbstractTreeTableModel {
        /**
         * Shared with the renderer and the tree; getResultDescription reads it directly as well.
         */
        private DefaultMutableTreeNode root;

        /**
         * Column 0 is the tree column and has a blank header; columns 1 and 2 show the name and
         * the namespace.
         */
        protected String[] columnNames = { " ", RB_all.COL_NAME.toString(), RB_all.COL_NAMESPACE.toString() };
        /**
         * Declaring column 0 as TreeTableModel marks it as the tree column, and String for the
         * others selects StringTableCellRenderer.
         */
        protected Class[] columnClasses = { TreeTableModel.class, String.class, String.class };


        /**
         * Creates a new transport result tree table model.
         */
        public TransportResultTreeTableModel() {
            root = new DefaultMutableTreeNode();
        }

        
        /**
         * Creates a new transport result tree table model.
         * 
         * @param root the model's root
         */
        public TransportResultTreeTableModel(DefaultMutableTreeNode root) {
            this.root = root;
        }


        public Object getRoot() {
            return root;
        }

        
        /**
         * Sets this model's root.
         * 
         * @param root the new root
         */
        public void setRoot(DefaultMutableTreeNode root) {
            this.root = root;
        }


        /**
         * Gets the total number of children for the given node.
         * 
         * @param node the node
         * 
         * @return the nodes child count
         */
        public int getChildCount(Object node) {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;

            return dmtn.getChildCount();
        }


        public Object getChild(Object node, int i) {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;

            return dmtn.getChildAt(i);
        }


        public boolean isLeaf(Object node) {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;

            return dmtn.isLeaf();
        }


        /**
         * Ignores any value, so the model's data never changes through the table.
         */
        public void setValueAt(Object aValue, Object node, int column) {
        }


        public int getColumnCount() {
            return columnNames.length;
        }


        /**
         * Returns the name of the given column.
         * 
         * @param column the column
         * 
         * @return the name
         */
        public String getColumnName(int column) {
            return columnNames[column];
        }


        public Class getColumnClass(int column) {
            return columnClasses[column];
        }


        /**
         * Delegates to TransportResultObject.getColumn, which throws for any column index outside
         * 0 to 2.
         */
        public Object getValueAt(Object node, int column) {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;
            TransportResultObject co = (TransportResultObject) dmtn.getUserObject();

            return co.getColumn(column);
        }


        /**
         * Only the tree column reports itself as editable; because setValueAt does nothing, no
         * data can change.
         */
        public boolean isCellEditable(Object node, int column) {
            return column == 0;
        }


        public void valueForPathChanged(TreePath path, Object newValue) {
        }


        /**
         * Gets the index of the specified child in its parent node.
         * 
         * @param parent the parent node
         * @param child the child
         * 
         * @return the index, -1 if the given node is not a child of the given parent
         */
        public int getIndexOfChild(Object parent, Object child) {
            // Linear search that compares nodes with equals, which for DefaultMutableTreeNode is
            // object identity.
            for (int i = 0; i < getChildCount(parent); i++) {
                if (getChild(parent, i).equals(child)) {
                    return i;
                }
            }
            return -1;
        }


        /**
         * Inserting siblings is not supported by this model.
         * 
         * @param path the path specifying the sibling
         * @param numberOfSiblings the number of siblings
         * 
         * @return always null
         */
        public DefaultMutableTreeNode insertNewSiblings(TreePath path, int numberOfSiblings) {
            return null;
        }


        /**
         * Inserting children is not supported by this model.
         * 
         * @param path the path specifying the parent node
         * @param numberOfChildren the number of children
         * 
         * @return always null
         */
        public DefaultMutableTreeNode insertNewChildren(TreePath path, int numberOfChildren) {
            return null;
        }
    }


    /**
     * A row object in an transport result tree table model.
     */
    public class TransportResultObject implements Comparable {
        public Boolean selected;
        /**
         * Row kind: 0 for the root, 1 for a state caption, 2 for an object; the renderer styles
         * rows by this value.
         */
        public int     state;
        /**
         * For object rows this is the type item; it is null for root and caption rows.
         */
        public XiItem  item;
        public String  name;
        public String  namespace;


        /**
         * Creates a new transport result object.
         * 
         * @param state the row kind (0 root, 1 caption, 2 object)
         * @param item the type item
         * @param name the name
         * @param namespace the namespace
         */
        public TransportResultObject(int state, XiItem item, String name, String namespace) {
            this.selected = new Boolean(false);
            this.state = state;
            this.item = item;
            this.name = name;
            this.namespace = namespace;
        }


        /**
         * Returns the given column of this object.
         * 
         * @param columnIndex the column
         * 
         * @return the requested column
         */
        public Object getColumn(int columnIndex) {
            // Column 0 returns the row itself so the tree renders its toString. Column 1 yields
            // the name only for rows with an item, so caption rows show an empty name cell. Column
            // 2 yields the namespace, which is null for root and caption rows.
            Object value = null;

            switch (columnIndex) {
                case 0: {
                    value = this;

                    break;
                }

                case 1: {
                    value = (item != null) ? name : null;

                    break;
                }

                case 2: {
                    value = namespace;

                    break;
                }

                default:
                    throw new IllegalArgumentException("index out of bounds");
            }

            return value;
        }


        public String toString() {
            // Object rows show the type item's caption; root and caption rows show their stored
            // name.
            return (item != null) ? item.getPresentationSet().getCaption() : name;
        }


        /**
         * Compares by type id, then by name, then by namespace, skipping any key that is null on
         * either side or equal on both. Example: two rows of the same type named "A" and "B" give
         * a negative result. Any other argument, or rows equal on every usable key, give 0.
         */
        public int compareTo(Object o) {
            if (o instanceof TransportResultObject) {
                TransportResultObject other = (TransportResultObject) o;

                // compare preferably by item
                if ((item != null) && (other.item != null) && (item.getTypeId() != null) && (other.item.getTypeId() != null) && 
                        (item.getTypeId().compareTo(other.item.getTypeId()) != 0)) {
                    return item.getTypeId().compareTo(other.item.getTypeId());
                }

                if ((name != null) && (other.name != null) && (name.compareTo(other.name) != 0)) {
                    return name.compareTo(other.name);
                }

                if ((namespace != null) && (other.namespace != null) && 
                        (namespace.compareTo(other.namespace) != 0)) {
                    return namespace.compareTo(other.namespace);
                }
            }

            return 0;
        }
    }


    /**
     * Cell renderer for the tree in a transport result overview.
     */
    public class TransportResultTableCellRenderer extends TreeTableCellRenderer {
		private static final long serialVersionUID = -1532054944549863613L;


		public TransportResultTableCellRenderer(TreeModel model) {
            super(model);
            setCellRenderer(new MyDefaultTreeCellRenderer());
        }


        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass prepares the row first; the tree's shared cell renderer is then
            // adjusted. Because its state carries over from row to row, each kind sets its font
            // explicitly.
            Component dummy = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            DefaultTreeCellRenderer dcr = (DefaultTreeCellRenderer) getCellRenderer();
            if (value instanceof TransportResultObject) {
                TransportResultObject co = (TransportResultObject) value;

                if (co.state == 1) { //Caption
                    Font tableFont = table.getFont();
                    dcr.setFont(tableFont.deriveFont(Font.BOLD));
                    // Removes the folder icons so that caption rows show only bold text.
                    dcr.setClosedIcon(null);
                    dcr.setOpenIcon(null);
                    dcr.setToolTipText(co.name);
                } else if (co.state == 2) {
                    Font tableFont = table.getFont();
                    dcr.setFont(tableFont.deriveFont(Font.PLAIN));
                    // Object rows are leaves, so only the leaf icon matters here; it comes from
                    // the type item stored in the row.
                    dcr.setLeafIcon(co.item.getPresentationSet().getIcon().getImageIcon());
                    dcr.setToolTipText(co.item.getTypePresentationSet().getCaption());
                }
            }
            
            return dummy;
        }
        

        private class MyDefaultTreeCellRenderer  extends DefaultTreeCellRenderer {
            /**
             * Sizes the cell from the text width plus 30 pixels, keeping the normal height; for
             * example, text measuring 120 pixels gives a preferred width of 150.
             */
            public Dimension getPreferredSize() {
                FontMetrics fm = getFontMetrics(getFont());
                return new Dimension(fm.stringWidth(getText()) + 30, super.getPreferredSize().height);
            }
            
            /**
             * Reports the same text-based width as getPreferredSize, so the width ignores the
             * renderer's actual bounds.
             */
            public int getWidth() {
                FontMetrics fm = getFontMetrics(getFont());
                return fm.stringWidth(getText()) + 30;
            }
        }
    }
    
    public class StringTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		// The superclass renders a null value as empty text, which is what caption rows and
    		// rows without a namespace produce.
    		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		// Empty cells and filled cells receive two different background colors from the color
    		// factory.
    		if (label.getText().equals("")) {
    			label.setBackground(ColorFactory.getColor(13));
    		} else {
    			label.setBackground(ColorFactory.getColor(14));
    		}
    		return label;
        }
    }
}
