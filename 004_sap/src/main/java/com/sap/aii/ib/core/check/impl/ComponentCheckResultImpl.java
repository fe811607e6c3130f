/*
 * Holds a finished check result: the check info, summary and assistance texts, the column header
 * titles and the row details. Both constructors end in the five-argument one. That constructor
 * turns rows built with the older owner-and-message API into three-column rows that match the
 * default header.
 */
package com.sap.aii.ib.core.check.impl;

import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.check.IComponentCheckResultDetail;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ComponentCheckResultImpl implements IComponentCheckResult
{

    private static final long serialVersionUID = 1L;

    private final IComponentCheckInfo _checkInfo;
    
    private final BabelMessage _assistanceInfo;
    private final BabelMessage _summaryInfo;
    private final List<BabelMessage> _headerInfo = new ArrayList<BabelMessage>();

    private final List<IComponentCheckResultDetail> _details = new ArrayList<IComponentCheckResultDetail>();
    
    /**
     * The default header for the old API, made of the check, owner and message titles. It also
     * acts as the marker that triggers the row conversion below.
     */
    private final static List<BabelMessage> OLD_API_HEADER = Arrays.asList(RB_check.CHECK, RB_check.OWNER, RB_check.MESSAGE);
    

    /*
     * Constructors
     */

    ComponentCheckResultImpl(IComponentCheckInfo pCheckInfo, List<IComponentCheckResultDetail> pDetails)
    {
        this (pCheckInfo, RB_check.SUMMARY, null, OLD_API_HEADER, pDetails);
    }
    
    ComponentCheckResultImpl(IComponentCheckInfo pCheckInfo, BabelMessage pSummaryInfo,
                             BabelMessage pAssistanceInfo, List<BabelMessage> pHeaderInfo,
                             List<IComponentCheckResultDetail> pDetails)
    {
        assert (pCheckInfo != null);
        assert (pHeaderInfo != null);
        assert (pDetails != null);
        
        _checkInfo = pCheckInfo;
        // A missing summary or assistance text is replaced by a message built from an empty
        // string, so these getters never return null.
        _summaryInfo   = (pSummaryInfo != null ? pSummaryInfo : BabelMessage.createFromString(""));
        _assistanceInfo = (pAssistanceInfo != null ? pAssistanceInfo : BabelMessage.createFromString(""));
        _headerInfo.addAll(pHeaderInfo);
        
        /*
         * old api
         */
        if (OLD_API_HEADER.equals(pHeaderInfo))
        {
            List<IComponentCheckResultDetail> newDetails = new ArrayList<IComponentCheckResultDetail>();
            for (IComponentCheckResultDetail oldDetail : pDetails)
            {
                List<Message> data = new ArrayList<Message>();
                // For example, an old row with the columns check label, owner, severity label and
                // message becomes three columns: the check type's label, the owner and the
                // message. Its level and target are carried over, so the severity is still
                // available through getSeverity.
                data.add(pCheckInfo.getType().getLabel());
                data.add(BabelMessage.createFromString(oldDetail.getObjectOwner()));
                data.add(oldDetail.getMessage());
                
                IComponentCheckResultDetail newDetail = new ComponentCheckResultDetailImpl(data, oldDetail.getSeverity(), oldDetail.getTarget());
                _details.add(newDetail);
            }
        }
        /*
         * new api
         */
        else
        {
            // Rows under a custom header are kept as given, with no check that their column count
            // matches the header.
            _details.addAll(pDetails);
        }        
    }
    
    public IComponentCheckInfo getCheckInfo()
    {
        return _checkInfo;
    }

    public BabelMessage getAssistanceInfo()
    {
        return _assistanceInfo;
    }

    public BabelMessage getSummaryInfo()
    {
        return _summaryInfo;
    }
    
    public List<BabelMessage> getHeaderInfo()
    {
        // Unlike getDetails, this returns the internal list itself rather than a read-only view.
        return _headerInfo;
    }

    public List<IComponentCheckResultDetail> getDetails()
    {
        return Collections.unmodifiableList(_details);
    }

}
