package com.sap.aii.utilxi.web.util;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * all methods in this class are static methods
 */
public class MethodStore {
		
	/** Logger */
	private final static Logger this_logger = Logger.getLogger(MethodStore.class.getName());


	/**
	 * Read POST body from request.
	 * 
	 * @throws  IOException 
	 */
		public static String getStringBody(HttpServletRequest aRequest, String aDefaultCharacterEncoding ) throws IOException {

	        String lCharacterEncoding = aRequest.getCharacterEncoding();

	        // The encoding falls back in order: the request's own encoding, then the caller's
	        // default, then UTF-8. An unsupported name fails in the InputStreamReader constructor
	        // with an IOException.
	        if (lCharacterEncoding == null) {
	           lCharacterEncoding = aDefaultCharacterEncoding;
	        }
	        if (lCharacterEncoding == null) {
	           lCharacterEncoding = "UTF-8"; // default
	        }

	        this_logger.finest("getStringBody: character encoding = " + lCharacterEncoding);


			InputStream lInputStream = aRequest.getInputStream();

			InputStreamReader lInputStreamReader   = new InputStreamReader(lInputStream, lCharacterEncoding);
	
			BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);

			String lStringBody = "";

			String lInputLine;
			
			// readLine drops "\n", "\r" and "\r\n" line ends, so every line, including the last,
			// ends with a single "\n" in the result. An empty body returns "".
			while( (lInputLine = lBufferedReader.readLine()) !=null){
				
				lStringBody += lInputLine + "\n";
			
			}//while( (lInputLine = lBufferedReader.readLine()))!=null)

			lBufferedReader.close();

			return lStringBody;
		}//public String getStringBody
		
	    /** 
	     * Constructs query string from the given parameters. The string is
	     * encoded using URLEncoder.
	     *
	     * @param url      the url to base the query string on
	     * @param params   the key/value pairs; pairs with a <code>null</code> value are skipped
	     * @param append   <code>false</code> '? to seperate the url and parameters,
	     *                 or <code>true</code> to append parameters to the url
	     * @return         the query string
	     */
		public static String getQueryString (String url, String[][] params, boolean append) {
			// Each pair is prefixed with '&', so the first separator always sits at index
			// url.length(); when append is false it is replaced by '?' below. For example, url "a"
			// with {{"x","1"}} gives "a&x=1", then "a?x=1". Pairs with a null value add nothing.
			StringBuffer sb = new StringBuffer(url);
	    	for (int i = 0; i < params.length; i++) {
	    		if (params[i][1] != null) {
	    			sb.append("&");
	    			sb.append(URLEncoder.encode(params[i][0]));
		    		sb.append("=");
	    			sb.append(URLEncoder.encode(params[i][1]));
	    		}
	    	}
	    	// only replace the first '&' if at least one parameter was appended
	    	if (!append && sb.length() > url.length())
		    	sb.setCharAt(url.length(), '?');
	    	return sb.toString();
	    }

		public static String encodeHTML(String s)
		  {
		    StringCharacterIterator iterator = new StringCharacterIterator(s);
		    StringBuffer html = new StringBuffer();
		    // An empty string starts at DONE, so it returns "". The input is scanned once, so the
		    // '&' of an entity written here is never escaped again.
		    for (char c = iterator.current();c != CharacterIterator.DONE; c = iterator.next())
		    {
		      switch (c)
		      {
		        case '\\' : html.append("&#092;"); break;
		        case '<'  : html.append("&lt;"); break;
		        case '>'  : html.append("&gt;"); break;
		        case '"'  : html.append("&quot;"); break;
		        case '\'' : html.append("&#039;"); break;
		        case '&'  : html.append("&amp;"); break;
		        default   : html.append(c);
		      }
		    }
		    return html.toString();
		  }
		 
	    /**
	     * Returns the set of login languages the java stack supports.
	     * 
	     * @return the language set
	     */
		private static Set getLoginLanguages() {
	        Set langs = new HashSet();
	        
	        String tokens = AIIProperties.getInstance().getProperty(
	                        "com.sap.aii.ib.client.login.languages");
	        if (tokens != null) {
	            StringTokenizer split = new StringTokenizer(tokens, ",");
	            while (split.hasMoreTokens()) {
	                // Tokens are lower-cased so they match Locale.getLanguage(). If the property
	                // is missing, the set is empty and getLocale always falls back.
	                langs.add(split.nextToken().trim().toLowerCase(Locale.ENGLISH));
	            }                       
	        }
	        return langs;
	    }

		/**
	     * Retrieves an instance of <code>Locale</code> from the given request that
	     * matches one of the server's supported login languages. If none can be found,
	     * the request locale is returned as is.
	     * 
	     * @param request the request object with the given language settings (usually from a browser)
	     * @return the locale object
	     */
	    public static Locale getLocale(HttpServletRequest request) {
	        Set langs = getLoginLanguages();
	        Enumeration locales = request.getLocales();
	        // Locales arrive in the client's order of preference, so the first supported one wins.
	        while (locales.hasMoreElements()) {
	            Locale locale = (Locale) locales.nextElement();
	            if (langs.contains(locale.getLanguage())) {
	            	this_logger.finest("Matching locale for language = "+ locale.getLanguage());
	                return locale;
	            }
	        }
	        this_logger.finest("Using default locale");
	        return request.getLocale();
	    }

	  		/**
			 *  
			 * The method getValueOf determines the value of the RWB URL parameter.
			 * 
			 * 
			 * @param attr_key Key of the request attribute
			 * @param param_key Key of the request parameter
			 * 
			 *      
			 * @return String: Value of URL parameter 
			 */	 	
			 
	public static String getValueOf (HttpServletRequest request, String attr_key, String param_key) {
	String ret = null;
	Object attr = request.getAttribute(attr_key); 
	// Only a String attribute overrides the parameter; any other type falls through. The result is
	// null if neither is set.
	if(attr != null && attr instanceof String){
		ret = (String) attr;
	} 
	else 
	{
		ret = request.getParameter(param_key);
	}
	return ret;
}

	// Prevent instantiation because this method store has only static methods
	private MethodStore(){
		
	}
	
}//public class MethodStore
