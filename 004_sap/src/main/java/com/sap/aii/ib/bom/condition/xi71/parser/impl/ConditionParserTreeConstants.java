/*
 * Numeric ids for the parse-tree node kinds; each id indexes jjtNodeName, so the two lists must
 * stay in the same order. Example: JJTBOOLEANANDEXP is 11 and jjtNodeName[11] is "BooleanAndExp".
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

public interface ConditionParserTreeConstants
{
  public int JJTVARIABLE = 0;
  public int JJTMULTILINEVARIABLE = 1;
  public int JJTCONTEXTOBJECT = 2;
  public int JJTCONSTANT = 3;
  public int JJTCONSTANTSTRING = 4;
  public int JJTPARANTHESIS = 5;
  public int JJTLOGICALNOTOPNODE = 6;
  public int JJTUNARYOPNODE = 7;
  public int JJTSTART = 8;
  public int JJTVOID = 9;
  public int JJTSTARTEXPRESSION = 10;
  public int JJTBOOLEANANDEXP = 11;
  public int JJTRELATIONALEQEXP = 12;
  public int JJTRELATIONALINEQEXP = 13;
  public int JJTSETORSTROPEXP = 14;
  

  /**
   * Fifteen entries, one per id from 0 to 14; adding a kind needs both a constant and a name at
   * that index.
   */
  public String[] jjtNodeName = {
    "Variable",
    "MultilineVariable",
    "ContextObject",
    "Constant",
    "ConstantString",
    "Paranthesis",
    "LogicalNotOpNode",
    "UnaryOpNode",
    "Start",
    "void",
    "StartExpression",
    "BooleanAndExp",
    "RelationalEqExp",
    "RelationalInEqExp",
    "SetOrStrOpExp",
  };

}
