/*
 * Exception raised by the parser and the renderer, plus factory methods that build a BabelMessage
 * for each of its error cases. Each createMsg method joins the rb prefix with a fixed key name and
 * packs its arguments in order, so the message text is looked up by that key. main builds an
 * unexpected-character message for 'a' after the text ABC and prints it.
 */
package com.sap.aii.ib.core.par.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class ParserException extends BaseException
{
	/**
	 * Key prefix shared by all messages of this class.
	 */
	private static final String rb    = "com.sap.aii.ib.core.par.api.rb_ParserException.";
	private static final long   serialVersionUID = 17;

    public ParserException(String message)
    {
        super(message);
    }

    public ParserException()
    {
		super();
	}

    public ParserException(Throwable rootCause)
	{
		super(rootCause);
	}

    public ParserException(BabelMessage babelMessage)
    {
        super(babelMessage);
    }

	public static BabelMessage createMsg_UNSUPPORTED_METHOD(String methodname)
	{
		return new BabelMessage(
			rb + "UNSUPPORTED_METHOD", 
			new Object[] { methodname });
	}

    public static BabelMessage createMsg_PARSING_XML_FAILED(String classname)
    {
        return new BabelMessage(
            rb + "PARSING_XML_FAILED", 
            new Object[] { classname });
    }

    public static BabelMessage createMsg_RENDERING_XML_FAILED(String classname)
    {
        return new BabelMessage(
            rb + "RENDERING_XML_FAILED", 
            new Object[] { classname });
    }

    public static BabelMessage createMsg_ILLEGAL_ELEMENT_NAME(String element)
    {
        return new BabelMessage(
            rb + "ILLEGAL_ELEMENT_NAME", 
            new Object[] { element });
    }

    /**
     * c is the offending character and s the text buffered before it, as the Scanner's complain
     * passes them.
     */
    public static BabelMessage createMsg_UNEXPECTED_CHAR(
    	String c, String s)
    {
        return new BabelMessage(
            rb + "UNEXPECTED_CHAR", 
            new Object[] { c, s });
    }

    /**
     * Takes no arguments; the Scanner uses it when input ends while a tag or leaf is still open.
     */
    public static BabelMessage createMsg_INCOMPLETE_XML()
    {
        return new BabelMessage(
            rb + "INCOMPLETE_XML", 
            new Object[] { });
    }

    /**
     * Builds the exception from a message and prints the BabelMessage carried by the caught
     * exception.
     */
    public static void main(String[] args)
    {
        try {
            char ch = 'a';
            String c = new Character(ch).toString();
            throw new ParserException(
                createMsg_UNEXPECTED_CHAR(c, "ABC"));
        }
        catch (ParserException e) 
        {
            System.out.println(e.getBabelMessage().toString());
        }
    }
	
}
