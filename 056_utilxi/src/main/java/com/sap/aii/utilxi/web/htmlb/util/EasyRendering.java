package com.sap.aii.utilxi.web.htmlb.util;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.LabeledComponent;
import com.sapportals.htmlb.TextView;

/**
 * Convenient methods to use HTMLB JSP Smart Controls
 */
public class EasyRendering {

    /**
     * icon (/htmlb/mimes/common/statusicons/s_b_noac.gif) 
     */
    public static final String ICON_noac = "/htmlb/mimes/common/statusicons/s_b_noac.gif";

    /**
     * the JSP variable identifier for a label is built with <i>Label_</i> PREFIX
     */
    public static final String JSPID_LABEL_SUFFIX = "Label_";

    private static final Logger this_logger =
        Logger.getLogger(EasyRendering.class.getName());

    private TextAccessor textor;

    public EasyRendering(TextAccessor textor) {
        this.textor = textor;
    }

    /**
     * image
     * 
     * @param src Path to the image file.
     * @param altResourceTextId resource id of the text to be displayed instead of the image if it cannot be rendered.
     * @return image
     */
    public Image getImage(String src, String altResourceTextId) {
        return new Image(src, textor.getText(altResourceTextId));
    }

    /**
     * Label for the given component
     * 
     * @param comp
     * @param description a description/mnemonic
     * @return label for a java component
     */
    public static Label getLabelFor(Component comp, String description) {
        // The label id is "Label_" plus the component id; comp must be a LabeledComponent or the
        // cast fails.
        Label l =
            new Label(JSPID_LABEL_SUFFIX + comp.getId(), (LabeledComponent) comp);
        l.setText(description);
        return l;
    }

    /**
     * Creates a hidden input field.
     * His attributes:
     * <br>- REQUIRED: name (id)
     * <br>- value
     * <br>- not visible
     *
     * @param hiddenFieldIdAndName
     * @param value usually an Object, not limited to a String
     */
    public static InputField getHiddenInputField(
        String hiddenFieldIdAndName,
        Object value) {
        InputField jspField = new InputField(hiddenFieldIdAndName);

        jspField.setVisible(false);
        jspField.setValue(value);

        return jspField;
    }

    /**
     * sets some properties of the given jsp field so that the formatting
     * of the data matches a 32 character GUID
     * 
     * @param formField a field which will be used as input for UUID
     */
    public static void renderAsGuid(InputField formField) {

        // Equal min and max length force exactly 32 characters.
        formField.setMinlength(32);
        formField.setMaxlength(32);
    }

    public static GridLayout getGrid(Component[][] componentsTable) {
        GridLayout jspGrid = new GridLayout();

        for (int row = 0; row < componentsTable.length; row++) {
            Component[] compsInRow = componentsTable[row];
            for (int col = 0; col < compsInRow.length; col++) {
                // HTMLB grid cells are 1-based, so array position [0][0] goes to cell (1,1); rows
                // may have different lengths.
                jspGrid.addCell(
                    row + 1,
                    col + 1,
                    new GridLayoutCell(compsInRow[col]));
            }
        }
        return jspGrid;
    }

    /**
     * A hidden (FORM) field will be created, which will be sent with the
     * request. Nothing is added if the value is null.
     * 
     * @param jspCont container into which the field will be added
     * @param fieldName parameter name
     * @param fieldValue parameter value
     */
    public static void addHiddenFormField(
        Container jspCont,
        String fieldName,
        String fieldValue) {

        // Null adds nothing, so the parameter is absent from the request rather than empty.
        if (fieldValue == null)
            return;

        // The value is HTML-escaped because it sits in a quoted attribute; fieldName is inserted
        // unescaped and unquoted.
        final String htmlValue = StringUtil.escapeHTMLChars(fieldValue);

        jspCont.addRawText(
            "<INPUT type=hidden name="
                + fieldName
                + " value=\""
                + htmlValue
                + "\" >");
    }

    public static Component getNewLine() {
        TextView jspView = new TextView();
        // Encoding is off so the markup is output as a line break instead of as visible text.
        jspView.setEncode(false);
        jspView.setText("&nbsp;<BR>");
        return jspView;
    }

    public static void addNewLine(Container jspCont) {
        jspCont.addRawText("&nbsp;<BR>");
    }
}
