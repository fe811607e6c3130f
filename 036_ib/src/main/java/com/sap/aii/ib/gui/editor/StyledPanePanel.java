package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Panel with a single {@link JTextPane} and a search toolbar.
 */
public class StyledPanePanel extends JPanel {

	protected static final long serialVersionUID = 42;
	/** resource bundle of this component*/
	private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";
	private JTextPane pane;
	private AutoCompleteTextField search;
	private AbstractAction searchAction;
	private int searchOffset;
	private JPanel toolbar;
	private int numberOfToolBarElements = 0;
	private JLabelExt message = Guitilities.createLabel();
	
	/**
	 * Constructs an instance.
	 */
	public StyledPanePanel() {
		
		super();
		setLayout(new BorderLayout());
		
		pane = new JTextPane();
		            
		// This is for displaying the XML correctly! If you try to install again a state like 
		// this (to get rid of the first line), please check the results!
		
		pane.setText(" "); 
		// Setting a blank and then empty text is needed for the XML to display correctly; see the
		// note above before changing it.
		pane.setText("");
		pane.setEditable(false);
		// Copies the colour into a plain Color, presumably so it is not treated as a UIResource
		// that a look-and-feel update may replace.
		pane.setBackground(new Color(UIManager.getColor("ComboBox.disabledBackground").getRGB()));
		pane.setBorder(BorderFactory.createEmptyBorder());
	
		// create the search panel with labels and textfields
		toolbar = Guitilities.createPanel();
		toolbar.setBackground(new Color(UIManager.getColor("ToolBar.background").getRGB()));
	    toolbar.setLayout(new GridBagLayout());
        
        // label 'Search'
        JLabel searchLabel = new JLabel(
            BabelMessage.createString(RB + "STYLEDPANEPANEL_LABEL_SEARCH"));        
        toolbar.add(searchLabel, new GridBagConstraints(
					0,
					0,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(2, 6, 2, 0),
                    0,
                    0));
		
		// searchAction works on action button and textfield
		searchAction = new SearchAction();
		searchAction.setEnabled(false);
		// -1 means no match has been found yet, so the next search starts at index 0.
		searchOffset = -1;
		
		// --- search textfield    
		search = new AutoCompleteTextField() {

			public AccessibleContext getAccessibleContext() {
				return new JTextField.AccessibleJTextField() {

					public String getAccessibleDescription() {
						return getAccessibleName();
					}

					public AccessibleRole getAccessibleRole() {
						return AccessibleRole.TEXT;
					}
				};
            }
        };

		search.setColumns(10);
		search.addActionListener(searchAction);
		searchLabel.setLabelFor(search);
		toolbar.add(search, new GridBagConstraints(
			1,
			0,
			1,
			1,
			0,
			0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			new Insets(2, 6, 2, 0),
			0,
			0));

		// --- go button        
		toolbar.add(Guitilities.createButton(searchAction), new GridBagConstraints(
			2,
			0,
			1,
			1,
			0,
			0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			new Insets(2, 0, 2, 0),
			0,
			0));
		
		// message for displaying missed search result
		toolbar.add(message, new GridBagConstraints(
			29, // at the right position
			0,
			1,
			1,
			0,
			0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(2, 12, 0, 0),
			0,
			0));
			
		// glue box at the right position, otherwise the label automatically 
		// moves to the center of the panel
		toolbar.add(Box.createGlue(), new GridBagConstraints(
			30,
			0,
			1,
			1,
			1,//grow
			0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0),
			0,
			0));
		// Columns 0 to 2 are taken, so the first appended element gets column 3; more than 26
		// appended elements would reach columns 29 and 30 and overlap the message and glue.
		numberOfToolBarElements = 2;
        
		add(toolbar,BorderLayout.NORTH);        
	    add(Guitilities.createScrollPane(pane), BorderLayout.CENTER);
		
	    new TextFieldAdapter(search) {
            
        public void insertUpdate(DocumentEvent event) {
			super.insertUpdate(event);
			textUpdated();
		}
		
		public void removeUpdate(DocumentEvent event) {
			super.removeUpdate(event);
			textUpdated();
		}
				
		public void changedUpdate(DocumentEvent event) {
			super.changedUpdate(event);
			textUpdated();
		}
	    
	    /**
 	     * Text has been changed by any event. Enables the search action
	     * only while the search field holds text.
	     */
	    public void textUpdated() {
	        // The search action is enabled only while the field holds text, which keeps the button
	        // and Enter key inert for an empty key.
	        searchAction.setEnabled((!StringUtil.isStringEmpty(search.getText())));
	    }
    
	     
	};  
	}
    
	/**
	 * Returns the internally used TextPane.
     * 
     * @return TextPane to which all actions apply
	 */
	public JTextPane getTextPane() {
		return pane;
	} 
 
	/**
	 * Append new command to toolbar
	 * 
	 * @return button Created Button
	 */
	public Component appendToToolBar(Action action)
	{
		JButton button = Guitilities.createButton(action);
		
		numberOfToolBarElements++;
		toolbar.add(button, new GridBagConstraints(
			numberOfToolBarElements,
			0,
			1,
			1,
			0,
			0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			new Insets(2, 0, 2, 0),
			0,
			0));
		return button;
	}
	public Component appendToolBarSeparator()
	{
		JToolBar.Separator sep = new JToolBar.Separator();
		numberOfToolBarElements++;
		toolbar.add(sep, new GridBagConstraints(
			numberOfToolBarElements,
			0,
			1,
			1,
			0,
			0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(2, 0, 2, 0),
			0,
			0));
		return sep;
	}

	/**
	 * Return the text of the text component.
	 *
     * @return String
	 */
	public String getText() {
		return pane.getText();
	}
    
  	/**
	 * Set the text of the text component.
	 *
     * @param str String to set.
	 */
	public void setText(String str) {
		pane.setText(str);
	}
    
	/**
	 * Replaces the text in the internal TextPane and applies
	 * tab stops every 20 points.
     * 
     * @param text  text to be inserted
	 */
	public void insertText(String text) {

		SimpleAttributeSet as = new SimpleAttributeSet();

		// set the tabs for the respective paragraph or the text pane
		TabStop[] list = new TabStop[15];

		float pos = 0;
		// Fifteen stops every 20 points, at 20, 40 and so on up to 300.
		list[0] = new TabStop(pos += 20);
		list[1] = new TabStop(pos += 20);
		list[2] = new TabStop(pos += 20);
		list[3] = new TabStop(pos += 20);
		list[4] = new TabStop(pos += 20);
		list[5] = new TabStop(pos += 20);
		list[6] = new TabStop(pos += 20);
		list[7] = new TabStop(pos += 20);
		list[8] = new TabStop(pos += 20);
		list[9] = new TabStop(pos += 20);
		list[10] = new TabStop(pos += 20);
		list[11] = new TabStop(pos += 20);
		list[12] = new TabStop(pos += 20);
		list[13] = new TabStop(pos += 20);
		list[14] = new TabStop(pos += 20);

		TabSet tab = new TabSet(list);
		StyleConstants.setTabSet(as,tab);

		StyledDocument doc = pane.getStyledDocument();
		try {
			// Removes everything and inserts without attributes, so any earlier search highlight
			// is dropped.
			doc.remove(0, doc.getLength());
			
			doc.insertString(0, text, null);
		} catch(BadLocationException e) {
			Logger.getLogger(StyledPanePanel.class).warning("Could never happen", e);
		}

		// Tab stops are applied after the insert so they cover the full new length.
		doc.setParagraphAttributes(0, doc.getLength(), as, false);
		pane.setDocument(doc);

		// Moves the view back to the top of the new text.
		pane.setCaretPosition(0);		
	}

 /**
	 * an action to handle every "search/go" action. Searches the text currently
	 * in the pane for the key-string, displaying the very first occurrence by setting the caret
	 * to the according point. Any subsequent search requests continue with searching for
	 * occurrences beyond the point of the very last occurrence found already, wrapping
	 * around to the start when no further occurrence exists.
	 */	
	protected class SearchAction extends AbstractAction {

		public SearchAction() {
			
			putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(
				KeyEvent.VK_S, 
				Event.CTRL_MASK));

			putValue(ACTION_COMMAND_KEY, "search_command");
			putValue(NAME, BabelMessage.createString(RB +"STYLEDPANEPANEL_LABEL_GO"));
			putValue(SHORT_DESCRIPTION, BabelMessage.createString(RB +"STYLEDPANEPANEL_TOOLTIP_SEARCH"));
		}

		public void actionPerformed(ActionEvent evt) {
            
			SimpleAttributeSet attrNormal = new SimpleAttributeSet();			

			String str = pane.getText();
			String skey = search.getText();            

			// With empty text or an empty key nothing changes, including the offset and the
			// message.
			if(StringUtil.isStringEmpty(str) ||StringUtil.isStringEmpty(skey)) {
				return;
			} else {
				// Clears earlier highlights by replacing all attributes, then reuses the same
				// attribute set as the highlight style.
				pane.getStyledDocument().setCharacterAttributes(0, str.length(), attrNormal, true);
				// color ids 18 and 17: highlight background and foreground
				StyleConstants.setBackground(attrNormal, ColorFactory.getColor(18));
				StyleConstants.setForeground(attrNormal, ColorFactory.getColor(17));                
			}

			int oldSearchOffset;
            
			// Starts just after the last match. If nothing is found beyond it, the loop runs once
			// more from index 0, which gives wrap-around. Example: "abab" searched for "b" finds
			// 1, then 3, then wraps to 1. When the offset is already -1, the loop stops after one
			// pass, which ends the search and avoids an endless loop.
			do {
				oldSearchOffset = searchOffset;
				searchOffset = str.indexOf(skey, ++searchOffset);                
			} while(searchOffset == -1  &&  oldSearchOffset != -1);

			// is there anything to display?            
			if(searchOffset != -1) {
                
				// highlight
				pane.getStyledDocument().setCharacterAttributes(searchOffset, skey.length(), attrNormal, false);

				// scroll
				pane.setCaretPosition(searchOffset);
                // empty message             
				message.setText("");
			} else {
                // Display alert, pattern was not found				
				message.setText(BabelMessage.createString(RB + "STYLEDPANEPANEL_STRING_NOT_FOUND"));
			}
		}
	}
}
