package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Instances of this interface are intended to return the component check result. This interface
 * provides the possibility to show the result summary as well as the assistance and header details.
 * 
 *
 */
public interface IComponentCheckResult extends Serializable
{
    
    /**
	 * Returns the Info Object of ComponentCheck (category and name of check).
	 *
	 * @return IComponentCheckInfo.
	 */
	public IComponentCheckInfo getCheckInfo();
    /**
     * Useful Summary info of check execution.
     * 
     * @return summary information of check execution
     */
    public BabelMessage getSummaryInfo();
    
    /**
     * Is used to return the assistance to the customer.
     *
     * <br>Note: The returned BabelMessage is used to get a message that carries additional information about how to deal with
     *                 the failure.
     * 
     * @return  assistance information for the customer.
     */
    public BabelMessage getAssistanceInfo();
    
    /**
     * Is used to return the header information of the check execution.<br>
     * Note: Consider using BabelMessages, that refer to resource bundle strings in
     * order to be able to provide the report in several languages.<br>
     * 
     * @return  the check specific header information as a list of BabelMessage (one message represents one header line).
     */
    public List<BabelMessage> getHeaderInfo();
    
    /**
     * Is used to return detail information of the check execution per single check node (xi-key).<br>
     * 
     * @return   a list of {@link IComponentCheckResultDetail} with the details of the check execution.
     */
    public List<IComponentCheckResultDetail> getDetails();
}
