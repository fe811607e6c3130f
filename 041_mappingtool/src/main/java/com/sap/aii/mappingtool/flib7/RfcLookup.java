/*
 * Runs an RFC lookup as a multi-output iterator. cacheMore builds a request from the input
 * iterators and the template, sends it on the configured channel through LookupService, and
 * spreads the response values over the output caches, one per response path of the template.
 * setParameter must supply the channel and template before cacheMore runs. An RFC exception
 * response either stops the mapping or, with useExc set, goes into the last output cache.
 * MTSaxHandler parses the response and feeds the inner ResponseHandler.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.MTRfcStructure;
import com.sap.aii.ib.bom.flib.types.MTRfcTempl;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.lookup.Channel;
import com.sap.aii.mapping.lookup.LookupException;
import com.sap.aii.mapping.lookup.LookupService;
import com.sap.aii.mapping.lookup.RfcAccessor;
import com.sap.aii.mapping.lookup.XmlPayload;
import com.sap.aii.mappingtool.tf7.ValueListener;
import com.sap.aii.mappingtool.tf7.rt.AMultiResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.mappingtool.tf7.rt.MTXml;
import com.sap.aii.mappingtool.tf7.rt.MethodSignature;
import com.sap.aii.mappingtool.tf7.rt.xparser.MTSaxHandler;
import com.sap.aii.mappingtool.tf7.tbl.PathHelper;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Iterator for holding RFC-Lookup programs. 
 */
public class RfcLookup extends AMultiResIterator {

    private Channel channel;
    private MTRfcTempl templ;
    private boolean useException;
    /**
     * Maps each namespace URI of the response template to its prefix; it is handed to the response
     * parser.
     */
    private Map uriMap;


//These are for tests only!
    private static boolean testMode = false;
    /**
     * Sets a static flag shared by all instances. While it is on, cacheMore treats the request
     * itself as the response and opens no accessor, so the finally block has nothing to close.
     */
    public static void setTestMode(boolean _testMode) {
        testMode = _testMode; 
    }
//End of test area.

    
    /**
     * Constructs the Rfc lookup iterator.
     */
    public RfcLookup(MethodSignature _ms, int _inputs, int _outputs, GlobalContainer _global) {
        super(_inputs, _outputs, _global);
    }

    /**
     * Performs the RFC call and caches the values of the response.
     */

    public void cacheMore() throws StreamTransformationException {
        AbstractTrace trace = global.getTrace();
        RfcAccessor accessor = null;
        try{
            XmlPayload  request = buildRequest();
            XmlPayload response;
            if(testMode)//for testing only.
                response = request;
            else {
                accessor = LookupService.getRfcAccessor(channel);
                response = accessor.call(request);
            }
            RfcPayload rfcPayload = new RfcPayload(response);
            // RfcPayload has already buffered and rewound the content, so the same stream can be
            // read here or handed on to getXmlPayload.
            if(rfcPayload.isRfcException()) {
                trace.addDebugMessage("The RFC lookup returned an RFC exception!!!");
                InputStream content = rfcPayload.getContent(); 
                byte[] bytes = IOUtil.getInputStreamAsByteArray(content);
                String contentString;
                contentString = new String(bytes, "UTF-8");       //decode the response as UTF-8
                // Without useExc the mapping stops with the exception text in the message. With
                // useExc, addCcToAll is called and the text becomes a value of the last output
                // cache. The text is decoded as UTF-8 whatever encoding the XML declares.
                if(useException == false) {
                    throw new StreamTransformationException("Unhandled RFC exception:\n"+contentString);
                }
                
                //else adjust the contexts
                addCcToAll();    
                
                //...and write arising exception to the cache
                cache[cache.length-1].addValue(contentString);
            } else {
                trace.addDebugMessage("The RFC lookup returned an RFC responce");    
                putResponseToCache(LookupService.getXmlPayload(rfcPayload.getContent())); 
            }
            
            
        } catch (LookupException e) {
            throw new StreamTransformationException("Cannot perform RFC lookup", e); 
        } catch (IOException e) {
            throw new StreamTransformationException("Cannot perform RFC lookup", e);
        } finally {
            // Because the accessor is closed in finally, it is released on success and on every
            // failure. A failing close is only traced as a warning, so it cannot hide the original
            // exception.
            if(accessor != null) {
                trace.addDebugMessage("closing accessor.");
                try {
                    accessor.close();
                    trace.addDebugMessage("accessor closed.");
                } catch (LookupException e) {
                    trace.addWarning("Error during closing accessor", e);
                }
            }
       }
       // Clears the inherited last flag when any input is not on its last value; otherwise the
       // flag is left as it was.
       for (int i = 0; i < args.length; i++) {
           IResIterator arg = args[i];
           if(!arg.isLastOne())
               last = false;
       }      
    }

    /**
     * Names it does not know go to the superclass; useExc must be a Boolean, or the cast fails.
     */
    public void setParameter(String _name, Object _value) {
        if("channel".equals(_name))
            channel = (Channel)_value;
        else if("rfctempl".equals(_name))
            setTemplate ((MTRfcTempl)_value);
        else if("useExc".equals(_name))
            useException = ((Boolean)_value).booleanValue();
        else
            super.setParameter(_name, _value);
    }

    /**
     * The URI map is derived here, so the template must be set before any response is parsed.
     */
    private void setTemplate(MTRfcTempl _template) {
        templ = _template;
        uriMap = createUriMap(templ.getResponse());
    }


    private XmlPayload buildRequest() throws StreamTransformationException {        
        RfcRequestBuilder program = new RfcRequestBuilder(templ.getRequest().getPayload(), 
                templ.getRequest().getPaths(), args, global);
        return program.buildRequest();
    }


    /**
     * ResponseHandler is the only value listener, and it writes the parsed contexts and values
     * into the caches; the global container's input attachments are passed to the parser.
     */
    private void putResponseToCache(XmlPayload _response) throws StreamTransformationException {
        MTSaxHandler handler = new MTSaxHandler(null, global.getInputAttachments());
        handler.setUriMap(uriMap);
        handler.setInputSource(new InputSource(_response.getContent()));
        List listeners = new ArrayList(1);
        ResponseHandler vl = new ResponseHandler(templ.getResponse().getPaths(), templ.getResponse().getPayload());
        listeners.add(vl);
        handler.setValueListeners(listeners);
        handler.run();
    }




    private Map createUriMap(MTRfcStructure _structure) {
        Map m = new HashMap();
        XElement root = _structure.getPayload();
        putUriMappings(root, m);
        return m.size()>0 ? m : Collections.EMPTY_MAP;
    }

    /**
     * Walks depth-first and adds each non-empty namespace URI with its prefix. If a URI appears
     * with two prefixes, the one met last wins. An empty result becomes Collections.EMPTY_MAP.
     */
    private void putUriMappings(XElement _element, Map _m) {
        XNamespace namespace = _element.getXNamespace();
        if(namespace.getUri().length() != 0)
            _m.put(namespace.getUri(), namespace.getPrefix());
        for(Iterator i = _element.getSubElements(); i.hasNext();){
            XElement e = (XElement)i.next();
            putUriMappings(e, _m);
        }
    }




    /**
     * Cache slot i belongs to response path i of the template, and paths and parentPaths share
     * these indices.
     */
    private class ResponseHandler implements ValueListener {
        private List<String> parentPaths;               /* parent path of each entry in paths */


        private List<String> paths;
        private List<String> pathsAsXml;
        
        /**
         * Every path must exist in the template payload, or an IllegalStateException stops
         * construction. Paths of non-leaf elements are also recorded in pathsAsXml.
         */
        public ResponseHandler(List<String> _paths, XElement root) {
            paths = new ArrayList<String>(_paths.size());
            parentPaths = new ArrayList<String>(_paths.size());
            pathsAsXml = new ArrayList<String>(2);
            for (int i = 0; i < _paths.size(); i++) {
                String s = _paths.get(i);
                XElement elem = XDOMHelper.find(root, s);
                if(null == elem)
                    throw new IllegalStateException(
                        "Fatal inconsistency. There's no element with the path "+
                        s+
                        " in the RFC responce structure. "+
                        "Probably the Java code of the Message-Mapping was generated incorrectly.");
                paths.add(s);
                if (!elem.isLeaf())
                    pathsAsXml.add(s);//Now all paths that must be delivered as xml
                                      //are in pathsAsXml and in paths as well
                parentPaths.add(PathHelper.cutLastLevel(s));
            }
        }

        /**
         * Each path whose parent path equals the reported name gets a context change. For example,
         * with paths A/B/C and A/B/D, both slots change when A/B is reported.
         */
        public void addContext(String _name) {
            for(int j=0, len = parentPaths.size(); j<len; j++) {
                if(parentPaths.get(j).equals(_name))
                    cache[j].addContextChange();  
            }
        }
        
        /**
         * Names outside paths are ignored. For a duplicated path only the first index gets values,
         * although addContext marks every duplicate. Values for non-leaf paths are kept only when
         * they are MTXml and are otherwise dropped.
         */
        public void addValue(String _fullName, Object _value) {
            int i = paths.indexOf(_fullName);
            if(i>=0) {
                if(pathsAsXml.contains(_fullName)) {
                    if(_value instanceof MTXml) //definitely, it must be a MTXml instance, except the mapping was generated incorrectly
                        cache[i].addValue(_value);
                } else {
                    cache[i].addValue(_value);
                }
            }
        }

        public void elementClosed(String name) {
            //nothing to do for us here
        }
        
        public List<String> getAsXmlPaths() {
            return pathsAsXml;
        }
        
    } 

}
