package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The application's message boxes: information, warnings, user errors, exceptions and questions,
 * all shown in an {@link IBMessageDialog} owned by the window of the given component. Titles and
 * messages may be strings, babel messages or components. A question returns the index of the
 * button chosen, or -1 when the user cancelled or closed the box.
 */
public final class IBMessages {

    private static final int ERROR = JOptionPane.ERROR_MESSAGE;
    private static final int INFO = JOptionPane.INFORMATION_MESSAGE;
    private static final int WARNING = JOptionPane.WARNING_MESSAGE;
    private static final int QUESTION = JOptionPane.QUESTION_MESSAGE;
    private static final int PLAIN = JOptionPane.PLAIN_MESSAGE;

    private IBMessages() {
    }

    public static void showInfo(Component parent, Object title, Object message) {
        show(parent, title, message, INFO, new Object[] {RB_toolkit.BUTTON_OK});
    }

    public static void showWarning(Component parent, Object title, Object message) {
        show(parent, title, message, WARNING, new Object[] {RB_toolkit.BUTTON_OK});
    }

    public static void showUserError(Component parent, Object title, Object message) {
        show(parent, title, message, ERROR, new Object[] {RB_toolkit.BUTTON_OK});
    }

    public static void showPlainMessage(Component parent, Object title, Object message) {
        show(parent, title, message, PLAIN, new Object[] {RB_toolkit.BUTTON_OK});
    }

    public static void showException(Component parent, Object title, Throwable t) {
        showException(parent, title, t, true);
    }

    /** Shows the exception dialog; modal asks the caller to wait until the user closed it. */
    public static void showException(Component parent, Object title, Throwable t, boolean modal) {
        Guitilities.showExceptionDialog(t, parent, title == null ? null : title.toString());
    }

    /** Asks a question with the given buttons and a cancel button. */
    public static int promptUser(Component parent, Object title, Object message, Object... buttons) {
        Object[] options = new Object[buttons.length + 1];
        System.arraycopy(buttons, 0, options, 0, buttons.length);
        options[buttons.length] = RB_toolkit.BUTTON_CANCEL;
        int result = show(parent, title, message, QUESTION, options);
        return result == buttons.length ? -1 : result;
    }

    /** Asks a question that can only be answered with one of the given buttons (closing gives -1). */
    public static int promptUserWithoutCancel(Component parent, Object title, Object message, Object... buttons) {
        return show(parent, title, message, QUESTION, buttons);
    }

    /**
     * Asks the user to choose one of the radio button texts and confirm with the button; returns
     * the index of the chosen text, or -1 when cancelled.
     */
    public static int promptRadioButtons(Component parent, Object title, Object message, Object button,
            String[] radioButtonTexts) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] radios = new JRadioButton[radioButtonTexts.length];
        for (int i = 0; i < radios.length; i++) {
            radios[i] = Guitilities.createRadioButton(radioButtonTexts[i], i == 0);
            group.add(radios[i]);
            panel.add(radios[i]);
        }
        IBMessageDialog d = createDialog(parent, title, QUESTION);
        d.setComponent(panel);
        d.setOptions(new Object[] {button, RB_toolkit.BUTTON_CANCEL});
        d.setDefaultOption(button);
        d.execute(message);
        if (d.getResultValue() != 0) {
            return -1;
        }
        for (int i = 0; i < radios.length; i++) {
            if (radios[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static int show(Component parent, Object title, Object message, int type, Object[] options) {
        IBMessageDialog d = createDialog(parent, title, type);
        d.setOptions(options);
        d.setDefaultOption(options[0]);
        d.execute(message);
        return d.getResultValue();
    }

    private static IBMessageDialog createDialog(Component parent, Object title, int type) {
        String t = title == null ? IBMessageUtils.getTitle(type) : title.toString();
        Window w = parent instanceof Window ? (Window) parent : Guitilities.findParentFrameOrDialog(parent);
        IBMessageDialog d = w instanceof Dialog ? new IBMessageDialog((Dialog) w, t) : new IBMessageDialog((Frame) w, t);
        d.setIcon(IBMessageUtils.getIcon(type));
        return d;
    }
}
