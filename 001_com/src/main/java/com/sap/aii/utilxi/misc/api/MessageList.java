package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.collections.StrictTokenizer;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * A list of message elements.
 * <p>
 * The list decides how to store an element list optionally in different ways.
 * The elements are added by an <code>add()</code> or an <code>add(int)</code>
 * method.
 * <p>
 * Since a single line of text can be a message too, it is possible to create a
 * list that does not allow wrapping these elements. With this option the list
 * can be used for multicolumn text representations. For example text arranged
 * side by side, as sequences, symbols in arbitrary combinations can be
 * arranged in columns easily.
 */
public class MessageList extends AbstractMessage implements MessageContainer {

	/**
	 * Left margin for indented lists.
	 */
	public static final int LIST_MARGIN_LEFT = 25;

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 42L;

	// type constants, style: oldies but still goodies
	public final static int FLAT = 0;
	public final static int NUMBERED = 1;
	public final static int BULLETED = 2;
	public final static int INDENTED = 3;
	public final static int CIRCLE = 4;
	public final static int SQUARE = 5;
	public final static int LINE = 6;

	/**
	 * setStyle checks against these bounds, so a new style constant must lie inside them or
	 * MAX_STYLE must be moved.
	 */
	private final static int MIN_STYLE = FLAT;
	private final static int MAX_STYLE = LINE;

	/**
	 * list style and values
	 */
	private int style = FLAT;
	private Vector<Message> messages = new Vector<Message>();

	/**
	 * Default constructor. The list is initialized with the flat style.
	 */
	public MessageList() {}

	/**
	 * IllegalArgumentException will occur, if nr. is out of range
	 * (FLAT..LINE).
	 */
	public MessageList(int style)
	{
		setStyle(style);
	}

	/**
	 * @return Returns the style.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @param style
	 *                The style to set.
	 */
	public void setStyle(int style)
	{
		if (style < MIN_STYLE || style > MAX_STYLE)
			throw new IllegalArgumentException(
					"Value of style parameter out of range.");
		this.style = style;
	}

	/**
	 * Adds a message to the list.
	 * 
	 * @param msg
	 *                Should not be null, but if it is then it will not be added
	 *                to the list.
	 * @return this
	 */
	public MessageList add(Message msg)
	{
		if (msg != null) messages.add(msg);
		return this;
	}

	/**
	 * Adds a message at the given index of the list. The index is
	 * adjusted into the interval [ 0 .. number of list entries] in order to
	 * prevent corruption of the list.
	 * 
	 * @param msg
	 *                Should not be null, but if it is then it will not be added
	 *                to the list.
	 * @return this
	 */
	public MessageList add(int index, Message msg)
	{
		if (msg != null) {
			if (index < 0) {
				index = 0;
			}
			// The index is clamped instead of throwing an exception. For example, -3 becomes 0,
			// and 99 in a list of size 2 becomes 2.
			if (index > messages.size()) {
				index = messages.size();
			}
			messages.add(index, msg);
		}
		return this;
	}

	/**
	 * Adds a new line. The new line will be a BabelMessage consisting of an
	 * empty string.
	 * 
	 */
	public MessageList addEmptyLine()
	{
		return add(BabelMessage.createFromString(""));
	}

	/**
	 * Adds a horizontal line.
	 * 
	 * @return this
	 */
	public MessageList addLine()
	{
		// A LINE list with no entries renders only "<hr>" in HTML.
		return add(new MessageList(LINE));
	}

	/**
	 * Merges two MessageLists. Those MessageLists are merged that one is added
	 * to the other. <br>
	 * The merging could be done on top (<code>atTop</code> == true) of the
	 * existing <code>MessageList</code> or into the bottom
	 * (<code>atTop</code> == false). With the <code>reverseOrder</code> flag
	 * the contents are inserted in reverse order.
	 * <p>
	 * (a) <code>true, true</code> -> the entries are added at top of the
	 * existing <code>MessageList</code> in reverse order,<br>
	 * (b) <code>true, false</code> -> the entries are added at top of the
	 * existing <code>MessageList</code> in their given order,<br>
	 * (c) <code>false, true</code> -> the entries are added at the bottom of
	 * the existing <code>MessageList</code> in reverse order,<br>
	 * (d) <code>false, false</code> -> the entries are added at the bottom of
	 * the existing <code>MessageList</code> in their given order.<br>
	 * 
	 * 
	 * @param msgList
	 *                is the <code>MessageList</code> of which the contents
	 *                will be inserted in this <code>MessageList</code>
	 * @param atTop
	 *                where to insert the given <code>MessageList</code>
	 * @param reverseOrder
	 *                give the order in which the entries will be inserted
	 */
	public void merge(
		MessageList msgList, boolean atTop,
		boolean reverseOrder)
	{
		// The size is read once before the loop. If msgList is this list, entries added during the
		// loop are not copied again.
		int n = msgList.size() - 1;
		for (int i = 0; i <= n; i++) {
			if (atTop && reverseOrder) {
				// Inserting each element at position 0 reverses them. For example, [a,b] merged
				// into [x] gives [b,a,x].
				add(0, msgList.get(i)); // add the first element first !
			}
			else if (atTop && !reverseOrder) {
				// Going from last to first while inserting at 0 keeps the original order. For
				// example, [a,b] merged into [x] gives [a,b,x].
				add(0, msgList.get(n - i)); // add the last element first !
			}
			else if (!atTop && reverseOrder) {
				add(msgList.get(n - i)); // add the last element first !
			}
			else if (!atTop && !reverseOrder) {
				add(msgList.get(i)); // add the first element first !
			}
		}
	}

	/**
	 * Gets the message entry at the given index. If the index is out of the
	 * list, then the result will be null.
	 * 
	 * @return If the index is out of the list, then null is returned.
	 */
	public Message get(int index)
	{
		if (index < 0 || index >= messages.size()) return null;
		return messages.elementAt(index);
	}

	/**
	 * Returns the size of the list.
	 * 
	 * @return Returns the size of the list (the number of entries).
	 */
	public int size() {
		return messages.size();
	}

	/**
	 * Returns the string representation of the <code>MessageList</code>. The
	 * string representation is computed according to the constructor style. If a
	 * sub-<code>MessageList</code> is inserted it will be formatted with a
	 * indent beside the bullet symbol of this first sub-<code>MessageList</code> 
	 * element. <br>
	 * 
	 * <pre>
	 * Example:
	 * 
	 *        MessageList
	 *          [0] String -&gt; &quot;1st line&quot;
	 *          [1] String -&gt; &quot;2nd line&quot;
	 *          [2] MessageList with two sub lines
	 *              [0] String -&gt; &quot;2.1 sub line 1&quot;
	 *              [1] String -&gt; &quot;2.1 sub line 2&quot;
	 *          [3] String -&gt; &quot;3rd line&quot;
	 * 
	 * with style(INDENTED) will be represented as following:
	 * 
	 *   1st line
	 *   2nd line
	 *   2.1 sub line 1
	 *   2.1 sub line 2
	 *   3rd line
	 * </pre>
	 * 
	 * @return the formatted string representation
	 */
	public String toString(Locale loc)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < messages.size(); i++) {
			String ding;
			switch (style) {
			// The cases use the raw numbers of the style constants, so those constant values must
			// not change.
			case 1: // NUMBERED
				ding = "" + (i + 1) + ". ";
				break;
			case 2: // BULLETED
				ding = "# ";
				break;
			case 3: // INDENTED
				ding = "  ";
				break;
			case 4: // CIRCLE
				ding = "\u00B0 ";
				break;
			case 5: // SQUARE
				ding = "- ";
				break;
			case 6: // LINE
				ding = "__ ";
				break;
			default:
				ding = "";
			}
			// Continuation lines of a nested list are indented to the width of this list's marker.
			String space = StringUtil.createHomogenousString(' ', ding.length());
			Message element = messages.elementAt(i);
			if (element instanceof MessageList) {
				String elementString = element.toString(loc);
				StrictTokenizer tokenizer = new StrictTokenizer(
					elementString, '\n');
				boolean firstLine = true;
				boolean lastLine = false;
				while (tokenizer.hasMoreTokens()) {
					String line = tokenizer.nextToken();
					lastLine = !tokenizer.hasMoreTokens();
					if (firstLine) {
						buf.append(ding).append(line).append("\n");
						firstLine = false;
					}
					else {
						// The last token is skipped because the nested list ends with "\n", which
						// leaves an empty final token. A one-line nested list therefore gives only
						// its first line.
						if (!lastLine) buf.append(space).append(line).append("\n");
					}
				}
			}
			else {
				buf.append(ding).append(element.toString(loc)).append("\n");
			}
		}
		return buf.toString();
	}

	@Override
	public String // method for AbstractMessage
	toHTML(Locale loc, RenditionContext imap, URL resourceRef)
	{
		StringBuffer buf = new StringBuffer();
		String listStart, listEnd;
		String itemStart, itemEnd;
		switch (style) {
		case 1: // NUMBERED
			listStart = "<ol>\n";
			listEnd = "</ol>";
			itemStart = "<li>";
			itemEnd = "\n";
			break;
		case 2: // BULLETED
			listStart = "<ul type=disc>";
			listEnd = "</ul>";
			itemStart = "<li>";
			itemEnd = "\n";
			break;
		case 3: // INDENTED
			listStart = "<div style=\"margin-left:" + LIST_MARGIN_LEFT + ";\">";
			listEnd = "</div>";
			itemStart = "";
			itemEnd = "<br>\n";
			break;
		case 4: // CIRCLE
			listStart = "<ul style=\"list-style-type:circle\">";
			listEnd = "</ul>";
			itemStart = "<li>";
			itemEnd = "\n";
			break;
		case 5: // SQUARE
			listStart = "<ul style=\"list-style-type:square\">";
			listEnd = "</ul>";
			itemStart = "<li>";
			itemEnd = "\n";
			break;
		case 6: // LINE
			listStart = "<hr>";
			listEnd = "";
			itemStart = "";
			itemEnd = "<br>\n";
			break;
		default:
			listStart = "";
			listEnd = "";
			itemStart = "";
			itemEnd = "<br>\n";
		}
		buf.append(listStart);
		Message msg = null;
		Message nextMsg = null;
		for (int i = 0; i < messages.size(); i++) {
			if (i == 0) {
				msg = messages.elementAt(0);
			}
			else {
				msg = nextMsg;
			}
			// The next element is looked ahead so the break decision can see what follows.
			if (i < messages.size() - 1) {
				nextMsg = messages.elementAt(i + 1);
			}
			else {
				nextMsg = null;
			}
			// Nested lists get no item start, so they are not wrapped in an extra <li>.
			if (!(msg instanceof MessageList)) buf.append(itemStart);
			String elementString = msg.toHTML(loc, imap, resourceRef);
			buf.append(elementString);
			// No item end after the last element, and none in flat or
			// indented lists next to elements that break the line by
			// themselves (non-flat lists, tables, headings).
			boolean noBreak = (style == FLAT || style == INDENTED) &&
				(isAutoBreakNode(msg) || (elementString.length() > 0 && isAutoBreakNode(nextMsg)));
			// The last element always gets a bare newline instead of itemEnd, so there is no
			// trailing <br> before the list end.
			if (nextMsg == null) noBreak = true;
			if (noBreak) {
				buf.append("\n");
			}
			else {
				buf.append(itemEnd);
			}
		}
		buf.append(listEnd);
		return buf.toString();
	}

	private static boolean isAutoBreakNode(Message msg)
	{
		// Only non-flat lists, tables and headings break the line by themselves. A FLAT list flows
		// inline.
		return msg != null &&
			((msg instanceof MessageList && (((MessageList) msg).style != FLAT)) || msg instanceof MessageTable || msg instanceof MessageHeading);
	}

	// method for Message
	public void finallyLocalize(Locale locale)
	{
		for (int i = 0; i < messages.size(); i++) {
			messages.elementAt(i).finallyLocalize(locale);
		}
	}

	// methods for MessageContainer
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.misc.api.MessageContainer#getMaxSeverity()
	 */
	public Level getMaxSeverity()
	{
		// The result starts at INFO, so the maximum is never below INFO, even for an empty list.
		// Only nested containers count, not plain messages.
		Level level = Level.INFO;
		for (int i = 0; i < messages.size(); i++) {
			Message m = messages.elementAt(i);
			if (m instanceof MessageContainer) {
				level = level.intValue() > ((MessageContainer) m).getMaxSeverity().intValue() ? level
					: ((MessageContainer) m).getMaxSeverity();
			}
		}
		return level;
	}
}
