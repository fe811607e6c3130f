package com.sap.aii.ib.gui.TextEditor;

import com.sap.aii.ib.bom.gen.property.util.IParseHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class parses the text. This class works with class TextEditor.java
 * 
 * It keeps a DefaultStyledDocument which will be updated according to
 * the token and non token effects like color.
 * For example, tokens are highlighted in blue color and error tokens are
 * highlighted in red color. All other text is black by default.
 * 
 * SDelimiter, maxElementCount, TokenColor, ErrorTokenColor, NormalColor can be
 * configured through setters.
 * 
 * When maxElementCount is non zero, it works like a constraint to the count of
 * total tokens. TextParser will accept at most maxElementCount tokens.
 * When an IParseHelper is supplied, it verifies whether a string is a valid token;
 * valid tokens get the token color and invalid tokens get the error color.
 * 
 * The maximum length of the text can be limited with setMaxTextLength.
 *
 *	Code sample:
 *		workOnToken = new TextParser(sCurrentValue, this);
 *		workOnToken.setTokenTextColor(Color.BLACK);
 *		workOnToken.setNormalTextColor(Color.BLACK);
 *		workOnToken.setErrorTextColor(Color.BLACK);
 *		jLabelCaption = new JLabel(workOnToken.getTokenCount() + " tokens");
 *		workOnToken.setMaxElementCount(5);
 *		This ensures maximum 5 tokens in the text
 *
 *	A token is a name enclosed by the delimiter:
 *	<PRE><CODE>&elementName&</code></PRE>
 *
 *	A delimiter preceded by an escape character is not treated as a delimiter.
*/
public class TextParser {


    // Declarations ***************************************************************
        private List<String> listContainerObject = new Vector<>();


    int   maxElementCount;            // no. of maximum elements allowed
    String sDelimiter             = "&";
   private   String[] arrEscCharacters       = { "/" }; // escape characters
    private   static Color NORMAL_COLOR           = Color.BLACK;
    private   static Color TOKEN_COLOR            = Color.BLUE;
    private   static Color ERROR_COLOR            = Color.RED;

    SimpleAttributeSet tokenAttribute  = null;  
    SimpleAttributeSet normalAttribute = null;
    SimpleAttributeSet errorAttribute  = null;

    // token name -> list of start positions of that token
    HashMap hashContainerObject = new HashMap();
    // validates tokens and supplies the caret position
    IParseHelper textParseHelper = null;

    DefaultStyledDocument doc = null;
    // tool tip text built while parsing
    String htmlToolTip      = null; 

    // false once an invalid token has been found
    boolean isValidText = true;
    
    // Flag for MaxEleCount
        private boolean countDuplicates = false;
        private Integer maxTextLength;

    /**
     * allowDuplicatesInMaxEleCount.
     * 
     * @param countDuplicates - 
     * if true then duplicate elements are counted in maxEleCount, otherwise not (default).
     */
    public void allowDuplicatesInMaxEleCount(boolean countDuplicates) {
        this.countDuplicates = countDuplicates;
    }

    /**
     * isAllowedDuplicatesInMaxEleCount.
     * 
     * @return true, duplicate elements are counted in max. element count, otherwise not.
     */
    public boolean isAllowedDuplicatesInMaxEleCount() {
        return countDuplicates;
    }
	
    /**
	 * Creates the parser for the given text.
     * @param str initial text
     * @param textParseHelper helper validating the tokens
	 */
	public TextParser( String str, IParseHelper textParseHelper)
	{
	    this.textParseHelper = textParseHelper;

        tokenAttribute = new SimpleAttributeSet();
        StyleConstants.setBold(tokenAttribute,true);
        StyleConstants.setForeground(tokenAttribute, TOKEN_COLOR);

        normalAttribute = new SimpleAttributeSet();
        StyleConstants.setForeground(normalAttribute, NORMAL_COLOR);

        errorAttribute = new SimpleAttributeSet();
        StyleConstants.setBold(errorAttribute,true);        
        StyleConstants.setForeground(errorAttribute, ERROR_COLOR);

	    doc = new DefaultStyledDocument();
	    doc.addUndoableEditListener(new lisntner());
        try {
            // The insert fires the undo listener, so the initial text is parsed right away, before
            // any setter has run. Styles set later apply only from the next edit on.
            doc.insertString(0, str, normalAttribute );
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
         
	}
    
    /**
     * Re-parses and trims on every undoable edit. The check flag stops the attribute changes and
     * removals made during parsing from parsing again inside this listener.
     */
    private class lisntner implements UndoableEditListener{

        boolean check = true;

        /* (non-Javadoc)
         * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
         */
        public void undoableEditHappened(UndoableEditEvent event) {
            if(check) {
            check = false;
            if(textParseHelper != null)
                textParseHelper.refreshMessagePanel();
            // Passes the flag by value, so the check assignments inside parseText do not change
            // this field.
            parseText( check);
            // Trimming runs after parsing, so token positions and the tool tip may still reflect
            // the text before it was cut.
            parseForMaxLength();
            check = true;
            }
        }
        
    }
    
    /**
     * Cuts the text down to the maximum length, if one is set.
     */
    private void parseForMaxLength() {
        try {
            final String str = doc.getText(0, doc.getLength());
            if(maxTextLength != null){
                if(maxTextLength.intValue() < str.length()){
                    // Removes everything past the limit. For example, with a limit of 10 and 14
                    // characters, 4 characters are removed from offset 10. The removal fires the
                    // listener again, where check is false.
                    doc.remove(maxTextLength.intValue(),str.length()-maxTextLength.intValue());
                }
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    public void setMaxTextLength(Integer i){
        maxTextLength = i;
    }
    /**
     * Parses the text which has been supplied for parsing. 
     * The start positions are stored under the appropriate
     * token name in the instance hashmap (container object). 
     * For every token, there will be an ArrayList which contains all its positions.
     * All the parsed tokens are stored in listContainerObject in
     * the same sequence as the tokens appear in the given text.
     * 
     * Example
     *  Consider a parameter : "This is an &example& of &parser&"
     *   hashContainerObject.get("example") will return a list containing 11
     *   hashContainerObject.get("parser") will return a list containing 24
     *  listContainerObject will contain two entries in the order of "example", "parser"
     *    
     * @param check flag toggled while the document is being modified
     */
    @SuppressWarnings("boxing")
    void parseText(boolean check){
        
        int firstOccurence = -1;
        int lastOccurence  = -1;

        int nextOccurence = -1;
        int tempFirst     = -1;
        int tempNext      = -1;
        try {
                    
            // To handle the insertion of invalid element
              if( maxElementCount > 0 && 
                  maxElementCount < getTokenCount() &&
                  textParseHelper != null  && 
                  doc.getText(textParseHelper.getCaretPosition()-1, 1).equals(sDelimiter)){
                  
                  check = false;
                  if(!checkEscCharater(textParseHelper.getCaretPosition()-1,doc.getText(0, doc.getLength()))){
                      doc.remove(textParseHelper.getCaretPosition()-1, 1);
                  }
                  check = true;
                  
              }                
          
                    
            String str = doc.getText(0, doc.getLength());
            htmlToolTip   = "";

                check = false;
                // Resets the whole document to the normal style before styling tokens, so text
                // that stopped being a token loses its highlight.
                doc.setCharacterAttributes(0,doc.getLength(), normalAttribute, true);
                check = true;
                firstOccurence = str.indexOf(sDelimiter);
                lastOccurence  = str.lastIndexOf(sDelimiter);

                // Search starts after the first delimiter. With no delimiter at all,
                // firstOccurence is -1 and the search starts at 0.
                nextOccurence = str.indexOf(sDelimiter,firstOccurence+1);

                // Both containers are rebuilt from scratch on every parse, so the positions stored
                // in them are always those of the current text.
                hashContainerObject.clear();
                listContainerObject.clear();
                isValidText = true;

                // Loops while at least two delimiters remain between the current first one and the
                // last one; the end branches leave with the break below, and a pair continues.
                while (firstOccurence != lastOccurence){   // may traverse thru' many sDelimiters

                    if (firstOccurence >= 0 && nextOccurence > 0)  
                    {
                        // skip an escaped delimiter
                        if(checkEscCharater(firstOccurence, str)){
                            firstOccurence = str.indexOf(sDelimiter,firstOccurence+1);
                            nextOccurence = str.indexOf(sDelimiter,firstOccurence+1);
                        }
                        if(checkEscCharater(nextOccurence, str))
                            nextOccurence = str.indexOf(sDelimiter,nextOccurence+1);
                        
                        
                        tempFirst = firstOccurence;
                        tempNext = nextOccurence;
                        // Only the text before the first token is added here. Text between tokens
                        // is appended after each token.
                        if(htmlToolTip.equals("")){
                            htmlToolTip = htmlToolTip+str.substring(0, tempFirst);
                        }
                        if (nextOccurence > 0)  // Kind of nextOccurence is valid
                        {
                            //*********** move on to the next pair of delimiters ************
                            firstOccurence = str.indexOf(sDelimiter,nextOccurence+1);
                            nextOccurence = str.indexOf(sDelimiter,firstOccurence+1);
                            
                            check = false;
		                	if(textParseHelper != null){
                                if(textParseHelper.isValidToken(str.substring(tempFirst+1, tempNext)) && 
                                   (maxElementCount == 0 || maxElementCount > getTokenCount())) {
                                 doc.setCharacterAttributes(tempFirst,(tempNext-tempFirst)+1, tokenAttribute, true);
                                // if already present then this value will be added otherwise a
                                // new entry will be created.
                                if (hashContainerObject.get(str.substring(tempFirst+1, tempNext))!=null)
                                {
                                    ArrayList tempArray = 
                                        (ArrayList) hashContainerObject.get(str.substring(tempFirst+1, tempNext));

                                    Iterator ite = tempArray.iterator();
                                    
                                    boolean flagAdd = true;
                                    while (ite.hasNext()) {
                                        Integer i = (Integer) ite.next();
                                        // Compares Integer to the int tempFirst through boxing.
                                        // This finds a repeat of the same start position.
                                        if(i.equals(tempFirst)){
                                            flagAdd = false;
                                            break;
                                        }
                                    }
                                    // Only a token at a new position is added to the ordered list.
                                    // The position itself is still added to the list of positions.
                                    if(flagAdd)
                                        listContainerObject.add(str.substring(tempFirst+1, tempNext));

                                    tempArray.add(new Integer(tempFirst));
                                    hashContainerObject.put(str.substring(tempFirst+1, tempNext), tempArray);
                                }
                                else {
                                        ArrayList  tempArray = new ArrayList();
                                        tempArray.add(new Integer(tempFirst));
                                        hashContainerObject.put(str.substring(tempFirst+1, tempNext), tempArray);
                                        listContainerObject.add(str.substring(tempFirst+1, tempNext));
                                }
                                htmlToolTip = htmlToolTip + 
                                              "<b><font color="+"#" + 
                                              Integer.toHexString(TOKEN_COLOR.getRGB()).substring(2)+">"+
                                              doc.getText(tempFirst, (tempNext-tempFirst)+1)+"</font></b>";
                                              
    	                	}else {
                                 doc.setCharacterAttributes(tempFirst,(tempNext-tempFirst)+1, errorAttribute, true);
                                 htmlToolTip = htmlToolTip
                                                                + "<b><font color= "+"#" + 
                                                                Integer.toHexString(ERROR_COLOR.getRGB()).substring(2)+
                                                                ">" + doc.getText(tempFirst, (tempNext-tempFirst)+1) +
                                     "</font></b>";

                                 // The flag stays false until the next parse resets it, so an
                                 // invalid token keeps isParsingSuccessfull false for this text.
                                 isValidText = false;
                            }
                            } // textParseHelper validating the tokens supplied.
                                 else if(maxElementCount == 0 || maxElementCount > getTokenCount()){
                              doc.setCharacterAttributes(tempFirst,(tempNext-tempFirst)+1, tokenAttribute, true);
                              
                                if (hashContainerObject.get(str.substring(tempFirst+1, tempNext))!=null)
                                {
                                    ArrayList tempArray = 
                                        (ArrayList) hashContainerObject.get(str.substring(tempFirst+1, tempNext));
                                    Iterator ite = tempArray.iterator();
                                    boolean flagAdd = true;
                                    while (ite.hasNext()) {
                                        Integer i = (Integer) ite.next();
                                        if(i.equals(tempFirst)){
                                            flagAdd = false;
                                            break;
                                        }
                                    }
                                    if(flagAdd)
                                        listContainerObject.add(str.substring(tempFirst+1, tempNext));
                                    
                                    tempArray.add(new Integer(tempFirst));
                                    hashContainerObject.put(str.substring(tempFirst+1, tempNext), tempArray);
                                }
                                else {
                                    
                                    ArrayList    tempArray = new ArrayList();  
                                    tempArray.add(new Integer(tempFirst));
                                    hashContainerObject.put(str.substring(tempFirst+1, tempNext), tempArray);
                                    listContainerObject.add(str.substring(tempFirst+1, tempNext));
                                }
                                htmlToolTip = htmlToolTip+ "<b><font color="+"#" + 
                                Integer.toHexString(TOKEN_COLOR.getRGB()).substring(2)+">"+
                                doc.getText(tempFirst, (tempNext-tempFirst)+1)+"</font></b>";
                            }
                            check = true;
    
                            // This compares references with "". It only adds the text between this
                            // token and the next delimiter.
                            if( firstOccurence != -1 && htmlToolTip != ""){
                                htmlToolTip = htmlToolTip + str.substring(tempNext+1, firstOccurence);
                            }
    
                        }
                        continue;
                    } 
                    else if(firstOccurence > 0 && nextOccurence <0){
                        // remaining text after a delimiter without a closing one
                        check = false;
                        doc.setCharacterAttributes(firstOccurence,doc.getLength()- firstOccurence, normalAttribute, true);                     
                        htmlToolTip = htmlToolTip+"<font color="+"#" + 
                                Integer.toHexString(NORMAL_COLOR.getRGB()).substring(2)+">"+
                                doc.getText(firstOccurence, doc.getLength()- firstOccurence)+"</font>";
                        check = true;
                    }
                    else { 
                        // "&ccc& &bbb& %xx"
                        check = false;
                        // Styles from just after the last delimiter to the end. The length is one
                        // past the remaining text, so the range reaches the document end.
                        doc.setCharacterAttributes(lastOccurence+1, doc.getLength()-lastOccurence, normalAttribute, true);
                        htmlToolTip = htmlToolTip + "<font color="+"#" + 
                                Integer.toHexString(NORMAL_COLOR.getRGB()).substring(2)+">"+
                                doc.getText(lastOccurence+1, doc.getLength()-lastOccurence) +"</font>";
                        check = true;
                    }
                    break;
                }

                // Handles text with exactly one delimiter, which the loop never enters. A
                // delimiter at index 0 is not matched here.
                if (firstOccurence > 0 && firstOccurence
                        == lastOccurence && nextOccurence == -1)
                {
                    check = false;
                    doc.setCharacterAttributes(firstOccurence,doc.getLength()- firstOccurence, normalAttribute, true);                     
                    htmlToolTip = htmlToolTip+"<font color="+"#" + 
                            Integer.toHexString(NORMAL_COLOR.getRGB()).substring(2)+">" + doc.getText(firstOccurence, 
                                              doc.getLength()- firstOccurence)+"</font>";
                    check = true;
                }                                        
            
        }catch (BadLocationException e1) {
            e1.printStackTrace();
        }
        // The tool tip is wrapped even when parsing failed, so it is never null after a parse.
        htmlToolTip ="<html><body>" + htmlToolTip + "</body></html>"; 
    }  
     
  
    private boolean checkEscCharater(int index, String str){
        // A delimiter at index 0 has no preceding character and can never be escaped. Only the
        // single character before it is compared with each escape string.
        if(index > 0) {
                for (int i = 0; i < arrEscCharacters.length; i++) {
                    if( str.substring(index-1, index).equals(arrEscCharacters[i]))
                        return true;
                }
            return false;
        }
        else
            return false;
    }

    

   
    public DefaultStyledDocument getDocument(){
        return doc;
    }

    /**
     * The color is static, so it changes the tool tip color for every TextParser instance. Only
     * this instance's attribute is updated.
     */
    public void setTokenTextColor(Color TOKEN_COLOR){
        StyleConstants.setForeground(tokenAttribute, TOKEN_COLOR);
        TextParser.TOKEN_COLOR = TOKEN_COLOR;
    }

    /**
     * Static like the token color, so it affects the tool tip HTML of all instances.
     */
    public void setNormalTextColor(Color NORMAL_COLOR)
    {
        StyleConstants.setForeground(normalAttribute, NORMAL_COLOR);
        TextParser.NORMAL_COLOR = NORMAL_COLOR;
    }

    /**
     * Static like the token color, so it affects the tool tip HTML of all instances.
     */
    public void setErrorTextColor(Color ERROR_COLOR) {
        StyleConstants.setForeground(errorAttribute, ERROR_COLOR);
        TextParser.ERROR_COLOR = ERROR_COLOR;
    }

    public int getMaxElementCount() {
        return maxElementCount; 
    }

    public void setMaxElementCount(int count) {
        maxElementCount = count;
    }

    public String getSDelimiter() {
        return sDelimiter;
    }

    public void setSDelimiter(String delimiter) {
        sDelimiter = delimiter;
    }

    public String[] getArrEscCharacters() {
        return arrEscCharacters;
    }

    public void setArrEscCharacters(String[] escCharacters) {
        arrEscCharacters = escCharacters;
    }
    
    public String getHtmlToolTip() {
      return htmlToolTip;
    }

        /**
         * @return number of tokens, with or without duplicates depending on countDuplicates
         */
        public int getTokenCount() {
            // With duplicates counted, this is the number of entries in the ordered list;
            // otherwise it is the number of distinct names. For "&a& &a&" that gives 2 and 1.
            if(countDuplicates) {
                return listContainerObject.size();
            } else {
            // count of distinct token names
                return hashContainerObject.size();
            }
        }


        /**
         * Provide the caret positions for the particular token (string)
         * @param elementName
         * @return ArrayList has list of caret positions
         */
        public ArrayList getCaretPosition(String elementName) {

            // Returns the stored list itself, so callers changing it change the parser's state. An
            // unknown name gives a new empty list.
            if(hashContainerObject.get(elementName) != null) {
                return (ArrayList) hashContainerObject.get(elementName);
            }
            return new ArrayList();
        
        }

    /**
     * Return the fact of whether parsing is successfull during parsing
     * @return boolean value of parsing phase
     */
    public boolean isParsingSuccessfull() {
            return isValidText;
        }
    
}
