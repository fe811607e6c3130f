package com.sap.aii.ib.gui.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.bpm.BpCondition;
import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.extractor.IfExtractorConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.ib.gui.misc.RepositoryApplication;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;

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

    @Test
    void theConditionEditorDialogEditsAConditionAndItsOkSavesItIntoTheConditionsDefinition() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        RepositoryApplication app = new RepositoryApplication();
        app.setTestMode(true);
        BpCondition[] result = new BpCondition[1];
        // the editor as the client opens it: a modal dialog on the condition of the edited object
        SwingUtilities.invokeLater(() -> result[0] = BPMComponentEditorDialogs.startConditionEditor(
                ExecutionContext.createSimpleContext(app, null), null, new BpCondition(new Condition()), false));
        ConditionEditorDialog[] dialog = new ConditionEditorDialog[1];
        for (int i = 0; i < 200 && dialog[0] == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ConditionEditorDialog && w.isVisible()) {
                    dialog[0] = (ConditionEditorDialog) w;
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            ConditionTableModel model = dialog[0].myConditionPanel.tableModel;
            model.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_XP, "/Order/Country"), 0, 1);
            model.setValueAt(BabelMessage.createString("com.sap.aii.ib.gui.condition.rb_ConditionEditor.EQUALS"), 0, 2);
            dialog[0].okBtn.doClick();
        });
        // the incomplete line is reported and the dialog stays open
        assertEquals(1, app.getTestModeMessages().size());
        assertTrue(dialog[0].isVisible());
        SwingUtilities.invokeAndWait(() -> {
            dialog[0].myConditionPanel.tableModel.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_KO, "DE"), 0, 3);
            dialog[0].okBtn.doClick();
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
        }

        Expression saved = BpCondition.createFromConditionDef(result[0].getConditionDef()).getCondition()
                .getMinterms()[0].getExpressions()[0];
        assertEquals("EQ", saved.getOperator());
        assertEquals("/Order/Country", saved.getLeftSide().getValue());
        assertEquals("DE", saved.getRightSide().getValue());
    }
}
