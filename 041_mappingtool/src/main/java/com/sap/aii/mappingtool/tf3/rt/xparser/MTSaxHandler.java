package com.sap.aii.mappingtool.tf3.rt.xparser;

import com.sap.aii.mappingtool.tf3.ValueListener;
import com.sap.aii.mappingtool.tf3.rt.IMTMemManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*------------------------------------------
 * +------------------------------------------------------
 * | Parser - handler with special features 
 * | designed for the TF3 runtime event model 
 * +------------------------------------------------------
 */

public class MTSaxHandler extends DefaultHandler implements Runnable {
  
  public final static Logger logger =
    Logger.getLogger(MTSaxHandler.class);
  
  /**
   * Estimated fixed overhead per stored string in bytes: 24, raised to 48 on a 64-bit JVM.
   */
  private static int STR_SIZE = 24;
  static {
    try {
      String val =
        System.getProperty("sun.arch.data.model");
      if (
          "64".equals(val)) {
        STR_SIZE+= 24;
        
      }
    } catch (RuntimeException e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }
  private static SAXParserFactory saxParserFactory;

  /** Set to true by the parser when more than one pass is performed. */
  public static boolean log = false;
    
  /** Creates the shared, secured parser factory on first use. */
  public MTSaxHandler() {
    // The factory is static and shared; it is built and hardened under the class lock before use.
    synchronized (MTSaxHandler.class) {
    if (saxParserFactory == null) {
      try { 
        saxParserFactory = SAXParserFactory.newInstance();
          try {
	    	  //enables the secure processing feature of the parser 
	          //and disables external entities and DTDs.
	    	  saxParserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
	  		  saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  		  saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  		  saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	  	  } catch (Exception ex) {
	  		  logger.log(ex);
	  	  }
          saxParserFactory.setNamespaceAware(true);
          saxParserFactory=XMLFactory.secureSAXParserFactory(saxParserFactory);
      } catch (Exception e) {
          logger.log(e);
      }    
    }
    }
  }
  
  /**
   * Amount of parsed memory at which the listeners are asked to check memory.
   */
  long memCheck = 2000000;
  protected Map attrsmap;
  private boolean isEnough = false;
  private boolean tagStarted = false;
  private InputSource inputSource;
  private long mem = 0;
  private Map uriMap;
  /**
   * Interns repeated values so equal strings share one instance and are counted only once in mem;
   * the map is emptied whenever it holds more than 350 entries.
   */
  private Map vcache = new HashMap(512) {
       public Object put(Object key, Object value) {
         if (size() > 350)
             clear();
         return super.put(key, value);
       };
      };
  private Stack atrs = new Stack();
  private Stack tagStack = new Stack();
  private StringBuffer value = new StringBuffer();
  private ValueListener [] listeners = new ValueListener[0];

/**
 * Here we capture the value of the current element. 
 * @param ch
 * @param start
 * @param length
 * @exception SAXException
 */
public void characters(char[] ch, int start, int length)
throws SAXException {
    value.append(ch, start, length);
}

/** 
 * Checks memory and sends the final empty value to the listeners.
 *  
 * @exception SAXException
 */
public void endDocument() throws SAXException {
    checkMem();
    addValue("", "");
    logger.debug("document parsing finished.");
}

/**
 * Sends the value of the closed element and its attributes to the listeners.
 * Throws if the parsing was asked to stop.
 * @param uri
 * @param localName
 * @param qName
 * @exception SAXException
 */
public void endElement(
    String uri,
	String localName,
	String qName)
	throws SAXException {
	
  // Throwing is the only way to abort SAX parsing; XParser recognises this message and treats it
  // as a requested stop.
  if (isEnough) {
      throw new SAXException("time to stop");
  }
    
  String xpath = getShortXPath();
  String tagValue = value.toString();
  
  // attributes of the closed element
  Map attr = (Map)atrs.pop();
  // tagStarted is still true only when no child element was opened, so just leaf text is reported;
  // parents were already reported empty in startElement.
  if (tagStarted) {
      addValue(xpath, tagValue, false);
  }
  tagStarted = false;
  value.setLength(0);
  if (!attr.isEmpty()) {
      String path = xpath+'/';
      for (Iterator iter = attr.keySet().iterator(); iter.hasNext();) {
          Object item = iter.next();
          // Attribute values are sent without a context change, after the element's own value,
          // under "path/@name".
          addValue(path+item.toString(), attr.get(item).toString(), true);
      }
  }
  tagStack.pop();
}

/** 
 * current amount of stored data
 * @return amount of stored data.
 */
public long getParsedMem() {
    return mem;
}

// thread implementation
/**
 * Starts the parser.
 */
public void run() {
    try {
        SAXParser saxParser = saxParserFactory.newSAXParser();
        saxParser.parse(inputSource, this);
    } catch (Exception _re) {
        throw new BaseRuntimeException(_re);
    } 
}

/**
 * Set the source for the content.
 * @param _is
 */
public void setInputSource(final InputSource _is) {
    inputSource = _is;
}

/**
 * Sets the map of namespace uris to prefixes.
 * @param _uriMap
 */
public void setUriMap(final Map _uriMap) {
    uriMap = _uriMap;
}

/**
 * @param _listenerSet
 */
public void setValueListeners(final List _listenerSet) {
    
    listeners = 
        (ValueListener [])_listenerSet.toArray(new ValueListener[0]);

}

/**
 * Create initial event.
 * @exception SAXException
 */
public void startDocument() throws SAXException {
    tagStarted = true;
    if (uriMap == null) {
        uriMap = (Collections.EMPTY_MAP);
    }
    logger.debug("Document parsing started.");
}

/**
 * To support namespaces the following switch is used.
 * @param uri
 * @param localName
 * @param qName
 * @param _attrs
 * @exception SAXException
 *
 */
public void startElement(
    String uri,
    String localName,
    String qName,
    Attributes _attrs)
    throws SAXException {
        
    value.setLength(0);

    // A still-open parent that now gets a child is reported with an empty value before descending.
    if (tagStarted) {
        String prePath = getShortXPath();
        addValue(prePath, "");
    } else {
        tagStarted = true;
    }
    push(getName(localName, uri));
    
    try {
        if (_attrs.getLength() != 0) {
            attrsmap = new HashMap();
            for (int i = 0; i < _attrs.getLength(); i++) {
                // Get names and values for each attribute
                String attrName = '@'+_attrs.getLocalName(i);
                String attrUri = _attrs.getURI(i);
                attrsmap.put(getName(attrName, attrUri), _attrs.getValue(i));
          }
      } else {
          attrsmap = Collections.EMPTY_MAP;
      }
    } catch (Exception ex) {
        logger.log(ex);
    }

    // push attr map
    atrs.push(attrsmap);
}
void addValue(final String fullname, final String _value) {
  addValue(fullname, _value, false);
}

private void addValue(final String _xpath,
                      final String _value,
                      final boolean _noCc) {

  String value = _value;  
  // value.length() throws on null, so a null value never gets past this check.
  if ("".equals(value)||(value.length() == 0)) {
    value = "";
  }
  String reuse = (String)vcache.get(value);
  if (reuse == null) {
    vcache.put(value, value);

    // approximate memory size
    int valLen = value.length() * 2;

    // align to 4 for 64 bit OS, 8 for 32bit OS
    if (STR_SIZE == 48) {
      valLen+=3;
      valLen-=(valLen % 4);
      
    } else {
      valLen+=7;
      valLen-=(valLen % 8);
    }

    mem += (STR_SIZE + valLen);

    if (mem > memCheck) {
      
      memCheck +=2000000;
      checkMem();
    }
    
  } else {
    value = reuse;
  }

  for (int i = 0; i < listeners.length; i++) {
    ValueListener vl = listeners[i];
    vl.addValue(_xpath, value);
    if (!_noCc) {
      vl.addContext(_xpath);
    }
  }
  
}

private void checkMem() {
  for (int i = 0; i < listeners.length; i++) {
    ValueListener vl = listeners[i];
    if (vl instanceof IMTMemManager) {
      IMTMemManager manager = (IMTMemManager)vl;
      manager.checkMem(mem);
    }
  }
}

private String getName(final String localName, final String uri) {
    String ret = localName;
    // Unmapped namespaces and no-namespace names keep the bare local name.
    if (!"".equals(uri)) {
        String prefix = (String) uriMap.get(uri);
        if (prefix != null) {
            ret = prefix + ':' + localName;
        }
    }
    return ret;
}

private String getShortXPath() {
  if (tagStack.isEmpty()) {
    return "/";
  } else {
    return (String)tagStack.peek();
  }
}

private void push(final String _name) {
  if (tagStack.isEmpty()) {
    // Each stack entry holds the full path, for example "/a" then "/a/b", so peek() gives the
    // current element's path.
    tagStack.push('/'+_name);
  } else {
    tagStack.push(tagStack.peek() + "/" + _name);
  }
}

void stop() {
  isEnough = true;
}

}
