package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * A two-dimensional, table-style array of messages.
 */
public class MessageTable extends AbstractMessage {

    private static final long serialVersionUID = 42L;

    // Style flags
    public final static int NO_BORDER = 1;
    /**
     * Style values are bit flags and can be combined with OR, e.g. SOLID_BORDER | MAX_WIDTH is 10.
     */
    public final static int SOLID_BORDER = 2;
    public final static int AUTO_WIDTH = 4; // Default.
    public final static int MAX_WIDTH = 8; // Table uses 100% of the available width.

    // Cell alignment.
    public final static int ALIGN_DEFAULT = 0; // Depends on the cell contents.
    public final static int ALIGN_LEFT = 1;
    public final static int ALIGN_CENTER = 2;
    public final static int ALIGN_RIGHT = 3;
    
    // Color.
    public final static int DEFAULT_COLOR = 0;
    public final static int RED_COLOR     = 1;
    public final static int GREEN_COLOR   = 2;
    public final static int BLUE_COLOR    = 3;
    
    // Color.
    private static String RED_COLOR_STRING;
    /**
     * Stay null until initColorStrings runs, so a colored row rendered earlier gets the text
     * "null" appended inside its tr tag.
     */
    private static String GREEN_COLOR_STRING;
    private static String BLUE_COLOR_STRING;
  
    public static void initColorStrings(String red, String green, String blue) {
      RED_COLOR_STRING = new StringBuffer().append(" bgcolor='")
      .append(red).append("'").toString();
      GREEN_COLOR_STRING = new StringBuffer().append(" bgcolor='")
      .append(green).append("'").toString();
      BLUE_COLOR_STRING = new StringBuffer().append(" bgcolor='")
      .append(blue).append("'").toString();
    }

    private static class Row implements Serializable {
        private static final long serialVersionUID = 42L;

        /**
         * A header row renders its cells as th instead of td; header rows can appear at any
         * position.
         */
        static final int HEADER_ROW = 0;
        static final int BODY_ROW = 1;
        
        Message[] cells;
        int type;
        int colorCode;

        Row(Message[] cells, int type, int colorCode) {
            this.cells = cells;
            this.type = type;
            this.colorCode = colorCode;
        }
    }

    /**
     * NO_BORDER and AUTO_WIDTH are never tested, so this default renders the same as style 0.
     */
    private int style = AUTO_WIDTH | NO_BORDER;
    private Vector rows = new Vector();
    /**
     * Longest row length seen so far; it never shrinks, because rows cannot be removed.
     */
    private int nColumns = 0;
    /**
     * Width and alignment arrays grow on demand; zero means automatic width or default alignment.
     */
    private int[] columnWidths = new int[3];
    private int[] columnAlignment = new int[3];

    /**
     * Creates a default table.
     */
    public MessageTable() {
    }
    
    /**
     * Creates a table.
     * 
     * @param style table style.
     */
    public MessageTable(int style) {
        setStyle(style);
    }
    
    /**
     * Gets the style bits of the table.
     * 
     * @return Style bits of the table logically ORED together of 
     *         the relevant style bits defined in the class.
     */
    public int getStyle() {
        return style;
    }
     
    /**
     * Sets the style bits of the table.
     * 
     * @param style Logically ORED together of the relevant
     *              style bits defined in the class.
     */
    public void setStyle(int style) {
        this.style = style;
    }
    
    private boolean testStyle(int flag) {
        return (style & flag) != 0;
    }
    
    // Grows the array so that index minSize is valid.
    private int[] ensureCapacity(int[] array, int minSize) {
      int newSize = array.length;
      if (minSize < newSize) {
        return array;
      }
      while (minSize >= newSize) {
        newSize *= 2;
      }
      
      int[] newArray = new int[newSize];
      for (int i = 0; i < array.length; ++i) {
        newArray[i] = array[i];
      }
      return newArray;
    } 

    /**
     * Sets the width of a column in the table.
     * 
     * @param column Column index. Starts from zero.
     * @param width Width in percent compared to
     *        all column widths. Set to zero to use
     *        the automatic width.
     */
    public void setColumnWidth(int column, int width) {
        if (column < 0) {
            return;
        }
        if (width < 0 || width > 100) { 
            return;
        }
        // Only widths from 0 to 100 reach this point; others are ignored without error.
        columnWidths = ensureCapacity(columnWidths, column);
        columnWidths[column] = width;
    }

    /**
     * Sets the alignment of a column in the table.
     * 
     * @param column Column index starting from zero.
     * @param align Alignment for the column. Values outside
     *        ALIGN_LEFT to ALIGN_RIGHT are ignored.
     */
    public void setColumnAlignment(int column, int align) {
        if (column < 0 || align < ALIGN_LEFT || align > ALIGN_RIGHT) {
            return;
        }
        columnAlignment = ensureCapacity(columnAlignment, column);
        columnAlignment[column] = align;
    }

    /**
     * Determines if the table is empty, i.e. it does not have any rows.
     * 
     * @return True if the table is empty.
     */
    public boolean isEmpty() {
        return rows.size() < 1; 
    }
 
    /**
     * Sets the header row of the table, i.e. inserts the row into 
     * the first row of the table.
     * 
     * @param header Header cell messages in an array.
     */
    public void setHeader(Message[] header) {
        // The row is added without checking that it does not occur 
        // later on, or twice.
        insertLine(header, 0, Row.HEADER_ROW, DEFAULT_COLOR);
    }
    
    /**
     * Sets the header row of the table with specified color.
     * 
     * @param header Header cell messages in an array.
     */
    public void setHeader(Message[] header, int colorCode) {
        // The row is added without checking that it does not occur 
        // later on, or twice.
        insertLine(header, 0, Row.HEADER_ROW, colorCode);
    }
    
    /**
     * Adds a header row to the end of the table.
     * 
     * @param header Header cell messages in an array. 
     */
    public void addHeader(Message [] header) {
        insertLine(header, -1, Row.HEADER_ROW, DEFAULT_COLOR);
    }

    /**
     * Adds a header row to the end of the table with specified color.
     * 
     * @param header Header cell messages in an array. 
     */
    public void addHeader(Message[] header, int colorCode) {
        insertLine(header, -1, Row.HEADER_ROW, colorCode);
    }
    
    /**
     * Adds a row into the beginning of the table.
     * 
     * @param row Cell messages in an array.
     */
    public void setRow(Message[] row) {
        insertLine(row, 0, Row.BODY_ROW, DEFAULT_COLOR);
    }
    
    /**
     * Adds a row to the end of the table.
     * 
     * @param header Cell messages in an array.
     */
    public void addRow(Message[] header) {
        insertLine(header, -1, Row.BODY_ROW, DEFAULT_COLOR);
    }
    
    /**
     * Adds a row to the end of the table with specified color.
     * 
     * @param header Cell messages in an array.
     */
    public void addRow(Message[] row, int colorCode) {
        insertLine(row, -1, Row.BODY_ROW, colorCode);
    }
    
    /**
     * Position -1 appends; any other position is passed to Vector.add, which throws on an index
     * past the end.
     */
    private void insertLine(Message[] line, int position, int type, int colorCode) {
        if (line == null) {
            return;
        }
        if (position == -1) {
            rows.add(new Row(line, type, colorCode));
        } else {
            // The array is kept, not copied, so later changes by the caller show up in the table.
            rows.add(position, new Row(line, type, colorCode));
        }
        int n = line.length;
        if (n > nColumns) {
            nColumns = n;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void finallyLocalize(Locale locale) {
        for (int i = 0; i < rows.size(); ++i) {
            Message[] row = ((Row) rows.get(i)).cells;
            for (int j = 0; j < row.length; ++j) {
                if (row[j] != null) {
                    row[j].finallyLocalize(locale);
                }
            }
        } 
    }
    
    /**
     * Localizes and converts the table to HTML rendition text.
     * 
     * {@inheritDoc}
     */
    public String toHTML(Locale locale, RenditionContext imap, URL url) {
        String tableAtts = " border=0";
        String cellAtts = "";
        if (testStyle(SOLID_BORDER)) {
            tableAtts = " border=1 style='border-style:solid'";
            cellAtts = " style='border-style:solid'";
        }
        if (testStyle(MAX_WIDTH)) {
            tableAtts+= " width='100%'";
        }
        StringBuffer buf = new StringBuffer("<table" + tableAtts + ">");
        // Grows both arrays so every column index below nColumns can be read in the cell loop.
        columnWidths = ensureCapacity(columnWidths, nColumns);
        columnAlignment = ensureCapacity(columnAlignment, nColumns);

        for (int i = 0; i < rows.size(); ++i) {
            Row rowObject = (Row) rows.get(i);
            Message[] row = rowObject.cells;
            boolean isHeader = (rowObject.type == Row.HEADER_ROW);

            buf.append("<tr");

            switch (rowObject.colorCode) {
                case DEFAULT_COLOR:
                    break;
                case RED_COLOR:
                    buf.append(RED_COLOR_STRING);
                    break;
                case GREEN_COLOR:
                    buf.append(GREEN_COLOR_STRING);
                    break;
                case BLUE_COLOR:
                    buf.append(BLUE_COLOR_STRING);
                    break;
            }
            buf.append(">");

            for (int j = 0; j < row.length; ++j) {
                buf.append(isHeader ? "<th valign='top'" : "<td valign='top'");

                // Aligns the cell.
                switch (columnAlignment[j]) {
                case ALIGN_DEFAULT:
                    break;
                case ALIGN_LEFT:
                    buf.append(" align='left'");
                    break;
                case ALIGN_CENTER:
                    buf.append(" align='center'");
                    break;
                case ALIGN_RIGHT:
                    buf.append(" align='right'");
                }

                // A short row stretches its last cell across the missing columns, e.g. 2 cells in
                // a 4-column table give colspan=3; that cell then gets no width.
                if (j == row.length - 1 && row.length < nColumns) {
                    // Extends the last cell so 
                    // that the row spans all columns.
                    buf.append(" colspan=" + (nColumns - row.length + 1));
                } else if (columnWidths[j] > 0) {
                    // Fills the cell width.
                    buf.append(" width='" + columnWidths[j] + "%'");
                }
                buf.append(cellAtts + ">");

                // Fills the cell with content.
                String cell = (row[j] == null) ? "" : row[j].toHTML(locale, imap, url);
                // Empty cells get a non-breaking space so that solid borders still appear around
                // them.
                if (cell.length() == 0) {
                    // Prevents the border from disappearing in empty cells.
                    cell = "&nbsp;";
                }
                buf.append(cell);
                buf.append(isHeader ? "</th>" : "</td>");
            }
            buf.append("</tr>\n");
        }
        buf.append("</table>");

        return buf.toString();
    }

    /**
     * Returns a plain text placeholder for the table.
     * @param loc not used.
     */
    public String toString(Locale loc) {
        return "[TABLE]";
    }

    
}
