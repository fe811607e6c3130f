/*
 * Rewrites a function call string into a template with ? in place of each argument and collects
 * the replaced arguments in order. performParsing runs the steps in a fixed order: quoted literals
 * are swapped for placeholders, whitespace is stripped, the text is split at commas, each piece is
 * rebuilt, and the template is put at index 0 of the result list. The placeholder map and the
 * parameter list are instance state, so entries from earlier calls stay.
 */
package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class FunctionParser {

	private static final String VERSION = "2035";
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/util/FunctionParser.java#1 $";

	/**
	 * The Reference of the Trace
	 */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Maps each placeholder name, such as _vAR1_, to the text it replaced, without the quotes.
	 */
	private HashMap<String, String> listOfPlaceHolders = new HashMap<String, String>();

	private ArrayList<String> listofParam = new ArrayList<String>();

	private String functionCall;

	/**
	 * Instantiates a new function parser.
	 */
	public FunctionParser() {
		super();
	}

	/**
	 * Gets the listof param.
	 * 
	 * @return the listof param
	 */
	public ArrayList<String> getListofParam() {
		return listofParam;
	}

	/**
	 * Sets the function call.
	 * 
	 * @param functionCall
	 *            the new function call
	 */
	private void setFunctionCall(String functionCall) {
		this.functionCall = functionCall;
	}
	
	
	/**
	 * Removes the quoted parameters.
	 */
	private void removeQuotedParameters() {
		String sample = functionCall;
		
		String placeHolderPrefix = "_vAR";
		String placeHolderSuffix = "_";
		int indexPlaceHolder = 0 ;
		StringWriter swr = new StringWriter();
		char[] toParse = sample.toCharArray();
		
		int index =0;
		String buf = "";
		// Replacing the quoted texts by placeholders and keeping the quoted texts
		for ( index=0;index<toParse.length;index++)
		{
			// Text between a pair of single quotes is copied out and replaced by a numbered
			// placeholder, so commas and spaces inside a literal survive the later split and space
			// removal; F('a b',x) becomes F(_vAR1_,x) with _vAR1_ mapped to a b.
			if ( toParse[index] == '\'')
			{
				index += 1;
				buf ="";
				
				while (toParse[index] != '\'')
				{
					buf += toParse[index];
					index += 1;
				}
				
				indexPlaceHolder += 1;
				
				String placeHolder = placeHolderPrefix + indexPlaceHolder + placeHolderSuffix;
				
				swr.write(placeHolder);
				listOfPlaceHolders.put(placeHolder, buf);
				
			} else {
				swr.write(toParse[index]);
			}
		}
		
		functionCall = swr.toString();
	}
	


	void removeAllSpaces() {

		functionCall = functionCall.replaceAll("\\s+", "");

	}
	
	/**
	 * Split string by comma.
	 */
	private void splitStringByComma() {
		
		String parseString = functionCall;
		String[] temp = parseString.split(",");
		functionCall = "";
		for (String splitString : temp) {
			createFinalFunctionString(splitString);
		}
		// removing the extra comma
		functionCall = functionCall.substring(0, functionCall.length() - 1);
	}

	/**
	 * Creates the final function string.
	 * 
	 * @param parseString
	 *            the parse string
	 */
	private void createFinalFunctionString(String parseString) {
		
		String sample = parseString;
		
		int flag = 0;
		int paramIndex = 0;
		String funcName =  "";
		String buffer = "";
		
		// Each piece gets a flag: 3 means it holds both parentheses, 1 means it opens a call with
		// its first argument, 2 means it closes calls after its last argument, and 0 means a plain
		// argument.
		paramIndex = sample.indexOf('(');
		
		if (sample.contains("(") && sample.contains(")"))
		{
			flag = 3;
		} else if (paramIndex > 0)
		{
			flag =1;
		} else if (sample.endsWith(")"))
		{
			flag =2;
		} else 
		{
			flag =0;
		}

		// Appending a function name with its first input field
		if (flag == 1)
		{
			// i walks forward to gather the argument after the parenthesis while j walks backward
			// to gather the function name, so F(_vAR1_ gives the name F and the argument _vAR1_.
			char[] toParse = sample.toCharArray();
			
			int i = paramIndex+1, j = paramIndex-1;
			while (i < toParse.length || j >=0)
			{
				if (i < toParse.length)
				{
					buffer += toParse[i];
					i++;
				}
				if (j >= 0)
				{
					funcName = toParse[j] + funcName;
					j--;
				}
			}
			
			funcName += "(?,";
			functionCall += funcName;
			
			// A placeholder is turned back into its quoted text; any other argument is stored as
			// written.
			if (listOfPlaceHolders.get(buffer) == null)
			{
				listofParam.add(buffer);
			}else
			{
				listofParam.add(listOfPlaceHolders.get(buffer));

			}
			
		} 
		// Appending all simple input fields
		else if (flag == 0)
			{
				if (listOfPlaceHolders.get(sample) == null)
				{
					listofParam.add(sample);
				}else
				{
					listofParam.add(listOfPlaceHolders.get(sample));

				}
				
				functionCall += "?,";
			} 
		else if (flag == 2)
			{
				
				int end = sample.length();
				// All trailing parentheses stay in the template, so x)) appends ?)) and records x.
				while (end > 0 && sample.charAt(end - 1) == ')')
				{
					end--;
				}
				functionCall +=  "?" + sample.substring(end) + ",";
				// remove brackets from last
				buffer = sample.substring(0, end);
				
				if (listOfPlaceHolders.get(buffer) == null)
				{
					listofParam.add(buffer);
				}else
				{
					listofParam.add(listOfPlaceHolders.get(buffer));

				}
			} else if (flag == 3)
			{
				// Splits at the first parenthesis only; if the rest holds another call, the name
				// is emitted and the rest is handled recursively, so F(G(y) becomes F(G(?), with y
				// recorded.
				String [] temp = sample.split("\\(", 2);
				if (temp[1].contains("("))
				{
					functionCall = functionCall + temp[0] + "(";
					createFinalFunctionString(temp[1]);
					return;
				}
				
				functionCall = functionCall + temp[0] + "(";
				
				
				int index = temp[1].indexOf(")");
				// An empty argument list such as G() is copied unchanged, and no parameter is
				// recorded.
				if (index == 0)
				{
					functionCall += temp[1];
				}
				if (index > 0)
				{
					String paramx = temp[1].substring(0, index);
					functionCall += "?" + temp[1].substring(index, temp[1].length());
					
					if (listOfPlaceHolders.get(paramx) == null)
					{
						listofParam.add(paramx);
					}else
					{
						listofParam.add(listOfPlaceHolders.get(paramx));
						
					}
					
				}

				
				functionCall += ",";
			}
	}

	/**
	 * Perform parsing and provides the function call, Input fields arrangement
	 * of the called function
	 * 
	 * @param toParseThisFunction
	 *            the to parse this function
	 * @return the array list
	 */
	public ArrayList<String> performParsing(String toParseThisFunction) {
		final String SIGNATURE = "performParsing(String)";
		TRACE.entering(SIGNATURE, new Object[] { toParseThisFunction });

		
		setFunctionCall(toParseThisFunction);
		removeQuotedParameters();
		removeAllSpaces();
		splitStringByComma();
		// The template goes first, so F('a b', x) yields [F(?,?), a b, x].
		listofParam.add(0, functionCall);
		
		TRACE.exiting(SIGNATURE, listofParam);
		return listofParam;
	}

	
	public String toReturnValue() {

		StringWriter swr = new StringWriter();
		for (String x : listofParam) {
			// Every entry, the last one included, is followed by ~~; an empty list gives an empty
			// string.
			swr.write(x + "~~");

		}
		return swr.toString();
	}

	
	/**
	 * The main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
		// Parses a sample call and prints the resulting list.
		FunctionParser fp = new FunctionParser();
		
		fp.performParsing("TO_DATE('J.M.,n,kj,j','Mon.M. jhyjh , jjh', asd(hjfhg, asdff(67576), jhfjhgj) ,  asdasdf, ffdgdfgdg,gdfgdfg,dfgdfg,df,gd,fg,df,g,dgf,dfg,    dfg   )");
		
		System.out.println(fp.getListofParam().toString());		
	}

}
