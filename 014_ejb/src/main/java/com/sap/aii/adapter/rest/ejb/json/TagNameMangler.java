package com.sap.aii.adapter.rest.ejb.json;

import org.apache.xerces.util.XMLChar;

import java.util.Locale;

/**
 * Tools for mangling tag names
 */
public class TagNameMangler {
	// If the first character is not a name start char (even if it is a valid name char)
	private boolean escapeFirst_ = true;
	// Replace all invalid XML name characters with their Unicode value
	private boolean escapeInvalid_ = true;
	// prepend each mangled character/series with this string
	private String escape_ = ""; // $codepro.audit.disable org.eclipse.jdt.ui.staticOnFirstUse
	// marker between the escape string and the hex code of a mangled character
	private String prefix_ = "u";
	
	public TagNameMangler(boolean escapeFirst, boolean escapeInvalid, String escape) {
		escapeFirst_ = escapeFirst;
		escapeInvalid_ = escapeInvalid;
		escape_ = escape;
	}
	
	/**
	 * With escape "_" and both options on, "1a" becomes "_1a" and "a b" becomes "a_u0020b";
	 * existing escape strings are doubled so unmangle can reverse them.
	 */
	public String mangle(String raw) {
		if (!escapeFirst_ && !escapeInvalid_) return raw;
		if (raw == null || raw.isEmpty()) return raw;
		StringBuilder result = new StringBuilder();
		int len = raw.length();
		int pos = 0;
		// First character
		int c = raw.codePointAt(0);
		// A valid name character that cannot start a name is kept but marked with one leading
		// escape.
		if (escapeFirst_ && !XMLChar.isNameStart(c) && XMLChar.isName(c)) {
			result.append(escape_);
		} else if (escapeFirst_ && escapeInvalid_ && !XMLChar.isNameStart(c)) {
			result.append(escape_);
		} else if (escapeFirst_ && stringAt(raw, pos, escape_)) {
			result.append(escape_);
			result.append(escape_);
			pos += escape_.length();
		}
		
		if (!escapeInvalid_) {
			result.append(raw.substring(pos));
			return result.toString();
		}
			
		while (pos < len) {
			c = raw.codePointAt(pos);
			
			// check for escape string
			if (!escape_.isEmpty() && stringAt(raw, pos, escape_)) {
				result.append(escape_);
				result.append(escape_);
				pos += escape_.length();
				continue;
			} else if ((escapeFirst_ || pos!=0 || XMLChar.isNameStart(c)) && XMLChar.isName(c)) { // check if this is valid
				result.append(Character.toChars(c));
			} else {
				mangleChar(c, result);
			}
			pos += Character.charCount(c);
		}
		
		return result.toString();
	}
	
	public String unmangle(String mangled) {
		if (mangled == null || mangled.isEmpty()) return mangled;
		if (!escapeFirst_ && !escapeInvalid_) return mangled;
		
		StringBuilder result = new StringBuilder();
		int pos = 0;
		
		// check escapeFirst
		if (escapeFirst_ && stringAt(mangled, pos, escape_)) {
			pos += escape_.length();
		}
		
		if (!escapeInvalid_) {
			result.append(mangled.substring(pos));
			return result.toString();
		}
		
		while (pos < mangled.length()) {
			
			if (!escape_.isEmpty() && stringAt(mangled, pos, escape_)) { // if this is preceded by escape
				if (stringAt(mangled, pos + escape_.length(), prefix_)) {
					result.append(unmangleChar(mangled, pos + escape_.length() + prefix_.length()));
					// Each escaped code unit is exactly four hex digits after the marker, as
					// written by mangleSingle.
					pos += escape_.length() + prefix_.length() + 4;
				} else if (stringAt(mangled, pos + escape_.length(), escape_)) {
					result.append(escape_);
					pos += escape_.length() * 2;
				} else {
					result.append(escape_);
					pos += escape_.length();
				}
			} else { // if this isn't preceded by escape
				result.append(mangled.charAt(pos));
				pos++;
			}
		}
		return result.toString();
	}
	
	/**
	 * Characters outside the basic plane are escaped as two surrogate code units, each read back
	 * separately by unmangle.
	 */
	private void mangleChar(int c, StringBuilder result) {
		char[] cs = Character.toChars(c);
		mangleSingle(cs[0], result);
		if (cs.length > 1) mangleSingle(cs[1], result);
	}
	
	private void mangleSingle(char c, StringBuilder result) {
		result.append(escape_);
		result.append(prefix_);
		String rawhex = Integer.toHexString(c).toUpperCase(Locale.ENGLISH);
		// Pads to four digits, for example 0x20 becomes "0020".
		for (int i=0; i<4-rawhex.length(); i++) {
			result.append('0');
		}
		result.append(rawhex);
	}
	
	private char unmangleChar(String mangled, int start) {
		return ((char)Integer.parseInt(mangled.substring(start, start+4),16));
	}
	
	/**
	 * Returns false when the search runs past the end of s, and true for an empty search string.
	 */
	private boolean stringAt(String s, int pos, String search) {
		for (int i=0; i<search.length(); i++) {
			if (i + pos >= s.length()) return false;
			if (search.charAt(i) != s.charAt(i+pos)) return false;
		}
		return true;
	}
}
