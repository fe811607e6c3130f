/*
 * A tf7 mapping program whose target tree under Result holds only the field names given to the
 * constructor. registerNeededValues registers each REQUESTS row under its index.
 * __CreateStructures then builds nodes whose values come from NodeArgWrappers reading those ids,
 * either directly or through standard and custom function wrappers. Each index from 0 to 9 is read
 * by exactly one node, so a row and its node(i) call must change together. A field name not tested
 * below adds no child.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.flib7.CollapseContexts;
import com.sap.aii.mappingtool.flib7.Constant;
import com.sap.aii.mappingtool.flib7.Exists;
import com.sap.aii.mappingtool.flib7.IfSWithoutElse;
import com.sap.aii.mappingtool.flib7.Plainer;
import com.sap.aii.mappingtool.tf7.rt.AStructureNode;
import com.sap.aii.mappingtool.tf7.rt.FunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.mappingtool.tf7.rt.MethodSignature;
import com.sap.aii.mappingtool.tf7.rt.MultiOutFunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.NodeArgWrapper;
import com.sap.aii.mappingtool.tf7.rt.Q2QFunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.util.Arrays;
import java.util.List;

/**
 * A generated mapping program over /Order(Item*(Name, Qty)) -&gt; /Result(...) whose target holds
 * only the fields named at construction:
 * <pre>
 * Flat*  plainer(Name in the Item context)
 * All*   collapseContexts(Name in the Item context)
 * Big*   toUpperCase(ifSWithoutElse(greater(Qty, 5), Name)) over all items in one context
 * Avg?   average(Discount), a field no order has
 * Line*(Pair*)  pair(Name in the Item context, Customer), one line per item
 * Has*   exists(Name over all items in one context)
 * </pre>
 */
public class ItemFunctionsMapping extends AMappingProgram {

	/**
	 * Class names that func hands, together with a method name, to mt$prepareFunc.
	 */
	private static final String TEXT = "com.sap.aii.mappingtool.flib7.TextFunctions";
	private static final String ARITHM = "com.sap.aii.mappingtool.flib7.Arithm";
	private static final String STAT = "com.sap.aii.mappingtool.flib7.Stat";

	private static final int ELEMENT = 1;
	private static final int UNBOUNDED = AStructureNode.MAX_OCCURS_UNBOUNDED;

	/**
	 * Each row is a source path and its context path, and its index is the request id. Rows repeat
	 * a path and context so that every node reads through an id of its own.
	 */
	private static final String[][] REQUESTS = {
		{ "/Order", "/" },                       // 0 target root
		{ "/Order/Item/Name", "/Order/Item" },   // 1
		{ "/Order/Item/Name", "/Order/Item" },   // 2
		{ "/Order/Item/Qty", "/Order" },         // 3
		{ "/Order/Item/Name", "/Order" },        // 4
		{ "/Order/Discount", "/Order" },         // 5
		{ "/Order/Item", "/Order" },             // 6
		{ "/Order/Item/Name", "/Order/Item" },   // 7
		{ "/Order/Customer", "/Order" },         // 8
		{ "/Order/Item/Name", "/Order" },        // 9
	};

	private final List<String> fields;

	public ItemFunctionsMapping(String... fields) {
		// Field names are only tested with contains, so their order and any duplicates do not
		// change the tree; an empty list leaves Result without children.
		this.fields = Arrays.asList(fields);
	}

	public void registerNeededValues() {
		for (int i = 0; i < REQUESTS.length; i++) {
			storage.registerRequest(i, REQUESTS[i][0], REQUESTS[i][1], "");
		}
	}

	private IResIterator node(int request) {
		return new NodeArgWrapper(request, storage);
	}

	/**
	 * Sets the arguments by position, from 0 up to args.length - 1, prepares the wrapper with the
	 * named class and method and the wrapper's own signature, and returns that same wrapper so
	 * calls can be nested, as Big does.
	 */
	private FunctionWrapper func(String className, String method, FunctionWrapper fw, IResIterator... args) {
		for (int i = 0; i < args.length; i++) {
			fw.setArgument(i, args[i]);
		}
		mt$prepareFunc(fw, className, method, fw.getSignature());
		return fw;
	}

	protected void __CreateStructures() {
		// The last argument is the requested field count; leaf nodes pass 0, and Line passes 1 for
		// its single Pair child.
		root = AStructureNode.createNode(ELEMENT, "Result", node(0), 1, 1, null, fields.size());
		if (fields.contains("Flat")) {
			Plainer flat = new Plainer(this);
			flat.setArgument(0, node(1));
			root.addChildElement(AStructureNode.createNode(ELEMENT, "Flat", flat, 0, UNBOUNDED, null, 0));
		}
		if (fields.contains("All")) {
			CollapseContexts all = new CollapseContexts(this);
			all.setArgument(0, node(2));
			root.addChildElement(AStructureNode.createNode(ELEMENT, "All", all, 0, UNBOUNDED, null, 0));
		}
		if (fields.contains("Big")) {
			Constant five = new Constant(this);
			five.setParameter("value", "5");
			IfSWithoutElse big = new IfSWithoutElse(this);
			// Requests 3 and 4 read Qty and Name in the /Order context, so all items form one
			// context. For Qty 10, greater against the constant 5 holds and NUT is produced, while
			// Qty 4 yields nothing.
			big.setArgument(0, func(ARITHM, "greater",
					new FunctionWrapper(new MethodSignature(new Class[] { String.class, String.class }, new String[2]), this),
					node(3), five));
			big.setArgument(1, node(4));
			root.addChildElement(AStructureNode.createNode(ELEMENT, "Big", func(TEXT, "toUpperCase",
					new FunctionWrapper(new MethodSignature(new Class[] { String.class }, new String[1]), this), big),
					0, UNBOUNDED, null, 0));
		}
		if (fields.contains("Avg")) {
			// A Q2Q wrapper over request 5 with a String array and a ResultList in its signature;
			// Avg occurs at most once.
			root.addChildElement(AStructureNode.createNode(ELEMENT, "Avg", func(STAT, "average",
					new Q2QFunctionWrapper(new MethodSignature(new Class[] { String[].class, ResultList.class },
							new String[2]), this), node(5)), 0, 1, null, 0));
		}
		if (fields.contains("Line")) {
			// Prepared with a PairFunctions instance instead of a class name; output iterator 0
			// feeds the Pair nodes below.
			MultiOutFunctionWrapper pair = new MultiOutFunctionWrapper(new MethodSignature(
					new Class[] { String[].class, String[].class, ResultList.class }, new String[3]), this, 1);
			pair.setArgument(0, node(7));
			pair.setArgument(1, node(8));
			mt$prepareFunc(pair, new PairFunctions(), "pair", pair.getSignature());
			// Line repeats once per Item, because request 6 reads Item in the /Order context.
			AStructureNode line = AStructureNode.createNode(ELEMENT, "Line", node(6), 0, UNBOUNDED, null, 1);
			line.addChildElement(AStructureNode.createNode(ELEMENT, "Pair", pair.getIterator(0), 0, UNBOUNDED, null, 0));
			root.addChildElement(line);
		}
		if (fields.contains("Has")) {
			Exists has = new Exists(this);
			has.setArgument(0, node(9));
			root.addChildElement(AStructureNode.createNode(ELEMENT, "Has", has, 0, UNBOUNDED, null, 0));
		}
	}
}
