/*
 * Checks ConditionParser on a valid condition, on a misplaced operator and on an unfinished
 * condition, reading its parts and its error position after each call to parse.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The condition demo's parser: a valid condition and its parts, a syntax error and where it is. */
class ConditionParserTest {

    @Test
    void parsesConditionIntoVariablesConstantsAndPostfix() {
        ConditionParser p = new ConditionParser();
        // With true as the second argument the full check runs; the error text becomes the message
        // if the parse fails.
        assertTrue(p.parse("[Sender] = 'ABC' and (amount >= 10 or NOT [Receiver] EX)", true), p.getError());
        assertEquals(Arrays.asList("[Sender]", "amount", "[Receiver]"), p.getVariables());
        assertEquals(Arrays.asList("'ABC'", "10"), p.getConstants());
        // Operands come before their operator: "NOT [Receiver] EX" becomes "[Receiver] EX NOT",
        // and "and" comes last because the parenthesised "or" binds first.
        assertEquals("[Sender] 'ABC' = amount 10 >= [Receiver] EX NOT or and", p.getPostfixString());
        assertEquals(Arrays.asList("[Sender] = 'ABC'", "amount >= 10", "[Receiver] EX", "NOT", "or", "and"),
                p.getEvaluationOrder());
    }

    @Test
    void reportsSyntaxErrorWithPositionAndLiteral() {
        ConditionParser p = new ConditionParser();
        assertFalse(p.parse("[Sender] = 'ABC' and or x = 1", true));
        // "or" directly after "and" is the error; 22 is the position the parser reports for this
        // exact text, so any change to the text before "or" shifts it.
        assertEquals(22, p.getErrorPosition());
        assertEquals("or", p.getErrorLiteral());
    }

    @Test
    void unfinishedConditionPassesWhileTypingButNotTheFullCheck() {
        ConditionParser p = new ConditionParser();
        // The same unfinished text passes with false and fails with true, and the failure carries
        // no position (-1).
        assertTrue(p.parse("([Sender] = 'ABC' and ", false));
        assertFalse(p.parse("([Sender] = 'ABC' and ", true));
        assertEquals(-1, p.getErrorPosition());
    }
}
