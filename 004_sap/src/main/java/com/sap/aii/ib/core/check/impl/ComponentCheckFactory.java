package com.sap.aii.ib.core.check.impl;

import com.sap.aii.ib.core.check.ComponentCheckCategoryEnum;
import com.sap.aii.ib.core.check.ComponentCheckSelectionEnum;
import com.sap.aii.ib.core.check.ComponentCheckTypeEnum;
import com.sap.aii.ib.core.check.ComponentCheckVisibilityEnum;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.check.IComponentCheckResultDetail;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Focus : Provides factory methods for check information and result class.
 * </p>
 * 
 */
public class ComponentCheckFactory
{

    /**
     * Private constructor. No instances needed.
     */
    private ComponentCheckFactory()
    {

    }

    /**
     * <b>new API:</b><br />
     * Creates a container describing a check, with default category and external visibility.
     * 
     * @param pType type of check
     * @param pObjectSelections type of objects to check (e.g. messages or adapters)
     * @return the check info
     */
    public static IComponentCheckInfo createComponentCheckInfo(ComponentCheckTypeEnum pType,
        List<ComponentCheckSelectionEnum> pObjectSelections)
    {
        // The varargs overload routes through here, so a check built without category or
        // visibility gets DEFAULT and EXTERNAL. The list is copied to an array only to reach the
        // varargs overload, which wraps it back into a list.
        return createComponentCheckInfo(pType, ComponentCheckCategoryEnum.DEFAULT, ComponentCheckVisibilityEnum.EXTERNAL,
            pObjectSelections.toArray(new ComponentCheckSelectionEnum[0]));
    }

    /**
     * <b>new API:</b><br />
     * Creates a container describing a check, with default category and external visibility.
     * 
     * @param pType type of check
     * @param pObjectSelections type of objects to check (e.g. messages or adapters)
     * @return the check info
     */
    public static IComponentCheckInfo createComponentCheckInfo(ComponentCheckTypeEnum pType,
        ComponentCheckSelectionEnum... pObjectSelections)
    {
        // An empty varargs call gives an empty selection list, so the check supports no object
        // selection at all.
        return createComponentCheckInfo(pType, Arrays.asList(pObjectSelections));
    }

    /**
     * <b>new API:</b><br />
     * Creates a container describing a check.
     * 
     * @param pType type of check
     * @param pCategory category of the check
     * @param pVisibility visibility of the check
     * @param pObjectSelections type of objects to check (e.g. messages or adapters)
     * @return the check info
     */
    public static IComponentCheckInfo createComponentCheckInfo(ComponentCheckTypeEnum pType, ComponentCheckCategoryEnum pCategory,
        ComponentCheckVisibilityEnum pVisibility, ComponentCheckSelectionEnum... pObjectSelections)
    {
        // Arrays.asList keeps the order of the selections and any duplicates; the info object
        // copies them into its own list.
        return createComponentCheckInfo(pType, pCategory, pVisibility, Arrays.asList(pObjectSelections));
    }

    /**
     * <b>new API:</b><br />
     * Creates a container describing a check.
     * 
     * @param pType type of check
     * @param pCategory category of the check
     * @param pVisibility visibility of the check
     * @param pObjectSelections type of objects to check (e.g. messages or adapters)
     * @return the check info
     */
    public static IComponentCheckInfo createComponentCheckInfo(ComponentCheckTypeEnum pType, ComponentCheckCategoryEnum pCategory,
        ComponentCheckVisibilityEnum pVisibility, List<ComponentCheckSelectionEnum> pObjectSelections)
    {
        // The info constructor takes the selections before the category and visibility, unlike
        // this method's parameter order.
        return new ComponentCheckInfoImpl(pType, pObjectSelections, pCategory, pVisibility);
    }

    /**
     * <b>new API:</b><br />
     * Creates a check result using the default summary and header.
     * 
     * @param pCheckInfo containing the result
     * @param pDetails with the column data
     * @return result object
     */
    public static IComponentCheckResult createComponentCheckResult(IComponentCheckInfo pCheckInfo,
        List<IComponentCheckResultDetail> pDetails)
    {
        // With no header given, the result falls into the old-API path and its details are rebuilt
        // from owner, message, severity and target.
        return new ComponentCheckResultImpl(pCheckInfo, pDetails);
    }

    /**
     * <b>new API:</b><br />
     * Creates a check result with its own summary, assistance and header information.
     * 
     * @param pCheckInfo containing the result
     * @param pSummaryInfo (optional) containing a short and human readable summary of this result.
     * @param pAssistanceInfo (optional) containing detailed assistance on this check.
     * @param pHeaderInfo (mandatory) containing the headline assigned to the output column data.
     * @param pDetails with the column data
     * @return result object
     */
    public static IComponentCheckResult createComponentCheckResult(IComponentCheckInfo pCheckInfo, BabelMessage pSummaryInfo,
        BabelMessage pAssistanceInfo, List<BabelMessage> pHeaderInfo, List<IComponentCheckResultDetail> pDetails)
    {
        // Passing a header list equal to the old-API header (check, owner, message) also triggers
        // the old-API rebuild of the details, even through this overload.
        return new ComponentCheckResultImpl(pCheckInfo, pSummaryInfo, pAssistanceInfo, pHeaderInfo, pDetails);
    }

    /**
     * <b>old API:</b><br />
     * <p>
     * Creates a check result with one detail per message of the given check result.
     * </p>
     * 
     * @param pOwner the owner of the object where this check is executed
     * @param pCheckInfo containing the result
     * @param pCheckResult with the column data
     * @return result object
     */
    @SuppressWarnings("deprecation")
    public static IComponentCheckResult createComponentCheckResult(String pOwner, IComponentCheckInfo pCheckInfo,
        CheckResult pCheckResult)
    {
        // Each message of the old check result becomes exactly one detail, in the same order; an
        // empty check result yields a result with no details.
        List<IComponentCheckResultDetail> details = new ArrayList<IComponentCheckResultDetail>();
        for (int i = 0; i < pCheckResult.size(); i++)
        {
            CheckMessage msg = pCheckResult.get(i);

            details.add(ComponentCheckFactory.createComponentCheckResultDetail(pOwner, msg));
        }

        // The two-argument overload attaches the old-API header and default summary, which makes
        // the result constructor rebuild these details into the three-column form.
        return createComponentCheckResult(pCheckInfo, details);
    }

    /**
     * <b>old API:</b><br />
     * <p>
     * Creates a new detail entry for the given owner and message.
     * </p>
     * 
     * @param pOwner the owner of the checked object
     * @param pMessage containing the message
     * @return detail object which might be added to the result
     */
    @SuppressWarnings("deprecation")
    public static IComponentCheckResultDetail createComponentCheckResultDetail(String pOwner, CheckMessage pMessage)
    {
        // The detail keeps four columns (check label, owner, severity text, message), but a result
        // built with the old-API header replaces them with three.
        return new ComponentCheckResultDetailImpl(pOwner, pMessage);
    }

    /**
     * <b>old API:</b><br />
     * <p>
     * Creates a new detail entry for the given owner and message.
     * </p>
     * 
     * @param pOwner the owner of the checked object
     * @param pMessage containing the message
     * @param pTarget the target consisting of an object key and a string containing position and length for text locators.
     * @return detail object which might be added to the result
     */
    @SuppressWarnings("deprecation")
    public static IComponentCheckResultDetail createComponentCheckResultDetail(String pOwner, CheckMessage pMessage,
        ObjectKeyAndPosition pTarget)
    {
        return new ComponentCheckResultDetailImpl(pOwner, pMessage, pTarget);
    }

    /**
     * <b>new API:</b><br />
     * <p>
     * Creates a new entry consisting of a list of {@link Message}s. This can be any object derived from the
     * {@link BabelMessage} class.
     * </p>
     * 
     * @param pColumnData containing the column data
     * @param pSeverity of the entry on the entire row.
     * @param pTarget the target consisting of an object key and a string containing position and length for text locators.
     * @return detail object which might be added to the result
     */
    public static IComponentCheckResultDetail createComponentCheckResultDetail(List<Message> pColumnData, Level pSeverity,
        ObjectKeyAndPosition pTarget)
    {
        // The column list is copied, so later changes to the caller's list do not reach the
        // detail.
        return new ComponentCheckResultDetailImpl(pColumnData, pSeverity, pTarget);
    }

}
