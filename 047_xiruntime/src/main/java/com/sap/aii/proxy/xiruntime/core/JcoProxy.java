/*
 * Calls an ABAP function through a JCo client and looks up the decimals of a currency in the
 * connected system. send takes the client from the proxy's message specifier and checks that it is
 * present and alive. It then marshals the request type into a JCo request for the method's ABAP
 * function, executes it, and unmarshals the reply into the response type. JCo exceptions go to
 * JcoMarshaler together with the method's fault message descriptor. getCurrencyDecimals makes the
 * same client checks and reads the currency through an ObjectFactory cached per client in a static
 * table that all callers share.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mdi.Currencies;
import com.sap.mdi.Currency;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mw.jco.JCO;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Hashtable;

/**
 * Holds only static members, and callers use send and getCurrencyDecimals directly.
 */
abstract class JcoProxy implements Serializable {

   private static final long serialVersionUID = 2009092002L;

   // Method to invoke the remote method
   static final BaseType send(AbstractProxy proxy,
                              BaseType requestType, String namespace, String interfaceName,
                              String methodName, BaseType responseType)
                              throws JcoProxyException, ApplicationFaultException {
      // marshalRequest gets encoding 1 unless the partner code page check below switches it to 2.
      int encoding = 1;
      JCO.Client jcoClient =null;

      jcoClient = (JCO.Client) proxy.messageSpecifier.getJcoClient();

      if (jcoClient == null)
         throw new JcoProxyException(JcoProxyException.createMsg_NO_JCO_CLIENT());

      if (!jcoClient.isAlive())
         throw new JcoProxyException(JcoProxyException.createMsg_JCO_CLIENT_NOT_ALIVE());

      // indexOf(...) == 0 tests that the partner code page starts with "41"; a code page that only
      // contains it further in keeps encoding 1.
      if (jcoClient.getAttributes().getPartnerCodepage().indexOf("41") == 0)
         encoding = 2;

      // Fetched before the try block because marshalRequest and unmarshalException both need this
      // method's fault message descriptor.
      BaseTypeDescriptor faultMessageDesc = ((JcoBaseProxyDescriptor) proxy.baseProxyDescriptor).
         getFaultMessageDescriptor(methodName);

      try {
         JCO.Request request = null; // Not needed outside try block
         JCO.Response response = null; // Not needed outside try block
         String abapFunctionName = ((JcoBaseProxyDescriptor) proxy.baseProxyDescriptor).
            getAbapFunctionName(methodName);
         request = JcoMarshaler.marshalRequest(abapFunctionName, requestType, responseType,
            faultMessageDesc, encoding);
         response = jcoClient.execute(request);
         // The unmarshaled record replaces the responseType argument, so send returns whatever
         // object unmarshalRecord gives back.
         responseType = JcoMarshaler.unmarshalRecord(responseType, response);
      }
      catch (JCO.Exception e) {
         // A JCO.Exception from marshaling, execution or unmarshaling lands here; responseType is
         // reassigned only after unmarshalRecord returns, so send returns the caller's original
         // responseType if unmarshalException returns normally.
         JcoMarshaler.unmarshalException(e, proxy.baseProxyDescriptor, faultMessageDesc);
      }
      return responseType;
   }

    /* Object factories, one for each connection. Used to get currency information. */
    private static Hashtable ofs = new Hashtable();

    /**
     * Returns the number of decimal digits for a given common currency code
     * in accordance with the settings in the connected SAP system.
     *
     * @param proxy A proxy to the SAP system
     * @param currencyCode The common currency code
     * @return The number of decimal digits or null if there is no record for the given currency code
     * @exception JcoProxyException
     */
    static final BigInteger getCurrencyDecimals(AbstractProxy proxy, String currencyCode) throws JcoProxyException {
        ObjectFactory of = null;
        String version = "JPF: Modified library of Jan 26, 2006";
        int cdecs;
        boolean isNew = false;

        // A null proxy or a null messageSpecifier raises IllegalArgumentException, while a null
        // currency code is reported as a JcoProxyException.
        if (proxy == null)
            throw new IllegalArgumentException("No proxy");

        if (currencyCode == null)
            throw new JcoProxyException(JcoProxyException.createMsg_NO_CURRENCY_CODE());

        if (proxy.messageSpecifier == null)
            throw new IllegalArgumentException("No proxy.messageSpecifier");

        JCO.Client jcoClient =
            (JCO.Client) proxy.messageSpecifier.getJcoClient();

        if (jcoClient == null)
            throw new JcoProxyException(JcoProxyException.createMsg_NO_JCO_CLIENT());

        if ( ! jcoClient.isAlive())
            throw new JcoProxyException(JcoProxyException.createMsg_JCO_CLIENT_NOT_ALIVE());

        /* See if we've already got an ObjectFactory for this connection, otherwise create one. */

        try {
            // Lookup, creation and insertion all happen under one lock on the shared table, so
            // concurrent callers with the same client share a single factory instead of each
            // creating and storing their own.
            synchronized(ofs) {
                // The table is keyed by the JCo client object, so each connection gets its own
                // factory.
                of = (ObjectFactory) ofs.get(jcoClient);
                if (of == null) {
                    try {
                        of = new ObjectFactory(jcoClient);
                    }
                    catch (RuntimeException ex) {
                        ex.printStackTrace();
                        throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("new ObjectFactory(jcoClient) failed: " + ex.getMessage()));
                    }
                    // Need to avoid memory leaks and references to closed clients.
                    // This strategy is not optimal but simple.
                    if (ofs.size() >= 1000)
                        ofs.clear();
                    if (of == null)
                        throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("No new ObjectFactory"));
                    // Once the table holds 1000 factories it is emptied before this one is stored,
                    // so the 1000th new client leaves a table with one entry, and earlier clients
                    // rebuild their factory on next use.
                    ofs.put(jcoClient, of);
                    isNew = true;
                }
            }

            if (of == null)
                throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("No ObjectFactory instance"));

            Currency currency = null; // Fetch data from here

            /*
             * Call the method CURRENCY_DIRECT if available in the connected R/3 system.
             */

            boolean isSupported = false;
            try {
                // If the system offers CURRENCY_DIRECT, the direct lookup runs first; if it does
                // not, currency stays null and the SapData path below is used.
                isSupported = of.isSupported("CURRENCY_DIRECT");
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
                throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("isSupported(CURRENCY_DIRECT) failed: " + ex.getMessage()));
            }
            if (isSupported) {
                try {
                    currency = of.getCurrency(currencyCode);
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("of.getCurrency(" + currencyCode + ") failed: " + ex.getMessage()));
                }
            }

            /*
             * If CURRENCY_DIRECT wasn't found or if getCurrency didn't find the currency
             * we use SapData to get the currencies.
             */

            if (currency == null) {
                ObjectFactory.SapData sapData = null;
                try {
                    sapData = of.getSapData();
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("of.getSapData() failed: " + ex.getMessage()));
                }
                // Null results along the fallback chain are reported as factory errors, whereas a
                // null currency from the last lookup is a normal outcome.
                if (sapData == null)
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("No SapData instance"));

                Currencies currencies = null;
                try {
                    currencies = sapData.getCurrencies();
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("sapData.getCurrencies() failed: " + ex.getMessage()));
                }
                if (currencies == null)
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("No Currencies instance"));

                try {
                    currency = currencies.getCurrency(currencyCode);
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                    throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("currencies.getCurrency(" + currencyCode + ") failed: " + ex.getMessage()));
                }
            }

            // Currency is null here only when neither lookup found the code.
            if (currency == null)
                return null;

            try {
                cdecs = currency.getDecimals();
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
                throw new JcoProxyException(JcoProxyException.createMsg_OBJECT_FACTORY_ERROR("currency.getDecimals() failed: " + ex.getMessage()));
            }

        }
        catch (ObjectFactoryException ex) {
            // A checked ObjectFactoryException from the factory calls becomes a currency error
            // that names the code.
            throw new JcoProxyException(JcoProxyException.createMsg_CURRENCY_ERROR(currencyCode, ex.getMessage()));
        }
        catch (Exception ex) { // This should "never" happen.
            ex.printStackTrace();
            throw new JcoProxyException(JcoProxyException.createMsg_CURRENCY_ERROR(currencyCode, "Unexpected runtime exception: " + ex.getMessage()));
        }

        // The int decimals become a BigInteger through their decimal string, e.g. cdecs 2 gives
        // BigInteger 2; cdecs is always assigned by this point because every path that skips it
        // returns or throws.
        return new BigInteger(String.valueOf(cdecs));
    }

}
