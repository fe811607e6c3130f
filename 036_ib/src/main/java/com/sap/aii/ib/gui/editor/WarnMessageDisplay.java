/*
 * Asks the user to confirm each option carried by a WarnMessageException before an operation
 * proceeds. showWarnMessagePopup hands a ShowDialogRunnable to ThreadPool.assureAWTEventQueueing
 * and then reads its result. The runnable first handles overwrite options, a single one as a
 * yes/no prompt and several as one OverwriteDialog, then prompts for every other Boolean option in
 * turn. The first refusal stops the sequence and yields null. If all are accepted, the exception's
 * own options object is returned with the confirmed values set.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.core.util.WarnMessageCategory;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JOptionPane;

public class WarnMessageDisplay {

    private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";
    private static final String SOA_RB = "com.sap.aii.ib.server.oa.rb_all.";

    private static class ShowDialogRunnable implements Runnable {

        private Component owner;
        private WarnMessageException wmex;
        private String title;
        /**
         * Left null until run gets a yes to every prompt; a refusal sets it null explicitly.
         */
        private WarnMessageOptions result;

        public ShowDialogRunnable(Component owner, WarnMessageException wmex, String title) {
            this.owner = owner;
            this.wmex = wmex;
            this.title = title;
        }

        public WarnMessageOptions getResult() {
            return result;
        }

        public void run() {
            WarnMessageOptions opts = wmex.getOptions();

            // show "overwrite" boolean popup
            List<WarnMessageOption> overwriteOptions = opts.getOptionsForCategory(
                    WarnMessageCategory.OVERWRITE, true);
            // Exactly one overwrite option: its question is rebuilt to name the affected object
            // and asked as a yes/no prompt.
            if (overwriteOptions.size() == 1) {
                WarnMessageOption option = overwriteOptions.get(0);
                option
                        .setQuestion(new BabelMessage(SOA_RB + "ASK_OVERWRITE_SINGLE", option
                                .getObject()));
                boolean ok = showBooleanWarnMessagePopup(owner, option, title);
                if (!ok) {
                    result = null;
                    return;
                }
            } else if (overwriteOptions.size() > 1) {
                // Two or more overwrite options are confirmed together in one dialog.
                boolean ok = showOverwritePopup(owner, overwriteOptions, title);
                if (!ok) {
                    result = null;
                    return;
                }
            }

            // show the other boolean popups
            for (WarnMessageOption option : opts.getAllOptions(true)) {
                // Overwrite options were already handled above.
                if (option.getCategory().equals(WarnMessageCategory.OVERWRITE)) continue;

                if (Boolean.class.equals(option.getCategory().getType())) {
                    boolean ok = showBooleanWarnMessagePopup(owner, option, title);
                    if (!ok) {
                        result = null;
                        return;
                    }
                } else {
                    // Only Boolean-typed categories have a prompt; any other type aborts with an
                    // internal error instead of returning a result.
                    throw new InternalErrorException(BabelMessage
                            .createFromString("Unknown WMO type " + option.getCategory()));
                }
            }

            result = opts;
        }
    }

    public static WarnMessageOptions showWarnMessagePopup(Component owner,
            WarnMessageException wmex, String title) {
        ShowDialogRunnable sdr = new ShowDialogRunnable(owner, wmex, title);

        try {
            // The result is read right after this call. If the call is interrupted, or the
            // runnable throws and the throw arrives wrapped in InvocationTargetException, the
            // exception is handed to handleIgnoredException and null is returned, the same as a
            // refusal.
            ThreadPool.assureAWTEventQueueing(sdr, true);
            return sdr.getResult();
        } catch (InterruptedException e) {
            ExceptionUtil.handleIgnoredException(e);
        } catch (InvocationTargetException e) {
            ExceptionUtil.handleIgnoredException(e);
        }
        return null;
    }

    private static boolean showBooleanWarnMessagePopup(Component owner,
            WarnMessageOption option, String title) {
        WarnMessageCategory category = option.getCategory();
        MessageList mess = new MessageList();
        mess.add(option.getQuestion());
        // Only YES_OPTION confirms and stores TRUE in the option; any other answer, such as
        // closing the prompt, returns false and leaves the value unchanged.
        int index = IBMessages.promptUser(owner, title, mess, category.getYesButtonText());
        if (index == JOptionPane.YES_OPTION) {
            option.setValue(Boolean.TRUE);
            return true;
        }
        return false;
    }

    private static boolean showOverwritePopup(Component owner,
            List<WarnMessageOption> overwriteOptions, String title) {
        Component dialogOwner = Guitilities.findParentFrameOrDialog(owner);
        OverwriteDialog od = null;
        // A Dialog parent gets a Dialog-owned OverwriteDialog; a Frame parent uses the Frame
        // constructor, and so does a missing parent, which is passed as a null Frame.
        if (dialogOwner != null && !(dialogOwner instanceof Frame)) {
            od = new OverwriteDialog((Dialog) dialogOwner, title, overwriteOptions);
        } else {
            od = new OverwriteDialog((Frame) dialogOwner, title, overwriteOptions);
        }
        od.setVisible(true);
        // Result 0 counts as acceptance; any other result is a refusal.
        if (od.getResult() == 0) return true;
        return false;
    }
}
