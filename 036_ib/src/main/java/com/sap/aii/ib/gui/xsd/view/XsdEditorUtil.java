package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * <p>Maps message levels to the icons and labels used for their representation.</p>
 */

public class XsdEditorUtil {

    /**
     * Same bundle prefix as the input box; the message keys are appended to it.
     */
    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

    /**
     * @param level the message level
     * @return the icon for the level
     */
    public static SAPIcon getIconFor(Level level) {
        if( Level.INFO.equals( level ) ) {
            return ToolkitIcons.MESSAGE_INFORMATION_SMALL;
        }

        if( Level.WARNING.equals( level ) ) {
            return ToolkitIcons.MESSAGE_WARNING_SMALL;
        }

        if( Level.ERROR.equals( level ) ) {
            return ToolkitIcons.MESSAGE_ERROR_SMALL;
        }

        // Fallback for every level other than info, warning and error.
        return ToolkitIcons.MESSAGE_QUESTION_SMALL;
    }

    /**
     * @param level the message level
     * @return the label for the level
     */
    public static String getLabelFor(Level level) {
        if( Level.INFO.equals( level ) ) {
            return BabelMessage.createString(RB_XSDTREETABLE+ "INFO_MESSAGE_LABEL", new Object[0]);
        }

        if( Level.WARNING.equals( level ) ) {
            return BabelMessage.createString(RB_XSDTREETABLE+ "WARNING_MESSAGE_LABEL", new Object[0]);
        }

        if( Level.ERROR.equals( level ) ) {
        	return BabelMessage.createString(RB_XSDTREETABLE+ "ERROR_MESSAGE_LABEL", new Object[0]);
        }

        // Fallback label matches the question icon used for unknown levels.
        return BabelMessage.createString(RB_XSDTREETABLE+ "QUESTION_MESSAGE_LABEL", new Object[0]);
    }

}
