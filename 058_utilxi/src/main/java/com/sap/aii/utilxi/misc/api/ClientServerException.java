package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This exception is derived from the BaseException.
 * Its root causes are not kept; instead their information is stored as
 * NestedInformation, which is a list of ServerExceptionInfos.
 * You can inspect the ServerExceptionInfos to determine the type of previous
 * exceptions.<br>
 */
public class ClientServerException extends BaseException implements Serializable
{
	private static final long serialVersionUID = 42L;
	
	private static Logger logger = Logger.getLogger(ClientServerException.class.getName());
	private ArrayList nestedExceptionInformation = new ArrayList();
	/**
	 * False while the super constructor runs, so the setRootCause calls it makes store the cause
	 * normally; after that every new cause goes into the nested list.
	 */
	private boolean initializingIsOver;
	private Locale userLocale = null;
	
	// Always use English locale for log files.
	private final static Locale LOG_LOCALE = Locale.ENGLISH;

	/**
	 * Creates the exception from the given throwable.
	 * @param throwable
	 */
	public ClientServerException(Throwable throwable)
	{
		super(throwable);
		initializingIsOver = true;
		// Turns the root cause into the nested information and removes it, so no live Throwable is
		// kept, only ServerExceptionInfo copies.
		cleanRootCause();
		// Runs last, so the SERVER_EXCEPTION_NULL message replaces only a message that is still
		// empty after the root cause has been handled.
		completeBabelMessage();
	}

	public ClientServerException(BabelMessage babelMessage)
	{
		super(babelMessage);
		initializingIsOver = true;
		completeBabelMessage();
	}

	public ClientServerException(BabelMessage babelMessage, Throwable throwable)
	{
		super(babelMessage, throwable);
		initializingIsOver = true;
		cleanRootCause();
		completeBabelMessage();
	}
	
	

	/**
	 * Adds "fail safe"-message if this exception was created without any
	 * BabelMessage.
	 */
	private void completeBabelMessage()
	{
		String message = getMessage();

		if ( null == message || 0 >= message.length() )
		{
			BabelMessage babelMessage = new BabelMessage( "com.sap.aii.utilxi.misc.api.rb_exception.SERVER_EXCEPTION_NULL" );
			setBabelMessage(babelMessage);
		}
	}


	/**
	* Cleans the root cause and places the information into the nested exception
	* information stack.
	*/
	private void cleanRootCause()
	{
	Throwable rootCause = getRootCause();

		if ( null != rootCause )
		{
			extractNestedInformation(rootCause);
			// Calls super directly, since this class's own setRootCause would add null to nothing
			// rather than clear the field.
			super.setRootCause(null);
		}
	}


	/**
		* Chained exception. It is possible to set the cause of this exception.
		* Only with this, we are able to store as many nested infos as needed.
		*
		* @param throwable the cause as throwable, can be any type
		*/
	public void setRootCause(Throwable throwable)
	{
		if ( !initializingIsOver )
		{
			super.setRootCause( throwable );
		}
		else if ( null != throwable )
		{
			extractNestedInformation(throwable);
		}
	}


	/**
		* Returns the list of nested exception information.
		*
		* @return List The list of nested exception information.
		*
		* @see ServerExceptionInfo
		*/
	public List getNestedInformation()
	{
		return Collections.unmodifiableList(nestedExceptionInformation);
	}

    /**
     * Extracts the exception information from the next exception.
     *
     * @param throwable the next exception
     */
    private void extractNestedInformation(Throwable throwable)
    {
        try
        {
            if (null != throwable)
            {
                // Order: the exception itself, then the nested list it already carries, then its
                // root cause chain recursively; a chain that loops would recurse without end.
                nestedExceptionInformation.add(new ServerExceptionInfo(throwable));
                if (throwable instanceof ClientServerException)
                {
                    ClientServerException cse = (ClientServerException)throwable;

                    if (cse.getNestedInformation().size() > 0)
                    {
                        nestedExceptionInformation.addAll(cse.getNestedInformation());
                    }
                }

                if (throwable instanceof IBaseException)
                {
                    IBaseException uxe = (IBaseException)throwable;
                    extractNestedInformation(uxe.getRootCause());
                }
            }
        }
        catch (RuntimeException e)
        {
            logger.error("Extracting nested information from excpetion failed");
            if ( throwable != null ) 
            {
                logger.error("Class name " + throwable.getClass());
                logger.error("Exception to String " + throwable);
            }
            else
            {
                logger.error("Throwable was null.");
            }
            // The error is logged with details of the throwable, then rethrown so the constructor
            // still fails.
            throw e;
        }

    }


 
}
