/*
 * Installs an empty property file as the settings source once, before all tests. The tests then
 * load the token dictionary and turn a flow string of token names and quoted operands into an
 * enumeration of tokens. They also check that an operator directly after an operator is refused
 * with a TokenException.
 */
package com.sap.aii.ib.bom.condition.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The token grammar loads and decides which token may follow which. */
class TokenDictionaryTest {

    @org.junit.jupiter.api.BeforeAll
    static void emptySettings() throws Exception {
        // every setting at its default: an empty property file
        java.io.File props = java.io.File.createTempFile("aii", ".properties");
        // The file must exist while the tests read settings, so it is removed only when the JVM
        // exits, not at the end of this method.
        props.deleteOnExit();
        com.sap.aii.utilxi.prop.api.PropertySourceFactory.setPropertySource(
                new com.sap.aii.utilxi.prop.impl.FilePropertySource(props.getPath()));
    }

    @Test
    void grammarLoadsWithItsTokens() throws Exception {
        TokenDictionary dict = TokenDictionary.getDictionary();

        assertTrue(dict.isValidToken(TokenConstants.TOKEN_EQUALS));
        assertEquals("Comparison", dict.getRule(TokenConstants.TOKEN_NOT_EQUALS).getId());
    }

    @Test
    void validFlowBecomesALinkedTokenList() throws Exception {
        // This splits into eight tokens: parenthesis start, "Sender", equals, "A B", parenthesis
        // end, OR, "Receiver", exists. The quoted "A B" stays one operand despite its space, and
        // index 1 is the operand "Sender".
        Enumeration flow = TokenGraphBuilder.buildGraph(
                "TokenParenthesisStart \"Sender\" TokenOperatorEquals \"A B\" TokenParenthesisEnd TokenOperatorOR \"Receiver\" TokenOperatorExists");
        List<String> ids = new ArrayList<>();
        while (flow.hasMoreElements()) {
            ids.add(((Token) flow.nextElement()).getId());
        }

        assertEquals(8, ids.size());
        assertEquals(TokenConstants.TOKEN_OPERAND, ids.get(1));
    }

    @Test
    void twoOperatorsInARowAreRefused() {
        assertThrows(TokenException.class,
                () -> TokenGraphBuilder.buildGraph("\"Sender\" TokenOperatorEquals TokenOperatorEquals \"Receiver\""));
    }
}
