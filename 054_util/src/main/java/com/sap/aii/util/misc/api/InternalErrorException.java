package com.sap.aii.util.misc.api;

/**
  *  This class represents a totally unclear situation, that can neither be handled
  *  nor can be charged on the calling application programmer.
  *  In other words: This exception describes a situation that happened, although
  *  it shouldn't.
  *  <p>
  *  This could be program errors that could not have been catched at "compile time",
  *  as for example {@link NullPointerException}.
  *  It could also be symptoms of other resources (CPU or memory or database) breaking down.
  *  This means, the given client can't perform any action in order to solve
  *  the problem and instead will have to cancel its current processing.
  *
  @see BaseRuntimeException
  */
public class InternalErrorException extends BaseRuntimeException
{
	/**
	 * Fixed serial id, so serialized forms stay compatible while the class shape does.
	 */
	private final static long serialVersionUID = 42;

	/**
      *  Creates a new InternalErrorException.
      *
      @param  ex  the exception that will be encapsulated by this exception class.
      *           This will be useful if you want to provide a modified information
      *           to the exception or if you want to unite an exception hierarchy.
      */
	public InternalErrorException(Throwable ex)
	{
		// Wraps the cause so that any throwable can be rethrown as an unchecked internal error.
		super(ex);
	}

	/**
      *  Creates a new InternalErrorException.
      *
      @param  babelMessage  the message that will be returned by the exception.
      */
	public InternalErrorException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}

	/**
      *  Creates a new InternalErrorException with a given message and
      *  a root cause exception.
      *
      @param  babelMessage  the message that will be returned by the exception.
      @param  ex    the root cause exception that will be returned by the InternalErrorException.
      */
	public InternalErrorException(BabelMessage babelMessage, Throwable ex)
	{
		super(babelMessage,ex);
	}
}
