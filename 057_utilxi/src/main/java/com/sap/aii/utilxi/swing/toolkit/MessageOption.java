package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

 /**
     This holds the information about the options a message has (include message type and text information).<br>
     It contains some predefined options:
     <li>com.sap.aii.utilxi.swing.toolkit.MessageOption.okOption
     <li>...
 **/
public class MessageOption implements Serializable {

    private final static long serialVersionUID = (long)42;

    protected final static String RB_MESSAGE = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

    /** Identification of the button which was used. **/
    public static final int UNDEFINED = -1;
    public static final int OK = 0;
    /**
     * The codes are not in button order; YES is 1 and NO is 2, while CANCEL is 3.
     */
    public static final int CANCEL = 3;
    public static final int CLOSE = 4;
    public static final int YES = 1;
    public static final int NO = 2;
    public static final int DETAILS = 5;
    public static final int HELP = 6;
    /**
     * Codes 0 to 6 are predefined, and the check relies on them being contiguous.
     */
    public static final int MAX_PREDEFINED = HELP;

    /**
     * This has a null text and, since -1 is not predefined, returnWhenUsed is true.
     */
    public final static MessageOption undefinedOption = new MessageOption(-1);
    public final static MessageOption okOption = new MessageOption(0, new BabelMessage(RB_MESSAGE + "BUTTON_OK", new Object[0]));
    public final static MessageOption cancelOption = new MessageOption(3, new BabelMessage(RB_MESSAGE + "BUTTON_CANCEL", new Object[0]));
    public final static MessageOption closeOption = new MessageOption(4, new BabelMessage(RB_MESSAGE + "BUTTON_CLOSE", new Object[0]));
    public final static MessageOption yesOption = new MessageOption(1, new BabelMessage(RB_MESSAGE + "BUTTON_YES", new Object[0]));
    public final static MessageOption noOption = new MessageOption(2, new BabelMessage(RB_MESSAGE + "BUTTON_NO", new Object[0]));
    public final static MessageOption detailsOption = new MessageOption(5, new BabelMessage(RB_MESSAGE + "BUTTON_DETAILS", new Object[0]));
    public final static MessageOption helpOption = new MessageOption(6, new BabelMessage(RB_MESSAGE + "BUTTON_HELP", new Object[0]));

    protected int option;
    protected BabelMessage optionText;
    protected boolean returnWhenUsed;

    /**
       predefined return when used information.
    */
    public MessageOption(int option, BabelMessage optionText, boolean returnWhenUsed) {
        this.option = option;
        this.optionText = optionText;
        this.returnWhenUsed = returnWhenUsed;
    }

    public MessageOption(int option, BabelMessage optionText) {
        this.option = option;
        this.optionText = optionText;
        if (isPredefinedOption(option))
            returnWhenUsed = doesPredefinedOptionReturn(option);
        else
            returnWhenUsed = true;
    }

    public MessageOption(int option) {
        this(option, null);
    }

    /**
       @param option a MessageOption
       @return true if the message option is one of the predefined MessageOptions and false otherwise.
     */
    public static boolean isPredefinedOption(int option) {
        // Negative codes, including UNDEFINED, are not predefined.
        return option >= 0 && option <= MAX_PREDEFINED;
    }

    /**
       @param option a MessageOption
       @return return-used information predefined for that message option.
     */
    public static boolean doesPredefinedOptionReturn(int option) {
        // help and detail are special options
        return option == YES
                    || option == OK
                    || option == NO
                    || option == CLOSE
                    || option == CANCEL;
    }

    /**
       @return the text which should be displayed with the option.
    */
    public BabelMessage getOptionText() {
        return optionText;
    }

    /**
       @return the index of this option.
    */
    public int getOption() {
        return option;
    }

    /**
       the message should be unregistered, if this button was used.
    */
    public boolean isReturnWhenUsed() {
        return returnWhenUsed;
    }

}
