/*
 * Drives the condition editors in live Swing windows, so each test is skipped when there is no
 * display. The table tests fill row 0 of ConditionTableModel column by column, with the left side
 * in column 1, the operator in 2 and the right side in 3, either on a bare model or through the
 * modal dialog's OK button. The free-text tests open the xi71 editor on a fresh condition: one
 * reads its operator buttons and one cancels after edits. Dialogs are started with invokeLater,
 * found by polling Window.getWindows and driven with invokeAndWait, and all tests share one
 * RepositoryApplication.
 */
package com.sap.aii.ib.gui.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.bpm.BpCondition;
import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.extractor.IfExtractorConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ComponentEditorDialogs;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.misc.RepositoryApplication;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/**
 * The routing-condition editor's table: a line edited into "field = constant" becomes the
 * condition's expression; a line without its right side is reported by the check. The free-text
 * condition editor offers the operators of its configuration file.
 */
class ConditionTableModelTest {

    /** One application a VM: the framework refuses a second one. */
    private static RepositoryApplication application;

    /**
     * Creates the application on first use only; synchronized so that concurrent callers still get
     * a single instance. In test mode the application keeps the messages it reports, and
     * getTestModeMessages reads them.
     */
    private static synchronized RepositoryApplication application() {
        if (application == null) {
            application = new RepositoryApplication();
            application.setTestMode(true);
        }
        return application;
    }

    /**
     * Builds an extractor with a fresh GUID and the given type and value; the four remaining
     * arguments stay null.
     */
    private static Extractor extractor(String type, String value) {
        return new Extractor(GUIDFactory.getInstance().createGUID(), type, value, null, null, null, null);
    }

    @Test
    void anEditedLineBecomesTheConditionAndAnIncompleteOneIsReported() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Condition condition = new Condition();
        ConditionTableModel model = new ConditionTableModel(condition, null, null);

        // Column 1 takes the left side, an XP extractor on the order's country path.
        model.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_XP, "/Order/Country"), 0, 1);
        // The operator cell takes the localized EQUALS text, which the saved expression holds as
        // EQ.
        model.setValueAt(BabelMessage.createString("com.sap.aii.ib.gui.condition.rb_ConditionEditor.EQUALS"), 0, 2);
        // With no right side the line is incomplete, and check throws.
        assertThrows(BaseException.class, model::check);

        model.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_KO, "DE"), 0, 3);
        model.check();
        // The line becomes the first expression of the first minterm of the model's condition.
        Expression saved = model.getCondition().getMinterms()[0].getExpressions()[0];
        assertEquals("EQ", saved.getOperator());
        assertEquals("/Order/Country", saved.getLeftSide().getValue());
        assertEquals("DE", saved.getRightSide().getValue());
        // The preview joins the left side, an equals sign and the right side with spaces.
        assertEquals("/Order/Country = DE", model.getPreview());
    }

    @Test
    void theConditionEditorDialogEditsAConditionAndItsOkSavesItIntoTheConditionsDefinition() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        RepositoryApplication app = application();
        // Called once before the dialog opens, with its result ignored, so that the size check
        // below counts from this point.
        app.getTestModeMessages();
        // A one-element array lets the lambda on the event thread hand back the editor's result.
        BpCondition[] result = new BpCondition[1];
        // the editor as the client opens it: a modal dialog on the condition of the edited object
        SwingUtilities.invokeLater(() -> result[0] = BPMComponentEditorDialogs.startConditionEditor(
                ExecutionContext.createSimpleContext(app, null), null, new BpCondition(new Condition()), false));
        // The editor call does not return until the dialog closes, so it was started with
        // invokeLater; this loop polls every 50 ms for at most 200 rounds, about 10 seconds, for a
        // visible ConditionEditorDialog.
        ConditionEditorDialog[] dialog = new ConditionEditorDialog[1];
        for (int i = 0; i < 200 && dialog[0] == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ConditionEditorDialog && w.isVisible()) {
                    dialog[0] = (ConditionEditorDialog) w;
                }
            }
        }
        // The edits go through the dialog's own table model, and OK is clicked on the event thread
        // as a user would click it, while the right side is still empty.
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
            // Filling column 3 lets the next OK pass the check and close the dialog, which lets
            // startConditionEditor return its result.
            dialog[0].myConditionPanel.tableModel.setValueAt(extractor(IfExtractorConstants.EXTRTYPE_KO, "DE"), 0, 3);
            dialog[0].okBtn.doClick();
        });
        // Waits up to about 10 seconds for the invokeLater lambda to store the result.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
        }

        // The result is rebuilt from its stored condition definition, so the assertions check what
        // OK saved.
        Expression saved = BpCondition.createFromConditionDef(result[0].getConditionDef()).getCondition()
                .getMinterms()[0].getExpressions()[0];
        assertEquals("EQ", saved.getOperator());
        assertEquals("/Order/Country", saved.getLeftSide().getValue());
        assertEquals("DE", saved.getRightSide().getValue());
    }

    @Test
    void theFreeTextConditionEditorOffersTheOperatorsOfItsConfigurationFile() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        RepositoryApplication app = application();
        // A fresh empty condition built by the xi71 condition manager.
        com.sap.aii.ib.bom.condition.xi71.Condition condition =
                com.sap.aii.ib.bom.condition.xi71.ConditionManager.newInstance().build();
        IExecutionContext context = ExecutionContext.createSimpleContext(app, null);
        // the document of the edited object, as the editor's window holds it
        DocuDocument document = new DocuDocument() {
            @Override
            public IExecutionContext getContext() {
                return context;
            }
        };
        // the editor asks the clipboard at each highlighted token: owned by this VM, it answers without
        // waiting for the X server (which under Xvfb may not send the time the query waits for)
        SwingUtilities.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null));
        // The call is not awaited here; the dialog is found below by the same polling as in the
        // other tests.
        SwingUtilities.invokeLater(() -> ComponentEditorDialogs.startConditionEditor(context, condition, false, document));
        com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog[] dialog =
                new com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog[1];
        for (int i = 0; i < 200 && dialog[0] == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog && w.isVisible()) {
                    dialog[0] = (com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog) w;
                }
            }
        }
        List<AbstractButton> buttons = new ArrayList<>();
        // Buttons are collected on the event thread, and their tooltips are read afterwards on
        // this thread.
        SwingUtilities.invokeAndWait(() -> collectButtons(dialog[0], buttons));
        List<String> tips = new ArrayList<>();
        for (AbstractButton b : buttons) {
            tips.add(b.getToolTipText());
        }
        // the operator tool bar: names, groups and order of condEditorConfigByApplication.xml
        int first = tips.indexOf("Equal to");
        // If the tooltip is missing, first is -1 and subList throws, which also fails the test.
        assertEquals(List.of("Equal to", "Not equal to", "Less than"), tips.subList(first, first + 3));
        // the operator's icon is the shipped placeholder, not the icon factory's fallback to a missing file
        assertEquals(MediaTracker.COMPLETE, ((ImageIcon) buttons.get(first).getIcon()).getImageLoadStatus());
        // Hiding the dialog ends the editor, and the messages it left are read and dropped.
        SwingUtilities.invokeAndWait(() -> dialog[0].setVisible(false));
        app.getTestModeMessages();
    }

    @Test
    void theFreeTextConditionEditorsCancelUndoesTheVariablesAndBindingsEditedInIt() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        RepositoryApplication app = application();
        com.sap.aii.ib.bom.condition.xi71.Condition condition =
                com.sap.aii.ib.bom.condition.xi71.ConditionManager.newInstance().build();
        // The condition starts with an integer variable Amount bound to the constant 100; these
        // are the values that cancel must restore.
        condition.getDataManager().getVariableDeclaration()
                .setElement(new ContainerElement("Amount", "DXSDSIMP", "xsd:integer", false));
        condition.getDataManager().getVariableBinding().getProperty("Amount")
                .setValue(com.sap.aii.ib.bom.gen.property.expr.Expression.createConstant("100"));
        IExecutionContext context = ExecutionContext.createSimpleContext(app, null);
        DocuDocument document = new DocuDocument() {
            @Override
            public IExecutionContext getContext() {
                return context;
            }
        };
        SwingUtilities.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null));
        // Unlike the previous test, this one keeps the editor's return value: after the cancel it
        // is the condition under test.
        Object[] result = new Object[1];
        SwingUtilities.invokeLater(() -> result[0] = ComponentEditorDialogs.startConditionEditor(context, condition, false, document));
        com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog[] dialog =
                new com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog[1];
        for (int i = 0; i < 200 && dialog[0] == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog && w.isVisible()) {
                    dialog[0] = (com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionEditorDialog) w;
                }
            }
        }
        // the editor's variable table and property sheet change the condition it was handed
        SwingUtilities.invokeAndWait(() -> {
            // The edits run on the event thread while the dialog is open; a checked exception is
            // wrapped in IllegalStateException because the Runnable cannot throw it.
            try {
                condition.getDataManager().getVariableDeclaration()
                        .setElement(new ContainerElement("Country", "DXSDSIMP", "xsd:string", false));
                condition.getDataManager().getVariableBinding().getProperty("Amount")
                        .setValue(com.sap.aii.ib.bom.gen.property.expr.Expression.createConstant("200"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // onEscape is the cancel path whose undo is checked below.
            dialog[0].onEscape();
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
        }

        com.sap.aii.ib.bom.condition.xi71.Condition cancelled = (com.sap.aii.ib.bom.condition.xi71.Condition) result[0];
        // Compared by expression definition: Amount is back to 100, and Country is no longer
        // declared.
        assertEquals(com.sap.aii.ib.bom.gen.property.expr.Expression.createConstant("100").getExpressionDef(),
                ((com.sap.aii.ib.bom.gen.property.expr.Expression) cancelled.getDataManager().getVariableBinding()
                        .getProperty("Amount").getValue()).getExpressionDef());
        assertEquals(null, cancelled.getDataManager().getVariableDeclaration().getElement("Country"));
        app.getTestModeMessages();
    }

    /**
     * Walks the component tree depth first and collects every button that has a tooltip, in the
     * order the containers hold them; the operator order checked above relies on this order.
     */
    private static void collectButtons(Container c, List<AbstractButton> into) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getToolTipText() != null) {
                into.add((AbstractButton) child);
            }
            if (child instanceof Container) {
                collectButtons((Container) child, into);
            }
        }
    }
}
