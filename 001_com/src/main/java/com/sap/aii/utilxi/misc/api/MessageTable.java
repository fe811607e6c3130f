/*
 * Collects Message cells into rows of header and ordinary lines and renders them as an HTML table
 * or as plain text. The add and set methods all go through insertLine, which stores the caller's
 * array by reference, tracks the widest row and turns a Color into an int code. toHTML then reads
 * the style flags, column widths and alignments. The static color transformers are shared by every
 * table, so initColors changes how all tables render. Cells can be localized in place with
 * finallyLocalize before rendering.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.log.api.Level;

import java.io.Serializable;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

public class MessageTable extends AbstractMessage implements MessageContainer
{
	private static final long serialVersionUID = 42L;

	//--- the style codes ---------------------------------------------------
	public static final int NO_BORDER = 0x01;
	public static final int SOLID_BORDER = 0x02;
	public static final int AUTO_WIDTH = 0x04;
	public static final int MAX_WIDTH = 0x08; //the table has 100% width
	 
	//--- the alignment codes (beyond left, center, and right) ----------------
	public static final int ALIGN_DEFAULT = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	public static enum Color {
		DEFAULT,
		RED,
		GREEN,
		BLUE;
	}

	/**
	 * Turns an int color code into an HTML color name at render time, so replacing it also changes
	 * tables built earlier.
	 */
	private static ITransformer<Integer, String> _colorTransformer = new DefaultColorTransformer("red", "green", "blue");
	/**
	 * Turns a Color into an int code when a row is inserted, so replacing it only affects rows
	 * added afterwards.
	 */
	private static ITransformer<Color, Integer> _predefinedColorTransformer = new PredefinedColorTransformer(Color.RED.ordinal(), Color.GREEN.ordinal(), Color.BLUE.ordinal());
	private static final ITransformer<Integer, String> HTML_BGCOLOR_TRANSFORMER = new HtmlBgColorTransformer();

	//the table style
	private int style = NO_BORDER | AUTO_WIDTH;

	//the messages
	private Vector<Row> rows = new Vector<Row>();
	/**
	 * Widest row seen so far; it only grows and drives the colspan of short rows in toHTML.
	 */
	private int nColumns = 0;
	
	//column widths and alignment
	private int[] columnWidths = new int[3];
	private int[] columnAlignment = new int[3];
	
	public MessageTable(){
	}
	
	public MessageTable(int style){
		setStyle(style);
	}
	
	public static void initColors(String pRed, String pGreen, String pBlue) {
		_colorTransformer = new DefaultColorTransformer(pRed, pGreen, pBlue);
	}

	/**
	 * The three ints become the codes stored for RED, GREEN and BLUE rows, so they must be values
	 * the given transformer maps to color names.
	 */
	public static void initColors(int pRed, int pGreen, int pBlue, ITransformer<Integer, String> pColorTransformer) {
		ArgumentCheckUtil.assertNotNull(pColorTransformer);
		_colorTransformer = pColorTransformer;
		_predefinedColorTransformer = new PredefinedColorTransformer(pRed, pGreen, pBlue);
	}

	/**
	 * Replaces only the int-to-name mapping; Color rows keep getting the ordinals 1 to 3 unless
	 * the predefined mapping was changed before.
	 */
	public static void initColors(ITransformer<Integer, String> pColorTransformer) {
		ArgumentCheckUtil.assertNotNull(pColorTransformer);
		_colorTransformer = pColorTransformer;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	/**
	 * True if any bit of flag is set in the current style.
	 */
	private boolean testStyle(int flag){
		return (style & flag) != 0;
	}

	/**
	 * Returns the same array while minSize is a valid index, otherwise a copy doubled until it is.
	 * Example: length 3 and minSize 3 give length 6, with the old values copied and the rest zero.
	 */
	private int[] ensureCapacity(int[] array, int minSize){
		int newSize = array.length;
		if (minSize < newSize){
			return array;
		}
		
		while(minSize >= newSize){
			newSize *= 2;
		}

		int[] newArray = new int[newSize];
		for (int i = 0; i < array.length; i++){
			newArray[i] = array[i];
		}
		
		return newArray;
	}

	/**
	 * Column and width out of range are ignored silently; width is a percentage from 0 to 100, and
	 * 0 means no width attribute.
	 */
	public void setColumnWidth(int column, int width){
		if (column < 0){
			return;
		}

		if (width < 0 || width > 100){
			return;
		}

		// Passing the column itself as the minimum size guarantees that index column exists
		// afterwards.
		columnWidths = ensureCapacity(columnWidths, column);
		columnWidths[column] = width;
	}

	public void setColumnAlignment(int column, int align){
		if (column < 0){
			return;
		}

		// ALIGN_DEFAULT is rejected here, so once an alignment is set it cannot be reset to the
		// default this way.
		if (align < ALIGN_LEFT || align > ALIGN_RIGHT){
			return;
		}

		columnAlignment = ensureCapacity(columnAlignment, column);
		columnAlignment[column] = align;
	}
	
	public boolean isEmpty(){
		return rows.size() < 1;
	}

	/**sets the header line at the top of the table#pram header the messages of the header */
	public void setHeader(Message[] header){
		// Inserts at index 0 as a header row (type 0), ahead of any rows already present.
		insertLine(header, 0, 0, Color.DEFAULT);
	}
	
	/**sets the header line at the top of the table#pram header the messages of the header */
	public void setHeader(Message[] header, int colorCode){
		insertLine(header, 0, 0, colorCode);
	}
	
	/**sets the header line at the top of the table#pram header the messages of the header and the color */
	public void setHeader(Message[] header, Color colorCode){
		insertLine(header, 0, 0, colorCode);
	}

	/**adds a header line (usually the last one) */
	public void addHeader(Message[] header){
		insertLine(header, -1, 0, Color.DEFAULT);
	}
	
	/**adds a header line (usually the last one) */
	public void addHeader(Message[] header, int colorCode){
		insertLine(header, -1, 0, colorCode);
	}
	
	/**adds a header line (usually the last one) */
	public void addHeader(Message[] header, Color colorCode){
		insertLine(header, -1, 0, colorCode);
	}
	
	/**sets the first ordinary line at the top of a table with a header */
	public void setRow(Message[] row){
		// Inserts a normal row (type 1) at index 0, so it also goes before an existing header.
		insertLine(row, 0, 1, Color.DEFAULT);
	}
	
	/**appends an ordinary table row */
	public void addRow(Message[] row){
		insertLine(row, -1, 1, Color.DEFAULT);
	}
	
	/**appends an ordinary table row */
	public void addRow(Message[] row, int colorCode){
		insertLine(row, -1, 1, colorCode);
	}
	
	/**appends an ordinary table row */
	public void addRow(Message[] row, Color colorCode){
		insertLine(row, -1, 1, colorCode);
	}
	
	/**
	 * Maps Color.DEFAULT to Integer.MIN_VALUE, which the HTML renderer treats as "no bgcolor".
	 */
	private void insertLine(Message[] line, int position, int type, MessageTable.Color colorCode){
		int color = _predefinedColorTransformer.transform(colorCode).intValue();
		insertLine(line, position, type, color);
	}

	/** no copy but reference to object of class Message[] */
	private void insertLine(Message[] line, int position, int type, int colorCode){
		// A null line is ignored, and position -1 means append.
		if (line != null){
			if (position == -1){
				rows.add(new Row(line, type, colorCode));
			} else{
				rows.add(position, new Row(line, type, colorCode));
			}

			// The caller's array is kept, so later changes to it or to its length show up in this
			// table.
			int n = line.length;
			
			if (n > nColumns){
				nColumns = n;
			}
		}
	}

	public void finallyLocalize(Locale locale){
		//localize all cells
		for (int i = 0; i < rows.size(); i++){
			// Localizes each non-null cell in place, which also changes the Message objects the
			// caller still holds.
			Message[] row = rows.get(i).cells;

			for (int j = 0; j < row.length; j++){
				if (row[j] != null){
					row[j].finallyLocalize(locale);
				}
			}
		}
	}
	
	@Override
	public String toHTML(Locale locale, RenditionContext imap, URL url) {
		// In this method only SOLID_BORDER and MAX_WIDTH change the output; every other style
		// gives a plain border=0 table.
		String tableAtts = " border=0";

		String cellAtts = "";

		if (testStyle(SOLID_BORDER)){
			tableAtts = " border=1 style='border-style:solid'";
			cellAtts = " style='border-style:solid'";
		}

		if (testStyle(MAX_WIDTH)){
			tableAtts += " width='100%'";
		}

		// Estimates about 400 characters per row for the initial buffer.
		StringBuilder buf = new StringBuilder(rows.size()*200*2);

		buf.append("<table").append(tableAtts).append(">");
		
		// Grows both arrays so that indexes up to nColumns-1 are valid for every cell of the
		// widest row.
		columnWidths = ensureCapacity(columnWidths, nColumns);
		columnAlignment = ensureCapacity(columnAlignment, nColumns);
		
		for (int i = 0; i < rows.size(); i++){
			Row rowObject = rows.get(i);
			Message[] row = rowObject.cells;
			boolean isHeader = rowObject.type == 0;
			
			buf.append("<tr");
			// Returns either an empty string or a leading-space bgcolor attribute, so it can be
			// appended directly after "<tr".
			String bgColor = HTML_BGCOLOR_TRANSFORMER.transform(rowObject.colorCode);
			buf.append(bgColor);
			buf.append(">");
			
			for (int j = 0; j < row.length; j++){
				buf.append(isHeader? "<th valign='top'" : "<td valign='top'");
				
				switch (columnAlignment[j]){
				case ALIGN_LEFT:
					buf.append(" align='left'");
					break;
					
				case ALIGN_CENTER:
					buf.append(" align='center'");
					break;
					
				case ALIGN_RIGHT:
					buf.append(" align='right'");
					break;
				}
				
				// The last cell of a short row spans the missing columns, and then no width is
				// written. Example: with nColumns 4 and a row of 2 cells, the second cell gets
				// colspan=3.
				if (j == row.length-1 && row.length < nColumns){
					buf.append(" colspan=").append(nColumns-row.length+1);
				} else if (columnWidths[j] > 0){
					buf.append(" width='").append(columnWidths[j]).append("%'");
				}
				
				buf.append(cellAtts).append(">");

				// Null or empty cells become &nbsp; so that the cell still renders.
				String cell = row[j] == null ? "" : row[j].toHTML(locale, imap, url);
				if (cell.length() == 0){
					cell = "&nbsp;";
				}
				
				buf.append(cell);
				buf.append(isHeader? "</th>" : "</td>");
			}

			buf.append("</tr>\n");
		}
		
		buf.append("</table>");

		return buf.toString();
	}

	/**
	 * Flattens all cells row by row in insertion order into a fresh list; nothing is cached.
	 */
	public MessageList getMessages()
	{
		MessageList msgList = new MessageList();

		for (int i = 0; i < rows.size(); i++){
			Row rowObject = rows.get(i);
			
			for (int j = 0; j < rowObject.cells.length; j++){
				msgList.add(rowObject.cells[j]);
			}
		}

		return msgList;
	}
	
	/**
	 * Builds the flattened list again on each call and asks it for the highest level.
	 */
	public Level getMaxSeverity()
	{
		return getMessages().getMaxSeverity();
	}

	/**
	 * Writes each cell's toString in brackets and cuts the trailing ", " after each row. Example:
	 * cells a and b give "[a], [b]" followed by the line separator.
	 */
	public String toString(Locale loc)
	{
		String newLine = System.getProperty("line.separator");
		String separator = ", ";
		int lenSeparator = separator.length();

		StringBuilder buf = new StringBuilder(rows.size()*100);

		for (Row row : rows){
			for (Message msg: row.cells) {
				buf.append("[").append(msg).append("]").append(separator);
			}

			buf.setLength(buf.length()-lenSeparator);
			buf.append(newLine);
		}

		return buf.toString();
	}

	private static class DefaultColorTransformer implements ITransformer<Integer, String> {
		
		private final String _red;
		private final String _green;
		private final String _blue;

		private DefaultColorTransformer(String pRed, String pGreen, String pBlue) {
			_red = pRed;
			_green = pGreen;
			_blue = pBlue;
		}

		@Override
		public String transform(Integer pInput) {
			String result;
			// The DEFAULT code and any code that is not a RED, GREEN or BLUE ordinal yield an
			// empty name.
			if (Integer.MIN_VALUE == pInput) {
				result = "";
			}else if (Color.RED.ordinal() == pInput) {
				result = _red;
			} else if (Color.GREEN.ordinal() == pInput) {
				result = _green;
			} else if (Color.BLUE.ordinal() == pInput) {
				result = _blue;
			} else {
				result = "";
			}
			return result;
		}
	}

	/**
	 * Maps each Color to its configured int code, and both DEFAULT and null to Integer.MIN_VALUE.
	 */
	private static class PredefinedColorTransformer implements ITransformer<Color, Integer>{
		
		private final int _red;
		private final int _green;
		private final int _blue;

		private PredefinedColorTransformer(int pRed, int pGreen, int pBlue) {
			_red = pRed;
			_green = pGreen;
			_blue = pBlue;
		}

		@Override
		public Integer transform(Color pInput) {
			Integer result;
			if (Color.RED == pInput) {
				result = _red;
			} else if (Color.GREEN == pInput) {
				result = _green;
			} else if (Color.BLUE == pInput) {
				result = _blue;
			} else if (Color.DEFAULT == pInput) {
				result = Integer.MIN_VALUE;
			} else {
				result = Integer.MIN_VALUE;
			}
			return result;
		}
	}
	
	private static class HtmlBgColorTransformer implements ITransformer<Integer, String> {

		@Override
		public String transform(Integer pInput)  {
			//the default color gets no bgcolor attribute
			if (pInput == Integer.MIN_VALUE) {
				return "";
			}
			// The lookup happens at render time through the shared static field, so the most
			// recent initColors call decides the color name.
			String htmlColor = _colorTransformer.transform(pInput);
			String result;
			if (htmlColor == null || htmlColor.length() == 0) {
				result = "";
			} else {
				result = " bgcolor='" + htmlColor + "'";
			}
			return result;
		}
	}

	/**
	 * Inner Serializable holder of one line: its cells array, its type code and the resolved int
	 * color code.
	 */
	private class Row implements java.io.Serializable
	{
		private static final long serialVersionUID = 42L;

		private Message[] cells;
		/**
		 * toHTML treats 0 as a header and writes th cells; any other value gives td cells.
		 */
		private int type; // 0 is header 1 is normal row
		private int colorCode;

		private Row(Message[] cells, int type, int colorCode){
			this.cells = cells;
			this.type = type;
			this.colorCode = colorCode;
		}
	}
}
