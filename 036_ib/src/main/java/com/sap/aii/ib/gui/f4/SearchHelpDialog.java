/*
 * Shows a modal search dialog that puts a selection control's panel in a titled group box and,
 * when the control has visible search conditions, places a condition editor above it in a split
 * pane. The selection control reports back through property-change events: one toggles the apply
 * button, the other confirms directly. Apply or confirmation clears wasCanceled before disposing,
 * while cancel and Escape only dispose, so callers read wasCanceled after the dialog closes to
 * tell the two apart.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SearchHelpDialog
	extends BaseDialog 
	implements PropertyChangeListener {

	/**
	 * Read once when the class loads; each dialog is sized to half of it, so a 1920 by 1080 screen
	 * gives 960 by 540.
	 */
	private final static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	protected ConditionEditor conditionEditor;
	protected final JButton applyButton;
	private final JButton cancelButton;
	/**
	 * Starts true so that every way of closing except a confirmed selection counts as cancelled.
	 */
	protected boolean wasCanceled = true;

    public SearchHelpDialog(Frame owner, String title,
		ISelectionControl selectionControl, String searchCriteriaLabel,
		String searchResultLabel) {
		super(owner, title, true);
		// Apply starts disabled until the selection control reports a selection through
		// propertyChange.
		this.applyButton =
			this.addButtonToPanel(new BabelMessage(RB_F4.RB + RB_F4.KEY_BUTTON_APPLY, new Object[0]));
		this.applyButton.setEnabled(false);
		this.applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchHelpDialog.this.selectionConfirmed();
			}
		});
		// 3: cancel button
		this.cancelButton = this.addSpecialButton(3);
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchHelpDialog.this.dispose();
			}
		});
		// Content is built last because it registers this dialog as a listener, and the handler
		// uses applyButton, which must already exist.
		this.createContent(
			selectionControl, searchCriteriaLabel, searchResultLabel);
    }

    public SearchHelpDialog(Dialog owner, String title,
		ISelectionControl selectionControl, String searchCriteriaLabel,
		String searchResultLabel) {
        super(owner, title, true);
		this.applyButton =
			this.addButtonToPanel(new BabelMessage(RB_F4.RB + RB_F4.KEY_BUTTON_APPLY, new Object[0]));
		this.applyButton.setEnabled(false);
		this.applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchHelpDialog.this.selectionConfirmed();
			}
		});
		// 3: cancel button
		this.cancelButton = this.addSpecialButton(3);
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchHelpDialog.this.dispose();
			}
		});

		this.createContent(
			selectionControl, searchCriteriaLabel, searchResultLabel);
    }

	protected void createContent(ISelectionControl selectionControl,
		String searchCriteriaLabel, String searchResultLabel) {
		JPanel contentPanel = this.getContentPanel();
		contentPanel.setLayout(new BorderLayout());

		JPanel selectionPanel = selectionControl.getPanel();
		final GroupBox selectionBox;
		// A control whose panel is already a group box is retitled and used directly instead of
		// being wrapped in a second box.
		if (selectionPanel instanceof GroupBox) {
			selectionBox = (GroupBox)selectionPanel;
			selectionBox.setTitle(searchResultLabel);
		} else {
			selectionBox = GroupBoxFactory.getGroupBox(searchResultLabel);
			selectionBox.add(selectionPanel);
		}
		selectionControl.update(this);
		selectionControl.addPropertyChangeListener(this);

		ISearchCondition[] searchConditions =
			this.getVisibleConditions(selectionControl.getUsedConditions());
		if (searchConditions.length > 0) {
			// split pane: condition editor on top, results below
			JSplitPane splitPane = Guitilities.createSplitPane();
			splitPane.setContinuousLayout(false);
			splitPane.setOneTouchExpandable(true);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

			this.conditionEditor =
				new ConditionEditor(searchConditions, searchCriteriaLabel);
			JPanel topComponent = this.conditionEditor.getPanel();
			splitPane.setTopComponent(topComponent);
			splitPane.setBottomComponent(selectionBox);
			// The divider starts 108 pixels from the top, which fixes the editor's initial height.
			splitPane.setDividerLocation(108);

			contentPanel.add(splitPane, BorderLayout.CENTER);
		} else {
			contentPanel.add(selectionBox, BorderLayout.CENTER);
			// Without visible conditions there is no editor, so getConditionEditor returns null in
			// that case.
			this.conditionEditor = null;
		}

		this.setSize(new Dimension(screenSize.width / 2, screenSize.height / 2));
	}

	protected ISearchCondition[] getVisibleConditions(
		ISearchCondition[] conditions) {
		// Null yields an empty array, which createContent treats as having no conditions.
		if (conditions == null) {
			return new ISearchCondition[0];
		}
		final int length = conditions.length;
		ArrayList conditionList = new ArrayList(length);
		boolean foundInvisibleCondition = false;
		for (int i = 0; i < length; ++i) {
			ISearchCondition condition = conditions[i];
			if (condition.isInvisible()) {
				foundInvisibleCondition = true;
				continue;
			}
			conditionList.add(condition);
		}
		// When nothing was hidden, the caller's own array is returned, not a copy. Otherwise a new
		// array is built, so [a, hidden b, c] gives [a, c].
		if (!foundInvisibleCondition) {
			return conditions;
		}
		return 
			(ISearchCondition[])conditionList.toArray(
				new ISearchCondition[conditionList.size()]);
	}

	void selectionConfirmed() {
		this.wasCanceled = false;
		dispose();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}
		final String eventName = evt.getPropertyName();
		if ("Nothing currently selected".equals(eventName)) {
			// The enabled state is taken from the event's old value, which must be a Boolean.
			this.applyButton.setEnabled(((Boolean)evt.getOldValue()).booleanValue());
		} else if ("User has selected something and confirmed".equals(eventName)) {
			this.selectionConfirmed();
		}
	}

	@Override
	public void onEscape() {
		this.dispose();
	}

	public boolean wasCanceled() {
		return this.wasCanceled;
	}

	public ConditionEditor getConditionEditor() {
		return this.conditionEditor; 
	}
}
