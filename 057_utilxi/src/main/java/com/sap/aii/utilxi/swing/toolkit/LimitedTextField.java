package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
    Text Field with possibility of limiting the text length.<br>
    If the limit is greater than 0 the text field is automatically considered limited, else it isn't.
**/
public class LimitedTextField extends com.sap.aii.utilxi.swing.toolkit.AccessibleTextField {
    
    // constants
    public final static int NO_LIMIT = 0;
    public final static int STANDARD_LIMIT = 9;

    // definitions
    private int maxLength = 0;
    
    
    public LimitedTextField(int maxLength) {
        super();
        // The document must be installed before any text is set, because only LimitedDocument
        // enforces the limit.
        setDocument(new LimitedDocument());
        setMaxLength(maxLength);
    }
    
    public LimitedTextField(int maxLength, int visibleLength) {
        this(maxLength);
        setColumns(visibleLength);
    }
    
    /**
     * The new limit applies only to later insertions; text already in the field is not shortened.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    
    public int getMaxLength() {
        return maxLength;
    }
    
    public boolean isLimited() {
        return isLimited(maxLength);
    }
    
    /**
     * Zero and negative values both mean unlimited, so NO_LIMIT is only one of several values that
     * disable the check.
     */
    private boolean isLimited(int length) {
        return length > 0;
    }
    
    //## LimitedDocument
    // This defines the special behavior of the LimitedTextField
    private class LimitedDocument extends PlainDocument {
        
        public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException
        {
            if (isLimited(maxLength)) {
            
                // ignore null strings
                if (string == null) return;
                
                // This is the room left, e.g. a limit of 9 with 7 characters present leaves 2, so
                // inserting "abcd" keeps "ab" and beeps.
                int maxLength2 = maxLength-getLength();
                if (maxLength2 > string.length())
                    super.insertString(offset, string, attributeSet);
                else if (maxLength2 > 0) {
                    // add as many characters as possible
                    super.insertString(offset, string.substring(0, maxLength2), attributeSet);
                }
                // The beep sounds whenever characters were dropped, including when the field was
                // already full and nothing was inserted.
                if (string.length() > maxLength2) {
                    Toolkit.getDefaultToolkit().beep();
                }
                
            }
            else {
                super.insertString(offset, string, attributeSet);
            }
        }
        
    }
    
    
}
