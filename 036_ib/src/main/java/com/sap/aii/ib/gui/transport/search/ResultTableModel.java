/*
 * Backs a Swing table of transport records: each row is a TpInformation kept in the data vector,
 * and every public row index is first mapped through TableSortingSupport to its real position in
 * that vector. getValueAt derives each cell from the record's direction, type, content, file info,
 * state and log. The tooltip and detail views reuse getValueAt to build two-column property/value
 * models over all columns. The column layout is chosen once in the constructor: the REPOSITORY
 * application gets ten columns, including an SWCV column and a log column shown as a clickable
 * link button, and any other application gets eight. Clicking the link opens a dialog that shows
 * the log text and can save it to a file.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.transportInfo.TpContentInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpFileInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IToolTipTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.guid.IGUID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model for tables that display transports.
 */

public class ResultTableModel
       extends AbstractTableModel
       implements ISortableTableModel,
                  IToolTipTableModel,
                  IDetailTableModel  {

    private static final long serialVersionUID = 42L;
    /**
     * Prefix of every resource key looked up through BabelMessage in this class; a key is appended
     * directly, as in RB + "LABEL_EXPORT".
     */
    protected final static String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

    /**
     * Localized labels are resolved once, when the class loads; getValueAt returns these shared
     * strings for the direction and transport type columns.
     */
    protected final static String EXPORT =
        BabelMessage.createString(RB + "LABEL_EXPORT");
    protected final static String IMPORT =
        BabelMessage.createString(RB + "LABEL_IMPORT");

    protected final static String LABEL_FILE_TRANSPORT =
       BabelMessage.createString(RB + "LABEL_FILE_TRANSPORT");
    protected final static String LABEL_CMS_TRANSPORT =
        BabelMessage.createString(RB + "LABEL_CMS_TRANSPORT");
    protected final static String LABEL_CMS_LANGUAGE_TRANSPORT =
        BabelMessage.createString(RB + "LABEL_CMS_LANG_TP");
    protected final static String LABEL_FILE_LANGUAGE_TRANSPORT =
        BabelMessage.createString(RB + "LABEL_FILE_LANG_TP");
    protected final static String LABEL_CMS_NOTIFICATION =
        BabelMessage.createString(RB + "LABEL_CMS_NOTIFICATION");
    protected final static String LABEL_CTS_TRANSPORT =
       BabelMessage.createString(RB + "LABEL_CTS_TRANSPORT");
    protected final static String LABEL_CTS_LANGUAGE_TRANSPORT =
        BabelMessage.createString(RB + "LABEL_CTS_LANG_TP");
    protected final static String LABEL_CTS_NOTIFICATION =
        BabelMessage.createString(RB + "LABEL_CTS_NOTIFICATION");
    protected final static String LABEL_TPSTATE =
        BabelMessage.createString(RB + "LABEL_TPSTATE");
    protected final static String LABEL_TRANSPORTLOG =
        BabelMessage.createString(RB + "LABEL_TRANSPORTLOG");
    
   /**
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
   @Override
public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Column 9 is the log column, whose value is a JButtonExt, and it alone reports editable;
		// every other cell falls back to AbstractTableModel, which returns false.
		if(columnIndex==9)
			return true;
		return super.isCellEditable(rowIndex, columnIndex);
	}

	/**
	 * Rows in real (unsorted) order; view indices reach it only through sortSupport.getRealRow.
	 * removeAllRows replaces this vector rather than clearing it.
	 */
	protected Vector data = new Vector();

    /**
     * Stays null unless a subclass fills it in createColumnClasses; getColumnClass then falls back
     * to the superclass for every column except 9.
     */
    protected Class[]  columnClasses;
    protected String[] columnNames;

    /**
     * Maps view row indices to real indices in data; every row read, insert and removal goes
     * through it.
     */
    protected TableSortingSupport sortSupport;

    // caching for caption rendering
    private Map<IGUID, String> captionCache = new HashMap<IGUID, String>();
    /**
     * True only when the application id is REPOSITORY. It is set by createColumnNames, and
     * getValueAt reads it to decide whether columns from 5 onward are shifted. A subclass that
     * overrides createColumnNames without setting it keeps the eight-column mapping.
     */
    private boolean showContext = false;

    /**
     * Creates a <code>ResultTableModel</code> with default column
     * names and column classes.
     */
    public ResultTableModel() {
        // The overridable create methods run inside this constructor, so a subclass override runs
        // before that subclass's own field initializers. Column names exist before sortSupport is
        // built.
        super();
        createColumnNames();
        createColumnClasses();
        sortSupport = new TableSortingSupport(this);
    }


    /**
     * auxiliary method for creating default column names;
     * this method can be overriden in subclasses
     */
    protected void createColumnNames() {
        // The REPOSITORY layout puts the SWCV column at 5 and the log column at 9, and any other
        // application id gets eight columns with no SWCV or log column. The order here must match
        // the case indices in getValueAt.
        showContext =
            ApplicationComponent.getApplicationId().equals("REPOSITORY");
        if (showContext) {
            columnNames =
                new String[] {
                    BabelMessage.createString(RB + "LABEL_TRANSPORT_TIME"),  /* 0 import/export time */
                    BabelMessage.createString(RB + "LABEL_DIRECTION"),       /* 1 direction (import/export) */
                    BabelMessage.createString(RB + "LABEL_VS_CAPTION"),      /* 2 versionset name */
                    BabelMessage.createString(RB + "LABEL_TRANSPORT_USER"),  /* 3 import/export user name */
                    BabelMessage.createString(RB + "LABEL_TRANS_TYPE"),      /* 4 transport type */
                    BabelMessage.createString(RB + "LABEL_SEARCH_SWCV"),     /* 5 SWCV */
                    BabelMessage.createString(RB + "LABEL_FILE_NAME"),       /* 6 transport file name */
                    BabelMessage.createString(RB + "LABEL_TRANS_ID"),         /* 7 transport id */
                	BabelMessage.createString(RB + "LABEL_TPSTATE"),         /* 8 transport state */
                	BabelMessage.createString(RB + "LABEL_TRANSPORTLOG")     /* 9 transport log  */
            };
        }
        else {
            // In the eight-column layout, file name, id and state sit at 5, 6 and 7, one below
            // their repository positions; getValueAt compensates by incrementing the column index.
            columnNames =
                new String[] {
                    BabelMessage.createString(RB + "LABEL_TRANSPORT_TIME"),  /* 0 import/export time */
                    BabelMessage.createString(RB + "LABEL_DIRECTION"),       /* 1 direction (import/export) */
                    BabelMessage.createString(RB + "LABEL_VS_CAPTION"),      /* 2 versionset name */
                    BabelMessage.createString(RB + "LABEL_TRANSPORT_USER"),  /* 3 import/export user name */
                    BabelMessage.createString(RB + "LABEL_TRANS_TYPE"),      /* 4 transport type */
                    BabelMessage.createString(RB + "LABEL_FILE_NAME"),       /* 5 transport file name */
                    BabelMessage.createString(RB + "LABEL_TRANS_ID"),      /* 6 transport id */
            		BabelMessage.createString(RB + "LABEL_TPSTATE")     /* 7 transport state */
           };
        }
    }

    /**
     * auxiliary method for creating default column classes;
     * this method can be overriden in subclasses
     */
    protected void createColumnClasses() {
    }


    public int getColumnCount() {
        // Nine is returned only when no names were created; otherwise the count is the name array
        // length, which is ten in the repository layout and eight elsewhere.
        return columnNames == null ? 9 : columnNames.length; // transp. log is not being used here
    }
    
    /**
     * Builds the tooltip text for the log column by reading the record's transport log stream as
     * UTF-8 and concatenating its lines. readLine drops line terminators, so the lines run
     * together with no separator. If the buffer is blank after reading or after an IOException,
     * the RB_time.TRANSPORT_LOG text is appended instead.
     */
    private StringBuffer getValueAtLogColumn(int row){
    	TpInformation entry = (TpInformation)getRow(row);
        StringBuffer sb = new StringBuffer();
        Object value = null;
        try {
			String line = "";
			InputStream in = entry.getTransportLog().getBinaryStream();
			BufferedReader inb = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			while ((line = inb.readLine()) != null)
					sb.append(line);
        } catch (IOException e) {
        	value = "";
		}
        if(sb.toString().trim().equals("")) {
        	sb.append(RB_time.TRANSPORT_LOG);
        }
        return sb;
    }
    /**
     * Resolves a cell in two passes. The first switch covers columns 0 to 4, which are the same in
     * both layouts, and the second handles 5 and up after shifting the index for the
     * non-repository layout. A column or type that no case matches leaves the value null.
     */
    public Object getValueAt(int row, int col) {
        TpInformation entry = (TpInformation) getRow(row);
        TransportDirection dir = entry.getTransportDirection();
        TpContentInfo content = entry.getTpContentInfo();
        TpFileInfo file = entry.getTpFileInfo();
        TransportType type = entry.getTransportType();
        Object value = null;

        switch (col) {

            case 0: // time stamp of transport
                // Export records show the export date and all others the import date; any
                // direction other than EXPORT_MODE counts as import here and in columns 1 and 3.
                if (dir == TransportDirection.EXPORT_MODE) {
                    value = entry.getAdminInfo().getExportDate();
                }
                else {
                    value = entry.getAdminInfo().getImportDate();
                }
                break;

            case 1: // transport direction
                if (dir == TransportDirection.EXPORT_MODE) {
                    value = EXPORT;
                }
                else {
                    value = IMPORT;
                }
                break;

            case 2: // versionset name
                value = content.getVersionsetCaption();
                break;

            case 3: // transport user
                if (dir == TransportDirection.EXPORT_MODE) {
                    value = entry.getAdminInfo().getExportUser();
                }
                else {
                    value = entry.getAdminInfo().getImportUser();
                }
                break;

            case 4: // transport type
                // Maps each of eight known transport types to its label; a type not listed here
                // leaves the cell null.
                if (type == TransportType.CMS_TRANSPORT) {
                    value = LABEL_CMS_TRANSPORT;
                }
                else
                if (type == TransportType.CTS_TRANSPORT) {
                    value = LABEL_CTS_TRANSPORT;
                } // if
                else
                if (type == TransportType.FILE_TRANSPORT) {
                    value = LABEL_FILE_TRANSPORT;
                }
                else
                if (type == TransportType.LANGUAGE_TRANSPORT_VIA_CTS) {
                    value = LABEL_CTS_LANGUAGE_TRANSPORT;
                } // if
                else
                if (type == TransportType.LANGUAGE_TRANSPORT_VIA_CMS) {
                    value = LABEL_CMS_LANGUAGE_TRANSPORT;
                }
                else
                if (type == TransportType.LANGUAGE_TRANSPORT_VIA_FILE) {
                    value = LABEL_FILE_LANGUAGE_TRANSPORT;
                } // if
                else
                if (type == TransportType.CMS_NOTIFICATION) {
                    value = LABEL_CMS_NOTIFICATION;
                }
                else
                if (type == TransportType.CTS_NOTIFICATION) {
                    value = LABEL_CTS_NOTIFICATION;
                } // if
                break;

            default:
                // nothing to do here
                break;
        } // switch

        // outside the repository context there is no SWCV column (5),
        // so the index is shifted by one to let the following switch
        // use the same column indices in both contexts
        if (col >= 5) {

            if (!showContext) {
                // Example: outside the repository, view column 5 (file name) becomes 6 and view
                // column 7 (state) becomes 8, so they land on the same cases as in the repository
                // layout.
                ++col;
            } // if

            switch (col) {

                case 5:
                    // SWCV
                    String swcvCaption = captionCache.get(content.getSwcv());
                    // The display name for each SWCV GUID is looked up once per model and then
                    // cached. When the provider throws ResourceException, the GUID's string form
                    // is cached instead, so the lookup is not retried for that SWCV.
                    if (swcvCaption == null) {
                        try {
                            swcvCaption = SwcInformationProvider.getInstance().getDisplayName(content.getSwcv());
                        } catch (ResourceException ex) {
                            swcvCaption = "" + content.getSwcv();
                        } // try
                        captionCache.put(content.getSwcv(), swcvCaption);
                    } // if
                    value = swcvCaption;
                    break;
                case 6:
                    value = file.getTransportFileName();
                    // A missing file name is shown as an empty string rather than null.
                    value = (value == null) ? "" : value ;
                      break;
                case 7:
                    // The transport id is shown in hex, and a record without an id yields null.
                    value = entry.getTransportId() != null ? entry.getTransportId().toHexString() : null;
                    break;
                case 8:
                	value = TpState.getCaption(entry.getTpState()).toString();
                	break;
                case 9:
                	// Reached only in the repository layout, where the column count is ten. The
                	// whole log is read on every call and captured by the button's action, so a
                	// click shows the text as it was when this value was built.
                	try {
        			String line = "";
        			InputStream in = entry.getTransportLog().getBinaryStream();
        			BufferedReader inb = new BufferedReader(new InputStreamReader(in,"UTF-8"));
        			StringBuffer sb = new StringBuffer();
        			while ((line = inb.readLine()) != null)
        					sb.append(line);
        			final StringBuffer buffer = sb;
        			// The action name log.txt becomes the button text, which getLinkButton
        			// underlines on hover.
        			value = getLinkButton(new AbstractAction("log.txt") {
        					public void actionPerformed(ActionEvent e) {
	        					Component parent = Guitilities.findParentFrameOrDialog(
	                                (JButton) e.getSource()
	                            );
	                            // If the parent found for the clicked button is not a Frame, the
	                            // click does nothing.
	                            if (parent instanceof Frame) {
	                                ShowLogDialog dlg =
	                                    new ShowLogDialog((Frame) parent, "Log",buffer.toString());
	                                Guitilities.packAndCenterDialog(dlg);
	                                dlg.show();
	                            }
        					}
        			});
                	}catch (IOException e) {
                		// A read failure yields an empty string in place of the link button.
                		value = "";
                	}
                	break;
                default:
                    // nothing to do here
                    break;
            } // switch

        } // if

        return value;
    }

    public int getRowCount() {
        return data.size();
    }

    public Class getColumnClass(int index) {
    	// Column 9 is answered before the null and bounds checks, so it reports JButtonExt even in
    	// the eight-column layout.
    	if(index==9)
    		return JButtonExt.class;
        // With no columnClasses, AbstractTableModel reports Object for every other column.
        if (columnClasses == null) {
            return super.getColumnClass(index);
        }
        // Indices outside 0 to getColumnCount() - 1 throw IllegalArgumentException rather than an
        // array index error.
        if (index >= 0 && index < getColumnCount()) {
            return columnClasses[index];
        }
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    public String getColumnName(int index) {
        // Follows the same rules as getColumnClass: with no names the superclass's letter names
        // are used, otherwise the name comes from a bounds-checked array lookup.
        if (columnNames == null) {
            return super.getColumnName(index);
        }
        if (index >= 0 && index < getColumnCount()) {
            return columnNames[index];
        }
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    public void setRow(int index, Object obj) {
        // The view index is converted to the real index before the row is stored, and the change
        // event carries that real index.
        data.set(sortSupport.getRealRow(index), obj);
        fireTableChanged(new TableModelEvent(this, sortSupport.getRealRow(index)));
    }

    public Object getRow(int index) {
        // Every row read, including each one made by getValueAt, maps the view index to the data
        // position.
        return data.get(sortSupport.getRealRow(index));
    }

    public Collection getRows() {
    	// Builds a fresh ArrayList of getRowCount() entries, so adding to or removing from it does
    	// not change the model.
    	final ArrayList al = new ArrayList();
        for (int i = 0; i < getRowCount(); i++) {
            al.add(getRow(sortSupport.getRealRow(i)));
        }
        return al;
    }

    public void addRow(Object obj) {
        // Appends by inserting at the current row count.
        addRow(getRowCount(), obj);
    }

    public void addRows(Collection rows) {
        // Inserts at the end; addRows(int, Collection) already updates the sorting, and it is
        // updated once more here.
        addRows(getRowCount(), rows);
        sortSupport.updateSorting();
    }

    public void addRow(int index, Object obj) {
        // The insert position is translated through the sort mapping, and the inserted-rows event
        // uses that real index.
        final int r = sortSupport.getRealRow(index);
        data.add(r, obj);
        fireTableRowsInserted(r, r);
    }

    public void addRows(Object[] rows) {
        // Wraps the array as a list and goes through addRows(Collection), so the rows are appended
        // at the end.
        final Collection c = Arrays.asList(rows);
        addRows(c);
    }

    public void addRows(int index, Collection rows) {
        final int r = sortSupport.getRealRow(index);
        // Inserts all rows at the real position in their collection order and fires one event from
        // r to r + size - 1; for example, three rows at r = 4 give rows 4 to 6.
        data.addAll(r, rows);
        sortSupport.updateSorting();
        fireTableRowsInserted(r, r + rows.size() - 1);
    }

    public Object removeRow(int index) {
        // The deleted-rows event is fired before the sort mapping is refreshed.
        final int r = sortSupport.getRealRow(index);
        final Object o = data.remove(r);
        fireTableRowsDeleted(r, r);
        sortSupport.updateSorting();
        return o;
    }

    public Collection removeRows(int beginIndex, int endIndex) {
        final ArrayList result = new ArrayList();
        // endIndex is exclusive; an endIndex below beginIndex makes the array size negative and
        // throws.
        final int[] indices = new int[endIndex - beginIndex];
        for (int i = beginIndex; i < endIndex; i++) {
            indices[i - beginIndex] = sortSupport.getRealRow(i);
        }
        // View order can differ from data order, so the real indices are sorted and removed from
        // the highest down, which keeps the lower indices valid. For example, view rows that map
        // to real 4, 1 and 7 are removed as 7, 4, 1, and the returned collection keeps that order.
        Arrays.sort(indices);
        for (int u = indices.length - 1; u >= 0; u--) {
            result.add(data.remove(indices[u]));
            fireTableRowsDeleted(indices[u], indices[u]);
        }
        sortSupport.updateSorting();
        return result;
    }

    public Collection removeAllRows() {
        // The old vector is handed back to the caller and a new one installed, so later inserts do
        // not touch the returned collection.
        final Vector v = data;
        data = new Vector();
        sortSupport.resetMapping();
        // An empty model fires no event, since the range 0 to -1 would be empty.
        if (v.size() > 0) {
            fireTableRowsDeleted(0, v.size() - 1);
        }
        return v;
    }

    /****** ISortableTableModel implementation *******/

    public int[] getSortableColumns() {
        // The sorting methods all delegate to sortSupport, which keeps the view-to-data mapping
        // used by every row access.
        return sortSupport.getSortableColumns();
    }

    public boolean isSortable(int column) {
        return sortSupport.isSortable(column);
    }

    public void sort(SortSpec[] sortSpecs) {
        sortSupport.sort(sortSpecs);
    }

    public SortSpec[] getSortOrder() {
        return sortSupport.getSortOrder();
    }

    /****** IDetailTableModel implementation *******/

    public boolean supportsDetail(TableSelection selectedCells) {
        // Details are offered only for a selection of exactly one row and at least one column.
        boolean result = false;
        if (selectedCells.getRowCount() == 1 && selectedCells.getColumnCount() != 0) {
            result = true;
        } // if
        return result;
    }

    public javax.swing.table.TableModel getDetails(TableSelection selectedCells) {
        // Only the first selected row and column are read, and the column serves just to check
        // that neither index is negative.
        final int r = selectedCells.getRows()[0];
        final int c = selectedCells.getColumns()[0];
        DetailViewTableModel detailModel = null;
        if (r >= 0 && c >= 0) {
            Vector cols = new Vector();
            cols.add(
                new BabelMessage(
                    RB + "COLUMN_HEADER_PROPERTY"
                ).toString()
            );
            cols.add(
                new BabelMessage(
                    RB + "COLUMN_HEADER_VALUE"
                ).toString()
            );
            detailModel = new DetailViewTableModel(cols);
            // The header names are also added as the first data row. It is followed by one
            // property/value row per column of the record, using the same values getValueAt gives
            // the table.
            detailModel.addRow(cols);
            for (int i = 0, imax = getColumnCount(); i < imax; i++) {
                Vector row = new Vector();
                row.add(getColumnName(i));
                row.add(getValueAt(r, i));
                detailModel.addRow(row);
            } // for
        } else {
            // A negative index yields an empty model with no columns.
            detailModel = new DetailViewTableModel(new Vector());
        }
        return detailModel;
    }


    /****** IToolTipTableModel implementation *******/

    public javax.swing.table.TableModel getToolTip(TableCell cell,
                                                   TableSelection selectedCells,
                                                   int visibleColumns[]) {
        final int r = cell.getRow();
        final int c = cell.getColumn();
        javax.swing.table.TableModel retVal = null;
        // For the log column, the tooltip is a one-column model whose header and single row are
        // both the log text from getValueAtLogColumn, including its fallback text when the log is
        // blank.
        if(c==9){
        	final int row = cell.getRow();
            StringBuffer toolTip = getValueAtLogColumn(row);
            Vector cols = new Vector();
            cols.add(toolTip);
            DetailViewTableModel detailModel = new DetailViewTableModel(cols);
        	Vector newRow = new Vector();
        	newRow.add(toolTip);
        	detailModel.addRow(newRow);
        	 retVal = detailModel;
        }else{
	        if (r >= 0 && c >= 0) {
	            Vector cols = new Vector();
	            cols.add(
	                new BabelMessage(
	                    RB + "COLUMN_HEADER_PROPERTY"
	                ).toString()
	            );
	            cols.add(
	                new BabelMessage(
	                    RB + "COLUMN_HEADER_VALUE"
	                ).toString()
	            );
	            DetailViewTableModel detailModel = new DetailViewTableModel(cols);
	            Vector title = new Vector();
	            // A title row precedes the property/value rows, which list every column of the
	            // hovered record. In the repository layout the log column's value is the link
	            // button, whose toString gives its label.
	            title.add("Transport");
	            title.add("");
	            detailModel.addRow(title);
	            for (int i = 0, imax = getColumnCount(); i < imax; i++) {
	                Vector row = new Vector();
	                row.add(getColumnName(i));
	                row.add(getValueAt(r, i));
	                detailModel.addRow(row);
	            } // for
	            retVal =  detailModel;
	        } else {
	            // A negative row or column yields an empty model with no columns.
	            retVal =  new DetailViewTableModel(new Vector());
	        }
        }
        return retVal;
	}
    
    private JButton getLinkButton(Action action) {
        JButtonExt but = new JButtonExt(action) {
        	// Captured when the button is built with the action, before the styling below is
        	// applied; getMaximumSize then always returns this size, so layouts cannot stretch the
        	// button.
        	final Dimension pref = getPreferredSize();

            
            public Dimension getMaximumSize() {
                return pref;
            }

            
            // toString returns the label, so code that turns the cell value into text shows
            // log.txt rather than the button's default description.
            public String toString() {
                return getText();
            }
        };

        String text = but.getText();
        // Hover form of the label: the same text, underlined and wrapped in a padding-free table
        // cell marked nowrap so it stays on one line.
        final String hText =
            "<html><body><table cellpadding=0 cellspacing=0><tr><td nowrap><u>"
            + text + "</u></td></tr></table></body></html>";

        // Styled as a flat link with no icon, an opaque background, a zero-width border and colors
        // taken from ColorFactory.
        but.setIcon(null);
        but.setOpaque(true);
        but.setBorder(BorderFactory.createLineBorder(Color.lightGray,0));
        but.setBackground(ColorFactory.getColor(5));
        but.setForeground(ColorFactory.getColor(9));
        final JButton b = but;
        b.addMouseListener(new MouseListener() {
            
            public void mouseClicked(MouseEvent e) {
            }

            
            // Entering shows the hand cursor and underlined label only on an enabled button, while
            // exiting always restores the default cursor and the plain label.
            public void mouseEntered(MouseEvent e) {
                if (b.isEnabled()) {
                    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    b.setText(hText);
                }
            }

            
            public void mouseExited(MouseEvent e) {
                b.setCursor(Cursor.getDefaultCursor());
                b.setText(text);
            }

            
            public void mousePressed(MouseEvent e) {
            }

            
            public void mouseReleased(MouseEvent e) {
            }
        });
        return but;
    }
    
    /**
     * Dialog that shows one log text and offers to save or close it; each click on a log link
     * creates a new instance.
     */
    private class ShowLogDialog extends BaseDialog {
    	public ShowLogDialog(Frame owner, String title, String messageText ) {         
            super(owner, title, false);
            initDialog(messageText);
        }
    	private void initDialog(final String content) {
	          JPanel panel = new JPanel();
	          panel.setLayout(new BorderLayout());
	          // The log text goes into an HTML editor pane set read-only, and moving the caret to
	          // 0 keeps the view at the start of the text.
	          final AccessibleHTMLArea area = Guitilities.createHTMLEditorPane();
	          area.setText(content);
	          area.setEditable(false);
	          area.setExtendedFocusing(true);
	          area.setBorder(BorderFactory.createEmptyBorder());
	          area.setCaretPosition(0);
	         
	         JScrollPane scrollPane = Guitilities.createScrollPane(area);
	          // Gives the scrolled text a preferred size of 300 by 400 pixels.
	          scrollPane.setPreferredSize(new Dimension(300, 400));
	          getContentPanel().add(scrollPane);
	          
	          AbstractAction saveLogAction = new AbstractAction("Save Log") {
	              
	              public void actionPerformed(ActionEvent e) {
	                  try {
	                      final String[] preDefFilter = new String[] {"txt"};
	                      final FileChooser instance = FileChooser.getInstance(preDefFilter, getParent());
	                      // The text is written as UTF-8 bytes under the suggested name log with a
	                      // txt filter, and the dialog is hidden only if saving returns without an
	                      // exception.
	                      instance.saveFile(new ByteArrayInputStream(content.getBytes("UTF-8")), "log");
	                      ShowLogDialog.this.setVisible(false);
	                  }
	                  catch (IOException exp) {
	                	  // Any IOException, including one from the UTF-8 encoding lookup, is
	                	  // shown in an error message and leaves the dialog open.
	                	  IBMessages.showException(getParent(), "Error Saving log file", exp, true);
	                  }
	              }
	           };
	           addButtonToPanel(saveLogAction);
	           
		        // close button
		        JButton closeButton = addSpecialButton(4);
		        closeButton.addActionListener(
		            new ActionListener() {
		                
		                public void actionPerformed(ActionEvent e) {
		                    // Close only hides the dialog; it is not disposed here.
		                    ShowLogDialog.this.setVisible(false);
		                }
		            }
		        );
    	}
    }
}
