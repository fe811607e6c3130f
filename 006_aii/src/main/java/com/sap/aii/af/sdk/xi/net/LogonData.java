package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * User information, giving user name and password. The information is tranported as a MIME binding
 *  in the HTTP header.
 */
public class LogonData
	implements Serializable {
	public static String AUTHENTICATIONSCHEME_BASIC = "Basic";

	protected String user;
	protected String password;
	protected String client;
	protected String language;
	/**
	 * Constructor.
	 * 
	 * @param user User name
	 * @param password password
	 * @param client client
	 * @param language language
	 */
	public LogonData(
		String user,
		String password,
		String client,
		String language) {
		this.user = user;
		this.password = password;
		this.client = client;
		this.language = language;
	}
	/**
	 * Constructor. Set logon data from binding
	 * 
	 * @param binding Binding with logon information
	 * @exception TransportException Error during decoding or unsupported authentication scheme
	 */
	public LogonData(Hashtable binding) throws TransportException {
		String name;
		String value;
		// Keys are matched case-insensitively. Fields without a matching key stay null.
		for (Enumeration keys = binding.keys(); keys.hasMoreElements();) {
			name = (String) keys.nextElement();
			if (name.equalsIgnoreCase("authorization")) {
				// --- basic authentication
				try {
					value = (String) binding.get(name);
					// The prefix is case-sensitive and needs exactly one space. Any other scheme
					// throws, but the catch below swallows that, so user and password just stay
					// unset.
					if (!value.startsWith("Basic ")) {
						throw new TransportException("Authorization Scheme not supported");
					}
					// 6 is the length of "Basic ".
					String cookie = value.substring(6);
					Binary binary = new Binary(cookie, "BASE64");
					cookie = binary.toString();
					// The split is at the first colon, so "bob:a:b" gives user "bob" and password
					// "a:b". With no colon, substring throws before user is set, and both fields
					// stay unset.
					int separator = cookie.indexOf(":");
					user = cookie.substring(0, separator);
					password = cookie.substring(separator + 1);
				} catch (Exception e) {
					// ignore wrong authorization data
				}
			} else if (name.equalsIgnoreCase("sap-client")) {
				client = (String) binding.get(name);
			} else if (name.equalsIgnoreCase("sap-language")) {
				language = (String) binding.get(name);
			}
		}
	}
	/**
	 * Get logon data as binding
	 * 
	 * @param binding Binding with logon information
	 * @param authenticationScheme Authentication scheme, only "Basic" currently supported
	 * @exception TransportException Unsupported authentication scheme
	 */
	public void setBinding(Hashtable binding, String authenticationScheme) throws TransportException {
		// Only the exact, case-sensitive string "Basic" is accepted.
		if (authenticationScheme == null
			|| !authenticationScheme.equals(AUTHENTICATIONSCHEME_BASIC)) {
			throw new TransportException("Authentication Scheme not supported");
		}
		// Authorization is set only when both parts are present. User "bob" with password "pw"
		// gives "Basic " followed by the Base64 form of "bob:pw".
		if (user != null && password != null) {
			// --- set authorization in Hashtable
			Binary binary = new Binary(user + ":" + password);
			binding.put(
				"authorization",
				"Basic " + binary.toBase64String());
		}
		if (client != null) {
			binding.put("sap-client", client);
		}
		if (language != null) {
			binding.put("sap-language", language);
		}
	}
	/**
	 * Get binding for client and user data
	 * 
	 * @return User and client data
	 */
	public Hashtable getBindingLogonData() {
		// --- authorization
		Hashtable binding = new Hashtable();
		// setBinding throws only for a scheme other than Basic, and this call always passes Basic.
		try {
			this.setBinding(binding, AUTHENTICATIONSCHEME_BASIC);
		} catch (Exception e) {
			// --- no error expected
		}
		return binding;
	}
	/**
	 * Getter for client.
	 * 
	 * @return String User's client
	 */
	public String getClient() {
		return client;
	}
	/**
	 * Getter for language.
	 * 
	 * @return String User's language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * Getter for password.
	 * 
	 * @return String User's password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * Getter for user.
	 * 
	 * @return String User's user name
	 */
	public String getUser() {
		return user;
	}
}
