package com.sap.aii.util.hmi.api;

import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * An Implementation of the IHmiHttpURLConnectionFactory interface that gets a connection from the
 * SAP Web AS http destinations service.
 * 
 */
public class HmiDestinationServiceURLConnectionFactory implements IHmiHttpURLConnectionFactory {
    private final String httpDestinationName;
    private final HTTPDestination httpDestination;

    private HmiDestinationServiceURLConnectionFactory(String httpDestinationName) {
        this.httpDestinationName = httpDestinationName;
        // The destination is looked up once, at construction, so getInstance throws
        // IllegalStateException right away when the service or the destination cannot be found.
        this.httpDestination = getHttpDestinationByName(this.httpDestinationName);
    }

    private static final HTTPDestination getHttpDestinationByName(String name)
                                                          throws IllegalStateException
    {
        try
        {
            InitialContext ctx = new InitialContext();
            DestinationService destinationService = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (destinationService == null) {
                throw new IllegalStateException("Destination Service not available");
            }
            
            // The destination object is shared by all connections from this factory, and
            // createConnection sets its URL while it opens a connection.
            return (HTTPDestination) destinationService.getDestination("HTTP", name);
        } catch (NamingException e){
            throw new IllegalStateException(e);
        }catch (DestinationException e){
            throw new IllegalStateException(e);
        }catch (RemoteException e){
            throw new IllegalStateException(e);
        }
    }

    
    /**
     * Creates a new HttpURLConnection for the http destination that is configured with this class.
     */
    public HttpURLConnection createConnection(URL aUrl) throws Exception {
        // Setting the URL and opening the connection are two separate steps on the shared
        // destination, so both are done while holding the destination's lock, and the
        // destination's own URL is put back afterwards.
        synchronized (httpDestination) {
            String rootUrl = httpDestination.getUrl();
            httpDestination.setUrl(aUrl.toString());
            try {
                return httpDestination.getURLConnection();
            } finally {
                if (rootUrl != null) {
                    httpDestination.setUrl(rootUrl);
                }
            }
        }
    }

    public static final IHmiHttpURLConnectionFactory getInstance(String destinationName) {
        return new HmiDestinationServiceURLConnectionFactory(destinationName);
    }
    
    @Override
    public String toString() {
        return this.getClass().getName() + " - " + httpDestinationName;
    }


    public URL getDestinationRootUrl() throws MalformedURLException {
        synchronized (httpDestination) {
            return new URL(httpDestination.getUrl());
        }
    }


    /**
     * An empty or missing destination language falls back to English.
     */
    public Language getLanguage() throws BaseException {
        String languageString = httpDestination.getLanguage();
        if (!StringUtil.isStringEmpty(languageString)) {
            return new Language(languageString);
        }
        return Language.EN;
    }
    
}
