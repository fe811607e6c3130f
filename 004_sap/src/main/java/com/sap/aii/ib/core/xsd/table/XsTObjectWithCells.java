/*
 * Keeps a lazily built list of cells, one per cell descriptor, plus a map from descriptor to cell
 * that also takes in every descriptor each cell's own map holds, so one lookup reaches nested
 * cells. Descriptors come from a fixed list or, on the first getCells, from a provider that is
 * given the parent's node. Objects form a parent chain whose root is the XsTNode. Resetting a cell
 * replaces it, rebuilds the map in every object up the chain and reports value or reference
 * changes to the node's model listener.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class XsTObjectWithCells {	
	/**
	 * Flattened index of this object's descriptors and all descriptors from its cells' maps. It
	 * stays null until getCells runs and is an immutable empty map when there are no descriptors.
	 */
	protected Map<XsTCellDescriptor, XsTCell> descriptors2Cells;
	protected List<XsTCellDescriptor>         descriptors;

	protected List<XsTCell> cells                                 = null;    //link on cells
	       final    XsTObjectWithCells parent;
	private         XsTNode node                                  = null;
	
	/**
	 * Set only by the second constructor; getCells then asks it for descriptors using the parent's
	 * node, so the parent must not be null on that path.
	 */
	private final XsTCellDescriptor subCellProvider;

	XsTObjectWithCells(final List<XsTCellDescriptor> descriptors, final XsTObjectWithCells parent) {
		this.parent      = parent;
		this.descriptors = descriptors;
    	subCellProvider = null;		
	}

	XsTObjectWithCells(final XsTCellDescriptor subCellProvider, final XsTObjectWithCells parent) {
		this.parent = parent;
		this.subCellProvider = subCellProvider;
		this.descriptors = null;
	}

	/**
	 * Walks parent links to the object with no parent, casts it to XsTNode and caches it, so later
	 * calls skip the walk.
	 */
	XsTNode getNode() {
		if (node == null) {
			final XsTObjectWithCells pNode = this.parent;
			if (pNode == null) {
				node = (XsTNode)this;
			}
			else {
				this.node = pNode.getNode();
			}
		}
		return node;
	}

	public final List<XsTCell> getCells() {
		if (cells == null) {
			if (this.descriptors == null) {
    			final XsTCellDescriptor[] descs = subCellProvider.getSubCellDescriptors(parent.getNode());
				this.descriptors = new ArrayList<XsTCellDescriptor>(descs.length);
    			for (int i = 0; i < descs.length; ++i) {
    				descriptors.add(descs[i]);
    			}
			}

			int size  =  descriptors.size();
			// With no descriptors, immutable empty collections are used; addCell swaps them for
			// mutable ones before it adds anything.
			if (size  ==  0) {
				this.cells = Collections.emptyList();
				this.descriptors2Cells = Collections.emptyMap();
			}
			else {               
            	this.cells = new ArrayList<XsTCell>(size);
            	this.descriptors2Cells = new HashMap<XsTCellDescriptor, XsTCell>(size);

				for(final Iterator<XsTCellDescriptor> descriptorIt = descriptors.iterator(); descriptorIt.hasNext(); ) {
					final XsTCellDescriptor descriptor = descriptorIt.next();
					final XsTCell cell = createCell(descriptor);
                	// A descriptor listed twice throws InternalErrorException; addSubDescriptors
                	// applies the same check to nested descriptors.
                	if (descriptors2Cells.put(descriptor, cell) != null) {
                		throw descriptorTwice(descriptor);
                	}
					cells.add(cell);
					addSubDescriptors(cell, descriptors2Cells);
				}
			}
		}
		
    	// Each call returns a fresh copy, so changing the returned list leaves cells untouched.
    	final List<XsTCell> lretCells = new ArrayList<XsTCell>(cells.size());
    	XsTCell lcurrCell;
    	for (Iterator<XsTCell> iter = cells.iterator(); iter.hasNext(); ) {
    		lcurrCell = iter.next();
    		lretCells.add(lcurrCell);
    	}
		return lretCells;
	}
	
	protected XsTCell createCell(XsTCellDescriptor descriptor) {
    	return new XsTCell(this, descriptor);
	}	
	
	protected XsTCell addCell(XsTCellDescriptor descriptor) {
		// If cells were never built, building them is all that happens: the descriptor's cell is
		// looked up, not created, and is null if the descriptor was not in the list.
		if (this.cells == null) {
			this.getCells();
			return this.descriptors2Cells.get(descriptor);
		}

		XsTCell lcellToAdd = this.createCell(descriptor);
		
		if (this.descriptors2Cells.isEmpty()) {
			this.descriptors2Cells = new  HashMap<XsTCellDescriptor, XsTCell>();
		}
		this.descriptors2Cells.put(descriptor, lcellToAdd);
		
		this.descriptors.add(descriptor);

		if (this.cells.isEmpty()) {
			this.cells =  new ArrayList<XsTCell>();
		}
		this.cells.add(lcellToAdd);
		return lcellToAdd;
	}
	
    Map getDescriptors2Cells() {
		this.getCells();
		return this.descriptors2Cells;
	}
	
    /**
     * Returns null when getCells has not run yet.
     */
    Map getDescriptor2CellsWithoutInit() {
    	return this.descriptors2Cells;
    }
    
	public XsTCell getCell(XsTCellDescriptor descriptor) {
		return (XsTCell) getDescriptors2Cells().get(descriptor);
	}
	
	void checkCell(XsTCellDescriptor descriptor) {
		final XsTCell cell = getCell(descriptor);
		// Resolves the owning node through getNode, which caches it on first use.
		cell.setErrorMessage(descriptor.checkState(getNode(), null, false));
	}

	public void resetCell(XsTCellDescriptor descriptor) {
		// Nothing happens and no listener fires when cells were never built or the descriptor has
		// no cell.
		if (cells == null) {
			return; //nothing to reset
		}

		XsTCell remove = getCell(descriptor);
		if (remove == null) {
			return; //nothing to reset
		}

		final String oldValue = remove.getValue();
		final XiKey oldKey    = getKey(remove);

		// getCell also finds nested descriptors, so the cell's owner may be a nested object rather
		// than this. That owner replaces the cell, and the new cell is read back from it.
		XsTObjectWithCells parent = remove.parent;
		parent.directlyReset(descriptor);
		XsTCell newCell = parent.getCell(descriptor);

		final String newValue = newCell.getValue();
		final XiKey newKey    = getKey(newCell);
		final XsTNode node    = getNode();

		// Listeners fire only on a real change: an old value "a" and a new value null fire
		// valueChanged, while null and null fire nothing.
		if (differ(oldValue, newValue)) {
			node.model.modListener.valueChanged(node, descriptor, oldValue, newValue);
		}

		if (differ(oldKey, newKey)) {
			node.model.modListener.referenceChanged(node, descriptor, oldKey, newKey);
		}
	}
	
	private static XiKey getKey(XsTCell cell) {
		final XiReference ref = cell.getXiReference();
		if (ref == null) {
			return null;
		}
		else {
			return ref.getKey();
		}
	}

	private static boolean differ(Object o1, Object o2) {
		if (o1 == null) {
			return o2 != null;
		}
		else {
			return ! o1.equals(o2);  //o1 != null
		}
	}

	void directlyReset(XsTCellDescriptor descriptor) {
		List oldCells = getCells(); //initialize cells
		cells = new ArrayList<XsTCell>(oldCells.size());

		for (Iterator olds = oldCells.iterator(); olds.hasNext();) {
			XsTCell cell = (XsTCell) olds.next();

			// Only the cell holding this exact descriptor instance is replaced, and it keeps its
			// position in cells.
			if (cell.descriptor == descriptor) {  // identity comparison intended
				// The old cell's nested descriptors are captured before replacement so that they
				// can be purged from every map up the chain.
				Set oldDescriptors = cell.getDescriptor2CellsWithoutInit().keySet();

				cell = createCell(descriptor);
				replaceCell(descriptor, cell, oldDescriptors);
			}
			cells.add(cell);
		}

	}

	private void replaceCell(XsTCellDescriptor descriptor, XsTCell cell, Set oldDescriptors) {
		Map<XsTCellDescriptor, XsTCell> oldDescriptors2Cells = descriptors2Cells;
		descriptors2Cells = new HashMap<XsTCellDescriptor, XsTCell>(oldDescriptors2Cells.size());

		for (Iterator oldEntries = oldDescriptors2Cells.entrySet().iterator(); oldEntries.hasNext();) {
			Map.Entry entry = (Map.Entry) oldEntries.next();
			Object key      = entry.getKey();
			// Old nested descriptors must be dropped here, or addSubDescriptors below would find
			// them again and throw the duplicate error.
			if ( ! oldDescriptors.contains(key)) {
				descriptors2Cells.put((XsTCellDescriptor)key, (XsTCell)entry.getValue());
			}
		}

		// -- replace
		descriptors2Cells.put(descriptor, cell);
		addSubDescriptors(cell, descriptors2Cells);

		// Every ancestor holds the same flattened entries, so the replacement is repeated up to
		// the root.
		if (parent != null) {  //not at root
			parent.replaceCell(descriptor, cell, oldDescriptors);
		}
	}

	/**
	 * Makes the next getCells rebuild; descriptors2Cells keeps its entries until then.
	 */
	void resetCells() {
		cells       = null;
		descriptors = null;
	}

	private static void addSubDescriptors(XsTCell cell, Map<XsTCellDescriptor, XsTCell> descriptors2Cells) {
		for (Iterator subDes2Cells = cell.getDescriptors2Cells().entrySet().iterator(); subDes2Cells.hasNext(); ) {
			final Map.Entry entry = (Map.Entry)subDes2Cells.next();
			final XsTCellDescriptor descriptor = (XsTCellDescriptor)entry.getKey();
			if (descriptors2Cells.put(descriptor, (XsTCell)entry.getValue()) != null) {
				throw descriptorTwice(descriptor);
			}
		}
	}
	private static BaseRuntimeException descriptorTwice(XsTCellDescriptor descriptor) {
		return new InternalErrorException(
					new BabelMessage("com.sap.aii.ib.core.xsd.table.rb_exception.DESCRIPTOR_TWICE", new Object[] {descriptor})
				);
	}
	
	protected void removeCell(XsTCellDescriptor descriptor, XsTCell cell) {
		// Keeps the map, the cell list and the descriptor list in step, then notifies the
		// descriptor and drops the entry from the node's map. The assertion below rules out
		// calling this on the node itself.
		AssertUtil.assertTrue(descriptors2Cells.containsKey(descriptor));
		this.descriptors2Cells.remove(descriptor);
		this.cells.remove(cell);
		this.descriptors.remove(cell.getDescriptor());
		
		descriptor.onCellRemoved(getNode(), cell);
		AssertUtil.assertTrue(getNode() != this);
		getNode().removeSubdescriptor(descriptor);
	}
	
	protected void addSubdescriptor(XsTCell cell, XsTCellDescriptor descriptor) {
		this.descriptors2Cells.put(descriptor, cell);
	}

	protected void removeSubdescriptor(XsTCellDescriptor descriptor) {
		this.descriptors2Cells.remove(descriptor);
	}
	
	/**
	 * getCells runs first so that the map exists; every map entry, nested descriptors included,
	 * gets a copy of its cell under newParent.
	 */
	protected Map<XsTCellDescriptor,XsTCell> copyCells(XsTObjectWithCells newParent) {
		
		final int lcellNumber = this.getCells().size();
		final Map<XsTCellDescriptor, XsTCell> lcopiedCells = new HashMap<XsTCellDescriptor, XsTCell>(lcellNumber);

		XsTCell lcellToCopy;
		XsTCell lcopiedCell;
		XsTCellDescriptor lcurrentDescr;
		final Set<XsTCellDescriptor> ldescr = descriptors2Cells.keySet();
        for (Iterator<XsTCellDescriptor> iter = ldescr.iterator(); iter.hasNext(); ) {
        	
			lcurrentDescr = iter.next();
			
			lcellToCopy   = descriptors2Cells.get(lcurrentDescr);
			lcopiedCell   = lcellToCopy.copy(newParent);
			
			lcopiedCells.put(lcurrentDescr, lcopiedCell);
		}	
		return lcopiedCells;
	}
	
	/**
	 * Installs the given map and list as they are and rebuilds cells in list order; a descriptor
	 * missing from the map gives a null entry.
	 */
	protected void fillCellInfo(Map<XsTCellDescriptor, XsTCell> cells, List<XsTCellDescriptor> descriptors) {
	    this.descriptors    = descriptors;
	    this.descriptors2Cells = cells;
	    this.cells =  new ArrayList<XsTCell>(descriptors.size());
	    XsTCell         lcurrentCell;
	    XsTCellDescriptor lcurrentDescr;
	    for (int i = 0; i < descriptors.size(); i++) {
	    	lcurrentDescr = descriptors.get(i);
	    	lcurrentCell  = cells.get(lcurrentDescr);
	    	this.cells.add(i, lcurrentCell);
	    }
	
	}

}
