/*
 * Looks up user-interface texts (field labels, column headings, quick info) and check-table input
 * values for dictionary types and fields. Each lookup asks the shared DDFactory for a dictionary
 * object and returns a text only when that object has the expected type; otherwise it returns "".
 * Connection, repository, object factory and DDFactory are static, so every constructor overwrites
 * state that all instances share. A constructor that sets the DDFactory must run before any label
 * lookup. main runs the lookups against a live connection as a demo.
 */
package com.sap.mdi.uiservices;

import com.sap.mdi.GenericCollection;
import com.sap.mdi.GenericItem;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDScalarField;
import com.sap.mdi.jco.JcoAttributes;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoStarter;

public class UIServices {
	/**
	 * Static, like the three fields below, so the protected static getters return whatever the
	 * most recent constructor stored.
	 */
	private static JcoRepository urepository = null;

	private static JcoDestination uclient;

	private static ObjectFactory uof;

	private static DDFactory ddf;

	/**
	 * Data element name that main passes to the single-argument lookups.
	 */
	private static String name = "S_CARR_ID";


	/**
	 * Opens its own connection, then derives the repository, object factory and DDFactory from it.
	 */
	public UIServices() {

		uclient = null;
		try {
			uclient =
				new JcoStarter().getFactory(false).getDestination(
					"000",
					"demo_user",
					"<password>",
					"DE",
					"sap-host.example",
					"B20",
					"45");
			uclient.connect();
			urepository = uclient.getRepository("MYRepository");
			uof = new ObjectFactory();
			uof.initialise(uclient);

			// Built last because it needs the connected destination, the repository and the
			// initialised object factory.
			ddf = new DDFactory(uclient, urepository, uof);

			JcoAttributes attributes = uclient.getAttributes();

			System.out.println(
				"Connection attributes:\n"
					+ "----------------------\n"
					+ attributes);

		} catch (Exception ex) {
			System.out.println("Caught an exception: \n" + ex);
			// Only disconnects if a destination was obtained; fields set before the failure keep
			// their new values.
			if (uclient != null) {
				uclient.disconnect();
			}
		}

	}

	/**
	 * Leaves uof and ddf as they were, so lookups still depend on a DDFactory stored by an earlier
	 * constructor.
	 */
	public UIServices(JcoDestination client, JcoRepository repository) {

		uclient = client;
		urepository = repository;
	}

	public UIServices(
		JcoDestination client,
		JcoRepository repository,
		ObjectFactory of) {

		uclient = client;
		urepository = repository;
		uof = of;
	}

	public UIServices(
		JcoDestination client,
		JcoRepository repository,
		DDFactory ddf) {

		uclient = client;
		urepository = repository;
		UIServices.ddf = ddf;
	}

	public UIServices(
		JcoDestination client,
		JcoRepository repository,
		ObjectFactory of,
		DDFactory ddf) {

		uclient = client;
		urepository = repository;
		uof = of;
		UIServices.ddf = ddf;
	}

	protected static JcoRepository getRepository() {

		return urepository;
	}

	protected static JcoDestination getConnection() {

		return uclient;
	}

	protected static ObjectFactory getObjectFactory() {

		return uof;
	}

	public String getFieldLabel(String typename) {

		DDObject ddobject = ddf.getDDObject(typename);
		// Index 2 is the first text tried, and the loop never goes below 0.
		int i = 2;

		if (ddobject instanceof DDDataelement) {
			DDDataelement dtel = (DDDataelement) ddobject;

			// fall back to the next shorter label while the current one is empty
			while ((i > 0) && ("".equals(dtel.getFieldtexts()[i])))
				i--;

			// For texts {"Carrier","",""}, i drops from 2 to 1 to 0 and "Carrier" is returned; if
			// all three are empty, the text at index 0, "", is returned.
			return dtel.getFieldtexts()[i];
		}
		return "";
	}

	public String getFieldLabel(String typename, String fieldname) {

		DDObject ddobject = ddf.getDDObject(typename, fieldname);

		if (ddobject instanceof DDField) {
			DDField fld = (DDField) ddobject;

			if (fld.getTypeKind() == "Dataelement") {
				// The helper rewrites the shared statics with their current values, so the nested
				// lookup uses the same DDFactory.
				UIServices s = new UIServices(uclient, urepository);
				return s.getFieldLabel(fld.getTypeName());
			} else
				return "";
		}

		return "";
	}

	public String getFieldLabel(DDObject ddobject) {

		if (ddobject instanceof DDDataelement) {
			DDDataelement dtel = (DDDataelement) ddobject;

			// Unlike the name-based overload, reads index 2 directly with no fallback to the other
			// texts.
			return dtel.getFieldtexts()[2];
		}

		return "";
	}

	public String getColumnLabel(String typename) {

		DDObject ddobject = ddf.getDDObject(typename);

		if (ddobject instanceof DDDataelement) {
			DDDataelement dtel = (DDDataelement) ddobject;

			// The column heading is the data element's report text.
			return dtel.getReptext();
		}

		return "";
	}

	public String getColumnLabel(String typename, String fieldname) {

		DDObject ddobject = ddf.getDDObject(typename, fieldname);

		if (ddobject instanceof DDField) {
			DDField fld = (DDField) ddobject;

			if (fld.getTypeKind() == "Dataelement") {
				UIServices s = new UIServices(uclient, urepository);

				return s.getColumnLabel(fld.getTypeName());
			} else
				return "";
		}

		return "";
	}

	public String getQuickinfo(String typename) {

		DDObject ddobject = ddf.getDDObject(typename);

		if (ddobject instanceof DDDataelement) {
			DDDataelement dtel = (DDDataelement) ddobject;

			return dtel.getDescription();
		}

		return "";
	}

	public String getQuickinfo(String typename, String fieldname) {

		DDObject ddobject = ddf.getDDObject(typename, fieldname);

		if (ddobject instanceof DDField) {
			DDField fld = (DDField) ddobject;

			// Unlike the label overloads, returns the field's own text rather than resolving its
			// data element.
			return fld.getFieldtext();
		}

		return "";
	}

	protected String getChecktable(String typename, String fieldname) {

		DDObject ddobject = ddf.getDDObject(typename, fieldname);

		if (ddobject instanceof DDScalarField) {
			DDScalarField sfld = (DDScalarField) ddobject;

			// Non-scalar fields and unknown names give "".
			return sfld.getChecktable();
		}

		return "";
	}

	public GenericCollection getInputValues(String chktabname) {

		try {

			// Needs uof, which is set only by the no-argument constructor or by one that takes an
			// ObjectFactory.
			return uof.getSapData().getGenericCollectionForCheckTable(
				chktabname);

		} catch (Exception ex) {

			System.out.println("Caught an exception3: \n" + ex);
			// Any failure disconnects the shared destination for every instance, and the method
			// then returns null.
			if (uclient != null) {
				uclient.disconnect();
			}
			return null;
		}
	}

	public GenericCollection getInputValues(
		String typename,
		String fieldname) {

		try {

			// Passes on whatever getChecktable gives, including "" for a non-scalar field.
			return uof.getSapData().getGenericCollectionForCheckTable(
				getChecktable(typename, fieldname));

		} catch (Exception ex) {

			System.out.println("Caught an exception3 getInputValues: \n" + ex);
			if (uclient != null) {
				uclient.disconnect();
			}
			return null;
		}
	}

	public static void main(String[] args) {
		
		try {

			// Uses the no-argument constructor, the only one that opens a connection by itself.
			UIServices s = new UIServices();

			String fl = s.getFieldLabel(name);
			System.out.println("FieldLabel:\n" + "----------------------\n" + fl);

			String f2 = s.getFieldLabel("BAPISFLDAT", "AIRLINEID");
			System.out.println(
				"FieldLabel2:\n" + "----------------------\n" + f2);

			String f3 = s.getQuickinfo(name);
			System.out.println(
				"Quickinfo:\n" + "----------------------\n" + f3);

			String f4 = s.getQuickinfo("BAPISFLDAT", "AIRLINEID");
			System.out.println(
				"Quickinfo:2\n" + "----------------------\n" + f4);

			String f5 = s.getColumnLabel(name);
			System.out.println(
				"ColumnLabel:\n" + "----------------------\n" + f5);

			String f6 = s.getColumnLabel("BAPISFLDAT", "AIRLINEID");
			System.out.println(
				"ColumnLabel:2\n" + "----------------------\n" + f6);

			GenericCollection airlines =
				s.getInputValues("BAPISFLDAT", "AIRLINEID");

			// Walks indexes 0 through getSize()-1 and prints each item's internal code and
			// description, separated by a tab.
			for (int i = 0; i < airlines.getSize(); i++) {
				GenericItem airline = airlines.getItem(i);

				System.out.println(
					airline.getInternalCode() + "\t" + airline.getDescription());

			}

		} catch (Exception ex) {
			System.out.println("Caught an exception: \n" + ex);
			if (uclient != null) {
				uclient.disconnect();
			}
		}

	}
}
