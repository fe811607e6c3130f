package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Default standard (==normal sized) visual representation of the {@link LinkControl LinkControl}
 * having a caption and optionally with an input box for the key components, if present.
 * 
 * @see LinkControl
  */
public class StdLinkControl extends LinkControl
{
	private static final long serialVersionUID = 42L;
	
	/**
	 * use this constructor for laying out an empty link.
	 * 
	 * @param linkType an {@link XiTypeId XiTypeID}
	 */
	public StdLinkControl(XiTypeId linkType)
	{
		// Style 0 and no mandatory-field marking are the defaults every shorter constructor falls
		// back to.
		this(linkType, 0, false);
	}
	
	/**
	 * use this constructor for laying out an empty link with the given style
	 * 
	 * @param linkType an {@link XiTypeId XiTypeID}
	 * @param style an integer specifying the presentation style
	 */
	public StdLinkControl(XiTypeId linkType, int style)
	{
		this(linkType, style, false);
	}

	/**
	 * use this constructor for laying out an empty link with the given style
	 * and the setting for visualization of mandatory input fields.
	 * 
	 * @param linkType an {@link XiTypeId XiTypeID}
	 * @param style an integer specifying the presentation style
	 * @param visualizeMandatoryFields if true, then mandatory fields of the regarded business object will be visualized
	 */	
	public StdLinkControl(XiTypeId linkType, int style, boolean visualizeMandatoryFields)
	{
		super(linkType, style, visualizeMandatoryFields);
	}

	/**
	 * use this constructor for laying out a link with the data of given
	 * business object given with setup call.
	 * 
	 * @param obj a business object 
	 */
	public StdLinkControl(XiItem obj, int style)
	{
		this(obj, style, false);
	}

	/**
	 * use this constructor for laying out a link with the data of given
	 * business object given with setup call and the setting for visualization of mandatory input fields.
	 * 
	 * @param obj a business object 
	 * @param style an integer specifying the presentation style
	 * @param visualizeMandatoryFields if true, then mandatory fields of the regarded business object will be visualized
	 */
	public StdLinkControl(XiItem obj, int style, boolean visualizeMandatoryFields)
	{
		super(obj, style, visualizeMandatoryFields);
	}

	// with execution context
	/**
	 * use this constructor for laying out an empty link.
	 * 
	 * @param xet an execution context
	 * @param linkType an {@link XiTypeId XiTypeID}
	 */
	public StdLinkControl(IExecutionContext xet, XiTypeId linkType, int style)
	{
		this(xet, linkType, style, false);
	}

	/**
	 * use this constructor for laying out an empty link and the setting for visualization of mandatory input fields.
	 * 
	 * @param xet an execution context
	 * @param linkType an {@link XiTypeId XiTypeID}
	 * @param style an integer specifying the presentation style
	 * @param visualizeMandatoryFields if true, then mandatory fields of the regarded business object will be visualized
	 */
	public StdLinkControl(IExecutionContext xet, XiTypeId linkType, int style, boolean visualizeMandatoryFields)
	{
		super(xet, linkType, style, visualizeMandatoryFields);
	}

	/**
	 * Same as the empty-link constructor with execution context, but lays out the given item;
	 * mandatory fields are not visualized.
	 */
	public StdLinkControl(IExecutionContext xet, XiItem linkObj, int style)
	{
		this(xet, linkObj, style, false);
	}

	public StdLinkControl(IExecutionContext xet, XiItem linkObj, int style, boolean visualizeMandatoryFields)
	{
		super(xet, linkObj, style, visualizeMandatoryFields);
	}

	/** 
	 * Activates the default operations and configures indicator and type caption.
	 *      
	 * @param obj object to layout
	 * @param style visual representation style
	 */
	@Override
	 protected void afterSetup(XiItem obj, int style) {
		// default operations
		activateOperation(4, true, false);
		// Operation ids match the actions created elsewhere: 5 is the clear action, and 4 and 7
		// are also placed in the operation column by createOperationLayout.
		activateOperation(7, true, false);
		activateOperation(5, true, false); // clear
		// The drag-and-copy indicator stays hidden by default even though createDefaultLinkLayout
		// always reserves its grid cell.
		showIndicator(false);
		showTypeCaption(isTypeCaptionVisible());
	}
	
	/**
	* creates standard link layout, LinkControl has already been assigned to this label. 
	*/
	@Override
	protected JComponent createDefaultLinkLayout(XiItem obj)
	{
		// Grid: row 0 holds caption (columns 0-1) and indicator (column 2); row 10 holds key input
		// (columns 0-1) and operations (column 2). Rows 1-9 are empty and collapse in
		// GridBagLayout, so the gap between rows comes only from vGap.
		GridBagLayout gbl = new GridBagLayout();
		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(gbl);
		// The panel takes the control's background so the embedded layout blends into it.
		panel.setBackground(this.getBackground());
	
		JComponent caption = createCaptionLayoutForLink(panel, obj);
		// style here is the inherited field, not a parameter of this method.
		JComponent keyComp = createKeyLayout(panel, obj, style);
		JComponent operationComp = createOperationLayout(panel, style);
		
		int vGap = UILayoutSettings.getVGapRelatedComps();
			
		// add components
		// caption and indicator field in the first row
		panel.add(caption, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, vGap, 0), 0, 0));
		panel.add(dragAndCopyIndicator, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(keyComp, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Weight y 1.0 with VERTICAL fill lets the operation column absorb extra height, keeping
		// the key row at its preferred height.
		panel.add(operationComp, new GridBagConstraints(2, 10, 1, 1, 0.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 2, 2, 0), 0, 0));
		return panel;
	}
	
	/**
	 * Creates the operation buttons layout.
	 * @param parent parent component for the layout definition 
	 * @param style visual representation style
	 */
	@Override
	protected JComponent createOperationLayout(JComponent parent, int style)
	{
		// operation buttons
		JPanel actionPanel = Guitilities.createPanel();
		actionPanel.setLayout(new GridBagLayout());

		// The glue in the last row takes all spare vertical space so the buttons stay packed at
		// the top.
		Component glue = Box.createVerticalGlue();
		// This orange label is never added to the panel, so it has no visible effect.
		JLabel lbl = new JLabel(" "); //$NON-NLS-1$
		lbl.setOpaque(true);
		lbl.setBackground(Color.orange);

		// Operations 3, 4 and 7 stack top to bottom in rows 0 to 2 of column 1; 3 is the id
		// XlcActionGroup uses.
		actionPanel.add(getControlForOperation(3), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		actionPanel.add(getControlForOperation(4), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		actionPanel.add(getControlForOperation(7), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		actionPanel.add(glue, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		actionPanel.setBackground(ColorFactory.getColor(30));
		
		return actionPanel;
	}

	/**
	 * Propagates the LinkControl to its collapsed representation.
	 */
	@Override
	public void setCollapsed()
	{
		// The caption value is shown when collapsed and hidden when expanded; it is toggled before
		// the superclass changes the layout.
		captionValue.setVisible(true);
		super.setCollapsed();
	}

	/**
	 * Propagates the LinkControl to its expanded representation.
	 */
	@Override
	public void setExpanded()
	{
		captionValue.setVisible(false);
		super.setExpanded();
	}
	
}
