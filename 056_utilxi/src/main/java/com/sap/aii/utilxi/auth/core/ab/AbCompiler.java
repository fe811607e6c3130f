/*
 * Compiles a small constraint language into an AbPermission, and turns an AbPermission back into a
 * class, name and value triple. compile() drives three stages in a fixed order. TextInput reads
 * the source and hands out one character at a time. LexicalAnalysis turns those characters into a
 * token vector that ends in an EOI token. SyntaxAnalysis parses the tokens by recursive descent
 * into an AstNode tree. PermissionCreator then walks the tree in post-order and builds the
 * permission in its registers. Each stage reads the previous stage's state through the shared
 * enclosing instance, and each step reports to the logger and, when present, to the optional print
 * writers.
 */
package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Each instance owns one pipeline, held in the stage fields below. The non-static inner classes
 * TextInput, LexicalAnalysis and SyntaxAnalysis reach one another only through these fields.
 */
public class AbCompiler
{
    /*
     *  L O G G I N G
     */

    private static final Logger sLogger = Logger.getLogger(AbCompiler.class.getName());

    /**
     * Gives ModuleAdapter subclasses an explicit handle on the enclosing compiler, so their error,
     * warning, info and debug wrappers call its private output helpers.
     */
    private AbCompiler Owner()
    {
        return this;
    }

    /*
     *  P R I V A T E   M E M B E R S
     */

    private Reader          iSource;
    /**
     * The three stages depend on each other: LexicalAnalysis pulls characters from iTextInput, and
     * SyntaxAnalysis pulls tokens from iLexicalAnalysis.
     */
    private TextInput       iTextInput;
    private LexicalAnalysis iLexicalAnalysis;
    private SyntaxAnalysis  iSyntaxAnalysis;

    /**
     * Both writers may be null; the static compile(Reader) passes null for both, so its messages
     * go to the logger alone.
     */
    private PrintWriter     iOut;
    private PrintWriter     iErr;

    private static String   sLastFilename;

    /*
     *  E R R O R   A N D   O U T P U T   H A N D L I N G
     */

    private void
    _error(String aMessage)
    {
        // The message is passed as parameter 0 of the "{0}" pattern under a fixed message id. It
        // is then copied to iErr with an "error: " prefix and flushed, so it shows at once beside
        // the logger output.
        sLogger.log(Level.ERROR, null, "IBF.lib_srv.000607", "{0}", null, new Object[] {
            aMessage
        });
        if (iErr == null)
            return;
        iErr.println("error: " + aMessage);
        iErr.flush();
    }

    private void
    _warning(String aMessage)
    {
        // Warnings go to iErr like errors, while info and debug below go to iOut.
        sLogger.warning(aMessage);
        if (iErr == null)
            return;
        iErr.println("warning: " + aMessage);
        iErr.flush();
    }

    private void
    _info(String aMessage)
    {
        sLogger.info(aMessage);
        if (iOut == null)
            return;
        iOut.println("info: " + aMessage);
        iOut.flush();
    }

    private void
    _debug(String aMessage)
    {
        sLogger.debug(aMessage);
        if (iOut == null)
            return;
        iOut.println("debug: " + aMessage);
        iOut.flush();
    }

    /*
     *  C R E A T I O N   A N D   I N I T I A L I Z A T I O N
     */

    //(see public static methods below)
    protected
    AbCompiler(Reader aSource, PrintWriter aOut, PrintWriter aErr)
        throws IOException
    {
        // The constructor only wires up the stages; nothing is read from aSource until compile()
        // runs.
        iOut   = aOut;
        iErr   = aErr;

        iSource        = aSource;
        // The inner stage objects need this enclosing instance, so they are created here rather
        // than in field initialisers that run before the writers are set.
        iTextInput     = new TextInput();
        iLexicalAnalysis = new LexicalAnalysis();
        iSyntaxAnalysis = new SyntaxAnalysis();
    }

    /*
     *  Helpers
     */

    private static String sDefaultFilename = "pd_constraint.txt";

    /*
     *  P U B L I C   C R E A T I O N   A N D   M A I N T E N A N C E
     */

    public static AbPermission
    compile(Reader source) throws IOException
    {
        // Convenience entry with no print writers, so all diagnostics go to the logger only.
        AbCompiler lCompiler = new AbCompiler(source, null, null);

        return lCompiler.compile();
    }

    public
    AbPermission compile() throws IOException
    {
        // The stages must run as read, scan, parse, because each one consumes what the previous
        // stage stored. Any lexical or syntax error is thrown as a RuntimeException before any
        // dump is logged. Use one instance per compile: scanToken checks iTokenType, which scan()
        // never resets, so a second scan fails at once with "EOI was already returned!".
        _debug("C O M P I L E");
        iTextInput.read(iSource);
        iLexicalAnalysis.scan();
        iSyntaxAnalysis.parse();
// log_source and log_tokens print through _debug, but log_ast writes its lines straight to the
// logger and iOut without the "debug: " prefix.
_debug("SOURCE");
        log_source();
_debug("TOKENS");
        log_tokens();
_debug("AST");
        log_ast();
_debug("PERMISSION");
        // The result is null when the input holds only whitespace and comments. In that case
        // parse() stores a null AST because the first token is already EOI.
        AbPermission lPermission = create_and_log_permission();

        return lPermission;
    }

    /**
     * <code>UmePermDef</code> provides access to a permission definition
     * in the UME. It is created by
     * <a href="#createUmePermDef(com.sap.aii.utilxi.auth.core.ab.AbPermission)">createUmePermDef(AbPermission aPermission)</a>
     * that creates an object of this class from an <code>AbPermission</code> object.
     * Its name and value can be re-transformed to an <code>AbPermission</code> object.
     */
    public static final class
    UmePermDef
    {
        /**
         * iClass, iName and iValue stay fixed after construction; the upper-case getter names are
         * part of the public surface.
         */
        private String iClass;
        private String iName;
        private String iValue;

        public
        UmePermDef(String aClass, String aName, String aValue)
        {
            iClass = aClass;
            iName = aName;
            iValue = aValue;
        }

        public String getCLASS() { return iClass; }
        public String getNAME() { return iName; }
        public String getVALUE() { return iValue; }

        public String
        toString()
        {
            return HelperFunctions.tupelToString(iClass, iName, iValue);
        }
    }

    /**
     * Creates an object of
     * <a href="#UmePermDef">UmePermDef</a>
     * from an <code>AbPermission</code> object.
     *
     * @param aPermission is the source of the creation: it is the <code>AbPermission</code> object for which the
     * corresponding <code>UmePermDef</code> object is created.
     *
     * @return the <code>UmePermDef</code> object
     */
    public static UmePermDef
    createUmePermDef(AbPermission aPermission)
    {
        // The class part is the runtime class name of the permission object. The name part is
        // built by the recursive helpers below. The value part joins the actions with ", ", so
        // actions READ and WRITE give "READ, WRITE", and an empty action array gives an empty
        // string.
        if (aPermission == null)
            throw new IllegalArgumentException("aPermission == null");

        String lClass = aPermission.getClass().getName();

        StringBuffer lName = new StringBuffer();
        addPermissionToUmePermDefName(lName, aPermission);

        StringBuffer lValue = new StringBuffer();
        String[] lActions = aPermission.getActionsSA();
        for (int i=0; i<lActions.length; ++i) {
            if (i > 0)
                lValue.append(", ");
            lValue.append(lActions[i]);
        }

        UmePermDef lUmePermDef = new UmePermDef(lClass, lName.toString(), lValue.toString());

        // log the new object if debug-logging is enabled
        if (sLogger.isLoggable(Level.DEBUG)) {
            StringBuffer lMsg = new StringBuffer();
            try {
                lMsg.append("UmePermDef = ").append(lUmePermDef).append('\n');
                AbPermission lPermission = new AbPermission(lUmePermDef.iName, lUmePermDef.iValue);
                lMsg.append("Successfully created AbPermission:\n").append(lPermission);
            }
            catch (Exception e) {
                lMsg.append("Caught exception while checking UmePermDef: ").append(HelperFunctions.getThrowableAsString(e));
            }
            finally {
                sLogger.debug(lMsg.toString());
            }
        }

        return lUmePermDef;
    }

    private static void
    addPermissionToUmePermDefName(StringBuffer aName, AbPermission aPermission)
    {
        // Requesting permissions are rejected before any text is added. A trivial permission
        // becomes the keyword "**" when unconstrained and "--" otherwise, the same keywords the
        // lexer recognises as UNCONSTRAINED_SET and EMPTY_SET.
        if (aPermission.isRequesting())
            throw new IllegalArgumentException("aPermission.isRequesting()");

        if (aPermission.isTrivial())
            aName.append(aPermission.isUnconstrained() ? "**" : "--");
        else
            addKeyConstraintToUmePermDefName(aName, aPermission.getKeyConstraint());
    }

    private static void
    addKeyConstraintToUmePermDefName(StringBuffer aName, AbKeyConstraint aKeyConstraint)
    {
        if (aKeyConstraint == null)
            throw new IllegalArgumentException("aKeyConstraint == null");

        // Each map entry becomes "<name> <op> <values>". Entries are joined with "; " and nothing
        // follows the last one, so two entries read like "a == x; b !! y, z", with each piece
        // taken from the objects' toString.
        Iterator lAttrConstraintIter = aKeyConstraint.getKeyElementConstraints().entrySet().iterator();
        while(lAttrConstraintIter.hasNext()) {
            Map.Entry lEntry = (Map.Entry)lAttrConstraintIter.next();

            final AbName lAttrName = (AbName)lEntry.getKey();
            aName.append(lAttrName).append(" ");

            final AbValueConstraint lValueConstraint = (AbValueConstraint)lEntry.getValue();
            addValueConstraintToUmePermDefName(aName, lValueConstraint);
            if (lAttrConstraintIter.hasNext())
                aName.append("; ");
        }
    }

    private static void
    addValueConstraintToUmePermDefName(StringBuffer aName, AbValueConstraint aValueConstraint)
    {
        if (aValueConstraint == null)
            throw new IllegalArgumentException("aValueConstraint == null");

        // An inclusive definition writes the INCL keyword "==" and an exclusive one writes the
        // EXCL keyword "!!". A space follows so the operator stays a separate token, since the
        // lexer only ends an identifier at whitespace, ';', ',' or end of input.
        aName.append(aValueConstraint.isInclusiveDefinition() ? "==" : "!!").append(" ");
        addValueSetToUmePermDefName(aName, aValueConstraint.getValueSet());
    }

    private static void
    addValueSetToUmePermDefName(StringBuffer aName, AbValueSet aValueSet)
    {
        if (aValueSet == null)
            throw new IllegalArgumentException("aValueSet == null");

        // Values are joined with ", ", the same comma separator parseAttributeValueSet accepts. An
        // empty element array leaves nothing after the operator.
        AbValue[] lElements = aValueSet.getElements();
        for (int i=0; i<lElements.length; ++i) {
            if (i > 0)
                aName.append(", ");
            aName.append(lElements[i]);
        }
    }

    private void
    log_source()
        throws IOException
    {
        // Lines are numbered from 0, the same line index that Character objects carry.
        Vector<String> lLines = iTextInput.getLines();

        for (int i=0; i<lLines.size(); ++i)
            _debug("@" + i + "\t" + lLines.get(i));
    }

    private void
    log_tokens()
        throws IOException
    {
        // getTokens returns a copy of the token vector, so this loop cannot change what the parser
        // reads.
        Vector<Token> iTokens = iLexicalAnalysis.getTokens();

        for (int i=0; i<iTokens.size(); ++i)
            _debug("@" + i + "\t" + iTokens.get(i));
    }

    /**
     * Prints the AST with one line per node on the way in, plus a closing "}" on the way out for
     * nodes that have children. The shared counter gives each printed line the next sequence
     * number.
     */
    private static class PrintVisitor extends AstNode.VisitorAdapter
    {
        PrintWriter iOut;
        int number;

        protected String
        indent(Stack<Integer> aIndex)
        {
            // The number of tabs equals the depth of the index stack, so the root gets none. The
            // counter advances only when a line is actually printed.
            return "@"+(number++)+"\t"+HelperFunctions.createString('\t', aIndex.size());
        }

        private PrintVisitor(PrintWriter aOut)
        {
            iOut   = aOut;
            number = 0;
        }

        public void
        visitNodePre(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
            throws Exception
        {
            // Leaves print as a tuple of type and token; inner nodes print their type name
            // followed by " {", which visitNodePost closes.
            String lMsg = (indent(aIndex) + aTarget +(aTarget.isLeave() ? "" : " {"));
            sLogger.debug(lMsg);
            if (iOut != null)
                iOut.println(lMsg);
        }

        public void
        visitNodePost(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
            throws Exception
        {
            // The check matches visitNodePre, so each " {" gets exactly one "}" and leaves get
            // none.
            if (!aTarget.isLeave()) {
                String lMsg = (indent(aIndex) + "}");
                sLogger.debug(lMsg);
                if (iOut != null)
                    iOut.println(lMsg);
            }
        }
    }

    private void
    log_ast()
        throws IOException
    {
        // A null AST comes only from input with no tokens but EOI; it is printed as "<null>"
        // rather than traversed.
        AstNode lAst = iSyntaxAnalysis.getAst();
        if (lAst == null) {
            String lMsg = "<null>";
            sLogger.debug(lMsg);
            if (iOut != null)
                iOut.println(lMsg);
            return;
        }
        AstNode.Visitor lPrintVisitor = new PrintVisitor(iOut);
        // Visitor methods may throw any Exception. Here such an exception is logged with its cause
        // and rethrown unchecked, so compile() keeps only its IOException signature.
        try {
            lAst.visitNode(lPrintVisitor);
        }
        catch (Exception e) {
            sLogger.log(Level.ERROR, null, "IBF.lib_srv.000608", "Visit AST failed!", e, new Object[] {});
            throw new BaseRuntimeException("Visit AST failed!", e);
        }
    }

    private AbPermission
    create_and_log_permission()
        throws IOException
    {
        // This repeats log_ast's null check; a compile of empty input therefore returns null
        // instead of a permission.
        AstNode lAst = iSyntaxAnalysis.getAst();
        if (lAst == null) {
            String lMsg = "<null>";
            sLogger.debug(lMsg);
            if (iOut != null)
                iOut.println(lMsg);
            return null;
        }
        PermissionCreator lPermissionCreator = new PermissionCreator(iOut, iErr);
        try {
            // The traversal fills the creator's registers bottom-up. The root's post-visit is the
            // step that stores the final result.
            lAst.visitNode(lPermissionCreator);
        }
        catch (Exception e) {
            String lMsg = "Unexpected exception!";
            sLogger.log(Level.ERROR, null, "IBF.lib_srv.000609", "{0}", e, new Object[] {
                lMsg
            });
            throw new BaseRuntimeException(lMsg, e);
        }
        // The parser only ever makes the root an INSTANCE_CONSTRAINT, UNCONSTRAINED_SET or
        // EMPTY_SET node, and the post-visit of each of these sets result, so lPermission is
        // non-null here.
        final AbPermission lPermission = lPermissionCreator.getResult();
        _debug(lPermission.toString());

        return lPermission;
    }

    /*
     *  PUBLIC INNER CLASS COMMON
     */

    public static class
    Unique
    {
    }

    /*
     *  PUBLIC INNER CLASS CHARACTER
     */

    public static class
    Character
    {
        /**
         * iOwner is the Unique of the TextInput that produced this character. iLine is a
         * zero-based line index and iPos a zero-based column. iCh is the character code, EOI (-1)
         * at end of input, or EOL at a synthetic line end.
         */
        private Unique  iOwner;
        private int     iLine;
        private int     iPos;
        private int     iCh;

        /*
         *  A C C E S S
         */

        public Unique  getOwner() { return iOwner; }
        public int     getLine()  { return iLine; }
        public int     getPos()   { return iPos; }
        public int     getCh()    { return iCh; }

        /*
         *  C R E A T I O N
         */

        private Character(Unique aOwner, int aLine, int aPos, int aCh)
        {
            iOwner  = aOwner;
            iLine   = aLine;
            iPos    = aPos;
            iCh     = aCh;
        }

        /*
         *  C H E C K S
         */

        private static final int    EOI             = -1;
        /**
         * Also used as the lexeme of the EOI token, so dumps of both characters and tokens show
         * "<EOI>".
         */
        private static final String EOI_REPR        = "<EOI>";
        /**
         * TextInput adds this at the end of every line, because BufferedReader.readLine strips
         * line terminators.
         */
        private static final int    EOL             = '\n';
        private static final int    COMMENT_MARK    = '#';

        public String
        toString()
        {
            final boolean lWithoutAttributeNames  = true;

            // lWithoutAttributeNames is a constant true, so only the first branch runs. The cast
            // to char is skipped for EOI, which prints as "<EOI>" instead.
            if (lWithoutAttributeNames)
                return HelperFunctions.tupelToString( String.valueOf(iLine), String.valueOf(iPos), (isEndOfInput() ? EOI_REPR : String.valueOf( (char) iCh )) );
            else
                return HelperFunctions.tupelToString( "line " + iLine, "pos " + iPos, "ch " + (isEndOfInput() ? EOI_REPR : String.valueOf( (char) iCh )) );
        }

        public boolean isEndOfInput()                       { return (iCh == EOI); };
        public boolean isEndOfLine()                        { return (iCh == EOL); }
        public boolean isColon()                            { return (iCh == ':'); }
        public boolean isSemicolon()                        { return (iCh == ';'); }
        public boolean isComma()                            { return (iCh == ','); }
        public boolean isAsterisk()                         { return (iCh == '*'); }
        public boolean isDash()                             { return (iCh == '-'); }
        /**
         * The EOI guard keeps -1 from being cast to char and tested as an ordinary character. EOL
         * ('\n') counts as whitespace, so line ends separate tokens.
         */
        public boolean isWhitespace()                       { return (iCh == EOI ? false : java.lang.Character.isWhitespace((char)iCh)); }
        public boolean isCommentMark()                      { return (iCh == COMMENT_MARK); }
        public boolean isCommentMarkOrEndOfLine()           { return (isCommentMark() || isEndOfLine()); }
        public boolean isCommentMarkOrWhitespace()          { return (isCommentMark() || isWhitespace()); }
        public boolean isWhitespaceOrEndOfInput()           { return (isWhitespace() || isEndOfInput()); }
        /**
         * The single quote both opens and closes a literal. A backslash escapes the next
         * character, which is how a quote gets inside a literal.
         */
        public boolean isLiteralStarter()                   { return (iCh == '\''); }
        public boolean isLiteralEscaper()                   { return (iCh == '\\'); }
        public boolean isLiteralStopper()                   { return (iCh == '\''); }
        /**
         * The separators are ';' and ','. The colon is not one, so "a:b" lexes as one identifier;
         * indexOf(-1) finds nothing, so EOI is never a separator.
         */
        public boolean isSeparator()                        { return (";,".indexOf(iCh) >= 0); }
        /**
         * An identifier or keyword runs until whitespace, a separator or end of input. That means
         * "a==x" is a single IDENTIFIER, and the operators must be set apart by spaces.
         */
        public boolean isIdentifierOrKeywordStopper()       { return (isWhitespace() || isSeparator() || isEndOfInput()); }
        public boolean isLetter()                           { return (iCh == EOI ? false : java.lang.Character.isLetter((char)iCh)); }
        public boolean isDigit()                            { return (iCh == EOI ? false : java.lang.Character.isDigit((char)iCh)); }
        public boolean isLetterOrDigit()                    { return (iCh == EOI ? false : java.lang.Character.isLetterOrDigit((char)iCh)); }
    }

    /*
     *  PUBLIC INNER CLASS TOKEN
     */

    public static class
    Token
    {
        /**
         * iLexStart is the first character of the token, used for positions in error messages.
         * iLexRepr is the lexeme; for literals it is the unescaped content without the quotes.
         */
        private Unique      iOwner;
        private Character   iLexStart;
        private String      iLexRepr;
        private int         iType;

        /*
         *  A C C E S S
         */

        public Unique    getOwner()    { return iOwner; }
        public Character getLexStart() { return iLexStart; }
        public String    getLexRepr()  { return iLexRepr; }
        public int       getType()     { return iType; }

        /*
         *  C R E A T I O N   A N D   M A I N T E N A N C E
         */

        private Token(Unique aOwner, Character aLexStart, String aLexRepr, int aType)
        {
            iOwner     = aOwner;
            iLexStart  = aLexStart;
            iLexRepr   = aLexRepr;
            iType      = aType;
        }

        public String
        toString()
        {
            final boolean lWithoutAttributeNames  = true;

            if (lWithoutAttributeNames)
                return HelperFunctions.tupelToString( iLexStart, iLexRepr, Types.getRepr(iType) );
            else
                return HelperFunctions.tupelToString( "lexstart " + iLexStart, "lexrepr " + iLexRepr, "type " + Types.getRepr(iType) );
        }

        /*
         *  PUBLIC INNER INTERFACE TOKEN.KEYWORDS
         */

        public static interface
        Keywords
        {
            /**
             * These symbols are matched with compareToIgnoreCase against a whole identifier-like
             * lexeme. A value equal to one of them must be quoted, as in '**', to be read as a
             * literal.
             */
            String INCL             = "==";
            String EXCL             = "!!";
            String UNCONSTRAINED_SET= "**";
            String EMPTY_SET        = "--";
        }

        /*
         *  PUBLIC INNER ABSTRACT CLASS TOKEN.TYPES
         */

        public static abstract class
        Types
        {
            /**
             * The array is indexed by the type constants below, so entry order must match the
             * numbering 0 to 11. getRepr throws ArrayIndexOutOfBoundsException for any other
             * number.
             */
            private static final String[] TextualRepresentation =
            {
                "INVALID",          // INVALID
                "EOI",              // END_OF_INPUT
                "COLON",            // COLON
                "SEMICOLON",        // SEMICOLON
                "COMMA",            // COMMA
                "UNUSED5",          // <= UNUSED
                "UNCONSTRAINED_SET",// UNCONSTRAINED_SET
                "EMPTY_SET",        // EMPTY_SET
                "IDENTIFIER",       // IDENTIFIER
                "LITERAL",          // LITERAL
                "INCL",             // INCL
                "EXCL",             // EXCL
            };

            public static final int INVALID             =  0;
            public static final int EOI                 =  1;
            public static final int COLON               =  2;
            public static final int SEMICOLON           =  3;
            public static final int COMMA               =  4;
            public static final int UNUSED5             =  5;
            public static final int UNCONSTRAINED_SET   =  6;
            public static final int EMPTY_SET           =  7;
            public static final int IDENTIFIER          =  8;
            public static final int LITERAL             =  9;
            public static final int INCL                = 10;
            public static final int EXCL                = 11;

            public static String getRepr( int aType ) { return TextualRepresentation[aType]; }
        }
    }

    /*
     *  PUBLIC INNER CLASS ASTNODE
     */

    public static class
    AstNode
    {
        /**
         * Which fields are used depends on iType. Leaves hold only iToken. INSTANCE_CONSTRAINT
         * holds iAttributeConstraints, ATTRIBUTE_VALUE_SET holds iAttributeValues, and
         * ATTRIBUTE_CONSTRAINT holds the name, operator and value-set children.
         */
        private int         iType;
        private Token       iToken;
        private AstNode[]   iAttributeConstraints;
        private AstNode     iInclExcl;
        private AstNode     iAttributeName;
        private AstNode     iAttributeValueSet;
        private AstNode[]   iAttributeValues;

        /*
         *  A C C E S S
         */

        public static
        abstract class Types
        {
            /**
             * As with the token table, entries are indexed by the constants below, so the two
             * lists must stay in the same order.
             */
            private static final String[]
            TextualRepresentation =
            {
                "INVALID",                  // INVALID
                "INSTANCE_SET",             // INSTANCE_SET
                "INSTANCE_CONSTRAINT",      // INSTANCE_CONSTRAINT
                "ATTRIBUTE_CONSTRAINT",     // ATTRIBUTE_CONSTRAINT
                "INCL",                     // INCL
                "EXCL",                     // EXCL
                "ATTRIBUTE_NAME",           // ATTRIBUTE_NAME
                "ATTRIBUTE_VALUE_SET",      // ATTRIBUTE_VALUE_SET
                "ATTRIBUTE_VALUE",          // ATTRIBUTE_VALUE
                "IDENTIFIER",               // IDENTIFIER
                "LITERAL",                  // LITERAL
                "UNCONSTRAINED_SET",        // UNCONSTRAINED_SET
                "EMPTY_SET",                // EMPTY_SET
            };

            public static final int INVALID                 =  0;
            public static final int INSTANCE_SET            =  1;
            public static final int INSTANCE_CONSTRAINT     =  2;
            public static final int ATTRIBUTE_CONSTRAINT    =  3;
            public static final int INCL                    =  4;
            public static final int EXCL                    =  5;
            public static final int ATTRIBUTE_NAME          =  6;
            public static final int ATTRIBUTE_VALUE_SET     =  7;
            public static final int ATTRIBUTE_VALUE         =  8;
            public static final int IDENTIFIER              =  9;
            public static final int LITERAL                 = 10;
            public static final int UNCONSTRAINED_SET       = 11;
            public static final int EMPTY_SET               = 12;

            public static String getRepr( int aType ) { return TextualRepresentation[aType]; }
        }

        private int         getType()                   { return iType; }
        private Token       getToken()                  { return iToken; }
        private AstNode[]   getAttributeConstraints()   { return iAttributeConstraints; }
        private AstNode     getInclExcl()               { return iInclExcl; }
        private AstNode     getAttributeName()          { return iAttributeName; }
        private AstNode     getAttributeValueSet()      { return iAttributeValueSet; }
        private AstNode[]   getAttributeValues()        { return iAttributeValues; }

        public
        boolean isLeave()
        {
            // Only these three types have children, and getChildren must support exactly the same
            // set. Every other type, including INVALID, is treated as a leaf, and getChildren
            // throws for it.
            switch(iType) {
                case Types.INSTANCE_CONSTRAINT:
                case Types.ATTRIBUTE_CONSTRAINT:
                case Types.ATTRIBUTE_VALUE_SET:
                    return false;
            }
            return true;
        }

        public
        AstNode[] getChildren()
        {
            switch(iType) {
                case Types.INSTANCE_CONSTRAINT:
                    return getAttributeConstraints();
                case Types.ATTRIBUTE_CONSTRAINT:
                    // The children come in the fixed order name, operator, value set. A visitor
                    // therefore sees the name and operator registers set before the values are
                    // collected.
                    return new AstNode[] {
                        getAttributeName(),
                        getInclExcl(),
                        getAttributeValueSet()
                    };
                case Types.ATTRIBUTE_VALUE_SET:
                    return getAttributeValues();
            }
            throw new UnsupportedOperationException("Node does not have children! (type = " + Types.getRepr(iType) + ")");
        }

        public String
        toString()
        {
            // Leaves print their type with their token; inner nodes print only their type name,
            // because their content appears as child lines.
            return ( isLeave() ? HelperFunctions.tupelToString( Types.getRepr(iType), iToken ) : Types.getRepr(iType) );
        }

        public static
        abstract class VisitorAdapter implements Visitor
        {
            /**
             * The defaults do nothing, so PrintVisitor and PermissionCreator override only the
             * callbacks they need.
             */
            public void
            visitNodePre(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
                throws Exception
            {
            }
            public void
            visitNodePost(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
                throws Exception
            {
            }
        }

        public
        void visitNode(Visitor aVisitor)
            throws Exception
        {
            // The root is visited with a null parent and an empty index stack. Each deeper level
            // pushes the child's position, so the stack holds the path from the root.
            Stack<Integer> lIndex = new Stack<Integer>();
            visitNodeAndItsChildren(null, lIndex, aVisitor);
        }

        private void
        visitNodeAndItsChildren(AstNode aParent, Stack<Integer> aIndex, Visitor aVisitor)
            throws Exception
        {
            // This is a depth-first walk: pre-visit, then the children in order, then post-visit.
            // For example, the second value in the value set of the first constraint is visited
            // with the stack [0, 2, 1]. The stack is pushed and popped in place, so a visitor must
            // not keep it after a callback.
            aVisitor.visitNodePre(this, aParent, aIndex);
            if (!isLeave()) {
                final AstNode[] lChildren = getChildren();
                for (int i=0; i<lChildren.length; ++i) {
                    // The position is pushed before descending and popped after, so the stack
                    // depth equals the current node's depth when the post-visit runs.
                    aIndex.push(new Integer(i));
                    final AstNode lChild = lChildren[i];
                    lChild.visitNodeAndItsChildren(this, aIndex, aVisitor);
                    aIndex.pop();
                }
            }
            aVisitor.visitNodePost(this, aParent, aIndex);
        }

        /*
         *  C R E A T I O N
         */

        public AstNode(int aType, Token aToken)
        {
            iType     = aType;
            iToken    = aToken;
        }

        public AstNode(int aType, AstNode[] aElements)
        {
            // Only INSTANCE_CONSTRAINT and ATTRIBUTE_VALUE_SET are handled here. Any other type
            // leaves iType at 0 (INVALID) with no children. The array clone is shallow, so later
            // changes to the caller's array do not alter the node.
            if (aType == Types.INSTANCE_CONSTRAINT) {
                iType = aType;
                iAttributeConstraints = aElements.clone();
            }
            else if (aType == Types.ATTRIBUTE_VALUE_SET) {
                iType = aType;
                iAttributeValues = aElements.clone();
            }
        }

        public AstNode(AstNode aAttributeName, AstNode aInclExcl, AstNode aAttributeValueSet)
        {
            // This form always builds an ATTRIBUTE_CONSTRAINT, with its three children stored in
            // the fields that getChildren returns.
            iType               = Types.ATTRIBUTE_CONSTRAINT;
            iAttributeName      = aAttributeName;
            iInclExcl           = aInclExcl;
            iAttributeValueSet  = aAttributeValueSet;
        }

        public static
        interface Visitor
        {
            /*
             *  V I S I T   N O D E   P R E
             *
             *      will be called PRIOR TO visiting this node's
             *      children.
             *  <=  aTarget - the node that is to be visited
             *  <=  aParent - this node's parent
             *  <=  aIndex  - this node's index (relative to its parent)
             */
            void visitNodePre(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
                throws Exception;

            /*
             *  V I S I T   N O D E   P O S T
             *
             *      will be called AFTER THIS NODE'S CHILDREN HAVE BEEN
             *      VISITED.
             */
            void visitNodePost(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
                throws Exception;
        }
    }

    /*
     *  PUBLIC INNER CLASS ASTNODEREF
     *
     *  THIS COLLECTS THE _REFERENCE_ OF A PRODUCTION
     */

    public static class
    AstNodeRef
    {
        /**
         * Acts as an out-parameter: each parse method returns whether it matched and, on a match,
         * leaves the node it built in target.
         */
        public AstNode target;
    }

    /*
     *  PUBLIC INNER ABSTRACT CLASS MODULEADAPTER
     */

    public abstract class ModuleAdapter
    {
        /**
         * The module name is prepended to every message, for example "(lexical analysis) Unclosed
         * literal ...".
         */
        String iModuleName;

        public
        ModuleAdapter(String aModuleName)
        {
            iModuleName = aModuleName;
        }

        /*
         *  A C C E S S
         */

        public String getModuleName() { return iModuleName; }

        /*
         *  E R R O R   A N D   O U T P U T   H A N D L I N G
         */

        private String amn(String aMessage)
        {
            return "(" + iModuleName + ") " + aMessage;
        }

        /**
         * Each wrapper routes to the enclosing compiler's helper, so module messages share the
         * same logger and writers.
         */
        protected void error(String aMessage)      { Owner()._error(amn(aMessage)); }
        protected void warning(String aMessage)    { Owner()._warning(amn(aMessage)); }
        protected void info(String aMessage)       { Owner()._info(amn(aMessage)); }
        protected void debug(String aMessage)      { Owner()._debug(amn(aMessage)); }
    }

    /*
     *  PUBLIC INNER CLASS TEXTINPUT
     */

    public class TextInput extends ModuleAdapter
    {
        /**
         * iLines holds the whole source. iLine and iPos mark the next character to hand out. iCh
         * is the last character returned, and getNext uses it to detect a repeat read after EOI.
         */
        private Unique          iUnique;
        private Vector<String>  iLines;
        private int             iLine;
        private int             iPos;
        private int             iCh;

        /*
         *  A C C E S S
         */

        private Vector<String>
        getLines()
        {
            return iLines;
        }

        /*
         *  C R E A T I O N   A N D   M A I N T E N A N C E
         */

        private TextInput()
            throws IOException
        {
            super("text input");

            iUnique = new Unique();
        }

        private void
        read(Reader aSource)
            throws IOException
        {
            // The whole source is read into memory line by line before scanning starts. The reader
            // is wrapped in a BufferedReader but not closed here.
            iLines = new Vector<String>();
            BufferedReader lSource = new BufferedReader(aSource);

            String lLine;
            while ((lLine=lSource.readLine()) != null)
                iLines.add(lLine);

            reset();
        }

        private void
        reset()
        {
            iLine = 0;
            iPos  = 0;
            // iCh is set to 0 rather than EOI, so the first getNext after a read is not mistaken
            // for a read past the end.
            iCh   = 0;
        }

        /*
         *  R E A D   ( ONE CHARACTER AT A TIME )
         */

        private Character
        getNext()
            throws IOException
        {
            // Exactly one EOI character is handed out; scan() stops at the EOI token, so this
            // throw only fires if a caller keeps reading.
            if (iCh == Character.EOI)
                throw new RuntimeException("EOI was already returned!");

            final Character lResult;
            // For example, with lines ["ab"] the calls return a (0,0), b (0,1), EOL (0,2) and then
            // EOI (1,0). Empty input returns EOI at (0,0) on the first call. Every line, including
            // the last, is followed by a synthetic EOL.
            if (iLine == iLines.size()) {
                iCh = Character.EOI;
                lResult = new Character(iUnique, iLine, iPos, iCh);
            } else {
                String lLine = iLines.elementAt(iLine);
                if (iPos == lLine.length()) {
                    iCh = Character.EOL;
                    lResult = new Character(iUnique, iLine, iPos, iCh);
                    ++iLine;
                    iPos = 0;
                } else {
                    iCh = lLine.charAt(iPos);
                    lResult = new Character(iUnique, iLine, iPos, iCh);
                    ++iPos;
                }
            }
            return lResult;
        }
    }

    /*
     *  PUBLIC INNER CLASS LEXICALANALYSIS
     */

    public class LexicalAnalysis extends ModuleAdapter
    {
        private Unique      iUnique;
        /**
         * iCharacter is the one-character lookahead. The iToken fields are scratch state for the
         * token being built, and iTokenType also serves as the marker that EOI has already been
         * produced.
         */
        Character           iCharacter;
        Character           iTokenLexStart;
        String              iTokenLexRepr;
        int                 iTokenType;
        private Vector<Token>
                            iTokens;

        /*
         *  A C C E S S
         */

        private Character
        getCharacter()
        {
            return iCharacter;
        }

        private void
        nextCharacter()
            throws IOException
        {
            // This advances the shared TextInput, so every scanner routine that consumes a
            // character must call nextCharacter exactly once for it.
            iCharacter = iTextInput.getNext();
        }

        private Vector<Token>
        getTokens()
        {
            return (Vector)iTokens.clone();
        }

        /*
         *  C R E A T I O N   A N D   M A I N T E N A N C E
         */

        private LexicalAnalysis()
            throws IOException
        {
            super("lexical analysis");

            iUnique = new Unique();
        }

        private void
        scan()
            throws IOException
        {
            iTokens = new Vector<Token>();

            // The first call primes the lookahead. The loop then collects tokens until it adds the
            // EOI token, so a successful scan leaves a vector whose last element is that single
            // EOI.
            nextCharacter();
            Token   lToken;
            do {
                lToken = scanToken();
                iTokens.add(lToken);
            } while (lToken.getType() != Token.Types.EOI);
        }

        private Token
        scanToken()
            throws IOException
        {
            // After EOI the lookahead stays on the EOI character, and advancing it would throw in
            // TextInput, so no further token is scanned.
            if (iTokenType == Token.Types.EOI)
                throw new RuntimeException("EOI was already returned!");

            // The scratch fields are cleared so a branch that fails to set them leaves a visible
            // INVALID token rather than stale data.
            iTokenLexStart  = null;
            iTokenLexRepr   = null;
            iTokenType      = Token.Types.INVALID;

            skipWhitespaceAndComment();

            // The start is recorded after skipping, so error messages and token dumps point at the
            // token's first character, not at preceding blanks.
            iTokenLexStart = getCharacter();
            // On EOI the lookahead is not advanced, because TextInput throws once EOI has been
            // returned.
            if (getCharacter().isEndOfInput()) {
                iTokenType = Token.Types.EOI;
                iTokenLexRepr = Character.EOI_REPR;
            } else if (getCharacter().isComma()) {
                iTokenType = Token.Types.COMMA;
                iTokenLexRepr = ",";
                nextCharacter();
            } else if (getCharacter().isColon()) {
                iTokenType = Token.Types.COLON;
                iTokenLexRepr = ":";
                nextCharacter();
            } else if (getCharacter().isSemicolon()) {
                iTokenType = Token.Types.SEMICOLON;
                iTokenLexRepr = ";";
                nextCharacter();
            } else if (getCharacter().isLiteralStarter()) {
                // The quote is the only character that starts a literal. Anything else left over,
                // such as "==", "**" or a plain name, is read as an identifier or keyword.
                recognizeLiteral();
            } else {
                recognizeIdentifierOrKeyword();
            }

            final Token lToken = new Token(iUnique, iTokenLexStart, iTokenLexRepr, iTokenType);
            return lToken;
        }

        private void
        skipWhitespaceAndComment()
            throws IOException
        {
            // This loops until the lookahead is neither whitespace nor '#', because a comment may
            // be followed by more whitespace and further comments.
            while (getCharacter().isCommentMarkOrWhitespace()) {
                while (getCharacter().isWhitespace())
                    nextCharacter();
                if (getCharacter().isCommentMark()) {
                    // A run of '#' opens a comment, so "##x#" has the comment text "x".
                    do {
                        nextCharacter();
                    } while (getCharacter().isCommentMark());

                    Character       lCommentLexStart = getCharacter();
                    StringBuffer    lCommentLexRepr  = new StringBuffer();
                    // A comment ends at the next '#' or at the end of the line. For example, "#
                    // note # a == x" skips " note " and then lexes a, ==, x.
                    while (true) {
                        if (getCharacter().isCommentMarkOrEndOfLine())
                            break;
                        if (getCharacter().isEndOfInput()) {
                            String lMsg = "Unclosed comment \"" + lCommentLexRepr + "\" starting at " + lCommentLexStart + "!";
                            error(lMsg);
                            throw new RuntimeException(lMsg);
                        }
                        lCommentLexRepr.append( (char) getCharacter().getCh() );
                        nextCharacter();
                    }
                    if (getCharacter().isCommentMark()) {
                        do {
                            nextCharacter();
                        } while (getCharacter().isCommentMark());
                        // A closing '#' that is directly followed by a non-whitespace character
                        // only raises a warning. "#c#a" still lexes a as the next token, and EOL
                        // counts as whitespace here.
                        if (!getCharacter().isWhitespace()) {
                            String lMsg = "No whitespace after closing \"#\" of comment \"" + lCommentLexRepr + "\" starting at " + lCommentLexStart + "!";
                            warning(lMsg);
                        }
                    }
                    else {
                        // A comment closed by a line end consumes that EOL, so the outer loop
                        // continues on the next line.
                        nextCharacter();
                    }
                }
            }
        }

        private void
        recognizeLiteral()
            throws IOException
        {
            // scanToken routes only quote characters here, so the check holds on that path; any
            // other caller that breaks it is stopped with an error.
            if (!getCharacter().isLiteralStarter()) {
                String lMsg = "Precondition violated: character is not literal starter!";
                error(lMsg);
                throw new RuntimeException(lMsg);
            }
            nextCharacter();

            final StringBuffer  lTokenLexRepr           = new StringBuffer();
            boolean             lPreviousIsEscape       = false;

            // The loop ends only at an unescaped quote, so 'it\'s' yields it's. A literal may span
            // lines, and each line end inside it is stored as '\n'.
            while (getCharacter().isLiteralStopper() == false || lPreviousIsEscape) {
                if (getCharacter().isEndOfInput()) {
                    String lMsg = "Unclosed literal \"" + lTokenLexRepr + "\" starting at " + iTokenLexStart + "!";
                    error(lMsg);
                    throw new RuntimeException(lMsg);
                } else if (lPreviousIsEscape) {
                    char lEscaped;
                    // Only \n, \t, \\, \" and \' are accepted; any other escaped character aborts
                    // the scan with an error.
                    switch (getCharacter().iCh) {
                        case 'n':   lEscaped = '\n';    break;
                        case 't':   lEscaped = '\t';    break;
                        case '\\':  lEscaped = '\\';    break;
                        case '"':   lEscaped = '"';     break;
                        case '\'':  lEscaped = '\'';    break;
                        default:
                            // The reported position is the length of the unescaped text gathered
                            // so far, not a column in the source.
                            String lMsg = "Invalid escape sequence \"\\" + (char) getCharacter().iCh + "\" at position " + lTokenLexRepr.length() + " in literal \"" + lTokenLexRepr + "\" starting at " + iTokenLexStart + "!";
                            error(lMsg);
                            throw new RuntimeException(lMsg);
                    }
                    lTokenLexRepr.append(lEscaped);
                    nextCharacter();
                    lPreviousIsEscape = false;
                } else if (getCharacter().isLiteralEscaper()) {
                    nextCharacter();
                    lPreviousIsEscape = true;
                } else {
                    lTokenLexRepr.append( (char) getCharacter().getCh() );
                    nextCharacter();
                }
            }
            // This consumes the closing quote, so the next token starts after it.
            nextCharacter();

            iTokenLexRepr = lTokenLexRepr.toString();
            iTokenType = Token.Types.LITERAL;
        }

        private void
        recognizeIdentifierOrKeyword()
            throws IOException
        {
            if (getCharacter().isLiteralStarter()) {
                String lMsg = "invalid first character " + getCharacter() + "!";
                error(lMsg);
                throw new RuntimeException(lMsg);
            }
            // The lexeme collects characters up to the first stopper. Quotes and colons are not
            // stoppers, so "ab'c" stays one identifier.
            final StringBuffer lTokenLexRepr = new StringBuffer();

            while (getCharacter().isIdentifierOrKeywordStopper() == false) {
                lTokenLexRepr.append( (char) getCharacter().getCh() );
                nextCharacter();
            }

            iTokenLexRepr = lTokenLexRepr.toString();
            // The whole lexeme must equal a keyword. "==" becomes INCL, while "a==" stays an
            // IDENTIFIER.
            if (Token.Keywords.INCL.compareToIgnoreCase(iTokenLexRepr)==0)
                iTokenType = Token.Types.INCL;
            else if (Token.Keywords.EXCL.compareToIgnoreCase(iTokenLexRepr)==0)
                iTokenType = Token.Types.EXCL;
            else if (Token.Keywords.UNCONSTRAINED_SET.compareToIgnoreCase(iTokenLexRepr)==0)
                iTokenType = Token.Types.UNCONSTRAINED_SET;
            else if (Token.Keywords.EMPTY_SET.compareToIgnoreCase(iTokenLexRepr)==0)
                iTokenType = Token.Types.EMPTY_SET;
            else
                iTokenType = Token.Types.IDENTIFIER;
        }
    }

    /*
     *  PUBLIC INNER CLASS SYNTAXANALYSIS
     */

    public class SyntaxAnalysis extends ModuleAdapter
    {
        /**
         * iToken is the current lookahead token and iTokenIndex its position in the lexer's token
         * vector.
         */
        Token   iToken;
        int     iTokenIndex;

        private AstNode iAst;

        /*
         *  R E S E T
         */

        private void
        reset()
        {
            // The index starts at -1 so the first nextToken reads element 0.
            iTokenIndex = -1;
        }

        /*
         *  A C C E S S
         */

        private Token
        getToken()
        {
            return iToken;
        }

        private void
        nextToken()
            throws IOException
        {
            // elementAt throws past the end. No parse method consumes an EOI token, so the index
            // never moves beyond the final EOI.
            iToken = iLexicalAnalysis.getTokens().elementAt(++iTokenIndex);
        }

        /*
         *  C R E A T I O N   A N D   M A I N T E N A N C E
         */

        private AstNode
        getAst()
        {
            return iAst;
        }

        private SyntaxAnalysis()
        {
            super("syntax analysis");
        }

        private void
        parse()
            throws IOException
        {
            debug("parse");

            // The parser is reset and primed with the first token. parseInstanceSet then builds
            // the tree into lAst, leaving its target null if nothing matched.
            reset();
            nextToken();
            AstNodeRef lAst = new AstNodeRef();
            parseInstanceSet(lAst);
            // Trailing tokens abort the compile, so input such as "a == x b" is rejected instead
            // of compiling to the constraint on a alone.
            if (getToken().getType() != Token.Types.EOI) {
                String lMsg = "Garbage after end of instance set!";
                // This uses the outer _error directly, so the message carries no "(syntax
                // analysis)" prefix.
                _error( lMsg );
                throw new RuntimeException(lMsg);
            }
            // With empty input, parseInstanceSet matches nothing while the current token is
            // already EOI, so iAst stays null.
            iAst = lAst.target;
        }

        private boolean
        parseInstanceSet(AstNodeRef aInstanceSet)
            throws IOException
        {
            boolean ok;

            debug("parseInstanceSet");

            // The alternatives are tried in order: "--", then "**", then a constraint list. An
            // alternative consumes tokens only when it matches or throws, so a failed try leaves
            // the position for the next one. For example, "** a == x" matches "**" and then fails
            // in parse() because a is left over.
            AstNodeRef lInstanceSet = new AstNodeRef();

            if ((ok = parseEmptySet(lInstanceSet)) == true)
                aInstanceSet.target = lInstanceSet.target;
            else if ((ok = parseUnconstrainedSet(lInstanceSet)) == true)
                aInstanceSet.target = lInstanceSet.target;
            else if ((ok = parseInstanceConstraint(lInstanceSet)) == true)
                aInstanceSet.target = lInstanceSet.target;
            else
                aInstanceSet.target = null;

            return ok;
        }

        /*
         *  EMPTY_SET = "--"
         *  VS.NUMBER:  12
         */

        private boolean
        parseEmptySet(AstNodeRef aEmptySet)
            throws IOException
        {
            debug("parseEmptySet");

            // Only the EMPTY_SET keyword token matches; it becomes a leaf that still carries its
            // token for printing.
            if (getToken().getType() == Token.Types.EMPTY_SET) {
                final AstNode lEmptySet = new AstNode(AstNode.Types.EMPTY_SET, getToken());
                aEmptySet.target = lEmptySet;
                nextToken();
                return true;
            }
            else
                return false;
        }

        /*
         *  UNCONSTRAINED_SET = "**"
         *  VS.NUMBER:  11
         */

        private boolean
        parseUnconstrainedSet(AstNodeRef aUnconstrainedSet)
            throws IOException
        {
            debug("parseUnconstrainedSet");

            // Only the UNCONSTRAINED_SET keyword token matches; like EMPTY_SET, it becomes a leaf
            // with its token.
            if (getToken().getType() == Token.Types.UNCONSTRAINED_SET) {
                final AstNode lUnconstrainedSet = new AstNode(AstNode.Types.UNCONSTRAINED_SET, getToken());
                aUnconstrainedSet.target = lUnconstrainedSet;
                nextToken();
                return true;
            }
            else
                return false;
        }

        /*
         *  INSTANCE_CONSTRAINT = 1*ATTRIBUTE_CONSTRAINT
         *  VS.NUMBER:  2
         */

        private boolean
        parseInstanceConstraint(AstNodeRef aInstanceConstraint)
            throws IOException
        {
            debug("parseInstanceConstraint");

            // The constraints are collected in source order; that order survives in the node, but
            // the permission later keys them by name.
            Vector<AstNode> lAttributeConstraints = new Vector<AstNode>();

            AstNodeRef      lAttributeConstraint  = new AstNodeRef();
            // Constraints are separated by ';'. A trailing semicolon is accepted: for "a == x;"
            // the ';' is consumed, the next call sees EOI and returns false, and the one collected
            // constraint is kept.
            while (parseAttributeConstraint(lAttributeConstraint) == true) {
                lAttributeConstraints.add(lAttributeConstraint.target);
                lAttributeConstraint.target = null;

                if (getToken().getType() != Token.Types.SEMICOLON)
                    break;
                nextToken();
            }
            // Zero constraints means the instance set did not match. A failure inside a constraint
            // that already consumed tokens aborts the compile.
            if (lAttributeConstraints.size() > 0) {
                // The collected constraints are copied into the node's array; INSTANCE_CONSTRAINT
                // is one of the two types that the array constructor handles.
                final AstNode lInstanceConstraint = new AstNode(AstNode.Types.INSTANCE_CONSTRAINT, lAttributeConstraints.toArray(new AstNode[0]));
                aInstanceConstraint.target = lInstanceConstraint;
                return true;
            }
            else
                return false;
        }

        /*
         *  ATTRIBUTE_CONSTRAINT = ATTRIBUTE_NAME INCL_EXCL ATTRIBUTE_VALUE_SET
         *  VS.NUMBER:  3
         */

        private boolean
        parseAttributeConstraint(AstNodeRef aAttributeConstraint)
            throws IOException
        {
            debug("parseAttributeConstraint");

            AstNodeRef  lAttributeName;
            AstNodeRef  lInclExcl;
            AstNodeRef  lAttributeValueSet;

            // A false result from parseAttributeName consumes nothing, so this method returns
            // false without side effects. Once the name has matched, every later failure throws.
            if ((parseAttributeName(lAttributeName = new AstNodeRef())) == true) {
                if ((parseInclExcl(lInclExcl = new AstNodeRef())) == true) {
                    if ((parseAttributeValueSet(lAttributeValueSet = new AstNodeRef())) == true) {
                        final AstNode lAttributeConstraint = new AstNode(lAttributeName.target, lInclExcl.target, lAttributeValueSet.target);
                        aAttributeConstraint.target = lAttributeConstraint;
                        return true;
                    } else {
                        // The name and operator tokens were consumed, so the compile is aborted
                        // instead of keeping the constraints parsed before this one.
                        String lMsg = "parse attribute constraint: missing attribute value set @ " + getToken() + "!";
                        error( lMsg );
                        throw new RuntimeException(lMsg);
                    }
                } else {
                    // A missing operator is reported at the current token. "a x" fails here
                    // because x is an IDENTIFIER, not INCL or EXCL.
                    String lMsg = "parse attribute constraint: missing \"==\" or \"!!\" @ " + getToken() + "!";
                    error( lMsg );
                    throw new RuntimeException(lMsg);
                }
            }
            else {
                return false;
            }
        }

        /*
         *  ATTRIBUTE_NAME = IDENTIFIER
         *  VS.NUMBER:  6
         */

        private boolean
        parseAttributeName(AstNodeRef aAttributeName)
            throws IOException
        {
            debug("parseAttributeName");

            // Only IDENTIFIER tokens can name an attribute, so a quoted literal in name position
            // ends the constraint list.
            if (getToken().getType() == Token.Types.IDENTIFIER) {
                final AstNode lAttributeName = new AstNode(AstNode.Types.ATTRIBUTE_NAME, getToken());
                aAttributeName.target = lAttributeName;
                nextToken();
                return true;
            }
            else
                return false;
        }

        /*
         *  INCL_EXCL = INCL | EXCL
         *  VS.NUMBER:  -
         */

        private boolean
        parseInclExcl(AstNodeRef aInclExcl)
            throws IOException
        {
            debug("parseInclExcl");

            // INCL and EXCL become separate leaf types, which PermissionCreator turns into the
            // inclusive flag.
            if (getToken().getType() == Token.Types.INCL) {
                final AstNode lIncl = new AstNode(AstNode.Types.INCL, getToken());
                aInclExcl.target = lIncl;
                nextToken();
                return true;
            }
            else if (getToken().getType() == Token.Types.EXCL) {
                final AstNode lExcl = new AstNode(AstNode.Types.EXCL, getToken());
                aInclExcl.target = lExcl;
                nextToken();
                return true;
            }
            else
                return false;
        }

        /*
         *  ATTRIBUTE_VALUE_SET = 1*ATTRIBUTE_VALUE
         *  VS.NUMBER:  7
         */

        private boolean
        parseAttributeValueSet(AstNodeRef aAttributeValueSet)
            throws IOException
        {
            debug("parseAttributeValueSet");

            // At least one value is required; an empty result makes parseAttributeConstraint throw
            // "missing attribute value set".
            Vector<AstNode> lAttributeValues = new Vector<AstNode>();

            AstNodeRef      lAttributeValue = new AstNodeRef();
            while (parseAttributeValue(lAttributeValue) == true) {
                lAttributeValues.add(lAttributeValue.target);
                lAttributeValue.target = null;

                // Values are separated by ','. A trailing comma is tolerated, so "a == x," yields
                // one value and stops at EOI.
                if (getToken().getType() != Token.Types.COMMA)
                    break;
                nextToken();
            }
            // The collected values go into the node's array; an empty list returns false and
            // leaves aAttributeValueSet unset.
            if (lAttributeValues.size() > 0) {
                final AstNode lAttributeValueSet = new AstNode(AstNode.Types.ATTRIBUTE_VALUE_SET, lAttributeValues.toArray(new AstNode[0]));
                aAttributeValueSet.target = lAttributeValueSet;
                return true;
            }
            else
                return false;
        }

        /*
         *  ATTRIBUTE_VALUE = IDENTIFIER | LITERAL
         *  VS.NUMBER:  8
         */

        private boolean
        parseAttributeValue(AstNodeRef aAttributeValue)
            throws IOException
        {
            debug("parseAttributeValue");

            // IDENTIFIER and LITERAL values both become ATTRIBUTE_VALUE nodes holding their
            // lexeme. Keywords such as "**" are their own token types and so cannot be values
            // unless quoted.
            if (getToken().getType() == Token.Types.IDENTIFIER) {
                final AstNode lAttributeValue = new AstNode(AstNode.Types.ATTRIBUTE_VALUE, getToken());
                aAttributeValue.target = lAttributeValue;
                nextToken();
                return true;
            }
            else if (getToken().getType() == Token.Types.LITERAL) {
                final AstNode lAttributeValue = new AstNode(AstNode.Types.ATTRIBUTE_VALUE, getToken());
                aAttributeValue.target = lAttributeValue;
                nextToken();
                return true;
            }
            else
                return false;
        }
    }

    /*
     *  PRIVATE INNER CLASS PERMISSIONCREATOR
     */

    private static class PermissionCreator extends AstNode.VisitorAdapter
    {
        /**
         * The writers only mirror the debug tree printout; diagnostics from the build itself go
         * through exceptions.
         */
        PrintWriter iOut;
        PrintWriter iErr;

        /*
         *  R E S E T
         */

        int iNumber;

        /*
         *  REGISTERS
         */

        private static class Registers
        {
            /**
             * These registers carry partial results between post-visits: values gathered for the
             * current set, the finished value set, the operator flag, the current name, and the
             * name-to-constraint map for the instance.
             */
            private Vector<AbValue> values = new Vector<AbValue>();
            private AbValueSet      valueSet;
            private boolean         isInclusiveDefinition;
            private AbName          name;
            private Map<AbName, AbValueConstraint>
                                    keyElementConstraints = new TreeMap<AbName, AbValueConstraint>();

            /**
             * The root node's post-visit sets this register; getResult reads it after the
             * traversal.
             */
            private AbPermission    result;
        }

        public AbPermission getResult() { return iRegisters.result; }

        /**
         * Replaced only by reset, which runs once in the constructor, so each creator serves one
         * traversal.
         */
        private Registers iRegisters;

        private void
        reset()
        {
            // The line counter and all registers start fresh for the single traversal this creator
            // serves.
            iNumber         = 0;
            iRegisters      = new Registers();
        }

        protected String
        indent(Stack<Integer> aIndex)
        {
            // The numbering and indentation match PrintVisitor, so this traversal prints the tree
            // again alongside the build.
            return "@"+(iNumber++)+"\t"+HelperFunctions.createString('\t', aIndex.size());
        }

        /*
         *  C R E A T I O N   A N D   I N I T I A L I Z A T I O N
         */

        public
        PermissionCreator(PrintWriter aOut, PrintWriter aErr)
        {
            // The writers are kept only for the tree printout; they do not change how the
            // permission is built.
            iOut   = aOut;
            iErr   = aErr;

            reset();
        }

        /*
         *  V I S I T   N O D E   P R E
         *
         *      will be called PRIOR TO visiting this node's
         *      children.
         *  <=  aTarget - the node that is to be visited
         *  <=  aParent - this node's parent
         *  <=  aIndex  - this node's index (relative to its parent)
         */

        public void
        visitNodePre(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
            throws Exception
        {
            // The pre-visit only prints; all building happens in the post-visit, once the
            // children's registers are filled.
            String lMsg = (indent(aIndex) + aTarget +(aTarget.isLeave() ? "" : " {"));
            sLogger.debug(lMsg);
            if (iOut != null)
                iOut.println(lMsg);
        }

        /*
         *  V I S I T   N O D E   P O S T
         *
         *      will be called AFTER THIS NODE'S CHILDREN HAVE BEEN
         *      VISITED.
         */

        public void
        visitNodePost(AstNode aTarget, AstNode aParent, Stack<Integer> aIndex)
            throws Exception
        {
            // Post-order drives the build: for each constraint, the name, operator and values set
            // their registers, the value set closes them, and the constraint stores the entry. The
            // parser never builds IDENTIFIER, LITERAL or INVALID nodes, so they have no case here.
            switch(aTarget.getType()) {
                case AstNode.Types.INSTANCE_CONSTRAINT:
                {
                    // The key constraint is built from every attribute constraint collected under
                    // this instance node.
                    final AbKeyConstraint abKeyConstraint =
                        AbKeyConstraint.createInstance(iRegisters.keyElementConstraints);
                    // The map is cleared once it has been handed over, so the registers hold no
                    // leftover constraints after the instance node.
                    iRegisters.keyElementConstraints.clear();

                    // The compiled permission starts with an empty action set; only the key
                    // constraint comes from the source text.
                    iRegisters.result =
                        AbPermission.createInstance(
                            abKeyConstraint, AbPermission.getEmptyActionSet()
                        );
                    break;
                }

                case AstNode.Types.ATTRIBUTE_CONSTRAINT:
                {
                    // At this point the value set and operator belong to this constraint, because
                    // its children have just been post-visited in name, operator, value-set order.
                    final AbValueConstraint abValueConstraint =
                        AbValueConstraint.createInstance(iRegisters.valueSet, iRegisters.isInclusiveDefinition);

                    // Map.put replaces an existing entry, so "a == x; a == y" keeps only the
                    // constraint on y for a. Entries are ordered by the TreeMap's key ordering,
                    // not by source order.
                    iRegisters.keyElementConstraints.put(iRegisters.name, abValueConstraint);
                    break;
                }

                case AstNode.Types.INCL:
                {
                    // INCL and EXCL only set the flag; the ATTRIBUTE_CONSTRAINT post-visit reads
                    // it.
                    iRegisters.isInclusiveDefinition = true;
                    break;
                }

                case AstNode.Types.EXCL:
                {
                    iRegisters.isInclusiveDefinition = false;
                    break;
                }

                case AstNode.Types.ATTRIBUTE_NAME:
                {
                    // The name is taken from the identifier's lexeme as written, including its
                    // case.
                    iRegisters.name = AbName.createInstance(aTarget.getToken().getLexRepr());
                    break;
                }

                case AstNode.Types.ATTRIBUTE_VALUE_SET:
                {
                    // The gathered values become one set, and the list is cleared so the next
                    // constraint's values start empty.
                    iRegisters.valueSet = AbValueSet.createInstance(iRegisters.values.toArray(new AbValue[0]));
                    iRegisters.values.clear();
                    break;
                }

                case AstNode.Types.ATTRIBUTE_VALUE:
                {
                    // Identifier values and unescaped literal contents are treated alike; both
                    // become values built from their lexeme.
                    AbValue abValue = AbValue.createInstance(aTarget.getToken().getLexRepr());
                    iRegisters.values.add(abValue);
                    break;
                }

                case AstNode.Types.UNCONSTRAINED_SET:
                {
                    // "**" creates the permission with true and "--" with false, matching the "**"
                    // or "--" that addPermissionToUmePermDefName writes from isUnconstrained.
                    iRegisters.result = AbPermission.createInstance(true, AbPermission.getEmptyActionSet());
                    break;
                }

                case AstNode.Types.EMPTY_SET:
                {
                    iRegisters.result = AbPermission.createInstance(false, AbPermission.getEmptyActionSet());
                    break;
                }

            }
            // The closing brace is printed after the registers are updated, matching the " {"
            // printed in visitNodePre.
            if (!aTarget.isLeave()) {
                String lMsg = (indent(aIndex) + "}");
                sLogger.debug(lMsg);
                if (iOut != null)
                    iOut.println(lMsg);
            }
        }
    }
}
