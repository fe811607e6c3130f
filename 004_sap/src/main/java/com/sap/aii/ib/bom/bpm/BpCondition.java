package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Bean property class representing a condition. Wraps the <code>Condition</code> object. 
 * Acts as a listener on the reference container and is therefore capable of updating the
 * new condition after the container's element names have been changed.
 */
public class BpCondition
extends NonTransientCollectionListener.Adapter
implements Cloneable, BpConstants {
	private static final long serialVersionUID = 42L;
	/**
	 * This value is not read anywhere in this class.
	 */
	private static final String defaultmode = "C";
	private Container m_refContainer; 
	private Condition m_condition;

	private static com.sap.aii.utilxi.log.api.Logger m_logger = 
		com.sap.aii.utilxi.log.api.Logger.getLogger(BpCondition.class.getName());
				   
	// Indicates if the object is registered and listening on container changes  
	private boolean m_subscribed;
	// Indicates if the object is capable of observing container changes
	private boolean m_subscribable;
   	
	public BpCondition() {
		m_subscribed = false;
	}
	   	
	/**
	 * <p>Constructor.</p>
	 */
	public BpCondition(Condition cond) {
		this();		
		setCondition(cond);
	}
	
	/**
	 * Parses XML text into a condition. The text is encoded as UTF-8, falling back to the platform
	 * default only if UTF-8 is unsupported. Returns null when no root element is parsed, and a
	 * null conditionDef throws NullPointerException.
	 */
	public static BpCondition createFromConditionDef(String conditionDef) 
		throws ResourceException, XDOMException, XMLException, SerializationException{
		
		byte[] ba;
		try {
			ba = conditionDef.getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee){
			ba = conditionDef.getBytes();
		}
		
		AIIBlob aiiBlob = BlobServices.getBlobFromArray(ba, "xml");
		XML myxml = XMLServices.getXML(aiiBlob);
		XElement node = XMLServices.getXDOM(myxml);
	
		if (node != null){	
			Condition cond = null;
			
			cond = new Condition(node);
			
			return new BpCondition(cond);
		}
		
		return null;
	}

	/**
	 * <p>Constructor.</p>
	 */
	public BpCondition(Condition cond, Container cont) {
		setCondition(cond);
		setRefContainer(cont);
	}
   
	/**
	 * <p>Returns the XML serialization of the wrapped condition, or an empty string.</p>
	 */
	public String getConditionDef() {
		try {		
			if (m_condition == null) return "";		
			XMLStream condXML = new XMLMemoryStream();
			m_condition.serialize(condXML);
			return condXML.toString(); 
		} 
		catch(XMLException e) {
			m_logger.error("getConditionDef(): Serialisation error (XML)", e);
			return "";
		}
	}
   	
	// **********************************************************************************
	// Accessor methods
	// **********************************************************************************
	/**
	 * <p>Getter method for the <em>Condition</em> property.</p>
	 * 
	 * @return The <em>condition object</em>.
	 */
	public Condition getCondition() {
		return m_condition;
	}
   	
   
	/**
	 * <p>Getter method for the <em>reference container</em> property.</p>
	 * 
	 * @return The reference container.
	 */
	public Container getRefContainer() {
		return m_refContainer;
	}
   
	/**
	 * <p>Setter method for the <em>condition</em> property.</p>
	 * 
	 * @param cond The <code>Condition</code> object.
	 */
	private void setCondition(Condition cond) {
		m_condition = cond;
	}
   
	/**
	 * <p>Setter method for the <em>reference container</em> property.</p>
	 * 
	 * @param container The reference container.
	 */
	public void setRefContainer(Container container) {
		// Passing the same container again is a no-op, which avoids removing and re-adding this
		// listener.
		if (m_refContainer == container) return;
      
      	// If the object is subscribed to the old container 
      	// first unsubsribe from that container
      	if ( (m_subscribable) && (m_subscribed) && (m_refContainer != null) ) {
        	m_refContainer.removeListener(this);
        	m_subscribed = false;
      	}
      
      	// Overwrite container
      	m_refContainer = container;
      	     
      	// Subscribe to the new container, if the object is initialized
      	// for subscribtion
       	if ( (m_subscribable) && (!m_subscribed) && (m_refContainer != null) ) {   
        	m_refContainer.addListener(this);
        	m_subscribed = true;
       	}
	}
   
	/**
	 * <p>This method returns the display string of the wrapped condition.</p>
	 * 
	 * @return The dispay string
	 */
	public String toDisplayString()
	{
		if (m_condition != null) return m_condition.toString();
		else return "";
	}
        
	// **********************************************************************************
	// Interface and super class methods
	// **********************************************************************************
	public Object clone() {
		// The copy shares the same Condition and container but starts unsubscribed, so it receives
		// no rename events until initContainerSubscription is called on it.
		return new BpCondition(m_condition, m_refContainer);
	}
   	
   
	/**
	 * <p>Returns <code>true</code> if the condition property is <code>null</code> or empty,
	 * <code>false</code> otherwise.</p>
	 *
	 * @return <code>true</code> if the object is empty, <code>false</code> otherwise.
	 */
	public boolean isInitial() {
		if (m_condition == null) return true;
      
      	// Empty condition = initial
     return m_condition.isEmpty();
	}
   
	/**
	 * <p>Removes the wrapped condition and the reference container. After calling this method
	 * <code>isInitial()</code> will return <code>true</code>.</p>
	 */
	public void clear() {
		m_condition = null;
		m_refContainer = null;
	}

	/**
	 * Unlike clear, this keeps the reference container and the subscription state.
	 */
	public void initialize() {
		m_condition = null;
	}   
   
	// **********************************************************************************
	// Own methods
	// **********************************************************************************
	/**
	 * <p>Checks the <code>Condition</code> object for syntactical correctness.</p> 
	 * 
	 * @param checkResult The result of the check in form of an <code>ICheckResult</code>object.
	 * @param Target The affected navigation target.
	 */
	public void check(ICheckResult checkResult, NavigationTarget Target)
	{
		try {
			if(m_condition != null){
				m_condition.check();
			}
			Iterator it = getExpressions();
			Expression e;
			while(it.hasNext() ) {
                e = (Expression)it.next();
                e.check(checkResult,Target);
                // Release the container subscription of the checked expression
                e.cancelContainerSubscription();
            }
		} catch (BaseException e){
			CheckMessage message = new CheckMessage(e.getBabelMessage());
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(Target);
			checkResult.append(message);           
		}		
	}
   
	/* Returns an iterator for all (unique) expression objects used in the condition.
	 * 
	 * @return The expressions iterator
	 */
	public Iterator getExpressions( )
	{
		HashMap expressionList = new HashMap();
		ArrayList extractorList;
		if(m_condition!=null){
			extractorList = new ArrayList(Arrays.asList(m_condition.getExtractors()));
			Expression expr = null;
			for(Iterator i = extractorList.iterator(); i.hasNext(); ) {
				try {
					expr = new Expression((Extractor)i.next(), m_refContainer);
					expressionList.put(expr.getExpressionDef(), expr);
				} catch(ExpressionException e) {
					m_logger.error("getExpressions(): cannot create extractor", e);
			
				}
			}
		}	
		return expressionList.values().iterator( );
	}
   
	/**
	 * <p>Returns an iterator for all container elements which are actually used in the
	 * expression.</p>
	 *
	 * @return The container element iterator
	 */
	public Iterator getRefElements( )
	{
		HashMap elementList = new HashMap();
		ContainerElement baseElement = null;
		Expression expr = null;
		Iterator i = getExpressions( );

		while ( i.hasNext( ) ) {
			try {
				baseElement = null;
				expr = (Expression)i.next( );
				if ( !expr.isConstant() ) {
					// Get the base element
					baseElement = expr.getBaseElement();
					if (baseElement != null) elementList.put(baseElement.getName(), baseElement);
					// Get an eventually used element used to compute an index expression
					if (expr.getIndexExpression() != null)
					{
						baseElement = null;
						baseElement = expr.getIndexExpression().getBaseElement();
						if (baseElement != null) elementList.put(baseElement.getName(), baseElement);
					}
				}
			}  catch(ExpressionException e) {
		    	m_logger.error("getRefElements(): invalid expression encountered", e);
		    }
		} // while
      
		return elementList.values().iterator( );
	}
         
	/**
	 * Returns at once if already subscribed. Otherwise it enables subscription even when there is
	 * no container yet, so a later setRefContainer registers this object.
	 */
	public void initContainerSubscription() {
		// Check if object is already subscribed, just in case it is
		// called twice
		if (m_subscribed) return;
      
		// Init the subscribtion flag (allow later subsription)
		m_subscribable = true;
      
		// Subscribe to the reference container, if one exists
		if (m_refContainer != null) {
			m_refContainer.addListener(this);
			m_subscribed = true;
		}
	}
   
	/**
	 * <p>Removes the listener for container change events.</p>
	 */
	public void cancelContainerSubscription() {
		if (!m_subscribed) return;
        
    	// Remove from the reference container
    	if (m_refContainer != null) {
        	m_refContainer.removeListener(this);
        	m_subscribed = false;
        	m_subscribable = false;
    	}      
    }
    
    public boolean hasContainerSubscription() {
        return this.m_subscribed;
    }
    
    // **********************************************************************************
	// CollectionListener implementation
	// **********************************************************************************
    /**
	 * <p>Updates the corresponding expression when the reference container notifies
	 * that one of its element names have been changed.</p>
	 * 
	 * @param event The <code>CollectionEvent</code> object received from the reference
	 * container.
	 */
	public void collectionChanged(CollectionEvent event) {
		// Only rename events are handled; 2 matches ACTION_ELEMENT_RENAME in BpCollectionEvent.
		if (m_condition == null) return;
      
      	int action = event.getAction();      
      	// element renamed
      	if (action == 2) {
          	Container srcCont = (Container)event.getSource();
           	ArrayList extractorList = new ArrayList(Arrays.asList(m_condition.getExtractors()));
          
          	ContainerElement.Name currentName = event.getCurrentName();
          	String current = currentName.getUniqueName();
      		ContainerElement.Name previousName = event.getPreviousName();
      		String previous = previousName.getUniqueName();
          
          	Iterator i = extractorList.iterator();
          	while (i.hasNext()) {
              	// Check the base container element reference
              	Extractor extr = (Extractor)i.next();
              	// Names are compared without regard to case. The new name is taken from the
              	// container element when it exists, so its stored spelling is used, and the raw
              	// unique name is used otherwise. Extractors are changed in place inside
              	// m_condition.
              	if(extr.getContElemName().equalsIgnoreCase(previous)) {                  
                  	ContainerElement elem = srcCont.getElement(current);
                  	String name = (elem != null ? elem.getName()  : current);
                  	extr.setContElemName(name);
              	}
              	// Check an eventually used element reference within an array index
              	if (extr.getContElemIndx() != null
              		&& extr.getContElemIndx().getContElemName().equalsIgnoreCase(previous))
              		{
                  	ContainerElement elem = srcCont.getElement(current);
                  	String name = (elem != null ? elem.getName()  : current);
                  	extr.getContElemIndx().setContElemName(name);
              	}
          	} // Iterator
      	} // if
	}

}
