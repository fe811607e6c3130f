/*
 * Defines a mapping program that turns each /Order/Item into a /Lines/Line, applying toUpperCase
 * to Name and mul to Qty and Price to produce Amount. registerNeededValues declares five source
 * requests by id, each with its context path. __CreateStructures builds the target tree, whose
 * nodes read those ids either directly through NodeArgWrapper or through function wrappers over
 * them, so the ids used in the two methods must match.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.AStructureNode;
import com.sap.aii.mappingtool.tf3.rt.FunctionWrapper;
import com.sap.aii.mappingtool.tf3.rt.IResIterator;
import com.sap.aii.mappingtool.tf3.rt.NodeArgWrapper;
import com.sap.aii.mappingtool.tf3.rt.StructureNode;

/**
 * A mapping program of the older generation as the builder generates it:
 * /Order(Item*(Name, Qty, Price)) -&gt; /Lines(Line*(Name, Amount)).
 */
public class OrderLinesStreamMapping extends AMappingProgram {

	private static final String TEXT = "com.sap.aii.mappingtool.flib3.TextFunctions";
	private static final String ARITHM = "com.sap.aii.mappingtool.flib3.Arithm";

	/**
	 * Each request id is bound to a source path and the context it is read in; ids 2 to 4 are read
	 * per Item.
	 */
	public void registerNeededValues() {
		storage.registerRequest(0, "/Order", "/", "");
		storage.registerRequest(1, "/Order/Item", "/Order", "");
		storage.registerRequest(2, "/Order/Item/Name", "/Order/Item", "");
		storage.registerRequest(3, "/Order/Item/Qty", "/Order/Item", "");
		storage.registerRequest(4, "/Order/Item/Price", "/Order/Item", "");
	}

	/**
	 * The wrapper is sized to the number of arguments, and the arguments are set in order. The
	 * method is then looked up by class, name and arity through this program's class loader, and
	 * the instance is taken from si under the class name.
	 */
	private FunctionWrapper func(String className, String method, IResIterator... args) {
		FunctionWrapper fw = new FunctionWrapper(args.length, this);
		for (int i = 0; i < args.length; i++) {
			fw.setArgument(i, args[i]);
		}
		fw.setMethod(getMethod(className, method, args.length, getClass().getClassLoader()));
		fw.setInstance(si.get(className));
		return fw;
	}

	protected void __CreateStructures() {
		// The last argument of createNode equals the node's child count: 1 for Lines, which has
		// only Line, 2 for Line, and 0 for its leaves.
		root = (StructureNode) AStructureNode.createNode(1, "Lines", new NodeArgWrapper(0, storage), 1, 1, null, 1);
		// Line reads request 1, /Order/Item, and may occur from zero up to Integer.MAX_VALUE
		// times.
		AStructureNode line = AStructureNode.createNode(1, "Line", new NodeArgWrapper(1, storage), 0,
				Integer.MAX_VALUE, null, 2);
		line.addChildElement(AStructureNode.createNode(1, "Name",
				func(TEXT, "toUpperCase", new NodeArgWrapper(2, storage)), 1, 1, null, 0));
		// Both arguments of mul are read in the Item context, so each line pairs its own quantity
		// and price.
		line.addChildElement(AStructureNode.createNode(1, "Amount",
				func(ARITHM, "mul", new NodeArgWrapper(3, storage), new NodeArgWrapper(4, storage)), 1, 1, null, 0));
		root.addChildElement(line);
	}
}
