/*
 * Turns lists and maps of container beans into a Vector of row Vectors for table display. Each
 * inner Vector holds one bean's values, and the order of the getter calls fixes the column order.
 * Each static method casts every element to one bean type, so an element of another type throws
 * ClassCastException. No state is shared apart from the logger that getRDConditionsAsVector uses.
 * Null input is handled differently per method: some return null, some return an empty Vector, and
 * those without a check throw NullPointerException.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.AlertCategory;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.AlertCategoryContainer;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Container;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.DynamicMapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.FaultMappingProgram;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InboundInterface;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.MappingInterface;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.MappingProgram;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.NameSpacePrefix;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.PropertySet;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Receiver;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * AbapDataTransformer.
 * 
 * used for transformation of the bean data to the vectors, which are relevant
 * to display in a table.
 * 
 */
public class AbapDataTransformer extends DataTransformer {

	// log
	private static final Logger log = Logger
			.getLogger(AbapDataTransformer.class.getName());

	/**
	 * getReceiverDeterminationsAsVector.
	 * 
	 * @param someRDs
	 * @return
	 */
	public static Vector getReceiverDeterminationsAsVector(List someRDs) {

		// The Vector is created before the null check, but null input still returns null rather
		// than this empty Vector.
		Vector data = new Vector();

		if (someRDs == null) {
			return null;
		}

		// Each row has seven columns: from party, from service, interface namespace, interface, to
		// party, to service and object id. Empty input yields an empty Vector.
		for (int i = 0; i < someRDs.size(); i++) {
			Vector row = new Vector();
			ReceiverDetermination cur = (ReceiverDetermination) someRDs.get(i);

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
	 * getInterfaceDeterminationsAsVector.
	 * 
	 * @param someIDs
	 * @return
	 */
	public static Vector getInterfaceDeterminationsAsVector(List someIDs) {

		Vector data = new Vector();

		if (someIDs == null) {
			return null;
		}

		// Rows use the same seven-column layout as getReceiverDeterminationsAsVector, so both
		// tables line up column for column.
		for (int i = 0; i < someIDs.size(); i++) {
			Vector row = new Vector();
			InterfaceDetermination cur = (InterfaceDetermination) someIDs
					.get(i);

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
	 * getMappingsAsVector.
	 * 
	 * @param someMappings
	 * @return
	 */
	public static Vector getMappingsAsVector(List someMappings) {
		Vector data = new Vector();

		if (someMappings == null) {
			return null;
		}

		// Each row has four columns: name, namespace, software component version and object id.
		for (int i = 0; i < someMappings.size(); i++) {

			Vector row = new Vector();
			Mapping cur = (Mapping) someMappings.get(i);

			row.add(cur.getName());
			row.add(cur.getNs());
			row.add(cur.getSwcv());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * getIntegrationProccessAsVector.
	 * 
	 * @param someProccess
	 * @return
	 */
	public static Vector getIntegrationProccessAsVector(List someProccess) {

		Vector data = new Vector();

		if (someProccess == null) {
			return null;
		}

		// Each row has three columns: party, service and object id.
		for (int i = 0; i < someProccess.size(); i++) {
			Vector row = new Vector();
			IntegrationProccess cur = (IntegrationProccess) someProccess.get(i);

			row.add(cur.getParty());
			row.add(cur.getService());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * getRDConditionsAsVector.
	 * 
	 * @param receivers
	 * @return
	 */
	public static Vector getRDConditionsAsVector(List receivers) {

		log.entering("getRDConditionsAsVector");

		Vector list = new Vector();

		// Unlike the table methods above, null or empty input yields an empty Vector, never null.
		if (receivers == null) {
			return list;
		}

		if (receivers.isEmpty()) {
			return list;
		}

		// check if debug is enabled
		if (log.isLoggable(Level.DEBUG)) {
			log.debug("receivers.size=" + receivers.size());
		}

		Iterator it = receivers.iterator();

		// The result is a flat Vector of condition values, one per receiver, not a Vector of rows.
		while (it.hasNext()) {

			Object obj = it.next();

			// check if debug is enabled
			if (log.isLoggable(Level.DEBUG)) {
				log.debug("obj=" + obj);
			}

			// Null entries are skipped, so the result can be shorter than the input list.
			if (obj == null) {
				continue;
			}
			Receiver cur = (Receiver) obj;

			// The receiver's condition object must be non-null, because its inner condition value
			// is what gets stored.
			list.add(cur.getCondition().getCondition());
		}

		// check if debug is enabled
		if (log.isLoggable(Level.DEBUG)) {
			log.debug("list.size=" + list.size());
		}

		log.exiting("getRDConditionsAsVector");
		return list;
	}

	/**
	 * getIDConditionsAsVector.
	 * 
	 * @param iiS
	 * @return
	 */
	public static Vector getIDConditionsAsVector(List iiS) {

		Vector list = new Vector();

		// There is no null check, so a null list throws NullPointerException. Each condition
		// object is added as returned, not unwrapped as in getRDConditionsAsVector.
		Iterator it = iiS.iterator();
		while (it.hasNext()) {
			InboundInterface cur = (InboundInterface) it.next();
			list.add((cur.getCondition()));
		}

		return list;
	}

	/**
	 * getReceiverAsVector.
	 * 
	 * @param list
	 * @return
	 */
	public static Vector getReceiverAsVector(List list) {

		Iterator it = list.iterator();
		Vector cond = new Vector();

		while (it.hasNext()) {
			Vector row = new Vector();
			Object next = it.next();

			// The first element that is not a Receiver is added as-is, without being wrapped in a
			// row, and the loop stops there. For example, [R1, R2, X, R3] yields [row1, row2, X],
			// and R3 is dropped.
			if (!(next instanceof Receiver)) {
				cond.add(next);
				break;
			}

			Receiver cur = (Receiver) next;
			// The receiver number becomes a String, and the second column is always an empty
			// string. Partner, service, agency and schema must all be non-null to get their
			// concatenated names.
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
	 * getNameSpacePrefixesAsVector.
	 * 
	 * @param prefixes
	 * @return
	 */
	public static Vector getNameSpacePrefixesAsVector(List prefixes) {

		if (prefixes == null) {
			return null;
		}

		Vector data = new Vector();

		Iterator it = prefixes.iterator();
		while (it.hasNext()) {
			Vector row = new Vector();
			NameSpacePrefix prefix = (NameSpacePrefix) it.next();
			row.add(prefix.getPrefix());
			row.add(prefix.getNameSpace());
			data.add(row);
		}

		return data;
	}

	/**
	 * getFaultParogramsAsVector.
	 * 
	 * @param programs
	 * @return
	 */
	public static Vector getFaultParogramsAsVector(List programs) {

		Vector data = new Vector();

		// There is no null check, so a null list throws NullPointerException. Here the software
		// component version comes before the namespace, which is the reverse of
		// getFaultMappingProgrammsAsVector.
		for (int i = 0; i < programs.size(); i++) {

			FaultMappingProgram cur = (FaultMappingProgram) programs.get(i);
			Vector row = new Vector();
			row.add(cur.getInbFaultMessage());
			row.add(cur.getInbFaultMsgNameSpace());
			row.add(cur.getOutFaultMessage());
			row.add(cur.getOutFaultMsgNameSpace());
			row.add(cur.getName());
			row.add(cur.getMappingType());
			row.add(cur.getSwcv());
			row.add(cur.getNameSpace());
			row.add(cur.getId());

			data.add(row);
		}

		return data;
	}

	/**
	 * Only interfaces whose direction is exactly "I" are kept, while getOutInterfacesAsVector
	 * keeps "O". An interface with any other direction appears in neither table, and a null
	 * direction throws NullPointerException.
	 */
	public static Vector<Vector> getInInterfacesAsVector(List interfaces) {

		Vector<Vector> data = new Vector<Vector>();

		for (int i = 0; i < interfaces.size(); i++) {

			MappingInterface cur = (MappingInterface) interfaces.get(i);

			if (cur.getDirection().equals("I")) {
				Vector row = new Vector();
				// Step and occurrence are converted to Strings, giving five String-or-getter
				// columns per row.
				row.add(String.valueOf(cur.getStep()));
				row.add(cur.getIntName());
				row.add(cur.getIntNameSpace());
				row.add(cur.getIntSWCVId());
				row.add(String.valueOf(cur.getOccurrence()));

				data.add(row);
			}
		}
		return data;
	}

	/**
	 * This mirrors getInInterfacesAsVector with the same five columns, but keeps only direction
	 * "O".
	 */
	public static Vector getOutInterfacesAsVector(List interfaces) {

		Vector data = new Vector();

		for (int i = 0; i < interfaces.size(); i++) {

			MappingInterface cur = (MappingInterface) interfaces.get(i);

			if (cur.getDirection().equals("O")) {
				Vector row = new Vector();
				row.add(String.valueOf(cur.getStep()));
				row.add(cur.getIntName());
				row.add(cur.getIntNameSpace());
				row.add(cur.getIntSWCVId());
				row.add(String.valueOf(cur.getOccurrence()));

				data.add(row);
			}
		}

		return data;
	}

	/**
	 * getRequestMappingProgrammsAsVector.
	 * 
	 * @param programms
	 * @return
	 */
	public static Vector getRequestMappingProgrammsAsVector(HashMap programms) {

		Vector data = new Vector();

		// A null map yields an empty Vector, not null.
		if (programms == null) {
			return data;
		}

		// Rows follow the HashMap's value iteration order, not the step order, even though step is
		// the first column.
		Iterator it = programms.values().iterator();
		while (it.hasNext()) {
			MappingProgram cur = (MappingProgram) it.next();
			// Only programs whose direction equals "Request" exactly (case-sensitive) are
			// included. Response and fault entries from the same map go to their own methods.
			if (cur.getDirection().equals("Request")) {
				Vector row = new Vector();
				row.add(String.valueOf(cur.getStep()));
				row.add(cur.getName());
				row.add(cur.getMappingType());
				row.add(cur.getNameSpace());
				row.add(cur.getSwcv());
				row.add(cur.getId());

				data.add(row);
			}
		}

		return data;
	}

	/**
	 * getResponseMappingProgrammsAsVector.
	 * 
	 * @param programms
	 * @return
	 */
	public static Vector getResponseMappingProgrammsAsVector(HashMap programms) {

		Vector data = new Vector();

		if (programms == null) {
			return data;
		}

		Iterator it = programms.values().iterator();
		while (it.hasNext()) {
			MappingProgram cur = (MappingProgram) it.next();
			// This is the same six-column layout as the request table, filtered to direction
			// "Response".
			if (cur.getDirection().equals("Response")) {
				Vector row = new Vector();
				row.add(String.valueOf(cur.getStep()));
				row.add(cur.getName());
				row.add(cur.getMappingType());
				row.add(cur.getNameSpace());
				row.add(cur.getSwcv());
				row.add(cur.getId());

				data.add(row);
			}
		}

		return data;
	}

	/**
	 * getFaultMappingProgrammsAsVector.
	 * 
	 * @param programms
	 * @return
	 */
	public static Vector getFaultMappingProgrammsAsVector(HashMap programms) {

		Vector data = new Vector();

		if (programms == null) {
			return data;
		}

		Iterator it = programms.values().iterator();
		while (it.hasNext()) {
			MappingProgram cur = (MappingProgram) it.next();
			// An entry marked "Fault" is cast to FaultMappingProgram, so a plain MappingProgram
			// carrying that direction would throw ClassCastException. Namespace precedes the
			// software component version here.
			if (cur.getDirection().equals("Fault")) {
				Vector row = new Vector();
				row.add(((FaultMappingProgram) cur).getInbFaultMessage());
				row.add(((FaultMappingProgram) cur).getInbFaultMsgNameSpace());
				row.add(((FaultMappingProgram) cur).getOutFaultMessage());
				row.add(((FaultMappingProgram) cur).getOutFaultMsgNameSpace());
				row.add(cur.getName());
				row.add(cur.getMappingType());
				row.add(cur.getNameSpace());
				row.add(cur.getSwcv());
				row.add(cur.getId());

				data.add(row);
			}
		}

		return data;
	}

	/**
	 * getInbounsInterfacesAsVector.
	 * 
	 * @param interfaces
	 * @return
	 */
	static public Vector getInbounsInterfacesAsVector(List interfaces) {

		Vector data = new Vector();

		// There is no null check on the list. Each row has ten columns, and the ninth is always an
		// empty string between the software component version and the id.
		Iterator it = interfaces.iterator();

		while (it.hasNext()) {
			InboundInterface cur = (InboundInterface) it.next();
			Vector row = new Vector();
			row.add(cur.getIndex());
			row.add(cur.getName());
			row.add(cur.getFromOper());
			row.add(cur.getToOper());
			row.add(cur.getNameSpace());
			row.add(cur.getMapping());
			row.add(cur.getMappNS());
			row.add(cur.getSwcv());
			row.add("");
			row.add(cur.getId());

			data.add(row);
		}

		return data;
	}

	/**
	 * getContainersAsAVector.
	 * 
	 * @param someImConts
	 * @return
	 */
	static public Vector getContainersAsAVector(List someImConts) {

		if (someImConts == null) {
			return null;
		}

		// Each row has three columns: container name, internal data type and XSD data type.
		Vector data = new Vector();

		Iterator it = someImConts.iterator();

		while (it.hasNext()) {
			Vector row = new Vector();
			Container cont = (Container) it.next();

			row.add(cont.getName());
			row.add(cont.getIntDataType());
			row.add(cont.getXsdDataType());

			data.add(row);
		}

		return data;
	}

	/**
	 * getPropsAsAVector.
	 * 
	 * @param someProps
	 * @return
	 */
	static public Vector getPropsAsAVector(List someProps) {

		if (someProps == null) {
			return null;
		}

		// Each row is a two-column name/value pair.
		Vector data = new Vector();

		Iterator it = someProps.iterator();

		while (it.hasNext()) {
			Vector row = new Vector();
			PropertySet prop = (PropertySet) it.next();
			row.add(prop.getName());
			row.add(prop.getValue());

			data.add(row);
		}

		return data;
	}

	/**
	 * getPropsAndContsAsAVector.
	 * 
	 * @param someImConts
	 * @param someProps
	 * @return
	 */
	static public Vector getPropsAndContsAsAVector(List someImConts,
			List someProps) {

		// Only a null container list returns null. A null property list still produces rows, with
		// the value column set to an empty string.
		if (someImConts == null) {
			return null;
		}

		Vector data = new Vector();

		Iterator it = someImConts.iterator();

		int count = 0;
		while (it.hasNext()) {
			Vector row = new Vector();
			Container cont = (Container) it.next();


			// Each row starts with the container name, then the matching property value(s), then
			// the two data types.
			row.add(cont.getName());

			if (someProps != null) {

				Iterator it1 = someProps.iterator();

				boolean found = false;
				// The scan does not stop at the first match, so every property whose name equals
				// the container's name adds a value. For example, container "A" with properties
				// A=1 and A=2 gives ["A", "1", "2", intType, xsdType], one column longer than
				// usual.
				while (it1.hasNext()) {
					PropertySet prop = (PropertySet) it1.next();
					// Property names must be non-null, since equals is called on them.
					if (prop.getName().equals(cont.getName())) {
						row.add(prop.getValue());
						found = true;
					}
				}

				// When nothing matches, an empty string keeps the row at four columns.
				if (!found) {
					row.add("");
				}
			} else {
				row.add("");
			}

			row.add(cont.getIntDataType());
			row.add(cont.getXsdDataType());

			data.add(row);
		}

		return data;
	}

	/**
	 * getAlertCategoryAsAVector.
	 * 
	 * @param someAlertCategory
	 * @return
	 */
	static public Vector getAlertCategoryAsAVector(List someAlertCategory) {

		if (someAlertCategory == null) {
			return null;
		}

		Vector data = new Vector();

		Iterator it = someAlertCategory.iterator();

		while (it.hasNext()) {
			AlertCategory cur = (AlertCategory) it.next();
			Vector row = new Vector();
			// Each row has seven columns, starting with the software component version and ending
			// with the object id.
			row.add(cur.getSwcv());
			row.add(cur.getName());
			row.add(cur.getNs());
			row.add(cur.getCategory());
			row.add(cur.getAlias());
			row.add(cur.getDesc());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * getACContainersAsAVector.
	 * 
	 * @param someImConts
	 * @return
	 */
	static public Vector getACContainersAsAVector(List someImConts) {

		if (someImConts == null) {
			return null;
		}

		Vector data = new Vector();

		Iterator it = someImConts.iterator();

		while (it.hasNext()) {
			Vector row = new Vector();
			AlertCategoryContainer cont = (AlertCategoryContainer) it.next();

			// Each row has three columns: name, type and description.
			row.add(cont.getName());
			row.add(cont.getType());
			row.add(cont.getDescription());

			data.add(row);
		}

		return data;
	}

	/**
	 * getDynMappingAsAVector.
	 * 
	 * @param dynMapCategory
	 * @return
	 */
	public static Vector getDynMappingAsAVector(HashMap dynMapCategory) {

		if (dynMapCategory == null) {
			return null;
		}

		Vector data = new Vector();
		// Rows follow the HashMap's value iteration order. Each row has mapping name, namespace,
		// software component version, operation and id.
		Iterator it = dynMapCategory.values().iterator();
		while (it.hasNext()) {
			DynamicMapping cur = (DynamicMapping) it.next();
			Vector row = new Vector();

			row.add(cur.getMappingName());
			row.add(cur.getMappingNameSpace());
			row.add(cur.getMappingSWCV());
			row.add(cur.getOperation());
			row.add(cur.getId());
			data.add(row);
		}

		return data;
	}

}
