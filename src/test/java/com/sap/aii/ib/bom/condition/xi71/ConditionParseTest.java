/*
 * Each test builds a fresh condition, parses a text and inspects one outcome. The outcomes are the
 * node tree, the messages returned by parse, the marshalled rule, the next-token proposals or the
 * variables in use. A variable counts as declared only once it is set on the data manager's
 * variable declaration, so the tests that expect a clean check declare Amount first.
 */
package com.sap.aii.ib.bom.condition.xi71;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;

/** A routing condition is parsed into its tree, checked and written as the rule the runtime evaluates; a bad one reports its error. */
class ConditionParseTest {

    /**
     * A new condition per test keeps declarations and parse state from carrying over between
     * tests.
     */
    private static Condition condition() throws ConditionException {
        return ConditionManager.newInstance().build();
    }

    @Test
    void conditionIsParsedWithOperatorPrecedence() throws Exception {
        Condition c = condition();
        // In the expected tree, & sits above = and the parenthesis node, and inside the
        // parentheses | sits above <. The < node has ! as its left operand and the float 2.5 as
        // its right, so ! applies to c alone and the comparisons bind tighter than & and |.
        c.parse("a = 1 & (b != \"x\" | !c < 2.5)");

        ConditionNode root = c.getRootNode();
        assertNotNull(root);
        ConditionNode and = root.get(0);
        assertEquals("&", and.getValue());
        assertEquals("=", and.get(0).getValue());
        assertEquals("(", and.get(1).getValue());
        assertEquals("|", and.get(1).get(0).getValue());
        ConditionNode less = and.get(1).get(0).get(1);
        assertEquals("<", less.getValue());
        assertEquals("!", less.get(0).getValue());
        assertEquals(ConditionNode.TYPE_FLOAT, less.get(1).getType());
        // toString separates every token by one space and ends with " ;".
        assertEquals("a = 1 & ( b != \"x\" | ! c < 2.5 ) ;", c.toString());
    }

    @Test
    void checkedConditionIsWrittenAsTheRuleTheRuntimeEvaluates() throws Exception {
        Condition c = condition();
        // It is declared as an integer, so the parse below raises no check messages.
        c.getDataManager().getVariableDeclaration()
                .setElement(new ContainerElement("Amount", "DXSDSIMP", "xsd:integer", false));

        MessageList messages = c.parse("Amount > 100 & Amount < 200");
        String rule = ConditionMarshaller.marshal(c);

        assertEquals(0, messages.size());
        assertTrue(rule.contains("<OPERATOR>GT</OPERATOR>") && rule.contains("<OPERATOR>LT</OPERATOR>"), rule);
        assertTrue(rule.contains("<TOKENTYPE>AND</TOKENTYPE>"), rule);
        // The rule XML-escapes the condition text: > becomes &gt;, & becomes &amp;, < becomes
        // &lt;.
        assertTrue(rule.contains("<CONDSTRING>Amount &gt; 100 &amp; Amount &lt; 200</CONDSTRING>"), rule);
    }

    @Test
    void undeclaredVariableIsReportedByTheCheck() throws Exception {
        Condition c = condition();

        // Sender is never declared on this condition, hence exactly one missing-variable message.
        MessageList messages = c.parse("Sender = \"A\"");

        assertEquals(1, messages.size());
        assertEquals(ConditionException.MISSING_VAR_ERROR, ((ConditionCheckMessage) messages.get(0)).getCategory());
    }

    @Test
    void incompleteConditionHasNoTreeAndProposesOperands() throws Exception {
        Condition c = condition();
        c.parse("a = ");
        // Text that stops after an operator yields no root node.
        assertNull(c.getRootNode());

        CheckResult result = new CheckResult();
        c.check(result, null);
        assertTrue(result.size() > 0);

        // Offset 4 is the end of "a = ", after the space, where an operand or an opening
        // parenthesis may come.
        List proposals = (List) c.proposeNextTokenAt("a = ", 4);
        assertTrue(proposals.contains("("), proposals.toString());
    }

    @Test
    void unknownCharacterIsALexicalError() throws Exception {
        MessageList messages = condition().parse("a # 1");

        ConditionCheckMessage msg = (ConditionCheckMessage) messages.get(0);
        assertEquals(ConditionException.LEXICAL_ERROR, msg.getCategory());
    }

    @Test
    void declaredVariableUsedInTheConditionIsFound() throws Exception {
        Condition c = condition();
        c.getDataManager().getVariableDeclaration()
                .setElement(new ContainerElement("Amount", "DXSDSIMP", "xsd:integer", false));
        c.parse("Amount > 100 & Amount < 200");

        // Amount appears twice in the text but is reported once.
        Collection used = c.getDataManager().findUsedLocalVariables();
        assertEquals(1, used.size());
        assertEquals("Amount", ((ContainerElement) used.iterator().next()).getName());
    }

    @Test
    void conditionEndingInAnOperatorIsASyntaxError() throws Exception {
        MessageList messages = condition().parse("a = 1 &");

        assertEquals(1, messages.size());
        assertEquals(ConditionException.SYNTAX_ERROR, ((ConditionCheckMessage) messages.get(0)).getCategory());
    }
}
