package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.check.IComponentCheckResultDetail;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Generates a String with the content of the check results in CSV format.
 * 
 * 
 */
public class ChecksCSVReport extends ChecksReport {

    /** The Logger used for logging messages. */
    private static final Logger LOG = Logger.getLogger(ChecksCSVReport.class);

    /**
     * Creates a new instance of {@link ChecksCSVReport}.
     * 
     * @param pResults the results of the checks
     */
    public ChecksCSVReport(List<IComponentCheckResult> pResults) {
        super(pResults);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sap.aii.ib.gui.compcheck.wizard.ChecksReport#getData()
     */
    @Override
    public String getData() {
        // Rendering happens on every call, so each call rebuilds the whole CSV from the current
        // results.
        EscapedCsvList csvList = createResult(_results);
        return csvList.toString();
    }

    /**
     * Generates the data for the report.
     * 
     * @param pResults the results
     * @return the generated data as {@link EscapedCsvList}
     */
    private EscapedCsvList createResult(List<IComponentCheckResult> pResults) {
        EscapedCsvList result = new EscapedCsvList();

        // Each check with details produces a block: name, summary, assistance, header row, one row
        // per detail, then a blank row.
        for (IComponentCheckResult checkResult : pResults) {
            // Checks without details produce no output at all, not even their name.
            if (checkResult.getDetails().isEmpty()) {
                continue;
            }

            // Rows must be collected before the header is written, because the number of KEY
            // columns depends on the longest key of any row.
            ResultContainer rc = new ResultContainer(checkResult);
            for (IComponentCheckResultDetail detail : checkResult.getDetails()) {
                rc.addRow(detail);
            }

            result.add(rc.getCheckName());
            result.newRow();

            result.add(rc.getSummaryInfo());
            result.newRow();

            result.add(rc.getAssistanceInfo());
            result.newRow();

            // Generates KEY#1..KEY#n headers; with rows having 2 and 4 key parts, n is 4. Shorter
            // rows are padded with empty cells, so their severity column stays aligned.
            int maxKeys = rc.getMaxKeyColumnSize();
            for (int i = 0; i < maxKeys; i++) {
                result.add("KEY#" + (i + 1));
            }

            result.add(RB_ChecksWizard.LABEL_HEADING_SEVERITY.toString());

            // Header labels are upper-cased with the user's locale, so case rules such as the
            // Turkish dotted i follow the session language.
            Locale locale = CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage()
                    .getLocale();

            for (BabelMessage columnName : checkResult.getHeaderInfo()) {
                result.add(columnName.toString().toUpperCase(locale));
            }
            result.newRow();

            for (ResultContainerRow row : rc.getRows()) {
                result.add(row.getKeyData());
                for (int i = row.getKeyData().size(); i < maxKeys; i++) {
                    result.add("");
                }
                result.add(row.getSeverity());
                result.add(row.getData());
                result.newRow();
            }
            // Extra empty row separates this check's block from the next one.
            result.newRow();
        }

        return result;
    }

    /**
     * 
     * A class to hold all the information of one check result, which has to
     * be filled into an {@link EscapedCsvList}.
     * 
     */
    private class ResultContainer {

        /** The name of the check. */
        private final String _checkName;

        /** The summary info for the row. */
        private final String _summaryInfo;

        /** Some information about the details. */
        private final String _assistanceInfo;

        /** The Header data for the row. */
        private final List<String> _headerInfo = new ArrayList<String>();

        /** Data for the details. */
        private final List<ResultContainerRow> _rows = new ArrayList<ResultContainerRow>();

        /**
         * Creates a new instance of {@link ResultContainer}.
         * 
         * @param pResult the result
         */
        public ResultContainer(IComponentCheckResult pResult) {
            _checkName = pResult.getCheckInfo().getType().getLabel().toString();
            // Missing summary or assistance text becomes an empty cell instead of a null.
            _summaryInfo = pResult.getSummaryInfo() != null ? pResult.getSummaryInfo().toString() : "";
            _assistanceInfo = pResult.getAssistanceInfo() != null ? pResult.getAssistanceInfo().toString() : "";

            for (BabelMessage header : pResult.getHeaderInfo()) {
                _headerInfo.add(header.toString());
            }
        }

        /**
         * Add a row to the result container (use the information of the given
         * detail to generate the row).
         * 
         * @param pDetail the detail
         */
        public void addRow(IComponentCheckResultDetail pDetail) {
            _rows.add(new ResultContainerRow(pDetail));
        }

        /** @return the assistance info */
        public String getAssistanceInfo() {
            return _assistanceInfo;
        }

        /** @return the check name */
        public String getCheckName() {
            return _checkName;
        }

        /** @return the header info */
        public List<String> getHeaderInfo() {
            return _headerInfo;
        }

        /** @return the data for the rows */
        public List<ResultContainerRow> getRows() {
            return _rows;
        }

        /** @return the summary info */
        public String getSummaryInfo() {
            return _summaryInfo;
        }

        /** @return the maximum size of the key columns */
        public int getMaxKeyColumnSize() {
            // Zero when there are no rows or every key list is empty; in that case no KEY header
            // is written.
            int maxKeyColumnSize = 0;
            for (ResultContainerRow row : _rows) {
                int size = row.getKeyData().size();
                if (size > maxKeyColumnSize) {
                    maxKeyColumnSize = size;
                }
            }
            return maxKeyColumnSize;
        }
    }

    /**
     * 
     * A class to hold all the information, which has to fill in a row inside a
     * {@link EscapedCsvList}.
     * 
     */
    private static class ResultContainerRow {

        /** The key data. */
        private final List<String> _keyData = new ArrayList<String>();

        /** The severity data. */
        private final String _severity;

        /** The additional data for the row. */
        private final List<String> _data = new ArrayList<String>();

        /**
         * Creates a new instance of {@link ResultContainerRow}.
         * 
         * @param pDetail the detail
         */
        public ResultContainerRow(IComponentCheckResultDetail pDetail) {
            // Key parts come first in the row, then severity, then the column data, matching the
            // header order.
            _keyData.addAll(extractKeyInfo(pDetail.getTarget()));

            // A null severity yields an empty cell, but the column is still written.
            if (pDetail.getSeverity() == null) {
                _severity = "";
            } else {
                _severity = pDetail.getSeverity().toString();
            }

            for (Message columnData : pDetail.getColumnData()) {
                _data.add(columnData.toString());
            }
        }

        /** @return the data */
        public List<String> getData() {
            return _data;
        }

        /** @return the severity */
        public String getSeverity() {
            return _severity;
        }

        /** @return the key data */
        public List<String> getKeyData() {
            return _keyData;
        }

        /**
         * Extract the key information from a given object key.
         * 
         * @param pTarget the object key
         * @return the key information
         */
        private static List<String> extractKeyInfo(ObjectKeyAndPosition pTarget) {
            List<String> result = new ArrayList<String>();
            // A missing target or object key gives an empty key list, which contributes no cells.
            if (pTarget == null) {
                return result;
            }

            Object key = pTarget.getObjectKey();
            if (key == null) {
                return result;
            }

            // References expand to software component name, key elements and object id; for
            // example two key elements give four cells.
            if (key instanceof XiReference) {
                try {
                    XiReference ref = (XiReference) key;

                    SwcInformationProvider provider = SwcInformationProvider.getInstance();
                    result.add(provider.getDisplayName(ref.getSwc()));
                    result.addAll(Arrays.asList(ref.getKey().getKeyElements()));
                    result.add(ref.getKey().getObjectId().toString());
                } catch (ResourceException ex) {
                    // Falls back to the key's plain string so the row still identifies the object
                    // when the name cannot be resolved.
                    LOG.warning("", ex);
                    result.add(pTarget.getObjectKey().toString());
                } catch (XiKeyException ex) {
                    LOG.warning("", ex);
                    result.add(pTarget.getObjectKey().toString());
                }
            } else {
                result.add(pTarget.getObjectKey().toString());
            }
            return result;
        }

    }

    /**
     * 
     * Class to generate a List with CSV values.
     * 
     */
    private static class EscapedCsvList {

        /** New line character. */
        private static final String NEW_LINE = System.getProperty("line.separator");

        /** Separator character. */
        private static final String SEPARATOR = ";";

        /** Replacement in case of <code>null</code> value. */
        private static final String EMPTY_VALUE = "";

        /** The escape character. */
        private static final char ESCAPE_CHAR = '\"';

        /** The value container. */
        private final List<List<String>> _data = new ArrayList<List<String>>();

        /**
         * Add a new CSV value to the list.
         * 
         * @param pValue the value
         */
        public void add(String pValue) {
            // The first add creates the first row lazily, so callers need not call newRow first.
            if (_data.isEmpty()) {
                _data.add(new ArrayList<String>());
            }
            List<String> row = _data.get(_data.size() - 1);

            // Null values become empty cells, which keeps column positions intact.
            if (pValue == null) {
                row.add(EMPTY_VALUE);
            } else {
                row.add(pValue);
            }
        }

        /**
         * Add a list of strings to the list.
         * 
         * @param pValues the list of values
         */
        public void add(List<String> pValues) {
            for (String value : pValues) {
                add(value);
            }

        }

        /** Insert a line break to generated string. */
        public void newRow() {
            // Each call starts a new row; two calls in a row produce an empty line in the output.
            _data.add(new ArrayList<String>());
        }

        /**
         * Escape a value.
         * 
         * @param pValue the value to escape
         * @return escaped value as String
         */
        private String escape(String pValue) {

            /* No Seperator character, no escaping is needed. */
            if (pValue.indexOf(SEPARATOR) < 0) {
                return pValue;
            }

            /* No escape character needed. */
            if (pValue.indexOf(ESCAPE_CHAR) < 0) {
                return ESCAPE_CHAR + pValue + ESCAPE_CHAR;
            }

            /* Escaping is needed. */
            StringBuilder result = new StringBuilder();
            // Embedded quotes are doubled inside the quoted value, e.g. a;"b becomes "a;""b".
            for (char ch : pValue.toCharArray()) {
                if (ESCAPE_CHAR == ch) {
                    result.append(ESCAPE_CHAR);
                }
                result.append(ch);
            }

            return ESCAPE_CHAR + result.toString() + ESCAPE_CHAR;
        }

        /**
         * {@inheritDoc}.
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            for (List<String> row : _data) {
                for (String data : row) {
                    result.append(escape(data));
                    // Every value, including the last in a row, is followed by a separator, so
                    // each line ends with ';'.
                    result.append(SEPARATOR);
                }
                // Uses the platform line separator, so the output differs between operating
                // systems.
                result.append(NEW_LINE);
            }
            return result.toString();
        }
    }
}
