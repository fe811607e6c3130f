package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Checks if one of the edit operations is enabled on a given component.
 */
public class ClipboardTest {
    /**
     * Checks if the "paste-from-clipboard" action is enabled on a given component. If the component
     * is a text component, it also checks if it is editable. For other components no exact check is
     * possible; there could be some handling for pasting data from the clipboard, even if any other
     * edit actions are not available.
     * 
     * @param pComponent The component for which it is to be checked if a "paste from clipboard"
     *            operation is enabled.
     * @return {@code true} if the "paste from clipboard" operation is available on the given
     *         component.
     */
    public static boolean canPaste(Component pComponent) {
        if (pComponent == null) {
            return false;
        }
        // A registered DataTarget is taken to accept a paste no matter what the component's action
        // map says.
        DataTarget dt = DataTarget.getInstanceForComponent(pComponent);
        if (dt != null) {
            return true;
        } else {
            // Read-only text components never accept a paste, even when the paste action reports
            // itself enabled.
            if (pComponent instanceof JTextComponent && !((JTextComponent) pComponent).isEditable()) {
                return false;
            } else if (pComponent instanceof JComponent) {
                JComponent jc = (JComponent) pComponent;
                ActionMap am = jc.getActionMap();
                // Components with no paste action bound under the DefaultEditorKit key are treated
                // as not pasteable.
                Action a = am.get(DefaultEditorKit.pasteAction);
                if (a != null) {
                    return a.isEnabled();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Checks if the "copy-to-clipboard" action is enabled on a given component.
     * 
     * @param pComponent The component for which it is to be checked if a "copy to clipboard"
     *            operation is enabled.
     * @return {@code true} if the "copy to clipboard" operation is available on the given
     *         component.
     */
    public static boolean canCopy(Component pComponent) {
        if (pComponent == null) {
            return false;
        }
        // Plain AWT components have no action map, so copy is always reported as unavailable for
        // them.
        if (pComponent instanceof JComponent) {
            JComponent jc = (JComponent) pComponent;
            ActionMap am = jc.getActionMap();
            Action a = am.get(DefaultEditorKit.copyAction);
            if (a != null) {
                return a.isEnabled();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks if the "cut-to-clipboard" action is enabled on a given component.
     * 
     * @param pComponent The component for which it is to be checked if a "cut to clipboard"
     *            operation is enabled.
     * @return {@code true} if the "cut to clipboard" operation is available on the given component.
     */
    public static boolean canCut(Component pComponent) {
        if (pComponent == null) {
            return false;
        }
        // As with copy, only Swing components with a cut action bound under the DefaultEditorKit
        // key can report true.
        if (pComponent instanceof JComponent) {
            JComponent jc = (JComponent) pComponent;
            ActionMap am = jc.getActionMap();
            Action a = am.get(DefaultEditorKit.cutAction);
            if (a != null) {
                return a.isEnabled();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
