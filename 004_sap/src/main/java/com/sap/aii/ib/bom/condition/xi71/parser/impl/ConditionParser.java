package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser of the condition language, written by hand as a tokenizer plus recursive descent.
 * <pre>
 * Start       := Or [";"] EOF
 * Or          := And ("|" And)*                        StartExpression
 * And         := Eq ("&amp;" Eq)*                          BooleanAndExp
 * Eq          := InEq [("=" | "!=") InEq]              RelationalEqExp
 * InEq        := SetStr [("&lt;" | "&lt;=" | "&gt;" | "&gt;=") SetStr]  RelationalInEqExp
 * SetStr      := Unary [("CE" | "CN" | "~" | "!~") Unary]  SetOrStrOpExp
 * Unary       := "!" Unary                             LogicalNotOpNode
 *              | ("EX" | "NX") Primary                 UnaryOpNode
 *              | Primary
 * Primary     := "(" Or ")"                            Paranthesis
 *              | name                                  Variable
 *              | name "[" index "]" ["." prefix ":" name]  MultilineVariable
 *              | name "." prefix ":" name              ContextObject
 *              | number | date | time                  Constant
 *              | "..."                                 ConstantString
 * </pre>
 * Binary operators group from the left; each node holds the token of its operator (or of its
 * value), the root holds ";". Comments ("//", "/* *&#47;") are kept as special tokens.
 */
public class ConditionParser implements ConditionParserConstants, ConditionParserTreeConstants {

  /** The image of the root node's token. */
  private static final String ROOT_IMAGE = ";";

  private static final int SEMICOLON = 43;

  /** The type of nodes that are no constants. */
  private static final int TYPE_NONE = com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_VOID;

  private static final int[] PRIMARY_START = { START_PARAN, LOG_NOT_OPR, UN_OPR, INTEGER_LITERAL,
      DECIMAL_LITERAL, HEX_LITERAL, OCTAL_LITERAL, DATE_LITERAL, TIME_LITERAL, STRING_LITERAL, CONTEXT_OBJECT,
      MULTILINE_VARIABLE, IDENTIFIER };

  private static final int[] AFTER_OPERAND = { SET_OPR, STR_OPR, REL_OPR, REL_EQ_OPR, BOOL_AND_OPR, BOOL_OR_OPR };

  private String input;

  /** The last token consumed; its next is the one to look at. */
  private Token token;

  public ConditionParser(Reader reader) {
    ReInit(reader);
  }

  /** Starts over on another input. */
  public void ReInit(Reader reader) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[1024];
    try {
      for (int n; (n = reader.read(buf)) > 0;) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      throw new TokenMgrErrorExtend(e.getMessage(), TokenMgrError.LEXICAL_ERROR);
    }
    input = sb.toString();
    token = null;
  }

  /** Parses the whole input into its syntax tree. */
  public SimpleNode Start() throws ParseException {
    try {
      token = new Token();
      token.next = tokenize(input);
    } catch (TokenMgrError e) {
      throw new ParseExceptionExtend(e);
    }
    SimpleNode expr = or();
    Token end = token.next;
    if (end.kind == SEMICOLON) {
      token = end;
      end = token.next;
    }
    if (end.kind != EOF) {
      int[] expected = new int[AFTER_OPERAND.length + 2];
      System.arraycopy(AFTER_OPERAND, 0, expected, 0, AFTER_OPERAND.length);
      expected[AFTER_OPERAND.length] = SEMICOLON;
      expected[AFTER_OPERAND.length + 1] = EOF;
      throw error(expected);
    }
    Token root = copy(end, ROOT_IMAGE);
    ConditionStart start = new ConditionStart(this, JJTSTART);
    return node(start, root, TYPE_NONE, expr);
  }

  private SimpleNode or() throws ParseException {
    SimpleNode left = and();
    while (token.next.kind == BOOL_OR_OPR) {
      Token op = consume();
      left = node(new ConditionStartExpression(this, JJTSTARTEXPRESSION), op, TYPE_NONE, left, and());
    }
    return left;
  }

  private SimpleNode and() throws ParseException {
    SimpleNode left = eq();
    while (token.next.kind == BOOL_AND_OPR) {
      Token op = consume();
      left = node(new ConditionBooleanAndExp(this, JJTBOOLEANANDEXP), op, TYPE_NONE, left, eq());
    }
    return left;
  }

  private SimpleNode eq() throws ParseException {
    SimpleNode left = inEq();
    if (token.next.kind == REL_EQ_OPR) {
      Token op = consume();
      left = node(new ConditionRelationalEqExp(this, JJTRELATIONALEQEXP), op, TYPE_NONE, left, inEq());
    }
    return left;
  }

  private SimpleNode inEq() throws ParseException {
    SimpleNode left = setStr();
    if (token.next.kind == REL_OPR) {
      Token op = consume();
      left = node(new ConditionRelationalInEqExp(this, JJTRELATIONALINEQEXP), op, TYPE_NONE, left, setStr());
    }
    return left;
  }

  private SimpleNode setStr() throws ParseException {
    SimpleNode left = unary();
    if (token.next.kind == SET_OPR || token.next.kind == STR_OPR) {
      Token op = consume();
      left = node(new ConditionSetOrStrOpExp(this, JJTSETORSTROPEXP), op, TYPE_NONE, left, unary());
    }
    return left;
  }

  private SimpleNode unary() throws ParseException {
    int kind = token.next.kind;
    if (kind == LOG_NOT_OPR) {
      Token op = consume();
      return node(new ConditionLogicalNotOpNode(this, JJTLOGICALNOTOPNODE), op, TYPE_NONE, unary());
    }
    if (kind == UN_OPR) {
      Token op = consume();
      return node(new ConditionUnaryOpNode(this, JJTUNARYOPNODE), op, TYPE_NONE, primary());
    }
    return primary();
  }

  private SimpleNode primary() throws ParseException {
    Token t = token.next;
    switch (t.kind) {
    case START_PARAN: {
      consume();
      SimpleNode inner = or();
      if (token.next.kind != END_PARAN) {
        int[] expected = new int[AFTER_OPERAND.length + 1];
        System.arraycopy(AFTER_OPERAND, 0, expected, 0, AFTER_OPERAND.length);
        expected[AFTER_OPERAND.length] = END_PARAN;
        throw error(expected);
      }
      consume();
      return node(new ConditionParanthesis(this, JJTPARANTHESIS), t, TYPE_NONE, inner);
    }
    case IDENTIFIER:
      consume();
      return node(new ConditionVariable(this, JJTVARIABLE), t, TYPE_NONE);
    case MULTILINE_VARIABLE:
      consume();
      return node(new ConditionMultilineVariable(this, JJTMULTILINEVARIABLE), t, TYPE_NONE);
    case CONTEXT_OBJECT:
      consume();
      return node(new ConditionContextObject(this, JJTCONTEXTOBJECT), t, TYPE_NONE);
    case INTEGER_LITERAL:
    case HEX_LITERAL:
    case OCTAL_LITERAL:
      consume();
      return node(new ConditionConstant(this, JJTCONSTANT), t, com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_INTEGER);
    case DECIMAL_LITERAL:
      consume();
      return node(new ConditionConstant(this, JJTCONSTANT), t, com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_FLOAT);
    case DATE_LITERAL:
      consume();
      return node(new ConditionConstant(this, JJTCONSTANT), t, com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_DATE);
    case TIME_LITERAL:
      consume();
      return node(new ConditionConstant(this, JJTCONSTANT), t, com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_TIME);
    case STRING_LITERAL:
      consume();
      return node(new ConditionConstantString(this, JJTCONSTANTSTRING), t, com.sap.aii.ib.bom.condition.xi71.ConditionNode.TYPE_STRING);
    default:
      throw error(PRIMARY_START);
    }
  }

  private Token consume() {
    token = token.next;
    return token;
  }

  private ParseExceptionExtend error(int[] expectedKinds) {
    int[][] seqs = new int[expectedKinds.length][];
    for (int i = 0; i < expectedKinds.length; i++) {
      seqs[i] = new int[] { expectedKinds[i] };
    }
    return new ParseExceptionExtend(token, seqs, tokenImage);
  }

  private static SimpleNode node(SimpleNodeExtend n, Token t, int type, SimpleNode... kids) {
    n.setToken(t);
    n.setType(type);
    for (int i = 0; i < kids.length; i++) {
      n.jjtAddChild(kids[i], i);
    }
    return n;
  }

  private static Token copy(Token t, String image) {
    Token c = new Token(t.kind, image);
    c.beginLine = t.beginLine;
    c.beginColumn = t.beginColumn;
    c.endLine = t.endLine;
    c.endColumn = t.endColumn;
    c.specialToken = t.specialToken;
    return c;
  }

  // ---------------------------------------------------------------- tokenizer

  private int pos;
  private int line;
  private int column;

  private Token tokenize(String s) {
    pos = 0;
    line = 1;
    column = 1;
    Token first = null;
    Token last = null;
    Token special = null;
    while (true) {
      Token comment = skipBlanksAndComment(s);
      if (comment != null) {
        comment.specialToken = special;
        special = comment;
        continue;
      }
      Token t = nextToken(s);
      t.specialToken = special;
      special = null;
      if (first == null) {
        first = t;
      } else {
        last.next = t;
      }
      last = t;
      if (t.kind == EOF) {
        return first;
      }
    }
  }

  /** Skips blanks; returns a comment token if one follows, else null with pos at the next token. */
  private Token skipBlanksAndComment(String s) {
    while (pos < s.length() && " \t\n\r\f".indexOf(s.charAt(pos)) >= 0) {
      advance(s, 1);
    }
    if (s.startsWith("//", pos)) {
      int end = s.indexOf('\n', pos);
      return make(s, SINGLE_LINE_COMMENT, (end < 0 ? s.length() : end) - pos);
    }
    if (s.startsWith("/*", pos)) {
      int end = s.indexOf("*/", pos + 2);
      if (end < 0) {
        throw new TokenMgrErrorExtend(true, 0, line, column, s.substring(pos), ' ', TokenMgrError.LEXICAL_ERROR);
      }
      return make(s, MULTI_LINE_COMMENT, end + 2 - pos);
    }
    return null;
  }

  private Token nextToken(String s) {
    if (pos >= s.length()) {
      Token t = new Token(EOF, "");
      t.beginLine = t.endLine = line;
      t.beginColumn = t.endColumn = column;
      return t;
    }
    char c = s.charAt(pos);
    if (Character.isLetter(c) || c == '_') {
      return name(s);
    }
    if (Character.isDigit(c) || (c == '-' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1)))) {
      return number(s);
    }
    if (c == '"') {
      int i = pos + 1;
      while (i < s.length() && s.charAt(i) != '"') {
        i += s.charAt(i) == '\\' ? 2 : 1;
      }
      if (i >= s.length()) {
        throw new TokenMgrErrorExtend(true, 0, line, column, s.substring(pos), c, TokenMgrError.LEXICAL_ERROR);
      }
      return make(s, STRING_LITERAL, i + 1 - pos);
    }
    if (s.startsWith("!=", pos)) {
      return make(s, REL_EQ_OPR, 2);
    }
    if (s.startsWith("!~", pos)) {
      return make(s, STR_OPR, 2);
    }
    if (s.startsWith("<=", pos) || s.startsWith(">=", pos)) {
      return make(s, REL_OPR, 2);
    }
    switch (c) {
    case '!':
      return make(s, LOG_NOT_OPR, 1);
    case '=':
      return make(s, REL_EQ_OPR, 1);
    case '<':
    case '>':
      return make(s, REL_OPR, 1);
    case '~':
      return make(s, STR_OPR, 1);
    case '&':
      return make(s, BOOL_AND_OPR, 1);
    case '|':
      return make(s, BOOL_OR_OPR, 1);
    case '(':
      return make(s, START_PARAN, 1);
    case ')':
      return make(s, END_PARAN, 1);
    case ';':
      return make(s, SEMICOLON, 1);
    default:
      throw new TokenMgrErrorExtend(false, 0, line, column, s.substring(0, pos), c, TokenMgrError.LEXICAL_ERROR);
    }
  }

  private Token name(String s) {
    int i = identEnd(s, pos);
    int kind = IDENTIFIER;
    if (i < s.length() && s.charAt(i) == '[') {
      int close = s.indexOf(']', i);
      if (close > i + 1 && identOrDigits(s.substring(i + 1, close))) {
        kind = MULTILINE_VARIABLE;
        i = close + 1;
      }
    }
    int co = contextObjectEnd(s, i);
    if (co > i) {
      if (kind == IDENTIFIER) {
        kind = CONTEXT_OBJECT;
      }
      i = co;
    }
    if (kind == IDENTIFIER) {
      String word = s.substring(pos, i);
      if (word.equals("EX") || word.equals("NX")) {
        kind = UN_OPR;
      } else if (word.equals("CE") || word.equals("CN")) {
        kind = SET_OPR;
      }
    }
    return make(s, kind, i - pos);
  }

  /** End of ".prefix:name" at i, or i when none follows. */
  private static int contextObjectEnd(String s, int i) {
    if (i < s.length() && s.charAt(i) == '.' && i + 1 < s.length() && isIdentStart(s.charAt(i + 1))) {
      int p = identEnd(s, i + 1);
      if (p < s.length() && s.charAt(p) == ':' && p + 1 < s.length() && isIdentStart(s.charAt(p + 1))) {
        return identEnd(s, p + 1);
      }
    }
    return i;
  }

  private static boolean isIdentStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  private static int identEnd(String s, int i) {
    while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
      i++;
    }
    return i;
  }

  private static boolean identOrDigits(String s) {
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_') {
        return false;
      }
    }
    return true;
  }

  private Token number(String s) {
    String rest = s.substring(pos);
    java.util.regex.Matcher m;
    if ((m = java.util.regex.Pattern.compile("^\\d{4}-\\d{2}-\\d{2}").matcher(rest)).find()) {
      return make(s, DATE_LITERAL, m.end());
    }
    if ((m = java.util.regex.Pattern.compile("^\\d{2}:\\d{2}:\\d{2}").matcher(rest)).find()) {
      return make(s, TIME_LITERAL, m.end());
    }
    if ((m = java.util.regex.Pattern.compile("^-?0[xX][0-9a-fA-F]+").matcher(rest)).find()) {
      return make(s, HEX_LITERAL, m.end());
    }
    if ((m = java.util.regex.Pattern.compile("^-?\\d+\\.\\d+").matcher(rest)).find()) {
      return make(s, DECIMAL_LITERAL, m.end());
    }
    m = java.util.regex.Pattern.compile("^-?\\d+").matcher(rest);
    m.find();
    String digits = m.group();
    boolean octal = digits.replace("-", "").length() > 1 && digits.replace("-", "").startsWith("0");
    return make(s, octal ? OCTAL_LITERAL : INTEGER_LITERAL, m.end());
  }

  private Token make(String s, int kind, int length) {
    Token t = new Token(kind, s.substring(pos, pos + length));
    t.beginLine = line;
    t.beginColumn = column;
    advance(s, length - 1);
    t.endLine = line;
    t.endColumn = column;
    advance(s, 1);
    return t;
  }

  private void advance(String s, int n) {
    for (int i = 0; i < n && pos < s.length(); i++) {
      if (s.charAt(pos) == '\n') {
        line++;
        column = 1;
      } else {
        column++;
      }
      pos++;
    }
  }
}
