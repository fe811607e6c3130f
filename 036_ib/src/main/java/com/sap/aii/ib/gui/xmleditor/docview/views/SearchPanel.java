package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel with a search field, its label and the find button, searching in the current searchable object.
 * The search controls can be shown or hidden and are hidden by default.
 */
public class SearchPanel extends JPanel {

	private FindAction findAction;
	private ISearchable searchable;
	private JLabel label;
	private JTextField field;
	private ShowSearchAction showAction;

	public SearchPanel() {
		this(null);
	}

	public SearchPanel(ISearchable searchable) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		
		init();
		// init() must run before setSearchable, which uses showAction and findAction.
		setSearchable(searchable);
	}

	/**
	 * Returns the text of the search field.
	 */
	public String getText() {
		return field.getText();
	}
	
	public void setSearchFieldSize(int chars) {
		field.setColumns(chars);
	}
	
	/**
	 * Set the current searchable object. This is the object which will be called when searching
	 * @param aSearch the searchable object
	 */
	public final void setSearchable(ISearchable aSearch) {
		// Setting the same non-null object again is a no-op, so it is not cleaned up and the find
		// state is kept.
		if(searchable == aSearch && aSearch != null) {
			return;
		}
		if(searchable != null) {
			// The outgoing searchable clears its highlights before it is replaced.
			searchable.cleanUp();
		}
		searchable = aSearch;
		
		if(aSearch == null) {
			// disable search
			showAction.setToggled(false);
			showAction.setEnabled(false);
		}
		else {
			setEnabled(true);
			showAction.setEnabled(true);
		}
		// A new searchable always starts with a fresh first search, never a "find next".
		findAction.cancelNext();
	}

	/**
	 * Show or hide the search field and the label
	 * @param show true for showing
	 */
	public void showField(boolean show) {
		label.setVisible(show);
		field.setVisible(show);
		findAction.setHidden(!show);
		// Hiding the field also removes the highlights of the last search.
		if(!show && searchable != null) {
			searchable.cleanUp();
		}
		showAction.setToggled(show);
	}

	/**
	 * Build the ui.
	 */
	private void init() {
		showAction = new ShowSearchAction();
		IBToolButton openButton = new IBToolButton(showAction);

		label = new JLabel(RB_TreeTable.SEARCH.toString());
		field = new JTextField(10);
		label.setLabelFor(field);
		findAction = new FindAction();
		IBToolButton findButton = new IBToolButton(findAction);
		
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter in the field behaves like clicking the find button.
				findAction.actionPerformed(e);
			}
		});
		field.getDocument().addDocumentListener(findAction);
		
		add(openButton);
		add(label);
		add(field);
		add(findButton);
		
		label.setVisible(false);
		field.setVisible(false);
		findAction.setHidden(true);
	}
	
	/**
	 * Find and find next action. When pressed first time it will invoke the method to find the first.
	 */
	private class FindAction extends MTAction implements DocumentListener {
		
		private boolean next;
		
		FindAction() {
			putValue(SMALL_ICON, TreeIcons.getIcon("search"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent et) {
			String text = SearchPanel.this.getText();
			if(next) {
				// Once no further match exists, the not-found message is shown and the next click
				// starts over from the first match.
				if(!searchable.highlightNext()) {
					showNotFound(text);
					cancelNext();
				}
			}
			else {
				// Empty text never searches; the button is disabled then anyway.
				if(0 != text.length()) {
					if(searchable.highlightFirst(text)) {
						nextCapable();
					}
					else {
						showNotFound(text);
					}
				}
			}
		}

		public void changedUpdate(DocumentEvent e) {
			textChanged();
		}

		public void insertUpdate(DocumentEvent e) {
			textChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			textChanged();
		}

		private void cancelNext() {
			next = false;
			putValue(SMALL_ICON, TreeIcons.getIcon("search"));
		}

		private void nextCapable() {
			next = true;
			putValue(SMALL_ICON, TreeIcons.getIcon("search_next"));
		}
		
		private void showNotFound(String _text) {
			IBMessages.showInfo(SearchPanel.this, RB_TreeTable.SEARCH_FAILED, RB_TreeTable.STRING_NOT_FOUND(_text));
		}

		private void textChanged() {
			// Any edit of the search text resets to a first search, so "next" never continues with
			// stale text.
			cancelNext();
			if(enabled) {
				if(SearchPanel.this.getText().length() == 0) {
					setEnabled(false);
				}
			}
			else {
				if(SearchPanel.this.getText().length() != 0) {
					setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Show the search text field action.
	 */
	private class ShowSearchAction extends MTToggleAction {
		private ShowSearchAction() {
			putValue(SMALL_ICON, TreeIcons.getIcon("search"));
			putValue(SHORT_DESCRIPTION, RB_TreeTable.SEARCH_TOOLTIP.toString());
		}

		public void actionPerformed(ActionEvent e) {
			toggle();
		}

		@Override
		public void setToggled(boolean toggled) {
			boolean oldToggled = isToggled();
			super.setToggled(toggled);
			
			// The field is only shown or hidden on a real change, which also stops recursion
			// through showField calling setToggled again.
			if(oldToggled == toggled) {
				return;
			}
			SearchPanel.this.showField(toggled);
			
			putValue(SMALL_ICON, toggled ? TreeIcons.getIcon("find_close") : TreeIcons.getIcon("search"));
			putValue(SHORT_DESCRIPTION, toggled ? RB_TreeTable.SEARCH_TOOLTIP_CLOSE.toString() : RB_TreeTable.SEARCH_TOOLTIP.toString());
		}
	}
}
