package com.sap.aii.af.service.statistic.bean;

/**
 * The profile processor proxy could not be set up or could not read the statistics profile.
 */
public class ProfileProcessorViBeanException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Always keeps the cause, so the underlying failure stays in the chain.
     */
    public ProfileProcessorViBeanException(String message, Throwable cause) {
        super(message, cause);
    }
}
