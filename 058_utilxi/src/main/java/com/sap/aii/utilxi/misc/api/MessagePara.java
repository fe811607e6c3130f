/*
 * Holds an ordered list of Message parts and renders them as one paragraph, with one space between
 * each pair of adjacent parts in both plain text and HTML. Parts come in through the constructors,
 * add, insert and set. add drops null, but insert and set can store null. Rendering skips a null
 * part yet still writes its separator. HTML output is wrapped in an optional font tag chosen by
 * the color code and an optional pre block. The tag strings are static, so initColorStrings
 * changes them for every instance.
 */
package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * Paragraph with sequential parts.
 * <p>Singular spaces are placed automatically between the parts.</p>
 */
public class MessagePara extends AbstractMessage {

    private static final long serialVersionUID = 42L;

    private Vector messages;
    private boolean preformatted;
    private int colorCode;
    
    public final static int DEFAULT_COLOR = 0;
    public final static int EMPHASIZED_COLOR = 1;
    public final static int ERROR_COLOR = 2;

    private static String EMPHASIZED_COLOR_STRING = "<font color='#265b8f'>";
    private static String ERROR_COLOR_STRING      = "<font color='#ca0101'>";
    private static String COLOR_END_STRING        = "</font>";
    
    /**
     * Rebuilds both opening tags by placing each argument as-is between single quotes.
     * COLOR_END_STRING stays unchanged, and the new tags apply to every paragraph rendered
     * afterwards.
     */
    public static void initColorStrings(String emphasized, String error) {
        EMPHASIZED_COLOR_STRING = new StringBuffer().append("<font color='")
            .append(emphasized).append("'>").toString();
        ERROR_COLOR_STRING = new StringBuffer().append("<font color='")
            .append(error).append("'>").toString();
    }

    public MessagePara() {
        messages = new Vector(3);
    }

    public MessagePara(int colorCode) {
        messages = new Vector(3);
        setColorCode(colorCode);
    }

    public MessagePara(boolean preformatted) {
        messages = new Vector(3);
        setPreformatted(preformatted);
    }

    public MessagePara(Message m) {
        messages = new Vector(3);
        add(m);
    }

    public MessagePara(Message m, int colorCode) {
        messages = new Vector(3);
        add(m);
        setColorCode(colorCode);
    }

    public MessagePara(Message m1, Message m2) {
        messages = new Vector(3);
        add(m1);
        add(m2);
    }

    public MessagePara(Message m1, Message m2, Message m3) {
        messages = new Vector(3);
        add(m1);
        add(m2);
        add(m3);
    }

    public MessagePara add(String s) {
        if (s != null) {
            messages.add(BabelMessage.createFromString(s));
        }
        return this;
    }

    public MessagePara add(Message bm) {
        if (bm != null) {
            messages.add(bm);
        }
        return this;
    }
    
    /**
     * Returns the color code of the message. 
     * @return the color code of the message
     */
    public int getColorCode() {
        return colorCode;
    }
    
    /**
     * Sets the color of the message.
     * @param colorCode message color code. DEFAULT_COLOR uses the default color.
     */
    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setPreformatted(boolean pf) {
        preformatted = pf;
    }

    public boolean isPreformatted() {
        return preformatted;
    }

    public void insert(int index, Message msg) {
        if (index < 0) {
            return;
        }
        // An index at or past the end appends through add, which drops a null message, so nothing
        // is thrown. For example, with 2 parts, index 5 makes msg the third part.
        if (index >= messages.size()) {
            add(msg);
        } else {
            messages.insertElementAt(msg, index);
        }
    }

    public void set(int index, Message msg) {
        if (index < 0) {
            return;
        }
        int s = messages.size();
        // An index equal to the size appends through add. Any index below the size replaces that
        // part, even with null. An index above the size changes nothing.
        if (index == s) {
            add(msg);
        } else if (index <= s) {
            messages.set(index, msg);
        }
    }

    public void remove(int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        messages.removeElementAt(index);
    }

    public Message get(int index) {
        Message m = null;
        if (index >= 0 && index < messages.size()) {
            m = (Message) messages.elementAt(index);
        }
        return m;
    }

    public int size() {
        return messages.size();
    }

    /**
     * A null locale falls back to the JVM default. The renderers do the same, but finallyLocalize
     * passes its locale through unchanged.
     */
    public String toString(Locale loc) {
        if (loc == null) {
            loc = Locale.getDefault();
        }
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < messages.size(); i++) {
            // The space goes before every part after the first, even a null one, so parts [a,
            // null, b] give "a  b" with two spaces.
            if (i > 0) {
                sbuf.append(" ");
            }
            Message m = get(i);
            if (m != null) {
                sbuf.append(m.toString(loc));
            }
        }
        return sbuf.toString();
    }

    public String toHTML(Locale loc, RenditionContext imap, URL url) {
        if (loc == null) {
            loc = Locale.getDefault();
        }
        StringBuffer sbuf = new StringBuffer();
        
        switch (colorCode) {
            case EMPHASIZED_COLOR:
                sbuf.append(EMPHASIZED_COLOR_STRING);
                break;
            case ERROR_COLOR:
                sbuf.append(ERROR_COLOR_STRING);
                break;
            default:
                break;
		}
        
        if (preformatted) {
            sbuf.append("<pre>");
        }
        for (int i = 0; i < messages.size(); i++) {
            if (i > 0) {
                sbuf.append(" ");
            }
            Message m = get(i);
            if (m != null) {
                // Inside pre, each part's plain text is HTML-escaped instead of using its own
                // toHTML. Any markup the part would produce therefore shows as literal text.
                if (preformatted) {
                    sbuf.append(StringUtil.escapeHTMLChars(m.toString(loc)));
                } else {
                    sbuf.append(m.toHTML(loc, imap, url));
                }
            }
        }
        if (preformatted) {
            sbuf.append("</pre>");
        }
        if (colorCode != DEFAULT_COLOR) {
            sbuf.append(COLOR_END_STRING);
		}
        return sbuf.toString();
    }

    /**
     * Passes the locale to each non-null part in order. This pass does not replace a null locale
     * with the default.
     */
    public void finallyLocalize(Locale loc) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = get(i);
            if (m != null) {
                m.finallyLocalize(loc);
            }
        }
    }
}
