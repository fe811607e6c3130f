package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.ib.bom.cpa.ContextForAdapter;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XiSAXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * <p>The class MetaDataParser parses the adapter meta data given as XML and gives access
 * to the parsed protocols and attributes.</p>
 */

public final class MetaDataParser { 

    /* logging location */
    private static final Logger log = Logger.getLogger(MetaDataParser.class.getName());
    /* resource bundle */
    private static String RB = "com.sap.aii.ib.bom.cpa.generic.rb_all.";

    /**
     * Filled only from the parsed attributes. Duplicate keys keep the last attribute parsed.
     */
    private Map<AttributeKey,Attribute> attributes = new HashMap<AttributeKey,Attribute>();
    private MDInternalParser mdip = null;        
    private XiReference key = null; 

    /**
     * <p>Constructor.
     * @param key the unique key of the adapter's metadata
     * @param xml handler containing the metadata string
     * @exception WrongMetadataException Meta data cannot be parsed.
     * @exception ResourceException
     */
    public MetaDataParser(XiReference key, XML xml) throws WrongMetadataException, ResourceException{
        this.key = key;
        mdip = new MDInternalParser();

        try{            
            // Parsing fills mdip, and the attribute map below is built only after parsing
            // succeeds.
            xml.SAXparse(mdip);
            List attrs = mdip.getAttributes();
            Iterator it = attrs.iterator();
            while(it.hasNext()) {
                Attribute attr = (Attribute)it.next();
                attributes.put(attr.getKey(), attr);
            }                                  
        }catch(XiSAXException xsex){
            // The XiSAXException already carries a message, so that message is forwarded.
            log.error("error parsing:" + key.toLogString());            
            throw new WrongMetadataException(xsex.getBabelMessage(), xsex);
       }catch(SAXException sex){
            log.error("error parsing:" + key.toLogString());            
            throw new WrongMetadataException(new BabelMessage(RB + "ERROR_METADATA", new Object[0]), sex);
        }
    }

    /**
     * <p>Gets the metadata key.
     * @return metadata key.
     */
    public XiReference getKey(){
       return key;
    }

    /**
     * <p>Gets the transport protocols.</p>
     * @return a list of {@link TransportProtocol} objects
     */
    public List<TransportProtocol> getTransportProtocols(boolean inbound){
        if(inbound) {
            return mdip.getInTransportProtocols();
        }
        return mdip.getOutTransportProtocols();
    }

    /**
     * <p>Gets the message protocols.
     * @return a list of {@link MessageProtocol} objects.
     */
    public List<MessageProtocol> getMessageProtocols(boolean inbound){                
        if(inbound) {
            return mdip.getInMessageProtocols();
        }
        return mdip.getOutMessageProtocols();
    }

    /**
     * <p>Gets the GUI handler class.
     * @return the name of the GUI handler class
     */
    public String getGuiHandlerClass(){
        return mdip.getGuiHandlerClass();
    }
        
    /**
     * <p>Gets the channel attributes for the given transport and message protocol and version,
     * together with the global channel attributes, filtered for the given context.
     * @param aChannelOrChannelTemplate
     * 		<p>the context the attributes are filtered for</p>
     * @param transportProto 
     * 		<p>name of the transport protocol</p>
     * @param version 
     * 		<p>version of the transport protocol</p>
     * @param msgProto
     * 		<p>name of the message protocol</p>
     * @param msgProtoVers
     * 		<p>version of the message protocol</p>
     * @param inbound true for inbound attributes, false for outbound
     * @return list of channel attributes
     * @exception ResourceException
     */
    public List<AttributeReference> getAttributesForChannel(ContextForAdapter aChannelOrChannelTemplate, String transportProto, String version, String msgProto, String msgProtoVers, boolean inbound)
            throws ResourceException {
        List<AttributeReference> result = new ArrayList<AttributeReference>();

        // find the transport protocol
        TransportProtocol tp = null;
        List transports = null;
        if(inbound){
            transports = mdip.getInTransportProtocols();
        }else{
            transports = mdip.getOutTransportProtocols();
        }
        Iterator it = transports.iterator();
        while(it.hasNext()){
            TransportProtocol t = (TransportProtocol)it.next();
            // Name and version must both match exactly, and the first match wins. A null name or
            // version in a parsed protocol would throw here.
            if(t.getProtocolName().equals(transportProto) && t.getProtocolVersion().equals(version)){
                tp = t;
                break;
            }
        }        
        // An unknown transport protocol contributes nothing but does not fail the call.
        if(tp != null){
            result.addAll(tp.getChannelAttributes());
            result.addAll(tp.getSecurityAttributes());
        }

        // find the message protocol
        MessageProtocol mp = null;
        List messages = null;
        if(inbound){
            messages = mdip.getInMessageProtocols();
        }else{
            messages = mdip.getOutMessageProtocols();
        }
        Iterator it1 = messages.iterator();
        while(it1.hasNext()){
            MessageProtocol m = (MessageProtocol)it1.next();
            if(m.getProtocolName().equals(msgProto) && m.getProtocolVersion().equals(msgProtoVers)){
                mp = m;
                break;
            }
        }        
        if(mp != null){
            result.addAll(mp.getChannelAttributes());
        }

        // Global attributes always come last, after the transport and message attributes. No
        // duplicates are removed at this point.
        result.addAll(mdip.getGlobalChannelAttributes(inbound));
        // get filtered list
        return filterForContext(result, aChannelOrChannelTemplate);
    }

    /**
     * Filters the attribute references of the received list according to the active context conditions.
     * 
     * @param attributeReferences
     * 	The list to be filtered. All attribute references whose context condition is used in the metadata
     * 	but not contained in the context conditions of the given context are left out.
     * 
     * @param contextForAdapter 
     *   The context holding the active context conditions.
     *   
     * @return
     * 	The filtered list. If one of the parameters is null or empty, the returned list is the same as the received one.
     * @throws ResourceException
     * 	In the case of problems while reading the context conditions. 
     *  
     */
    private List<AttributeReference> filterForContext(final List<AttributeReference> attributeReferences, final ContextForAdapter contextForAdapter) throws ResourceException {
    	
    	final Set<ContextCondition> usedContextConditions = mdip.getUsedContextConditions();
    	
    	// With no context conditions in the metadata, no references, or no context, the input list
    	// itself is returned unfiltered.
    	if(usedContextConditions == null || usedContextConditions.size() == 0 || attributeReferences == null || attributeReferences.size() == 0 || contextForAdapter == null) return attributeReferences;
    	
    	final Set<ContextCondition> contextConditions = contextForAdapter.getContextConditions();    
    	
    	// An empty set of active conditions also returns the list unfiltered, which is not the
    	// same as an empty context filtering everything out.
    	if(contextConditions == null || contextConditions.size() == 0) return attributeReferences;
    	
    	// When every used condition is active, nothing can be removed, so the same list instance
    	// is returned.
    	if(contextConditions.containsAll(usedContextConditions)){
    		//Fast filter. 
    		return attributeReferences; 
    	}    	 
    	// Check case by case.
    	final Set<ContextCondition> unsatisfiedContextConditions = new HashSet<ContextCondition>(usedContextConditions);
    	// What remains are the used conditions that are not active. For example, used {ASYNC=true,
    	// P2PBND=true} with active {ASYNC=true} leaves {P2PBND=true}.
    	unsatisfiedContextConditions.removeAll(contextConditions); 
    	final List<AttributeReference> result = new ArrayList<AttributeReference>(attributeReferences.size()); 
    	
    	final Iterator<AttributeReference> iteratorAttributeReferences = attributeReferences.iterator();    	
    	while(iteratorAttributeReferences.hasNext()){ 
    		final AttributeReference currentAttributeReference = iteratorAttributeReferences.next();
    		final ContextCondition contextCondition = currentAttributeReference.getAttr().getContextCondition();
    		
    		// Attributes without a condition, or with an active one, are always kept. Only
    		// unsatisfied conditions drop an attribute.
    		if(contextCondition != null && unsatisfiedContextConditions.contains(contextCondition)){
    			continue;
    		}
    		result.add(currentAttributeReference);
    	}      
    	return result;
    }
    
    /**
     * Gets the security attributes for a specific message protocol of the adapter.
     * @param anAgreement 
     * 	<p>The context the attributes are filtered for.</p>
     * @param msgProto
     * 	<p>Name of the message protocol</p>
     * @param msgProtoVers
     * 	<p>Version of the message protocol</p>
     * @param inbound 
     * 	<p>{@code true} in case of inbound, {@code false} in case of outbound</p>
     * @return list of {@link AttributeReference AttributeReference} objects or empty list, if 
     *          no corresponding message protocol was found
     * @throws ResourceException
     * 	In the case of problems while reading the context conditions.
     */
    public List<AttributeReference> getAttributesForBinding(final ContextForAdapter anAgreement, String msgProto, String msgProtoVers, boolean inbound)
            throws ResourceException{

        // find the message protocol
        MessageProtocol mp = null;
        List messages= null;
        if(inbound){
            messages  = mdip.getInMessageProtocols();
        }else{
            messages  = mdip.getOutMessageProtocols();
        }
        Iterator it = messages .iterator();
        while(it.hasNext()){
            MessageProtocol m = (MessageProtocol)it.next();
            if(m.getProtocolName().equals(msgProto) && m.getProtocolVersion().equals(msgProtoVers)){
                mp = m;
                break;
            }
        }            
        if(mp != null){
            // Binding attributes are the message protocol's security attributes only, with no
            // global or transport attributes.
            return filterForContext(mp.getSecurityAttributes(), anAgreement);
        }
        
        // A new modifiable empty list is returned when no protocol matches.
        return new ArrayList<AttributeReference>(0);
    }

    /**
     * <p> Gets the attribute with the given key.
     * @param attributeKey key of the attribute to be fetched
     * @return the attribute or null if no such attribute exists
     */
    public Attribute getAttribute(AttributeKey attributeKey){
       return attributes.get(attributeKey);
    }

    /**
     * <p> Gets all attributes of the parsed metadata as a list.</p>
     * @return list containing all the attributes.
     */
    public List<Attribute> getAttributes(){
        return mdip.getAttributes();
    }

    /**
     * <p> Gets the dynamic attributes.
     * @return list AttributeReference objects with dynamic attributes
     */
    public List<AttributeReference> getDynamicAttributes(){
        return mdip.getDynamicAttributes();
    }

    /**
     * <p> Gets the global channel attributes, not filtered.</p>
     * @param inbound true for inbound, false for outbound
     * @return a list of AttributeReference objects.
     */        
    public List<AttributeReference> getGlobalChannelAttributesUnfiltered(boolean inbound){
        return mdip.getGlobalChannelAttributes(inbound, false);
    }

    /**
     * <p> Get isSenderAgreementUnique.</p>
     * @return the sender agreement uniqueness flag of the metadata
     */
    public boolean isSenderAgreementUnique(){
        return mdip.isSenderAgreementUnique();
    }

    /**
     * <p> Gets a map of (tabName,TabDefinition) tuples.</p>.
     * @return map with tab names as keys and tab definition as value
     */
    public Map<String,TabDefinition> getTabDefinitions(){
        return mdip.getTabDefinitions();
    }

    /**
     * This method returns the Check Messages of the MetaData file that is processed.
     * @return CheckMessage[] 
     * 		<p>The array that contains the Check Messages.</p>
     */
    public CheckMessage[] getCheckMessages(){
       return mdip.getCheckMessages();
    }

    /**
     * <p>Gets the adapter attributes for channel search.
     * @return a list of AttributeReference objects; an empty list if there are none.
     */
    public List<AttributeReference> getAdapterAttributesForChannelSearch(){
        // The key set makes each attribute key appear once. The first protocol that supplies a key
        // wins, following the order of the calls below.
        List<AttributeReference> result = new ArrayList<AttributeReference>();
        Set<AttributeKey> attributeKeys= new HashSet<AttributeKey>();

        // In protocols.
        List<TransportProtocol> inTransportProtocols = mdip.getInTransportProtocols();
        addAttributesOfTransportProtocol(result, attributeKeys, inTransportProtocols);

        // Out protocols.
        List<TransportProtocol> outTransportProtocols = mdip.getOutTransportProtocols();
        addAttributesOfTransportProtocol(result, attributeKeys, outTransportProtocols);
        
        // In message protocol.
        List<MessageProtocol> inMessageProtocols = mdip.getInMessageProtocols();
        addAttributesOfMessageProtocol(result, attributeKeys, inMessageProtocols);

        // Out message protocol.
        List<MessageProtocol> outMessageProtocols = mdip.getOutMessageProtocols();
        addAttributesOfMessageProtocol(result, attributeKeys, outMessageProtocols);        
        
        // In global.
        addNewAttributes(result, attributeKeys, mdip.getGlobalChannelAttributes(true));
        // Out global.
        addNewAttributes(result, attributeKeys, mdip.getGlobalChannelAttributes(false));
        
        return result;
    }

    /**
     * This method adds all the channel attributes of the given message protocols which are no password attributes
     * nor table attributes and whose keys are not yet contained in the given attribute keys to the given result list.
     * @param result
     *   The list to which the accordant attribute references are added.    
     * @param attributeKeys 
     *   The set to store the attribute keys belonging to the retrieved attribute references.        
     * @param messageProtocols
     *   The solely protocols the attributes shall be taken from.      
     */
    private void addAttributesOfMessageProtocol(final List<AttributeReference> result, final Set<AttributeKey> attributeKeys, 
                                                final List<MessageProtocol> messageProtocols){    	
        for(final Iterator<MessageProtocol> i= messageProtocols.iterator(); i.hasNext(); ){
            final MessageProtocol messageProtocol = i.next();
            addNewAttributes(result, attributeKeys, messageProtocol.getChannelAttributes());
        }
    }
    
    /**
     * This method adds all the channel and security attributes of the given transport protocols which are no password attributes
     * nor table attributes and whose keys are not yet contained in the given attribute keys to the given result list.
     * @param result
     *   The list to which the accordant attribute references are added.    
     * @param attributeKeys 
     *   The set to store the attribute keys belonging to the retrieved attribute references.        
     * @param transportProtocols
     *   The solely protocols the attribute references shall be taken from.    
     */
    private void addAttributesOfTransportProtocol(final List<AttributeReference> result, final Set<AttributeKey> attributeKeys, 
                                                  final List<TransportProtocol> transportProtocols){
        for(final Iterator<TransportProtocol> i= transportProtocols.iterator(); i.hasNext(); ){
            final TransportProtocol transportProtocol = i.next();
            addNewAttributes(result, attributeKeys, transportProtocol.getChannelAttributes());
            addNewAttributes(result, attributeKeys, transportProtocol.getSecurityAttributes());
        }        
    }
    
    /**
     * This method adds all the attribute references of the parameter attributeReferences to the given result list.
     * if the following two combined conditions are fulfilled.
     * <ol>
     * <li> The attribute of the current attribute reference is no password attribute and not table attribute.
     * <li> The attribute reference has an attribute key which is not already contained in the given attribute keys.
     * </ol> 
     *
     * The ascertained attribute keys are also added to the given attribute key set.
     *    
     * @param result
     *   The list to which the accordant attribute references are added.    
     * @param attributeKeys 
     *   The set to store the attribute keys belonging to the retrieved attribute references.        
     * @param attributeReferences
     *   The attribute references to be filtered.    
     */
    private void addNewAttributes(final List<AttributeReference> result, final Set<AttributeKey> attributeKeys, 
                                  final List<AttributeReference> attributeReferences){
        for(final Iterator<AttributeReference> i= attributeReferences.iterator(); i.hasNext(); ){
            final AttributeReference attributeReference = i.next();
            final Attribute attribute = attributeReference.getAttr();
            // Password attributes and those whose data type equals the table attribute constant
            // are excluded. An attribute with a null data type is kept.
            if(!attribute.isPassword() && !DataTags.ATTR_TABLE.equals(attribute.getDataType())){
            	// Set.add returns false for a key already seen, so later duplicates are skipped.
            	if(attributeKeys.add(attributeReference.getKey())){
                    result.add(attributeReference);    		
            	}    		
            }
        }
    }    
}
