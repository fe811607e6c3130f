package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Layout gaps and insets in pixels. All getters are static, and the instance carries no state.
 */
public final class UILayoutSettings {

	private static UILayoutSettings _instance = new UILayoutSettings();

	/**
	 * Base gap. Changing it also changes the border insets, hGapCompGroups, hGapRelatedComps,
	 * hGapToolbarButtonGroups and the editor top margin (12 / 2 = 6).
	 */
	private static final int gapDefault = 12;

	// Inside borders / compartments
	//
	//  |12| Component  |  Component  |12|
	private static final Insets borderInsets = new Insets(gapDefault, gapDefault, gapDefault, gapDefault);

	// ============================================================================
	// Button Bars
	//
	//   Command Button Groups are horizontal button groups (enclosed  e.g. in flow
	//   layouts or boxes) of buttons which serve to perform commands on the whole 
	//   container (e.g. all panels (not just the selected)).
	//
	//   The general structure of command button groups:
	//
	//   |12|Button|5|Button|5|Button||12|Button|5|Button||12|Button|5|Button|12|
	//
	//   Mutually exclusive command buttons appear as follows:
	//   |12|Button|2|Button|2|Button ||12| ...

	private static final int vGapCompGroupCmdButtons = 18;

	private static final int vGapCompGroups = 12;
	private static final int hGapCompGroups = gapDefault;

	private static final int hGapRelatedComps = gapDefault;
	private static final int vGapRelatedComps = 3;

	/**
	 * Insets order is top, left, bottom, right.
	 */
	private static final Insets toolbarInsets = new Insets(2, 0, 2, 2);
	private static final int hGapRelatedToolbarButtons = 2;
	private static final int hGapToolbarButtonGroups = hGapCompGroups;

	private static final int hGapCmdButtonGroups = 12;
	private static final int hGapCmdButtons = 5;

	private static final int hGapExclusiveCmdButtons = 2;

	//Editor view content margins (offset within views)
	private static final Insets editorViewContentMargins = new Insets(gapDefault / 2, 0, 0, 0);

	//Real used margins of a content panel
	private static final Border editorViewContentBorder = BorderFactory.createEmptyBorder(editorViewContentMargins.top, editorViewContentMargins.left, editorViewContentMargins.bottom, editorViewContentMargins.right);

	// Groupbox margins and groupbox text margins
	private static final int GROUPBOX_MARGIN_XSIZE = 9;
	/**
	 * Margins are given separately for x and y, and the text margins separately from the box
	 * margins.
	 */
	private static final int GROUPBOX_MARGIN_YSIZE = 6;

	private static final int GROUPBOX_TEXT_XMARGIN = 4;
	private static final int GROUPBOX_TEXT_YMARGIN = 2;

	//Table layout margins and row height
	private static final int TABLELAYOUT_MARGIN_X = 5;
	private static final int TABLELAYOUT_MARGIN_Y = 2;
	private static final int TABLELAYOUT_ROWHEIGHT = 20;

	private UILayoutSettings() {
	}

	public static UILayoutSettings getInstance() {
		return _instance;
	}

	/**
	 * Returns the shared Insets object, whose fields are public. Callers must not change it, or
	 * every later caller sees the change.
	 */
	public static Insets getBorderInsets() {
		return borderInsets;
	}

	public static int getVGapCompGroupCmdButtons() {
		return vGapCompGroupCmdButtons;
	}

	public static int getHGapRelatedComps() {
		return hGapRelatedComps;
	}

	public static int getVGapRelatedComps() {
		return vGapRelatedComps;
	}

	public static int getVGapCompGroups() {
		return vGapCompGroups;
	}

	public static int getHGapCompGroups() {
		return hGapCompGroups;
	}

	public static Insets getToolbarInsets() {
		return toolbarInsets;
	}

	public static int getHGapRelatedToolbarButtons() {
		return hGapRelatedToolbarButtons;
	}

	public static int getHGapToolbarButtonGroups() {
		return hGapToolbarButtonGroups;
	}

	public static int getHGapCmdButtonGroups() {
		return hGapCmdButtonGroups;
	}

	public static int getHGapCmdButtons() {
		return hGapCmdButtons;
	}

	public static int getHGapExclusiveCmdButtons() {
		return hGapExclusiveCmdButtons;
	}

	public static Border getEditorContentBorder() {
		return editorViewContentBorder;
	}

	public static int getGroupboxMarginXSize() {
		return GROUPBOX_MARGIN_XSIZE;
	}

	public static int getGroupboxMarginYSize() {
		return GROUPBOX_MARGIN_YSIZE;
	}

	public static int getGroupboxTextXMargin() {
		return GROUPBOX_TEXT_XMARGIN;
	}

	public static int getGroupboxTextYMargin() {
		return GROUPBOX_TEXT_YMARGIN;
	}

	public static int getTableLayoutMarginX() {
		return TABLELAYOUT_MARGIN_X;
	}

	public static int getTableLayoutMarginY() {
		return TABLELAYOUT_MARGIN_Y;
	}

	public static int getTableLayoutRowHeight() {
		return TABLELAYOUT_ROWHEIGHT;
	}
}
