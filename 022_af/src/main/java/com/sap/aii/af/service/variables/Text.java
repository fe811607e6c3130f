package com.sap.aii.af.service.variables;

import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The input for document exchange between Adapters or Parties, or Service
 * Interfaces, is Strings, or StringBuffers, or InputStreams, or byte arrays.
 * 
 * Still the data representing the document content is only seen at the level of
 * a Message Listener.
 * 
 * For this reason basic utilities have been put together in this helper class.
 */
public class Text
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/variables/Text.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID); 
	
  /**
   * Duplicate all properties and replace the password value by a fixed string.
   * It is used to remove passwords from tracing.
   * 
   * @param properties
   * @param passwordKey
   * @return  Clone the properties object
   */
  public static Properties getPropertiesCloneWithoutPassword(Properties properties, String passwordKey){
    final String SIGNATURE = "getPropertiesCloneWithoutPassword(Properties properties, String passwordKey)";
    // The original properties are not traced because they may hold the password.
    TRACE.entering(SIGNATURE, new Object[]{"properties not traced", passwordKey});
    // A shallow clone, so the caller's object keeps its real password.
    Properties result = (Properties)properties.clone();
    String pw = result.getProperty(passwordKey);
    if(pw != null){
      // Only masks a key that is present; no key is added when absent.
      result.setProperty(passwordKey, "******");
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  
  /**
   * Create a Java Properties object from a Java String (e.g. from a
   * configuration document.)
   * 
   * @param text
   * @return The new Properties object.
   */
  public static Properties getPropertiesFromText(String text){
    final String SIGNATURE = "getPropertiesFromText(String text)";
    TRACE.entering(SIGNATURE, new Object[]{text});
    Properties p = new Properties();
    try {
    	// Uses the platform default charset for getBytes, and Properties.load reads ISO 8859-1, so
    	// non-ASCII text may be altered.
    	p.load(new ByteArrayInputStream(text.getBytes()));
    } catch (IOException ioe) {
    	p = null;
    } catch (NullPointerException npe) {
    	// A null text surfaces as this NullPointerException, so null input returns null rather
    	// than throwing.
    	p = null;
    }
    TRACE.exiting(SIGNATURE, p);
    return p;
  }

  /**
   * Replace the case sensitive variable literal in the given TEXT by the given substitution.
   * 
   * @param text
   * @param variableLiteral
   * @param substitutionText
   * @return The substituted text.
   */
  public static String substituteVariableInText(String text, String variableLiteral, String substitutionText){
    final String SIGNATURE = "substituteVariableInText(String text, String variableLiteral, String substitutionText)";
    // Traced input is cut to 400 characters plus "..." to bound trace size.
    TRACE.entering(SIGNATURE, new Object[]{(text == null) ? null : (text.length() > 400) ? new StringBuffer().append(text.substring(0, 400)).append("...").toString() : text, variableLiteral, substitutionText});
    if(text == null){
      TRACE.exiting(SIGNATURE, (String)null);
      return null;
    }
    if(variableLiteral == null){
      TRACE.exiting(SIGNATURE, text);
      return text;
    }
    // An empty literal would match at every position, so it is treated as no substitution.
    if(variableLiteral != null && variableLiteral.length() == 0){
      TRACE.exiting(SIGNATURE, text);
      return text;
    }
    // A null substitution deletes every occurrence.
    if(substitutionText == null){
      substitutionText = "";
    }

    int startOfVar;
    String result = null;
    StringBuffer buffer = new StringBuffer(text.length()); 
    int start = 0;
    boolean run = true;
    while(run){
      // Matching resumes after the inserted replacement, so replacement text containing the
      // literal is not substituted again. Example: "a$vb" with "$v" and "x" gives "axb".
      startOfVar = text.indexOf(variableLiteral, start);
      if(startOfVar >= 0){
        buffer.append(text.substring(start, startOfVar));
        buffer.append(substitutionText);
        start = startOfVar + variableLiteral.length();
        // Ends the loop once the literal finishes at the end of the text; the tail then holds
        // nothing to copy.
        if(start >= text.length()){
          run = false;
        }
      }else{
        run = false;
        // No match at all returns the input object itself instead of a copy.
        if(start == 0){
          // no substitution in input text
          // -> use the input text
          result = text;
        }else if (start > text.length()){
          // text ends with a substitute -> just use the buffer
        }else{
          buffer.append(text.substring(start));
        }
      }
    }
    if(result == null){
      result = buffer.toString();
    }
    TRACE.exiting(SIGNATURE, result);
    return result;     
  }

  /**
   * @param args
   */
  public static void main(String[] args) {
    String text = "";
    text = "$var"; 
    text = " |$var< yyx$var|";  
    String var = "$var";
    String sub = "";
    String result = Text.substituteVariableInText(text, var, sub);
    System.out.println("result");
    System.out.print(result);
  }

}
