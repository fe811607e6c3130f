package com.sap.aii.ib.gui.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.extractor.IfExtractorConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * The routing-condition editor's table: a line edited into "field = constant" becomes the
 * condition's expression; a line without its right side is reported by the check.
 */
class ConditionTableModelTest {

    private static Extractor extractor(String type, String value) {
        return new Extractor(GUIDFactory.getInstance().createGUID(), type, value, null, null, null, null);
    }

    @Test
    void anEditedLineBecomesTheConditionAndAnIncompleteOneIsReported() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Condition condition = new Condition();
        ConditionTableModel model = new ConditionTableModel(condition, null, null);

        model.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_XP, "/Order/Country"), 0, 1);
        model.setValueAt(BabelMessage.createString("com.sap.aii.ib.gui.condition.rb_ConditionEditor.EQUALS"), 0, 2);
        assertThrows(BaseException.class, model::check);

        model.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_KO, "DE"), 0, 3);
        model.check();
        Expression saved = model.getCondition().getMinterms()[0].getExpressions()[0];
        assertEquals("EQ", saved.getOperator());
        assertEquals("/Order/Country", saved.getLeftSide().getValue());
        assertEquals("DE", saved.getRightSide().getValue());
        assertEquals("/Order/Country = DE", model.getPreview());
    }
}
