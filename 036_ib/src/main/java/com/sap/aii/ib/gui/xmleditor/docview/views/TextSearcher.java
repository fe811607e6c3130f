/*
 * Marks the occurrences of a search string in a text component backed by a DefaultStyledDocument.
 * Each search first marks every match bold, then gives the current match white-on-dark-blue
 * styling and moves the caret there. curIndex is the offset just past the last match marked, and
 * it carries over between highlightNext calls. highlightFirst starts again at offset 0. cleanUp
 * removes all character styling.
 */
package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Search engine on JTextComponent.
 */
public class TextSearcher implements ISearchable {
	
	private final static MutableAttributeSet NORMAL_TEXT;
	private final static MutableAttributeSet SEARCH_WORD = new SimpleAttributeSet();
	private final static MutableAttributeSet SEARCH_WORD_HIGHLIGHT;
	static {
		StyleConstants.setBackground(SEARCH_WORD, Color.blue.darker());
		StyleConstants.setForeground(SEARCH_WORD, Color.white);
		
		SEARCH_WORD_HIGHLIGHT = new SimpleAttributeSet();
		StyleConstants.setBold(SEARCH_WORD_HIGHLIGHT, true);
		StyleConstants.setForeground(SEARCH_WORD_HIGHLIGHT, Color.blue.darker());
		
		NORMAL_TEXT = new SimpleAttributeSet();
	}
	
	private String curText;

	private DefaultStyledDocument doc;

	private int curIndex;
	private int mode = 1;
	private JTextComponent pane;
	
	public TextSearcher(JTextComponent pane) {
		this.pane = pane;
		if(!(pane.getDocument() instanceof DefaultStyledDocument)) {
			return;
		}
		doc = (DefaultStyledDocument) pane.getDocument();
	}

	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable#cleanUp()
	 */
	public void cleanUp() {
		// Passing true replaces the attributes with the empty set instead of merging them.
		doc.setCharacterAttributes(0, doc.getLength(), NORMAL_TEXT, true);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable#configure(int)
	 */
	public void configure(int option) {
		mode = option;
	}

	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable#highlightFirst(java.lang.String)
	 */
	@SuppressWarnings("boxing")
	public boolean highlightFirst(String text) {
		curText = text;
		
		highlightAll();
		curIndex = 0;

		return highlightNext();
	}

	/**
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.gui.xmleditor.docview.api.ISearchable#highlightNext()
	 */
	public boolean highlightNext() {
		// cleanUp and highlightAll move curIndex to the end of the last match, so it is saved and
		// restored. With "abab" and "ab", the first call marks 0 and the second marks 2. A third
		// call searches from offset 4, finds nothing and returns false.
		int tmpIndex = curIndex;
		cleanUp();
		highlightAll();
		curIndex = tmpIndex;
		
		return highlightNext(SEARCH_WORD);
	}

	private void highlightAll() {
		curIndex = 0;
		while(highlightNext(SEARCH_WORD_HIGHLIGHT));
	}
	
	/**
	 * Marks the next occurrence of the current text from the current index with the given attributes.
	 * @param attr the attributes to apply
	 * @return false if there is no further occurrence
	 */
	private boolean highlightNext(MutableAttributeSet attr) {
		try {
			String docText = doc.getText(0, doc.getLength());
			// Search starts at the end of the previous match, so matches never overlap: "aa" in
			// "aaa" is found only at 0.
			int index = docText.indexOf(curText, curIndex);
			if(index < 0) {
				return false;
			}
			int selectionEnd = index + curText.length();
			// Passing true replaces any earlier styling on the matched characters.
			doc.setCharacterAttributes(index, curText.length(), attr, true);
			pane.setCaretPosition(index);
			pane.select(index, index + 1);
			
			curIndex = selectionEnd;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return true;
	}
}
