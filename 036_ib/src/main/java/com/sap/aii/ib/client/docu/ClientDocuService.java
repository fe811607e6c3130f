/*
 * Builds documentation links for repository objects, checks whether a link answers over HTTP, and
 * opens links in a browser. A link is built either from an object reference (its type plus each
 * key element) or from a GUID. Both builders put their parameters into an ordered map and pass it
 * to buildURL. They return null when no base address is configured. One implementation is stored
 * with registerImpl and handed out by getInstance, and subclasses decide whether external
 * documentation is used or may be edited.
 */
package com.sap.aii.ib.client.docu;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/** Client service to handle IB documentation links.
 */
public abstract class ClientDocuService {

   private static final Logger log = Logger.getLogger(ClientDocuService.class);

   /**
    * Connect timeout in milliseconds for the HEAD request in checkUrlExists; only the connect
    * phase is bounded, since no read timeout is set.
    */
   private static final int TIMEOUT = 1000;

   // URL parameter identifiers
   private static final String PARAM_TYPE = "TYPE";
   private static final String PARAM_LANGUAGE = "LANGUAGE";
   /**
    * Carries the software component version GUID as hex; the builders add it only when a GUID is
    * available.
    */
   private static final String PARAM_SCVID = "SCV-GUID";
   private static final String PARAM_ID = "ID";
   /**
    * Sent only for modes other than VIEW, so a VIEW link has no MODE parameter at all.
    */
   private static final String PARAM_MODE = "MODE";

   /**
    * Global switch read by allowEditExternalDocu(); it is false when the property is absent.
    */
   private static final String PROPERTY_EDIT_EXT_DOCU = "com.sap.aii.ib.core.docu.allowEditExternalDocu";

   /**
    * Resolved once when the class loads; buildDocuURLforKey uses it to map key element positions
    * to parameter names.
    */
   private static TypeService ts = TypeServiceProvider.getTypeService();

   /** Modes for the docu link */
   public enum DocuLinkMode {
      VIEW, EDIT
   }

   /**
    * Stays null until registerImpl is called, so getInstance returns null before registration.
    */
   private static ClientDocuService instance = null;

   public static ClientDocuService getInstance() {
      return instance;
   }

   /** Creates a new instance of ClientDocuService */
   protected ClientDocuService() {
   }

   /**
    * Replaces any previously registered implementation; the last call wins.
    */
   public static void registerImpl(ClientDocuService cds) {
      instance = cds;
   }

   /**
    * Build docu url for key. If no documentation base address is configured,
    * <code>null</code> is returned.
    * 
    * @see com.sap.aii.ib.client.docu.ClientDocuService.DocuLinkMode#VIEW
    */
   public URL buildDocuURLforKey(XiReference ref, Language lang) {
      // Uses VIEW, so the resulting link carries no MODE parameter.
      return buildDocuURLforKey(ref, lang, DocuLinkMode.VIEW);
   }

   public URL buildDocuURLforGUID(IGUID scvID, IGUID id, Language lang) {
      return buildDocuURLforGUID(scvID, id, lang, DocuLinkMode.VIEW);
   }

   /**
    * Build docu url for key. If no documentation base address is configured,
    * <code>null</code> is returned.
    */
   public URL buildDocuURLforKey(XiReference ref, Language lang,
         DocuLinkMode mode) {

      XiTypeId type = ref.getTypeId();
      XiTypeInformation ti = ts.getTypeInformation(type);

      VersionContext vc = ref.getContext();
      IGUID scvid = null;
      // Only a workspace context supplies a software component GUID; for any other context kind
      // the SCV-GUID parameter is left out.
      if (vc instanceof WorkspaceContext) {
         scvid = ((WorkspaceContext) vc).getSwcGuid();
      }

      String baseAddress = getBaseAddress();
      // Insertion order is kept, so the query lists SCV-GUID, TYPE, the key elements, LANGUAGE and
      // then MODE.
      LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
      if (scvid != null)
         params.put(PARAM_SCVID, scvid.toHexString());
      params.put(PARAM_TYPE, type.toString());
      // Key element i is sent under the attribute id that the type information gives for position
      // i; for example, elements {"A","B"} with ids {"n","ns"} add n=A and ns=B.
      String[] keyElements = ref.getKey().getKeyElements();
      for (int i = 0; i < keyElements.length; i++) {
         String name = ti.getKeyElementAttributeId(i);
         String value = keyElements[i];
         params.put(name, value);
      }
      params.put(PARAM_LANGUAGE, getLanguageCode(lang));
      if (mode != DocuLinkMode.VIEW)
         params.put(PARAM_MODE, mode.name());
      // The parameters are built first, but without a base address they are discarded and null is
      // returned.
      if (baseAddress != null) {
         URL url = buildURL(baseAddress, params);
         log.debug("buildURL(ref=" + ref + ", lang=" + lang + ") = " + url);
         return url;
      } else {
         return null;
      }
   }

   /**
    * Build docu url for id. If no documentation base address is configured,
    * <code>null</code> is returned.
    */
   public URL buildDocuURLforGUID(IGUID scvID, IGUID id, Language lang,
         DocuLinkMode mode) {
      String baseAddress = getBaseAddress();
      LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
      if (scvID != null)
         params.put(PARAM_SCVID, scvID.toHexString());
      // The id is required; dereferencing a null id throws a NullPointerException, while the SCV
      // GUID is optional.
      params.put(PARAM_ID, id.toHexString());
      params.put(PARAM_LANGUAGE, getLanguageCode(lang));
      if (mode != DocuLinkMode.VIEW)
         params.put(PARAM_MODE, mode.name());
      if (baseAddress != null) {
         URL url = buildURL(baseAddress, params);
         log.debug("buildURL(scvid=" + scvID + ", guid=" + id + ", lang="
               + lang + ") = " + url);
         return url;
      } else {
         return null;
      }
   }

   /**
    * Returns true only when an http URL answers a HEAD request with status 200. Any other status,
    * including redirects, and any non-http protocol (https too), a null URL, an unknown host, a
    * timeout or an I/O error all yield false.
    */
   public boolean checkUrlExists(URL url) {
      if (url == null) {
         return false;
      }
      // handle only http
      if (url.getProtocol().equals("http")) {
         log.debug("checking URL: " + url);
         try {

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // HEAD asks only for the status and headers, so the page body is not transferred.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT);

            conn.connect();
            int code = conn.getResponseCode();
            conn.disconnect();
            log.debug("got status code " + code);
            return (code == HttpURLConnection.HTTP_OK);

         } catch (UnknownHostException e) {
            log.debug("unknown host " + url.getHost());
            return false;
         } catch (SocketTimeoutException e) {
            log.debug("request aborted after timeout");
            return false;
         } catch (IOException e) {
            log.error("IBF.clntlib.002550", "Error during existence check", e);
            return false;
         }
      } else {
         log.debug("non-http protocol: " + url.getProtocol()
               + " - could not check existence");
         return false;
      }
   }

   public abstract boolean useExternalDocu(WorkspaceId workspaceId);

   public abstract boolean useExternalDocu(XiTypeId xitypeid);

   public boolean allowEditExternalDocu() {
      return AIIProperties.getInstance().getBooleanProperty(
            PROPERTY_EDIT_EXT_DOCU, false);
   }

   public abstract boolean allowEditExternalDocu(WorkspaceId workspaceId);

   /**
    * Tries the Web Start BasicService first and falls back to launching explorer.exe with the
    * quoted URL. The result is whatever showDocument reports, or true once the fallback process
    * starts.
    */
   public boolean openBrowser(URL url) {
      // try JnlpService
      try {

         // Outside Web Start the lookup throws UnavailableServiceException, which is caught below
         // so control falls through to the runtime launch.
         BasicService bs = (BasicService) ServiceManager
               .lookup("javax.jnlp.BasicService");
         if (bs.isWebBrowserSupported()) {
            log.debug("Starting Browser via Webstart");
            return bs.showDocument(url);
         } else {
            log.debug("Webstart BasicService does not support WebBrowser");
         }
      } catch (UnavailableServiceException e) {
         log.debug("Webstart BasicService not available");
      }

      try {
         // try Runtime
         log.debug("Starting Browser via Runtime");
         // Returns true as soon as the process is launched; it neither waits for the process nor
         // checks its outcome.
         Runtime.getRuntime().exec(
               new String[] { "explorer.exe", "\"" + url.toString() + "\"" });
         return true;
      } catch (IOException e) {
         log.error("IBF.clntlib.002551",
               "Could not start Browser via Webstart or Runtime", e);
         return false;
      }
   }

   /**
    * Returns the base address of the documentation repository. This is the "com.sap.aii.ib.core.docu.repository" property.
    * 
    * @return Address of the repository, or <code>null</code> if not set.
    */
   protected String getBaseAddress() {
      // Because the property defaults to "" and is trimmed, a missing setting and a blank one both
      // produce null.
      String baseAddress = AIIProperties.getInstance().getProperty(
            "com.sap.aii.ib.core.docu.repository", "").trim();
      if (baseAddress == null || baseAddress.trim().length() == 0) {
         log.debug("Documentation URL not set");
         return null;
      } else {
         return baseAddress;
      }
   }

   /**
    * A null language is treated as English. A locale with language "de" and country "DE" gives
    * "de-DE", and a locale without a country gives just "de".
    */
   protected String getLanguageCode(Language lang) {
      if (lang == null) {
         lang = Language.EN;
      }
      Locale locale = lang.getLocale();
      StringBuilder sb = new StringBuilder(locale.getLanguage());
      String country = locale.getCountry();
      if (country != null && country.length() > 0)
         sb.append('-').append(country);
      return sb.toString();
   }

   protected URL buildURL(String baseAddress, Map<String, String> parameters) {
      try {
         StringBuilder url = new StringBuilder(baseAddress);
         boolean first = !baseAddress.contains("?");
         for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (first) {
               url.append("?");
               first = false;
            } else {
               url.append('&');
            }
            url.append(entry.getKey());
            url.append('=');
            url.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
         }
         return new URL(url.toString());
      } catch (MalformedURLException e) {
         log.error("IBF.clntlib.002552", "Could not build docu URL", e);
         return null;
      } catch (UnsupportedEncodingException e) {
         // UTF-8 is a charset every Java runtime must support, so this exception is wrapped as
         // unexpected rather than declared.
         throw new UnexpectedException(e);
      }
   }

   public abstract URL buildDocuURLforKeyConditionally(XiReference ref,
         Language lang, DocuLinkMode mode);

   public abstract URL buildDocuURLforKeyConditionally(XiDocument doc,
         Language lang, DocuLinkMode mode);
}
