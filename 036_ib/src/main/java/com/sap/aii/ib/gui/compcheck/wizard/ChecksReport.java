package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.core.check.IComponentCheckResult;

import java.util.List;

/**
 * A ChecksReport holds a list of results and provides the different formats for
 * a report. The class should be extended for every report.
 * 
 */
public abstract class ChecksReport {

    /** The results of the checks. */
    protected final List<IComponentCheckResult> _results;

    /**
     * Creates a new {@link ChecksReport} instance.
     * 
     * @param pResults the result of the checks
     */
    public ChecksReport(List<IComponentCheckResult> pResults) {
        // The list is kept by reference, so later changes to it show up in every report built on
        // it.
        _results = pResults;
    }

    /** @return the data of the report. */
    public abstract String getData();

    /** @return the number of results */
    public final int getNumOfResults() {
        return _results.size();
    }

    /** @return the size of the biggest result detail (number of lines) */
    public final int getMaxSizeOfDetails() {
        // Zero when there are no results; otherwise the largest detail count among all checks.
        int max = 0;
        for (IComponentCheckResult result : _results) {
            max = Math.max(result.getDetails().size(), max);
        }
        return max;
    }

}
