/*
 * Provides a single-line styled text pane whose document can hold a read-only prefix ahead of the
 * editable text. The inner document keeps the prefix length in reservedLength, and its overridden
 * insert and remove keep edits from the pane out of the prefix and cut inserted text at its first
 * newline. The outer getText and setText see only the text after the prefix. The pane sizes itself
 * to at least its parent's width, widens its preferred size by RIGHT_PLACEHOLDER, and moves focus
 * itself on Tab and Shift+Tab. The resize listener casts the parent to JViewport, so the field is
 * meant to sit directly in a viewport.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Styled text field with an optional preserved, read-only text prefix.
 * Input is cut off at the first newline.
 */
public class StyledTextField extends AccessibleTextPane implements KeyListener
{
	/**
	 * Extra pixels added both to the preferred width and to the viewport's x offset in
	 * getPreferredSize; it is protected and not final, so subclasses can change it.
	 */
	protected int RIGHT_PLACEHOLDER = 10;
	
    public StyledTextField()
    {
    	this("",false);
    }
    
    public StyledTextField(String initialText)
    {
    	this(initialText,false);
    }
    
    /**
     * The caret is placed after the new document is installed, which puts it at the end of the
     * initial text so typing starts after a preserved prefix.
     */
    public StyledTextField(String initialText, boolean preserveInitialText)
    {
    	addKeyListener(this);
    	
    	setBackground(ColorFactory.getColor(7));
    	setDocument(new AStyledDocument(initialText, preserveInitialText));
    	getCaret().setDot(initialText.length());

    	addHierarchyBoundsListener(new HierarchyBoundsListener()
		{
			public void ancestorMoved(HierarchyEvent e) 
			{
			}

			// The parent is cast to JViewport without a check, so a field placed in any other
			// container throws ClassCastException here; the new size goes through the overridden
			// setSize, which keeps the width at least the parent's.
			public void ancestorResized(HierarchyEvent e)
			{
				JViewport v = (JViewport) getParent();
				Dimension d = v.getSize();
				setSize(d);
			}
    	});
    	
    	addFocusListener(new FocusHandler());
    }

    /**
     * Moves focus when Tab is typed: with no modifiers to the component after the focus owner,
     * with only Shift to the one before it, both taken from the default traversal policy of the
     * current focus cycle root. The switch compares the whole extended modifier mask, so Tab with
     * Ctrl, Alt or Shift plus another key falls through unchanged; keyChar is compared to VK_TAB,
     * which equals the tab character's code.
     */
    public void keyTyped(KeyEvent e)
    {
        int modifiers = e.getModifiersEx();
        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();
		Container currentFocusCycleRoot = null;
		Component focusOwner = null;
        
        switch (modifiers) {
        case KeyEvent.SHIFT_DOWN_MASK:
            if (keyChar == KeyEvent.VK_TAB) {
                currentFocusCycleRoot = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot();
                focusOwner = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getFocusOwner();
                Component previous = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy().getComponentBefore(currentFocusCycleRoot, focusOwner);
                
                previous.requestFocus();
            }
            break;
            
        case 0:
            if (keyChar == KeyEvent.VK_TAB) {
                 currentFocusCycleRoot = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot();
                 focusOwner = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getFocusOwner();
                 Component next = KeyboardFocusManager.
                    getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy().getComponentAfter(currentFocusCycleRoot, focusOwner);
                 
                 next.requestFocus();
            }
            break;
            
        }
    }
    
    /**
     * Consuming the Tab press keeps the pane's key bindings from acting on that press; the focus
     * move itself happens in keyTyped.
     */
    public void keyPressed(KeyEvent e)
    {
    	if (e.getKeyCode() == KeyEvent.VK_TAB) e.consume();
    }
    
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Shows focus by switching the background between two ColorFactory colors, restoring the
     * constructor's color once focus is lost.
     */
    protected class FocusHandler implements FocusListener
    {
		public void focusGained(FocusEvent e) 
		{
			Color c = UIManager.getColor("focusEnabledText");
			setBackground(ColorFactory.getColor(36));
		}

		public void focusLost(FocusEvent e) 
		{
			setBackground(ColorFactory.getColor(7));
		}
    	
    }
    
    /**
     * Widens any requested size to at least the parent's current width, changing the passed
     * Dimension in place; it needs a parent to be set.
     */
    public void setSize(Dimension d)
    {
    	if (d.width < getParent().getSize().width)
    		d.width = getParent().getSize().width;
    	
    	super.setSize(d);
    }
    
    /**
     * Adds RIGHT_PLACEHOLDER to the preferred width, e.g. 200 becomes 210 with the default of 10,
     * and inside a viewport also shifts the view position right by the same amount on each call.
     */
    public Dimension getPreferredSize() 
    {
        Dimension d = super.getPreferredSize();
        d.width += RIGHT_PLACEHOLDER;
        
        if(getParent() instanceof JViewport) 
        {
            JViewport port = (JViewport)getParent();
            Point p = port.getViewPosition();
            p.x += RIGHT_PLACEHOLDER;
            port.setViewPosition(p);          
        }
        
        return d;
    }
    
    /**
     * Returning false lets the preferred width rather than the viewport width set the pane's
     * width, so long text runs past the viewport instead of wrapping.
     */
    public boolean getScrollableTracksViewportWidth()
    {
    	return false;
    }
    
    /**
     * Height of one text row: font height plus top and bottom insets, e.g. 15 + 2 + 2 = 19 pixels.
     */
    protected int getRowHeight()
    {
		FontMetrics metrics = getFontMetrics(getFont());
		Insets insets = getInsets();
		return metrics.getHeight() + insets.top + insets.bottom;
    }
    
    public void setPreservedText(String t)
    {
    	((AStyledDocument)getDocument()).setPreservedText(t);
    }
    
    public String getPreservedText()
    {
    	return ((AStyledDocument)getDocument()).getPreservedText();
    }
    
	/**
	 * Returns only the text after the preserved prefix, e.g. "ghi" for a document holding "abcghi"
	 * with a three-character prefix.
	 */
	public String getText()
	{
		return ((AStyledDocument) getDocument()).getText();
	}
	
	/**
	 * Replaces only the text after the prefix; the new text still passes through the document's
	 * newline cut.
	 */
	public void setText(String t)
	{
		((AStyledDocument) getDocument()).setText(t);
	}
	
    /**
     * Goes through the document's guarded insertString and maps a BadLocationException to false;
     * text the guard silently drops still returns true.
     */
    public boolean insertText(int pos, String s)
    {
        try 
        {
            getDocument().insertString(pos, s, null);
            return true;
        }
        catch (BadLocationException ex) 
        {
			ExceptionUtil.handleIgnoredException(ex);
            return false;
        }
    }
    
    /**
     * Goes through the guarded remove, which clips a range that starts inside the prefix; a bad
     * range returns false.
     */
    public boolean deleteText(int pos, int len)
    {
        try 
        {
            getDocument().remove(pos, len);
            return true;
        }
        catch (BadLocationException ex) 
        {
			ExceptionUtil.handleIgnoredException(ex);
            return false;
        }
    }
    
    /**
     * Document whose first reservedLength characters form a styled prefix. setPreservedText calls
     * the superclass insert and remove so it can rewrite that prefix, while the overridden
     * insertString and remove keep other edits after it.
     */
    protected class AStyledDocument extends DefaultStyledDocument
    {
    	/**
    	 * Length of the prefix, 0 when nothing is preserved; getText, setText and both edit guards
    	 * rely on it matching the prefix actually in the document.
    	 */
    	protected int reservedLength = 0;
    	public SimpleAttributeSet DISABLED_TEXT = null; 
    	public SimpleAttributeSet NORMAL_TEXT = null; 
    	
    	public AStyledDocument(String initialText, boolean preserveInitialText)
    	{
    		super(new StyleContext());
    		
    		// DISABLED_TEXT styles the prefix bold, italic and in the pane's disabled text color;
    		// NORMAL_TEXT stays empty and is given to all other inserted text.
    		DISABLED_TEXT = new SimpleAttributeSet();
    		NORMAL_TEXT = new SimpleAttributeSet();
    		
    		if (preserveInitialText)
        		reservedLength = initialText.length();
        	else
        		reservedLength = 0;	
    		
        	StyleConstants.setItalic(DISABLED_TEXT, true);
            StyleConstants.setBold(DISABLED_TEXT, true);
            StyleConstants.setForeground(DISABLED_TEXT, getDisabledTextColor());
            
			try 
			{
				// The superclass insert is called directly so the initial text skips the prefix
				// guard and, when preserved, keeps the DISABLED_TEXT style.
				if (preserveInitialText)
					super.insertString(0, initialText, DISABLED_TEXT);
				else
					super.insertString(0, initialText, NORMAL_TEXT);
			} 
			catch (BadLocationException e) 
			{
				ExceptionUtil.handleIgnoredException(e);
			}
    	}
    	
		/**
		 * Removes the old prefix and inserts the new one at offset 0, updating reservedLength
		 * between the two steps; e.g. replacing "aaa" in "aaaghi" with "abc" removes three
		 * characters and leaves "abcghi".
		 */
		public void setPreservedText(String t)
		{
			try 
			{
				super.remove(0, reservedLength);
				reservedLength = t.length();
				super.insertString(0, t, DISABLED_TEXT);
			} 
			catch (BadLocationException e) 
			{
				ExceptionUtil.handleIgnoredException(e);
			}
		}
    	
		public String getPreservedText()
		{
			try 
			{
				return getText(0, reservedLength);
			} 
			catch (BadLocationException e) 
			{
				ExceptionUtil.handleIgnoredException(e);
				return null;
			}
		}

		public String getText()
		{
			try 
			{
				// Reads from the end of the prefix to the end of the document; with no prefix this
				// is the whole text.
				return getText(reservedLength, getLength() - reservedLength);
			} 
			catch (BadLocationException e) 
			{
				ExceptionUtil.handleIgnoredException(e);
				return null;
			}
		}
		
		public void setText(String t)
		{
			try 
			{
				// Since reservedLength is not inside the prefix, the overridden remove and
				// insertString let these calls through, and only the newline cut applies.
				remove(reservedLength, getLength() - reservedLength);	
				insertString(reservedLength, t, null);
			} 
			catch (BadLocationException e) 
			{
				ExceptionUtil.handleIgnoredException(e);
			}
		}

		
		/**
		 * Every insert gets NORMAL_TEXT whatever attributes are passed, and a null string is
		 * ignored. An insert aimed inside the prefix is kept only if it begins with the whole
		 * prefix; then that part is dropped and the offset moved on, e.g. inserting "abcxyz" at 0
		 * with prefix "abc" inserts "xyz" at 3. Anything else aimed there is ignored.
		 */
		public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException 
		{
			if (text == null) return;
			if (offs < reservedLength)
			{
				if (!text.startsWith(getPreservedText())) return;
				offs += reservedLength;
				text = text.substring(reservedLength);
			}
			
			// Only the text before the first newline is kept, so pasting "ab\ncd" inserts just
			// "ab".
			int newlineIndex = text.indexOf('\n');
			boolean enterPressend = false; 
			if (newlineIndex > -1)
			{
				// Newline is not allowed in AStyledDocument
				text = text.substring(0, newlineIndex);
				enterPressend = true;
			}
			
			super.insertString(offs, text, NORMAL_TEXT);
		}

		/**
		 * A removal that starts inside the prefix is moved to start at its end and shortened by
		 * the overlap, e.g. prefix length 7 and remove(5, 4) become remove(7, 2); the outer pane's
		 * selection is then collapsed to its end. Removals at or after the prefix pass straight
		 * through.
		 */
		public void remove(int offs, int len) throws BadLocationException 
		{
			if (offs < reservedLength)
			{
				super.remove(reservedLength, len - (reservedLength - offs));				
				int endPos = getSelectionEnd();
				select(endPos, endPos);
			}
			else
				super.remove(offs, len);
		}
	
    }

    /**
     * Demo with three fields: one with a preserved prefix, one with two overlapping styles, and
     * one whose text and prefix are set in code.
     */
    public static void main(String[] args) 
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        frame.setLocation((int)dim.getWidth()/2,(int)dim.getHeight()/2);
        frame.getContentPane().setLayout(new GridLayout(6,1));
        
    	JViewport firstViewport = new JViewport();
    	firstViewport.add(new StyledTextField("\\\\Root\\",true));
        frame.getContentPane().add(firstViewport);
    	frame.getContentPane().add(new JSeparator());
        
    	JViewport secondViewport = new JViewport();
    	StyledTextField stf = new StyledTextField("12345678901234567890123456789",false);
    	secondViewport.add(stf);
        frame.getContentPane().add(secondViewport);
 
        // Characters 10 to 19 get bold red, replacing their attributes; the second set is merged
        // over characters 15 to 19, adding italic and turning them green while they stay bold.
        SimpleAttributeSet MY_TEXT_STYLE = new SimpleAttributeSet();
        StyleConstants.setBold(MY_TEXT_STYLE, true);
        StyleConstants.setForeground(MY_TEXT_STYLE, Color.RED);
        ((AStyledDocument) stf.getDocument()).setCharacterAttributes(10, 10, MY_TEXT_STYLE, true);
        
        SimpleAttributeSet MY_TEXT_STYLE_2 = new SimpleAttributeSet();
        StyleConstants.setItalic(MY_TEXT_STYLE_2, true);
        StyleConstants.setForeground(MY_TEXT_STYLE_2, Color.GREEN);
        ((AStyledDocument) stf.getDocument()).setCharacterAttributes(15, 5, MY_TEXT_STYLE_2, false);
        
        frame.getContentPane().add(new JSeparator());

    	JViewport thirdViewport = new JViewport();
    	StyledTextField stf2 = new StyledTextField("12345678901234567890123456789",false);
    	thirdViewport.add(stf2);
        frame.getContentPane().add(thirdViewport);
        
        frame.getContentPane().add(new JSeparator());
   
        // The two setText calls leave "ghi"; the first setPreservedText inserts "aaa" with nothing
        // to remove, the second swaps it for "abc", so the field shows "abcghi".
        stf2.setText("def");
        stf2.setText("ghi");
        stf2.setPreservedText("aaa");
        stf2.setPreservedText("abc");
     
        // shown on the event thread, after the document updates that the styles above posted there
        SwingUtilities.invokeLater(() -> {
            frame.pack();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }
}
