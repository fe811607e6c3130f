package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * Utility for displaying tasks with left side icons.
 *
 */
public class MessageTasks extends AbstractMessage {

	//~ Static fields/initializers ---------------------------------------------
	private static final long serialVersionUID = 42L;
	/**
	 * Disable drawing borders on the frame
	 */
	public static final int NO_BORDER = 1;
	/**
	 * Enable drawing solid border on the frame
	 */
	public static final int SOLID_BORDER = 2;
	/**
	 * Disable explicit computation of column widths. This is the default.
	 */
	public static final int AUTO_WIDTH = 4;
	/**
	 * Max width is optimal width
	 */
	public static final int MAX_WIDTH = 8;

	/*
	 *  Helper structure for storing a row with a message cell and its icon.
	 */
	private static class Row {
		// ~ Instance fields
		// --------------------------------------------------------
		Message  cells;
		MessageIcon msgIcon;

		// ~ Constructors
		// -----------------------------------------------------------
		Row(Message cells ,MessageIcon ico) {
			this.cells = cells;
			
			this.msgIcon = ico;
		}
	}

	//~ Instance fields --------------------------------------------------------
	private int                     style = NO_BORDER | AUTO_WIDTH;
	/**
	 * Each element is a Row; the order in which rows are added is the order in which they are
	 * rendered.
	 */
	private Vector                  rows = new Vector();
	private int                     nColumns = 0;

	//~ Methods ----------------------------------------------------------------
	/**
	 * Add a row consisting of an icon cell and a message cell.
	 *
	 * @param cells the message cell
	 * @param ico the icon shown left of the message
	 */
	public void addRow( Message cells ,MessageIcon ico ) {
		rows.add( new Row( cells ,ico) );
	}

	/**
	 * Both the message and the icon of every row must be non-null, or localisation throws.
	 */
	public void finallyLocalize( Locale locale ) {
		for ( int i = 0 ; i < rows.size() ; i++ ) {
			Row row = (Row) rows.get( i );
			row.cells.finallyLocalize( locale );
			row.msgIcon.finallyLocalize(locale);
		}
	}

	/**
	 * Renders one table row per task, with the icon in a fixed 20-pixel column and the message
	 * beside it. The border, spacing and width set here are fixed and do not depend on the style
	 * field.
	 */
	public String toHTML( Locale locale, RenditionContext imap ,URL url ) {

		// No tasks: render only the highlighted background
		if ( rows == null || rows.size() == 0 ) {
			return "<html><body bgcolor='dce3ec'></body></html>";
		}

		String  tableAtts   = " border='0'";
		String cellAtts    = "";    
		tableAtts = " border='1' cellspacing='0' cellpadding='0'";
		cellAtts = " rules='none'";
		tableAtts += " width='100%'"; 
		StringBuffer buf = new StringBuffer( "<table" + tableAtts + 
		" bgcolor='dce3ec'>" );
		for ( int i = 0 ; i < rows.size() ; i++ ) {
			Row    rowObject =  (Row) rows.get( i );
				buf.append( "<tr>" );
		
					buf.append( "<td" );
		
						buf.append( " width='20' style='border-style:dotted'" );
		           
	
					buf.append( ">" );
			

				String cell = rowObject.msgIcon.toHTML( locale, imap,url );

				buf.append( cell );
				buf.append( "</td>" );
				buf.append( "<td" );
		
				buf.append( " width='0%' valign='top' style='border-style:dotted'" );
		           
	
				buf.append( ">" );
			cell = rowObject.cells.toHTML( locale, imap,url );

			buf.append( cell );
			buf.append( "</td>" );
			
			buf.append( "</tr>\n" );
		}

		buf.append( "</table>" );
		// Writes every rendered table to standard output.
		System.out.println(buf.toString());
		return buf.toString();
	}
	private void appendEmptySeperator(StringBuffer bu){
		bu.append("<tr>");
		bu.append("<td height='1' width='1' bgcolor='dce3ec' rules='none'><font size='1'></font></td>"); 
		bu.append("<td height='1' width='20' bgcolor='dce3ec' rules='none'><font size='1'></font></td>");
		bu.append("<td height='1' width='1' bgcolor='dce3ec' rules='none'><font size='1'></font></td>");
		bu.append("<td height='1' width='0%' bgcolor='dce3ec' rules='none'><font size='1'></font></td>");
		bu.append("<td height='1' width='1' bgcolor='dce3ec' rules='none'><font size='1'></font></td>");
		bu.append("</tr>");
	}

	/**
	 * Plain-text rendering is only a placeholder label.
	 */
	public String toString( Locale loc ) {
		return "[TABLE]";
	}

}
