/*
 * A mutable holder that pairs message text with an int category and an error flag. The no-arg
 * constructor leaves the category at 0, the message null and the flag false.
 */
package com.sap.aii.rwb.util.web;

public class MessageToken
{
    private int     category;
    private String  message;
    private boolean errorMessage;
    
    public MessageToken()
    {
    }
    
    /**
     * The error flag is stored separately from the category and is not checked against it.
     */
    public MessageToken(int cat, String msg, boolean errorMsg)
    {
        this.category     = cat;
        this.message      = msg;
        this.errorMessage = errorMsg;
    }

    public int getCategory()
    {
        return category;
    }
    
    public String getMessage()
    {
        return message;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public boolean isErrorMessage()
    {
        return this.errorMessage;
    }
    
    public void setErrorMessage(boolean flag)
    {
        this.errorMessage = flag;
    }
}
