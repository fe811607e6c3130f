/*
 * Wraps a request and keeps the session it had at construction. Because it uses getSession(false),
 * the value is null when no session existed, and no new session is created. setRwbSession replaces
 * only this stored reference.
 */
package com.sap.aii.rwb.util.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class RwbServletRequestWrapper extends HttpServletRequestWrapper
{
    private HttpSession rwbSession;

    public RwbServletRequestWrapper (HttpServletRequest request)
    {
        super(request);
        this.rwbSession = request.getSession(false);
    }
    
    public HttpSession getRwbSession()
    {
        return this.rwbSession;
    }

    public void setRwbSession(HttpSession session)
    {
        this.rwbSession = session;
    }
}
