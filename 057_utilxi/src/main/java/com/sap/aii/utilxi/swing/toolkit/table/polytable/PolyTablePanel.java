package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A <CODE>TablePanel</CODE> provides a table with toolbar within a grouped panel.
 */
public class PolyTablePanel extends GroupBox implements PropertyChangeListener {
	private static final long serialVersionUID = 42;
	/** Constant used to place the toolbar to the top. */
	final public static int NORTH = 0;
	/** Constant used to place the toolbar to the bottom. */
	final public static int SOUTH = 1;
	/** Constant used to place the toolbar to the right. */
	final public static int EAST = 2;
	/** Constant used to place the toolbar to the left. */
	final public static int WEST = 3;

	protected BorderLayout tablePanelLayout = new BorderLayout();

	JSplitPane splitPane;

	/** Stores a reference to the <CODE>JScrollPane</CODE> that
	displays the table header and body. */
	protected JScrollPane tableScrollPane = new JScrollPane();

	/** Stores a reference to the <CODE>Table</CODE> that
	is displayed by the table panel. */
	protected PolyTable table;

	// Position of toolbar
	protected int toolBarPosition = NORTH;

	protected JPanel topPanel;

	/**
	 * Initializes the table panel with the <CODE>Table</CODE>
	 * instance that is to be displayed.
	 * @param table the <CODE>Table</CODE> to
	 * render in scrolling table panel.
	 */
	public PolyTablePanel(PolyTable table) {
		this.table = table;
		setup();
	}

	/**
	 * Initializes the table panel with the <CODE>Table</CODE>
	 * instance that is to be displayed.
	 * @param table the <CODE>Table</CODE> to
	 * render in scrolling table panel.
	 * @param title The title that should appear on top of the table panel.
	 */
	public PolyTablePanel(PolyTable table, String title) {
		this.table = table;
		setup();

		// The title is set after setup, so the group box title label already exists when it is
		// filled.
		setTitle(title);
	}

	/**
	 * Initializes the table panel with the <CODE>Table</CODE>
	 * instance that is to be displayed.
	 * @param table the <CODE>Table</CODE> to render in a scrolling
	 * table panel.
	 * @param toolBarPosition a constant value indicating the location of the toolbar.
	 */
	public PolyTablePanel(PolyTable table, int toolBarPosition) {
		this.table = table;
		// Store toolbar position passed as argument
		if(toolBarPosition >= PolyTablePanel.NORTH && toolBarPosition <= PolyTablePanel.WEST)
			this.toolBarPosition = toolBarPosition;
		// setup must run after toolBarPosition is stored, because createLayout places the toolbar
		// from that field.
		setup();
	}

	///////////////////////////////////////////////
	//                                           //
	//           PROTECTED METHODS               //
	//                                           //
	///////////////////////////////////////////////

	/**
	 * Return title from group box as accessible name, marked as mandatory if the
	 * mandatory label is set.
	 */
	protected String getTitle() {
		// When the label is marked mandatory the accessible title gets the mandatory wording;
		// otherwise the group box title is used unchanged.
		if(titleLabel.isMandatory())
			return Guitilities.getMandatoryAccessibleDescription(titleLabel.getText());
		else
			return super.getTitle();
	}

	/**
	 * Helper method that invokes createComponents(), createLayout() and
	 * registerListeners().
	 */
	protected void setup() {
		// Order matters: the layout needs topPanel and splitPane from createComponents, and
		// listeners are registered only after the first toolbar is placed.
		createComponents();
		createLayout();
		registerListeners();

		// Show focus display for this component
		setFocusDisplay(true);
	}

	/**
	 * Create the panel's components.
	 */
	protected void createComponents() {

		topPanel = Guitilities.createPanel();


		// The right side holds only an empty label and the divider size is zero, so the table
		// fills the panel unless a subclass puts something on the right.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

	}

	/**
	 * Create the panel's layout and attach the components to it.
	 */
	protected void createLayout() {

		// Attach the layout to the content panel
		setLayout(tablePanelLayout);

		// Add the table to the scroll pane
		tableScrollPane.getViewport().add(table, null);
		// The viewport is kept out of the focus cycle so focus goes to the table itself.
		tableScrollPane.getViewport().setFocusable(false);

		topPanel.setLayout(new GridBagLayout());
		add(topPanel, BorderLayout.NORTH);

		// Add the toolbar to the content panel
		addToolBar();
		
		splitPane.setLeftComponent(tableScrollPane);
		splitPane.setRightComponent(new JLabel());
		
		add(splitPane, BorderLayout.CENTER);
		
		splitPane.setDividerSize(0);
		splitPane.setOneTouchExpandable(true);
		// A resize weight of 1.0 gives all extra width to the left side, the table.
		splitPane.setResizeWeight(1.0d);

	}

	/**
	 * Register the table panel's listeners.
	 */
	protected void registerListeners() {
		// Listen for toolbar property changes
		table.addPropertyChangeListener("toolbar", this);
	}

	/**
	 * Add the toolbar to the layout using the position in the toolbar field.
	 */
	protected void addToolBar() {

		// Get the table's toolbar
		JToolBar toolBar = table.getToolBar();

		// Add the toolbar in the appropriate area
		if(toolBarPosition == NORTH) {
			// Orientation follows the edge: horizontal for NORTH and SOUTH, vertical for EAST and
			// WEST.
			toolBar.setOrientation(SwingConstants.HORIZONTAL);
			// NORTH goes through topPanel, not BorderLayout.NORTH, because topPanel already holds
			// that area and can stack more components.
			addToTopPanel(toolBar); // allows other components, e.g. another toolbar, to be added to the top panel as well
		} else if(toolBarPosition == SOUTH) {
			toolBar.setOrientation(SwingConstants.HORIZONTAL);
			this.add(toolBar, BorderLayout.SOUTH);
		} else if(toolBarPosition == EAST) {
			toolBar.setOrientation(SwingConstants.VERTICAL);
			this.add(toolBar, BorderLayout.EAST);
		} else if(toolBarPosition == WEST) {
			toolBar.setOrientation(SwingConstants.VERTICAL);
			this.add(toolBar, BorderLayout.WEST);
		}

	} // end of protected void addToolBar()

   /**
    * Allow aggregation PolyTablePanels by adding methods here.
    * This function allows other components, e.g. another table tool bar, to be added to the
    * top panel of the PolyTablePanel ... This might replace adding a table toolbar altogether.
    */
   public void addToTopPanel(Component comp) {
	   // Each added component gets the next free grid row, so the first sits at row 0, the next at
	   // row 1. After a removal the count drops, so the next component can share a row with one
	   // already there.
	   int row = topPanel.getComponentCount();
   	   topPanel.add(comp, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, 
   	           					                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
   	           					                 new Insets(0, 0, 0, 0), 0, 0));
   }
   /**
    * Allow aggregation PolyTablePanels by adding methods here.
    * This function allows other components, e.g. another table tool bar, to be removed from the
    * top panel of the PolyTablePanel ... This might replace adding a table toolbar altogether.
    */
   public void removeFromTopPanel(Component comp) {   	   
   	   topPanel.remove(comp);
   }

	/**
	 * Return the table component.
	 * @return The table component.
	 */
	public PolyTable getTable() {
		return table;
	}

	/**
	 * Method to show or hide the toolbar.
	 *
	 * @param show The visibility of the toolbar.
	 */
	public void showToolBar(boolean show) {
		// This calls the table's current toolbar, so the table must have one.
		table.getToolBar().setVisible(show);
	}

	/**
	 * @see PolyTable#setExecutionContext(IExecutionContext)
	 */
	public void setExecutionContext(IExecutionContext ectx) {
		table.setExecutionContext(ectx);
	}
	public IExecutionContext getExecutionContext() {
		return table.getExecutionContext();
	}

	///////////////////////////////////////////////
	//                                           //
	//         PropertyChangeListener methods    //
	//                                           //
	///////////////////////////////////////////////

	/**
	 * Called when one of the table's properties change. This method
	 * responds to a change in the table's toolbar property.
	 *
	 * @param e The event object.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// If the toolbar property changes...
		if(e.getSource() == table && e.getPropertyName().equals("toolbar")) {
			// Remove the current toolbar, if any
			Component tb = (Component)e.getOldValue();
			// The old toolbar may sit either in topPanel (NORTH) or straight on this panel, so it
			// is removed from both.
			if(tb != null) {
				this.remove(tb);
				this.removeFromTopPanel(tb);
			}

			// Add the new toolbar, if any
			if(e.getNewValue() != null)
				addToolBar();

			// Force neccesary updates required by changes
			invalidate();
			// invalidate only marks the layout dirty; repaint schedules a redraw, and revalidating
			// is left to the caller or to Swing.
			repaint();
		}
	}



	// Accessors



	public JScrollPane getScrollPane() {
		return tableScrollPane;
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}	
	
	/**
	 * A value of -1 (any negative) means no constraint; 0 is a real constraint that collapses that
	 * dimension.
	 */
	private int cpHeight = -1;
	private int cpWidth = -1;

	/**
	 * Sets a preferred height that the TablePanel should use for its preferred height.
	 * If negative, the super's preferred height is used.
	 */
	public void setConstrainedPreferredHeight(int height) { cpHeight = height; }
	
	/**
	 * Returns the value set by setConstrainedPreferredHeight()
	 */
	public int getConstrainedPreferredHeight() { return cpHeight; }
		
	/**
	 * Sets a preferred width that the TablePanel should use for its preferred width.
	 * If negative, the super's preferred width is used.
	 */
	public void setConstrainedPreferredWidth(int width) { cpWidth = width; }

	/**
	 * Returns the value set by setConstrainedPreferredWidth()
	 */
	public int getConstrainedPreferredWidth() { return cpWidth; }
	
	// overriden
	/**
	 * Returns the panel's preferred size, allowing for it to be
	 * constrained to a fixed dimension, e.g. List, ComboBox
	 */
	public Dimension getPreferredSize()
	{
		// Only the chosen dimension is replaced; e.g. cpHeight 120 with cpWidth -1 gives the
		// normal width at height 120.
		Dimension d = super.getPreferredSize();
		
		if (cpHeight >= 0)
			d.height = cpHeight;
		if (cpWidth >= 0)
			d.width = cpWidth;
			
		return d;
	}

	/**
	 * Sets the mandatory flag of the title label.
	 * 
	 * @param mandatory true if field is mandatory, false otherwise 
	 */
	public void setMandatory(boolean mandatory)
	{		
		titleLabel.setMandatory(mandatory);
	}
}
