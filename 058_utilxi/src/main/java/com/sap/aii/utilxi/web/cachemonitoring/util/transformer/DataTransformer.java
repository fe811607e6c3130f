/*
 * Turns lists of cache-monitoring objects into nested Vectors for table display: one inner Vector
 * per element, holding that element's selected values in a fixed column order. Each public static
 * method walks its list by index, casts each element to the expected type and appends getter
 * results; the order of the add calls is the column order. Service type codes are swapped for
 * translated labels, which are built once when the class loads. Party, service, channel and
 * agreement lists return null when the list is null, while the other methods use their input
 * without a null check.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.cachemonitoring.util.CacheConstants;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Party;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.PartyIdentifier;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Service;

import java.util.List;
import java.util.Vector;

public abstract class DataTransformer implements CacheConstants {

	/** Resource bundle path - used for labels translation */
	private static final String RB_PATH = 
		"com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CMXI7.";
	
	/** Business System label */
	private static final String 
		B_SYS_LBL = new BabelMessage(RB_PATH + "COL_BSYS").toString();
	
	/** Business Service label */
	private static final String 
		B_SER_LBL = new BabelMessage(RB_PATH + "COL_BSER").toString();
	
	/** Business Partner label */
	private static final String 
		B_BP_LBL = new BabelMessage(RB_PATH + "COL_BP").toString();
	
		
   	/** Category for logging */
    protected static final Logger this_logger =
		Logger.getLogger(DataTransformer.class.getName());
    
	/**
	 * Transforms the List<Party> into an Vector<Vector<String>> object
	 *
	 * @param someParties List<Party>
	 * @return Vector<Vector<String>>
	 */
	public static Vector getPartiesAsVector(List someParties) {
		
		// This Vector is dropped when the list is null; callers get null for a null list but an
		// empty Vector for an empty list, and must handle both.
		Vector data = new Vector();
			
		if (someParties == null) {
			return null;
		}
		
		// Every element must be a Party or the cast throws ClassCastException; each row is [party,
		// objectId].
		for (int i = 0; i < someParties.size(); i++) {
			
			Vector row = new Vector();
			
			Party cur = (Party) someParties.get(i);
			
            row.add(cur.getParty());
            row.add(cur.getObjectId());
			
			data.add(row);
		}
		
		return data;
	}
	
	/**
	 * Transforms the Party Identifiers of a given Party into a Vector<Vector<String>> structure.
	 * @param party Party
	 * @return Vector<Vector<String>>
	 */
	public static Vector getPrtIdentifiersAsVector(Party party) {
	    
		// Both party and its identifier list are dereferenced with no check, so neither may be
		// null.
		List identf = party.getIdentifiers();
		
		Vector data = new Vector();
			
		for (int i = 0; i < identf.size(); i ++) {
			
			Vector row = new Vector();
			
			PartyIdentifier cur = (PartyIdentifier) identf.get(i);
			
			// Columns are identifier, agency, schema, in that order.
			row.add(cur.getIdentifier());
			row.add(cur.getAgency());
            row.add(cur.getSchema());
						
			data.add(row);
		}
		
		return data;
	}
	
	/**
	 * Converts the given service type to the corresponding UI label.
	 * @param type String 
	 * @return String
	 */
	private static String convertServiceType(String type) {
		
		// The type code must not be null, since equals is called on it; matching is exact and
		// case-sensitive, and an unknown code such as "XY" comes back unchanged as "XY".
		if (type.equals("BS")) {
			return B_SYS_LBL;
		}
		if (type.equals("SR")) {
			return B_SER_LBL;
		}
		if (type.equals("BP")) {
			return B_BP_LBL;
		}
		return type;
	}
	
	/**
	 * Transforms the List<Service> into an Vector<Vector<String>> object
	 *
	 * @param someServices List<Service>
	 * @param appId String
	 * @return Vector<Vector<String>>
	 */
	public static Vector getServicesAsVector(List someServices, String appId) {
		
		Vector data = new Vector();
			
		if (someServices == null) {
			return null;
		}
		
		// appId must not be null; it is only compared after the null-list check. Both layouts have
		// eight columns starting with party, service and type label and ending with objectId. "IS"
		// puts the third-party flag in column four and has no DDID, while other values put DDID in
		// column seven.
		if (appId.equals("IS")) {
     		for (int i = 0; i < someServices.size(); i ++) {
    			
    			Vector row = new Vector();
    			
    			Service cur = (Service) someServices.get(i);
    			
                row.add(cur.getParty());
                row.add(cur.getService());
    			row.add(convertServiceType(cur.getServiceType()));                             
                // String.valueOf on the boolean yields "true" or "false", so the cell is always
                // text.
                row.add(String.valueOf(cur.isThirdParty()));                  
                row.add(cur.getTechnicalSystemId());                  
                row.add(cur.getTechnicalSystemClient());                  
                row.add(cur.getLogicalSystem());                              
                row.add(cur.getObjectId());                  
    			
    			data.add(row);
     		}
	        
			// This return keeps "IS" rows from also running through the second loop and being
			// added twice in the other layout.
			return data;
		}
		
		for (int i = 0; i < someServices.size(); i ++) {
			
			Vector row = new Vector();
			
			Service cur = (Service) someServices.get(i);
			
            row.add(cur.getParty());
            row.add(cur.getService());
			row.add(convertServiceType(cur.getServiceType()));                              
            row.add(cur.getTechnicalSystemId());                  
            row.add(cur.getTechnicalSystemClient());                  
            row.add(cur.getLogicalSystem()); 
            // DDID appears only in the non-"IS" layout, just before objectId.
            row.add(cur.getDDID());                  
            row.add(cur.getObjectId());                  
			
			data.add(row);
		}
		
		return data;
        
	}

	/**
	 * Transforms the List<Channel> into an Vector<Vector<String>> object
	 *
	 * @param someChannels List<Channel>
	 * @return Vector<Vector<String>>
	 */
	public static Vector getChannelsAsVector(List someChannels) {
		
		Vector data = new Vector();
			
		if (someChannels == null) {
			return null;
		}
		 
		// Each Channel row is [party, service, channel, direction, objectId].
		for (int i = 0; i < someChannels.size(); i ++) {
			
			Vector row = new Vector();
			
			Channel cur = (Channel) someChannels.get(i);
			
			row.add(cur.getParty());
            row.add(cur.getService());
            row.add(cur.getChannel());                  
			row.add(cur.getDirection());   
            row.add(cur.getObjectId());                  
            
			data.add(row);
		}
		
		return data;
        
	}
    
    /**
     * Transforms the List<ReceiverAgreement> into an Vector<Vector<String>> object
     *
     * @param someRAgreements List<ReceiverAgreement>
     * @return Vector<Vector<String>>
     */
    public static Vector getRAgreementAsVector(List someRAgreements) {
        
        Vector data = new Vector();
            
        if (someRAgreements == null) {
            return null;
        }
         
        // Receiver agreements give seven columns: from party, from service, interface namespace,
        // interface, to party, to service, objectId.
        for (int i = 0; i < someRAgreements.size(); i ++) {
            
            Vector row = new Vector();
            
            ReceiverAgreement cur = (ReceiverAgreement) someRAgreements.get(i);
            
            row.add(cur.getFromParty());
            row.add(cur.getFromService());
            row.add(cur.getInterfaceNs());                  
            row.add(cur.getInterface());   
            row.add(cur.getToParty());
            row.add(cur.getToService());
            row.add(cur.getObjectId());                   
            
            data.add(row);
        }
        
        return data;
        
    }
    
    /**
     * Transforms the List<SenderAgreement> into an Vector<Vector<String>> object
     *
     * @param someSAgreements List<SenderAgreement>
     * @return Vector<Vector<String>>
     */
    public static Vector getSAgreementAsVector(List someSAgreements) {
        
        Vector data = new Vector();
            
        if (someSAgreements == null) {
            return null;
        }
         
        // Sender agreements use exactly the same seven-column layout as receiver agreements, so
        // one table model can show either.
        for (int i = 0; i < someSAgreements.size(); i ++) {
            
            Vector row = new Vector();
            
            SenderAgreement cur = (SenderAgreement) someSAgreements.get(i);
            
            row.add(cur.getFromParty());
            row.add(cur.getFromService());
            row.add(cur.getInterfaceNs());                  
            row.add(cur.getInterface());   
            row.add(cur.getToParty());
            row.add(cur.getToService());
            row.add(cur.getObjectId());                   
            
            data.add(row);
        }
        
        return data;
        
    }
    
	/**
	 * Transforms the List<ModuleConfigItem> into an Vector<Vector<String>> object
	 *
	 * @param someModuleConfigs List<ModuleConfigItem>
	 * @return Vector<Vector<String>>
	 */
    public static Vector getModuleConfigAsVector(List someModuleConfigs) {
        
        Vector data = new Vector();
        	
        // No null check here, so a null list throws NullPointerException; each row is [module
        // namespace, parameter name, parameter value].
        for (int i = 0; i < someModuleConfigs.size(); i ++) {
            
            Vector row = new Vector();
            
            ModuleConfigItem cur = (ModuleConfigItem) someModuleConfigs.get(i);
            
            row.add(cur.getModuleNs());
            row.add(cur.getParamName());
            row.add(cur.getParamValue());
            
            data.add(row);
        }
        
        return data;
    }
    
	/**
	 * Transforms the List<PipelineConfigStep> into an Vector<Vector<String>> object
	 *
	 * @param someModuleSequences List<PipelineConfigStep>
	 * @return Vector<Vector<String>>
	 */
    public static Vector getModuleSequenceAsVector(List someModuleSequences) {
        
        Vector data = new Vector();
        	
        for (int i = 0; i < someModuleSequences.size(); i ++) {
            
            Vector row = new Vector();
            
            PipelineConfigStep cur = (PipelineConfigStep) someModuleSequences.get(i);
            
            // Position and module type are converted with String.valueOf so every cell holds a
            // String; a position of 1 becomes "1".
            row.add(String.valueOf(cur.getPosition()));
            row.add(cur.getModuleName());
            row.add(String.valueOf(cur.getModuleType()));
            row.add(cur.getModuleNs());
            
            data.add(row);
        }
        
        return data;
    }
    
	/**
	 * Transforms the list of service users into an Vector<Vector<String>> object
	 *
	 * @param someServiceUsers List<String> or List<StringBuffer>
	 * @return Vector<Vector<String>>
	 */
    public static Vector getServiceUserAsVector(List someServiceUsers) {
        
        Vector data = new Vector();
        	
        for (int i = 0; i < someServiceUsers.size(); i ++) {
            
            Vector row = new Vector();
            
            // Defaulting to "" means an element that is neither String nor StringBuffer, including
            // null (instanceof is false for null), gives an empty cell instead of an exception.
            // For ["a", new StringBuffer("b"), 5] the rows are ["a"], ["b"], [""].
            String cur = "";
            
            if (someServiceUsers.get(i) instanceof StringBuffer) {
                cur = ((StringBuffer) someServiceUsers.get(i)).toString();
            }
            else if (someServiceUsers.get(i) instanceof String) {
                cur = (String) someServiceUsers.get(i);
            }
            
            // Each row holds a single column, the service user text.
            row.add(cur);
            
            data.add(row);
        }
        
        return data;
    }
}
