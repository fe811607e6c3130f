package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.check.IComponentCheckResultDetail;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.MessageHeading;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the report as a MessageList and renders it to HTML through the given rendition context.
 */
public class ChecksHTMLReport extends ChecksReport {

    /** Styling constant. */
    private static final int SUMMARY_STYLE_SIZE = 3;

    /** Styling constant. */
    private static final int ASSISTANCE_SYLE_SIZE = 4;

    private final Message _status;

    private final RenditionContext _rContext;

    /**
     * Creates a new {@link ChecksHTMLReport} instance.
     * 
     * @param pStatus a short status message
     * @param pResults the result of the checks
     * @param pContext a rendition context
     */
    public ChecksHTMLReport(Message pStatus, List<IComponentCheckResult> pResults, RenditionContext pContext) {
        super(pResults);
        _status = pStatus;
        _rContext = pContext;
    }

    @Override
    public String getData() {
        // The list is rebuilt on every call, and the HTML is rendered with a null first argument.
        return createResult(_results).toHTML(null, _rContext);
    }

    /** Class to add a row color to an {@link MessageTable}. */
    private class MessageTableWithColoredRows extends MessageTable {

        /** The colors to use, alternating. */
        private final int _rowColor1, _rowColor2;

        /** color counter. */
        private int _rowCounter;

        /**
         * Creates an {@link MessageTableWithColoredRows} instance.
         * 
         * @param pRowColor1 the color for the even rows
         * @param pRowColor2 the color for the odd rows
         */
        public MessageTableWithColoredRows(int pRowColor1, int pRowColor2) {
            // The table is created with 2 passed to the base constructor; rows may still carry
            // more messages than that.
            super(2);
            _rowColor1 = pRowColor1;
            _rowColor2 = pRowColor2;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.sap.aii.utilxi.misc.api.MessageTable#addRow(com.sap.aii.utilxi.misc.api.Message[])
         */
        @Override
        public void addRow(Message[] pRow) {
            int color;
            // Alternates colours starting with the first colour: rows 0, 2, 4 use it and rows 1,
            // 3, 5 use the second.
            if (_rowCounter % 2 == 0) {
                color = _rowColor1;
            } else {
                color = _rowColor2;
            }
            _rowCounter++;
            super.addRow(pRow, color);
        }
    }

    /**
     * Generates the report.
     * 
     * @param pResults the check results
     * @return the generated report
     */
    private MessageList createResult(List<IComponentCheckResult> pResults) {
        MessageList result = new MessageList();
        // The status message always comes first, even when every result is skipped.
        result.add(_status);

        for (IComponentCheckResult checkResult : pResults) {
            // Checks without details get no heading and no table.
            if (checkResult.getDetails().isEmpty()) {
                // Ignore empty results
                continue;
            }

            MessageHeading summary = new MessageHeading(SUMMARY_STYLE_SIZE, checkResult.getSummaryInfo());
            result.add(summary);

            // Unlike the CSV report, this assumes assistance info is non-null; an empty text
            // suppresses the heading.
            if (checkResult.getAssistanceInfo().toString().length() > 0) {
                MessageHeading assistanceInfo = new MessageHeading(ASSISTANCE_SYLE_SIZE, checkResult.getAssistanceInfo());
                result.add(assistanceInfo);
            }
            result.add(createMessageTable(checkResult));
        }
        return result;
    }

    /**
     * Generates a {@link MessageTable} with details about the result.
     * 
     * @param pCheckResult details about the check
     * @return the generated table
     */
    private MessageTable createMessageTable(IComponentCheckResult pCheckResult) {
        // 30 and 19 are the alternating row colours and 18 the header colour, passed as plain
        // numbers.
        MessageTable checkDetailsTable = new MessageTableWithColoredRows(30, 19);
        checkDetailsTable.addHeader(createRowHeader(pCheckResult), 18);

        for (IComponentCheckResultDetail detail : pCheckResult.getDetails()) {
            Message[] messages = createRowDetail(detail);
            checkDetailsTable.addRow(messages);
        }

        return checkDetailsTable;
    }

    /**
     * Generates the header row for the report.
     * 
     * @param pResult the result
     * @return the generated header row.
     */
    private static Message[] createRowHeader(IComponentCheckResult pResult) {
        List<Message> row = new ArrayList<Message>();
        // The empty first header cell lines up with the severity/navigation cell that starts every
        // detail row.
        row.add(new MessagePara()); // add empty first column - reserved for details navigation
        row.addAll(pResult.getHeaderInfo());
        return row.toArray(new Message[row.size()]);
    }

    /**
     * Creates the row with details.
     * 
     * @param pDetail the check result detail
     * @return the generated row
     */
    private Message[] createRowDetail(IComponentCheckResultDetail pDetail) {
        List<Message> row = new ArrayList<Message>();

        // Add severity with navigation
        Message msSeverity = createNavigableSeverity(pDetail.getTarget(), pDetail.getSeverity());
        row.add(msSeverity);

        // Add column data
        List<Message> cData = pDetail.getColumnData();
        for (Message message : cData) {
            // Each cell is rebuilt from its string form, so only the text of the original message
            // is kept.
            row.add(BabelMessage.createFromString(message.toString()));
        }

        return row.toArray(new Message[row.size()]);
    }

    /**
     * Creates the severity icon; if a target is given, the icon is wrapped in
     * an anchor that opens the target.
     */
    private Message createNavigableSeverity(ObjectKeyAndPosition pTarget, Level pSeverity) {
        Message icon;

        // A missing severity shows the INFO icon.
        if (pSeverity != null) {
            icon = new MessagePara(new Message[] { MessageIcon.getIconFor(pSeverity) });
        } else {
            icon = new MessagePara(new Message[] { MessageIcon.getIconFor(Level.INFO) });
        }

        // Without a target the icon is returned plain, with no link.
        if (pTarget == null) {
            return icon;
        }

        // The anchor carries the object key, the full target and the "open" command name, so
        // whoever handles the link can open the object.
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("objectKey", pTarget.getObjectKey());
        props.put("navTarget", pTarget);
        props.put("cmdName", "open");
        return new MessageAnchor(icon, props);
    }

    public List<IComponentCheckResult> getResults() {
        return _results;
    }
}
