/*
 * A JSP tag that renders one Feedback as an HTMLB MessageBar when its end tag is processed. The
 * Feedback comes from the content attribute, or else from a scoped attribute looked up by name, or
 * else is built from the outcome and message attributes and the current session. The Feedback
 * outcome selects the bar's message type, and the text comes from getLocalizedUserMsg. release
 * clears every attribute field back to its initial value so that the tag can be reused.
 */
package com.sap.aii.rwb.util.web;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.enums.MessageType;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.taglib.AbstractComponentTag;
import com.sapportals.htmlb.taglib.RendererContextTag;

import javax.servlet.jsp.JspException;

public class FeedbackTag extends AbstractComponentTag
{

    private Feedback feedback    = null;
    private String   name        = null;
    private int      outcome     = Feedback.UNDEFINED;
    private BabelMessage message = null;

    public FeedbackTag()
    {
    }

    public void setContent(Feedback feedback)
    {
        this.feedback = feedback;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOutcome(int outcome)
    {
        this.outcome = outcome;
    }

    public void setMessage(BabelMessage msg)
    {
        this.message = msg;
    }

    public void setMessageKey(String msgKey)
    {
        this.message = new BabelMessage(msgKey, new Object[]{});
    }

    public int doEndTag() throws JspException
    {
    
        IPageContext htmlbContext = null;
        // Points the HTMLB context at the JSP output so that the rendered bar is written into the
        // page.
        htmlbContext = RendererContextTag.getTagRendererContext(this, this.pageContext);
        htmlbContext.setWriter(this.pageContext.getOut());
    
        int               jspOutcome        = EVAL_PAGE;
        int               feedbackOutcome   = Feedback.UNDEFINED;
    
        Feedback          feedback          = this.feedback;
        // Precedence: content first, then name, then outcome and message. FeedbackTagExtraInfo
        // only allows one of these sources.
        if (feedback == null)
        {
            if (this.name != null)
            {
                // findAttribute searches the page, request, session and application scopes. The
                // name must refer to an existing Feedback, because its outcome is read next.
                feedback = (Feedback) pageContext.findAttribute(this.name);
            }
            else
            {
                // The message is used as given. A key set through setMessageKey does not get
                // Feedback.RB_PATH added, unlike the key-based Feedback constructors.
                feedback = new Feedback(this.outcome, this.message, pageContext.getSession());
            }
        }
        feedbackOutcome = feedback.getOutcome();
    
        MessageBar messageBar = new MessageBar("Message_List_Bar");
        // SUCCESS and INFO both map to the INFO bar type. UNDEFINED and any unknown code map to
        // NONE.
        switch (feedbackOutcome)
        {
            case Feedback.ERROR:
                messageBar.setMessageTypeExt(MessageType.ERROR);
                break;
            case Feedback.WARNING:
                messageBar.setMessageTypeExt(MessageType.WARNING);
                break;
            case Feedback.SUCCESS:
                messageBar.setMessageTypeExt(MessageType.INFO);
                break;
            case Feedback.INFO:
                messageBar.setMessageTypeExt(MessageType.INFO);
                break;
            default:
                messageBar.setMessageTypeExt(MessageType.NONE);
        }
        // A single space is put in front of the localized text.
        messageBar.setMessageText( " " + feedback.getLocalizedUserMsg());
    
        htmlbContext.render(messageBar);
            
        // EVAL_PAGE tells the container to go on with the rest of the JSP after this tag.
        return jspOutcome;
    }


    /**
     * Always release all references.
     */
    public void release()
    {
        this.feedback    = null;
        this.name        = null;
        this.outcome     = Feedback.UNDEFINED;
        this.message     = null;
    }

}
