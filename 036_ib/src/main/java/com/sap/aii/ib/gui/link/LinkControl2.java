package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/** 
 * This class gives further functionality to the standard <code>LinkControl</code>.
 * The operations are shown in a vertical toolbar to the right of the key
 * elements, and the toolbar is hidden if none of its operations is visible.
 * See the overridden method:
 * <pre>
 * protected JComponent createDefaultLinkLayout(XiItem)
 * </pre> 
 * 
 */
public class LinkControl2 extends LinkControl {
	private static final long serialVersionUID = 42L;

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param typeId The type for this <code>LinkControl2</code>.
	 */
	public LinkControl2(XiTypeId typeId) {
		// configureLayout() already runs inside the delegated constructor, so here it runs a
		// second time; the calls are repeated with the same arguments.
		this(typeId, 0, false);
		configureLayout();
	}

	/**
	 * Creates a <code>LinkControl2</code> which is able to represent data in
	 * different styles.
	 * @param typeId The type for this <code>LinkControl2</code>.
	 * @param style The presentation style of the object to be displayed in the link control.
	 */
	public LinkControl2(XiTypeId typeId, int style) {
		this(typeId, style, false);
	}

	/**
	 * Creates a <code>LinkControl2</code> which is able to represent data in
	 * different styles.
	 * @param typeId The type for this <code>LinkControl2</code>.
	 * @param style The presentation style of the object to be displayed in the link control.
	 * @param visualizeMandatoryFields If <code>true</code>, all mandatory fields are visualized.
	 */
	public LinkControl2(XiTypeId typeId, int style, boolean visualizeMandatoryFields) {
		super(typeId, style, visualizeMandatoryFields);
		configureLayout();
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param linkItem The <code>XiItem</code> for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 */
	public LinkControl2(XiItem linkItem, int style) {
		this(linkItem, style, false);
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param linkItem The <code>XiItem</code> for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 * @param visualizeMandatoryFields If <code>true</code>, all mandatory fields are visualized.
	 */
	public LinkControl2(XiItem linkItem, int style, boolean visualizeMandatoryFields) {
		super(linkItem, style, visualizeMandatoryFields);
		configureLayout();
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param context The <code>IExecutionContext</code> for this <code>LinkControl2</code>.
	 * Note that it can be <code>null</code>.
	 * @param typeId The type for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 */
	public LinkControl2(IExecutionContext context, XiTypeId typeId, int style) {
		this(context, typeId, style, false);
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param context The <code>IExecutionContext</code> for this <code>LinkControl2</code>.
	 * Note that it can be <code>null</code>.
	 * @param typeId The type for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 * @param visualizeMandatoryFields If <code>true</code>, all mandatory fields are visualized.
	 */
	public LinkControl2(IExecutionContext context, XiTypeId typeId, int style, boolean visualizeMandatoryFields) {
		super(context, typeId, style, visualizeMandatoryFields);
		configureLayout();
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param context The <code>IExecutionContext</code> for this <code>LinkControl2</code>.
	 * Note that it can be <code>null</code>.
	 * @param linkItem The link item for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 */
	public LinkControl2(IExecutionContext context, XiItem linkItem, int style) {
		this(context, linkItem, style, false);
	}

	/**
	 * Creates a <code>LinkControl2</code>.
	 * @param context The <code>IExecutionContext</code> for this <code>LinkControl2</code>.
	 * Note that it can be <code>null</code>.
	 * @param linkItem The link item for this <code>LinkControl2</code>.
	 * @param style The presentation style for this link-control.
	 * @param visualizeMandatoryFields If <code>true</code>, all mandatory fields are visualized.
	 */
	public LinkControl2(IExecutionContext context, XiItem linkItem, int style, boolean visualizeMandatoryFields) {
		super(context, linkItem, style, visualizeMandatoryFields);
		configureLayout();
	}

	/** 
	 * Creates a default configuration for this control: activates the
	 * operations 4, 7 and 5 without showing them.
	 */
	protected void configureLayout() {
		// Operations 4, 7 and 5 are activated but not shown, so they work without appearing in the
		// toolbar.
		activateOperation(4, true, false);
		activateOperation(7, true, false);
		activateOperation(5, true, false);
	}

	/**
	 * This method constructs the layout of this link: the caption on top,
	 * the key elements below it and the operations toolbar to their right.
	 * @param linkItem An <code>XiItem</code> which contains the element.
	 * @return A component for which the layout will be done.
	 */
	protected JComponent createDefaultLinkLayout(XiItem linkItem) {
		GridBagLayout layout = new GridBagLayout();
		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(layout);
		panel.setBackground(getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());
		// The caption always uses a fixed italic 12-point SansSerif font, whatever font the
		// control has.
		caption.setFont(new Font("SansSerif", Font.ITALIC, 12));

		JComponent keyComp = createKeyLayout(panel, linkItem, style);
		// The operation toolbar is turned vertical and its border removed so it fits in one grid
		// cell next to the key elements.
		JComponent operationComp = createOperationLayout(panel, style);
		if (operationComp instanceof JToolBar) {
			((JToolBar) operationComp).setOrientation(JToolBar.VERTICAL);
			operationComp.setBorder(BorderFactory.createEmptyBorder());
		}

		//left - top
		panel.add(caption, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		//top, far-right 
		panel.add(dragAndCopyIndicator, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		//left - second line
		panel.add(keyComp, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		//right of key part
		panel.add(operationComp, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(6, 3, 0, 0), 0, 0));

		// Grid: row 0 has the caption over columns 0-2 and the drag indicator in column 3; row 1
		// has the key elements over columns 0-1, taking all extra width, and the operations in
		// column 2.
		return panel;
	}

	/** 
	 * Activates or deactivates all operations and updates the visibility
	 * of the toolbar.
	 * @param activate If <code>true</code>, the operations are activated.
	 * @param visible If <code>true</code>, the operations are visible.
	 */
	public void activateAllOperations(boolean activate, boolean visible) {
		super.activateAllOperations(activate, visible);
		// The toolbar visibility must be updated after the superclass has changed the visibility
		// of the operation controls.
		setToolBarVisible();
	}

	/** 
	 * Activates or deactivates the specified operation and updates the
	 * visibility of the toolbar.
	 * @param id The id of the operation that will be activated/deactivated.
	 * @param activate If <code>true</code>, the operation is activated.
	 * @param visible If <code>true</code>, the operation is visible.
	 */
	public void activateOperation(int id, boolean activate, boolean visible) {
		super.activateOperation(id, activate, visible);
		// Same order as above: first change the operation, then update the toolbar.
		setToolBarVisible();
	}

	/** 
	 * Hides the toolbar if none of the operations can be displayed in it.
	 */
	private void setToolBarVisible() {
		boolean oneVisible = false;
		Container parent = null;
		Iterator iter = operationControls.iterator();
		while (iter.hasNext()) {
			JComponent c = (JComponent) iter.next();
			// The parent of the first control is taken as the toolbar; all operation controls are
			// assumed to share it.
			if (parent == null)
				parent = c.getParent();

			// The loop stops at the first visible control.
			if (c.isVisible()) {
				oneVisible = true;
				break;
			}
		}
		// With no operation controls there is no parent, and the visibility is left unchanged.
		if (parent != null)
			parent.setVisible(oneVisible);
	}
}
