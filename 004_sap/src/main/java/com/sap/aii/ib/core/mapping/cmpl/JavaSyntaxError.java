package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents one Java syntax error. If a class has several syntax errors,
 * several instantiations of this class will be created.
 */
public class JavaSyntaxError implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Logger for this class.
   */
  private static final Logger log = Logger.getLogger(JavaSyntaxError.class);

  /**
   * Pattern for a colon, followed by one or more digits, followed by a colon.
   */
  private static final Pattern PATTERN = Pattern.compile(":\\d+:");

  /**
   * Pattern for one white space character.
   */
  private static final Pattern PATTERN_SPACE = Pattern.compile("\\s");

  /**
   * Line in which the syntax error occurred
   */
  private final int line;

  /**
   * Syntax error message.
   */
  private final Message syntaxMessage;

  /**
   * Package+Classname for which the syntax-error occured.
   */
  private final String qualifiedClassName;

  /**
   * Empty array.
   */
  private static final JavaSyntaxError[] EMPTY_ARRAY = new JavaSyntaxError[0];

  /**
   * Constructor for JavaSyntaxError.
   *
   * @param aQualifiedClassName   qualified classname, must be !=null
   * @param aLine           line in which the syntax error occurred, must not be negative.
   * @param syntaxErrorMessage syntax error message, must be != null.
   */
  public JavaSyntaxError(
    String aQualifiedClassName,
    int aLine,
    Message syntaxErrorMessage) {
    if (aQualifiedClassName == null) {
      throw new NullPointerException("aQualifiedClassName must not be null.");
    }
    if (syntaxErrorMessage == null) {
      throw new NullPointerException("syntaxErrorMessage must not be null.");
    }
    if (aLine < 0) {
      throw new IllegalArgumentException("aLine must not be negative.");
    }
    this.line = aLine;
    this.syntaxMessage = syntaxErrorMessage;
    this.qualifiedClassName = aQualifiedClassName;
  } // JavaSyntaxError

  /**
   * Getter for line.
   *
   * @return int Returns the line line.
   */
  public int getLine() {
    return line;
  } // getLine

  /**
   * Getter for qualifiedClassName.
   *
   * @return String Returns the qualifiedClassName.
   */
  public String getQualifiedClassName() {
    return qualifiedClassName;
  } // getQualifiedClassName

  /**
   * Getter for syntaxMessage.
   *
   * @return Message Returns the syntaxMessage.
   */
  public Message getSyntaxErrorMessage() {
    return syntaxMessage;
  } // getSyntaxMessage

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Class name: ");
    sb.append(qualifiedClassName);
    sb.append(" line: ");
    sb.append(line);
    sb.append(" message: ");
    sb.append(syntaxMessage);
    return sb.toString();
  } // toString

  /**
   * Factory, which parses compilerMessages for syntax errors regarding
   * qualifiedClassName. Each of these errors will be instantiated as an instance of
   * JavaSyntaxError. If no syntax
   * errors could be detected by the way, the whole message will be taken as a
   * syntax error, with MAX_VALUE as line.
   *
   * @param compilerMessage  > 0 lines of compilermessage
   * @param qualifiedClassName qualified class name, specifically a valid java
   *        class-name, must be !=null
   *
   * @return non-empty array of JavaSyntaxErrors, != null.
   */
  public static JavaSyntaxError[] getJavaSyntaxErrors(
    String compilerMessage,
    String qualifiedClassName) {
    log.debug("getJavaSyntaxErrors called for " + qualifiedClassName);
    if (compilerMessage == null) {
      throw new NullPointerException("compilerMessage must not be null.");
    }
    if (qualifiedClassName == null) {
      throw new NullPointerException("qualifiedClassName must not be null.");
    }

    // find all occurrences for qualifiedClassName
    StringBuffer sb = new StringBuffer(qualifiedClassName.replace(".", "[/\\\\]"));
    sb.append("[.]java:\\d+:\\s");
    Pattern p = Pattern.compile(sb.toString());

    // Each match is the header "path/Cls.java:N: " of one error, and its message runs until the
    // next header or the end of the text.
    Matcher m = p.matcher(compilerMessage);
    List result = new LinkedList();
    // oldEnd of -1 means no header has been seen yet. The first match only records its line and
    // end, and the previous error is emitted once the following header is found.
    int oldEnd = -1;
    int line = -1;

    // if there's more than one syntaxerror, be sure to add them in correct order!
    while (m.find()) {
      if (oldEnd != -1) {
        // The segment between two headers still ends with the path of the next header, so
        // everything after its last white space character is cut off.
        String syntaxMess = determineSyntaxMessage(compilerMessage.substring(oldEnd, m.start()));
        result.add(
          new JavaSyntaxError(
            qualifiedClassName,
            line,
            BabelMessage.createFromString(syntaxMess)));
      }
      line = determineLine(m.group());
      oldEnd = m.end();
    }
    if (oldEnd != -1) {
      // The last error has no following header, so its text is taken to the end of the message
      // without cutting.
      String syntaxMess = compilerMessage.substring(oldEnd, compilerMessage.length());
      result.add(
        new JavaSyntaxError(
          qualifiedClassName,
          line,
          BabelMessage.createFromString(syntaxMess)));
    }
    // No header matched, for example when the compiler reported on another class. The whole
    // message then becomes one error with line MAX_VALUE, so the result is never empty.
    if (result.size() < 1) {
      result.add(
        new JavaSyntaxError(
          qualifiedClassName,
          Integer.MAX_VALUE,
          BabelMessage.createFromString(compilerMessage)));
    }
    log.debug("getJavaSyntaxErrors finished");
    return (JavaSyntaxError[]) result.toArray(EMPTY_ARRAY);
  } // getJavaSyntaxErrors

  /**
   * Determines the line from the passed string, which must contain a colon
   * followed by one or more digits followed by a colon. If the passed
   * string does not contain the pattern, a NullPointerException is thrown.
   * @param stringWithPattern must be != null.
   * @return int
   * @throws NullPointerException if stringWithPattern does not contain the pattern.
   */
  private static int determineLine(String stringWithPattern) {
    log.debug("getJavaSyntaxErrors called.");
    if (stringWithPattern == null) {
      throw new NullPointerException("stringWithPattern must not be null.");
    }
    Matcher m = PATTERN.matcher(stringWithPattern);
    if (m.find()) {
      String s = m.group();
      // Strips the surrounding colons, so ":42:" gives 42. Digit runs too long for an int make
      // parseInt throw NumberFormatException.
      int result = Integer.parseInt(s.substring(1, s.length() - 1));
      log.debug("getJavaSyntaxErrors finished.");
      return result;
    } else {
      // Thrown as NullPointerException, as documented, even though the input is not null.
      throw new NullPointerException(
        "\"" + stringWithPattern + "\" does not contain the pattern \":\\d+:\".");
    }
  } // determineLine

  /**
   * Determines the syntax error in partString by cutting it off at its last
   * white space character.
   * @param partString must be != null, and contain a white space character.
   *
   * @return String
   */
  private static String determineSyntaxMessage(String partString) {
    log.debug("determineSyntaxMessage called.");
    if (partString == null) {
      throw new NullPointerException("partString must not be null.");
    }
    Matcher m = PATTERN_SPACE.matcher(partString);
    int last = -1;
    // Keeps the start of the last white space match, so the result is everything before the final
    // white space character.
    while (m.find()) {
      last = m.start();
    }
    if ((last == -1)) {
      throw new IllegalArgumentException(
        "\"" + partString + "\" does not contain a space [ \\t\\n\\x0B\\f\\r] character.");
    }
    String result = partString.substring(0, last);
    log.debug("determineSyntaxMessage finished.");
    return result;
  } // determineSyntaxMessage

} // JavaSyntaxError
