/*
 * Hooks alert-category checks into the InternalCheckService framework, which calls checkObject,
 * checkLink and checkDeletion with an ICheckResult to append messages to. The nested RbCheck turns
 * a resource-bundle key into a CheckMessage of a chosen severity. The escalation-receiver check is
 * the only helper that appends a message: it appends RbCheck.NEGATIVE as an error when the
 * receiver name is too long.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.check.InternalCheckService;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;

public class InternalCheckServiceAlertCategory extends InternalCheckService {
    
    /**
     * Typed key for check messages: each instance appends its name to the RB prefix, so NEGATIVE
     * resolves to ...rb_alertcheck.NEGATIVE with no message arguments, and getMessage wraps that
     * text with the given level.
     */
    private static final class RbCheck {
        static final RbCheck NEGATIVE = new RbCheck("NEGATIVE");
        private static final String RB = "com.sap.aii.ib.bom.alert.rb_alertcheck.";
        
        private final String name;
        private RbCheck(final String str) {
            name = str;
        }
        
        CheckMessage getErrorMessage() {
            return getMessage(Level.ERROR);
        }

        CheckMessage getMessage(final Level level) {
            return new CheckMessage(new BabelMessage(RB + name, new Object[0]), level);
        }
    }

    public InternalCheckServiceAlertCategory() {
    }

    public void checkObject(final ICheckResult checkResult, final int action,
				  final XiObject internalObject) throws ResourceException {
    }

    public void checkLink(final ICheckResult checkResult, final int action,
			  final XiReference link) throws ResourceException {
    }

    public void checkDeletion(final ICheckResult checkResult, final int action,
                              final XiReference referer, final XiReference rootReferrer,
                              final XiReference refered) throws ResourceException {
    }

    private void checkTimeToLive(final AlertCategory alert, final ICheckResult checkResult) {
        alert.getTimeToLive();
    }

    private void checkEscalationToleranceTime(final AlertCategory alert, final ICheckResult checkResult) {
        alert.getEscalationToleranceTime();
    }

    private void checkEscalationReceiver(final AlertCategory alert, final ICheckResult checkResult) {
        final String escalationReceiver = alert.getEscalationReceiver();
        // A receiver of 13 characters or more gets one ERROR message appended; a 12-character
        // receiver passes with no message.
        if(escalationReceiver.length() > 12){
            final CheckMessage cm = RbCheck.NEGATIVE.getErrorMessage();
            checkResult.append(cm);
        }
    }

    private void checkMaximalNumberOfDeliveries(final AlertCategory alert, final ICheckResult checkResult) {
        alert.getMaximalNumberOfDeliveries();
    }
}
