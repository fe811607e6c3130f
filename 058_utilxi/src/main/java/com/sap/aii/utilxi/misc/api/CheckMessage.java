package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;

/**
 * Any message of a generic CheckService.<br>
 * <br>
 * This message consists of a Message (a BabelMessage in the standard implementation of the CheckService)
 * and a severity, which can have one of the values Level.INFO, Level.WARNING, Level.ERROR or Level.FATAL.
 * The severity {@link #HEADLINE_LEVEL} is used to represent headlines
 * (for more information on headlines see CheckResult).<br>
 * <br>
 * Additionally, the CheckMessage stores an object-key of the object, to which the enclosed Message
 * is related. For this, null means: not related to a specific object.
 */
public final class CheckMessage extends MessagePara
{
	private static final long serialVersionUID = 42L;
	
	/**
	 * The default severity if none is specified is <code>Level.INFO</code>.
	 */
	public static final Level DEFAULT_SEVERITY = Level.INFO;


	// The severity <code>INFO</code>, <code>WARNING</code>,
	// <code>ERROR</code> or <code>FATAL</code>.
	private Level severity = DEFAULT_SEVERITY;
	// The object-key of the object to which the associated Message refers.
	// May also be null.
	private Object objectKey;

	private NavigationTarget errorLocation;


	/**
	 * All messages with exactly this severity will be treated
	 * as headlines.
     * <p>
     * A headline is a collection of checkresults (Messages) which is presented in the 
     * actual detail table.
     * </p>
	 */
	public static final Level HEADLINE_LEVEL = Level.FINEST;


	/**
	 * Creates an empty <code>CheckMessage</code> instance.
	 */
	public CheckMessage()
	{
		super();
	}

	/**
	 * Creates a CheckMessage from a BaseException.
	 * The severity is set to Level.ERROR.
	 *
	 * @param     baseEx  source throwable object that holds message.
	 */
	public CheckMessage(BaseException baseEx)
	{
		this(baseEx, Level.ERROR);
	}

        /**
         * Instantiate this <code>CheckMessage</code> instance from a
         * BaseException. The severity of the resulting CheckMessage is set
         * to the given <code>severity</code> parameter.
         */
        public CheckMessage(BaseException baseEx, Level severity)
        {
        	super();
            // A BaseException that is also an ICheckResult brings its whole message list;
            // otherwise only its single BabelMessage is added.
            if (baseEx instanceof ICheckResult)
            {
                this.add(((ICheckResult) baseEx).getMessageList());
            }
            else
            {
                this.add(baseEx.getBabelMessage());
            }
            setSeverity (severity);
        }

	/**
	 * Instantiate this <code>CheckMessage</code> instance from a message text.
     *<br/>
     * <code>Level.INFO</code> will be used as default severity for this message
	 *
	 * @param msgText the message text.
	 */
	public CheckMessage(String msgText)
	{
		this(msgText, Level.INFO);
	}

	/**
	 * Instantiate this <code>CheckMessage</code> instance from a message text.
     *
	 * @param msgText the message text.
	 * @param severity severity of the message.
	 */
	public CheckMessage(String msgText, Level severity)
	{
		this(BabelMessage.createFromString(msgText), severity);
	}

    /**
     * Create a new CheckMessage for a given message with default severity.
     * 
     * @param message Message to add.
     */
    public CheckMessage(Message message)
    {
        this(message, Level.INFO);
    }

    /**
     * Create a new CheckMessage for a given message with the given severity.
     * 
     * @param message Message to add.
     * @param severity severity of the message.
     */
    public CheckMessage(Message message, Level severity)
    {
        super(message);
        setSeverity(severity);
    }

	/**
	 * Add the a message to this CheckMessage.
	 */
	public void addMessage(Message msg)
	{
		this.add(msg);
	}


	/**
	 * Check whether this is a headline, i.e. if it is for start of collection of checkresults.
	 * For more information regarding headlines, see CheckResult.
	 *
	 * @return true if this is a headline.
	 */
	public boolean isHeadline()
	{
		// Headlines are the messages at the FINEST severity, which CheckResult.addHeadline and
		// appendHeadline set.
		return (this.getSeverity().equals(HEADLINE_LEVEL));
	}


	/**
	 * set the severity of this message.
	 * If <code>null</code> is provided, the default severity is used.
	 *
	 * @param severity the severity of this message.
	 */
	public void setSeverity(Level severity)
	{
		// Null falls back to INFO, so getSeverity never returns null and isHeadline cannot throw.
		this.severity = severity == null ? DEFAULT_SEVERITY : severity;
	}



	/**
	 * return the severity of this message.
	 *
	 * @return the severity of this message.
	 */
    public Level getSeverity()
	{
		return(severity);
	}



	/**
	 * get the object-key of the object related to this CheckMessage.
	 *
	 * @return object-key of the object related to this CheckMessage.
	 */
	public Object getObjectKey()
	{
		return this.objectKey;
	}



	/**
	 * set the object-key of the enclosed object. This attribute is used to
	 * indicate the location of a check message and to store the object which
	 * injected this check message for later on processing.
	 *
	 * @param objectKey the object-key for this message.
	 */
	public void setObjectKey(Object objectKey)
	{
		this.objectKey = objectKey;
	}


        /**
         * Setter for the attribute errorLocation.
         * 
         * @param errorLocation the location of the error in applicationSpecific format 
         */
       public void setErrorLocation(String errorLocation) 
       {
           // Wraps the plain string in a StringNavigationTarget; the format stays up to the
           // application.
           this.errorLocation = new StringNavigationTarget(errorLocation);
       }

      /**
         * Setter for the attribute errorLocation.
         * 
         * @param errorLocation the location of the error 
         */
       public void setErrorLocation(NavigationTarget errorLocation) 
       {
           this.errorLocation = errorLocation;
       }


      /**
         * Getter for the attribute errorLocation.
         */
       public NavigationTarget getErrorLocation() 
       {
           return errorLocation;
       }


	private Message getPrefixMessage()
	{
		// search for a matching icon
		MessageIcon icon = severityToIcon(severity);
		
		if(icon == null) {
			return null;
		}

		// With no object key, only the plain icon is shown; with a key, the icon becomes an anchor
		// to the object and the error location.
		if(this.objectKey == null)
		{
			return icon;
		}

		else
		{
			return MessageAnchor.createOpenAnchor(icon, objectKey, errorLocation);
		}
	}



    public String toHTML (Locale loc, RenditionContext imap, URL url)
	{
		// If there is no icon, for example for a headline, the HTML has no prefix and no leading
		// space.
		String prefix = "";
		Message prefixMessage = getPrefixMessage();
		if(prefixMessage != null)
		{
			prefix = prefixMessage.toHTML(loc,imap,url) + " ";
		}

		return prefix + super.toHTML(loc,imap,url);
	}






	/**
	 * Convert severity to an icon.
	 */
	public static MessageIcon severityToIcon(Level severity)
	{
		// Severities below INFO, which include the FINEST headline level, get no icon.
		if ( (severity == null) || (severity.getPriority() < Level.INFO.getPriority()) )
		{
			// non associated icon - no linked icon
			return null;
		}
		else if ( severity.getPriority() == Level.INFO.getPriority() )
		{
			// INFO has the lowest severity
			return MessageIcon.INFO;
		}
		// Ranges are by priority: above INFO up to WARNING is a warning; up to ERROR is an error;
		// anything higher is fatal.
		if( severity.getPriority() <= Level.WARNING.getPriority() )
		{
			return MessageIcon.WARNING;
		}
		else if( severity.getPriority() <= Level.ERROR.getPriority() )
		{
			return MessageIcon.ERROR;
		}
		else
		{
			// fallback to fatal
			return MessageIcon.FATAL;
		}
	}

}
