/*
 * Loads a token dictionary from a URL once and answers lookups on it. The constructor calls init,
 * which reads the resource line by line and lets readTokens turn each data line into a TokenInfo
 * of key, label and type; the resulting set is then wrapped unmodifiable. The three public search
 * methods all scan that set through search, each matching on one field.
 */
package com.sap.aii.ib.bom.condition.xi71.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class ConditionParserDictionary implements Serializable {
	private static final long serialVersionUID = 1L;
	public final static String DELIM = ",";
	public final static String COMMENT = "#";

	/**
	 * TokenInfo keeps Object equality, so two identical dictionary lines become two separate
	 * entries.
	 */
	private final Set tokens;

	 public ConditionParserDictionary(URL resource) throws IOException {
		 this.tokens = Collections.unmodifiableSet(this.init(resource));
	 }
	
	 public TokenInfo[] searchForKey(String val) {
		 return this.search(val, 0);
	 }
	
	 public TokenInfo[] searchForLabel(String val) {
		 return this.search(val, 1);
	 }
	 
	public TokenInfo[] searchForType(String val){
		 return this.search(val,2);
	}
	
	/**
	 * pos 0 compares the key ignoring case, 1 the label and 2 the type exactly; any other pos
	 * matches nothing and yields an empty array. A null val returns null, not an empty array, and
	 * result order follows HashSet iteration, not file order.
	 */
	private TokenInfo[] search(String val, int pos) {

		if (val == null)
			return null;

		String tmp = val.trim();
		
		Iterator it = this.tokens.iterator();
		TokenInfo info = null;
		List result = new ArrayList();

		while (it.hasNext()) {
			info = (TokenInfo) it.next();
			switch (pos) {
				case 0 :
					if (info.getKey().equalsIgnoreCase(tmp)) {
						result.add(info);
					}
					break;
				case 1 :
					if (info.getLabel().equals(tmp)) {
						result.add(info);
					}
					break;
				case 2:
					if (info.getType().equals(tmp)) {
						result.add(info);
					}
			}
		}
		
		TokenInfo[] toReturn = (TokenInfo[]) result.toArray(new TokenInfo[result.size()]);
		
		return toReturn;
	}
	
	public Set getEntries() {
		 return tokens;
	}
	 
	public static ConditionParserDictionary getDictionary(URL dict) throws IOException {
			return new ConditionParserDictionary(dict);
	}

	private Set init(URL resource) throws IOException {
		BufferedReader reader = null;
		Set tmp = new HashSet();
		String line = null;

		try {
			try {
				// Falls back to the platform charset only if UTF-8 is reported unsupported; a null
				// resource throws NullPointerException here.
				reader = new BufferedReader(new InputStreamReader(resource.openStream(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				reader = new BufferedReader(new InputStreamReader(resource.openStream()));
			}
			// readLine runs before the loop test, so the final null line also reaches readTokens,
			// which skips it.
			do {
				line = reader.readLine();
				this.readTokens(line, tmp);
			} while (line != null);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return tmp;
	}
	 
	 private void readTokens(String line, Set set) {
		// Only a # in the very first column marks a comment; an indented # line is parsed as data.
		if (line == null || line.startsWith(ConditionParserDictionary.COMMENT)) {
			return;
		}
		
		StringTokenizer tokenizer = new StringTokenizer(line, DELIM);
		
		// StringTokenizer merges adjacent commas, so empty fields vanish; a line, even a blank
		// one, that does not give exactly three fields aborts the whole load. Example: "x , y , z"
		// yields key x, label y, type z.
		if (tokenizer.countTokens() != 3) {
	        	throw new IllegalArgumentException();
	    }
		
		String key = tokenizer.nextToken().trim();
		String label = tokenizer.nextToken().trim();
		String type = tokenizer.nextToken().trim();
		
		set.add(new TokenInfo(key, label, type));
	}
	 
	 /**
	  * Non-static inner class, so each entry references, and serializes together with, its
	  * dictionary.
	  */
	 public class TokenInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String key;
		private String label;
		private String type;
		
		protected TokenInfo(String key, String label, String type) {
			this.key = key;
			this.label = label;
			this.type = type;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getType(){
			return this.type;
		}
		
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			buffer.append(key);
			buffer.append("][");
			buffer.append(label);
			buffer.append("][");
			buffer.append(type);
			buffer.append("]");
			return buffer.toString();
		}
	 }
}
