package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.FaultMappingProgram;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InboundInterface;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.MappingInterface;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.MappingProgram;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.NameSpacePrefix;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Receiver;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.RoutingRule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * In this class helper methods are grouped that transform ABAP objects to Vectors
 * in order to be rendered through JSPs afterwards.
 */
public class AbapDataTransformer extends DataTransformer {

	private static final Logger logger = Logger.getLogger(AbapDataTransformer.class.getName());
	
	/**
	 * Appends everything from a list (of Receiver Determinations) to a data vector
	 * in following format:
	 * <p>|Sender Party|Sender Service|Interface NS|Interface|Receiver Party|Receiver Service|UUID
	 * <p>With them:<br>
     *  rootVector.get(0)  - Sender Party<br>
     *	rootVector.get(1)  - Sender Service<br>
     *	rootVector.get(2)  - Interface Namespace<br>
     *	rootVector.get(3)  - Interface<br>
     *	rootVector.get(4)  - Receiver Party<br>
     *	rootVector.get(5)  - Receiver Service<br>
     *	rootVector.get(6)  - UUID<br>
	 * @param someRDs
	 * @return
	 */
	public static Vector getReceiverDeterminationsAsVector(
		List someRDs) {
		// Built before the null check, so a null list returns null and this Vector is discarded.
		Vector data = new Vector();

		if (someRDs == null)
			return null;

		// Column order must match the layout above, since the JSPs read rows by position.
		for (int i = 0; i < someRDs.size(); i++) {
			Vector row = new Vector();
			ReceiverDetermination cur =
				(ReceiverDetermination) someRDs.get(i);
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
	 * Appends everything from a list (of Interface Determinations) to a data vector
	 * in following format:
     *  rootVector.get(0)  - Sender Party<br>
     *	rootVector.get(1)  - Sender Service<br>
     *	rootVector.get(2)  - Interface Namespace<br>
     *	rootVector.get(3)  - Interface<br>
     *	rootVector.get(4)  - Receiver Party<br>
     *	rootVector.get(5)  - Receiver Service<br>
     *	rootVector.get(6)  - UUID<br>
	 * @param someIDs
	 * @return
	 */
	public static Vector getInterfaceDeterminationsAsVector(
		List someIDs) {
		Vector data = new Vector();

		if (someIDs == null)
			return null;

		for (int i = 0; i < someIDs.size(); i++) {
			Vector row = new Vector();
			InterfaceDetermination cur =
				(InterfaceDetermination) someIDs.get(i);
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
	 * Appends everything from a list (of MATCHING Mappings)
	 *  to a data vector in following format:
     *  <p>tree.get(0) - Model Swcv<br>
	 *	 tree.get(1) - Name<br>
	 *	 tree.get(2) - Namespace<br>
     *   tree.get(3) - UUID<br> 
	 * @param someMappings
	 * @return
	 */
	public static Vector getMappingsAsVector(List someMappings) {
		Vector data = new Vector();

		// A null list gives null, whereas the mapping program methods below give an empty Vector.
		if (someMappings == null) {
			return null;
		}

		for (int i = 0; i < someMappings.size(); i++) {
			Vector row = new Vector();
			Mapping cur = (Mapping) someMappings.get(i);
			row.add(cur.getSwcv());
			row.add(cur.getName());
			row.add(cur.getNs());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * Appends everything from a list (of INTEGRATION PROCCESS)
	 *  to a data vector in following format:
     * <p> |Sender Party|Sender Service|UUID
     * <p> and
	 *  tree.get(0) -  Sender Party<br>
	 *	tree.get(1) - Sender Service<br>
	 *	tree.get(2) - UUID<br>
	 * @param someProccess
	 * @return
	 */
	public static Vector getIntegrationProccessAsVector(List someProccess) {
		Vector data = new Vector();

		if (someProccess == null) {
			return null;
		}

		for (int i = 0; i < someProccess.size(); i++) {
			Vector row = new Vector();
			IntegrationProccess cur =
				(IntegrationProccess) someProccess.get(i);
			row.add(cur.getParty());
			row.add(cur.getService());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * Transforms a list (of Receivers) to a Vector (of RD Conditions)
	 * @param recivers
	 * @return
	 */
	public static Vector getRDConditionsAsVector(List recivers) {
		Vector list = new Vector();

		// A null list throws NullPointerException here, as does a receiver without a condition at
		// the next step.
		Iterator it = recivers.iterator();

		while (it.hasNext()) {
			Receiver cur = (Receiver) it.next();

			list.add(cur.getCondition().getCondition());
		}

		return list;
	}
	
	/**
	 * Transforms a list (of Inbound Interfaces) to a Vector (of ID Conditions)
	 * @param iiS
	 * @return
	 */
	public static Vector getIDConditionsAsVector(List iiS) {
		Vector list = new Vector();

		Iterator it = iiS.iterator();

		while (it.hasNext()) {
			InboundInterface cur = (InboundInterface) it.next();
			// Adds the condition object directly, while the receiver version unwraps it with
			// getCondition().
			list.add(cur.getCondition());
		}

		return list;
	}

	/**
	 * Appends everything from a list (Found Receivers) to a data vector
	 *  in following format:
     * <p>    tree.get(0) -  index<br>
        tree.get(1) - "" --> empty String<br>
	    tree.get(2) - Party Name<br>
	    tree.get(3) - Service Name<br>
	    tree.get(4) - Agency<br>
	    tree.get(5) - Schema/Scheme<br>
	* @param list
	* @return
	*/
	public static Vector getReceiverAsVector(List list) {

		Iterator it = list.iterator();

		Vector cond = new Vector();
		Receiver cur;
		while (it.hasNext()) {
			Vector row = new Vector();
			Object next = it.next();

			// Any element after the first non-Receiver is never read.
			if (!(next instanceof Receiver)){
				cond.add(next); //a non-receiver entry is added as is and ends the loop
				break;
			}
			
			cur = (Receiver) next;
			
			// The number is turned into a string so each row holds text; column 1 is always empty.
			row.add(String.valueOf(cur.getNumber()));
			row.add("");
			row.add(cur.getPartner().getConcatenatedName());
			row.add(cur.getService().getConcatenatedName());
			row.add(cur.getAgency().getConcatenatedName());
			row.add(cur.getSchema().getConcatenatedName());
			cond.add(row);
		}
		return cond;
	}

	/**
	 * Appends everything from a list (of Name Space Prefixes)
	 *  to a data vector in following format:
     *   tree.get(0) - Prefix<br>
         tree.get(1) - NS<br>
	 * @param prefixes
	 * @return
	 */
	public static Vector getNameSpacePrefixesAsVector(List prefixes) {
		if (prefixes == null)
			return null;

		Vector data = new Vector();

		Iterator it = prefixes.iterator();
		Vector row = null;

		while (it.hasNext()) {
			row = new Vector();
			NameSpacePrefix prefix = (NameSpacePrefix) it.next();
			row.add(prefix.getPrefix());
			row.add(prefix.getNameSpace());

			data.add(row);
		}

		return data;
	}
	
	public static Vector getConditionAsVector(HashMap rules) {
		// HashMap gives no order, so the order of the rows can differ from the order rules were
		// added.
		Iterator it = rules.values().iterator();
		Vector cond = new Vector();
		RoutingRule cur;
		while (it.hasNext()) {
			cur = (RoutingRule) it.next();
			Vector row = new Vector();
			row.add(cur.getCondition().getCondition());
			// Two empty columns keep the id in column 3, matching the row layout used for
			// conditions.
			row.add("");
			row.add("");
			row.add(cur.getId());
			cond.add(row);
		}
		return cond;
	}
	
	/**
	 * Appends everything from a list (of Faulty Programs) to a data vector
	 *  in following format:
     *   tree.get(0) -  inbFaultMessage<br>
         tree.get(1) - inbFaultMessage<br>
		 tree.get(2) - inbFaultMsgNameSpace<br>
		 tree.get(3) - outFaultMessage<br>
		 tree.get(4) - outFaultMsgNameSpace<br>
		 tree.get(5) - name<br>
		 tree.get(6) - mappingType<br>
		 tree.get(7) - swcv<br>
		 tree.get(8) - nameSpace<br>
		 
	 * @param programs
	 * @return
	 */
	public static Vector getFaultParogramsAsVector(List programs) {
		Vector data = new Vector();
		FaultMappingProgram cur;

		// A null list throws here, unlike the mapping program methods, which return an empty
		// Vector.
		for (int i = 0; i < programs.size(); i++) {
			cur = (FaultMappingProgram) programs.get(i);
			Vector row = new Vector();
			
			// The inbound fault message is added twice, so the rows have nine columns as the list
			// above shows.
			row.add(cur.getInbFaultMessage());
			row.add(cur.getInbFaultMessage());
			row.add(cur.getInbFaultMsgNameSpace());
			row.add(cur.getOutFaultMessage());
			row.add(cur.getOutFaultMsgNameSpace());
			row.add(cur.getName());
			row.add(cur.getMappingType());
			row.add(cur.getSwcv());
			row.add(cur.getNameSpace());

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Input Interfaces) to a data vector
	 *  in following format:
     *   tree.get(0) -  step<br>
         tree.get(1) - intName<br>
		 tree.get(2) - intNameSpace<br>
		 tree.get(3) - intSWCVId<br>
		 tree.get(4) - occurence<br>
	 * @param interfaces
	 * @return
	 */
	public static Vector getInInterfacesAsVector(List interfaces) {
		Vector data = new Vector();
		MappingInterface cur;

		for (int i = 0; i < interfaces.size(); i++) {
			cur = (MappingInterface) interfaces.get(i);
			// Only direction "I" is kept; "O" entries go to getOutInterfacesAsVector. A null
			// direction throws.
			if (!cur.getDirection().equals("I"))
				continue;
			Vector row = new Vector();
			row.add(String.valueOf(cur.getStep()));
			row.add(cur.getIntName());
			row.add(cur.getIntNameSpace());
			row.add(cur.getIntSWCVId());
			row.add(String.valueOf(cur.getOccurrence()));

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Output Interfaces) to a data vector
	 *  in following format:
     *   tree.get(0) -  step<br>
         tree.get(1) - intName<br>
		 tree.get(2) - intNameSpace<br>
		 tree.get(3) - intSWCVId<br>
		 tree.get(4) - occurence<br>
	 * @param interfaces
	 * @return
	 */
	public static Vector getOutInterfacesAsVector(List interfaces) {
		Vector data = new Vector();
		MappingInterface cur;

		for (int i = 0; i < interfaces.size(); i++) {
			cur = (MappingInterface) interfaces.get(i);
			if (!cur.getDirection().equals("O"))
				continue;
			Vector row = new Vector();
			row.add(String.valueOf(cur.getStep()));
			row.add(cur.getIntName());
			row.add(cur.getIntNameSpace());
			row.add(cur.getIntSWCVId());
			row.add(String.valueOf(cur.getOccurrence()));

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Request Mapping Programs) to a data vector
	 *  in following format:
     *   tree.get(0) -  step<br>
         tree.get(1) - name<br>
		 tree.get(2) - mappingType<br>
		 tree.get(3) - namespace<br>
		 tree.get(4) - swcv<br>
	 * @param programms
	 * @return
	 */
	public static Vector getRequestMappingProgrammsAsVector(
		List programms
	) {
		Vector data = new Vector();
		MappingProgram cur;
		// Null gives an empty Vector so the page can always iterate the result.
		if (programms == null)
			return data;

		for (int i = 0; i < programms.size(); i++) {
			cur = (MappingProgram) programms.get(i);
			// Compared case-sensitively; only "Request" entries are kept, the others are handled
			// by the response and fault methods.
			if (!cur.getDirection().equals("Request"))
				continue;
			Vector row = new Vector();
			row.add(String.valueOf(cur.getStep()));
			row.add(cur.getName());
			row.add(cur.getMappingType());
			row.add(cur.getNameSpace());
			row.add(cur.getSwcv());

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Response Mapping Programs) to a data vector
	 *  in following format:
     *   tree.get(0) -  step<br>
         tree.get(1) - name<br>
		 tree.get(2) - mappingType<br>
		 tree.get(3) - namespace<br>
		 tree.get(4) - swcv<br>
	 * @param programms
	 * @return
	 */
	public static Vector getResponseMappingProgrammsAsVector(
		List programms
	) {
		Vector data = new Vector();
		MappingProgram cur;
		if (programms == null)
			return data;

		for (int i = 0; i < programms.size(); i++) {
			cur = (MappingProgram) programms.get(i);
			if (!cur.getDirection().equals("Response"))
				continue;
			Vector row = new Vector();
			row.add(String.valueOf(cur.getStep()));
			row.add(cur.getName());
			row.add(cur.getMappingType());
			row.add(cur.getNameSpace());
			row.add(cur.getSwcv());

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Fault Mapping Programs) to a data vector
	 *  in following format:
     *   tree.get(0) - inbFaultMessage<br>
         tree.get(1) - inbFaultMsgNameSpace<br>
		 tree.get(2) - outFaultMessage<br>
		 tree.get(3) - outFaultMsgNameSpace<br>
		 tree.get(4) - name<br>
		 tree.get(5) - mappingType<br>
		 tree.get(6) - namespace<br>
		 tree.get(7) - swcv<br>
	 * @param programms
	 * @return
	 */
	public static Vector getFaultMappingProgrammsAsVector(
		List programms
	) {
		Vector data = new Vector();
		MappingProgram cur;
		if (programms == null)
			return data;

		for (int i = 0; i < programms.size(); i++) {
			cur = (MappingProgram) programms.get(i);
			// The cast below assumes every "Fault" entry is a FaultMappingProgram; any other type
			// throws ClassCastException.
			if (!cur.getDirection().equals("Fault"))
				continue;
			Vector row = new Vector();
			row.add(
				((FaultMappingProgram) cur).getInbFaultMessage());
			row.add(
				((FaultMappingProgram) cur).getInbFaultMsgNameSpace());
			row.add(
				((FaultMappingProgram) cur).getOutFaultMessage());
			row.add(
				((FaultMappingProgram) cur).getOutFaultMsgNameSpace());
			row.add(cur.getName());
			row.add(cur.getMappingType());
			row.add(cur.getNameSpace());
			row.add(cur.getSwcv());

			data.add(row);
		}
		return data;
	}

	/**
	 * Appends everything from a list (of Inbound Interfaces) to a data vector,
	 * one row per interface.
	 * @param interfaces
	 * @return
	 */
	public static Vector getInbounsInterfacesAsVector(List interfaces) {
		Vector data = new Vector();
		InboundInterface cur;
		
		// A null list throws NullPointerException here.
		Iterator it = interfaces.iterator();
		while(it.hasNext()) {
			cur = (InboundInterface)it.next();
			Vector row = new Vector();
			row.add(cur.getIndex());
			row.add(cur.getName());
			row.add(cur.getNameSpace());
			row.add(cur.getMapping());
			row.add(cur.getMappNS());
			row.add(cur.getSwcv());
			// Column 6 is always empty, which puts the id at index 7.
			row.add("");
			row.add(cur.getId());
			data.add(row);
		}
		
		return data;
	}
}
