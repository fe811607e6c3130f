package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.SAPIcon;

import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ToolTipManager;

/**
 * Builds the HTML for a Swing tooltip from a list of entries that are laid out row by row in
 * numcols columns. Entries take constraint flags and a column span, and toString renders the
 * current entries each time it is called.
 */
public class ToolTip {

	/**
	 * The flags are distinct bits, so they can be OR-ed together, for example BOLD | ITALIC = 3.
	 */
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int HIGHLIGHTED = 4;
	/**
	 * CONCAT is read only when the entry holds an SAPIcon. It pulls the next entry into the same
	 * cell.
	 */
	public static final int CONCAT = 8;

	public static final String XI_ICONPATH = "com/sap/aii/utilxi/icons/icons/";
	public static final String SELFMADE_ICONPATH = "com/sap/aii/ib/gui/misc/SelfmadeIcons/";

	private static String toolTipHead = "<html>" + "<head>" + "<meta content=\"text/html; charset=UTF-8\">"
			+ "<style type=\"text/css\">" + "<!-- " + "body {" + "font-family: dialog; font-style: normal; font-size: small;" + "} "
			+ "-->" + "</style>" + "</head>";

	/**
	 * Holds ToolTipEntry objects in display order. Row breaks come only from the column counting
	 * in buildOpeningTags and buildClosingTags.
	 */
	protected Vector data = null;
	protected int numcols = 1;

	/**
	 * Counts the columns used in the current row during toString. It is 0 exactly when no row is
	 * open.
	 */
	protected int actcol = 0;

	protected boolean gridVisible;

	protected boolean hasTitle;
	/**
	 * True only while the first row is being rendered with a title. toString resets it, so
	 * repeated calls give the same HTML.
	 */
	protected boolean inTitle = true;

	/**
	 * Constructs a one column tooltip for the passed tooltip object. The object's string representation is taken as tooltip.
	 */
	public ToolTip(Object tooltip) {
		this(1);

		this.gridVisible = false;
		this.hasTitle = false;

		this.data.add(new ToolTipEntry(tooltip, 0, 1));
	}

	/**
	 * Constructs an n column tooltip from a string whose elements are separated by {@link #DELIMITER}, like
	 * <pre>
	 *   ToolTip tooltip = new ToolTip(numcols, "element1|#element2|...");
	 * </pre>
	 */
	public ToolTip(int numcols, String stringData) {
		this(numcols);

		// StringTokenizer splits on each character of DELIMITER, not on the two-character
		// sequence, and it drops empty tokens. So "a|#b", "a|b" and "a##b" all give the entries a
		// and b.
		StringTokenizer tokenizer = new StringTokenizer(stringData, ToolTip.DELIMITER);
		while (tokenizer.hasMoreElements())
			this.data.add(new ToolTipEntry(tokenizer.nextElement(), 0, 1));
	}

	/**
	 * Constructs an n column tooltip from an array of elements, like
	 * <pre>
	 *   ToolTip tooltip = new ToolTip(numcols, new Object[] {element1, element2, ...});
	 * </pre>
	 */
	public ToolTip(int numcols, Object objectData[]) {
		this(numcols);

		for (int i = 0; i < objectData.length; ++i) {
			this.data.add(new ToolTipEntry(objectData[i], 0, 1));
		}
	}

	/**
	 * Constructs a new n column tooltip. The configuration of elements is done by
	 * <pre>
	 *    ToolTip tooltip = new ToolTip(2);
	 *    tooltip.add("element00");
	 *    tooltip.add("element01");
	 *    tooltip.add("element10");
	 *    tooltip.add("element11");
	 * </pre>
	 */
	public ToolTip(int numcols) {
		this.gridVisible = false;
		this.hasTitle = false;

		this.numcols = numcols;
		this.data = new Vector();

		// The dismiss delay is set on the shared manager, so it applies to every tooltip in the
		// application. Each new ToolTip sets it again to 5000 ms.
		ToolTipManager manager = ToolTipManager.sharedInstance();
		manager.setDismissDelay(5000);
	}

	/**
	 * Adds an object to the tooltip. The created entry is without any format constraints and spans over one column only.
	 * The order of the objects determine its appearance within the tooltip.
	 */
	public void add(Object element) {
		this.data.add(new ToolTipEntry(element, 0, 1));
	}

	/**
	 * Adds an object to the actual position in an n column layout of this tooltip. The created entry is with format constraints
	 * and spans over one column only.
	 */
	public void add(Object element, int constraints) {
		this.data.add(new ToolTipEntry(element, constraints, 1));
	}

	/**
	 * Adds an object to the actual position in an n column layout of this tooltip. The created entry is with format constraints
	 * and spans over the defined number of columns.
	 */
	public void add(Object element, int constraints, int colspan) {
		this.data.add(new ToolTipEntry(element, constraints, colspan));
	}

	/**
	 * If set to true, the column entries of a columnar tooltip are separated by vertical lines and the rows by horizontal
	 * lines.
	 */
	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
	}

	/**
	 * If set to true the configuration of this tooltip is done with an headline highlighted with a grey background, the data is
	 * displayed with a light yellow background. The default is false. Of course it only makes sense if the column count is
	 * greater than one.
	 */
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}

	/**
	 * Overrides Object.toString(). Returns the HTML representation of this tooltip.
	 */
	@Override
	public String toString() {
		this.inTitle = this.hasTitle;

		StringBuffer sb = new StringBuffer(1024);
		buildHtmlHeader(sb);

		// Must be 0 before the first entry, or the first row gets no opening tr.
		this.actcol = 0;
		Enumeration elements = this.data.elements();

		if (this.hasTitle) {
			buildOpeningTitle(sb);
		} else
			buildOpeningContent(sb);

		while (elements.hasMoreElements()) {
			ToolTipEntry entry = (ToolTipEntry) elements.nextElement();

			buildOpeningTags(entry, sb);

			if (entry.element == null)
				sb.append("&nbsp;");
			else if (entry.element instanceof String) {
				buildString(entry, sb);
			} else if (entry.element instanceof SAPIcon) {
				buildSAPIcon(elements, entry, sb);
			} else {
				sb.append(entry.element.toString());
			}

			buildClosingTags(sb);

			// A row has just closed. If it was the title row, the title table is closed and the
			// content table is opened before the next row.
			if (this.actcol == 0) {
				if (this.hasTitle && this.inTitle) {
					buildClosingTitle(sb);
					buildOpeningContent(sb);
				}

				if (elements.hasMoreElements()) {
					buildHorizontalGrid(sb);
				}

				// Only the first row can be the title row.
				this.inTitle = false;
			}
		}

		buildClosingContent(sb);

		StringBuffer copy = new StringBuffer(sb.length());
		copy.append(sb.toString());

		return copy.toString();
	}

	/**
	 * Returns a plain text description of the tooltip, each entry followed by a period. Icons are described by their
	 * description.
	 */
	public String getAccessibleDescription() {
		StringBuffer sb = new StringBuffer(1024);
		Enumeration elements = this.data.elements();
		while (elements.hasMoreElements()) {
			ToolTipEntry entry = (ToolTipEntry) elements.nextElement();

			if (entry.element != null) {
				if (entry.element instanceof String) {
					sb.append(entry.element.toString());
				} else if (entry.element instanceof SAPIcon) {
					SAPIcon icon = (SAPIcon) entry.element;
					sb.append(icon.getDescription());
				} else {
					sb.append(entry.element.toString());
				}
			}

			sb.append(".");
		}
		return sb.toString();
	}

	protected void buildHtmlHeader(StringBuffer sb) {
		sb.append(toolTipHead);
		sb.append("<body>");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\" >");
	}

	protected void buildOpeningTags(ToolTipEntry entry, StringBuffer sb) {
		// A row opens only when actcol is 0 and closes only when actcol equals numcols exactly.
		// The colspans in each row must therefore add up to numcols.
		if (this.actcol == 0) {
			sb.append("<tr>");
		}

		this.actcol += entry.colspan;
		// With the grid on, each column after the first is preceded by a separator cell, so a span
		// of n covers 2n-1 cells: a span of 3 gives 5. The title row ignores colspan.
		if (inTitle == false && entry.colspan != 1) {
			sb.append("<td colspan=\"");
			if (this.gridVisible)
				sb.append(entry.colspan * 2 - 1);
			else
				sb.append(entry.colspan);
			sb.append("\" ");
		} else {
			sb.append("<td ");
		}

		sb.append("style=\"");

		if (entry.constraints != 0) {
			if ((entry.constraints & BOLD) != 0)
				sb.append("font-weight: 700;");
			if ((entry.constraints & ITALIC) != 0)
				sb.append("font-style: italic;");
			if ((entry.constraints & HIGHLIGHTED) != 0)
				sb.append("color: red;");
		}

		sb.append("\">");
	}

	protected void buildClosingTags(StringBuffer sb) {
		sb.append("</td>");

		if (this.actcol == this.numcols) {
			sb.append("</tr>");
			this.actcol = 0;
		} else if (this.gridVisible && this.inTitle == false) {
			sb.append("<td width=\"1px\" style=\"background-color: #638EAD;\"></td>");
		}
	}

	protected void buildOpeningTitle(StringBuffer sb) {
		sb.append("<tr><td style=\"background-color: #E1E1E1;\" width=\"100%\">");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\" >");
	}

	protected void buildClosingTitle(StringBuffer sb) {
		sb.append("</table></td></tr></table></td></tr>");
	}

	protected void buildOpeningContent(StringBuffer sb) {
		sb.append("<tr><td style=\"background-color: #F9F4DE;\">");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\" >");
	}

	protected void buildClosingContent(StringBuffer sb) {
		sb.append("</table></td></tr></table></body></html>");
	}

	protected void buildHorizontalGrid(StringBuffer sb) {
		if (this.gridVisible && this.inTitle == false) {
			sb.append("<tr><td height=\"1px\" style=\"background-color: #638EAD;\" colspan=\"");
			// Spans all data and separator cells: 3 columns plus 2 separators gives 5.
			sb.append(this.numcols * 2 - 1);
			sb.append("\"></td></tr>");
		}
	}

	/**
	 * The string is inserted as it is, without escaping, so any markup in it is rendered as HTML.
	 */
	protected void buildString(ToolTipEntry entry, StringBuffer sb) {
		sb.append("&nbsp;");
		sb.append(entry.element);
		sb.append("&nbsp;");
	}

	/**
	 * Looks up the image in this order: the XI icon path, then the selfmade path, then the icon's
	 * own URL. A jar URL is reduced to the path after "!/" and resolved again through this class
	 * loader. For example, "jar:file:/x.jar!/a/b.gif" becomes "a/b.gif".
	 */
	protected void buildSAPIcon(Enumeration elements, ToolTipEntry entry, StringBuffer sb) {
		SAPIcon icon = (SAPIcon) entry.element;
		URL url = ToolTip.class.getClassLoader().getResource(XI_ICONPATH + icon.getName() + ".gif");

		if (url == null)
			url = ToolTip.class.getClassLoader().getResource(SELFMADE_ICONPATH + icon.getName() + ".gif");

		if (url == null) {
			url = icon.getImageURL();

			if (url != null && url.getProtocol() != null) {
				if (url.getProtocol().equals("jar")) {
					String urlString = url.toString();
					url = ToolTip.class.getClassLoader().getResource(urlString.substring(urlString.indexOf("!") + 2));
				}
			}
		}

		if (url != null) {
			// Build HTML table to place an icon next to any text set behind

			sb.append("<table"
					+ " cellspacing=\"0\""
					+ " cellpadding=\"0\""
					+ ">"
					+ "<tr>"
					+ "<td>&nbsp;</td>"
					+ "<td"
					+ " valign=\"middle\""
					+ " style=\"width:16px; height:16px; background-image:url("
					+ url.toString()
					+ "); background-repeat:no-repeat; background-position:middle;\""
					+ ">"
					+ "<div></div>"
					+ "</td>" + "<td>");
		} else
			sb.append(icon.getName()); // Icon is not available, show icon's name instead

		// The following entry is consumed here and never reaches the main loop, so it does not
		// advance actcol. If it is neither null nor a String, it is dropped.
		if ((entry.constraints & CONCAT) != 0 && elements.hasMoreElements()) {
			entry = (ToolTipEntry) elements.nextElement();
			if (entry.element == null)
				sb.append("&nbsp;");
			else if (entry.element instanceof String) {
				sb.append(entry.element);
				sb.append("&nbsp;");
			}
		}

		sb.append("</td></tr></table>");
	}

	public static String addDecorator(String tooltip, SAPIcon decorator) {
		return addDecorator(tooltip, decorator.getName());
	}

	public static String addDecorator(String tooltip, String decoratorIconName) {
		URL url = ToolTip.class.getClassLoader().getResource(XI_ICONPATH + decoratorIconName + ".gif");
		String deco = "<img src=\"" + url.toString() + "\">";

		// The decorator image is placed just before the first "</div>" of the tooltip.
		int idx = tooltip.indexOf("</div>");
		return tooltip.substring(0, idx) + deco + tooltip.substring(idx);
	}

	protected class ToolTipEntry {

		private Object element;
		private int constraints;
		private int colspan;

		public ToolTipEntry(Object element, int constraints, int colspan) {
			this.element = element;
			this.constraints = constraints;
			this.colspan = colspan;
		}

		public Object getElement() {
			return element;
		}
	}

	/**
	 * Each character of this string acts as a separator in the string constructor.
	 */
	public static final String DELIMITER = "|#";
}
