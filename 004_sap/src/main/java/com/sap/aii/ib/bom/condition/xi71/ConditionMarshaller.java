package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.condition.xi71.migration.ConditionUpgrade;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ConditionMarshaller {

	/**
	 * Static and shared: the 7.1 unmarshaller passes it to the reader for the duration of one
	 * parse and then resets the reader's copy to null, so concurrent unmarshals all see whatever
	 * value is set here at the time.
	 */
	public static Property.RelationalLine line;
	
	private ConditionMarshaller() {
		//non instantiable class
	}
	
	/**
	 * Method to generate a string representation of the given condition object
	 * @see Condition To check generation code
	 * @see ConditionXmlWriter To see structure of document generated
	 * @param condition
	 * @return a String representation of the condition object in XML format.
	 * @throws ConditionException If Something goes wrong when writing the stringWriter.
	 */
	public static String marshal(Condition condition) throws ConditionException, XMLException {
		// The argument 2 is passed straight to XMLMemoryStream; the resulting string is whatever
		// that stream renders from the element added by the three-argument marshal.
		XMLStream stream = new XMLMemoryStream(2);
		marshal(condition, stream);
		return stream.toString();
	}
	
	/**
	 * Method to write the condition object into an XMLStream for later use.
	 * @param condition
	 * @param stream a XMLstream where this method will write the resultant XML 
	 * @see Condition To check generation code
	 * @see ConditionXmlWriter To see structure of document generated
	 * @throws XMLException If something wrong ocurs while writing the element to the stream
	 * @throws ConditionException If something wrong ocurs while getting the XElement that represents the condition
	 */
    public static void marshal(Condition condition, XMLStream stream) throws XMLException, ConditionException {
    	marshal(condition, stream, new SerializationOptions());
    }
    
    /**
     * With a null root node no node is visited, but the visitor's result is still cast to XElement
     * and added, so the output depends on what the writer returns when nothing was visited.
     */
    public static void marshal(Condition condition, XMLStream stream, SerializationOptions options) throws ConditionException, XMLException{
    	//get the root node of the tree
        ConditionNode root = condition.getRootNode();
        //call an object to write the xml
        DataManager data = condition.getDataManager();
        // The writer needs the data manager and the condition's tokens in addition to the options;
        // the iterator it builds decides the visiting order, which the XML structure depends on.
        ConditionNodeVisitor visitor = new ConditionXmlWriter(data, condition.getTokens(), options);
        if (root != null) {
        	Iterator it = visitor.buildIterator(root);
    		//while theres a new node on the tree
    		while (it.hasNext()) {
    			//write the node on the corresponding document
				((ConditionNode) it.next()).accept(visitor);
			}
        }
		//return the document
		XElement rootElem = (XElement) visitor.getResult();
		//add element to xml stream
        stream.addXML(rootElem);
	}
	
	/**
	 * Method to parse an XMLString into a valid condition object.
	 * @param root the XML string; if null, null is returned
	 * @return A condition object to use for condition evaluation.
	 * @throws XDOMException when something is wrong with the structure of the xml when creating the jdom structure
	 * @throws UnsupportedEncodingException If the UTF-8 encoding is not supported
	 */
	public static Condition unmarshal(String root, ConditionManager mgr, Container cont) throws ConditionException, UnsupportedEncodingException, XDOMException {
		// A null string yields a null condition rather than an exception; a null XElement in the
		// overloads below is not checked.
		if(root == null){
			return null;
		}
		// Encoding to UTF-8 bytes keeps the parser's view of the characters the same as the Java
		// string, whatever the platform default charset is.
		InputStream in = new ByteArrayInputStream(root.getBytes("UTF-8")); //$NON-NLS-1$
		XDOMInputter inputter = new XDOMInputter();
		return unmarshal(inputter.parse(in), mgr, cont);
	}
	
	/**
	 * Method to get a valid Condition from an XMLElement
	 * @param root The xelement that represents a condition object.
	 * @return a valid condition object to evaluate.
	 * @throws ConditionException When no unmarshaller matches the root element or unmarshalling fails
	 */
	public static Condition unmarshal(XElement root, ConditionManager mgr, Container cont) throws ConditionException {
		return unmarshal(root, mgr, new SerializationOptions(), cont);
	}
	
	public static Condition unmarshal(XElement root, ConditionManager mgr,
            SerializationOptions options, Container cont) throws ConditionException {
    	// Selection is by the root element's qualified name only; an element matching neither
    	// known root name ends in a ConditionException.
    	Unmarshaller unmarshaller = Unmarshaller.getMarshaller(root.getXName());
    	if(unmarshaller == null) {
    		throw new ConditionException(SerializationException.createMsg_DESERIALIZATION_FAILED().toString());
    	}
    	return unmarshaller.unmarshal(root, mgr, options, cont);
    }
	
	/**
	 * Both unmarshallers are stateless apart from their root name, so a single shared instance of
	 * each serves every call.
	 */
	private static abstract class Unmarshaller {
		
		//TODO : refactor this class with one that get xml version as factory method
		private static final Collection chainOfResponsability;
		
		//chain of responsability to find out the correct marshaller
		static {
			Collection tmp = new Vector();
			// Order matters only if two entries claim the same root name; the first compliant one
			// wins.
			tmp.add(new UnmarshallerXi71());
			tmp.add(new UnmarshallerXi30());
			// Wrapped read-only so the chain cannot change after class initialisation.
			chainOfResponsability = Collections.unmodifiableCollection(tmp);
		}
		
		protected XName root;
    	
    	public Unmarshaller(XName root) {
    		this.root = root;
    	}
    	
    	/**
    	 * @param qName the root name to check
    	 * @return true if the root name is correct for this marshaller
    	 */
    	public boolean isCompliant(XName qName) {
    		// Compares qualified names only; namespace-prefix differences that don't affect the
    		// qualified name are ignored.
    		return this.root.getQName().equals(qName.getQName());
    	}
    	
    	/**
    	 * makes the unmarshal for this class effective
    	 * @param root the root element of the condition
    	 * @return the unmarshalled condition
    	 * @throws ConditionException
    	 */
    	public abstract Condition unmarshal(XElement root, ConditionManager mgr,
                SerializationOptions options, Container cont) throws ConditionException;
    	
    	/**
    	 * factory that finds out the correct marshaller class
    	 * @param qName
    	 * @return the first compliant marshaller, or null if none matches
    	 */
    	public static Unmarshaller getMarshaller(XName qName) {
    		Iterator it = chainOfResponsability.iterator();
    		while(it.hasNext()) {
    			Unmarshaller marshal = (Unmarshaller) it.next();
    			if(marshal.isCompliant(qName)) {
    				return marshal;
    			}
    		}
    		return null;
    	}
    }
	
	/**
	 * Unmarshaller for 71 format.
	 */
	private static class UnmarshallerXi71 extends Unmarshaller{

		public UnmarshallerXi71() {
			super(XDOMFactory.getXName("SAPBUSINESSRULE")); //$NON-NLS-1$
		}
		
		public Condition unmarshal(XElement root, ConditionManager mgr,
				SerializationOptions options, Container cont)
				throws ConditionException {
			ConditionXmlReader reader = new ConditionXmlReader(mgr, root, options, cont);
			// The shared static line is handed to the reader just for this parse and cleared
			// afterwards; if parse throws, the reset below is skipped.
			reader.setLine(line);
			Condition cond = reader.parse();
			reader.setLine(null);
			return cond;
		}
		
	}

	/**
	 * Unmarshal for 30 format.
	 */
	private static class UnmarshallerXi30 extends Unmarshaller {

		public UnmarshallerXi30() {
			super(XDOMFactory.getXName("RDS_CONDSHORT")); //$NON-NLS-1$
		}
		
		public Condition unmarshal(final XElement root, ConditionManager mgr,
                SerializationOptions options, Container cont) throws ConditionException {
			
			ConditionUpgrade condUpgrd = new ConditionUpgrade();
			
			// Fully qualified because this older Condition class shares its simple name with the
			// 7.1 Condition in this package.
			com.sap.aii.ib.bom.condition.Condition c30 = null;
			try {
				c30 = new com.sap.aii.ib.bom.condition.Condition(root);
			} catch (XMLException e) {
				throw new ConditionException(e);
			}
			
			Condition c71 = condUpgrd.upgrade30CondtionTo71(c30, cont);
			// Validation is switched off before parse, so an upgraded old condition is still
			// returned even when parse reports messages; those messages are only logged.
			c71.setValidating(false);
			
			MessageList list = c71.parse();
			// Messages are logged one per entry as errors; the caller gets no sign of them.
			if(list.size() > 0) {
				for (int i=0; i<list.size(); i++) {
					Logger.getLogger(getClass()).error(list.get(i).toString());
				}
			}

			return c71;
		}

	}
	
	
}
