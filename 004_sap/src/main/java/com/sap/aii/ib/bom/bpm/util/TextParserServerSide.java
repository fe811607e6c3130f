package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.gen.property.util.IParseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The TextParserServerSide class is to be used for symbol identification in a
 * string. This class does not support DOM related implementation.
 * <p>
 * The TextParserServerSide class provides a constructor that parses a text.
 * Instance of this class needs a helper class which validate the token based
 * on its type. If no validation is needed, null can be passed to the
 * TextParserServerSide constructor. The method getMaxElementCount() is used
 * to return the maximum number of tokens allowed, which by default is 5. But
 * this value can be changed or set by calling the method setMaxElementCount.
 * <p>
 * The sDelimiter is the token delimiter. By default it is &. The token
 * identified must be enclosed between sDelimiter. e.g "&ID&" is allowed while
 * the token "&ID" is not.The token delimiter can be changed by calling the
 * method setSDelimiter.
 * <p>
 * The Esc character used by default is "/". The method getArrEscCharacters is
 * used to return all Esc characters and setArrEscCharacters can be used to set
 * an array of Esc characters.
 * <p>
 * The getTokenCount( ) method returns number of tokens identified by the
 * TextParserServerSide class. The getCaretPosition(elementName) method
 * returns the positions of all occurrences of a token identified.
 * <p>
 * The isParsingSuccessfull() method can be used to identify if all token in the
 * string is valid. If a helper class is programmed, it is used to determine if
 * all tokens identify is valid and is done automatically within the instance of
 * the TextParserServerSide class . If a helper class is not passed to the
 * TextParserServerSide class, the method isParsingSuccessfull() will return
 * true all the time.
 * 
 * @see com.sap.aii.ib.bom.gen.property.util.IParseHelper
 * 
 */
public class TextParserServerSide {

	/**
	 * Tokens beyond this count are ignored; distinct token names are counted, not occurrences.
	 */
	int maxElementCount = 5;

	String sDelimiter = "&";

	/**
	 * Each entry is compared against exactly one preceding character, so multi-character escapes
	 * never match.
	 */
	private String arrEscCharacters[] = { "/" };

	HashMap hashContainerObject = new HashMap();

	IParseHelper textParseHelper = null;

	boolean isValidText = true;

	StringBuffer text = null;

	/**
	 * Constructor TextParserServerSide sets the text buffer and parses
	 * it using the help parser instance.
	 */
	public TextParserServerSide(String text, IParseHelper textParseHelper) {

		this.textParseHelper = textParseHelper;
		// A null text fails here with a NullPointerException.
		this.text = new StringBuffer(text);
		parseText(true);
	}

	/**
	 * Parses the text / string to get the token between two valid delimiters.
	 * The method also check if the delimiters are not escaped. This is done by
	 * checking for a valid set of escape sequence known to the instance of the
	 * class. The escape sequence valid is set and read by
	 * {@link #setArrEscCharacters(String[]) setArrEscCharacters} or
	 * {@link #getArrEscCharacters() getArrEscCharacters}.
	 * <p>
	 * If a help parser <code>IParseHelper</code> has been set via the
	 * Constructor TextParserServerSide. then it is used to determined if the
	 * token - text between two delimiters found is valid. All token that is not
	 * valid based on the helper validation is <b>not</b> counted. The method
	 * {@link #getTokenCount() getTokenCount} returns number of tokens found.
	 * For the validity of the parsed text, the method
	 * {@link #isParsingSuccessfull() isParsingSuccessfull} is called.
	 * 
	 * @see com.sap.aii.ib.bom.gen.property.util.IParseHelper
	 */
	public void parseText(boolean check) {

		// The caret branch only runs when the token limit is already reached and a helper is
		// present.
		if (maxElementCount == hashContainerObject.size() &&
					textParseHelper != null) {
			// With the caret at 0 this substring starts at -1 and throws; substring(start, end)
			// reads the single character before the caret.
			if (text.substring(textParseHelper.getCaretPosition() -	1, textParseHelper.getCaretPosition())
					.equals(sDelimiter)) {
				check = false;
				if (!checkEscCharater(textParseHelper.getCaretPosition() -	1, text
					.substring(0, text.length()))) {
					text
					.replace(textParseHelper.getCaretPosition() -	1, textParseHelper.getCaretPosition(), "");
				}
				check = true;
			}
		}
		// Example for "a&x&b&y&": first is 1, last is 7, next is 3; the tokens x and y are found.
		int firstOccurence = text.indexOf(sDelimiter);
		int lastOccurence = text.lastIndexOf(sDelimiter);
		int nextOccurence = text.indexOf(sDelimiter, firstOccurence + 1);

		// Results from a previous parse are dropped before scanning again.
		hashContainerObject.clear();

		// The loop stops once the current opening delimiter is the last one, so an unpaired
		// trailing delimiter is never a token.
		while (firstOccurence != lastOccurence) {
			if (firstOccurence >= 0 && nextOccurence > 0) {
				// A delimiter preceded by an escape character is skipped and the next unescaped
				// one opens the token.
				if (checkEscCharater(firstOccurence, text.toString())) {
					for (firstOccurence = text.indexOf(sDelimiter, firstOccurence + 1);
						checkEscCharater(firstOccurence, text.toString()); firstOccurence = text
							.indexOf(sDelimiter, firstOccurence + 1)) {
							// skip escaped delimiters until an unescaped
							// one is found
					}
					// now check the nextOccurence
					nextOccurence = text.indexOf(sDelimiter, firstOccurence + 1);
				}

				if (checkEscCharater(nextOccurence, text.toString())) {
					for (nextOccurence = text.indexOf(sDelimiter,
							nextOccurence + 1); checkEscCharater(nextOccurence, text
							.toString()); nextOccurence = text.indexOf(sDelimiter,
							nextOccurence + 1)) {
						// skip escaped delimiters until an unescaped
						// one is found
					}
				}
				// The token bounds are saved before the indexes advance to the following pair.
				int tempFirst = firstOccurence;
				int tempNext = nextOccurence;
				if (nextOccurence > 0) {
					// Delimiters pair up, so the closing delimiter of one token is never reused to
					// open the next.
					firstOccurence = text
							.indexOf(sDelimiter, nextOccurence + 1);
					nextOccurence = text.indexOf(sDelimiter, firstOccurence + 1);

					check = false;
					if (textParseHelper != null) {
						if (textParseHelper.isValidToken(text.substring(
									tempFirst + 1, tempNext))) {
							if (maxElementCount > hashContainerObject.size()) {
								// Repeated tokens share one list holding each start offset of the
								// opening delimiter.
								if (hashContainerObject.get(text.substring(
												tempFirst + 1, tempNext)) != null) { // if there
									// already exists	
									// an occurence of the found token ,
									// append it
									ArrayList tempArray = (ArrayList) hashContainerObject.get(text.substring(tempFirst +	1,
												tempNext));
									tempArray.add(new Integer(tempFirst));
									hashContainerObject.put(text.substring(tempFirst +	1, tempNext), tempArray);
								} else { // if its a new token add it and
									// append it
									ArrayList tempArray = new ArrayList();
									tempArray.add(new Integer(tempFirst));
									hashContainerObject.put(text.substring(tempFirst +	1, tempNext), tempArray);
								}
							}
						} else {
							// One invalid token marks the whole text invalid; the flag is never
							// reset to true by later parses.
							isValidText = false; // helper parser has
							// identified one token as
							// invalid
						}
					} else {
						if (maxElementCount > hashContainerObject.size()) {
						if (hashContainerObject.get(text.substring(tempFirst + 1,
								tempNext)) != null) {
							ArrayList tempArray = (ArrayList) hashContainerObject
									.get(text.substring(tempFirst + 1, tempNext));
							tempArray.add(new Integer(tempFirst));
							hashContainerObject.put(text
									.substring(tempFirst + 1, tempNext), tempArray);
						} else {
							ArrayList tempArray = new ArrayList();
							tempArray.add(new Integer(tempFirst));
							hashContainerObject.put(text
									.substring(tempFirst + 1, tempNext), tempArray);
						}
						}
					}
					check = true;
				} // end of if to test nextOccurence > 0
				continue;
			} else if (firstOccurence > 0 && nextOccurence < 0) {
				check = false;
				check = true;
			} else {
				check = false;
				check = true;
			}
			break;
		}

		if (firstOccurence > 0 && firstOccurence == lastOccurence &&
					nextOccurence == -1) {
			check = false;
			check = true;
		}
	}

	/**
	 * The checkEscCharater method checks if the character before the given
	 * index is one of the escape characters.
	 * 
	 * @param index
	 * @param text
	 * @return boolean return if the character at the index is escaped
	 */
	private boolean checkEscCharater(int index, String text) {
		// Index 0 or negative cannot be escaped, since there is no preceding character.
		if (index > 0) {
			for (int i = 0; i < arrEscCharacters.length; i++) {
				if (text.substring(index - 1, index).equals(
						arrEscCharacters[i])) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Returns the maximum count of token allowed in the text to be parsed.
	 * <p>
	 * 
	 * @return int
	 */
	public int getMaxElementCount() {
		return maxElementCount;
	}

	/**
	 * Sets the maximum count of token allowed in the text to be parsed
	 * 
	 * @param count
	 *            int
	 */
	public void setMaxElementCount(int count) {
		this.maxElementCount = count;
	}

	/**
	 * Returns the delimiter used to identify token is string.
	 * 
	 * @return String
	 */
	public String getSDelimiter() {
		return sDelimiter;
	}

	/**
	 * Sets the delimiter to identify the token in string.
	 * <p>
	 * 
	 * @param delimiter
	 *            String
	 */
	public void setSDelimiter(String delimiter) {
		this.sDelimiter = delimiter;
	}

	/**
	 * Returns an array of string containing all escape characterrs valid
	 * <p>
	 * 
	 * @return String[]
	 */
	public String[] getArrEscCharacters() {
		return arrEscCharacters;
	}

	/**
	 * Sets the escape characters used to escape the delimiter.
	 * <p>
	 * 
	 * @param escCharacters
	 *            String[]
	 */
	public void setArrEscCharacters(String[] escCharacters) {
		this.arrEscCharacters = escCharacters;
	}

	/**
	 * Returns the total number of token identified in the string.
	 * <p>
	 * 
	 * @return int
	 */
	public int getTokenCount() {
		// Counts all occurrences, so "&x&&x&" gives 2 even though only one name is stored.
		Set s = hashContainerObject.entrySet();
		Iterator itr = s.iterator();
		int count = 0;
		while (itr.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) itr.next();
			ArrayList arrList = (ArrayList) mapEntry.getValue();
			count = count + arrList.size();
		}
		return count;
	}

	/**
	 * The getCaretPosition method returns the array containing positions of the
	 * token.
	 */
	public ArrayList getCaretPosition(String elementName) {
		// An unknown name yields a new empty list; a known name yields the stored list itself.
		if (hashContainerObject.get(elementName) != null) {
			return (ArrayList) hashContainerObject
					.get(elementName);
		} else {
			return new ArrayList();
		}
	}

	/**
	 * The isParsingSuccessfull method returns true if a instance of the
	 * IParseHelper interface is passed to the TextParserServerSide class and
	 * returns true for each token identified in the text.
	 * <p>
	 * If a instance of the IParseHelper class is not passed to the
	 * TextParserServerSide class this will return true all the time.
	 * 
	 * @return boolean
	 */
	public boolean isParsingSuccessfull() {
		// Stays true when no helper was passed, since only the helper branch clears it.
		return isValidText;
	}
}
