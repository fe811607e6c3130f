package com.sap.aii.rwb.agent.api;

import com.sap.aii.rwb.exceptions.BuildLandscapeException;

import java.io.Serializable;
import java.util.Locale;

/**
 * Class for getting progress of loading the landscape.
 */
public class BuildProgress implements Serializable {

    private int progress = 0;
    private BuildLandscapeException exp = null;
    private boolean available = false;
    private boolean loading = false;


    /**
     * Reflects the state of the building of the complete landscape. This
     * method may return values starting from 0 to 100 corresponding to the
     * percentage of already built landscape.
     *
     * @throws BuildLandscapeException
     *             In case there is something wrong during the build process
     *             this exception contains an explanation, why it went wrong.
     */
    public synchronized int getProgress() throws BuildLandscapeException {
        // A stored error takes precedence over any progress value, so callers see the failure
        // until startLoading clears it.
        if (exp != null)
            throw exp;
        return progress;
    }


    /**
     * Returns whether the landscape has been built successfully.
     */
    public synchronized boolean isLandscapeAvailable() {
        return available;
    }


    public synchronized boolean isLoading() {
        return loading;
    }


    /**
     * Is used by the application layer to get the log of landscape
     * building.
     */
    public synchronized String getLog(Locale locale) {
        // The log comes from a static accessor on the exception class, so it does not depend on
        // this instance's state or stored error.
        return BuildLandscapeException.getLog(locale);
    }


    /**
     * Default constructor of this class. Nothing has to be initialized.
     */
    public BuildProgress() {

    }


    /**
     * This method is called when the loading of landscape starts. It resets
     * the progress indication.
     */
    public synchronized void startLoading() {
        // All four fields are reset together under the lock, so no reader sees an old error or
        // availability beside a new loading flag.
        progress = 0;
        exp = null;
        available = false;
        loading = true;
    }


    /**
     * Used to reflect the progress of landscape building from 0 to 100.
     */
    public synchronized void setProgress(int progress) {
        // The value is stored unchecked; keeping it within 0 to 100 is the caller's job.
        this.progress = progress;
    }


    /**
     * Sets the error that made the landscape building fail and marks the
     * loading as finished without an available landscape.
     */
    public synchronized void setException(BuildLandscapeException exp) {

        // Progress is left at its last value, but getProgress now throws instead of returning it.
        this.exp = exp;
        available = false;
        loading = false;

    }


    /**
     * This method is called when landscape building is finished with success.
     */
    public synchronized void endLoading() {
        available = true;
        loading = false;
        // Success forces progress to 100 whatever the last reported value was.
        progress = 100;
    }
}
