/*
 * Parses XML with a SAX parser and forwards each element's text and each attribute to
 * ValueListeners. Values are keyed by a short path of element names, with namespace URIs replaced
 * by prefixes from uriMap. run parses inputSource with this handler; startElement pushes a path,
 * an attribute map and a nil flag onto three stacks, which endElement pops in the same step.
 * Elements whose path a listener asks for as XML are also fed to XDomSaxHandler delegates and
 * delivered whole as MTXml when they close. Repeated strings are shared through a small cache, and
 * its estimated memory is reported to listeners that implement IMTMemManager.
 */
package com.sap.aii.mappingtool.tf7.rt.xparser;

import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mappingtool.tf3.rt.IMTMemManager;
import com.sap.aii.mappingtool.tf7.ValueListener;
import com.sap.aii.mappingtool.tf7.rt.MTXml;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.aii.utilxi.xml.xdom.XDomSaxHandler;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MTSaxHandler extends DefaultHandler implements Runnable {
    public static final Logger logger = Logger.getLogger(MTSaxHandler.class);
    /**
     * Assumed per-string overhead in bytes, raised from 24 to 48 when the JVM reports a 64-bit
     * data model.
     */
    private static int STR_SIZE = 24;

    public static final String XOP_URI = "http://www.w3.org/2004/08/xop/include";
    
    public static final String XOP_INCLUDE_NAME = "Include";

    public static final String XOP_CONTENT_ID_NAME = "href";

    public static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String NIL_NAME = "@nil";

    public static boolean log = false;
    /**
     * Estimated memory usage at which the listeners are asked to check memory next.
     */
    long memCheck = 2000000 ;
    /**
     * Used to pass the attribute values from one method to another
     */
    protected Map<String,String> attrsmap;

    /**
     * Set by stop; the next endElement then throws SAXException so that parsing ends.
     */
    private boolean isEnough = false;
    /**
     * True from an element's start until its value is delivered. When a child starts while it is
     * still true, the parent gets one empty value, and the parent's own end then delivers nothing.
     */
    private boolean tagStarted = false;
    private EntityResolver entityResolver;
    private InputSource inputSource;
    /**
     * Running estimate of bytes held by distinct strings first seen in addValue.
     */
    private long mem = 0l;
    private Map<String, String> uriMap;

    /**
     * Shared feature set used to obtain the secured SAX parser.
     */
    private static final SAXFeatures saxFeatures;

    /**
     * Insertion-ordered, so once it holds more than 300 entries the oldest inserted string is
     * evicted, whether or not it was recently reused.
     */
    private Map<String, String> vcache = new LinkedHashMap<String, String>(512) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 300;
        }
    };

    //Elements/Attributes to deliver as abstracted XML
    private Set<String> asXmls = new HashSet<String>();
    private ArrayDeque<Map<String, String>> atrs = new ArrayDeque<Map<String, String>>();
    /**
     * Each entry is the full path of an open element, with the innermost on top.
     */
    private ArrayDeque<String> tagStack = new ArrayDeque<String>();

    private ArrayDeque<Boolean> nilStack = new ArrayDeque<Boolean>();

    /**
     * Text of the current element; cleared at each element start and end.
     */
    private StringBuffer value = new StringBuffer();
    private ValueListener[] listeners = new ValueListener[0];
    
    /**
     * Keyed by the path of the element being captured; nested captures all receive the events at
     * once.
     */
    private Map<String,XDomSaxHandler> delegates =new HashMap<String,XDomSaxHandler>();

    private InputAttachments inputAttachments;
    /**
     * True inside an XOP Include element, whose text and end are ignored until it closes.
     */
    private boolean tagWithAttachmentStarted = false;

    static {
        // Configured once for all instances, with a pool of 64 parser resources.
        saxFeatures = XMLServices.getSAXFeatures();
        saxFeatures.ensureUnique();
        saxFeatures.setResourcesPoolSize(64);
        saxFeatures.done();
        try {
            // Anything other than "64", including a missing property, keeps 24. A RuntimeException
            // raised while reading the property is ignored.
            String val = System.getProperty("sun.arch.data.model");
            if("64".equals(val)) STR_SIZE = 48;
        } catch(RuntimeException e) {
            ExceptionUtil.handleIgnoredException(e);
        }

    }

    private MTSaxHandler() {
    }
    
    public MTSaxHandler(EntityResolver entityResolver, InputAttachments inAttach) {
        this();
        this.entityResolver = entityResolver;
        inputAttachments = inAttach;
    }

    
    
    /**
     * The parser may deliver one text node in several calls, so the chunks are appended.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(!tagWithAttachmentStarted) {
            value.append(ch, start, length);
            if(!delegates.isEmpty()) {
                for(XDomSaxHandler delegate:delegates.values()) {
                    delegate.characters(ch, start, length);    
                }
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // A final memory report, then one empty value under the empty path, with a context change.
        checkMem();
        addValue("","");
        logger.debug("document parsing finished.");
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(isEnough) throw new SAXException("time to stop");
        // The Include element's own end pops no stacks and reports nothing, which matches
        // startElement returning before pushing for it.
        if(tagWithAttachmentStarted) {
            if(uri.equals(MTSaxHandler.XOP_URI)) {
                tagWithAttachmentStarted = false;
            }
            return;
        }
        String xpath =getShortXPath();
        if(!delegates.isEmpty()) {
            // The delegate rooted here gets its closing event and is delivered and removed before
            // the others get theirs, so it never sees this end twice.
            XDomSaxHandler delegate = delegates.get(xpath);
            if(delegate != null) {
                delegate.endElement(uri, localName, qName);
                MTXml xml =new MTXml(delegate.getRootElement());
                for (ValueListener vl : listeners) {
                    vl.addValue(xpath,xml);

                }
                delegates.remove(xpath);
            }
            if (! delegates.isEmpty()) {
                for(XDomSaxHandler del :delegates.values()) {
                    del.endElement(uri, localName, qName);
                }
            }
        }

        // An element marked nil delivers the same marker string as ResultList.XSI_NIL instead of
        // its text.
        boolean nil = nilStack.pop();
        String tagValue = nil ? "_!xSi#NiL$_" : value.toString();

        Map<String, String> attr = atrs.pop();
        // Only an element whose value is still pending delivers it, with a context change.
        if (tagStarted) addValue(xpath, tagValue, false);
        tagStarted = false;
        value.setLength(0);

        // Attributes follow the element value without a context change; for example, id="1" on
        // /a/b becomes value "1" at /a/b/@id.
        if (!attr.isEmpty()) {
            String path = xpath + "/";
            for (Object item : attr.keySet()) {

                addValue(path + item.toString(), attr.get(item).toString(), true);
            }
        }

        // Listeners hear of the close after all of its values, and the path is popped last.
        elementClosed(xpath);
        tagStack.pop();
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        // Returning null lets the parser resolve the entity in its default way.
        if(entityResolver == null) return null;
        try {
            return entityResolver.resolveEntity(publicId,systemId);
        } catch(IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Exceptions are wrapped in BaseRuntimeException and Errors are rethrown. The parser is
     * returned to the pool in every case.
     */
    public void run() {
        javax.xml.parsers.SAXParser saxParser = null;
        try {
        	logger.log("Tracing for additional info -MTSaxHandler.run");
            saxParser = XMLFactory.getSecuredSAXParser(saxFeatures);

        	logger.log("Tracing for additional info - Initialised SAXParser");
            saxParser.parse(inputSource, this);
            
        	logger.log("Tracing for additional info -MTSaxHandler parsing completed");
        } catch (Exception e) {
        	logger.error("Tracing for additional info - MTSaxHandler.run:", e);
            throw new BaseRuntimeException(e);
        }catch (Throwable ext) {
        		logger.log("Tracing for additional info - MTSaxHandler.run throwable:" + ext.getMessage());
            if (ext instanceof Error) throw (Error) ext;
            throw new RuntimeException(ext);
        }
        finally {
            XMLFactory.dispose(saxParser,saxFeatures);
        }
    }


    /**
     * Must be set before run, which parses this source.
     */
    public void setInputSource(InputSource is) {
        inputSource = is;
    }

    public void setUriMap(Map<String, String> uriMap) {
        this.uriMap = uriMap;
    }

    public void setValueListeners(List<ValueListener> listenerList) {
        // Replaces the listeners, but the paths they ask for as XML are added to asXmls, which is
        // never cleared.
        listeners = listenerList.toArray(new ValueListener[listenerList.size()]);
        for (int i = 0; i < listeners.length; i++) {
            ValueListener listener = listeners[i];
            List<String> list = listener.getAsXmlPaths();
            if (list != null) {
                asXmls.addAll(list);
            }
        }
    }

    // ------------------------ SAX interface --------------------------------------------------------

    public void startDocument() throws SAXException {
        // Setting this makes the first element start deliver an empty value at "/". A null uriMap
        // becomes an empty map so that getName can look names up.
        tagStarted = true;
        if (uriMap == null) {
            uriMap = Collections.emptyMap();
        }
        logger.debug("Document parsing started.");
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {

        if(tagWithAttachmentStarted) throw new IllegalStateException("Attachment tag may not have subelements");
        if(XOP_INCLUDE_NAME.equals(localName) && XOP_URI.equals(uri)) {
            // The href names the attachment, which is delivered at the enclosing element's path
            // without a context change. For example, an Include inside /a gives /a the attachment.
            String contentId = attr.getValue(XOP_CONTENT_ID_NAME);
            String prePath =getShortXPath();
            if(contentId == null) throw new SAXException("MTOM attachment in tag " + prePath + " has no " + XOP_CONTENT_ID_NAME);
            addValue(prePath,getInputAttachments().getAttachment(contentId),true);

            tagWithAttachmentStarted = true;
            return;
        }

        // Drops text gathered for the parent before this child began.
        value.setLength(0);

        if (tagStarted) {
            String prePath =getShortXPath();
            addValue(prePath, "");
        }
        else {
            tagStarted = true;
        }
        push(getName(localName, uri));

        // A new delegate is registered before the loop, so it also receives this start event as
        // its root.
        if (!asXmls.isEmpty()) {
            String path =getShortXPath();
            if (asXmls.contains(path)) {
                XDomSaxHandler handler = new XDomSaxHandler();
                delegates.put(path,handler);
            }
            if(!delegates.isEmpty()) {
               for (XDomSaxHandler del : delegates.values()) {
                   del.startElement(uri, localName, qName, attr);
               }
            }
        }
        boolean nil = false;
        if (attr.getLength() == 0) {
            // Elements without attributes share one immutable empty map, which endElement only
            // reads.
            attrsmap = Collections.emptyMap();
        }
        else {
            attrsmap = new HashMap<String, String>();

            for (int i = 0; i < attr.getLength(); i++) {
                // Attribute keys carry an "@" before the prefix step, so a prefixed attribute
                // becomes "p:@id".
                String attrName = "@" + attr.getLocalName(i);
                String attrUri = attr.getURI(i);
                attrsmap.put(getName(attrName, attrUri), attr.getValue(i));
                if (NIL_NAME.equals(attrName) && XSI_URI.equals(attrUri)) {
                    nil = true;
                }
            }
        }
        atrs.push(attrsmap);
        nilStack.push(nil);
    }

    private InputAttachments getInputAttachments() {
        // Reached only when the payload references an attachment but none were supplied.
        if(inputAttachments == null) throw new NullPointerException(
                "InputAttachments are not initialized, but the payload contains a reference to an attachment. " +
                        "If mapping was started in test environment, it means the environment does not support payloads with attachments." +
                        " If the mapping is started in runtime, this indicates a bug of the runtime.");
        return inputAttachments;
    }

    void addValue(String fullname, Object _value) {
        addValue(fullname,_value,false);
    }

    private void addValue(String xpath,Object _value, boolean noCc) {

        if (_value instanceof String) {
            String value = (String) _value;
            // Every empty string is replaced by the single "" instance.
            if(value.length() == 0) _value = "";
            String reuse = vcache.get(value);
            if (reuse == null) {
                vcache.put(value,value);
                // rough estimate of the string's memory footprint
                int valLen = value.length()*2;
                if(STR_SIZE == 48) {
                    valLen += 3;
                    valLen -= valLen%4;
                } else {
                    valLen += 7;
                    valLen -= valLen%8;
                }
                mem = mem + STR_SIZE + valLen;
                // Only new strings add to mem. Each crossing moves the threshold 2,000,000 bytes
                // further before listeners are asked again.
                if (mem > memCheck) {
                    memCheck += 2000000; //2MB later we will check again
                    checkMem();
                }
            }
            else {
                _value = reuse;
            }
        }
        for (ValueListener vl : listeners) {
            vl.addValue(xpath, _value);
            // Each listener gets the value first and then, unless noCc is set, a context change on
            // the same path.
            if(!noCc) vl.addContext(xpath);
        }
    }


    private void checkMem() {
        // Only listeners that implement IMTMemManager get the estimate.
        for(int i=0;i<listeners.length;i++) {
            ValueListener vl = listeners[i];
            if(vl instanceof IMTMemManager) {
                IMTMemManager manager = (IMTMemManager) vl;
                manager.checkMem(mem);
            }
        }
    }

    private void elementClosed(String _xpath) {
        for (ValueListener vl : listeners) vl.elementClosed(_xpath);
    }

    private String getName(String localName, String uri) {
        String ret = localName;
        // An empty or unmapped URI leaves the local name unchanged; a URI mapped to "ns0" turns
        // "item" into "ns0:item".
        if (!"".equals(uri)) {
            String prefix = uriMap.get(uri);
            if (prefix != null) {
                ret = prefix + ":" + localName;
            }
        }
        return ret;
    }

    private String getShortXPath() {
        if (tagStack.isEmpty()) {
            // "/" stands for the document level before any element has opened.
            return "/";
        }
        return tagStack.peek();
    }

    private void push(String name) {
        // The first element pushes "/root", and its child pushes "/root/child".
        if (tagStack.isEmpty()) {
            tagStack.push("/" + name);
        }
        else {
            tagStack.push(tagStack.peek() + "/" + name);
        }
    }

    //------------------------------------------------

    void stop() {
        // Takes effect at the next endElement.
        isEnough = true;
    }

}
