package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Syntax check of the condition demo. A condition combines predicates with "and" / "or" and
 * "NOT", in parentheses as needed. A predicate is an operand, a predicate operator and an operand
 * ("[Sender] = 'ABC'", "amount >= 10"), or an operand and a unary predicate ("[Receiver] EX").
 * Operands are variables (a name, or anything in square brackets) and constants (quoted text or
 * numbers). Operators are those of {@link OperatorsHelper}; they are found ignoring case.
 * <p>
 * A complete check needs the whole condition; the check while typing accepts a condition that
 * is merely unfinished at its end. After a successful parse the variables, the constants, the
 * postfix form (by the operator priorities of OperatorsHelper) and the evaluation order are
 * known; after a failed one the error, its 1-based position and the offending text.
 */
public class ConditionParser {

    private static final class Token {
        final String text;
        /**
         * The index of the token's first character plus one, so "a = 1" puts "=" at 3.
         */
        final int pos; // 1-based
        /**
         * This is the type from OperatorsHelper.getType, or CONSTANT / VARIABLE; the grammar
         * compares it with "operator", "unary", "(", ")", "unarypredicate" and "expression".
         */
        final String type;

        Token(String text, int pos, String type) {
            this.text = text;
            this.pos = pos;
            this.type = type;
        }
    }

    private static final String CONSTANT = "constant";
    private static final String VARIABLE = "variable";

    /**
     * These keep the first-appearance order without duplicates, because operand() checks contains
     * before adding.
     */
    private final Vector variables = new Vector();
    private final Vector constants = new Vector();
    private final Vector evaluationOrder = new Vector();
    private final List<Token> postfix = new ArrayList<Token>();
    private List<Token> tokens;
    private int index;
    private boolean complete;
    private String error;
    private int errorPosition = -1;
    private String errorLiteral;

    /** Parses the condition; true when it is valid (complete, if a full check is asked for). */
    public boolean parse(String condition, boolean fullCheck) {
        variables.clear();
        constants.clear();
        evaluationOrder.clear();
        postfix.clear();
        error = null;
        errorPosition = -1;
        errorLiteral = null;
        // The complete flag decides in endReached whether a missing end is an error or accepted.
        complete = fullCheck;
        try {
            tokens = tokenize(condition == null ? "" : condition);
            index = 0;
            // Null, empty or whitespace-only input gives no tokens. A full check fails without a
            // position, and a typing check accepts it.
            if (tokens.isEmpty()) {
                if (fullCheck) {
                    throw new SyntaxError("Empty condition", null);
                }
                return true;
            }
            expression();
            // Text after a complete expression fails here; for "a = 1 )" the error is at the ")".
            if (index < tokens.size()) {
                throw new SyntaxError("Unexpected text", tokens.get(index));
            }
            if (fullCheck) {
                // The postfix form is built only in a full check; after a typing check
                // getPostfixString returns "".
                buildPostfix();
            }
            return true;
        } catch (SyntaxError e) {
            error = e.getMessage();
            // Errors found at the end of the input carry no token, so the position stays -1 and
            // the literal stays null.
            if (e.token != null) {
                errorPosition = e.token.pos;
                errorLiteral = e.token.text;
            }
            return false;
        }
    }

    public Vector getVariables() {
        return variables;
    }

    public Vector getConstants() {
        return constants;
    }

    /** The predicates and operations in the order they are evaluated. */
    public Vector getEvaluationOrder() {
        return evaluationOrder;
    }

    public String getPostfixString() {
        StringBuilder sb = new StringBuilder();
        for (Token t : postfix) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(t.text);
        }
        return sb.toString();
    }

    public String getError() {
        return error;
    }

    /** 1-based position of the error in the condition, -1 when it has none (e.g. an unfinished end). */
    public int getErrorPosition() {
        return errorPosition;
    }

    public String getErrorLiteral() {
        return errorLiteral;
    }

    // ------------------------------------------------------------------ scanning

    private static final class SyntaxError extends Exception {
        private static final long serialVersionUID = 42L;
        final transient Token token;

        SyntaxError(String message, Token token) {
            super(message);
            this.token = token;
        }
    }

    private static List<Token> tokenize(String s) throws SyntaxError {
        List<Token> result = new ArrayList<Token>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                result.add(new Token(String.valueOf(c), i + 1, OperatorsHelper.getType(String.valueOf(c))));
                i++;
            } else if (c == '\'' || c == '"') {
                // The closing quote must be the same character as the opening one, and there is no
                // escape. The token text keeps both quotes.
                int end = s.indexOf(c, i + 1);
                if (end < 0) {
                    // The error literal is everything from the quote to the end of the input.
                    throw new SyntaxError("Missing closing quote", new Token(s.substring(i), i + 1, CONSTANT));
                }
                result.add(new Token(s.substring(i, end + 1), i + 1, CONSTANT));
                i = end + 1;
            } else if (c == '[') {
                int end = s.indexOf(']', i + 1);
                if (end < 0) {
                    throw new SyntaxError("Missing ]", new Token(s.substring(i), i + 1, VARIABLE));
                }
                result.add(new Token(s.substring(i, end + 1), i + 1, VARIABLE));
                i = end + 1;
            } else if (c == ']') {
                throw new SyntaxError("] without [", new Token("]", i + 1, VARIABLE));
            } else if ("<>=".indexOf(c) >= 0) {
                int end = i + 1;
                // Two characters form one operator only when OperatorsHelper knows the pair, since
                // unknown text types as VARIABLE. Otherwise the second character starts the next
                // token.
                if (end < s.length() && "<>=".indexOf(s.charAt(end)) >= 0
                        && !OperatorsHelper.getType(s.substring(i, end + 1)).equals(VARIABLE)) {
                    end++;
                }
                String op = s.substring(i, end);
                result.add(new Token(op, i + 1, OperatorsHelper.getType(op)));
                i = end;
            } else {
                int end = i;
                // A word also ends at any delimiter, so "amount>=10" yields three tokens.
                while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && "()<>=[]'\"".indexOf(s.charAt(end)) < 0) {
                    end++;
                }
                String word = s.substring(i, end);
                String type = OperatorsHelper.getType(word);
                // Anything Double.parseDouble accepts becomes a constant, including "1.5e3", "-3",
                // "NaN" and "Infinity".
                if (type.equals(VARIABLE) && isNumber(word)) {
                    type = CONSTANT;
                }
                result.add(new Token(word, i + 1, type));
                i = end;
            }
        }
        return result;
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ grammar

    private Token peek() {
        return index < tokens.size() ? tokens.get(index) : null;
    }

    /** At the end of the input: an error in a full check, fine while typing. */
    private boolean endReached(String expected) throws SyntaxError {
        if (peek() != null) {
            return false;
        }
        if (complete) {
            throw new SyntaxError(expected + " expected at the end", null);
        }
        return true;
    }

    // expression := term { logical-operator term }
    private void expression() throws SyntaxError {
        term();
        // Logical operators are taken left to right and recorded after their right term, so "a = 1
        // and b = 2" gives "a = 1", "b = 2", "and".
        while (peek() != null && "operator".equals(peek().type)) {
            Token op = tokens.get(index++);
            if (endReached("Condition after " + op.text)) {
                return;
            }
            term();
            // The English locale keeps the case mapping independent of the default locale.
            evaluationOrder.add(op.text.toLowerCase(java.util.Locale.ENGLISH));
        }
    }

    // term := NOT term | ( expression ) | predicate
    private void term() throws SyntaxError {
        if (endReached("Condition")) {
            return;
        }
        Token t = peek();
        if ("unary".equals(t.type)) {
            index++;
            term();
            evaluationOrder.add(t.text.toUpperCase(java.util.Locale.ENGLISH));
        } else if ("(".equals(t.type)) {
            index++;
            expression();
            // In a typing check a missing ")" is accepted.
            if (endReached(")")) {
                return;
            }
            if (!")".equals(peek().type)) {
                throw new SyntaxError(") expected", peek());
            }
            index++;
        } else {
            predicate();
        }
    }

    // predicate := operand predicate-operator operand | operand unary-predicate
    private void predicate() throws SyntaxError {
        // Callers have already checked that a token is present, so operand() never sees null.
        Token left = operand();
        if (endReached("Operator after " + left.text)) {
            return;
        }
        Token op = peek();
        if ("unarypredicate".equals(op.type)) {
            index++;
            evaluationOrder.add(left.text + " " + op.text);
            return;
        }
        if (!"expression".equals(op.type)) {
            throw new SyntaxError("Operator expected", op);
        }
        index++;
        if (endReached("Operand after " + op.text)) {
            return;
        }
        Token right = operand();
        evaluationOrder.add(left.text + " " + op.text + " " + right.text);
    }

    private Token operand() throws SyntaxError {
        Token t = peek();
        if (VARIABLE.equals(t.type)) {
            if (!variables.contains(t.text)) {
                variables.add(t.text);
            }
        } else if (CONSTANT.equals(t.type)) {
            if (!constants.contains(t.text)) {
                constants.add(t.text);
            }
        } else {
            // Operators and parentheses in operand position end the parse here.
            throw new SyntaxError("Variable or constant expected", t);
        }
        index++;
        return t;
    }

    // ------------------------------------------------------------------ postfix

    /** Infix to postfix by the operator priorities (operands have none). */
    private void buildPostfix() {
        // This runs only after a successful full parse, so the parentheses are balanced.
        List<Token> stack = new ArrayList<Token>();
        for (Token t : tokens) {
            String type = OperatorsHelper.getType(t.text);
            // Operands are tested by token type because tokenize has already turned numbers into
            // constants.
            if (VARIABLE.equals(t.type) || CONSTANT.equals(t.type)) {
                postfix.add(t);
            } else if ("(".equals(type)) {
                stack.add(t);
            } else if (")".equals(type)) {
                while (!stack.isEmpty() && !"(".equals(stack.get(stack.size() - 1).text)) {
                    postfix.add(stack.remove(stack.size() - 1));
                }
                if (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1);
                }
            } else {
                int prio = OperatorsHelper.getPriority(type);
                // A unary operator never pops the stack, so NOT is output after its operand.
                // "[Sender] = 'ABC'" gives "[Sender] 'ABC' =".
                while (!stack.isEmpty() && !"unary".equals(type)
                        && OperatorsHelper.getPriority(OperatorsHelper.getType(stack.get(stack.size() - 1).text)) >= prio) {
                    postfix.add(stack.remove(stack.size() - 1));
                }
                stack.add(t);
            }
        }
        // Operators still on the stack are output last, from the top of the stack downward.
        while (!stack.isEmpty()) {
            postfix.add(stack.remove(stack.size() - 1));
        }
    }
}
