/*
 * Splits a condition's token string into TokenString pieces, each holding its text, its start
 * offset in the input and a type. getTokensList makes three passes. The first splits the input
 * around comments and marks those pieces COMMENT. The second splits the other pieces at double
 * quotes and marks quoted text CONSTANT. The third splits the remaining text into fields and, when
 * a variable declaration container is known, marks each field VARIABLE, CONTEXT_OBJECT,
 * INDEX_EXPRESSION, INVALID or CONSTANT. Offsets come from searching the whole input forward from
 * a running position, so each pass works through the previous pass's list in order.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.utils;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class ConditionStringTokenizer {
	private String inputString="";
	private Container container=null;
	/**
	 * Filled by the first pass and never cleared, so each call of getTokensList on one instance
	 * adds to it again.
	 */
	private ArrayList arrayCommentsInCondition=new ArrayList();
	private final  String tempPatternStr="";


	public ConditionStringTokenizer(String inputStr){
		inputString=inputStr;
	}
	/**
	 * Only this constructor sets the container; with the String constructor it stays null, and the
	 * third pass assigns no types.
	 */
	public ConditionStringTokenizer(Condition cond){
		inputString=cond.getTokens();
		 container=cond.getDataManager().getVariableDeclaration();
	}

	public ArrayList getTokensList(){
		String commentPattern="";
		Pattern p=Pattern.compile(commentPattern);
		p.matcher(inputString);
		String commentArray[]=inputString.split(commentPattern);
		int commentIndex=0;

		// Each piece is handled according to its inner split. Two parts means a comment followed
		// by code, a piece ending in the comment end means a lone comment, and anything else is
		// plain code.
		for(int i=0;i<commentArray.length;i++){
			String tempString=commentArray[i];
			String non_comment="";
			Pattern pattern=Pattern.compile("");
			p.matcher(tempString);

			String tempArray[]=tempString.split("");
			if(tempArray.length==2){
				// The comment delimiters are put back so that the COMMENT token's text, and the
				// offset found for it, cover the whole comment.
				tempString="/*"+tempArray[0]+"*/";
				non_comment=tempArray[1];
				// The search starts at the running offset, so repeated text is matched at its next
				// occurrence rather than its first.
				commentIndex=getIndex(inputString,tempString,commentIndex);
				TokenString ts=new TokenString(tempString,commentIndex);
				ts.setType("COMMENT");
				commentIndex=tempString.length()+commentIndex-1;
				commentIndex=getIndex(inputString,non_comment,commentIndex);
				TokenString nts=new TokenString(non_comment,commentIndex);
				commentIndex=non_comment.length()+commentIndex-1;
				arrayCommentsInCondition.add(ts);
				arrayCommentsInCondition.add(nts);
			}
			else if(tempString.endsWith("*/")){
				tempString="/*"+tempString;
				commentIndex=getIndex(inputString,tempString,commentIndex);
				TokenString ts=new TokenString(tempString,commentIndex);
				ts.setType("COMMENT");
				commentIndex=tempString.length()+commentIndex-1;
				arrayCommentsInCondition.add(ts);
			}
			else{  // Non - comment
				non_comment=tempArray[0];		
				commentIndex=getIndex(inputString,non_comment,commentIndex);
				TokenString nts=new TokenString(non_comment,commentIndex);
				commentIndex=non_comment.length()+commentIndex-1;
				arrayCommentsInCondition.add(nts);
			}			
		}		


		// Now for string constants

		Iterator commentItr=arrayCommentsInCondition.iterator();
		ArrayList arrayStringInCondition=new ArrayList();
		while(commentItr.hasNext()){
			TokenString tempStrinConstant=(TokenString)commentItr.next();
			int countStringConstant=tempStrinConstant.getIndex();
			String patternStringConstant="\"";
			// With returnDelims set to true, each double quote comes back as its own token and
			// marks a boundary; COMMENT pieces pass through unchanged.
			StringTokenizer stringTokenizer=new StringTokenizer(tempStrinConstant.getValue(),patternStringConstant,true);
			if(tempStrinConstant.getType().equals("COMMENT")){
				arrayStringInCondition.add(tempStrinConstant);	
			}else{
				while(stringTokenizer.hasMoreTokens()){
					String tempString=stringTokenizer.nextToken();
					// After a quote, the next token is the quoted text. It becomes a CONSTANT only
					// if a closing quote follows; if nothing follows, it is added untyped.
					if(tempString.equals("\"")){
						if(stringTokenizer.hasMoreTokens())
							tempString=stringTokenizer.nextToken();
						if(stringTokenizer.hasMoreTokens()){
							String checkIsString=stringTokenizer.nextToken();
							if(checkIsString.equals("\"")){
								countStringConstant=getIndex(inputString,tempString,countStringConstant);
								TokenString token=new TokenString(tempString,countStringConstant);
								token.setType("CONSTANT");
								arrayStringInCondition.add(token);
							}
						}else{
							countStringConstant=getIndex(inputString,tempString,countStringConstant);
							TokenString token=new TokenString(tempString,countStringConstant);
							arrayStringInCondition.add(token);	
						}
						// This skips the text and one quote. For example, for "ab" starting at 10,
						// the text is found at 11 and the offset becomes 11+2+1=14, just past the
						// closing quote.
						countStringConstant=countStringConstant+tempString.length()+1;
					}
					else{
						// Unquoted text takes the running offset directly, with no search, and
						// advances it by its length.
						TokenString token=new TokenString(tempString,countStringConstant);
						countStringConstant=countStringConstant+tempString.length();
						arrayStringInCondition.add(token);
						System.out.println("Strings found are :"+token.getValue()+" index "+token.getIndex());	
					}	
				}
			}


		}

		// Check for Variables 
		String patternVar="";

		Iterator stringConstantItr=arrayStringInCondition.iterator();
		ArrayList finalArray=new ArrayList();
		while(stringConstantItr.hasNext()){
			TokenString tempStringObj=(TokenString)stringConstantItr.next();
			int tempcount=tempStringObj.getIndex();
			if(tempStringObj.getType().equals("CONSTANT") || tempStringObj.getType().equals("COMMENT"))
			{
				finalArray.add(tempStringObj);
			}
			else{
				String tempString=tempStringObj.getValue();
				// A negative limit keeps trailing empty fields. Each field is then located by a
				// search and the offset is advanced past the field plus one character.
				String tempFields[]=tempString.split(patternVar,-1);
				for(int tempInt=0;tempInt<tempFields.length;tempInt++){

					tempcount=getIndex(inputString,tempFields[tempInt],tempcount);
					TokenString token=new TokenString(tempFields[tempInt],tempcount);
					tempcount=tempcount+tempFields[tempInt].length()+1;

					// Declared element names take priority over the pattern checks. Blank fields
					// keep their type, and the pattern checks run in order, with the first match
					// deciding and CONSTANT as the fallback.
					if(container!=null){
						if(container.getElement(token.getValue())!=null){
							token.setType("VARIABLE");
						}else if(!token.getValue().trim().equals("")){
							if(token.getValue().matches("")){
								token.setType("CONTEXT_OBJECT");
							}
							else if(token.getValue().matches("")){
								token.setType("INDEX_EXPRESSION");
							}
							else if(token.getValue().matches("")){
								token.setType("INVALID");
							}
							else{
								token.setType("CONSTANT");
							}
						}
					}
					finalArray.add(token);
				}

			}
		}

		Logger.getLogger(ConditionStringTokenizer.class).debug("Highlight Condition String");

		return finalArray;
	}


	private  int getIndex(int i,String inputStr,String subString,int count){
		if(i-1<0)
			count=inputStr.indexOf(subString);
		else
			count=inputStr.indexOf(subString,count);

		return count;
	}
	
	/**
	 * When the text is not found, the result is -1. That becomes the token's offset, and the next
	 * search, which indexOf treats as starting from 0, begins there.
	 */
	private  int getIndex(String inputStr,String subString,int count){
		count=inputStr.indexOf(subString,count);
		return count;
	}
	
	
	/**
	 * Joins the values, each preceded by a space, and prints them to standard output.
	 */
	public void printString(ArrayList arraylist){
		Iterator itr=arraylist.iterator();
		String conditionString="";
		while(itr.hasNext()){
			TokenString object=(TokenString)itr.next();
			conditionString=conditionString+" "+object.getValue();
		}
		System.out.println("Condition String is : "+conditionString);
	}
	
}
