/*
 * Base panel for one extractor entry, laid out in five label and field columns. Subclasses build
 * their components in initGUI, take an extractor through setExtractor, return the edited result
 * through getResult and update their widgets in refreshState. refreshState runs on every item
 * state change and whenever editability changes. The first row holds the radio button, or a label
 * with its text when the panel has no radio button, followed by up to four components; later rows
 * span the remaining columns.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.InternalLabelFieldLayout;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Contains a grid bag layout for extractor components. This class is abstract
 * because the implementation (GUI) of the valuepart is specific to a extractor
 * application.
 */
public abstract class AbstractExtractorPanel extends LabelFieldGroupBox implements ItemListener {
	
	/**
	 * Prefix for resource bundle keys; addExtractorRowComponents appends LABEL_TYPE to it.
	 */
	protected static final String RB = "com.sap.aii.ib.gui.extractor.rb_all.";
	
	protected static final Logger myLogger = Logger.getLogger(AbstractExtractorPanel.class.getName());
	
	protected IExecutionContext myExecutionContext = null;
	
	/**
	 * Subclasses assign this button, and addFirstRowComponents reads it in both branches,
	 * including its text when no radio button is shown.
	 */
	protected JRadioButton myRadioButton = null;
	protected ButtonGroup myButtonGroup = null;
	/**
	 * When true, hasResult ignores the radio button, and follow-up rows start in column 0.
	 */
	protected boolean noRadioButton = false;
	
	/** Hint: valid depending on extractor */
	protected boolean editable = true;
	
	/**
	 * Initialize the panel with a default set of column widths for the
	 * label - data field layout.
	 */
	public AbstractExtractorPanel(final IExecutionContext executionContext,
            final ButtonGroup buttonGroup,
            final boolean noRB) throws InvalidArgumentException {
		// Five column widths, one per column index 0 to 4 used by the row helpers: radio button,
		// value, type label, type box and check box.
		this(executionContext, buttonGroup, noRB, new int[] {
			-120, 400, 30, 100, 180 });
	}

	public AbstractExtractorPanel(final IExecutionContext executionContext,
            final ButtonGroup buttonGroup,
            final boolean woRB,
            int[] dataWidths) throws InvalidArgumentException {
		super(null);
		if (executionContext == null) {
			throw new InvalidArgumentException("executionContext", executionContext);
		}

		InternalLabelFieldLayout layout = null;
		this.noRadioButton = woRB;

		// The layout has to be installed before the row helpers add components, because they
		// address its columns 0 to 4.
		layout = new InternalLabelFieldLayout(dataWidths);
		setLayout(layout);

    	GroupBoxFactory.setAccessibleParameters(this);

		// Construction of mandatory parameter --
		if (executionContext == null) {
			throw new InvalidArgumentException("executionContext", executionContext);
		}

		// -- Construction of optional parameter
		myButtonGroup = (buttonGroup != null ? buttonGroup : new ButtonGroup());

		// -- Initialization of members
		myExecutionContext = executionContext;
	}

	protected abstract void initGUI();

	protected abstract void refreshState();

	protected abstract void setExtractor(final Extractor extractor);

	protected abstract ExtractorXL getResult();

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Any item state change, such as a radio button toggling, recomputes the subclass's widget
		// state.
		refreshState();
	}

	/**
	 * Can optionally be overwritten by child classes.
	 *
	 * @return MessageList myMessages
	 */
	public MessageList checkResult() {
		// Returns null by default; subclasses may override it to return check messages.
		return null;
	}
	
	public boolean hasResult() {
		// Example: editable true with noRadioButton true gives true even without a selected
		// button; editable false always gives false.
		return editable && ((myRadioButton != null && myRadioButton.isSelected()) || noRadioButton);
	}

	//Overwrite for radio button control
	public boolean checkOk() {
		return true;
	}
	
	//for extractors which are completely empty
	public void setEditable(final boolean state) {
		editable = state;
		// Calls refreshState at once so the widgets follow the new editability immediately.
		refreshState();
	}

	protected void addExtractorRowComponents(final Component value, JComboBox typeCBc2, JCheckBox multiLineCB) {
		// The label text comes from the key RB plus LABEL_TYPE with no message arguments, and
		// setLabelFor links the label to the type combo box.
		JLabel labelType = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_TYPE", new Object[0]));
		labelType.setLabelFor(typeCBc2);
		addFirstRowComponents(value, labelType, typeCBc2, multiLineCB);
	}

	protected void addFirstRowComponents(final Component first, final Component second, final Component third, final Component fourth) {
		// Column 0 shows either the radio button or a plain label carrying the radio button's
		// text.
		if (noRadioButton) {
			addComponent(0, Guitilities.createLabel(myRadioButton.getText()));
		} else {
			addComponent(0, myRadioButton);
		}
		// A null component leaves its column empty, so callers can skip any of columns 1 to 4.
		if (first != null) {
			addFillComponent(1, first);
		}
		if (second != null) {
			addFillComponent(2, second);
		}
		if (third != null) {
			addFillComponent(3, third);
		}
		if (fourth != null) {
			addFillComponent(4, fourth);
		}
	}

	protected void addNextRowComponent(final Component component) {
		// Without a radio button, follow-up rows span all five columns from column 0. Otherwise
		// they span four columns from column 1, staying under the value column.
		if (noRadioButton) {
			addSpanComponent(0, component, 5, 1);
		} else {
			addSpanComponent(1, component, 4, 1);
		}
	}

}
