/*
 * Serves an interactive HTML page so a browser can check that the servlet is reachable and,
 * optionally, trigger a built-in HMI test. doWork answers a parameterless request of type 1 with a
 * ping. Otherwise it writes the HTML frame and, when an "action" parameter is present, calls
 * doAction. doAction dispatches "hmitest" to doHmiTest, which loads a test class by reflection and
 * hands it the request and response. Each method fetches the response writer again, so the order
 * of their println calls sets the layout of the page.
 */
package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.hmis.web.ServletRunnableTest;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The browser worker shall be used in interactive mode, for example with a
 * browser.
 */
public class HmisBrowser extends HmisWorkerAdapter {

    //########################################################################
    //########################################################################

    private final static Logger sLogger = Logger.getLogger( HmisBrowser.class.getName() );

    private final static String sClassName = HmisBrowser.class.getName();

    /**
     * Name of the query parameter that selects an action; whether it is present decides between a
     * plain reachability message and running doAction.
     */
    private static final String sActionParameterName = "action";

    /**
     * The only action value that doAction recognises; the comparison is exact and case-sensitive,
     * so "HmiTest" is reported as unknown.
     */
    private static final String sActionParameterValueHmiTest = "hmitest";

    private static final String sActionParameterValueInitDelegation = "initdel";
    //########################################################################
    //########################################################################

    public HmisBrowser ( HmisEnvironment aEnvironment ) {
        super( aEnvironment );
    }

    //########################################################################
    //########################################################################

    public void doWork(
        int aRequestType, HmisServer.SessionControl aSessionControl,
        HttpServletRequest aRequest, String aRequestBody,
        HttpServletResponse aResponse,
        HmisServletImpl aHmiServletImpl,
        HmisServer aWebContHmiServer,
        HmisLocal aEjbContHmiServer )
    throws ServletException, IOException, RemoteException
    {
        // A ping is sent only for request type 1 with no query parameters at all; any parameter,
        // even an unrelated one, leads to the HTML page instead.
        if (   aRequestType == 1
            && (aRequest.getParameterMap().size() == 0) )
        {
            HmisWorkerAdapter.doPing( aHmiServletImpl.toString(), "browser", aResponse );
            return;
        }

        // -------------------------
        aResponse.setContentType( "text/html" );
        // Everything printed by doAction and doHmiTest goes to the response between the opening
        // and closing tags written here.
        PrintWriter lResponseOut = aResponse.getWriter();
        lResponseOut.println( "<html>" );
        lResponseOut.println( "<head><title>HMI Servlet (browser worker)</title></head>" );
        lResponseOut.println( "<body><p>" );
        // -------------------------
        
        // -------------------------
        Object lRequestActionAsObject = aRequest.getParameter( sActionParameterName );
        // Without an action the page only confirms that the servlet can be reached.
        if (lRequestActionAsObject == null) {
            lResponseOut.println( "Servlet \"" + this.toString() + "\" (browser worker) is reachable!<p>" );
        }
        else
        {
            // execute the operation!
            lResponseOut.println( "<p>Servlet \"" + this.toString() + "\" doAction ...<p>" );
            // doAction catches failures inside its own try block and prints them, so the closing
            // tags below are still written in those cases.
            doAction( aRequest, aResponse, aHmiServletImpl );
            lResponseOut.println( "<p>Servlet \"" + this.toString() + "\" doAction ... DONE<p>" );
        }

        // -------------------------
        lResponseOut.println( "<p></body></html>" );
    }

    //########################################################################
    //########################################################################

    private void doHmiTest(
        HttpServletRequest aRequest,
        HttpServletResponse aResponse,
        HmisServletImpl aHmiServletImpl )
    throws IOException
    {
        // Test progress and any instantiation error are written into the same HTML page as
        // ordinary lines.
        PrintWriter lResponseOut = aResponse.getWriter();
        ServletRunnableTest lHmiTest;
        try {
            final String lMsgPrefix = "Instantiating HMI test ... ";
            lResponseOut.println( lMsgPrefix + "" + "<br>" );
            // The test class is loaded by name at run time; if it is absent, the
            // ClassNotFoundException lands in the catch below.
            final Class lClass = Class.forName( "com.sap.aii.ib.server.hmi.HmiServerTest" );
            lResponseOut.println( lMsgPrefix + "got class ..." + "<br>" );
            final Object lInstance = lClass.newInstance();
            lResponseOut.println( lMsgPrefix + "created instance ..." + "<br>" );
            // A class that does not implement ServletRunnableTest fails here with a
            // ClassCastException, which is reported the same way as a missing class.
            lHmiTest = (ServletRunnableTest) lInstance;
            lResponseOut.println( lMsgPrefix + "casted instance to ServletRunnableTest ..." + "<br>" );
            lResponseOut.println( lMsgPrefix + "DONE" );
        }
        catch (Exception e) {
            lResponseOut.println( "Cannot instantiate HMI test! "
            +"Hint: you probably called ant with -Dnojver=true!?<p>" );
            lResponseOut.println( "Exception message: "+e.getMessage()+"<br>" );
            // The stack trace is rendered with line breaks turned into <br> tags so each frame
            // appears on its own line in the browser.
            final StringBuffer lStackTrace = new StringBuffer( "Stack trace:\n"+HelperFunctions.getStackTraceAsString( e ) );
            StringUtil.replaceSubString( lStackTrace, "\n", "<br>" );
            lResponseOut.println( lStackTrace + "<p>" );
            // the failure is only reported in the response, not thrown
            return;
        }
        // Runs outside the try, so exceptions thrown by the test itself propagate to the catch in
        // doAction.
        lHmiTest.runTestFromServlet( aRequest, aResponse );
    }
    

    //########################################################################
    //########################################################################

    private void doAction(
        final HttpServletRequest aRequest, 
        final HttpServletResponse aResponse, 
        final HmisServletImpl aHmiServletImpl )
    throws IOException
    {
        final PrintWriter lResponseOut = aResponse.getWriter();
        try {
            Object lAction = aRequest.getParameter( sActionParameterName );
            // The action comes from the request, so it is escaped before being echoed; lAction is
            // non-null here because doWork calls doAction only when the parameter exists.
            lResponseOut.println( 
                "Got action \"" + escapeHtml( String.valueOf( lAction ) ) + "\" (type " + lAction.getClass().getName() + ")" 
                + " ...<p>" 
            );
            if (sActionParameterValueHmiTest.equals( lAction )) {
                lResponseOut.println( "Running HMI test ...<p>" );
                doHmiTest( aRequest, aResponse, aHmiServletImpl );
                lResponseOut.println( "Running HMI test ... DONE<p>" );
            }
            else {
                lResponseOut.println( "Action \"" + escapeHtml( String.valueOf( lAction ) ) + "\" is unknown!<p>" );
            }
        }
        catch (Throwable e) {
            // Catches any Throwable, logs message and stack trace at WARNING, and shows only the
            // message in the page.
            String lMessage = "Unexpected error in doAction! Exception message is: "+e.getMessage();
            sLogger.log( Level.WARNING, lMessage );
            sLogger.log( Level.WARNING, "Stack trace:\n"+HelperFunctions.getStackTraceAsString( e ) );
            lResponseOut.println( lMessage+"<p>(see log for stack trace)<p>" );
        }
    }

    //########################################################################
    //########################################################################

    /**
     * Escapes the HTML special characters of the given text.
     */
    private static String escapeHtml( String aText ) {
        // Builds the result character by character; for example x<&'y becomes x&lt;&amp;&#39;y.
        // Callers pass String.valueOf results, which are never null.
        StringBuffer lEscaped = new StringBuffer();
        for (int i = 0; i < aText.length(); i++) {
            char lChar = aText.charAt( i );
            switch (lChar) {
                case '<':  lEscaped.append( "&lt;" ); break;
                case '>':  lEscaped.append( "&gt;" ); break;
                case '&':  lEscaped.append( "&amp;" ); break;
                case '"':  lEscaped.append( "&quot;" ); break;
                case '\'': lEscaped.append( "&#39;" ); break;
                default:   lEscaped.append( lChar );
            }
        }
        return lEscaped.toString();
    }
    
    //########################################################################
    //########################################################################
}
