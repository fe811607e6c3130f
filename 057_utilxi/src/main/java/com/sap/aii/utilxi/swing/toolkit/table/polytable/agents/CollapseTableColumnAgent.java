package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.test.PolyTableTestTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table Agent which enables collapsing of columns.
 * Clicking on a table header cell of an enabled column toggles column collapsing. 
 */
public class CollapseTableColumnAgent extends AbstractTableAgent
{
	/**
	 * Initialize the logging environment for this class.
	 */
	private static final Logger logger = Logger.getLogger(CollapseTableColumnAgent.class.getName());	
	
	/**
	 * The width of a collapsed column (in pixels).
	 */
	private static final int COLLAPSED_WIDTH = 20;
	
	/**
	 * The following are the implementations of the header listener.
	 */
	private CollapsableHeaderListener headerListener           = null;
	private MouseMotionListener mouseMotionListener            = null;
	
	/**
	 * Reference to the tables header.
	 */
	private JTableHeader tableHeader = null;
	
	/**
	 * Boolean flag to determine if the header cell's custom (zoom in/out) cursor is
	 * already shown or not.  
	 * true  -> show custom cursor   <br>
	 * false -> show default cursor
	 */
	private boolean customCursorAlreadyShown = false;
	
	
	/**
	 * Boolean value for each column, indicating if collapsing of the column
	 * is enabled.
	 * true means that the option is enabled
	 */
	private boolean[] enabledColumnsArray = null;

	/**
	 * Array stores the column width for each column before the column was collapsed.
	 */
	private int[] savedColumnWidths = null;

	/**
	 * Array stores the column minimum width for each column before the column was collapsed.
	 */	
	private int[] savedMinColumnWidths = null;
	
	/**
	 * Array stores the column maximum width for each column before the column was collapsed.
	 */	
	private int[] savedMaxColumnWidths = null;
	

	/**
	 * Array stores the column header cell renderer for each column before the column was collapsed.
	 * This is necessary to restore the column header's look when the column is expanded again.
	 */	
	private TableCellRenderer[] savedCellRenderer = null;
	
	/**
	 * Array stores the status of each column.
	 * <br><br>
	 * true  -> column is collapsed      <br>
	 * false -> column is not collapsed  <br>
	 */
	private boolean[] isCollapsedArray = null;
	
	/**
	 * Sets up the agent and installs the header listeners.
	 */	
	@Override
	public void setup(PolyTable table, TableModel model)
	{
		if(model instanceof TableModel)
		{
			super.setup(table, model);
			
			// Initial data structures
			initDataStructures();

			// Install Header Listener
			tableHeader = table.getTableHeader();
		    // The array argument is not stored. The listener reads the agent's own
		    // enabledColumnsArray field, so later enable and disable calls take effect at once.
		    headerListener = new CollapsableHeaderListener(tableHeader, enabledColumnsArray);
		    tableHeader.addMouseListener(headerListener); 
		    
		    // Implementation of the mouse motion listener
		    mouseMotionListener = new MouseMotionListener()
		    {
		    	public void mouseDragged (MouseEvent e) {}
		    	
		    	public void mouseMoved (MouseEvent e) 
		    	{
		    		int col = tableHeader.columnAtPoint(e.getPoint());
		    		int collapseCol = table.convertColumnIndexToModel(col);
		    		
					// Fires the listener's enter or exit only when the pointer crosses between
					// enabled and other columns. The flag stops the cursor from being rebuilt on
					// every motion event.
					if(collapseCol == -1 || !enabledColumnsArray[collapseCol])
					{
						if(!customCursorAlreadyShown)
						{
							return;
						}
						headerListener.mouseExited(e);
					}
					else
					{	
						if(customCursorAlreadyShown)
						{
							return; 
						}
						headerListener.mouseEntered(e);   
					}
		    	}
		    };
		    
		    tableHeader.addMouseMotionListener(mouseMotionListener);
		}
	}
	
	
	/**
	 * Initiates the 'data structure' for this agent.
	 */
	private final void initDataStructures()
	{
		int count = model.getColumnCount();
		enabledColumnsArray = new boolean[count];
		savedColumnWidths   = new int[count];
		savedMinColumnWidths   = new int[count];
		savedMaxColumnWidths   = new int[count];
		savedCellRenderer = new TableCellRenderer[count];
		isCollapsedArray = new boolean[count];
		
		for(int i=0; i<count; i++)
		{			
			// Columns are looked up by header name, which assumes column names are unique and that
			// the model index matches the position used by the saved-state arrays.
			TableColumn collapseColumn = table.getColumn(model.getColumnName(i));
			// A column that is already exactly 20 pixels wide at setup is treated as collapsed.
			// Its restore width then comes from the preferred width, because its real width is
			// unknown.
			if (collapseColumn.getWidth() == COLLAPSED_WIDTH)
			{
				isCollapsedArray[i] = true;
				savedColumnWidths[i] = Guitilities.getPreferredColumnWidth(table, i);
				savedMinColumnWidths[i] = collapseColumn.getMinWidth();
				savedMaxColumnWidths[i] = collapseColumn.getMaxWidth();
			}
		}
	}
	
	/**
	 * Boolean flag to determine, if this agent is enabled or not (independent from the actor categories).
	 */
	public boolean isEnabled()
	{
	   return true;
	}
	
	/**
	 * Reset agent.
	 */
	@Override
	public void reset()
	{
	  // get the table header
	  JTableHeader header = table.getTableHeader();
	  
	  // remove listeners
	  header.removeMouseListener(this.headerListener);
	  header.removeMouseMotionListener(this.mouseMotionListener);
	  
	  // reset data structures
	  enabledColumnsArray = null;
	  savedColumnWidths   = null;
	  savedMinColumnWidths   = null;
	  savedMaxColumnWidths = null;
	  savedCellRenderer = null;
	  isCollapsedArray = null;
	  
	  // call super
	  super.reset();
	  
	  logger.debug("######################## CollapseTableColumnAgent - reset() #########################");
	}

	/**
	 * Boolean flag to determine, if this agent can be resetted completely or not.
	 */
	@Override
	public boolean canReset()
	{
	  return true;
	}

	/**
	 * Not implemented yet.
	 */
	@Override
	protected void createActions()
	{

	}

	
	/**
	 * Update the preferences of a column i.e. enable collapsing on click.
	 *  
	 * @param columnIdx The column index.
	 */
	public void enableCollapse (int columnIdx) 
	{
		if(this.enabledColumnsArray==null)
		{
		  return;
		}
		
		// Indices at or past the column count are ignored. A negative index is not checked and
		// throws.
		if(enabledColumnsArray.length<=columnIdx)
		{
		  return;
		}
		
		// Enabling collapse before setup, or after reset, is silently ignored because the arrays
		// are null.
		this.enabledColumnsArray[columnIdx] = true;
		
		//update column header background (add image)
		TableColumn collapseColumn = table.getColumn(model.getColumnName(columnIdx));
		// The expand-button renderer is installed only if the column was found collapsed at setup.
		// Columns collapsed later by a click get it in mouseClicked instead.
		if (isCollapsedArray[columnIdx])
		{
			savedCellRenderer[columnIdx] = collapseColumn.getHeaderRenderer();			
			TableCellRenderer renderer = new CollapseButtonRenderer();
			collapseColumn.setHeaderRenderer(renderer);
		}
	}
	
	/**
	 * Update the preferences of a column i.e. disable collapsing on click.
	 *  
	 * @param columnIdx The column index.
	 */	
	public void disableCollapse (int columnIdx) 
	{
		if(this.enabledColumnsArray==null)
		{
		  return;
		}
		
		if(enabledColumnsArray.length<=columnIdx)
		{
		  return;
		}
		
		this.enabledColumnsArray[columnIdx] = false;		
	}
	
	
	/**
	 * Collapses, expands columns on mouse clicks onto table header cells.
	 * This listener also handles the zoom in/out cursor image that indicates whether
	 * a click will expand or collapse the column. 
	 */
	protected class CollapsableHeaderListener extends MouseAdapter
	{
		// This contains the header of the PolyTable
		JTableHeader header;
		
		private boolean doThisOnlyOnce = false;		
		protected int collapseCol = -1;
		
		/**
		 * Create the instance of this class and store the table header.
		 * 
		 * @param header  The header of the PolyTable.	  
		 */
		public CollapsableHeaderListener (JTableHeader header, final boolean[] enabledColumnsArray) 
		{
		    this.header = header;
		}
		
		/**
		 * Mouse enters a cell, thus update the cursor image accordingly.
		 */
		@Override
		public void mouseEntered (MouseEvent e) 
		{
			int col = header.columnAtPoint(e.getPoint());
			collapseCol = header.getTable().convertColumnIndexToModel(col);
			
			// A model index of -1 means the pointer is not over any column. Disabled columns keep
			// the default cursor.
			if(collapseCol == -1 || !enabledColumnsArray[collapseCol])
			{
				return;
			}
			
			// The zoom-out cursor marks a column that a click would collapse, and zoom-in marks
			// one that a click would expand.
			if (!isCollapsedArray[collapseCol])
			{
				header.setCursor(Guitilities.getCustomCursorFromImageIcon(IconFactory.getInstance().getIconByName("ICON_ZOOM_OUT"),
																		  new Point(0,0),
																		  "ICON_ZOOM_OUT"));
			}
			else
			{
				header.setCursor(Guitilities.getCustomCursorFromImageIcon(IconFactory.getInstance().getIconByName("ICON_ZOOM_IN"),
																		  new Point(0,0),
																		  "ICON_ZOOM_IN"));
			}	
			customCursorAlreadyShown = true;
		}
	
		
		/**
		 * Create a cursor from an image icon.
		 * 
		 * @param icon The image icon to be transformed to a cursor.
		 * @param cursorFocus The focus of the cursor.
		 * @param name The name of the cursor.
		 * @return The cursor itself.
		 */
		public Cursor getCustomCursor(ImageIcon icon, Point cursorFocus, String name) 
		{
			// first; get a reference to the toolkit
			Toolkit tk = Toolkit.getDefaultToolkit();
			
			// second; create an image from the ImageIcon
			Image image = icon.getImage();
			
			// third; create a new image with a transparent background for the old image
			Dimension dim = tk.getBestCursorSize(icon.getIconWidth(), icon.getIconHeight());
			
			// The transparent ARGB image is sized to the toolkit's best cursor size, and the icon
			// is drawn at its top-left corner.
			Image newImage = new BufferedImage(dim.width, 
													 dim.height, 
													 BufferedImage.TYPE_INT_ARGB); 
			
			Graphics g = ((java.awt.Graphics2D)newImage.getGraphics());
			
			g.drawImage(image, 0, 0, null);
		
			// finally; create and return the custom cursor
			return tk.createCustomCursor(newImage, cursorFocus, name);			
		}
		
		
		/**
		 * Mouse is no longer over a cell, thus remove custom cursor;
		 */
		@Override
		public void mouseExited (MouseEvent e) 
		{			
			header.setCursor(null);
			customCursorAlreadyShown = false;
		}
		

	    /**
	     * Collapses or expands the clicked column.
	     */
	    @Override
	    public void mouseClicked(MouseEvent e) 
	    {
	        // one time only: store all columns widths as preferred width
	        	int col = header.columnAtPoint(e.getPoint());
	        	collapseCol = header.getTable().convertColumnIndexToModel(col);
	        	
				if(collapseCol == -1 || !enabledColumnsArray[collapseCol])
				{
					return;
				}
	        	
				// On the first accepted click, every column's current width becomes its preferred
				// width. Without this, the table could resize the other columns back to their old
				// preferred widths when one column collapses.
				if(!doThisOnlyOnce)
				{
					for(int i=0; i<model.getColumnCount(); i++)
					{
						TableColumn column = table.getColumn(model.getColumnName(i));
						column.setPreferredWidth(column.getWidth());
						// The flag is set inside the loop, so a model with zero columns leaves it
						// false.
						doThisOnlyOnce = true;
					}
				}
			
			TableColumn collapseColumn = table.getColumn(model.getColumnName(collapseCol));				
			
			if (!isCollapsedArray[collapseCol])
			{
				// The old renderer is saved here so that expanding can put it back. A null saved
				// value restores the header's default renderer.
				savedCellRenderer[collapseCol] = collapseColumn.getHeaderRenderer();
				collapseColumn.setHeaderRenderer(new CollapseButtonRenderer());

				savedMinColumnWidths[collapseCol] = collapseColumn.getMinWidth();
				savedMaxColumnWidths[collapseCol] = collapseColumn.getMaxWidth();
				// The saved width is the current on-screen width, not the preferred width, so
				// expanding returns the column to the size the user saw.
				savedColumnWidths[collapseCol] = collapseColumn.getWidth(); 
				
				// shrink the column to the collapsed width
				collapseColumn.setMinWidth(COLLAPSED_WIDTH);
				collapseColumn.setMaxWidth(COLLAPSED_WIDTH);
				collapseColumn.setPreferredWidth(COLLAPSED_WIDTH);
				collapseColumn.setWidth(COLLAPSED_WIDTH);
				
				// set the new column state
				isCollapsedArray[collapseCol] = true;

				// set the custom cursor
				header.setCursor(Guitilities.getCustomCursorFromImageIcon(IconFactory.getInstance().getIconByName("ICON_ZOOM_IN"),
																		  new Point(0,0),
																		  "ICON_ZOOM_IN"));				
			}
			else
			{
				collapseColumn.setHeaderRenderer(savedCellRenderer[collapseCol]);
				
				// Opening a collapsed column is a little difficult. At 1st you have to release
				// the constraints done by collapsing. Call table.repaint().
				// Well, that is not enough, because the drawing may be done in a separate (for example the event handling) Thread.
				// So you have to check if the width of the column has really already changed. 
				// This is done by the helper loop: while(collapseColumn.getWidth() != savedColumnWidths[collapseCol]).
				collapseColumn.setMinWidth(savedColumnWidths[collapseCol]);
				collapseColumn.setMaxWidth(savedColumnWidths[collapseCol]);
				collapseColumn.setPreferredWidth(savedColumnWidths[collapseCol]);
				collapseColumn.setWidth(savedColumnWidths[collapseCol]);			
				table.repaint();									
				// Waits until the column reports the restored width before putting the saved
				// min/max back. This runs on the thread that delivered the click, so it sleeps in
				// 50 ms steps and never ends if the width never reaches the saved value.
				while(collapseColumn.getWidth() != savedColumnWidths[collapseCol])
				{
					try 
					{
						Thread.sleep(50);
					} 
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
				}

				// restore the released constraints done by collapsing
				collapseColumn.setMinWidth(savedMinColumnWidths[collapseCol]);
				collapseColumn.setMaxWidth(savedMaxColumnWidths[collapseCol]);
				
				// set the new column state
				isCollapsedArray[collapseCol] = false;

				// reset the custom cursor
				header.setCursor(Guitilities.getCustomCursorFromImageIcon(IconFactory.getInstance().getIconByName("ICON_ZOOM_OUT"),
						  																    new Point(0,0),
						  														            "ICON_ZOOM_OUT"));	
			}
	    }
	    
	    
	 } // end of inner class CollapsableHeaderListener
	
	
	/**
	 * Tells, if a column is already collapsed.
	 * 
	 * @param column The column to check.
	 * @return boolean True if column is collapsed, false otherwise.
	 */
	public boolean isCollapsed (int column)
	{
		// Throws if called before setup or after reset, because the array is null then, or if the
		// index is out of range.
		return isCollapsedArray[column]; 
	}
	

	/**
	 * Cell Renderer for the header of collapsed columns. It always renders
	 * a button showing the expand icon.
	 */
	private class CollapseButtonRenderer extends JButton
	implements TableCellRenderer
	{
		/**
		 * The serial version UID.
		 */
		private static final long serialVersionUID = 42L;

		public static final int NONE = 0;
		public static final int COLLAPSE = 1;
		public static final int EXPAND = 2;

		int pushedColumn;
		Hashtable<Integer, Integer> state;
		JButton expandButton;
		JButton collapseButton;

		public CollapseButtonRenderer() 
		{
			super();
			this.setMargin(new Insets(0, 0, 0, 0));
			setHorizontalTextPosition(LEFT);
			setHorizontalAlignment(LEFT);
			// The colours are copied into new Color objects. The stated reason is so that the
			// button does not hold the look-and-feel's UIResource instances.
			setForeground(new Color(UIManager.getColor("TableHeader.foreground").getRGB()));
			setBackground(new Color(UIManager.getColor("TableHeader.background").getRGB()));
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			
			// initialize the button for collapsed columns
			expandButton = new JButton();
			expandButton.setMargin(new Insets(0, 0, 0, 0));
			expandButton.setHorizontalTextPosition(LEFT);
			expandButton.setHorizontalAlignment(LEFT);
			expandButton.setIcon(IconFactory.getInstance().getIconByName("ICON_PARAMETER_TABLE"));
			expandButton.setForeground(new Color(UIManager.getColor("TableHeader.foreground").getRGB()));
			expandButton.setBackground(new Color(UIManager.getColor("TableHeader.background").getRGB()));
			expandButton.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				   boolean isSelected, boolean hasFocus, int row,
				   int column) 
		{
			// Always returns the same expand button, whatever the column or state.
			return expandButton;
		}
	}

	
	
	/**
	 * Main - For test and development.
	 */
	public static void main(String[] args)
	{
	  // Create the frame
	  JFrame frame = new JFrame("CollapseTableColumnAgent Test");
	  
	  // Create the tablemodel
	  TableModel model = new PolyTableTestTableModel();
	  	  
	  // Create the table
	  PolyTable tbl = new PolyTable(model);
	  
	  // Create an instance of the CollapseTableColumnAgent
	  CollapseTableColumnAgent ctca = new CollapseTableColumnAgent();
	 
	  // Add the agent to the table
	  tbl.addTableAgent(ctca, true);
	  
	  // Enable collapse for some columns
	  ctca.enableCollapse(1);
	  ctca.enableCollapse(3);
	  ctca.enableCollapse(5);
	  
	  // Add the table and a scrollpane to the frame
	  frame.getContentPane().add(new JScrollPane(tbl));
	  
	  // Display the frame
	  frame.pack();
	  frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	  frame.setVisible(true);
	}
	
}
