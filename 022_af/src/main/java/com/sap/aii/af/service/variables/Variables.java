/*
 * Replaces server-specific placeholders in a text with values read from ServerValues. Each
 * placeholder is a name wrapped in "$" and is chosen by an integer id from 1 to 6. substitute
 * walks the id array in order and passes the text through Text.substituteVariableInText once per
 * id.
 */
package com.sap.aii.af.service.variables;

import com.sap.aii.af.service.trace.Trace;

/**
 * Controls the available and expandable variables.
 */
public class Variables {
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/variables/Variables.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID); 
		
  /**
   * Variable names are enclosed by the prefix and the suffix.
   */
  public static String variablePrefix = "$";
  public static String variableSuffix = "$";
  /**
   * The literals are built once, when the class is initialised. Later changes to variablePrefix or
   * variableSuffix do not change them. Example: "$hostName$".
   */
  public static String variableHostName = variablePrefix + "hostName" + variableSuffix;
  public static String variableHttpPort = variablePrefix + "httpPort" + variableSuffix;
  public static String variableJ2eeInstanceName = variablePrefix + "j2eeInstanceName" + variableSuffix;
  public static String variableJ2eeHostName = variablePrefix + "j2eeHostName" + variableSuffix;
  public static String variableJ2eeSystemNumber = variablePrefix + "j2eeSystemNumber" + variableSuffix;
  public static String variableJ2eeSystemName = variablePrefix + "j2eeSystemName" + variableSuffix;

  /**
   * Identification to be used for substition request.
   */
  public static int substituteHostName = 1;
  /**
   * The switch in substitute matches on the literal numbers 1 to 6, not on these fields, so these
   * values must stay equal to its case labels.
   */
  public static int substituteHttpPort = 2;
  public static int substituteJ2eeInstanceName = 3;
  public static int substituteJ2eeHostName = 4;
  public static int substituteJ2eeSystemNumber = 5;
  public static int substituteJ2eeSystemName = 6;
  
  /**
   * All known substitution ids.
   */
  public static int [] allSubstitutionVariables = new int [] {substituteHostName, 
        													  substituteHttpPort, 
        													  substituteJ2eeInstanceName,
        													  substituteJ2eeHostName,
        													  substituteJ2eeSystemNumber,
        													  substituteJ2eeSystemName};
        														 
  /**
   * Apply all requested substitutions to the given text. 
   * Unknown substitution ids are traced and leave the text unchanged.
   * 
   * @param document
   * @param substitutes
   * @return the document after substitutution has been done.
   */
  public static String substitute(String document, int[] substitutes){
    final String SIGNATURE = "substitute(String document, int[] substitutes)";
    // Text longer than 400 characters is cut to its first 400 characters plus "..." for the trace
    // only. The text that gets substituted is not shortened.
    TRACE.entering(SIGNATURE, new Object[]{(document == null) ? null : (document.length() > 400) ? new StringBuffer().append(document.substring(0, 400)).append("...").toString() : document, substitutes});
    if(document == null){
      TRACE.exiting(SIGNATURE, (String)null);
      return null;
    }
    // A null id array leaves the document unchanged. An empty array does the same through the
    // loop.
    if(substitutes == null){
      TRACE.exiting(SIGNATURE, document);
      return document;
    }
    
    //branch through substitution requests
    for(int i = 0; i < substitutes.length; i++){
      String var = null;
      String sub = null;

      switch(substitutes[i]){ 
        // ServerValues rebuilds itself on each call while its initialisation has failed. The
        // values it returns are upper-cased and never null.
        case 1: var = variableHostName; sub = ServerValues.getInstance().getHostName(); break;
        case 2: var = variableHttpPort; sub = ServerValues.getInstance().getHttpPort(); break;
        case 3: var = variableJ2eeInstanceName; sub = ServerValues.getInstance().getJ2eeInstanceName(); break;
        case 4: var = variableJ2eeHostName; sub = ServerValues.getInstance().getJ2eeHostName(); break;
        case 5: var = variableJ2eeSystemNumber; sub = ServerValues.getInstance().getJ2eeSystemNumber(); break;
        case 6: var = variableJ2eeSystemName; sub = ServerValues.getInstance().getJ2eeSystemName(); break;
        // An empty literal makes Text.substituteVariableInText return the text unchanged, so an
        // unknown id leaves the document as it is.
        default: var = ""; sub = "";
          TRACE.warningT(SIGNATURE, "substitution id {0} is unknown.", new Object[]{new Integer(substitutes[i])});
      }
      TRACE.debugT(SIGNATURE,"doing substitution for variable ''{0}'' (id={1}) with value ''{2}''.", new Object[]{var, new Integer(substitutes[i]), sub});
      // Each pass works on the result of the one before, so order matters when a value itself
      // contains a literal. For example, "$hostName$:$httpPort$" with ids {1,2}, host "abc" and
      // port "50000" becomes "ABC:50000".
      document = Text.substituteVariableInText(document, var, sub);
    }
    
    TRACE.exiting(SIGNATURE, document);
    return document;
  }
}
