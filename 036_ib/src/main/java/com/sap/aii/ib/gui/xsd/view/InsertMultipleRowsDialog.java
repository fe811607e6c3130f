/*
 * Dialog that asks for a number of rows and an insertion position (sibling, child or attribute)
 * for new rows in the schema tree table. The constructor builds the controls, lays them out and
 * wires the listeners. The caller shows the dialog and afterwards reads getActionDone,
 * getInsertionType and getNumberOfRows. The count field uses a document filter that keeps at most
 * two digits and clamps the value to 40, and the radio buttons write the chosen position into
 * insertionType as they are clicked. OK and Cancel both hide and dispose the dialog, so only the
 * stored results remain readable.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class InsertMultipleRowsDialog extends BaseDialog implements ActionListener
{
    private static final long serialVersionUID = 42L;

    /**
     * Values of insertionType, returned by getInsertionType and accepted by setInsertionType; the
     * setter ignores any other value.
     */
    public static final int AS_SIBLING   = 0;

    public static final int AS_CHILD     = 1;

    public static final int AS_ATTRIBUTE = 2;

    /**
     * Limits for the count field: at most two characters and a parsed value of at most 40,
     * enforced on every insertion by LimitedIntegerDocument.
     */
    public static final int MAX_DIGITS   = 2;

    public static final int MAX_VALUE    = 40;

    protected static final String RB_XSDTREETABLE       = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

    private JButton              okButton;

    private JButton              cancelButton;

    /**
     * 0 after OK, 2 after Cancel; it starts at 2, so any close other than the OK button reports 2.
     */
    private int                  theActionDone;

    private JLabel               promptLabel;

    private LimitedIntegerField  intField;

    private JRadioButton         asChildButton;

    private JRadioButton         asSiblingButton;

    private JRadioButton         asAttributeButton;

    private ButtonGroup          buttonGroup;

    /**
     * Starts as AS_SIBLING to match the sibling button that initialize selects; the radio button
     * listeners and setInsertionType keep it in step.
     */
    private int                  insertionType          = AS_SIBLING;

    public InsertMultipleRowsDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // cancel result
        theActionDone = 2;
        initialize();
    }

    private void initialize()
    {

        String accName = BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_NAME");
        String accDesc = BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_QUICKINFO");

        getAccessibleContext().setAccessibleName(accName);
        getAccessibleContext().setAccessibleDescription(accDesc);
        // The controls must exist before they are laid out and before listeners are attached to
        // them, so this order is fixed.
        createControls();
        createLayout();
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // setSelected fires no action event, so insertionType comes from its initializer here, not
        // from the listener below.
        asSiblingButton.setSelected(true);

        // These listeners run only on user clicks, so setInsertionType must update insertionType
        // itself as well as the button.
        asSiblingButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    insertionType = AS_SIBLING;
                }
            });
        asChildButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    insertionType = AS_CHILD;
                }
            });
        asAttributeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    insertionType = AS_ATTRIBUTE;
                }
            });
        // Packing happens after the layout so the size reflects the fixed-size count field and the
        // three radio buttons; the dialog then keeps that size.
        Guitilities.packAndCenterDialog(this);
        setResizable(false);
    }

    private void createControls()
    {
        // 0 = OK button, 3 = Cancel button
        okButton = addSpecialButton(0);
        cancelButton = addSpecialButton(3);
        buttonGroup = new ButtonGroup();
        promptLabel = Guitilities.createLabel();
        intField = new LimitedIntegerField(MAX_DIGITS, MAX_VALUE);
        asChildButton = Guitilities.createRadioButton("", false);
        asSiblingButton = Guitilities.createRadioButton("", false);
        asAttributeButton = Guitilities.createRadioButton("", false);
        intField.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_NUM_QUICKINFO"));
        // setText goes through LimitedIntegerDocument, so preset values are filtered and clamped
        // the same way as typed ones.
        intField.setText("1"); //$NON-NLS-1$
        promptLabel.setText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_NUM_NAME") + "  "); //$NON-NLS-1$
        asSiblingButton.setText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_SIBLING_NAME"));
        asChildButton.setText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_CHILD_NAME"));
        asAttributeButton.setText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_ATTR_NAME"));
        asSiblingButton.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_SIBLRB_QUICKINFO"));
        asChildButton.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_CHILDRB_QUICKINFO"));
        asAttributeButton.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_ATTRRB_QUICKINFO"));

    }

    private void createLayout()
    {
        // Equal minimum, preferred and maximum sizes stop the two-digit field from stretching in
        // the flow layout.
        intField.setMinimumSize(new Dimension(30, 21));
        intField.setPreferredSize(new Dimension(30, 21));
        intField.setMaximumSize(new Dimension(30, 21));
        JPanel fieldPanel = Guitilities.createPanel();
        fieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        fieldPanel.setBackground(UIPanelSettings.getBackground());
        fieldPanel.add(promptLabel);
        fieldPanel.add(intField);
        // Links the prompt to the field for accessibility and mnemonics.
        promptLabel.setLabelFor(intField);

        // The group makes the three radio buttons mutually exclusive.
        buttonGroup.add(asChildButton);
        buttonGroup.add(asSiblingButton);
        buttonGroup.add(asAttributeButton);

        GridBagLayout inputLayout = new GridBagLayout();
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(inputLayout);
        inputPanel.setOpaque(true);
        inputPanel.setBackground(UIPanelSettings.getBackground());
        inputPanel.setLayout(inputLayout);
        inputPanel.setBorder(Guitilities.createEmptyBorder());
        inputPanel.setToolTipText(BabelMessage.createString(RB_XSDTREETABLE + "INSERT_DIALOG_QUICKINFO"));

        // One column of four rows: the count line at row 0, then the sibling, child and attribute
        // buttons at rows 1 to 3, all left aligned with small top insets.
        inputPanel.add(fieldPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                0, 0), 0, 0));
        inputPanel.add(asSiblingButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0,
                0), 0, 0));
        inputPanel.add(asChildButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0,
                0), 0, 0));
        inputPanel.add(asAttributeButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 0, 0, 0), 0, 0));
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(inputPanel, BorderLayout.CENTER);
    }

    public int getActionDone()
    {
        return theActionDone;
    }

    public int getInsertionType()
    {
        return insertionType;
    }

    /**
     * Parses the field text on every call instead of caching it; an empty field yields 0.
     */
    public int getNumberOfRows()
    {
        return verifyInput();
    }

    public void setNumberOfRows(int rows)
    {
        // The text also passes the document filter: 57 is shown and read back as 40. For -5 the
        // minus sign stops the digit scan, so nothing is inserted and the field reads back as 0.
        intField.setText(Integer.toString(rows));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the OK and Cancel buttons are registered with this listener; events from any other
        // source are ignored.
        if (e.getSource().equals(okButton))
        {
            theActionDone = 0;
            onClose(0);
        }
        else if (e.getSource().equals(cancelButton))
        {
            theActionDone = 2;
            onClose(2);
        }
    }

    /**
     * The result argument is not used; the outcome is read from theActionDone.
     */
    protected void onClose(int result)
    {
        setVisible(false);
        dispose();
    }

    public void onEscape()
    {
        // Escape leaves theActionDone unchanged, so it keeps the cancel value from the constructor
        // unless OK set 0 before.
        super.onEscape();
        onClose(2);
    }

    /**
     * Sets both the stored type and the button, because setSelected does not fire the listeners
     * wired in initialize.
     */
    public void setInsertionType(int type)
    {
        if (type == AS_SIBLING)
        {
            insertionType = type;
            asSiblingButton.setSelected(true);
        }
        else if (type == AS_CHILD)
        {
            insertionType = type;
            asChildButton.setSelected(true);
        }
        else if (type == AS_ATTRIBUTE)
        {
            insertionType = type;
            asAttributeButton.setSelected(true);
        }
    }

    /**
     * Only enables or disables the buttons; the selection and insertionType stay as they are, so a
     * disabled button can still be the chosen type.
     */
    public void enableInsertionType(boolean asSibling, boolean asChild, boolean asAttribute)
    {
        asSiblingButton.setEnabled(asSibling);
        asChildButton.setEnabled(asChild);
        asAttributeButton.setEnabled(asAttribute);
    }

    /**
     * A null or empty text is parsed as "0". If parsing fails, the last character is dropped from
     * the field and the remaining text is parsed.
     */
    private int verifyInput()
    {
        int result = 0;
        try
        {
            String s = intField.getText();
            s = (s == null || s.length() == 0) ? "0" : s; //$NON-NLS-1$
            result = Integer.parseInt(s);
        }
        catch (NumberFormatException x)
        {
            String s = intField.getText();
            if (s != null)
            {
                intField.setText(s.substring(0, s.length() - 1));
            }
            result = Integer.parseInt(intField.getText());
        }
        return result;
    }

    /**
     * Text field whose document accepts only digits, limited to maxLength characters and to
     * maxValue as a number; its column count is maxLength + 1.
     */
    private static class LimitedIntegerField extends JTextField
    {
        private static final long serialVersionUID = 42L;

        private int               maxLength        = 0;

        private int               maxValue         = 0;

        public LimitedIntegerField(int maxLength, int maxValue)
        {
            super(maxLength + 1);
            this.maxLength = maxLength;
            this.maxValue = maxValue;
        }

        /**
         * JTextField's constructor calls this to build its document, so every insertion, including
         * setText, passes through LimitedIntegerDocument.
         */
        protected Document createDefaultModel()
        {
            return new LimitedIntegerDocument();
        }

        private class LimitedIntegerDocument extends PlainDocument
        {
            public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
            {

                if (str == null)
                {
                    return;
                }

                // Keeps only the leading run of digits: for "4a7" pos stops at 1, the beep below
                // sounds and only "4" goes on.
                int pos = 0;
                int len = str.length();

                // make sure the string is a number
                for (pos = 0; pos < len; pos++)
                {
                    if (!Character.isDigit(str.charAt(pos)))
                    {
                        break;
                    }
                }

                if (pos < len)
                {
                    Toolkit.getDefaultToolkit().beep();
                }

                str = str.substring(0, pos);
                // Room left under the length cap: with maxLength 2 and "1" in the field, typing
                // "23" gives l = 1, so only "2" is inserted and the second beep signals the
                // dropped "3".
                int l = (maxLength - getLength());

                if (l > str.length())
                {
                    super.insertString(offs, str, attributes);
                }
                else if (l > 0)
                {
                    super.insertString(offs, str.substring(0, l), attributes);
                }

                if (str.length() > l)
                {
                    Toolkit.getDefaultToolkit().beep();
                }

                // Re-reads the whole text, clamps it to maxValue and writes it back: typing "57"
                // into an empty field ends as "40", and "05" becomes "5". The super calls do not
                // run this filter again. On an empty document parseInt throws, the exception goes
                // to the ignore handler and the field stays empty.
                try
                {
                    int intValue = Integer.parseInt(getText(0, getLength()));
                    intValue = intValue > maxValue ? maxValue : intValue;
                    super.remove(0, getLength());
                    super.insertString(0, Integer.toString(intValue), attributes);
                }
                catch (Exception e)
                {
                    ExceptionUtil.handleIgnoredException(e);
                }

            }
        }

        /**
         * Returns 0 for empty or unparsable text instead of throwing.
         */
        public int getValue()
        {
            try
            {
                return Integer.parseInt(getText());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }

        /**
         * The value goes through the same digit filter and clamp as typed text.
         */
        public void setValue(int value)
        {
            setText(Integer.toString(value));
        }
    }

}
