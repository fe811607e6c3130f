package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Superinterface of all workers for servlet  HmisServletImpl.
 *
 */
public interface HmisWorker
{
    /**
     *  Does the work for a specified request type.
     *  Called for all request types except Ping.
     *
     *  @param aType                type of the request
     *  @param aSessionControl      session control, common for all workers
     *  @param aRequest             request parameters
     *  @param aWorkerName          the name this worker is bound to
     *  @param aResponse            response
     *  @param aServlet             the servlet using this worker
     *  @param aServer              server to be called
     *  @param aMessageServer       message server for the server
     */
    public abstract void
        doWork( int aType,
                HmisServer.SessionControl aSessionControl,
                HttpServletRequest aRequest,
                String aWorkerName,
                HttpServletResponse aResponse,
                HmisServletImpl aServlet,
                HmisServer aServer,
                HmisLocal aMessageServer)
        throws  ServletException,
                IOException,
                RemoteException;

    /****************************************** RequestTypes *****/
    /**
     *  Request types.
     */
    public abstract class RequestTypes
    {
        /**
         * The four type constants double as indexes into Names, so their values must stay 0 to 3
         * in the same order as that array.
         */
        public static final int Post = 0;
        public static final int Get = 1;
        public static final int Put = 2;
        public static final int Delete = 3;

        /**
         * The entries must be listed in the same order as the type constants above.
         */
        public static final String[] Names
            = { "Post",
                "Get",
                "Put",
                "Delete"
              };

        /**
         *  Returns the name of a type,
         *
         *  @param aType  one of the types defined in this class
         *  @return       name according to above  Names
         */
        public static final String getName(int aType)
        {
            // An aType outside 0 to 3 throws ArrayIndexOutOfBoundsException; there is no range
            // check.
            return Names[aType];
        }

        /**
         *  Returns the name of the method implementing the request type.
         *
         *  @param aType  one of the types defined in this class
         *  @return       method name
         */
        public static final String getMethodName(int aType)
        {
            // The method name is "do" plus the type name: for example, Get (1) yields "doGet".
            return "do"+Names[aType];
        }
    }
}
