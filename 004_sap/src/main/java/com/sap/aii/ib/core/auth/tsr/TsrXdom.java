/*
 * Converts a value tree made of strings, dates, Vectors, HashMaps and nulls into an XElement tree
 * and back, and moves such trees to and from byte streams. render wraps the value in a Root
 * element, and setValue then tags each element with the value's class name in a Type attribute and
 * hands it to the renderer registered under that name. Vector and HashMap renderers call setValue
 * again for each child, and parsing mirrors this through getValue. The registries are static maps
 * shared by all callers. They are built on first use and extended at runtime when a type has a
 * nested XRP class.
 */
package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * All members are static, so every caller shares one pair of renderer and parser registries for
 * the life of the class.
 */
public final class TsrXdom {
	
	private static Logger sLogger = Logger.getLogger(TsrXdom.class.getName());
	
	private static String sDefaultEncoding = "UTF-8";
	
	/**
	 * Maps a class name to the renderer used for values of that exact class. It stays null until
	 * initialize runs.
	 */
	private static Map<String, Renderer> sRenderers;
	
	/**
	 * Holds parsers under the same keys as sRenderers. getValue reads the key from the Type
	 * attribute that setValue wrote.
	 */
	private static Map<String, Parser> sParsers;
	
    /**
     * Element and attribute names of the XML layout. render and parse depend on Root, and the
     * Vector and HashMap codecs depend on Element, Index, Entry, Key and Value.
     */
    public final static class Names
    {
        public final static String IsNull = "IsNull";
        
        public final static String Index = "Index";
        public final static String ListElement = "Element";
        
        public final static String MapEntry = "Entry";
        public final static String Key = "Key";
        public final static String Value = "Value"; 
        
        public final static String Type = "Type";
        public final static String Root = "Root";
    }
    
    public final static class Values
    {
        public final static String True = String.valueOf(true);
        public final static String False = String.valueOf(false);
        /**
         * getType returns this for a null value. setValue marks nulls with IsNull instead and so
         * never writes this as a Type.
         */
        public final static String Null = "<null>";
    }
	
	/**
	 * Writes a value into an element that setValue has already tagged with a Type attribute.
	 */
	public static interface Renderer { void setValue(XElement aAttribute, Object aValue); }
	
	public static interface Parser { Object getValue(XElement aAttribute); }
	
	/**
	 * Lets one object serve as both halves, so that a type's rendering and parsing stay paired
	 * under one key.
	 */
	public static interface RendererParser extends Renderer, Parser {}
	
	/**
	 * Registers the same object in both maps under one type, so a value rendered with it can be
	 * parsed back by it.
	 */
	public static void register(Map<String, Renderer> aRenderers, Map<String, Parser> aParsers, String aType, RendererParser aRendererParser)
	{
		register(aRenderers, aType, (Renderer) aRendererParser);
		
		register(aParsers, aType, (Parser) aRendererParser);
	}
	
	public static void register(Map<String, Renderer> aRenderers, String aType, Renderer aRenderer)
	{
		if (aRenderers == null)
		{
			throw new IllegalArgumentException("aRenderers == null");
		}
		
		// put replaces any earlier entry for the same type, so the last registration for a name
		// wins.
		aRenderers.put(aType, aRenderer);
		
		sLogger.debug("Registered renderer " + aRenderer + " for type " + aType);
	}
	
	public static void register(Map<String, Parser> aParsers, String aType, Parser aParser)
	{
		if (aParsers == null)
		{
			throw new IllegalArgumentException("aParsers == null");
		}
		
		aParsers.put(aType, aParser);
		
		sLogger.debug("Registered parser " + aParser + " for type " + aType);
	}

	/**
	 * Synchronized, so concurrent first callers cannot both build the maps. The check below makes
	 * any later call a no-op.
	 */
	private synchronized static void initialize()
	{
		if (sRenderers != null && sParsers != null)
		{
			return;
		}
		
		// The maps are synchronized because findAndRegisterRendererParser can add entries while
		// other threads are reading them.
		Map<String, Renderer> lRenderers = Collections.synchronizedMap(new HashMap<String, Renderer>());
		Map<String, Parser> lParsers = Collections.synchronizedMap(new HashMap<String, Parser>());
		
		register(lRenderers, lParsers, TsrXdom.XRP.ForString.TYPE, new TsrXdom.XRP.ForString());
		register(lRenderers, lParsers, TsrXdom.XRP.ForVector.TYPE, new TsrXdom.XRP.ForVector());
		register(lRenderers, lParsers, TsrXdom.XRP.ForHashMap.TYPE, new TsrXdom.XRP.ForHashMap());
		register(lRenderers, lParsers, TsrXdom.XRP.ForDate.TYPE, new TsrXdom.XRP.ForDate());
		
		// The maps are filled before they are assigned to the fields, so a non-null field already
		// holds the four built-in entries.
		sRenderers = lRenderers;
		sParsers = lParsers;
	}
	
	private static String getType(Object aValue)
	{
		// getClass gives the runtime class, so a subclass such as LinkedHashMap gets its own name
		// and does not match the HashMap entry.
		return aValue == null ? Values.Null : aValue.getClass().getName();
	}

	/**
	 * Fallback for types without a built-in codec. It loads a class named after the type, builds
	 * it and registers it in both maps. Every failure on that path is logged and rethrown as a
	 * BaseRuntimeException.
	 */
	private synchronized static void findAndRegisterRendererParser(String aType)
	{
		if (aType == null)
		{
			throw new IllegalArgumentException("aType == null");
		}
		
		if (aType.trim().length() == 0)
		{
			throw new IllegalArgumentException("aType.trim().length() == 0");
		}
		
		String lPrefix = "Finding renderer / parser for type " + aType + ": ";
		
		try
		{
			// The "$" is the separator the JVM uses for nested classes. For example, type
			// com.x.Foo resolves to the class com.x.Foo$XRP, a class XRP declared inside Foo.
			String lClassName = aType + "$XRP";
			
			sLogger.debug(lPrefix + "expected class name " + lClassName);
			
			Class lClass = Class.forName(lClassName);
			
			sLogger.debug(lPrefix + "got class");
			
			// newInstance needs an accessible no-argument constructor. Otherwise it throws, which
			// leads to the catch below.
			Object lInstance = lClass.newInstance();
			
			sLogger.debug(lPrefix + "got instance");
			
			// A class that does not implement RendererParser fails here with ClassCastException,
			// so a half-usable codec is never registered.
			RendererParser lRePa = (RendererParser) lInstance;
			
			sLogger.debug(lPrefix + "casted instance");
			
			// Relies on initialize having run already. Both callers call it before reaching this
			// point.
			register(sRenderers, sParsers, aType, lRePa);
			
			sLogger.debug(lPrefix + "registered instance"); 
			
			sLogger.debug(lPrefix + "DONE");
		}
		catch (Exception e)
		{
			String lMsg = lPrefix + " failed!";
			
			sLogger.error(lMsg, e);
			
			throw new BaseRuntimeException(lMsg, e);
		}
	}
	
	/**
	 * Writes aValue into aAttribute: a null value becomes the attribute IsNull="true" and nothing
	 * else. Any other value gets a Type attribute and then the content produced by its renderer.
	 * Nested values recurse through here from the Vector and HashMap renderers.
	 */
	public static void setValue(XElement aAttribute, Object aValue)
	{
		if (aValue == null)
		{
			XAttribute lIsNull = new XAttribute(Names.IsNull, Values.True);
			
			aAttribute.add(lIsNull);
			
			return;
		}
		
		String lType = getType(aValue);
		
        // The Type attribute is added before the renderer runs, so the element carries its type
        // even when no renderer can be found and the exception below is thrown.
        XAttribute lTypeX = new XAttribute(Names.Type, lType);
        
        aAttribute.add(lTypeX);
        
        // This check is not synchronized. initialize repeats it under the class lock, so a race
        // here costs only a redundant call.
        if (sRenderers == null)
        { 
        	initialize();
        }
        
        Renderer lRenderer = sRenderers.get(lType);
        
        if (lRenderer == null)
        {
        	findAndRegisterRendererParser(lType); // Look up a nested XRP class of the value's type
        	
    		lRenderer = sRenderers.get(lType);
    		
    		if (lRenderer == null)
    		{
    			throw new IllegalStateException("lRenderer == null");
    		}
        }
        
        // Example: "abc" ends up on the element as Type="java.lang.String" with the text abc.
        lRenderer.setValue(aAttribute, aValue);
	}
	
    /**
     * Reverses setValue. It returns null when IsNull is true; otherwise it chooses the parser by
     * the Type attribute and returns what that parser builds.
     */
    public static Object getValue(XElement aAttribute)
    {
        // Boolean.valueOf(null) is false, so an element without IsNull falls through to type
        // lookup.
        boolean lIsNull = Boolean.valueOf(aAttribute.getAttributeValue(Names.IsNull));
        
        if (lIsNull)
        { 
        	return null;
        }
        
        // When there is no Type attribute, lType is null, no parser is found, and
        // findAndRegisterRendererParser rejects it with IllegalArgumentException.
        String lType = aAttribute.getAttributeValue(Names.Type);
        
        if (sParsers == null)
        { 
        	initialize();
        }
        
        Parser lParser = sParsers.get(lType);
        
        if (lParser == null)
        {
        	findAndRegisterRendererParser(lType); // Look up a nested XRP class of the stored type
        	
    		lParser = sParsers.get(lType);
    		
    		if (lParser == null)
    		{
    			throw new IllegalStateException("lParser == null");
    		}
        }
        
        Object lValue = lParser.getValue(aAttribute);
        
        return lValue;
    }
	
    /**
     * Accepts only an element named Root. It does not check the namespace or the children before
     * handing the element to getValue.
     */
    public static Object parse(XElement aDocument)
    {
    	boolean isLoggable = sLogger.isLoggable(Level.DEBUG);
    	
        XElement lRoot = aDocument;
        
        String lRootLocalName = lRoot.getName();
        
        if (! Names.Root.equals(lRootLocalName))
        {
            String lMsg = "Local name of root is " + lRootLocalName + ". Expected local name " + Names.Root;
            
            sLogger.error(lMsg);
            
            throw new BaseRuntimeException(lMsg);
        }
        
        Object lValue = getValue(lRoot);
        
        if (isLoggable)
        {
        	sLogger.debug("Parsed document. Got value " + lValue);
        }
        
        return lValue;
    }
    
    /**
     * Example: a Vector holding "a" and null gives a Root with Type="java.util.Vector" and two
     * Element children. The first has Index="0", Type="java.lang.String" and the text a; the
     * second has Index="1" and IsNull="true".
     */
    public static XElement render(Object aValue)
    {
    	boolean isLoggable = sLogger.isLoggable(Level.DEBUG);
    	
        XElement lRoot = new XElement(Names.Root);
        
        setValue(lRoot, aValue);
        
        XElement lXDoc = lRoot;
        
        if (isLoggable)
        {
        	sLogger.debug("Rendered value " + aValue + " into XElement.");
        }
        
        return lXDoc;
    }
    
    /**
     * Any parse failure in XDOMInputter is logged and rethrown as a BaseRuntimeException.
     */
    public static XElement createXElement(InputStream aInputStream, String aEncoding)
    {
        try
        {
            XDOMInputter lXi = new XDOMInputter();
            
            XElement lXDocument = lXi.parse(aInputStream);
            
            return lXDocument;
        }
        catch (Exception e)
        {
            String lMsg = "Creating XElement from input stream failed!";
            
            sLogger.error(lMsg, e);
            
            throw new BaseRuntimeException(lMsg, e);
        }
    }
    
	/**
	 * Serializes the whole element into memory first and then returns a stream over those bytes.
	 * The result can therefore be read after this method returns and needs no further input.
	 */
	public static InputStream createInputStream(XElement aDocument, String aEncoding)
	{
        // A null encoding falls back to UTF-8, and the same rule holds in createString.
        String lEncoding = aEncoding == null ? sDefaultEncoding : aEncoding;
		
        try
        {
            ByteArrayOutputStream lBaos = new ByteArrayOutputStream();
            
            XDOMOutputter lXo = new XDOMOutputter();
            
            lXo.setEncoding(lEncoding);
            
            lXo.write(aDocument, lBaos);
            
            lBaos.close();
            
            ByteArrayInputStream lBais = new ByteArrayInputStream(lBaos.toByteArray());
            
            return lBais;
        }
        catch (Exception e)
        {
            throw new BaseRuntimeException("Creating input stream from XElement failed!", e);
        }
    }
        
	/**
	 * Reads the whole stream into a String by the given encoding, and wraps any failure in a
	 * BaseRuntimeException.
	 */
	public static String createString(InputStream aInputStream, String aEncoding)
	{
        String lEncoding = aEncoding == null ? sDefaultEncoding : aEncoding;
        
        try
        {
            return IOUtil.getInputStreamAsString(aInputStream, lEncoding);
        }
        catch (Exception e)
        {
            throw new BaseRuntimeException("Getting input stream as string failed!", e);
        }
    }
    
	/**
	 * Reads the stream to its end into a byte array, and wraps any failure in a
	 * BaseRuntimeException.
	 */
	public static byte[] createByteArray(InputStream aInputStream)
	{
        try
        {
            return IOUtil.getInputStreamAsByteArray(aInputStream);
        }
        catch (Exception e)
        {
            throw new BaseRuntimeException("Getting input stream as byte[] failed!", e);
        }
    }
    
    /**
     * Holds the four built-in codecs that initialize registers. Each instance method delegates to
     * a static method, so both the registry and direct callers reach the same code.
     */
    private final static class XRP {
    	
        private final static class ForHashMap implements RendererParser
        {
            public static String TYPE = HashMap.class.getName();
         
            public void setValue(XElement aAttribute, Object aValue)
            {
            	SetValue(aAttribute, aValue);
            }
            
            public Object getValue(XElement aAttribute) 
            {
            	return GetValue(aAttribute);
            }
            
            /**
             * Writes one Entry child per map entry, with a Key and a Value element. Each of those
             * goes through TsrXdom.setValue, so keys and values may be null or nested containers.
             * Entry order follows HashMap iteration and is not fixed.
             */
            public static void SetValue(XElement aAttribute, Object aValue)
            {
                HashMap lHashMap = (HashMap)aValue;
                
                Iterator lIter = lHashMap.entrySet().iterator();
                
                while (lIter.hasNext())
                {
                    Map.Entry lEntry = (Map.Entry) lIter.next();
                    
                    XElement lEntryX = new XElement(Names.MapEntry);
                    
                    XElement lKey = new XElement(Names.Key);
                    
                    TsrXdom.setValue(lKey, lEntry.getKey());
                    
                    lEntryX.add(lKey);
                    
                    XElement lValueX = new XElement(Names.Value);
                    
                    TsrXdom.setValue(lValueX, lEntry.getValue());
                    
                    lEntryX.add(lValueX);
                    
                    aAttribute.add(lEntryX);
                }
            }
            
            /**
             * Treats every child as an Entry and looks up its Key and Value children by name,
             * ignoring the order of the Entry elements.
             */
            public static Object GetValue(XElement aAttribute)
            {
                Iterator lCeIter = aAttribute.getSubElements();
                
                HashMap<Object, Object> lHashMap = new HashMap<Object,Object>();
                
                while (lCeIter.hasNext())
                {
                    XElement lCe = (XElement)lCeIter.next();
                    
                    XElement lKeyX = XDOMHelper.findSubElement(lCe, Names.Key);
                    
                    Object lKey = TsrXdom.getValue(lKeyX);
                    
                    XElement lValueX = XDOMHelper.findSubElement(lCe, Names.Value);
                    
                    Object lValue = TsrXdom.getValue(lValueX); 
                    
                    // When two entries parse to equal keys, the later one overwrites the earlier,
                    // so the map can come out smaller than the number of Entry elements.
                    lHashMap.put(lKey, lValue);
                }
                
                return lHashMap;
            }
        }
    	
    	private final static class ForVector implements RendererParser
    	{
    		 public static String TYPE = Vector.class.getName();
    		 
             public void setValue(XElement aAttribute, Object aValue)
             {
             	SetValue(aAttribute, aValue);
             }
             
             public Object getValue(XElement aAttribute) 
             {
             	return GetValue(aAttribute);
             }
    		
    		 /**
    		  * Writes one Element child per item, in Vector order. Each child holds its position
    		  * in Index and its value through TsrXdom.setValue, so it also gets its own Type or
    		  * IsNull attribute.
    		  */
    		 public static void SetValue(XElement aAttribute, Object aValue)
             {
                 Vector lValue = (Vector)aValue;
                 
                 for (int i=0;i<lValue.size();i++)
                 {
                     XElement lContainerElement = new XElement(Names.ListElement);
                     
                     XAttribute aIndex = new XAttribute(Names.Index, String.valueOf(i));
                     
                     lContainerElement.add(aIndex);
                     
                     TsrXdom.setValue(lContainerElement, lValue.get(i));
                     
                     aAttribute.add(lContainerElement);
                 }
             }
             
             /**
              * Rebuilds the Vector in child order, and requires each child's Index to equal its
              * position.
              */
             public static Object GetValue(XElement aAttribute)
             {
                 Iterator lCeIter = aAttribute.getSubElements();
                 
                 Vector lValue = new Vector();
                 
                 // Starts at -1 because the counter is increased before each element is used, so
                 // the first element is checked against 0.
                 int i = -1;
                 
                 while (lCeIter.hasNext())
                 {
                     i++;
                     
                     XElement lCe = (XElement)lCeIter.next();
                     
                     // A missing or non-numeric Index makes Integer.valueOf throw
                     // NumberFormatException, which is not wrapped here.
                     int lIndex = Integer.valueOf(lCe.getAttributeValue(Names.Index)).intValue();
                     
                     // Example: children with Index 0, 2 fail at the second child with "Element 1
                     // has index 2". A gap or a swap is therefore rejected rather than silently
                     // reordered.
                     if (lIndex != i)
                     {
                         String lMsg = "Vector parsing: order corrupted! Element " + i + " has index " + lIndex;
                         
                         sLogger.error(lMsg);
                         
                         throw new BaseRuntimeException(lMsg);
                     }
                     
                     Object lCeAsObject= TsrXdom.getValue(lCe);
                     
                     lValue.add(lCeAsObject);
                 }
                 
                 return lValue;
             }
    	}
    	
    	private final static class ForString implements RendererParser
    	{    		 
    		 public static String TYPE = String.class.getName();
    		 
             public void setValue(XElement aAttribute, Object aValue)
             {
             	SetValue(aAttribute, aValue);
             }
             
             public Object getValue(XElement aAttribute) 
             {
             	return GetValue(aAttribute);
             }
             
             /**
              * Stores the string as the element's content, and GetValue reads it back with
              * getText.
              */
             public static void SetValue(XElement aAttribute, Object aValue)
             {
                 String lValue = (String)aValue;
                 
                 aAttribute.add(lValue);
             }

             public static Object GetValue(XElement aAttribute)
             {
                 String lValue = aAttribute.getText();
                 
                 return lValue;
             }
    	}
    	
    	/**
    	 * Keeps a Date as its millisecond count since the epoch, written as decimal text, so it
    	 * survives the round trip regardless of time zone.
    	 */
    	private final static class ForDate implements RendererParser
    	{     		 
    		 public static String TYPE = Date.class.getName();
    		 
             public void setValue(XElement aAttribute, Object aValue)
             {
             	SetValue(aAttribute, aValue);
             }
             
             public Object getValue(XElement aAttribute) 
             {
             	return GetValue(aAttribute);
             }
             
             public static void SetValue(XElement aAttribute, Object aValue)
             {
                Date lValue = (Date)aValue;
                
                // Example: new Date(0) is written as "0", and new Date(1500) as "1500".
                aAttribute.add(String.valueOf(lValue.getTime()));
             }
             
             public static Object GetValue(XElement aAttribute)
             {
            	// Text that is not a valid long makes Long.valueOf throw NumberFormatException to
            	// the caller.
            	Date lValue = new Date(Long.valueOf(aAttribute.getText()).longValue());
                
                return lValue;
             }
    	}
    }
}
