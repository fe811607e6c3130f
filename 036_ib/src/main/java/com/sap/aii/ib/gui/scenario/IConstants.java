package com.sap.aii.ib.gui.scenario;

import java.awt.Color;

public interface IConstants {

	public static final Color ARISProcess = new Color(194, 215, 235);
	public static final Color ARIS_B2BProcess = new Color(215, 215, 215); // grey
	public static final Color ARIS_3rdPartyProcess = new Color(245, 232, 216);
	public static final Color ARISProcessHeader = new Color(219, 235, 247);
	public static final Color ARISOperation = new Color(233, 240, 248);
	public static final Color ARISInterface = new Color(131, 173, 216);
	/**
	 * This constant is null, so passing it as a colour gives no colour at all.
	 */
	public static final Color lBlue = null;
	/**
	 * Despite the names, lightBlue and darkBlue are near-white greys.
	 */
	public static final Color lightBlue = new Color( 251,251,251 );
	public static final Color darkBlue = new Color( 245,245,245 );
	/**
	 * darkRed marks the border of the selected component view in NavigationPanel, and grayBlue
	 * marks the others.
	 */
	public static final Color darkRed = new Color( 160,6,6 );
	public static final Color darkRed2 = new Color( 255,198,91 );
	/**
	 * lightRed is the background of the selected name panel.
	 */
	public static final Color lightRed = new Color( 255,214,214 );
	public static final Color lightGray = new Color( 220,220,220 );
	public static final Color grayBlue = new Color( 87, 142, 183 );

	public static final Color selectionRed = new Color( 238, 181, 170 );

	public static final int TEXTFIELD_LENGTH = 20;

	public static final int SCROLLPANE_SIZE_VALUE_X = 300;
	public static final int SCROLLPANE_SIZE_VALUE_Y = 300;
	// width of table header row cell
	public static final int COLUMN_WIDTH_SWIMLANE_MAX = 130;
	// minimal width of table header row cell
	public static final int COLUMN_WIDTH_SWIMLANE_MIN = 5;
	// width of table row cell
	public static final int COLUMN_WIDTH_BETWEEN_SWIMLANES_MAX = 20;
	// minimal width of table row cell
	public static final int COLUMN_WIDTH_BETWEEN_SWIMLANES_MIN = 5;
	// height of table row
	public static final int ROW_HEIGHT_PROCESS_STEPS_MAX = 70;
	// minimal height of table row
	public static final int ROW_HEIGHT_BETWEEN_PROCESS_STEPS_MAX = 20;
	// margin
	public static final int TABLE_ROW_MARGIN = 0;
	// maximal number of table rows
	public static final int MAX_NUMBER_OF_TABLE_ROWS = 500;
	// real number of table rows
	public static final int NUMBER_OF_TABLE_ROWS = 101;
	// maximal number of process steps in table
	public static final int MAX_NUMBER_OF_PROCESSSTEPS = 50;
	// maximal number of table columns
	public static final int MAX_NUMBER_OF_TABLE_COLUMNS = 500;
	// width of status and connection table
	public static final int CONNECTION_FRAME_SIZE_VALUE_X = 300;
	// height of status and connection table
	public static final int CONNECTION_FRAME_SIZE_VALUE_Y = 200;
	// table zoom factors
	public static final int ZOOM_FACTOR_500_PERCENT = 500;
	/**
	 * Zoom factors are percentages, so 100 is the unscaled table.
	 */
	public static final int ZOOM_FACTOR_200_PERCENT = 200;
	public static final int ZOOM_FACTOR_150_PERCENT = 150;
	public static final int ZOOM_FACTOR_100_PERCENT = 100;
	public static final int ZOOM_FACTOR_75_PERCENT = 75;
	public static final int ZOOM_FACTOR_66_PERCENT = 66;
	public static final int ZOOM_FACTOR_50_PERCENT = 50;
	public static final int ZOOM_FACTOR_25_PERCENT = 25;
	public static final int ZOOM_FACTOR_10_PERCENT = 10;

	// number of fields for components positions
	public static final int COMPONENT_POSITION_COUNT = 2;
	// first field contains component name
	public static final int COMPONENT_POSITION_COMPONENT_PROCESS_ID = 0;
	// second field contains column short numbers
	public static final int COMPONENT_POSITION_CV_POSITION = 1;

}
