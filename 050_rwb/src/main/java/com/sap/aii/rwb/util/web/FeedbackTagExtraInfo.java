/*
 * Checks at translation time that the feedback tag has exactly one source for its Feedback.
 */
package com.sap.aii.rwb.util.web;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;

public class FeedbackTagExtraInfo extends TagExtraInfo
{
    public FeedbackTagExtraInfo()
    {
    }
    
    /**
     * Valid cases are exactly one of name or content with none of outcome, message or messageKey,
     * or no name and no content with outcome and exactly one of message or messageKey. For
     * example, outcome plus messageKey is valid, outcome plus both message and messageKey is
     * rejected, and name plus content is rejected.
     */
    public boolean isValid(TagData data)
    {
        /*
        (name || content) <-> !(outcome || message || messageKey)
        */
        if (data.getAttribute("name")    == null && data.getAttribute("content") == null)
            if (data.getAttribute("outcome") == null)
                return false;
            else
                if ((data.getAttribute("message") != null) == (data.getAttribute("messageKey") != null))
                    return false;
                else
                    return true;
        else // Name or content set
            if ((data.getAttribute("name") != null && data.getAttribute("content") != null) ||
                (data.getAttribute("outcome") != null) || (data.getAttribute("message") != null) || (data.getAttribute("messageKey") != null))
                return false;
            else
                return true;
    }
}
