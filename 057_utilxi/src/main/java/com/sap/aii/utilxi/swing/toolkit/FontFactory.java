package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Font Factory and Cache
 */
public class FontFactory {
        /** Font type for Proportional fonts */
    public static final byte PROPORTIONAL = -2;
	/** Font type for Teletype fonts */
	public static final byte TELETYPE = -1;
        /** Font Style: plain */
	public static final byte PLAIN = 0;
	/** Font Style: Italic */
	public static final byte ITALIC = 2;
	/** Font Style: Bold */
	public static final byte BOLD = 1;
	/** Font Style: Bold-Italic */
	public static final byte BOLDITALIC = 3;
        /** Font Size: XXLARGE */
	public static final byte XXL = 18;
	/** Font Size: BIG == LARGE */
	public static final byte BIG = 14;
	/** Font Size: NORMAL == MEDIUM */
	public static final byte NORMAL = 12;
	/** Font Size: SMALL */
	public static final byte SMALL = 10;
	/** Font Name for PROPORTIONAL Fonts */
	private static final String PROPORTIONAL_FONT_NAME = "Dialog";
	/** Font Name for TELETYPE Fonts */
	private static final String TELETYPE_FONT_NAME = "Courier";
	/*
	 * Creates one integer from three bytes that are
	 * used later as hashcode of font
	 */
	private static Integer tripletToInteger(byte first, byte second, byte third) {
	    // Packs the three validated bytes into one key. Negative type bytes simply lower the
	    // total, and the key is still unique. Example: TELETYPE, BOLD, NORMAL gives -1 + 256 +
	    // 786432 = 786687.
	    return new Integer(first + (second << 8) + (third << 16));
	}

    /** Font Hashtable */
	private static Hashtable fontTable = new Hashtable();

    /**
     * Returns Font
     * @param fontType One of PROPORTIONAL and TELETYPE
     * @param fontStyle One of PLAIN, ITALIC, BOLD and BOLDITALIC
     * @param fontSize One of XXL, BIG, NORMAL and SMALL
     */
    public static Font getFont(byte fontType, byte fontStyle, byte fontSize) {
        // All three arguments are checked before the cache lookup, so an invalid combination is
        // never stored. It always throws IllegalArgumentException.
        if ( fontType != TELETYPE && fontType != PROPORTIONAL ) {
            throw new IllegalArgumentException("Font type must be "
                + "TELETYPE or PROPORTIONAL.");
        }
        if (fontStyle != PLAIN
            && fontStyle != ITALIC
            && fontStyle != BOLD
            && fontStyle != BOLDITALIC ) {
            throw new IllegalArgumentException("Font style must be "
                + "PLAIN, ITALIC, BOLD or BOLDITALIC.");
        }
        if (fontSize != XXL
            && fontSize != BIG
            && fontSize != NORMAL
            && fontSize != SMALL) {
            throw new IllegalArgumentException("Font size must be "
                + "XXL, BIG, NORMAL or SMALL.");
        }
        Integer code = tripletToInteger(fontType, fontStyle, fontSize);
        Font font = (Font)fontTable.get(code);
        // Each Font is created once and then shared, so callers must not assume they get a fresh
        // instance. The lookup and insert are not atomic, so two concurrent callers may each
        // create a font and the later put wins.
        if (font == null) {
            String fontName = (fontType == TELETYPE)
                ? TELETYPE_FONT_NAME
                : PROPORTIONAL_FONT_NAME;
            // The style byte values line up with Font.PLAIN, Font.BOLD and Font.ITALIC, and
            // BOLDITALIC is BOLD | ITALIC, so the casts pass straight through.
            font = new Font(fontName, (int)fontStyle, (int)fontSize);
            fontTable.put(code, font);
        }
        return font;
    }

}
