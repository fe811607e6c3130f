package com.sap.aii.utilxi.web.htmlb.util;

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

public class EasyRendering {
    public static final String ICON_noac = "/htmlb/mimes/common/statusicons/s_b_noac.gif";
	/**
	 * Despite the name, this is used as a prefix: a control with id x gets the label id Label_x.
	 */
	public static final String JSPID_LABEL_SUFFIX = "Label_";    
	private static final Logger this_logger =
				Logger.getLogger(EasyRendering.class.getName());


	public EasyRendering(TextAccessor _TextAccessor) {
		this.textor = _TextAccessor;
	}

	public Image getImage(String icon_Image, String altref) {
		return new Image(icon_Image, textor.getText(altref));
	}

	/**
	* Utility
	* Creates a label that holds a reference to the given component.
	* <p>
	* A <code>Label</code> is different from the standard HTML
	* <code>&lt;LABEL&gt;</code> tag, and therefore it is a control
	* that is placed where the label should be positioned in the HTML.
	* Using this <code>Label</code> control, the html-engine will generate
	* the appropriate <code>for=..</code> HTML property.
	*/
	public static Label getLabelFor(Component forControl, String text) {
		// The cast fails for components that are not LabeledComponent.
		Label label = new Label(JSPID_LABEL_SUFFIX + forControl.getId(), (LabeledComponent) forControl);
		label.setText(text);
		return label;
	}

	/**
	* Utility
	* Creates a hidden InputField in the HTML overriding it's visible-mode.
	*/
	public static InputField getHiddenInputField(String jspId, Object value ) {
		InputField jspField = new InputField( jspId );
		jspField.setVisible (false );
		jspField.setValue( value );
		return jspField;
	}
	
	/**
	* Utility
	* Renders given inputfield as a GUID
	*/
	public static void renderAsGuid(InputField jspField ) {
		// Fixes the input length at exactly 32 characters.
		jspField.setMinlength( 32 );
		jspField.setMaxlength( 32 );
	}
	
	/**
	 * Utility
	 * Generates a Html-Grid out of a matrix of Htmlb components.
	 * <p>
	 * The grid is created according the grid representation of the usual matrix
	 * used in maths.
	 * <p>
	 * E.g. invoking getGrid(
	 * grid = {
	 *  { new Label(), new InputField() },
	 *  { new TextView(), new Page() }
	 * ) generates the following grid:<br>
	 * +---------+-----------+<br>
	 * | [Label] | [Input..] |<br>
	 * +---------+-----------+<br>
	 * | [Text]  | [Page]    |<br>
	 * +---------+-----------+<br>
	 *
	 * @param grid Define the structure of the grid by matrix of elements. The elements should be of type Htmlb-Component. The grid is created according the grid representation of the usual matrix used in maths.
	 */
	public static GridLayout getGrid(Component grid[][]) {
		// Rows may have different lengths; each cell goes to the 1-based grid position of its
		// array index.
		GridLayout jspGrid= new GridLayout();
		for (int r = 0; r < grid.length; r++) {
			Component cols[] = grid[r];
			for (int c = 0; c < cols.length; c++) {
				// cell[0][0] -> Row1, Col1
				jspGrid.addCell (r+1, c+1, new GridLayoutCell(cols[c]));
			}
		}
		return jspGrid;
	}

	/**
	 * A null value adds no field at all. The field name is inserted unencoded, so it must already
	 * be valid markup.
	 */
	public static void addHiddenFormField(Container jspMasterContainer, String fieldName, String value) {
		if (value == null)  return; 
		// <INPUT type=hidden name=NegativeFlow value="0">
		// the value is HTML-encoded so it cannot leave the attribute
		String encodedValue = value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
		jspMasterContainer.addRawText(
	      "<INPUT type=hidden name=" + fieldName + " value=\""+ encodedValue +"\" >" );
	}

	public static Component getNewLine() {
		TextView jspNewlineView = new TextView();
		// Encoding is off so the non-breaking space and line break are rendered as markup, not
		// shown as text.
		jspNewlineView.setEncode(false);
		jspNewlineView.setText("&nbsp;<BR>");
		return jspNewlineView;
	}
	
	public static void addNewLine(Container jspMasterContainer) {
		jspMasterContainer.addRawText("&nbsp;<BR>");
	}

    private TextAccessor textor;

}
