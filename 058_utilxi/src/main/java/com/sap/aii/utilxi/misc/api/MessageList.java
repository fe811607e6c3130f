package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

public class MessageList extends AbstractMessage
{
	private static final long serialVersionUID = 42L;
	
	public static final int FLAT = 0;
	public static final int NUMBERED = 1;
	public static final int BULLETED = 2;
	public static final int INDENTED = 3;
	public static final int CIRCLE = 4;
	public static final int SQUARE = 5;
	public static final int SEPARATED = 6;

	private static final int MIN_STYLE = 0;
	private static final int MAX_STYLE = 6;
	
	/**
	 * Left margin of the list environment in the browser.
	 */
	public static final int LIST_MARGIN_LEFT = 25;


	private int style = FLAT;
	private Vector messages = new Vector();


	public MessageList() {

	}


	public MessageList(int s) {

		setStyle(s);
	}


	public int getStyle() {

		return (style);
	}


	public void setStyle(int style) {

		if (style < MIN_STYLE || style > MAX_STYLE) {
			throw new IllegalArgumentException("Value of style parameter out of range.");
		}

		this.style = style;
	}
	
	public MessageList add(Message msg)
	{
		if (msg != null) {
			messages.add(msg);
		}
		
		return this;
	}


	public MessageList add(int index, Message msg) {

		if (msg != null) {
			if (index < 0) {
				// Out-of-range indexes are clamped to the start or end instead of throwing.
				index = 0;
			}
			if (index > messages.size()) {
				index = messages.size();
			}
			messages.add(index, msg);
		}
		
		return this;
	}
	

	public MessageList addEmptyLine() {
		return add(BabelMessage.createFromString(""));
	}
	

	public void merge(MessageList msgList, boolean atTop, boolean reverseOrder) {

		int k = msgList.size() - 1;
		for (int i = 0; i <= k; i++) {
			if (atTop && reverseOrder) {        // head and mirrored order
				// Inserting each item at position 0 in forward order reverses them at the top;
				// going backwards from k keeps the original order.
				add(0, msgList.get(i));
			} else if (atTop && !reverseOrder) {// head and not mirrored order
				add(0, msgList.get(k - i));
			} else if (!atTop && reverseOrder) {// not head and mirrored order
				add(msgList.get(k - i));
			} else if (!atTop && !reverseOrder) {// not head and not mirrored order
				add(msgList.get(i));
			}
		}
	}
	

	public Message get(int index) {

		if (index >= 0 && index < messages.size()) {
			return ((Message)messages.elementAt(index));
		} else {
			return (null);
		}
	}
	
	
	public int size() {

		return (messages.size());
	}

	
	public String toString(Locale loc) {
		StringBuffer buf = new StringBuffer();
		
		// for each message in the list
		for (int i = 0; i < messages.size(); i++) {
			String ding;
			switch (style) {
				case NUMBERED:
					// For example the third item gets the prefix "3. ".
					ding = "" + (i + 1) + ". ";
				break;
				case BULLETED:
					ding = "# ";
				break;
				case INDENTED:
					ding = "  ";
				break;
				case CIRCLE:
					ding = "\u00c2\u00b0 ";
				break;
				case SQUARE:
					ding = "- ";
				break;
				case SEPARATED:
				default:
					ding = "";
				break;
			}
			// Padding as wide as the prefix, so following lines of a nested list line up under the
			// first.
			String space = StringUtil.createHomogenousString(' ', ding.length());
			Message element = (Message)messages.elementAt(i);

			// special treatment for multi-string List-Items:
			if (element instanceof MessageList) {
				String elementString = element.toString(loc);
				StrictTokenizer tokenizer = new StrictTokenizer(elementString, '\n');
				boolean firstLine = true;
				boolean lastLine = false;
				String line;
				
				while (tokenizer.hasMoreTokens()) {
					line = tokenizer.nextToken();
					// The nested text ends in a newline, so its last token is empty and is not
					// written.
					lastLine = ! tokenizer.hasMoreTokens();
					
					if (firstLine) {
						buf.append(ding).append(line).append("\n");
						firstLine = false;
					}
					else {
						// NB: ignore line separator after last element
						if (! lastLine) {
							buf.append(space).append(line).append("\n");
						}
					}
				}
			}
			
			else {
				buf.append(ding).
					append(element.toString(loc)).
					append("\n");
			}
		}

		return buf.toString();
	}
	

	public String toHTML(Locale loc, RenditionContext imap, URL url) {
		StringBuffer buf = new StringBuffer();

		String listStart, listEnd, itemStart, itemEnd;
		switch(style) {
			case NUMBERED:
				listStart = "<ol>\n";
				listEnd = "</ol>";
				itemStart = "<li><p>";
				itemEnd = "\n";
			break;
			case BULLETED:
				listStart = "<ul type=disc>";
				listEnd = "</ul>";
				itemStart = "<li><p>";
				itemEnd = "\n";
			break;
			case INDENTED:
				listStart = "<div style=\"margin-left:"+LIST_MARGIN_LEFT+";\">";
				listEnd = "</div>";
				itemStart = "";
				itemEnd = "<br>\n";
			break;
			case CIRCLE:
				listStart = "<ul style=\"list-style-type:circle\">";
				listEnd = "</ul>";
				itemStart = "<li><p>";
				itemEnd = "\n";
			break;
			case SQUARE:
				listStart = "<ul style=\"list-style-type:square\">";
				listEnd = "</ul>";
				itemStart = "<li><p>";
				itemEnd = "\n";
			break;
			case SEPARATED:
				listStart = "";
				listEnd = "";
				itemStart = "<p>";
				itemEnd = "<br>\n";	
			break;
			case FLAT: 
			default:
				listStart = "";
				listEnd = "";
				itemStart = "";
				itemEnd = "<br>\n";
			break;
		}
		
		buf.append(listStart);

		// for each message in the list
		Message msg = null;
		Message nextMsg = null;
		boolean noBreak;
		// The message after the current one is looked at so that breaks are not added around block
		// elements.
		for (int i = 0; i < messages.size(); i++) {
			if (i == 0) {
				msg = (Message)messages.elementAt(0);
			}
			else {
				msg = nextMsg;
			}
			if (i < messages.size() - 1) {
				nextMsg = (Message) messages.elementAt(i + 1);
			}
			else {
				nextMsg = null;
			}

			// special rules for nested lists:
			// no "<li>" for list elements
			if (! (msg instanceof MessageList)) {
				buf.append(itemStart);
			}
			
			// call "toHTML" method of list element
			String elementString = msg.toHTML(loc, imap, url);
			buf.append(elementString);
			
			// special rules for nested lists:
			// no "<br>" before or after list elements
			noBreak = ((style == FLAT || style == INDENTED) &&
					(isAutoBreakNode(msg) ||
					elementString.length() > 0 && isAutoBreakNode(nextMsg))) ||
					nextMsg == null;
			
			// append end of item
			if (noBreak) {
				buf.append("\n");
			} else {
				buf.append(itemEnd);
			}
		}

		buf.append(listEnd);
		return (buf.toString());
	}


	/**
	 * Decides whether the given Message instance translates into
	 * a list, heading or another block item in HTML,
	 * which requires line breaking automatically
	 * before or after it.
	 * 
	 * @param msg Message instance to be checked
	 * @return <code>true</code> if the message requires automatic line
	 *         breaking, <code>false</code> otherwise.
	 */
	private static boolean isAutoBreakNode(Message msg) {
		// Lists that are not flat, tables and headings already start a new line in HTML, so no
		// extra br is needed around them.
		return msg != null &&
			   ((msg instanceof MessageList &&
				((MessageList)msg).style != FLAT) ||
				msg instanceof MessageTable ||
				msg instanceof MessageHeading);	
	}
	
    /**
    * Localizes all sub-messages of the list.
    * @param locale Locale
    */
	public void finallyLocalize(Locale locale) {
		for (int i = 0; i < messages.size(); i++) {
			((Message)(messages.elementAt(i))).finallyLocalize(locale);
		}
	}
}
