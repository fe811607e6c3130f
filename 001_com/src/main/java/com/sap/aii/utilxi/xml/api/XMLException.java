package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Base of all XML building and parsing errors; each subclass builds its message from MSG_PREFIX
 * plus a fixed key and arguments.
 */
public class XMLException extends BaseException 
{
	/** Constructor
	 */
	public XMLException( BabelMessage xm)
	{
		super( xm);
	}

	/** Constructor
	*/
	protected XMLException( BabelMessage xm, Exception ex)
	{
		super( xm, ex);
	}
	
	/** Constructor
	 */
	public XMLException( Exception e)
	{
		super( e);
	}
	
	/**
	 * Subclasses declare their own serialVersionUID of 420, separate from this one.
	 */
	protected static final long serialVersionUID = 42l; // $JL-SER_VERS$

	/** Prefix of the Message String used to generate the Babel for the exception Message
	 */
	final static String MSG_PREFIX = "com.sap.aii.utilxi.xml.api.rb_exception.";
	
	public static class IOError extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		
		//*****************************************************************************
		/** Constructor, wraps the specified IOException
		 */
		public IOError(java.io.IOException e)
		{
			// Message arguments come from e.getMessage(), which may be null.
			super(new BabelMessage(MSG_PREFIX + "IO_ERROR", e.getMessage()), e);
		}
		
		//*****************************************************************************
		/** The wrapped IOException
		 */
		public java.io.IOException getIOException()
		{
			// Cast holds because the only constructor stores an IOException as the cause.
			return (java.io.IOException) getRootCause();
		}
	}
	
	
	public static class DuplicateAttribute extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		
		//*****************************************************************************
		/** Constructor, name may not be null
		 */
		public DuplicateAttribute(String name)
		{
			// name is both a message argument and kept for getName.
			super(new BabelMessage(MSG_PREFIX + "DUPL_ATTR", name));
			this.name = name;
		}
		
		//*****************************************************************************
		/** Name of the duplicate attribute
		 */
		public String getName()
		{
			return name;
		}
		
		//*****************************************************************************
		/** Attribute name
		 */
		private String name;
	}

	//******************************************************************************************

	public static class NotWellFormed extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		
		public NotWellFormed(String name)
		{
			// name is stored but has no getter here.
			super(new BabelMessage(MSG_PREFIX + "WELL_FORMED", name));
			this.name = name;
		}

		/** name of the element where the error occured
		 */
		private String name;
	}

	//******************************************************************************************

	public static class IllegalChar extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		
		public IllegalChar(String c, String where)
		{
			super(new BabelMessage(MSG_PREFIX + "ILLEGAL_CHAR", c, where));
			this.c = c;
			// where is stored but has no getter; it is only reachable through the message.
			this.where = where;
		}
		
		//*****************************************************************************
		/** The illegal character
		 */
		public String getIllegalChar()
		{
			return c;
		}
		
		//*****************************************************************************
		/** illegal character
		 */
		private String c;
		
		//*****************************************************************************
		/** Where the illegal character occurred
		 */
		private String where;
		
	}

	//******************************************************************************************

	/** 
	 * Exception for a name that is not a valid XML name
	 */
	public static class IllegalName extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		
		public IllegalName(String name)
		{
			super(new BabelMessage(MSG_PREFIX + "ILLEGAL_NAME", name));
			this.name = name;
		}
		
		//*****************************************************************************
		/** The illegal name
		 */
		public String getIllegalName()
		{
			return name;
		}
		
		//*****************************************************************************
		/** illegal name
		 */
		private String name;
		
	}
	
	//******************************************************************************************

	public static class MultipleRootElements extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public MultipleRootElements()
		{
			// Also raised by XMLMemoryStream.toXML when the output is not exactly one root.
			super(new BabelMessage(MSG_PREFIX + "ROOT"));
		}
	}
	
	//******************************************************************************************

	public static class PrefixNotDefined extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public PrefixNotDefined(String prefix)
		{
			// The prefix is passed only to the message and not kept as a field.
			super(new BabelMessage(MSG_PREFIX + "PREFIX_NOT_DEF", prefix));
		}
	}
	
	//******************************************************************************************

	/** These exception are to be processed by internal modules, users of the API should not see them
	 */
	public static class NoOpenTag extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public NoOpenTag()
		{
			super(new BabelMessage(MSG_PREFIX + "NO_OPEN_TAG"));
		}
	}
	
	//******************************************************************************************

	public static class NameMismatch extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public NameMismatch(String a, String b)
		{
			// Both names go to the message in the order given.
			super(new BabelMessage(MSG_PREFIX + "NAME_MATCH", a, b));
		}
	}
	
	//******************************************************************************************

	public static class AddText extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public AddText()
		{
			super(new BabelMessage(MSG_PREFIX + "ADD_TEXT"));
		}
	}
	
	//******************************************************************************************

	/** To add a processing instruction text must not be in graph
	 */
	public static class AddPI extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public AddPI()
		{
			super(new BabelMessage(MSG_PREFIX + "ADD_PI"));
		}
	}
		
	//******************************************************************************************

	/** addAttr is only allowed right after addElement()
	 */
	public static class AddAttr extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$
		public AddAttr()
		{
			super(new BabelMessage(MSG_PREFIX + "ADD_ATTR"));
		}
	}
	
	//******************************************************************************************

	/** A comment cannot be added at this point
	 */
	public static class AddComment extends XMLException
	{
		private static final long serialVersionUID = 420l; // $JL-SER_VERS$

		public AddComment()
		{
			super(new BabelMessage(MSG_PREFIX + "ADD_COMMENT"));
		}
	}

	//******************************************************************************************

	public static BabelMessage createMsg_WRONG_MIME( String actualType, String requiredType)
	{
		// Only builds a message; callers decide which exception carries it.
		return new BabelMessage( 
			XMLException.MSG_PREFIX + "WRONG_MIME", 
			actualType, requiredType);
	}
	
}
