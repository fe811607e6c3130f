/*
 * Parses and builds URIs of the form scheme:[//[userinfo@]host[:port]]path[?query][#fragment] and
 * holds each part in its own field. The string constructors go through parseuri, which splits off
 * the scheme and hands the rest to parsessp. Given a base, parsessp copies the authority from the
 * base when none is written and joins a path that does not start with '/' onto the base path. The
 * component constructors store their fields without parsing. Nothing changes the fields after
 * construction, so the lazily built string caches stay consistent.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URI implements Serializable, Cloneable{
	private String scheme;
	private String userinfo;
	private String host;
	/**
	 * -1 means no port; the string builders then leave out ":port".
	 */
	private int port=-1;
	private String path;
	private String querystring;
	private String fragment;
	
	/**
	 * Caches filled on first request; being transient, they come back null after deserialization
	 * and are rebuilt.
	 */
	private transient String  authority;
	private transient String  schemespecificpart;
	private transient String  spec;
	
	public URI(String spec) throws MalformedURIException {
		this((URI)null , spec);
	}
	
	public URI(URI base, String spec) throws MalformedURIException {
		parseuri(base, spec);
	}
	
	/**
	 * The scheme is lowercased, so a null scheme throws NullPointerException; the remainder is
	 * parsed with no base.
	 */
	public URI(String scheme, String ssp) throws MalformedURIException {
		this.scheme=scheme.toLowerCase();
		parsessp(null, ssp);		
	}

	public URI(String scheme, String host, String path, String querystring, String fragment) throws MalformedURIException {
		this(scheme, null, host, -1, path, querystring, fragment);
	}
	
	public URI(String scheme, String host, int port, String path, String querystring, String fragment)  throws MalformedURIException {
		this(scheme, null, host, port, path, querystring, fragment);
	}
	
	/**
	 * Stores values as given with no parsing or checks; only the scheme is lowercased.
	 */
	public URI(String scheme, String userinfo, String host, int port, String path, String querystring, String fragment)  throws MalformedURIException {
		
		this.scheme=scheme.toLowerCase();
		this.userinfo=userinfo;
		this.host=host;
		this.port=port;
		this.path=path;
		this.querystring=querystring;
		this.fragment=fragment;
	}
	
	public String getScheme() {
        return scheme;
    }

    public String getUserInfo() {
        return userinfo;
    }
    
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }
    
    /**
     * For path "/a", query "x=1" and fragment "f", (true,true) gives "/a?x=1#f" and (false,true)
     * gives "/a#f".
     */
    public String getPath(boolean incquerystring, boolean incfragment) {
        if (incquerystring && querystring!=null) {
        	if(incfragment && fragment!=null)
				return new StringBuffer().append(path).append('?').append(querystring).append('#').append(fragment).toString();
			else
				return new StringBuffer().append(path).append('?').append(querystring).toString();
        }  
        else {
        	if(incfragment && fragment!=null)
				return new StringBuffer().append(path).append('#').append(fragment).toString();        	
        }      	
        return path;
    }
    
    public String getQueryString() {
        return querystring;
    }

    public String getFragment() {
        return fragment;
    }
    
    public String getSchemeSpecificPart() {
		if (schemespecificpart==null) {
			schemespecificpart=getSchemeSpecificPart(true,true,true);
		}
        return schemespecificpart;
    }
    
    /**
     * Userinfo is URL-encoded and "//" is written only when a host exists. For userinfo "u", host
     * "h", port 8080, path "/p" and query "q", the result is "//u@h:8080/p?q".
     */
    public String getSchemeSpecificPart(boolean incuserinfo,boolean incquerystring,boolean incfragment) {
		if (incuserinfo && incquerystring && incfragment && schemespecificpart!=null)
			return schemespecificpart;

		StringBuffer strbuf=new StringBuffer();

		if(host!=null)
			strbuf.append("//");
                
		if(userinfo!=null && incuserinfo){
			strbuf.append(URLEncoder.encode(userinfo));
			strbuf.append('@');
		}

		if(host!=null)
			strbuf.append(host);

		if(port!=-1){
			strbuf.append(':');
			strbuf.append(port);
		}

		if(path!=null)
			strbuf.append(path);

		if(querystring!=null && incquerystring){
			strbuf.append('?');
			strbuf.append(querystring);
		}

		if(fragment!=null && incfragment){
			strbuf.append('#');
			strbuf.append(fragment);
		}

		String str=strbuf.toString();

		// Only the full form is cached, so a call that leaves out parts never overwrites the
		// cache.
		if (incuserinfo && incquerystring && incfragment) {
			schemespecificpart=str;
			return str;
		} 
		return str;
    }
    
    public String getAuthority() {
		if (authority==null) {
            StringBuffer strbuf=new StringBuffer();
            if(userinfo!=null){
                strbuf.append(URLEncoder.encode(userinfo));
                strbuf.append('@');
            }
            strbuf.append(host);
            if(port!=-1){
                strbuf.append(':');
                strbuf.append(port);
            }
            authority=strbuf.toString();
        }
        return authority;
    }
    
    public String toString() {
		if (spec==null) {
			spec=toString(true,true,true);
		}
        return spec;
    }
    
    public String toString(boolean incuserinfo, boolean incquerystring, boolean incfragment) {
		if (incuserinfo && incquerystring && incfragment && spec!=null)
			return spec;

		StringBuffer strbuf=new StringBuffer();
		strbuf.append(scheme);
		strbuf.append(':');

		strbuf.append(getSchemeSpecificPart(incuserinfo,incquerystring,incfragment));
 
		String str=strbuf.toString();

		if (incuserinfo && incquerystring && incfragment) {
			spec=str;
			return str;
		} 
		return str;
    }

	/**
	 * The query and fragment become part of the URL's file argument.
	 */
	public URL toURL() throws MalformedURLException {
		return new URL(scheme,host,port,getPath(true,true));
	}

	/**
	 * Parses "//u@h:80/p?q#f" as userinfo "u", host "h", port 80, path "/p", query "q" and
	 * fragment "f". The authority scan stops at the first '/', '?' or '#'.
	 */
	private void parsessp(URI base, String ssp) throws MalformedURIException {
        int ssplen=ssp.length();
        int index=0, oldindex=0;
		int atpos=-1;
        // ssp must not be empty, since charAt(0) throws on an empty string.
        char c=ssp.charAt(0); 

        if(ssp.startsWith("//")){  
			int colpos=-1;
            for(index=2;index<ssplen;index++){
                c=ssp.charAt(index);
                if(c=='/' || c=='?' || c=='#') 
					break;
				else if (c=='@')
					atpos=index;
				else if (c==':')
					colpos=index;
            }
			if (atpos>0) 
				userinfo=URLDecoder.decode(ssp.substring(2,atpos));
			// Requiring the colon after any '@' keeps a ':' inside userinfo, as in "u:pw@h", from
			// being read as the port separator.
			if (colpos>0 && colpos>atpos) {
				String portnum=ssp.substring(colpos+1, index);
				try{
					port=Integer.parseInt(portnum);
				}catch(NumberFormatException e){
					throw new MalformedURIException("invalid port number: "+portnum);
				}
			}
            host=ssp.substring(atpos>0 ? atpos+1 : 2, colpos>0 && colpos>atpos ? colpos : index);
        }else if(base!=null){  
            userinfo=base.getUserInfo();
            host=base.getHost();
            port=base.getPort();
        }

        // c is the character that ended the authority scan, or else the first character; '?' or
        // '#' here means the path is empty.
        if(c=='?' || c=='#') 
            path="";
        else{
			oldindex=index;
			// tc is the path's first character. Relative to base path "/a/" or "/a", path "b"
			// becomes "/a/b".
			char tc=ssp.startsWith("//") ? '/' : c;
            for(;index<ssplen;index++){
                c=ssp.charAt(index);                                   
				if(c=='?' || c=='#') break;
            }	
			path=ssp.substring(oldindex, index);
			if (tc!='/' && base!=null)	
				if (base.getPath().endsWith("/"))
					path=new StringBuffer().append(base.getPath()).append(path).toString();				
				else
					path=new StringBuffer().append(base.getPath()).append('/').append(path).toString();
        }

        // The query runs from after '?' up to '#' or the end.
        if(c=='?'){
            oldindex=index+1;
            for(;index<ssplen;index++){
                c=ssp.charAt(index);
                if(c=='#') break;
            }
            querystring=ssp.substring(oldindex,index);
        }

        if(c=='#') 
            fragment=ssp.substring(index+1);
	}


	/**
	 * A colon at position 0 does not count as a scheme separator. An explicit scheme must equal
	 * the base's scheme after lowercasing. Without a scheme, a base is required.
	 */
	private void parseuri(URI base, String spec) throws MalformedURIException {
        int index=spec.indexOf(':');
        
		if(index>0){
            scheme=spec.substring(0,index).toLowerCase();

			if (base!=null && !scheme.equals(base.getScheme()))
				throw new MalformedURIException("the scheme name is inconsistent with the base uri");	

			parsessp(base, spec.substring(index+1));
		}
        else if (base!=null) {
			scheme=base.getScheme();
			parsessp(base, spec);
		}
        else
			throw new MalformedURIException("no scheme");

    }

	/**
	 * Extends IOException, so callers can handle it alongside I/O failures.
	 */
	public static class MalformedURIException extends IOException{
		public MalformedURIException() {
        super();
    }
    public MalformedURIException(String p_msg) {
        super(p_msg);
    }

	}
}
