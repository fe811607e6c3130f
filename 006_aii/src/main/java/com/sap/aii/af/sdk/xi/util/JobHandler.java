package com.sap.aii.af.sdk.xi.util;

/**Requirements: generic callback interface
 */

public interface JobHandler
{
    /**Start processing the job represented by the given object.
     *
     *@exception Exception Retry processing using the same object after the specified delay
     */
    void perform(Object item) throws Exception;


    /**No retry for this item, i.e. the maximum number of retries has been reached.
     */
    void exception(Object item, Exception ex);
}
