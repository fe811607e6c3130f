/*
 * Builds a mapping program from /Order to /Summary. registerNeededValues registers each row of
 * REQUESTS under its array index. __CreateStructures builds the target tree, whose leaves read
 * those request ids either directly or through value, queue and context functions over them.
 * Several paths are registered more than once under different ids and contexts; Qty, for example,
 * is 4 and 6 per item and 8 over the whole order. Each node(...) call in the tree must therefore
 * name a registered id. main installs an empty property source and runs the program on the files
 * named in its arguments.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.ib.bom.flib.types.CalendarPropertiesValue;
import com.sap.aii.ib.bom.flib.types.SortComparator;
import com.sap.aii.ib.bom.flib.types.SortOrder;
import com.sap.aii.mappingtool.flib7.CollapseContexts;
import com.sap.aii.mappingtool.flib7.Constant;
import com.sap.aii.mappingtool.flib7.Counter;
import com.sap.aii.mappingtool.flib7.DateTransformer;
import com.sap.aii.mappingtool.flib7.If;
import com.sap.aii.mappingtool.tf7.rt.AStructureNode;
import com.sap.aii.mappingtool.tf7.rt.FunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.mappingtool.tf7.rt.MethodSignature;
import com.sap.aii.mappingtool.tf7.rt.NodeArgWrapper;
import com.sap.aii.mappingtool.tf7.rt.Q2QFunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.text.SimpleDateFormat;

/**
 * A mapping program as the builder generates it for a user's message mapping:
 * <pre>
 * /Order(Customer, Date, Item*(Name, Qty, Price))  -&gt;
 * /Summary(Customer, Line*(@pos, Name, Amount, Size), Count, Total, Sorted*, Names*, AfterNewYear, Day)
 * </pre>
 */
public class OrderSummaryMapping extends AMappingProgram {

	/**
	 * These are fully qualified function-library class names, by which func and queueFunc bind a
	 * function.
	 */
	private static final String TEXT = "com.sap.aii.mappingtool.flib7.TextFunctions";
	private static final String ARITHM = "com.sap.aii.mappingtool.flib7.Arithm";
	private static final String BOOL = "com.sap.aii.mappingtool.flib7.Bool";
	private static final String STAT = "com.sap.aii.mappingtool.flib7.Stat";
	private static final String NODE = "com.sap.aii.mappingtool.flib7.NodeFunctions";
	private static final String DATE = "com.sap.aii.mappingtool.flib7.DateFunctions";

	/**
	 * These are node kinds, passed as the first argument of createNode.
	 */
	private static final int ELEMENT = 1;
	private static final int ATTRIBUTE = 3;
	/**
	 * This is the maximum-occurs value for nodes that may repeat without limit: Line, Sorted and
	 * Names.
	 */
	private static final int UNBOUNDED = AStructureNode.MAX_OCCURS_UNBOUNDED;

	/** source paths of the requests, by request id, with their context */
	private static final String[][] REQUESTS = {
		{ "/Order", "/" },                      // 0 target root
		{ "/Order/Customer", "/Order" },        // 1
		{ "/Order/Item", "/Order" },            // 2 one value per item
		{ "/Order/Item/Name", "/Order/Item" },  // 3
		{ "/Order/Item/Qty", "/Order/Item" },   // 4
		{ "/Order/Item/Price", "/Order/Item" }, // 5
		{ "/Order/Item/Qty", "/Order/Item" },   // 6
		{ "/Order/Item", "/Order" },            // 7
		{ "/Order/Item/Qty", "/Order" },        // 8
		{ "/Order/Item/Price", "/Order" },      // 9
		{ "/Order/Item/Name", "/Order" },       // 10
		{ "/Order/Item/Name", "/Order/Item" },  // 11
		{ "/Order/Date", "/Order" },            // 12
		{ "/Order/Date", "/Order" },            // 13
	};

	public void registerNeededValues() {
		for (int i = 0; i < REQUESTS.length; i++) {
			// The array index is the request id, so the order of REQUESTS fixes the ids used by
			// node(...); the last argument is empty for every request.
			storage.registerRequest(i, REQUESTS[i][0], REQUESTS[i][1], "");
		}
	}

	/**
	 * The returned wrapper reads the values of the given request id from the shared storage.
	 */
	private IResIterator node(int request) {
		return new NodeArgWrapper(request, storage);
	}

	/**
	 * The value is given to the Constant as its "value" parameter, not as an argument.
	 */
	private IResIterator constant(String value) {
		Constant c = new Constant(this);
		c.setParameter("value", value);
		return c;
	}

	/**
	 * The signature pairs each parameter type with a name; a null name marks an ordinary argument,
	 * and a name marks a parameter filled later by setParameter. The arguments are set before
	 * mt$prepareFunc receives the wrapper's signature.
	 */
	private FunctionWrapper func(String className, String method, Class[] types, String[] params, IResIterator... args) {
		FunctionWrapper fw = new FunctionWrapper(new MethodSignature(types, params), this);
		for (int i = 0; i < args.length; i++) {
			fw.setArgument(i, args[i]);
		}
		mt$prepareFunc(fw, className, method, fw.getSignature());
		return fw;
	}

	/**
	 * Queue functions get a Q2QFunctionWrapper and take exactly one argument, at position 0.
	 */
	private FunctionWrapper queueFunc(String className, String method, Class[] types, String[] params, IResIterator arg) {
		FunctionWrapper fw = new Q2QFunctionWrapper(new MethodSignature(types, params), this);
		fw.setArgument(0, arg);
		mt$prepareFunc(fw, className, method, fw.getSignature());
		return fw;
	}

	/**
	 * Produces n String parameter types, the signature of a plain value function with n arguments.
	 */
	private static Class[] strings(int n) {
		Class[] c = new Class[n];
		java.util.Arrays.fill(c, String.class);
		return c;
	}

	/**
	 * An array of n nulls means that none of the n positions is a named parameter.
	 */
	private static String[] noParams(int n) {
		return new String[n];
	}

	/**
	 * Maps a source file to a target file: {@code OrderSummaryMapping <source.xml> <target.xml>}.
	 * No properties are read.
	 */
	public static void main(String[] args) throws Exception {
		// This must run before testExecute so that the program finds a property source, even
		// though it holds no properties.
		com.sap.aii.utilxi.prop.api.PropertySourceFactory.setPropertySource(
				new com.sap.aii.utilxi.prop.impl.BasicPropertySource(new java.util.Properties(), "aii"));
		new OrderSummaryMapping().testExecute(args);
	}

	protected void __CreateStructures() {
		// The 8 at the end is Summary's child count: Customer, Line, Count, Total, Sorted, Names,
		// AfterNewYear and Day.
		root = AStructureNode.createNode(ELEMENT, "Summary", node(0), 1, 1, null, 8);

		// text functions
		IResIterator customer = func(TEXT, "toUpperCase", strings(1), noParams(1),
				func(TEXT, "trim", strings(1), noParams(1), node(1)));
		// The inner trim result feeds toUpperCase, so the customer is trimmed first and then
		// upper-cased.
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Customer", customer, 1, 1, null, 0));

		// one line per item: counter, arithmetic, condition with a boolean function
		AStructureNode line = AStructureNode.createNode(ELEMENT, "Line", node(2), 0, UNBOUNDED, null, 4);
		// The attribute pos is set by a Counter; the 4 given to Line above counts pos, Name,
		// Amount and Size.
		line.addChildElement(AStructureNode.createNode(ATTRIBUTE, "pos", new Counter(this), 1, 1, null, 0));
		line.addChildElement(AStructureNode.createNode(ELEMENT, "Name",
				func(TEXT, "toUpperCase", strings(1), noParams(1), node(3)), 1, 1, null, 0));
		// Requests 4 and 5 are both read in the Item context, so mul pairs the quantity and price
		// of the same item.
		line.addChildElement(AStructureNode.createNode(ELEMENT, "Amount",
				func(ARITHM, "mul", strings(2), noParams(2), node(4), node(5)), 1, 1, null, 0));
		If size = new If(this);
		size.setArgument(0, constant("large"));
		// The comparison reads request 6, Qty per item, against the constant "5"; it is the If's
		// argument at position 1.
		size.setArgument(1, func(ARITHM, "greater", strings(2), noParams(2), node(6), constant("5")));
		size.setArgument(2, constant("small"));
		// Size is "large" or "small" for each line, as the If selects between its two constants.
		line.addChildElement(AStructureNode.createNode(ELEMENT, "Size", size, 1, 1, null, 0));
		root.addChildElement(line);

		// queue functions over all items
		Class[] queueTypes = { String[].class, ResultList.class };
		// Both queue functions take the whole queue as String[] and write to a ResultList; Count
		// reads request 7, where Item is in the /Order context.
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Count",
				queueFunc(STAT, "count", queueTypes, noParams(2), node(7)), 1, 1, null, 0));
		// Requests 8 and 9 read Qty and Price in the /Order context, so all products of one order
		// are in one queue that sum adds up.
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Total",
				queueFunc(STAT, "sum", queueTypes, noParams(2),
						func(ARITHM, "mul", strings(2), noParams(2), node(8), node(9))), 1, 1, null, 0));
		// In the signature, the names comparator and order mark the two named parameters; request
		// 10 gives all item names of an order as one queue.
		FunctionWrapper sort = queueFunc(NODE, "sort",
				new Class[] { String[].class, SortComparator.class, SortOrder.class, ResultList.class },
				new String[] { null, "comparator", "order", null }, node(10));
		// The two parameters make the sort alphanumeric and descending.
		sort.setParameter("comparator", SortComparator.ALPHANUMERIC);
		sort.setParameter("order", SortOrder.DESCENDING);
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Sorted", sort, 0, UNBOUNDED, null, 0));

		// context function: the names of all items in one context
		CollapseContexts names = new CollapseContexts(this);
		// Request 11 reads Name per item, so there is one context per item before CollapseContexts
		// is applied.
		names.setArgument(0, node(11));
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Names", names, 0, UNBOUNDED, null, 0));

		// date functions
		CalendarPropertiesValue calendar = new CalendarPropertiesValue();
		// dateBefore compares the order date from request 12 with the constant date, and the named
		// parameters iform, oform and calend are set below.
		FunctionWrapper before = func(DATE, "dateBefore",
				new Class[] { String.class, String.class, SimpleDateFormat.class, SimpleDateFormat.class,
						CalendarPropertiesValue.class },
				new String[] { null, null, "iform", "oform", "calend" }, node(12), constant("2026-01-01"));
		// Each function gets its own SimpleDateFormat instance; both formats here read and write
		// year-month-day.
		before.setParameter("iform", new SimpleDateFormat("yyyy-MM-dd"));
		before.setParameter("oform", new SimpleDateFormat("yyyy-MM-dd"));
		// The same CalendarPropertiesValue is used here and by the DateTransformer below.
		before.setParameter("calend", calendar);
		// AfterNewYear is the not of dateBefore, so it is true when the order date is not before
		// the constant.
		root.addChildElement(AStructureNode.createNode(ELEMENT, "AfterNewYear",
				func(BOOL, "not", strings(1), noParams(1), before), 1, 1, null, 0));
		DateTransformer day = new DateTransformer(this);
		day.setArgument(0, node(13));
		day.setParameter("iform", new SimpleDateFormat("yyyy-MM-dd"));
		// Day turns the order date from year-month-day into day.month.year.
		day.setParameter("oform", new SimpleDateFormat("dd.MM.yyyy"));
		day.setParameter("calend", calendar);
		root.addChildElement(AStructureNode.createNode(ELEMENT, "Day", day, 1, 1, null, 0));
	}
}
