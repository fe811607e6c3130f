/*
 * Holds user, password, client and language for a logon and converts them to and from a header
 * binding table. The Hashtable constructor reads the authorization (Basic), sap-client and
 * sap-language entries, and setBinding writes the same entries back.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.messaging.lang.Binary;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class LogonData implements Serializable
{

   public static String AUTHENTICATIONSCHEME_BASIC="Basic";

   protected String user;
   protected String password;
   protected String client;
   protected String language;

   public LogonData(String user, String password, String client, String language) {
        this.user = user;
        this.password = password;
        this.client = client;
        this.language = language;
   }

   /**
    * Keys are matched case-insensitively. Any failure while reading authorization (another scheme,
    * bad BASE64, no colon) is swallowed and leaves user and password null.
    */
   public LogonData(Hashtable binding) throws TransportException {
        Enumeration keys = binding.keys();
        while (keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            if (name.equalsIgnoreCase("authorization")) {
                try {
                    String value = (String)binding.get(name);
                    if (!value.startsWith("Basic "))
                        throw new TransportException("Authorization Scheme not supported");
                    // 6 is the length of "Basic ", so only the encoded token remains.
                    String cookie = value.substring(6);
                    Binary binary = new Binary(cookie, "BASE64");
                    cookie = binary.toString();
                    // The text is split at the first colon, so a decoded "u:p:q" gives user "u"
                    // and password "p:q". With no colon, indexOf returns -1 and substring throws,
                    // which the catch absorbs.
                    int colon = cookie.indexOf(":");
                    this.user = cookie.substring(0, colon);
                    this.password = cookie.substring(colon+1);
                } catch(Exception e) {}
            } else if (name.equalsIgnoreCase("sap-client")) {
                client = (String)binding.get(name);
            } else if (name.equalsIgnoreCase("sap-language")) {
                language = (String)binding.get(name);
            }
        }
   }

   public void setBinding(Hashtable binding, String authenticationScheme) throws TransportException {
        // Only the Basic scheme is accepted; null or any other scheme throws.
        if (authenticationScheme != null && authenticationScheme.equals(AUTHENTICATIONSCHEME_BASIC)) {
            // authorization is written only when both user and password are set, while client and
            // language are each written on their own whenever they are non-null.
            if (this.user != null && this.password != null) {
                Binary binary = new Binary(this.user + ":" + this.password);
                binding.put("authorization", "Basic " + binary.toBase64String());
            }

            if (this.client != null)
                binding.put("sap-client", this.client);

            if (this.language != null)
                binding.put("sap-language", this.language);
        } else {
            throw new TransportException("Authentication Scheme not supported");
        }

     }

   /**
    * Because Basic is passed, the scheme check never throws here. Any exception is dropped, so the
    * returned table may be empty or hold only some of the entries.
    */
   public Hashtable getBindingLogonData() {
        Hashtable binding = new Hashtable();
        try
        {
            setBinding(binding, AUTHENTICATIONSCHEME_BASIC);
        }
        catch(Exception e) {}
        return binding;
   }

   public String getClient() {
        return client;
   }

   public String getLanguage() {
        return language;
    }

    public String getPassword() {
        return password;
    }

    public String getUser() {
        return user;
    }

}
