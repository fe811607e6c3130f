/*
 * Collects CheckMessages in insertion order and answers severity queries over them. Messages enter
 * through append. Headlines enter through addHeadline (at the front) or appendHeadline (at the
 * end), each wrapped as a CheckMessage at HEADLINE_LEVEL. get, getMaxSeverity, hasAtLeastSeverity
 * and getMessageList all read that same list, and each addition is logged through the class-wide
 * logger.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckResult implements ICheckResult, Serializable
{
	private static final long serialVersionUID = 42L;
	private static final Logger log = Logger.getLogger(CheckResult.class.getName());
    /**
     * Every add path stores a CheckMessage, which is what makes the cast in get hold.
     */
    private List checkMessages = new ArrayList();

    public CheckResult()
    {
    }

    public void append(ICheckResult checkResult)
    {
        // A null result is ignored rather than raising an error.
        if ( checkResult == null ) return;

        for (int i = 0; i < checkResult.size(); i++)
        {
            CheckMessage msg = checkResult.get(i);
            this.append( msg );
            log.info( "add Message (" + msg.getSeverity() + "): "+ msg.toString() );
        }
    }

    public void append(CheckMessage checkMessage)
     {
        this.checkMessages.add(checkMessage);
        log.info( "add Message (" + checkMessage.getSeverity() + "): "+ checkMessage.toString() );
    }

    public void addHeadline(BabelMessage headline)
     {
        CheckMessage msg = new CheckMessage( headline, CheckMessage.HEADLINE_LEVEL );
        // Index 0 puts the headline ahead of everything already present, so after repeated calls
        // the latest headline comes first.
        this.checkMessages.add( 0, msg );

        log.debug( "add Headline: "+ headline.toString() );
    }

	public void appendHeadline(BabelMessage headline)
	{
		CheckMessage msg = new CheckMessage(headline,CheckMessage.HEADLINE_LEVEL);
		this.checkMessages.add(msg);

		log.debug( "add Headline: "+ headline.toString() );
	}

    public int size()
	{
        return this.checkMessages.size();
    }

    public CheckMessage get(int i)
	{
        return (CheckMessage) this.checkMessages.get(i);
    }

    public Level getMaxSeverity()
	{
        // Starting at the headline level means an empty result returns HEADLINE_LEVEL; for
        // messages INFO then ERROR the loop raises it to ERROR by Level's ordering.
        Level maxSeverity = CheckMessage.HEADLINE_LEVEL;

		for (int i = 0; i < this.checkMessages.size(); i++)
		{
			Level level = this.get(i).getSeverity();
			if ( maxSeverity.compareTo (level) < 0 )
			{
				maxSeverity = level;
			}
		}

		return maxSeverity;
	}

    public boolean hasAtLeastSeverity(Level minLevel)
	{
		for (int i = 0; i < this.checkMessages.size(); i++)
		{
			Level level = this.get(i).getSeverity();
			// Returns at the first message at or above minLevel; an empty list yields false.
			if ( minLevel.compareTo (level) <= 0)
			{
				return true;
			}
		}

		return false;
	}

    /**
     * Get a message list created from this result.
     *
     * @return Newly created message list.
     */
    public MessageList getMessageList()
    {
        // A fresh list is built on every call, so later appends do not show up in it.
        MessageList result = new MessageList();

        for(int i = 0; i < this.size(); i++)
        {
            result.add(this.get(i));
        }

        return result;
    }	
}
