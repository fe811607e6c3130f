/*
 * Compiles a small constraint language into an AbPermission and can turn a permission back into
 * name and value text. Compilation runs three stages that share state through the enclosing
 * compiler: TextInput loads every source line, LexicalAnalysis pulls Characters from it into a
 * token list ending in one EOI token, and SyntaxAnalysis parses that list into an AstNode tree by
 * recursive descent. PermissionCreator then walks the tree in post-order, filling registers that
 * end in the result permission. The stages must run in the order read, scan, parse, because each
 * one reads what the one before it stored. A console main loop offers commands to compile a
 * built-in example or a file.
 */
package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

public class AbCompiler
{
  private static final Logger sLogger = Logger.getLogger(AbCompiler.class.getName());
  /**
   * Inner (non-static) stage objects; the lexer reaches iTextInput and the parser reaches
   * iLexicalAnalysis through this enclosing instance.
   */
  private TextInput iTextInput;
  private LexicalAnalysis iLexicalAnalysis;
  private SyntaxAnalysis iSyntaxAnalysis;

  /**
   * Read fully by TextInput.read during compile(); nothing is read at construction.
   */
  private Reader iSource;
  /**
   * Either writer may be null; messages then go only to the logger.
   */
  private PrintWriter iOut;
  private PrintWriter iErr;

  /**
   * Lets the inner ModuleAdapter subclasses route their messages to this compiler's
   * _error/_warning/_info/_debug.
   */
  private AbCompiler Owner()     { return AbCompiler.this; }

  /**
   * Errors and warnings echo to iErr with a prefix and a flush per message; info and debug echo to
   * iOut instead.
   */
  private void _error(String aMessage)
  {
    sLogger.error(aMessage);
    if (iErr == null) { return; }
    iErr.println("error: " + aMessage);
    iErr.flush();
  }
  private void _warning(String aMessage)
  {
    sLogger.warning(aMessage);
    if (iErr == null) { return; }
    iErr.println("warning: " + aMessage);
    iErr.flush();
  }
  private void _info(String aMessage)
  {
    sLogger.info(aMessage);
    if (iOut == null) { return; }
    iOut.println("info: " + aMessage);
    iOut.flush();
  }
  private void _debug(String aMessage)
  {
    sLogger.debug(aMessage);
    if (iOut == null) { return; }
    iOut.println("debug: " + aMessage);
    iOut.flush();
  }

  protected AbCompiler(Reader aSource, PrintWriter aOut, PrintWriter aErr) throws IOException
  {
    iOut = aOut;
    iErr = aErr;
    iSource = aSource;
    iTextInput = new TextInput();
    iLexicalAnalysis = new LexicalAnalysis();
    iSyntaxAnalysis = new SyntaxAnalysis();
  }

  /**
   * Interactive loop: each command is the first non-whitespace character read, and the loop ends
   * on 'q' or end of input.
   */
  public static void main(String argv[]) throws IOException
  {
    /* init input and output streams */ {
      // Pushback is needed so a character read after a lone carriage return can be put back and
      // read again as a command.
      PushbackReader in = new PushbackReader(new InputStreamReader(System.in));
      PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out), true );
      PrintWriter err = new PrintWriter(new OutputStreamWriter(System.err), true );

      try
      {
        System.out.println("Started " + AbCompiler.class.getName());

        boolean quitCmd = false;
        boolean printPrompt = true;
        boolean logInputCharacters = false;
        do
        {
          int cmd = 0;

          if (printPrompt) { out.print("> "); out.flush(); }

          boolean bufferedCarriageReturn = false;
          // Trace for input "\r h": CR sets the flag, the space keeps it, then 'h' is unread and
          // cmd becomes 10, so it is handled as a blank line; the next pass reads 'h'. A line feed
          // ends the scan at once with cmd 10, and end of input leaves cmd at -1.
          for (int ch; ((cmd = ch = in.read()) != -1) ; )
          {
            if (logInputCharacters)
            {
              // Shows each input character as its hex code and the character itself, for the 'l'
              // toggle.
              out.println("{" + Integer.toHexString(ch) + '-' + (char) ch + "}");
              out.flush();
            }
            if (!java.lang.Character.isWhitespace((char) ch))
            {
              if (bufferedCarriageReturn)
              {
                in.unread(ch);
                cmd = 10;
              }
              bufferedCarriageReturn = false;
              break;
            }
            else if (ch == 10) { bufferedCarriageReturn = false; break; }
            else if (ch == 13) { bufferedCarriageReturn = true; }
          }

          // ignore all whitespace characters until \n or end of input

          try
          {
            switch (cmd)
            {
              case 10 :
              {
                // ignore empty lines, print prompt again
              }
              // After a command that leaves its line ending unread, the prompt is suppressed; that
              // newline then comes back as cmd 10 and prints the prompt, so only one prompt
              // appears.
              printPrompt = true;
                break;

              case 'h' :
              {
                out.println("commands: \n" +
                    "h - help \n" +
                    "e - compile example \n" +
                    "q - quit \n" +
                    "f - compile file (terminate file name with \"#\" or NEWLINE \n");
                out.flush();
              }
              printPrompt = false;
                break;

              // End of input is treated like 'q', so the loop cannot spin on -1.
              case -1 :
              case 'q' :
              {
                out.println();
                out.println("BYE");
                out.println();
                out.flush();
              }
              quitCmd = true;
              printPrompt = false;
                break;

              case 'e' :
              {
                // Null writers: the example's output reaches only the logger.
                AbCompiler.compileExample(null, null);
              }
              printPrompt = false;
                break;

              case 'f' :
              {
                AbCompiler.compileFile(in, null, null);
              }
              // compileFile reads up to and including the newline that ends the file name, so no
              // newline remains to trigger the prompt.
              printPrompt = true;
                break;

              case 'l' :
              {
                // Toggles the per-character echo shown above; this command is not listed by 'h'.
                logInputCharacters = !logInputCharacters;
                out.println("logging input characters: " + logInputCharacters);
                out.flush();
              }
              printPrompt = false;
                break;

              default :
              {
                err.println("unknown command '" + (char) cmd + "'" + "(type h to get list)");
                err.flush();
              }
              printPrompt = false;
                break;
            }

          }
          catch (Exception e)
          {
            // Any failure inside one command, such as a missing file or a compile error, is logged
            // and the loop goes on to the next command.
            sLogger.error("INPUT ERROR!", e);
          }
        }
        while (!quitCmd);
      }
      catch (IOException e)
      {
        // A read failure on the console itself ends the loop.
        sLogger.error("INPUT ERROR!", e);
      }
      finally
      {
        System.out.println("Stopped " + AbCompiler.class.getName());
      }
      return;
    }
  }

  /**
   * Expects the rest of the command line to hold one encoding letter followed by a file name. The
   * name ends at '#', a newline or end of input. Example: "u data.txt" reads data.txt as UTF-8,
   * and " data.txt" falls back to ISO-8859-1.
   */
  private static void compileFile(Reader in, PrintWriter out, PrintWriter err) throws IOException
  {
    // read encoding command
    int lEncodingCommand = in.read();
    String lEncoding = null;
    switch (lEncodingCommand)
    {
      case '\n' :
        // endOfLine;
      case '\r' :
        // endOfLine;
      case ' ' :
        // whitespace
      case '\t' :
        // whitespace
      case 'i' : // ISO-8859-1
      {
        // Space, tab, CR and LF fall through to here, so a missing encoding letter selects
        // ISO-8859-1.
        lEncoding = "ISO-8859-1";
      }
        break;

      case 'a' : // US-ASCII
      {
        lEncoding = "US-ASCII";
      }
        break;

      case 'u' : // UTF-8
      {
        lEncoding = "UTF-8";
      }
        break;

      case 'b' : // UTF-16BE (Big Endian)
      {
        lEncoding = "UTF-16BE";
      }
        break;

      case 'l' : // UTF-16LE (Little Endian)
      {
        lEncoding = "UTF-16LE";
      }
        break;

      case 'U' : // UTF-16 (Endian depends on byte order mark)
      {
        lEncoding = "UTF-16";
      }
        break;

      default:
      {
        // lEncoding stays null, so after the name is consumed the method returns without
        // compiling; the message appears only when err is given.
        String lMsg = "Invalid character encoding command \"" + (char) lEncodingCommand + "\"! Valid choices are a i u U l b.";
        if (err != null) { err.println(lMsg); }
      }
      break;
    }

    // read filename
    int ch;
    StringBuffer lInputBuffer = new StringBuffer();
    // The name is read before the encoding check so the rest of the command line is consumed even
    // for a bad encoding letter.
    while (((ch = in.read()) != -1) && (ch != '#') && (ch != '\n'))
    {
      lInputBuffer.append((char) ch);
    }

    if (lEncoding == null) { return; }

    String lFilename = lInputBuffer.toString().trim();
    if (lFilename.length() == 0)
    {
      // An empty name reuses the last name given in this JVM, or the default file when no name has
      // been given yet.
      lFilename = (sLastFilename != null) ? sLastFilename : sDefaultFilename;
    }
    else
    {
      sLastFilename = lFilename;
    }

    sLogger.info("COMPILING FILE \"" + lFilename + "\" (" + lEncoding + ")");

    File lFile = new File(lFilename);
    FileInputStream lFis = new FileInputStream(lFile);
    Reader lSource = new PushbackReader(new InputStreamReader(lFis, lEncoding));

    // The returned permission is not kept; only the logged and echoed output is visible.
    compile(lSource, out, err);

    lSource.close();
  }
  /**
   * Static, so it is shared by every compileFile call in the process.
   */
  private static String sLastFilename;
  private static String sDefaultFilename = "pd_constraint.txt";

  public static void compileExample(PrintWriter out, PrintWriter err) throws IOException
  {
    // Only whitespace, ';', ',' and end of input end an identifier. The colon and backslashes
    // therefore stay inside the second value of the first line, and double quotes are ordinary
    // identifier characters, since only single quotes delimit literals.
    String lSource =
        "Namespace == CrmNs1, http:\\\\com.sap.xi.ib;\n" +
        "TypeId !! Interface;\n" +
        "Name == \"sap xi\"\n";

    compile(new StringReader(lSource), out, err);
  }

  /**
   * A fresh compiler per call, so no lexer or parser state carries over between compilations.
   */
  public static AbPermission compile(Reader source, PrintWriter out, PrintWriter err) throws IOException
  {
    AbCompiler lCompiler = new AbCompiler(source, out, err);
    return lCompiler.compile();
  }
  public static AbPermission compile(Reader source) throws IOException
  {
    AbCompiler lCompiler = new AbCompiler(source, null, null);
    return lCompiler.compile();
  }
  /**
   * Single use per instance: the lexer's last token type stays EOI after scan, so a second call
   * would throw from scanToken. Returns null when the parser built no tree, for example for empty
   * or comment-only input.
   */
  public AbPermission compile() throws IOException
  {
    _debug("C O M P I L E");

    iTextInput.read(iSource);
    iLexicalAnalysis.scan();
    iSyntaxAnalysis.parse();

    _debug("SOURCE");
    log_source();
    _debug("TOKENS");
    log_tokens();
    _debug("AST");
    log_ast();

    _debug("PERMISSION");
    AbPermission lPermission = create_and_log_permission();

    return lPermission;
  }

  /**
   * Builds the text form from the permission's constraints and joins its actions with ", ".
   * Example: constraints A == x, y and B !! z with actions p and q give the name "A == x, y; B !!
   * z" (using the string forms of AbName and AbValue) and the value "p, q".
   */
  public static UmePermDef createUmePermDef(AbPermission aPermission)
  {
    if (aPermission == null) { throw new IllegalArgumentException("aPermission == null"); }

    String lClass = aPermission.getClass().getName();

    StringBuffer lName = new StringBuffer();
    addPermissionToUmePermDefName(lName, aPermission);

    StringBuffer lValue = new StringBuffer();
    String[] lActions = aPermission.getActionsSA();
    for (int i = 0; i < lActions.length; i++)
    {
      if (i > 0) { lValue.append(", "); }
      lValue.append(lActions[i]);
    }

    UmePermDef lUmePermDef = new UmePermDef(lClass, lName.toString(), lValue.toString());

    // Round-trip check, run only at debug level: it rebuilds an AbPermission from the produced
    // name and value. A failure is only logged and never thrown to the caller.
    if (sLogger.isLoggable(Level.DEBUG))
    {
      StringBuffer lMsg = new StringBuffer();

      try
      {
        lMsg.append("UmePermDef = ").append(lUmePermDef).append('\n');

        // Reading the private fields of the nested UmePermDef is allowed because both belong to
        // the same top-level class.
        AbPermission lPermission = new AbPermission(lUmePermDef.iName, lUmePermDef.iValue);
        lMsg.append("Successfully created AbPermission:\n").append(lPermission);
      }
      catch (Exception e)
      {
        lMsg.append("Caught exception while checking UmePermDef: ").append(HelperFunctions.getThrowableAsString(e));
      }
      finally
      {
        sLogger.debug(lMsg.toString());
      }
    }

    return lUmePermDef;
  }

  /**
   * Immutable triple of class name, constraint text and action text; the upper-case getters expose
   * it.
   */
  public static final class UmePermDef
  {
    private String iClass;
    private String iName;
    private String iValue;

    public UmePermDef(String aClass, String aName, String aValue)
    {
      iClass = aClass;
      iName = aName;
      iValue = aValue;
    }

    public String getCLASS() { return iClass; }
    public String getNAME() { return iName; }
    public String getVALUE() { return iValue; }

    public String toString() { return HelperFunctions.tupelToString(iClass, iName, iValue); }
  }

  private static void addPermissionToUmePermDefName(StringBuffer aName, AbPermission aPermission)
  {
    // Requesting permissions are rejected with IllegalArgumentException before any text is
    // appended.
    if (aPermission.isRequesting()) { throw new IllegalArgumentException("aPermission.isRequesting()"); }

    if (aPermission.isTrivial())
    {
      // Emits the same keywords the lexer recognises for the unconstrained and empty sets, so the
      // text can be compiled again.
      aName.append(aPermission.isUnconstrained() ? "**" : "--");
    }
    else
    {
      addKeyConstraintToUmePermDefName(aName, aPermission.getKeyConstraint());
    }
  }

  /**
   * Emits "name op values" per entry in the map's iteration order, with "; " between entries,
   * which matches the SEMICOLON separator in the grammar.
   */
  private static void addKeyConstraintToUmePermDefName(StringBuffer aName, AbKeyConstraint aKeyConstraint)
  {
    if (aKeyConstraint == null) { throw new IllegalArgumentException("aKeyConstraint == null"); }

    Iterator lAttrConstraintIter = aKeyConstraint.getKeyElementConstraints().entrySet().iterator();
    while (lAttrConstraintIter.hasNext())
    {
      Map.Entry lEntry = (Map.Entry) lAttrConstraintIter.next();
      AbName lAttrName = (AbName) lEntry.getKey();
      aName.append(lAttrName).append(" ");
      AbValueConstraint lValueConstraint = (AbValueConstraint) lEntry.getValue();

      addValueConstraintToUmePermDefName(aName, lValueConstraint);

      if (lAttrConstraintIter.hasNext()) { aName.append("; "); }
    }
  }

  private static void addValueConstraintToUmePermDefName(StringBuffer aName, AbValueConstraint aValueConstraint)
  {
    if (aValueConstraint == null) { throw new IllegalArgumentException("aValueConstraint == null"); }

    // "==" marks an inclusive definition and "!!" an exclusive one, matching the INCL and EXCL
    // keywords.
    aName.append(aValueConstraint.isInclusiveDefinition() ? "==" : "!!").append(" ");

    addValueSetToUmePermDefName(aName, aValueConstraint.getValueSet());
  }

  private static void addValueSetToUmePermDefName(StringBuffer aName, AbValueSet aValueSet)
  {
    if (aValueSet == null) { throw new IllegalArgumentException("aValueSet == null"); }

    // Values are joined with ", ", which matches the COMMA separator of an attribute value set.
    AbValue[] lElements = aValueSet.getElements();
    for (int i = 0; i < lElements.length; i++)
    {
      if (i > 0) { aName.append(", "); }
      aName.append(lElements[i]);
    }
  }

  private void log_source() throws IOException
  {
    Vector lLines = iTextInput.getLines();

    // Each line is logged as "@index", a tab, then the line text; indices are zero-based.
    for (int i = 0; i < lLines.size(); i++) { _debug("@" + i + "\t" + lLines.get(i)); }
  }

  private void log_tokens() throws IOException
  {
    // getTokens returns a copy, so logging cannot change the parser's view of the tokens.
    final Vector iTokens = iLexicalAnalysis.getTokens();

    for (int i = 0; i < iTokens.size(); i++) { _debug("@" + i + "\t" + iTokens.get(i)); }
  }

  private void log_ast() throws IOException
  {
    AstNode lAst = iSyntaxAnalysis.getAst();

    // With no tree, "<null>" goes to iOut directly, without the "debug: " prefix that _debug adds.
    if (lAst == null)
    {
      String lMsg = "<null>";
      sLogger.debug(lMsg);
      if (iOut != null) { iOut.println(lMsg); }
      return;
    }

    AstNode.Visitor lPrintVisitor = new PrintVisitor(iOut);
    try
    {
      lAst.visitNode(lPrintVisitor);
    }
    catch (Exception e)
    {
      sLogger.error("Visit AST failed!", e);
      // Visitor failures are logged and rethrown unchecked, so compile() ends without a result.
      throw new BaseRuntimeException("Visit AST failed!", e);
    }
  }

  private AbPermission create_and_log_permission() throws IOException
  {
    AstNode lAst = iSyntaxAnalysis.getAst();

    if (lAst == null)
    {
      String lMsg = "<null>";
      sLogger.debug(lMsg);
      if (iOut != null) { iOut.println(lMsg); }
      return null;
    }

    // Besides building the permission, this visitor prints the tree a second time, in the same
    // layout as PrintVisitor.
    PermissionCreator lPermissionCreator = new PermissionCreator(iOut, iErr);
    try
    {
      lAst.visitNode(lPermissionCreator);
    }
    catch (Exception e)
    {
      String lMsg = "Unexpected exception!";
      sLogger.error(lMsg, e);
      throw new BaseRuntimeException(lMsg, e);
    }

    // Every root the parser can produce (empty set, unconstrained set, instance constraint) sets
    // the result register in its post visit.
    AbPermission lPermission = lPermissionCreator.getResult();
    _debug(lPermission.toString());

    return lPermission;
  }

  /**
   * Holds the whole source as lines and a cursor (iLine, iPos); iCh is the last code handed out,
   * and it is what detects a read after EOI.
   */
  public class TextInput extends ModuleAdapter
  {
    /**
     * Identity token that marks which Characters came from this instance; setNext compares it by
     * reference.
     */
    private Unique iUnique = new Unique();
    private Vector iLines;
    private int iLine;
    private int iPos;
    private int iCh;

    private TextInput() throws IOException
    {
      super("text input");
    }

    private Vector getLines() { return iLines; }

    private void read(Reader aSource) throws IOException
    {
      iLines = new Vector();
      BufferedReader lSource = new BufferedReader(aSource);

      // readLine strips the line terminators; getNext supplies a uniform '\n' for each line
      // instead.
      for (String lLine; ((lLine = lSource.readLine()) != null); ) { iLines.add(lLine); }

      reset();
    }

    private void reset()
    {
      iLine = 0;
      iPos = 0;
      iCh = 0;
    }

    /**
     * Hands out each character of the current line, then a synthetic '\n' at the line end, then
     * EOI once past the last line. Example: lines ["ab"] yield (0,0,a), (0,1,b), (0,2,\n),
     * (1,0,EOI). Empty input yields EOI at (0,0) at once. Any call after EOI throws.
     */
    private Character getNext() throws IOException
    {
      // Character here is the nested AbCompiler.Character, whose EOI is -1.
      if (iCh == Character.EOI) { throw new RuntimeException("EOI was already returned!"); }

      Character lResult;
      if (iLine == iLines.size())
      {
        iCh = Character.EOI;
        lResult = new Character(iUnique, iLine, iPos, iCh);
      }
      else
      {
        String lLine = (String) iLines.elementAt(iLine);
        if (iPos == lLine.length())
        {
          iCh = '\n';
          lResult = new Character(iUnique, iLine, iPos, iCh);
          iLine++;
          iPos = 0;
        }
        else
        {
          iCh = (char) lLine.charAt(iPos);
          lResult = new Character(iUnique, iLine, iPos, iCh);
          iPos++;
        }
      }

      return lResult;
    }

    /**
     * Moves the cursor back to the position of an earlier Character so that the next getNext
     * delivers it again; iCh is left unchanged. Characters owned by another instance are rejected.
     */
    private TextInput setNext(Character aCharacter)
    {
      if (aCharacter.getOwner() != iUnique) { throw new IllegalArgumentException("Argument aCharacter has not this as owner!"); }

      iLine = aCharacter.getLine();
      iPos = aCharacter.getPos();

      return this;
    }
  }

  /**
   * Named like java.lang.Character, so inside this file the platform class must be written fully
   * qualified, as the predicates below do.
   */
  public static class Character
  {
    private Unique iOwner;
    private int iLine;
    private int iPos;
    private int iCh;

    public Unique getOwner() { return iOwner; }
    public int getLine() { return iLine; }
    public int getPos() { return iPos; }
    public int getCh() { return iCh; }

    private Character(Unique aOwner, int aLine, int aPos, int aCh)
    {
      iOwner = aOwner;
      iLine = aLine;
      iPos = aPos;
      iCh = aCh;
    }

    public String toString()
    {
      boolean lWithoutAttributeNames = true;
      if (lWithoutAttributeNames) { return HelperFunctions.tupelToString(String.valueOf(iLine), String.valueOf(iPos), (isEndOfInput() ? "<EOI>" : String.valueOf((char) iCh))); }
      return HelperFunctions.tupelToString("line " + iLine, "pos " + iPos, "ch " + (isEndOfInput() ? "<EOI>" : String.valueOf((char) iCh)));
    }

    /**
     * -1 lies outside the char range 0..65535, so EOI never equals a real character.
     */
    private static final int EOI = -1;
    private static final String EOI_REPR = "<EOI>";
    private static final int EOL = '\n';
    private static final String EOL_REPR = "<EOL>";
    private static final int COMMENT_MARK = '#';

    public boolean isEndOfInput() { return iCh == EOI; }
    public boolean isEndOfLine() { return iCh == EOL; }
    public boolean isColon() { return iCh == ':'; }
    public boolean isSemicolon() { return iCh == ';'; }
    public boolean isComma() { return iCh == ','; }
    public boolean isAsterisk() { return iCh == '*'; }
    public boolean isDash() { return iCh == '-'; }
    /**
     * The EOI guard stops -1 from being cast to char (U+FFFF) and classified as a character.
     */
    public boolean isWhitespace() { return iCh == EOI ? false : java.lang.Character.isWhitespace((char) iCh); }
    public boolean isCommentMark() { return iCh == COMMENT_MARK; }
    public boolean isCommentMarkOrEndOfLine() { return isCommentMark() || isEndOfLine(); }
    public boolean isCommentMarkOrWhitespace() { return isCommentMark() || isWhitespace(); }
    public boolean isWhitespaceOrEndOfInput() { return isWhitespace() || isEndOfInput(); }
    public boolean isLiteralStarter() { return iCh == '\''; }
    public boolean isLiteralEscaper() { return iCh == '\\'; }
    public boolean isLiteralStopper() { return iCh == '\''; }
    /**
     * indexOf with -1 finds nothing, so EOI is not a separator; the colon is not one either.
     */
    public boolean isSeparator() { return ";,".indexOf(iCh) >= 0; }
    /**
     * '#', ':' and quote characters do not end an identifier, so "x:y" or "a#b" scan as single
     * identifiers. A line end is whitespace and does end one.
     */
    public boolean isIdentifierOrKeywordStopper() { return isWhitespace() || isSeparator() || isEndOfInput(); }
    public boolean isLetter() { return iCh == EOI ? false : java.lang.Character.isLetter((char) iCh); }
    public boolean isDigit() { return iCh == EOI ? false : java.lang.Character.isDigit((char) iCh); }
    public boolean isLetterOrDigit() { return iCh == EOI ? false : java.lang.Character.isLetterOrDigit((char) iCh); }
  }

  /**
   * For a literal, iLexRepr holds the unescaped content without its quotes; iLexStart is the first
   * character of the token, or of the opening quote.
   */
  public static class Token
  {
    private Unique iOwner;
    private Character iLexStart;
    private String iLexRepr;
    private int iType;

    public Unique getOwner() { return iOwner; }
    public Character getLexStart() { return iLexStart; }
    public String getLexRepr() { return iLexRepr; }
    public int getType() { return iType; }

    private Token(Unique aOwner, Character aLexStart, String aLexRepr, int aType)
    {
      iOwner = aOwner;
      iLexStart = aLexStart;
      iLexRepr = aLexRepr;
      iType = aType;
    }

    public String toString()
    {
      boolean lWithoutAttributeNames = true;
      if (lWithoutAttributeNames) { return HelperFunctions.tupelToString(iLexStart, iLexRepr, Types.getRepr(iType)); }
      return HelperFunctions.tupelToString("lexstart " + iLexStart, "lexrepr " + iLexRepr, "type " + Types.getRepr(iType));
    }

    public static abstract class Types
    {
      /**
       * Indexed by the type constants below, so the order must match them; getRepr throws
       * ArrayIndexOutOfBoundsException for a code outside 0..11.
       */
      private static final String[] TextualRepresentation = {
        "INVALID", "EOI", "COLON", "SEMICOLON", "COMMA", "UNUSED5", "UNCONSTRAINED_SET", "EMPTY_SET", "IDENTIFIER", "LITERAL", "INCL", "EXCL"
      };

      public static final int INVALID = 0;
      public static final int EOI = 1;
      public static final int COLON = 2;
      public static final int SEMICOLON = 3;
      public static final int COMMA = 4;
      public static final int UNUSED5 = 5;
      public static final int UNCONSTRAINED_SET = 6;
      public static final int EMPTY_SET = 7;
      public static final int IDENTIFIER = 8;
      public static final int LITERAL = 9;
      public static final int INCL = 10;
      public static final int EXCL = 11;

      public static String getRepr(int aType) { return TextualRepresentation[aType]; }
    }

    /**
     * Matched against a whole lexeme only, so "==x" scans as an identifier and not as INCL
     * followed by x.
     */
    public static interface Keywords
    {
      String INCL = "==";
      String EXCL = "!!";
      String UNCONSTRAINED_SET = "**";
      String EMPTY_SET = "--";
    }
  }

  public class LexicalAnalysis extends ModuleAdapter
  {
    private Unique iUnique = new Unique();

    /**
     * One-character lookahead: the current Character not yet consumed by any token.
     */
    Character iCharacter;
    /**
     * Fields for the token being built; scanToken resets them, and the recognize methods fill them
     * in.
     */
    Character iTokenLexStart;
    String iTokenLexRepr;
    int iTokenType;
    private Vector iTokens;

    private Character getCharacter() { return iCharacter; }
    private void nextCharacter() throws IOException { iCharacter = iTextInput.getNext(); }
    private Vector getTokens() { return (Vector) iTokens.clone(); }

    private LexicalAnalysis() throws IOException
    {
      super("lexical analysis");
    }

    /**
     * Primes the lookahead, then collects tokens up to and including EOI, so the list always ends
     * in exactly one EOI token. Example: "a == b" gives IDENTIFIER a, INCL, IDENTIFIER b, EOI.
     */
    private void scan() throws IOException
    {
      iTokens = new Vector();

      nextCharacter();

      Token lToken;
      do
      {
        lToken = scanToken();
        iTokens.add(lToken);
      } while (lToken.getType() != Token.Types.EOI);
    }

    private Token scanToken() throws IOException
    {
      // iTokenType is never reset to anything but INVALID, so once EOI has been produced, no
      // further scan can run on this instance.
      if (iTokenType == Token.Types.EOI) { throw new RuntimeException("EOI was already returned!"); }

      iTokenLexStart = null;
      iTokenLexRepr = null;
      iTokenType = Token.Types.INVALID;

      // Skipping first makes iTokenLexStart point at the token's first real character rather than
      // at whitespace or a comment.
      skipWhitespaceAndComment();
      iTokenLexStart = getCharacter();

      if (getCharacter().isEndOfInput())
      {
        iTokenType = Token.Types.EOI;
        iTokenLexRepr = Character.EOI_REPR;
      }
      else if (getCharacter().isComma())
      {
        iTokenType = Token.Types.COMMA;
        iTokenLexRepr = ",";
        nextCharacter();
      }
      else if (getCharacter().isColon())
      {
        iTokenType = Token.Types.COLON;
        iTokenLexRepr = ":";
        nextCharacter();
      }
      else if (getCharacter().isSemicolon())
      {
        iTokenType = Token.Types.SEMICOLON;
        iTokenLexRepr = ";";
        nextCharacter();
      }
      else if (getCharacter().isLiteralStarter())
      {
        recognizeLiteral();
      }
      else
      {
        // Every other start, including '=', '!', '*' and '-', goes to whole-word scanning;
        // keywords are recognised only after the full word is read.
        recognizeIdentifierOrKeyword();
      }

      Token lToken = new Token(iUnique, iTokenLexStart, iTokenLexRepr, iTokenType);

      return lToken;
    }

    private void skipWhitespaceAndComment() throws IOException
    {
      // Repeats so whitespace and comments may alternate any number of times before a token.
      while (getCharacter().isCommentMarkOrWhitespace())
      {
        // skip any number of white spaces
        while (getCharacter().isWhitespace()) { nextCharacter(); }

        // skip comment
        if (getCharacter().isCommentMark())
        {
          // A run of '#' opens a comment. The comment ends at the next '#' run or at the line end,
          // so "# note # a" skips up to and including the second '#'.
          do { nextCharacter(); } while (getCharacter().isCommentMark());
          Character lCommentLexStart = getCharacter();
          StringBuffer lCommentLexRepr = new StringBuffer();

          // comment starts here:
          // scan for a new comment mark or end of line

          while (!getCharacter().isCommentMarkOrEndOfLine())
          {
            // error: unclosed comment!
            if (getCharacter().isEndOfInput())
            {
              String lMsg = "Unclosed comment \"" + lCommentLexRepr + "\" starting at " + lCommentLexStart + "!";
              // Reports through the module prefix and then aborts the whole compilation with an
              // unchecked exception.
              error(lMsg);
              throw new RuntimeException(lMsg);
            }

            lCommentLexRepr.append((char) getCharacter().getCh());
            nextCharacter();
          }

          if (getCharacter().isCommentMark())
          {
            // A closing run such as "##" is consumed whole. A non-whitespace character right after
            // it, as in "#x#a", only draws a warning, and scanning goes on with "a".
            do { nextCharacter(); } while (getCharacter().isCommentMark());  // ignore additional comment marks.

            if (!getCharacter().isWhitespace())
            {
              String lMsg = "No whitespace after closing \"#\" of comment \"" + lCommentLexRepr + "\" starting at " + lCommentLexStart + "!";
              warning(lMsg);
            }
          }
          else
            // end of line
          {
            // A line end closes the comment and is consumed here.
            nextCharacter();
          }
        }
      }
    }

    private void recognizeLiteral() throws IOException
    {
      if (!getCharacter().isLiteralStarter())
      {
        String lMsg = "Precondition violated: character is not literal starter!";
        error(lMsg);
        throw new RuntimeException(lMsg);
      }
      nextCharacter();

      StringBuffer lTokenLexRepr = new StringBuffer();

      // Reads up to the first unescaped single quote. The closing quote itself cannot be escaped,
      // since \' falls to the invalid-escape error, so a literal cannot contain a single quote.
      // Line ends inside the quotes are kept as '\n'. Example: 'a\tb' yields "a", a tab, then "b".
      for (boolean lPreviousIsEscape = false; (lPreviousIsEscape || !getCharacter().isLiteralStopper()); )
      {
        // error: unclosed literal!

        if (getCharacter().isEndOfInput())
        {
          String lMsg = "Unclosed literal \"" + lTokenLexRepr + "\" starting at " + iTokenLexStart + "!";
          error(lMsg);
          throw new RuntimeException(lMsg);
        }

        // expand escape sequence

        else
          if (lPreviousIsEscape)
        {
          char lEscaped;
          switch (getCharacter().iCh)
          {
            case '\\' : lEscaped = '\\'; break;
            case '"'  : lEscaped = '"';  break;

            case 't'  : lEscaped = '\t'; break;
            case 'n'  : lEscaped = '\n'; break;
            default :
            {
              String lMsg = "Invalid escape sequence \"\\" + (char) getCharacter().iCh + "\" at position " + lTokenLexRepr.length() + " in literal " + "\"" + lTokenLexRepr + "\" starting at " + iTokenLexStart + "!";
              error(lMsg);
              throw new RuntimeException(lMsg);
            }
          }
          lTokenLexRepr.append(lEscaped);
          nextCharacter();
          lPreviousIsEscape = false;
        }
        else
          if (getCharacter().isLiteralEscaper())
        {
          nextCharacter();
          lPreviousIsEscape = true;
        }
        else
        {
          lTokenLexRepr.append((char) getCharacter().getCh());
          nextCharacter();
        }
      }
      // skip final quote

      nextCharacter();

      iTokenLexRepr = lTokenLexRepr.toString();
      iTokenType = Token.Types.LITERAL;
    }

    private void recognizeIdentifierOrKeyword() throws IOException
    {
      if (getCharacter().isLiteralStarter())
      {
        String lMsg = "invalid first character " + getCharacter() + "!";
        error(lMsg);
        throw new RuntimeException(lMsg);
      }

      StringBuffer lTokenLexRepr = new StringBuffer();

      // The first character is never a stopper here, because scanToken has already handled
      // whitespace, separators, colon and EOI. The lexeme therefore has at least one character.
      while (!getCharacter().isIdentifierOrKeywordStopper())
      {
        lTokenLexRepr.append((char) getCharacter().getCh());
        nextCharacter();
      }
      iTokenLexRepr = lTokenLexRepr.toString();

      // keyword or user identifier

      if (Token.Keywords.INCL.compareToIgnoreCase(iTokenLexRepr) == 0)
      {
        iTokenType = Token.Types.INCL;
      }
      else if (Token.Keywords.EXCL.compareToIgnoreCase(iTokenLexRepr) == 0)
      {
        iTokenType = Token.Types.EXCL;
      }
      else if (Token.Keywords.UNCONSTRAINED_SET.compareToIgnoreCase(iTokenLexRepr) == 0)
      {
        iTokenType = Token.Types.UNCONSTRAINED_SET;
      }
      else if (Token.Keywords.EMPTY_SET.compareToIgnoreCase(iTokenLexRepr) == 0)
      {
        iTokenType = Token.Types.EMPTY_SET;
      }
      else { iTokenType = Token.Types.IDENTIFIER; }
    }
  }

  /**
   * Reads the lexer's finished token list by index; iToken is the one-token lookahead.
   */
  public class SyntaxAnalysis extends ModuleAdapter
  {
    private Unique iUnique = new Unique();

    Token iToken;
    int iTokenIndex;

    /**
     * Starts at -1 so the first nextToken lands on index 0.
     */
    private void reset() { iTokenIndex = -1; }
    private Token getToken() { return iToken; }
    /**
     * Copies the whole token list on each advance. It never runs past the end, because no rule
     * consumes the final EOI token.
     */
    private void nextToken() throws IOException { iToken = (Token) iLexicalAnalysis.getTokens().elementAt(++iTokenIndex); }

    private AstNode iAst;

    private AstNode getAst() { return iAst; }

    private SyntaxAnalysis()
    {
      super("syntax analysis");
    }

    /**
     * Grammar: instance set is "--", "**" or a constraint list; a constraint list is "attr (;
     * attr)*"; attr is "IDENT (==|!!) value (, value)*"; a value is an IDENTIFIER or a LITERAL.
     * Leftover tokens are reported through _error (without a module prefix), but the tree is still
     * kept. iAst stays null when nothing matched.
     */
    private void parse() throws IOException
    {
      debug("parse");
      reset();
      nextToken();
      AstNodeRef lAst = new AstNodeRef();

      parseInstanceSet(lAst);

      // we must have parsed everything of the source, so

      if (getToken().getType() != Token.Types.EOI) { _error("Garbage after end of instance set!"); }
      iAst = lAst.target;
    }

    /**
     * Tries the alternatives in order and copies the winning node out; on failure the target is
     * set to null.
     */
    private boolean parseInstanceSet(AstNodeRef aInstanceSet) throws IOException
    {
      debug("parseInstanceSet");
      AstNodeRef lInstanceSet = new AstNodeRef();

      // parse '--'

      if (parseEmptySet(lInstanceSet))
      {
        aInstanceSet.target = lInstanceSet.target;
        return true;
      }

      // parse '**'

      else if (parseUnconstrainedSet(lInstanceSet))
      {
        aInstanceSet.target = lInstanceSet.target;
        return true;
      }

      // parse instance constraint

      else if (parseInstanceConstraint(lInstanceSet))
      {
        aInstanceSet.target = lInstanceSet.target;
        return true;
      }
      else
      {
        aInstanceSet.target = null;
        return false;
      }
    }

    private boolean parseEmptySet(AstNodeRef aEmptySet) throws IOException
    {
      debug("parseEmptySet");

      if (getToken().getType() == Token.Types.EMPTY_SET)
      {
        AstNode lEmptySet = new AstNode(AstNode.Types.EMPTY_SET, getToken());
        aEmptySet.target = lEmptySet;
        nextToken();

        return true;
      }
      return false;
    }

    private boolean parseUnconstrainedSet(AstNodeRef aUnconstrainedSet) throws IOException
    {
      debug("parseUnconstrainedSet");

      if (getToken().getType() == Token.Types.UNCONSTRAINED_SET)
      {
        AstNode lUnconstrainedSet = new AstNode(AstNode.Types.UNCONSTRAINED_SET, getToken());
        aUnconstrainedSet.target = lUnconstrainedSet;
        nextToken();

        return true;
      }
      return false;
    }

    private boolean parseInstanceConstraint(AstNodeRef aInstanceConstraint) throws IOException
    {
      debug("parseInstanceConstraint");

      Vector lAttributeConstraints = new Vector();

      // A trailing semicolon is accepted. For "a == b;" the next parseAttributeConstraint meets
      // EOI, returns false without an error, and the list keeps one constraint.
      for (AstNodeRef lAttributeConstraint = new AstNodeRef(); parseAttributeConstraint(lAttributeConstraint); ) {
        lAttributeConstraints.add(lAttributeConstraint.target);
        // Cleared so a failed later attempt cannot leave the previous node in the holder.
        lAttributeConstraint.target = null;

        if (getToken().getType() == Token.Types.SEMICOLON)
        {
          nextToken();
          // go on
        }
        else
        {
          break;
          // stop
        }
      }

      if (lAttributeConstraints.size() > 0)
      {
        AstNode lInstanceConstraint = new AstNode(AstNode.Types.INSTANCE_CONSTRAINT, (AstNode[]) lAttributeConstraints.toArray(new AstNode[0]));

        aInstanceConstraint.target = lInstanceConstraint;

        return true;
      }
      return false;
    }

    /**
     * There is no backtracking: once a name is consumed, a missing operator or value set reports
     * an error and returns false, and the tokens stay consumed. Only a missing name fails
     * silently.
     */
    private boolean parseAttributeConstraint(AstNodeRef aAttributeConstraint) throws IOException
    {
      debug("parseAttributeConstraint");
      AstNodeRef lAttributeName = new AstNodeRef();
      AstNodeRef lInclExcl = new AstNodeRef();
      AstNodeRef lAttributeValueSet = new AstNodeRef();

      if (parseAttributeName(lAttributeName))
      {
        if (parseInclExcl(lInclExcl))
        {
          if (parseAttributeValueSet(lAttributeValueSet))
          {
            AstNode lAttributeConstraint = new AstNode(lAttributeName.target, lInclExcl.target, lAttributeValueSet.target);
            aAttributeConstraint.target = lAttributeConstraint;
            return true;
          }
          else
          {
            error("parse attribute constraint: missing attribute value set @ " + getToken() + "!");
            return false;
          }
        }
        else
        {
          error("parse attribute constraint: missing \"" + Token.Keywords.INCL + "\" or \"" + Token.Keywords.EXCL + "\" @ " + getToken() + "!");
          return false;
        }
      }
      return false;
    }

    private boolean parseAttributeName(AstNodeRef aAttributeName) throws IOException
    {
      debug("parseAttributeName");

      if (getToken().getType() == Token.Types.IDENTIFIER)
      {
        AstNode lAttributeName = new AstNode(AstNode.Types.ATTRIBUTE_NAME, getToken());
        aAttributeName.target = lAttributeName;
        nextToken();

        return true;
      }
      return false;
    }

    private boolean parseInclExcl(AstNodeRef aInclExcl) throws IOException
    {
      debug("parseInclExcl");

      if (getToken().getType() == Token.Types.INCL)
      {
        AstNode lIncl = new AstNode(AstNode.Types.INCL, getToken());
        aInclExcl.target = lIncl;
        nextToken();

        return true;
      }

      if (getToken().getType() == Token.Types.EXCL)
      {
        AstNode lExcl = new AstNode(AstNode.Types.EXCL, getToken());
        aInclExcl.target = lExcl;
        nextToken();

        return true;
      }
      return false;
    }

    private boolean parseAttributeValueSet(AstNodeRef aAttributeValueSet) throws IOException
    {
      debug("parseAttributeValueSet");
      Vector lAttributeValues = new Vector();

      // A trailing comma is accepted the same way: for "a == b," the value set keeps only b. The
      // keywords "**" and "--" are not values.
      for (AstNodeRef lAttributeValue = new AstNodeRef(); parseAttributeValue(lAttributeValue); ) {
        lAttributeValues.add(lAttributeValue.target);
        lAttributeValue.target = null;

        if (getToken().getType() == Token.Types.COMMA)
        {
          nextToken();
          // go on
        }
        else
        {
          break;
          // stop
        }
      }
      if (lAttributeValues.size() > 0)
      {
        AstNode lAttributeValueSet = new AstNode(AstNode.Types.ATTRIBUTE_VALUE_SET, (AstNode[]) lAttributeValues.toArray(new AstNode[0]));

        aAttributeValueSet.target = lAttributeValueSet;

        return true;
      }
      return false;
    }

    private boolean parseAttributeValue(AstNodeRef aAttributeValue) throws IOException
    {
      debug("parseAttributeValue");
      if (getToken().getType() == Token.Types.IDENTIFIER)
      {
        AstNode lAttributeValue = new AstNode(AstNode.Types.ATTRIBUTE_VALUE, getToken());
        aAttributeValue.target = lAttributeValue;
        nextToken();

        return true;
      }

      if (getToken().getType() == Token.Types.LITERAL)
      {
        // Literals and identifiers both become ATTRIBUTE_VALUE nodes; only the token's type
        // differs, and PermissionCreator uses just the token's text.
        AstNode lAttributeValue = new AstNode(AstNode.Types.ATTRIBUTE_VALUE, getToken());
        aAttributeValue.target = lAttributeValue;
        nextToken();

        return true;
      }
      return false;
    }
  }

  /**
   * Out-parameter holder that lets the boolean parse methods also hand back the node they built.
   */
  public static class AstNodeRef { public AstNode target; }

  /**
   * One class for every node kind; which fields are set depends on iType. Leaves keep a token,
   * INSTANCE_CONSTRAINT keeps its attribute constraints, ATTRIBUTE_CONSTRAINT keeps name, operator
   * and value set, and ATTRIBUTE_VALUE_SET keeps its values.
   */
  public static class AstNode
  {
    public static abstract class Types
    {
      private static final String[] TextualRepresentation = {
        "INVALID", "INSTANCE_SET", "INSTANCE_CONSTRAINT", "ATTRIBUTE_CONSTRAINT", "INCL", "EXCL", "ATTRIBUTE_NAME", "ATTRIBUTE_VALUE_SET", "ATTRIBUTE_VALUE", "IDENTIFIER", "LITERAL", "UNCONSTRAINED_SET", "EMPTY_SET"
      };

      public static final int INVALID = 0;
      public static final int INSTANCE_SET = 1;
      public static final int INSTANCE_CONSTRAINT = 2;
      public static final int ATTRIBUTE_CONSTRAINT = 3;
      public static final int INCL = 4;
      public static final int EXCL = 5;
      public static final int ATTRIBUTE_NAME = 6;
      public static final int ATTRIBUTE_VALUE_SET = 7;
      public static final int ATTRIBUTE_VALUE = 8;
      public static final int IDENTIFIER = 9;
      public static final int LITERAL = 10;
      public static final int UNCONSTRAINED_SET = 11;
      public static final int EMPTY_SET = 12;

      public static String getRepr(int aType) { return TextualRepresentation[aType]; }
    }

    private int iType;
    private Token iToken;
    private AstNode[] iAttributeConstraints;
    private AstNode iInclExcl;
    private AstNode iAttributeName;
    private AstNode iAttributeValueSet;
    private AstNode[] iAttributeValues;

    private int getType() { return iType; }
    private Token getToken() { return iToken; }
    private AstNode[] getAttributeConstraints() { return iAttributeConstraints; }
    private AstNode getInclExcl() { return iInclExcl; }
    private AstNode getAttributeName() { return iAttributeName; }
    private AstNode getAttributeValueSet() { return iAttributeValueSet; }
    private AstNode[] getAttributeValues() { return iAttributeValues; }

    private String getAttributeNameText()
    {
      if (iType != Types.ATTRIBUTE_NAME)
      {
        throw new UnsupportedOperationException("Not a attribute name! (type = " + Types.getRepr(iType) + ")");
      }
      return iToken.getLexRepr();
    }

    private String getAttributeValueText()
    {
      if (iType != Types.ATTRIBUTE_VALUE)
      {
        throw new UnsupportedOperationException("Not a attribute value! (type = " + Types.getRepr(iType) + ")");
      }
      return iToken.getLexRepr();
    }

    /**
     * Any type except the three composites counts as a leaf, including INVALID.
     */
    public boolean isLeave()
    {
      switch (iType)
      {
        case Types.INSTANCE_CONSTRAINT:
        case Types.ATTRIBUTE_CONSTRAINT:
        case Types.ATTRIBUTE_VALUE_SET:
          return false;

        default:
          return true;
      }
    }

    public AstNode[] getChildren()
    {
      switch (iType)
      {
        case Types.INSTANCE_CONSTRAINT:
          return getAttributeConstraints();
        case Types.ATTRIBUTE_CONSTRAINT:
          // Children are in the order name, operator, value set. PermissionCreator relies on all
          // three post visits running before the constraint's own.
          return new AstNode[]
                     {
                     getAttributeName(), getInclExcl(), getAttributeValueSet()
                     };
        case Types.ATTRIBUTE_VALUE_SET:
          return getAttributeValues();
      }
      throw new UnsupportedOperationException("Node does not have children! (type = " + Types.getRepr(iType) + ")");
    }

    public String toString() {
      return isLeave() ? HelperFunctions.tupelToString(Types.getRepr(iType), iToken) : Types.getRepr(iType);
    }

    public static interface Visitor
    {
      /**
       * aIndex is one stack shared by the whole walk, holding the child index at each depth below
       * the root; its size is the depth of aTarget.
       */
      void visitNodePre(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception;
      void visitNodePost(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception;
    }

    public static abstract class VisitorAdapter implements Visitor
    {
      public void visitNodePre(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception {}
      public void visitNodePost(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception {}
    }

    public void visitNode(Visitor aVisitor) throws Exception
    {
      AstNode lParent = null;
      Stack lIndex = new Stack();

      visitNodeAndItsChildren(lParent, lIndex, aVisitor);
    }

    /**
     * Depth-first: pre visit, then each child with its index pushed and popped around it, then
     * post visit.
     */
    private void visitNodeAndItsChildren(AstNode aParent, Stack aIndex, Visitor aVisitor) throws Exception
    {
      aVisitor.visitNodePre(this, aParent, aIndex);

      if (!isLeave())
      {
        AstNode[] lChildren = getChildren();
        for (int i = 0; i < lChildren.length; i++)
        {
          aIndex.push(new Integer(i));

          AstNode lChild = lChildren[i];
          lChild.visitNodeAndItsChildren(this, aIndex, aVisitor);

          aIndex.pop();
        }
      }
      aVisitor.visitNodePost(this, aParent, aIndex);
    }

    public AstNode(int aType, Token aToken)
    {
      iType = aType;
      iToken = aToken;
    }
    /**
     * Copies the array. Any type other than the two list types leaves the node's type at 0
     * (INVALID) with no children set.
     */
    public AstNode(int aType, AstNode[] aElements)
    {
      if (aType == Types.INSTANCE_CONSTRAINT)
      {
        iType = aType;
        iAttributeConstraints = (AstNode[]) aElements.clone();
      }
      else
        if (aType == Types.ATTRIBUTE_VALUE_SET)
      {
        iType = aType;
        iAttributeValues = (AstNode[]) aElements.clone();
      }
    }
    public AstNode(AstNode aAttributeName, AstNode aInclExcl, AstNode aAttributeValueSet)
    {
      iType = Types.ATTRIBUTE_CONSTRAINT;
      iAttributeName = aAttributeName;
      iInclExcl = aInclExcl;
      iAttributeValueSet = aAttributeValueSet;
    }
  }

  /**
   * Field-less identity marker; ownership checks compare instances by reference.
   */
  public static class Unique
  {
  }

  /**
   * Post-order visitor that builds the permission from registers. Trace for "A == x, y": the name
   * sets name=A, INCL sets the flag, each value is added to values, the value set turns values
   * into valueSet and clears values, the attribute constraint stores A -> inclusive {x,y}, and the
   * instance constraint builds the key constraint and the result.
   */
  private static class PermissionCreator extends AstNode.VisitorAdapter
  {
    PrintWriter iOut;
    PrintWriter iErr;
    int iNumber;

    private static class Registers
    {
      private Vector values = new Vector();
      private AbValueSet valueSet;
      private boolean isInclusiveDefinition;
      private AbName name;
      /**
       * TreeMap keys must be mutually comparable. A repeated attribute name replaces the earlier
       * entry, so "A == x; A == y" keeps only y.
       */
      private Map keyElementConstraints = new TreeMap();
      private AbPermission result;
    }

    private Registers iRegisters;
    public AbPermission getResult() { return iRegisters.result; }

    private void reset()
    {
      iNumber = 0;
      iRegisters = new Registers();
    }

    protected String indent(Stack aIndex)
    {
      // The counter rises on every call, so opening and closing lines each get their own "@n"
      // number; one tab is added per depth level.
      return "@" + (iNumber++) + "\t" + HelperFunctions.createString('\t', aIndex.size());
    }

    public PermissionCreator(PrintWriter aOut, PrintWriter aErr)
    {
      iOut = aOut;
      iErr = aErr;
      reset();
    }

    public void visitNodePre(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception
    {
      String lMsg = indent(aIndex) + aTarget + (aTarget.isLeave() ? "" : " {");
      sLogger.debug(lMsg);
      if (iOut != null) { iOut.println(lMsg); }
    }

    public void visitNodePost(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception
    {
      switch (aTarget.getType())
      {
        case AstNode.Types.ATTRIBUTE_NAME:
        {
          iRegisters.name = AbName.createInstance(aTarget.getToken().getLexRepr());
        }
        break;
        case AstNode.Types.INCL:
        {
          iRegisters.isInclusiveDefinition = true;
        }
        break;
        case AstNode.Types.EXCL:
        {
          iRegisters.isInclusiveDefinition = false;
        }
        break;
        case AstNode.Types.ATTRIBUTE_VALUE:
        {
          AbValue lValue = AbValue.createInstance(aTarget.getToken().getLexRepr());
          iRegisters.values.add(lValue);
        }
        break;
        case AstNode.Types.ATTRIBUTE_VALUE_SET:
        {
          iRegisters.valueSet = AbValueSet.createInstance((AbValue[]) iRegisters.values.toArray(new AbValue[0]));
          // Cleared so the next attribute's values start from an empty list.
          iRegisters.values.clear();
        }
        break;
        case AstNode.Types.ATTRIBUTE_CONSTRAINT:
        {
          AbValueConstraint lValueConstraint = AbValueConstraint.createInstance(iRegisters.valueSet, iRegisters.isInclusiveDefinition);

          iRegisters.keyElementConstraints.put(iRegisters.name, lValueConstraint);
        }
        break;

        case AstNode.Types.INSTANCE_CONSTRAINT:
        {
          AbKeyConstraint lKeyConstraint = AbKeyConstraint.createInstance(iRegisters.keyElementConstraints);

          iRegisters.keyElementConstraints.clear();

          // A permission built from constraints always starts with an empty action set.
          iRegisters.result = AbPermission.createInstance(lKeyConstraint, AbPermission.getEmptyActionSet());
        }
        break;
        case AstNode.Types.UNCONSTRAINED_SET:
        {
          // true selects the unconstrained permission for "**"; false below selects the empty one
          // for "--".
          iRegisters.result = AbPermission.createInstance(true, AbPermission.getEmptyActionSet());
        }
        break;
        case AstNode.Types.EMPTY_SET:
        {
          iRegisters.result = AbPermission.createInstance(false, AbPermission.getEmptyActionSet());
        }
        break;
      }

      // Composite nodes get a closing "}" line that matches the " {" printed in the pre visit.
      if (!aTarget.isLeave())
      {
        String lMsg = indent(aIndex) + "}";
        sLogger.debug(lMsg);
        if (iOut != null) { iOut.println(lMsg); }
      }
    }
  }

  /**
   * Prints the tree as numbered, indented lines, with braces around the children of composite
   * nodes.
   */
  private static class PrintVisitor extends AstNode.VisitorAdapter {
    PrintWriter iOut;
    int number;

    protected String indent(Stack aIndex) { return "@" + (number++) + "\t" + HelperFunctions.createString('\t', aIndex.size()); }

    private PrintVisitor(PrintWriter aOut) { iOut = aOut; number = 0; }

    public void visitNodePre(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception {
      String lMsg = indent(aIndex) + aTarget + (aTarget.isLeave() ? "" : " {");
      sLogger.debug(lMsg);
      if (iOut != null) { iOut.println(lMsg); }
    }
    public void visitNodePost(AstNode aTarget, AstNode aParent, Stack aIndex) throws Exception {
      if (!aTarget.isLeave()) {
        String lMsg = indent(aIndex) + "}";
        sLogger.debug(lMsg);
        if (iOut != null) { iOut.println(lMsg); }
      }
    }
  }

  /**
   * Base of the three stages: it prefixes each message with "(module name) " and forwards it to
   * the enclosing compiler's output channels, so it can only be created with an AbCompiler
   * instance.
   */
  public abstract class ModuleAdapter
  {
    String iModuleName;

    public ModuleAdapter(String aModuleName) { iModuleName = aModuleName; }

    public String getModuleName() { return iModuleName; }

    private String amn(String aMessage) { return "(" + iModuleName + ") " + aMessage; }

    protected void error(String aMessage) { Owner()._error(amn(aMessage)); }
    protected void warning(String aMessage) { Owner()._warning(amn(aMessage)); }
    protected void info(String aMessage) { Owner()._info(amn(aMessage)); }
    protected void debug(String aMessage) { Owner()._debug(amn(aMessage)); }
  }
}
