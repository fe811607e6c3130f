package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.cpa.generic.SpecialLayout;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Control for editing a link key (without checking).
 *
 * @see LinkControl
 */
public class CreateLinkControl extends LinkControl
{
	/** ID for serialization mechanisms. */
	private static final long serialVersionUID = 42L;
	
	public static final int hgap = UILayoutSettings.getHGapRelatedComps();
	public static final int vgap = UILayoutSettings.getVGapRelatedComps();
	public static final int marginX = UILayoutSettings.getTableLayoutMarginX();
	public static final int marginY = UILayoutSettings.getTableLayoutMarginY();
	public static final int rowHeight =  UILayoutSettings.getTableLayoutRowHeight();
	
	/** Panel to which own [label,field] combinations are added. */
	protected JComponent customFieldComp;

	/**
	 * Row, where the custom field(s) are to be inserted
	 * ({@code null} or an {@code Integer}).
	*/
	protected Object layoutHintForCustomFields;

	/** Count of currently added custom fields. */
	protected int customFieldCount = 0;

	/** Map of the passed fields. */
	protected Map customFieldMap = new HashMap();

	/** Map of Labels and JTextFields added as custom key fields. */
	protected Map<String, LinkControl.LabelAndField> customKeyControls = new HashMap<String, LinkControl.LabelAndField>();

	/** Comparator to sort {@link #customKeyControls}. */
	protected Comparator<String> keyFieldComparator = null;

	/**
	 * Constructor.
	 *
	 * @param typeId
	 * 		type of the link
	 */
	public CreateLinkControl(XiTypeId typeId)
	{
		super(typeId, 2);
	}

	/**
	 * Constructor.
	 *
	 * @param typeId
	 * 		type of the link
	 * @param style
	 * 		style of the control
	 */
	public CreateLinkControl(XiTypeId typeId, int style)
	{
		super(typeId, style);
	}

	/**
	 * Constructor.
	 *
	 * @param item
	 * 		generic Select control
	 * @param style
	 * 		style of the control
	 **/
	public CreateLinkControl(XiItem item, int style)
	{
		super(item, style);
	}

	/**
	 * Create the control in create/edit mode.
	 *
	 * @param linkItem
	 * 		generic select control (document type select control)
	 *
	 * @return layout for create
	 */
	@Override
	protected JComponent createDefaultCreateLayout(XiItem linkItem)
	{
		PresentationSet ps = linkItem.getPresentationSet();

		GridBagLayout layout = new GridBagLayout();
		JFocusablePanel panel = new JFocusablePanel();

		panel.setLayout(layout);
		panel.setToolTipText(ps.getToolTipText());

		JComponent captionLabel = getControlForCaptionLabel();
		captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD));

		JComponent keyComp = createKeyLayout(panel, linkItem, style);

		panel.add(captionLabel, new GridBagConstraints(
				/* x */ 0, /* y */ 0, /* columns */ 1, /* rows */ 1,
				/* wx */ 0.0, /* wy */ 0.0, /* anchor */ GridBagConstraints.NORTHWEST, /* fill */ GridBagConstraints.NONE,
				/* insets */ new Insets(0, 0, 0, 0), /* ipad-x */ 0, /* ipad-y */ 0));

		panel.add(keyComp, new GridBagConstraints(
				/* x */ 0, /* y */ 1, /* columns */ 1, /* rows */ 1,
				/* wx */ 0.5, /* wy */ 0.0, /* anchor */ GridBagConstraints.NORTHWEST, /* fill */ GridBagConstraints.HORIZONTAL,
				/* insets */ new Insets(0, 0, 0, 0), /* ipad-x */ 0, /* ipad-y */ 0));

		return panel;
	}

	/**
	 * Create layout for the link key.
	 * The custom key controls added via {@link #addCustomKeyField} come first
	 * (sorted by {@link #keyFieldComparator} if set), followed by the key controls
	 * and the version context controls, each [label,field] in its own row.
	 * The row after the last one is remembered as insertion point for custom fields.
	 *
	 * @param parent
	 * 		The top-level control the {@link LinkControl} is associated to.
	 * @param linkItem
	 * 		the link item.
	 * @param style
	 * 		The current style.
	 *
	 * @return
	 * 		The control to represent the {@link LinkControl}.
	 **/
	@Override
	protected JComponent createKeyLayout(JComponent parent, XiItem linkItem, int style)
	{
		// Column 0 holds labels and column 1 holds fields; every [label,field] pair takes one row.
		SpecialLayout layout = new SpecialLayout(
				-1, 1024,
				/* hgap */ hgap, /* vgap */ vgap, /* marginX */ 0, /* marginY */ marginY);
		
		// Create the Panel, where components have to be added to
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		panel.setBackground(parent.getBackground());

		// ... add the key controls as defined.
		int i = 0;
		
		// custom key controls first, optionally sorted
		if( customKeyControls != null && !customKeyControls.isEmpty() ){
			
			// Iterates a copy, so changes to customKeyControls during layout do not affect this
			// loop.
			Map<String, LinkControl.LabelAndField> controlM = new HashMap(customKeyControls);
			List<String> keyList = new LinkedList<String>(controlM.keySet());
			
			// Without a comparator the order follows the HashMap and is unspecified.
			if(keyFieldComparator != null){
				 Collections.sort(keyList,keyFieldComparator);
			}
			for(String key : keyList){
				LinkControl.LabelAndField laf = controlM.get(key);
				panel.add(laf.getLabel(),
						new TableLayoutConstraints(/* column */0, /* row */i));
				panel.add(laf.getField(),
						new TableLayoutConstraints(/* column */1, /* row */i));
				i++;
			}
		}
		
		Vector controls = getKeyControls();
		Iterator iter = controls.iterator();

		while (iter.hasNext())
		{
			LinkControl.LabelAndField laf = (LinkControl.LabelAndField)iter.next();

			panel.add(laf.getLabel(),
				new TableLayoutConstraints(/* column */0, /* row */i));
			panel.add(laf.getField(),
				new TableLayoutConstraints(/* column */1, /* row */i));
			i++;
		}

		controls = getVersionContextControls();
		iter = controls.iterator();

		while (iter.hasNext())
		{
			LinkControl.LabelAndField laf = (LinkControl.LabelAndField)iter.next();

			panel.add(laf.getLabel(),
				new TableLayoutConstraints(/* column */0, /* row */i));
			panel.add(laf.getField(),
				new TableLayoutConstraints(/* column */1, /* row */i));
			i++;
		}

		customFieldComp = panel;
		// Marks the first free row after custom key, key and version-context rows; for example 2
		// custom key, 1 key and 1 context control give row 4.
		layoutHintForCustomFields = new Integer(i);

		return panel;
	}

	/**
	 * Adds a custom [label,field] combination to the link editor.
	 * <br>
	 * Method is usually called in the ctor after calling super.
	 * For additional information see {@link #addCustomControl}.
	 *
	 * @param property
	 * 		the corresponding property path
	 * @param label
	 * 		the {@link JLabel} containing the caption
	 * @param field
	 * 		the {@link JTextField} for the value
	*/
	public void addCustomField(String property, JLabel label, JTextField field)
	{
		// Fields added before createKeyLayout has run are silently dropped and not recorded in
		// customFieldMap.
		if (customFieldComp == null || layoutHintForCustomFields == null)
		{
			return;
		}

		customFieldMap.put(property, field);
		addCustomControl(label, field);
	}

	/**
	 * Adds a custom [label,field] combination to the key layout.
	 *
	 * @param property
	 * 		the corresponding property path
	 * @param label
	 * 		the {@link JLabel} containing the caption
	 * @param field
	 * 		the {@link JTextField} for the value
	 **/
	public void addCustomKeyField(String property, JLabel label, JTextField field)
	{
		LinkControl.LabelAndField laf = new LinkControl.LabelAndField(label, field);
		// A second field for the same property replaces the first.
		customKeyControls.put(property, laf);
		
		// set up the panel again with its controls
		setup(this.xiItem,this.style);
	}

	/**
	 * Adds a custom control at the layout hint inside the layout added to the control.
	 * The layout hint can be defined using method {@link #setLayoutInsertationPoint}.
	 * <br>
	 * Method is usually called in the ctor after calling super.
	 *
	 * @param label
	 * 		the {@link JLabel} containing the caption (may be {@code null},
	 * 		subsequent control will start in column <b>0</b>)
	 * @param comp
	 * 		any {@link JComponent} (for values)
	*/
	public void addCustomControl(JLabel label, JComponent comp)
	{
		if (customFieldComp == null  || layoutHintForCustomFields == null)
		{
			return;
		}

		// Each added control takes the next row, for example hint 4 with 2 prior controls gives
		// row 6.
		int row = ((Integer)layoutHintForCustomFields).intValue();

		if (label != null)
		{
			customFieldComp.add(label,
				new TableLayoutConstraints(/* column */0, /* row */row + customFieldCount));
		}

		// Without a label the component starts in column 0.
		customFieldComp.add(comp,
			new TableLayoutConstraints(/* column */ (label != null ? 1 : 0), /* row */row + customFieldCount));

		customFieldCount++;
	}

	/** Retrieve the value of a custom control. */
	public String getCustomFieldValue(String property)
	{
		if (customFieldMap.containsKey(property))
		{
			// Only fields registered through addCustomField are found; others return null.
			return ((JTextField)customFieldMap.get(property)).getText();
		}

		return null;
	}

	/**
	 * Sets the Layout for Addition of CustomFields
	 * @param point
	 * 		the layout hint (row index in the control panel).
	 */
	public void setLayoutInsertationPoint(Object point)
	{
		layoutHintForCustomFields = point;
	}


	/**
	 * Empties this gui control: for repository links the version context
	 * is set to the null GUID before the key fields are emptied.
	 */
	@Override
	public void setEmpty()
	{	
		if (isRepository())
		{
			// Repository links get a version context with the null GUID before the fields are
			// emptied.
			setVersionContext(VersionContext.Factory.getSwcInstance(GUIDFactory.NULL_GUID));
		}
		super.setEmpty();
	}

	/**
	 * Does empty the UI's version context.
	 * @see LinkControl#setEmpty ()
	 **/
	public void resetVersionContext()
	{
		this.vcontext	= null;
	}
	
	public void setKeyFieldComparator(Comparator<String> comp){
		this.keyFieldComparator = comp;
	}
}
