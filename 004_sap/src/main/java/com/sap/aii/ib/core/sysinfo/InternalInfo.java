/*
 * Builds a diagnostic report, as nested message tables, of the registered XiTypeIds and of every
 * service known to ServiceBase. getServiceInfo drives the flow: it adds the type id table from
 * describeXiTypeIds, then a table from describeService for each service. That table lists the
 * default and keyed implementations. For internal type information services keyed by type id, it
 * adds the type's properties and attributes from describeTypeInfo. The whole report can also be
 * written to disk as HTML, and the developer mode and adapter attribute flags are only stored and
 * returned here.
 */
package com.sap.aii.ib.core.sysinfo;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class InternalInfo {		
	
	private static boolean developerMode = false;
	/**
	 * A relative name, so the report file lands in the process's working directory unless
	 * setOutputFileName gives a path.
	 */
	private static String outputFileName = "InternalInfo.htm";
	private static boolean showAdapterSpecificAttributeProperties = false;
	
	public static boolean isDeveloperMode() {
		return developerMode;
	}
	
	public static void setDeveloperMode(boolean developerMode) {
		InternalInfo.developerMode = developerMode;
	}
	
	public static void setOutputFileName(String outputFileName) {
		InternalInfo.outputFileName = outputFileName;
	}
	
	public static Message getServiceInfo(boolean writeToDisk) {
		
		MessageList out = new MessageList();
		
		out.add(BabelMessage.createFromString("XiTypeIds:"));
		out.add(describeXiTypeIds());
		out.addEmptyLine();
		
		for (Iterator it = ServiceBase.getServices(); it.hasNext();) {
			ServiceBase sb = (ServiceBase) it.next();
			String serviceName = sb.getName();
			out.add(BabelMessage.createFromString(serviceName));
			out.add(describeService(sb));
			out.addEmptyLine();
		}
		
		// The HTML is written to outputFileName; an IOException is printed and the report is still
		// returned to the caller.
		if (writeToDisk) {
			try {
				FileOutputStream fos = new FileOutputStream(outputFileName);
				PrintStream ps = new PrintStream(fos);
				ps.println(out.toHTML());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return out;
	}
	
	public static MessageTable describeService(final ServiceBase sb) {
		MessageTable table = new MessageTable(2);
		table.setHeader(new Message[]{
			BabelMessage.createFromString(""),
			BabelMessage.createFromString("XiTypeId"),
			BabelMessage.createFromString("InternalService")});

		// The default implementation, if any, takes row number 0, so the keyed implementations can
		// be numbered from 1.
		Object o = sb.getDefaultImpl();
		if (o!=null)
			addInternalService(table, 0, "[DefaultImpl]", o);
		
		// Sorts keys by their display name ignoring case, so type ids and bracketed other keys mix
		// in one order; for instance "[b]" and "[A]" end up as "[A]", "[b]".
		Comparator comp = new Comparator() {

			public int compare(Object o1, Object o2) {
				return InternalInfo.serviceKeyToName(o1).compareToIgnoreCase(InternalInfo.serviceKeyToName(o2)); 
			}
			
		};
		
		Vector keys = new Vector();
		
		Iterator i = sb.getKeys();
		while(i.hasNext())
			keys.add(i.next());
		
		Collections.sort(keys, comp);
		
		for (int n=0; n<keys.size(); n++) {
			Object key = keys.elementAt(n);
			String name = serviceKeyToName(key);
			Object impl = sb.getServiceImpl(key);
			addInternalService(table, n + 1, name, impl);
			// Type information is added only for XiTypeId keys whose implementation is an internal
			// type information service; it appears as an extra unnumbered row under the service
			// row.
			if (impl instanceof InternalTypeInformationService && key instanceof XiTypeId)
				addTypeInformation(table, (XiTypeId)key);
		}
		
		return table;
	}

	/**
	 * Type ids show as their XiTypeId variable name; any other key shows as its toString wrapped
	 * in square brackets to set it apart.
	 */
	protected static String serviceKeyToName(final Object obj) {
		if (obj instanceof XiTypeId)
			return XiTypeId.typeIdToVariableName((XiTypeId)obj);
		else 
			return "["+ obj.toString() + "]"; 
	}
	
	public static MessageTable describeXiTypeIds() {
		MessageTable table = new MessageTable(2);
		table.setHeader(new Message[]{
			BabelMessage.createFromString(""),
			BabelMessage.createFromString("Variable name in class XiTypeId"),
			BabelMessage.createFromString("String")});

		XiTypeId[] ids = XiTypeId.getAllXiTypeIds();
		
		// Rows are numbered from 1 in the order getAllXiTypeIds returns them.
		for (int i=0; i<ids.length; i++)
			addRow(table, "" + (i+1), XiTypeId.typeIdToVariableName(ids[i]), ids[i].toString());
		
		return table;
	}

	private static void addInternalService(MessageTable table, int n, String typeId,
			Object internalService) {
		
		String className;
		// A missing implementation shows as "-" rather than a class name.
		if (internalService==null)
			className = "-";
		else 
			className = internalService.getClass().getName();
		
		Message description = BabelMessage.createFromString(className);
		addRow(table, "" + n, typeId, description);
	}

	private static void addTypeInformation(MessageTable table, XiTypeId typeId) {
		TypeService ts = TypeServiceProvider.getTypeService();
		// If fetching or describing the type information throws, the exception is dropped and no
		// row is added for it.
		try {
			XiTypeInformation info = ts.getTypeInformation(typeId);
			Message description = describeTypeInfo(typeId, info);
			addRow(table, "", "", description);
		} catch (Exception e) {
		}
	}

	public static Message describeTypeInfo(XiTypeId typeId, XiTypeInformation info) {
		XiTypeId.typeIdToVariableName(typeId);
		
		// The result holds two tables: first the type's general properties as name = value rows,
		// then one row per attribute.
		MessageList list = new MessageList(0);

		MessageTable propTable = new MessageTable(1);
		addProperty(propTable, "ID", typeId.toString());
		addProperty(propTable, "Label", info.getLabel().toString());
		addProperty(propTable, "Category", info.getCategoryId());
		addProperty(propTable, "Owner application", info.getOwnerApplicationId());
		addProperty(propTable, "hasExternalObjectID", info.hasExternalObjectId() + "");
		addProperty(propTable, "hasInternalObjectID", info.hasInternalObjectId() + "");
		list.add(propTable);
		
		MessageTable attTable = new MessageTable(2);
		attTable.setHeader(new Message[]{
			BabelMessage.createFromString("Name"),
			BabelMessage.createFromString("Type"),
			BabelMessage.createFromString("Flags"),
			BabelMessage.createFromString("Pos"),
			BabelMessage.createFromString("Admin"),
			BabelMessage.createFromString("Key"),
			BabelMessage.createFromString("QCond"),
			BabelMessage.createFromString("QResult")});
		
		String[] attrs = info.getAttributeIds();
		
		for (int i=0; i<attrs.length; i++) {
			XiAttributeInformation ai = info.getAttributeInformation(attrs[i]);
			String name = attrs[i];
			// Key attributes are marked with a leading asterisk, in addition to the separate Key
			// column.
			if (ai.isPartOfKey())  name = "*"+ name;

			attTable.addRow(new Message[]{
				BabelMessage.createFromString(name),
				BabelMessage.createFromString(XiAttributeInformation.attrTypeId2String(ai.getAttributeTypeId())),
				BabelMessage.createFromString("" + ai.getFlags()),
				BabelMessage.createFromString("" + ai.getSortPosition()),
				BabelMessage.createFromString("" + ai.isAdminData()),
				BabelMessage.createFromString("" + ai.isPartOfKey()),
				BabelMessage.createFromString("" + ai.isPossibleInQueryCondition()),
				BabelMessage.createFromString("" + ai.isPossibleInQueryResult())});
		}

		list.add(attTable);
		
		return list;
	}
	
	private static void addProperty(MessageTable table, String name, String value) {
		// Null names or values are shown as the text "null".
		if (name==null) name = "null";
		if (value==null) value= "null";
		table.addRow(new Message[]{
			BabelMessage.createFromString(name),
			BabelMessage.createFromString(" = "),
			BabelMessage.createFromString(value)});
	}

	/**
	 * Accepts ready Message objects or any other object, which is turned into a message from its
	 * toString. Null cells become the text "null", so callers may pass strings, numbers or
	 * messages freely.
	 */
	private static void addRow(MessageTable table, Object msg0, Object msg1, Object msg2) {
		if (msg0==null) msg0 = "null";
		if (msg1==null) msg1 = "null";
		if (msg2==null) msg2 = "null";
		
		Message bm0 = (msg0 instanceof Message)? (Message)msg0: BabelMessage.createFromString(msg0.toString());
		Message bm1 = (msg1 instanceof Message)? (Message)msg1: BabelMessage.createFromString(msg1.toString());
		Message bm2 = (msg2 instanceof Message)? (Message)msg2: BabelMessage.createFromString(msg2.toString());

		table.addRow(new Message[]{bm0, bm1, bm2});		
	}
	
	public static boolean showAdapterSpecificAttributeProperties() {
		return showAdapterSpecificAttributeProperties;
	}

	public static void showAdapterSpecificAttributeProperties(boolean showAdapterSpecificAttributeProperties) {
		InternalInfo.showAdapterSpecificAttributeProperties = showAdapterSpecificAttributeProperties;
	}
}
