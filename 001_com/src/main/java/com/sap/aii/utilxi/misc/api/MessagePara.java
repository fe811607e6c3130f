package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * A paragraph of text. Together with {@link com.sap.aii.utilxi.misc.api.MessageList}
 * one of the fundamental message constructs (structure elements used to build
 * message trees).
 * <p>
 * A paragraph of text is a readable chunk of text. Paragraph elements can be
 * strings and/or other messages. Depending on the rendition context, the
 * representation of paragraphs should be performed as follows:<br>
 * - Paragraphs to be rendered on a single line must retain their paragraph
 * characteristics and only be separated from the text occurring next to them by
 * spaces.<br>
 * - Paragraphs represented within a single line of a table must retain their
 * paragrpah characteristics and must not be involved in the formatting of the
 * string table entries.<br>
 * - Paragraphs represented within multiple lines of a table appear as lists in
 * the table entry, each successor in the list starting in a new line. Each
 * successor in such a list is subject to the format described in the previous bullet.
 */
public class MessagePara extends AbstractMessage implements MessageContainer {
	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 42L;

	private boolean preformatted;
	private Vector<Message> messages = new Vector<Message>(3);
	private int colorCode;

	public final static int DEFAULT_COLOR   = 0;
	public final static int EMPHASIZED_COLOR = 1;
	public final static int ERROR_COLOR      = 2;

	/**
	 * These are separate from MessageHeading's color strings, so each class needs its own
	 * initColorStrings call.
	 */
	private static String EMPHASIZED_COLOR_STRING = "<font color='#265b8f'>";
	private static String ERROR_COLOR_STRING = "<font color='#ca0101'>";
	private static String COLOR_END_STRING = "</font>";
	
	public static void initColorStrings(String emphasized, String error)
	{
		EMPHASIZED_COLOR_STRING = "<font color='" + emphasized + "'>";
		ERROR_COLOR_STRING = "<font color='" + error + "'>";
	}

    public MessagePara() {
    }
    
	public MessagePara(int colorCode)
	{
		setColorCode(colorCode);
	}

    public MessagePara(boolean preformatted)
    {
        setPreformatted(preformatted);
    }

    /**
     * Null elements in the array are skipped by add.
     */
    public MessagePara(Message... messages)
    {
        for(Message message : messages )
        {
            this.add(message);
        }
    }

    /**
     * Create a MessagePara for the given {@link com.sap.aii.utilxi.misc.api.Message} and at the
     * given color.
     * @param m The Message for the group of elements.
     * @param colorCode @see MessagePara#setColorCode(int)
     */
    public MessagePara(Message m, int colorCode) {
    	this.add(m);
		setColorCode(colorCode);
	}

    /**
     * Add the given String to the paragraph, converting it into a
     * {@link BabelMessage}.
     * @param s The String to be added.
     * @return this object.
     */
	public MessagePara add(String s){
		// A null string is ignored instead of being added as an empty entry.
		if (s != null) messages.add(BabelMessage.createFromString(s));
		return this;
	}

	/**
	 * Add a element to a paragraph.
	 * @param bm the element to be added.
	 * @return this object.
	 */
	public MessagePara add(Message bm){
		if (bm != null) messages.add(bm);
		return this;
	}

	/**
	 * @return Returns the color code.
	 */
	public int getColorCode() {
		return colorCode;
	}
	
	/**
	 * @param colorCode
	 *            The color code to set.
	 */
	public void setColorCode(int colorCode)
	{
		this.colorCode = colorCode;
	}

	/**
	 * The method for set the preformatted property of text.
	 */
    public void setPreformatted(boolean preformatted){
        this.preformatted = preformatted;
    }
    
	/**
	 * The method for get the preformatted property of text.
	 */
    public boolean isPreformatted(){
        return this.preformatted;
    }

	/**
	 * Inserts at a given place a Message object.
	 */
	public void insert(int nr, Message msg)
	{
		// Negative indexes do nothing. Indexes past the end append, but a null msg is then dropped
		// by add. An in-range index inserts without any null check.
		if (nr < 0) return;
		if (nr >= messages.size()) {
			add(msg);
		}
		else {
			messages.insertElementAt(msg, nr);
		}
	}

	/**
	 * Sets at a given place a Message object.
	 */
	public void set(int nr, Message msg)
	{
		if (nr < 0) return;
		int s = messages.size();
		// Setting at exactly the size appends. Setting past the size does nothing, unlike insert,
		// which appends in that case.
		if (nr == s) {
			add(msg);
		}
		else if (nr > s) {
			return;
		}
		else {
			// Here a null msg is stored. The null checks in toString and toHTML exist for entries
			// like this.
			messages.set(nr, msg);
		}
	}

	/**
	 * Removes the entry at the given index.
	 */
	public void remove(int nr)
	{
		if (nr < 0 || nr >= messages.size()) return;
		messages.removeElementAt(nr);
	}

	/**
	 * Returns the message at a given place, or <code>null</code> if the place
	 * is out of range.
	 */
	public Message get(int nr)
	{
		if (nr < 0 || nr >= messages.size()) return null;
		return messages.elementAt(nr);
	}

	/**
	 * Counts the number of messages in this paragraph.
	 */
	public int size()
	{
		return messages.size();
	}

	// Method of AbstractMessage
	@Override
	public String toString(Locale loc)
	{
		if (loc == null) loc = Locale.getDefault();
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < messages.size(); i++) {
			// Elements are joined with single spaces. A null entry still adds its separator, so
			// two spaces can appear in a row.
			if (i > 0) sbuf.append(" ");
			Message m = get(i);
			if (m != null) sbuf.append(m.toString(loc));
		}
		return sbuf.toString();
	}

	@Override
	public String // method for AbstractMessage
	toHTML(Locale loc, RenditionContext imap, URL resourceRef)
	{
		if (loc == null) loc = Locale.getDefault();
		StringBuffer sbuf = new StringBuffer();
		switch (colorCode) {
			case EMPHASIZED_COLOR:
				sbuf.append(EMPHASIZED_COLOR_STRING);
				break;
			case ERROR_COLOR:
				sbuf.append(ERROR_COLOR_STRING);
				break;
		}
		
		if (this.preformatted) sbuf.append("<pre>");
		for (int i = 0; i < messages.size(); i++) {
			if (i > 0) sbuf.append(" ");
			Message m = get(i);
			if (m != null) {
                if (this.preformatted) {
                    // In preformatted mode each element's plain text is escaped, and its own HTML
                    // is not used. This keeps markup from breaking the <pre> block.
                    sbuf.append(StringUtil.escapeHTMLChars(m.toString(loc)));
                }
                else {
                    sbuf.append(m.toHTML(loc, imap, resourceRef));
                }
			}
		}
        if (this.preformatted) sbuf.append("</pre>");
        
        // Unknown non-zero color codes add a closing tag with no matching opening tag, as in
        // MessageHeading.
        if (this.colorCode != DEFAULT_COLOR)
        {
            sbuf.append(COLOR_END_STRING);
        }
		return sbuf.toString();
	}

	// method for Message
	/**
	 * Each message of this paragraph is finally localized.
	 */
	public void finallyLocalize(Locale loc)
	{
		for (int i = 0; i < messages.size(); i++) {
			Message m = get(i);
			if (m != null) m.finallyLocalize(loc);
		}
	}

	// method for MessageContainer
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.misc.api.MessageContainer#getMaxSeverity()
	 */
	public Level getMaxSeverity()
	{
		// Unlike MessageList, this starts at FINEST, so a paragraph without containers reports
		// FINEST, not INFO.
		Level level = Level.FINEST;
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
