/*
 * Resolves an extractor definition against a message into an array of string values by wrapping
 * the extractor in XIExtractorAdapter and handing it, with the namespace mappings, to
 * ValueExtractor. A BaseException from ValueExtractor becomes an ExtractorException, unless the
 * caller asked to ignore XPath problems and the cause is an XPath expression error or a SAX parse
 * error, in which case an empty array is returned. The three-argument overload never ignores them.
 */
package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.utilxi.extractor.ValueExtractor;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXParseException;

public class ExtractorResolver {
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/condition/ExtractorResolver.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  // dont allow creation
  private ExtractorResolver() {
  }

  public static String[] resolve(Extractor extractor, Map<String, String> namespaceMappings,
      XIMessageAdapter xiMessage, boolean ignoreXPathException) throws ExtractorException {
    final String SIGNATURE = "resolve(Extractor, Map<String, String>, XIMessage, boolean)";
    String[] result = null;

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { extractor.getObjectId(), namespaceMappings,
        xiMessage != null ? xiMessage.getMessageKey() : "null", Boolean.valueOf(ignoreXPathException) });
    }

    try {      
      result = ValueExtractor.getValues(new XIExtractorAdapter(extractor), namespaceMappings, xiMessage);     
    } catch (BaseException e) {
      // Rethrows unless both conditions hold, so with ignoreXPathException true but some other
      // cause, such as an I/O failure, the exception is still wrapped and thrown.
      if (!ignoreXPathException || !isCausedByXPathParseException(e)) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Could not resolve Extractor with the Id: {0} on msg {1}", new Object[] {
            extractor.getObjectId(), xiMessage.getMessageKey() });
        throw TRACE.throwing(SIGNATURE,
            new ExtractorException("Could not resolve Extractor with the Id: " + extractor.getObjectId()
                + " on XIMessage " + xiMessage.getMessageKey(), e));
      }

      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, "Got XPathException while resolving extractor, but ignoring it according to the settings. Details: {0}", new Object[] { e.getCause() != null ? e.getCause().getMessage() : "n/a" });
      }
      
      // In case of error with Extractor XPath expression, proceed with empty array of values extracted
      result = new String[0];
    }
    
    // The exit trace tells a null result from an empty array, which is what an ignored XPath error
    // produces.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, result == null ? "<null>" : result.length == 0 ? "<EmptyStringArray>" : Arrays.toString(result));
    }
    
    return result;
  }

  private static boolean isCausedByXPathParseException(BaseException e) {
    // The XPath check compares the exact class, so subclasses of XPathExpressionException are not
    // matched, while any SAXParseException subclass is.
    return e != null && e.getCause() != null &&
    (e.getCause().getClass() == XPathExpressionException.class || e.getCause() instanceof SAXParseException);
  }
  
  public static String[] resolve(Extractor extractor, Map<String, String> namespaceMappings,
      XIMessageAdapter xiMessage) throws ExtractorException {
    // Delegates with ignoring disabled, so every BaseException is rethrown as ExtractorException.
    return resolve(extractor,namespaceMappings,xiMessage,false);
  }
  
}
