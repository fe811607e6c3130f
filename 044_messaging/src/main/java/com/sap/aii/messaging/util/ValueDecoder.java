package com.sap.aii.messaging.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A ValueDecoder is used to decode a string containing character references
 * in the form "&amp;ref;", "&amp;#nnn;" or "&amp;#xhh;" to its original one.
 */
public class ValueDecoder{
	/** A map used to cache all default character references. */
	private static Map dfltmap=new HashMap();
	static{
		// The five XML entities come first, followed by the Latin-1 names from U+00A0 to U+00FF.
		dfltmap.put("lt",new Character('<'));
		dfltmap.put("gt",new Character('>'));
		dfltmap.put("amp",new Character('&'));
		dfltmap.put("apos",new Character('\''));
		dfltmap.put("quot",new Character('"'));
  
  dfltmap.put("nbsp",new Character('\u00A0')); /* no-break space = non-breaking space, U+00A0 ISOnum */
  dfltmap.put("iexcl",new Character('\u00A1')); /* inverted exclamation mark, U+00A1 ISOnum */
  dfltmap.put("cent",new Character('\u00A2')); /* cent sign, U+00A2 ISOnum */
  dfltmap.put("pound",new Character('\u00A3')); /* pound sign, U+00A3 ISOnum */
  dfltmap.put("curren",new Character('\u00A4')); /* currency sign, U+00A4 ISOnum */
  dfltmap.put("yen",new Character('\u00A5')); /* yen sign = yuan sign, U+00A5 ISOnum */
  dfltmap.put("brvbar",new Character('\u00A6')); /* broken bar = broken vertical bar, U+00A6 ISOnum */
  dfltmap.put("sect",new Character('\u00A7')); /* section sign, U+00A7 ISOnum */
  dfltmap.put("uml",new Character('\u00A8')); /* diaeresis = spacing diaeresis, U+00A8 ISOdia */
  dfltmap.put("copy",new Character('\u00A9')); /* copyright sign, U+00A9 ISOnum */
  dfltmap.put("ordf",new Character('\u00AA')); /* feminine ordinal indicator, U+00AA ISOnum */
  dfltmap.put("laquo",new Character('\u00AB')); /* left-pointing double angle quotation mark = left pointing guillemet, U+00AB ISOnum */
  dfltmap.put("not",new Character('\u00AC')); /* not sign, U+00AC ISOnum */
  dfltmap.put("shy",new Character('\u00AD')); /* soft hyphen = discretionary hyphen, U+00AD ISOnum */
  dfltmap.put("reg",new Character('\u00AE')); /* registered sign = registered trade mark sign, U+00AE ISOnum */
  dfltmap.put("macr",new Character('\u00AF')); /* macron = spacing macron = overline = APL overbar, U+00AF ISOdia */
  dfltmap.put("deg",new Character('\u00B0')); /* degree sign, U+00B0 ISOnum */
  dfltmap.put("plusmn",new Character('\u00B1')); /* plus-minus sign = plus-or-minus sign, U+00B1 ISOnum */
  dfltmap.put("sup2",new Character('\u00B2')); /* superscript two = superscript digit two = squared, U+00B2 ISOnum */
  dfltmap.put("sup3",new Character('\u00B3')); /* superscript three = superscript digit three = cubed, U+00B3 ISOnum */
  dfltmap.put("acute",new Character('\u00B4')); /* acute accent = spacing acute, U+00B4 ISOdia */
  dfltmap.put("micro",new Character('\u00B5')); /* micro sign, U+00B5 ISOnum */
  dfltmap.put("para",new Character('\u00B6')); /* pilcrow sign = paragraph sign, U+00B6 ISOnum */
  dfltmap.put("middot",new Character('\u00B7')); /* middle dot = Georgian comma Greek middle dot, U+00B7 ISOnum */
  dfltmap.put("cedil",new Character('\u00B8')); /* cedilla = spacing cedilla, U+00B8 ISOdia */
  dfltmap.put("sup1",new Character('\u00B9')); /* superscript one = superscript digit one, U+00B9 ISOnum */
  dfltmap.put("ordm",new Character('\u00BA')); /* masculine ordinal indicator, U+00BA ISOnum */
  dfltmap.put("raquo",new Character('\u00BB')); /* right-pointing double angle quotation mark = right pointing guillemet, U+00BB ISOnum */
  dfltmap.put("frac14",new Character('\u00BC')); /* vulgar fraction one quarter = fraction one quarter, U+00BC ISOnum */
  dfltmap.put("frac12",new Character('\u00BD')); /* vulgar fraction one half = fraction one half, U+00BD ISOnum */
  dfltmap.put("frac34",new Character('\u00BE')); /* vulgar fraction three quarters = fraction three quarters, U+00BE ISOnum */
  dfltmap.put("iquest",new Character('\u00BF')); /* inverted question mark = turned question mark, U+00BF ISOnum */
  dfltmap.put("Agrave",new Character('\u00C0')); /* Latin capital letter A with grave = Latin capital letter A grave, U+00C0 ISOlat1 */
  dfltmap.put("Aacute",new Character('\u00C1')); /* Latin capital letter A with acute, U+00C1 ISOlat1 */
  dfltmap.put("Acirc",new Character('\u00C2')); /* Latin capital letter A with circumflex, U+00C2 ISOlat1 */
  dfltmap.put("Atilde",new Character('\u00C3')); /* Latin capital letter A with tilde, U+00C3 ISOlat1 */
  dfltmap.put("Auml",new Character('\u00C4')); /* Latin capital letter A with diaeresis, U+00C4 ISOlat1 */
  dfltmap.put("Aring",new Character('\u00C5')); /* Latin capital letter A with ring above = Latin capital letter A ring, U+00C5 ISOlat1 */
  dfltmap.put("AElig",new Character('\u00C6')); /* Latin capital letter AE = Latin capital ligature AE, U+00C6 ISOlat1 */
  dfltmap.put("Ccedil",new Character('\u00C7')); /* Latin capital letter C with cedilla, U+00C7 ISOlat1 */
  dfltmap.put("Egrave",new Character('\u00C8')); /* Latin capital letter E with grave, U+00C8 ISOlat1 */
  dfltmap.put("Eacute",new Character('\u00C9')); /* Latin capital letter E with acute, U+00C9 ISOlat1 */
  dfltmap.put("Ecirc",new Character('\u00CA')); /* Latin capital letter E with circumflex, U+00CA ISOlat1 */
  dfltmap.put("Euml",new Character('\u00CB')); /* Latin capital letter E with diaeresis, U+00CB ISOlat1 */
  dfltmap.put("Igrave",new Character('\u00CC')); /* Latin capital letter I with grave, U+00CC ISOlat1 */
  dfltmap.put("Iacute",new Character('\u00CD')); /* Latin capital letter I with acute, U+00CD ISOlat1 */
  dfltmap.put("Icirc",new Character('\u00CE')); /* Latin capital letter I with circumflex, U+00CE ISOlat1 */
  dfltmap.put("Iuml",new Character('\u00CF')); /* Latin capital letter I with diaeresis, U+00CF ISOlat1 */
  dfltmap.put("ETH",new Character('\u00D0')); /* Latin capital letter ETH, U+00D0 ISOlat1 */
  dfltmap.put("Ntilde",new Character('\u00D1')); /* Latin capital letter N with tilde, U+00D1 ISOlat1 */
  dfltmap.put("Ograve",new Character('\u00D2')); /* Latin capital letter O with grave, U+00D2 ISOlat1 */
  dfltmap.put("Oacute",new Character('\u00D3')); /* Latin capital letter O with acute, U+00D3 ISOlat1 */
  dfltmap.put("Ocirc",new Character('\u00D4')); /* Latin capital letter O with circumflex, U+00D4 ISOlat1 */
  dfltmap.put("Otilde",new Character('\u00D5')); /* Latin capital letter O with tilde, U+00D5 ISOlat1 */
  dfltmap.put("Ouml",new Character('\u00D6')); /* Latin capital letter O with diaeresis, U+00D6 ISOlat1 */
  dfltmap.put("times",new Character('\u00D7')); /* multiplication sign, U+00D7 ISOnum */
  dfltmap.put("Oslash",new Character('\u00D8')); /* Latin capital letter O with stroke = Latin capital letter O slash, U+00D8 ISOlat1 */
  dfltmap.put("Ugrave",new Character('\u00D9')); /* Latin capital letter U with grave, U+00D9 ISOlat1 */
  dfltmap.put("Uacute",new Character('\u00DA')); /* Latin capital letter U with acute, U+00DA ISOlat1 */
  dfltmap.put("Ucirc",new Character('\u00DB')); /* Latin capital letter U with circumflex, U+00DB ISOlat1 */
  dfltmap.put("Uuml",new Character('\u00DC')); /* Latin capital letter U with diaeresis, U+00DC ISOlat1 */
  dfltmap.put("Yacute",new Character('\u00DD')); /* Latin capital letter Y with acute, U+00DD ISOlat1 */
  dfltmap.put("THORN",new Character('\u00DE')); /* Latin capital letter THORN, U+00DE ISOlat1 */
  dfltmap.put("szlig",new Character('\u00DF')); /* Latin small letter sharp s = ess-zed, U+00DF ISOlat1 */
  dfltmap.put("agrave",new Character('\u00E0')); /* Latin small letter a with grave = Latin small letter a grave, U+00E0 ISOlat1 */
  dfltmap.put("aacute",new Character('\u00E1')); /* Latin small letter a with acute, U+00E1 ISOlat1 */
  dfltmap.put("acirc",new Character('\u00E2')); /* Latin small letter a with circumflex, U+00E2 ISOlat1 */
  dfltmap.put("atilde",new Character('\u00E3')); /* Latin small letter a with tilde, U+00E3 ISOlat1 */
  dfltmap.put("auml",new Character('\u00E4')); /* Latin small letter a with diaeresis, U+00E4 ISOlat1 */
  dfltmap.put("aring",new Character('\u00E5')); /* Latin small letter a with ring above = Latin small letter a ring, U+00E5 ISOlat1 */
  dfltmap.put("aelig",new Character('\u00E6')); /* Latin small letter ae = Latin small ligature ae, U+00E6 ISOlat1 */
  dfltmap.put("ccedil",new Character('\u00E7')); /* Latin small letter c with cedilla, U+00E7 ISOlat1 */
  dfltmap.put("egrave",new Character('\u00E8')); /* Latin small letter e with grave, U+00E8 ISOlat1 */
  dfltmap.put("eacute",new Character('\u00E9')); /* Latin small letter e with acute, U+00E9 ISOlat1 */
  dfltmap.put("ecirc",new Character('\u00EA')); /* Latin small letter e with circumflex, U+00EA ISOlat1 */
  dfltmap.put("euml",new Character('\u00EB')); /* Latin small letter e with diaeresis, U+00EB ISOlat1 */
  dfltmap.put("igrave",new Character('\u00EC')); /* Latin small letter i with grave, U+00EC ISOlat1 */
  dfltmap.put("iacute",new Character('\u00ED')); /* Latin small letter i with acute, U+00ED ISOlat1 */
  dfltmap.put("icirc",new Character('\u00EE')); /* Latin small letter i with circumflex, U+00EE ISOlat1 */
  dfltmap.put("iuml",new Character('\u00EF')); /* Latin small letter i with diaeresis, U+00EF ISOlat1 */
  dfltmap.put("eth",new Character('\u00F0')); /* Latin small letter eth, U+00F0 ISOlat1 */
  dfltmap.put("ntilde",new Character('\u00F1')); /* Latin small letter n with tilde, U+00F1 ISOlat1 */
  dfltmap.put("ograve",new Character('\u00F2')); /* Latin small letter o with grave, U+00F2 ISOlat1 */
  dfltmap.put("oacute",new Character('\u00F3')); /* Latin small letter o with acute, U+00F3 ISOlat1 */
  dfltmap.put("ocirc",new Character('\u00F4')); /* Latin small letter o with circumflex, U+00F4 ISOlat1 */
  dfltmap.put("otilde",new Character('\u00F5')); /* Latin small letter o with tilde, U+00F5 ISOlat1 */
  dfltmap.put("ouml",new Character('\u00F6')); /* Latin small letter o with diaeresis, U+00F6 ISOlat1 */
  dfltmap.put("divide",new Character('\u00F7')); /* division sign, U+00F7 ISOnum */
  dfltmap.put("oslash",new Character('\u00F8')); /* Latin small letter o with stroke, = Latin small letter o slash, U+00F8 ISOlat1 */
  dfltmap.put("ugrave",new Character('\u00F9')); /* Latin small letter u with grave, U+00F9 ISOlat1 */
  dfltmap.put("uacute",new Character('\u00FA')); /* Latin small letter u with acute, U+00FA ISOlat1 */
  dfltmap.put("ucirc",new Character('\u00FB')); /* Latin small letter u with circumflex, U+00FB ISOlat1 */
  dfltmap.put("uuml",new Character('\u00FC')); /* Latin small letter u with diaeresis, U+00FC ISOlat1 */
  dfltmap.put("yacute",new Character('\u00FD')); /* Latin small letter y with acute, U+00FD ISOlat1 */
  dfltmap.put("thorn",new Character('\u00FE')); /* Latin small letter thorn, U+00FE ISOlat1 */
  dfltmap.put("yuml",new Character('\u00FF')); /* Latin small letter y with diaeresis, U+00FF ISOlat1 */
	}
	
	/** A map which stores user defined character references. */
	private Map map;

	/**
	 * Create a ValueDecoder. 
	 */
	public ValueDecoder() {
		// With no user map, only numeric references and the built-in names are decoded.
		this(null);
	}
	
	/**
	 * Create a ValueDecoder with a user defined map which is used to locate
	 * the character defined by a user in the form "&amp;ref;". This character
	 * references will have the highest priority and go first.
	 * @param map a map which is used to locate the character defined by a 
	 * user in the form "&amp;ref;". It can be null.
	 */
	public ValueDecoder(Map map) {
		this.map=map;
		
	}
	
	/**
	 * Decode the string to its original one.
	 * @param s the string to be decoded
	 * @return the decoding string
	 */
	public String decode(final String s) {
		// Text between '&' and the next ';' is taken as a reference name; text not starting with
		// '&' is copied unchanged.
		if (s==null) return null;

		// Every output character comes from this one left-to-right pass, so a decoded '&' is never
		// decoded again.
		int slen=s.length();

		StringBuffer sout=new StringBuffer();
		for(int i=0;i<slen;i++){
			char c=s.charAt(i);
			if(c!='&') {
				sout.append(c);
				continue;
			}
			boolean noref=true;
			int j=i+1;
			for(;j<slen;j++){
				if(s.charAt(j)!=';') continue;  

				String cname=s.substring(i+1,j);
				// A "#x" prefix is parsed as hexadecimal, so "&#x41;" becomes 'A'; it is checked
				// before "#" because both start with '#'.
				if(cname.startsWith("#x")){
					int cnum=getvalue(cname.substring(2),16);
					// A value that fails to parse becomes -1 and zero is also refused, so such a
					// reference is dropped from the output with nothing in its place.
					if(cnum>0) 
						sout.append((char)cnum);
				}else if(cname.startsWith("#")){
					// A plain "#" prefix is parsed as decimal, so "&#65;" becomes 'A'.
					int cnum=getvalue(cname.substring(1),10);
					if(cnum>0) 
						sout.append((char)cnum);
				} 
				else{
					// User map entries are checked first and override built-in names; their values
					// must be Strings or the cast fails.
					String cval=null;
					if(map!=null)
						cval=(String)map.get(cname);
					if(cval!=null)
						sout.append(cval);
					else{
						// A name found in neither map, as after a bare '&', is kept as written; a name
						// the caller maps to null gives nothing.
						Character cval0=(Character)dfltmap.get(cname);
						if(cval0!=null) 
							sout.append(cval0.charValue());
						else if(map==null || !map.containsKey(cname))
							sout.append(s.substring(i,j+1));
					}
				}
				noref=false;
				break;
			}
			// When no ';' follows the '&', everything from the '&' on is copied and the loop ends,
			// since j has reached the end.
			if(noref) 
            	sout.append(s.substring(i));

	        // Moves past the ';' so the next pass starts at the first character after the
	        // reference.
	        i=j;
			continue;
		}
		return sout.toString();
	}

	/**
	 * Returns -1 instead of throwing when the digits do not parse in the given base.
	 */
	private int getvalue(String cstr, int base){
		int cnum=-1;
		try{
			cnum=Integer.parseInt(cstr,base);
		}catch(NumberFormatException ee){
		}
		return cnum;
	}
}
