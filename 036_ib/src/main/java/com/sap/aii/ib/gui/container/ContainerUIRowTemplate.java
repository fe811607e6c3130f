package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds column definitions by index and builds row models with one fresh instance of each column
 * model per row.
 */
public class ContainerUIRowTemplate {
    private HashMap columns = new HashMap();
    private ContainerPanel panel = null;
    /**
     * A single scope map is shared by every row created, so clearing or refilling it changes the
     * scope seen by rows that already exist.
     */
    private HashMap scopeMap = new HashMap();

    /**
     * Creates a new ContainerUIRowTemplate object.
     *
     * @param lpanel the panel showing the container
     */
    public ContainerUIRowTemplate(ContainerPanel lpanel) {
        this.panel = lpanel;
    }

    /**
     * Registers a column; its model class is instantiated for every new row.
     *
     * @param index the column index
     * @param name the column name
     * @param colModel the ContainerUIColumnModel class of the column
     * @param minwidth the minimum width
     * @param maxwidth the maximum width
     */
    public void addColumn(int index, String name, Class colModel, int minwidth,
        int maxwidth) {
        // Registering an index a second time replaces the column; getColumnCount counts distinct
        // indices.
        this.columns.put(new Integer(index),
            new ContainerColumn(index, name, colModel, minwidth, maxwidth));
    }

    public int getMinWidth(int col) {
        ContainerColumn column = (ContainerColumn) this.columns.get(new Integer(
                    col));

        // Throws a NullPointerException for an unregistered index.
        return column.minWidth;
    }

    public int getMaxWidth(int col) {
        ContainerColumn column = (ContainerColumn) this.columns.get(new Integer(
                    col));

        return column.maxWidth;
    }

    public ContainerRowModel createRow()
        throws InstantiationException, IllegalAccessException {
        return createNewRow(null);
    }

    public ContainerRowModel createRow(ContainerElement ele)
        throws InstantiationException, IllegalAccessException {
        return createNewRow(ele);
    }

    /**
     * creates a rows preinitalized from a ArrayList of ContianerElements.
     *
     * @param elementList
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public ArrayList createRowsFromElementList(ArrayList elementList)
        throws InstantiationException, IllegalAccessException {
        ArrayList rowlist = new ArrayList();

        for (int i = 0; i < elementList.size(); i++) {
            if (isValidElement((ContainerElement) elementList.get(i))) {
                rowlist.add(createRow((ContainerElement) elementList.get(i)));
            }
        }

        return rowlist;
    }

    /**
     * Checks whether the element belongs to one of the panel's categories and,
     * in parameter mode, whether it is a parameter.
     *
     * @param ele the element to check
     *
     * @return true if the element is shown
     */
    private boolean isValidElement(ContainerElement ele) {
        // A null category map accepts every element type.
        boolean retval = (this.panel.getCategories() == null) ||
            (this.panel.getCategories().containsKey(ele.getTypeDescriptor()));

        if (this.panel.isParameterModeEnabled()) {
            retval = retval && ele.isParameter();
        }

        return retval;
    }

    public ArrayList showLocalElements(Container cont)
        throws InstantiationException, IllegalAccessException {
        Container activeCont = cont;
        Iterator iter = cont.getIterator();
        ArrayList rowlist = new ArrayList();
        this.scopeMap.clear();

        if (iter != null) {
            while (iter.hasNext()) {
                ContainerElement ele = (ContainerElement) iter.next();

                // Only elements owned by this very container are shown; inherited ones are
                // skipped.
                if (
                    isValidElement(ele) &&
                        (ele.getOwner() == activeCont)) {
                    if (!this.scopeMap.containsKey(ele.getOwner().getLabel())) {
                        this.scopeMap.put(ele.getOwner().getLabel(),
                            ele.getOwner());
                    }

                    rowlist.add(createRow(ele));
                }
            }
        }

        // An editable container gets a trailing blank row for adding new elements.
        if (this.panel.isContainerEditable()) {
            rowlist.add(createRow());
        }

        return rowlist;
    }

    /**
     * scope and mapping of the container scopes.
     *
     * @param cont The container to created mapping from.
     * @param showHierarchy whether to show elements from it's parent(s).
     */
    public void createMappings(Container cont, boolean showHierarchy) {
        Container con = cont;
        // The map is cleared first, so it holds only this container and, with hierarchy shown, its
        // ancestors keyed by label.
        this.scopeMap.clear();

        if (!this.scopeMap.containsKey(cont.getLabel())) {
            this.scopeMap.put(cont.getLabel(), cont);
        }

        if (showHierarchy) {
            while (con.hasParent()) {
                con = con.getParent();

                if (!this.scopeMap.containsKey(con.getLabel())) {
                    this.scopeMap.put(con.getLabel(), con);
                }
            }
        }
    }

    /**
     * creates a rowModel from a given container.
     *
     * @param cont
     * @param showHierarchy whether to show the scopes of the parents also
     *
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public Vector createRowFromContainer(Container cont, boolean showHierarchy)
        throws InstantiationException, IllegalAccessException {
        Vector rowlist = new Vector();
 
        boolean firstElement = true;

        String prevscope = "";
        Container activeCont = cont;
  
        ArrayList elelst = new ArrayList();

        ContainerDefaultsFilters filter = null;

        // Parameters are collected once for each direction, so an element could be listed twice if
        // more than one direction filter matched it.
        if (this.panel.hasParameter() || this.panel.getParamFilter()) {
            filter = new ContainerDefaultsFilters("ODIRECTION",
                    ContainerConstants.Direction.IMPORTING, true); // filter for importing parameters
            if (filter != null) {
                elelst.addAll(filter.getFilteredElementList(cont));
             }
             
            filter = new ContainerDefaultsFilters("ODIRECTION",
                    ContainerConstants.Direction.EXPORTING, true); // filter for exporting parameters
            if (filter != null) {
                elelst.addAll(filter.getFilteredElementList(cont));
            }

            filter = new ContainerDefaultsFilters("ODIRECTION",
                    ContainerConstants.Direction.CHANGING, true); // filter for changing parameters

            if (filter != null) {
                elelst.addAll(filter.getFilteredElementList(cont));
            }
            
            filter = new ContainerDefaultsFilters("ODIRECTION",
                    ContainerConstants.Direction.IMPORTING_MANDATORY, true); // filter for mandatory importing parameters

            if (filter != null) {
                elelst.addAll(filter.getFilteredElementList(cont));
            }
        }

        if (this.panel.hasSymbols()) {
            filter = this.panel.getContainerDefaultsFilters("OSYMBOL");

            if (filter != null) {
                elelst.addAll(filter.getFilteredElementList(cont)); // filter symbols
            }
        }

        if (this.panel.hasVariable()) {
            filter = new ContainerDefaultsFilters("ODIRECTION",
                    ContainerConstants.Direction.UNSPECIFIED, true);

            ContainerDefaultsFilters dependentfilter = new ContainerDefaultsFilters("OSYMBOL",
                    new Boolean(false), true);

            filter.addDependentFilter(dependentfilter);

            if (filter != null) {
                // Only local variables are collected when the hierarchy is hidden.
                elelst.addAll(filter.getFilteredElementList(cont, !showHierarchy, true)); // filter variables that are no symbols
            }
        }

        // Sorting must group elements by scope so that a separator is only needed where the owner
        // label changes.
        Collections.sort(elelst, new Container.ElementComparator());
        // The mappings are built before the rows so that every new row sees the final scope map.
        createMappings(cont, showHierarchy);

        if (elelst != null) {
            for (int i = 0; i < elelst.size(); i++) {
                ContainerElement ele = (ContainerElement) elelst.get(i);

                if (isValidElement(ele)) {
                    if (firstElement) {
                        prevscope = ele.getOwner().getLabel();
                        firstElement = false;
                    }

                    //Insert a separator row where the scope of the elements changes.
                    if (!ele.getOwner().getLabel().equals(prevscope)) {
                        ContainerRowModel model = new ContainerRowModel();
                        model.setifSeparator(true);
                        rowlist.add(model);
                        prevscope = ele.getOwner().getLabel();
                    }

                    ContainerRowModel rModel;
                    rowlist.add(rModel = createRow(ele));

                    if (ele.getOwner() != activeCont) {
                        rModel.setParentIndicator(true);
                    }

                    // After the last element, a separator closes the list when its scope is not
                    // the container's own.
                    if (
                        (i == (elelst.size() - 1)) &&
                            !cont.getLabel().equals(prevscope)) {
                        ContainerRowModel model = new ContainerRowModel();
                        model.setifSeparator(true);
                        rowlist.add(model);
                    }
                }
            }
        }

        // The blank row is added last, which is what removeRow relies on when it protects the
        // final row.
        if (this.panel.isContainerEditable()) {
            rowlist.add(createRow());
        }

        return rowlist;
    }

    /**
     * adds a single empty RowMdoel if the container is editable.
     *
     * @param rowlist the list to add the row to
     *
     * @throws InstantiationException if a column model cannot be created
     * @throws IllegalAccessException if a column model cannot be created
     */
    public void createEmptyRow(ArrayList rowlist)
        throws InstantiationException, IllegalAccessException {
        if (this.panel.isContainerEditable()) {
            rowlist.add(createRow());
        }
    }

    /**
     * Returns the name of the column, or an empty string if there is none.
     *
     * @param col the column index
     *
     * @return the column name
     */
    public String getColumnName(int col) {
        ContainerColumn column = (ContainerColumn) this.columns.get(new Integer(
                    col));

        if (column == null) {
            return "";
        }

        return column.name;
    }

    public int getColumnCount() {
        return this.columns.size();
    }

    /**
     * Creates a row model for the element with a new instance of every
     * column's model.
     *
     * @param ele the element of the row, may be null
     *
     * @return the new row model
     *
     * @throws InstantiationException if a column model cannot be created
     * @throws IllegalAccessException if a column model cannot be created
     */
    private ContainerRowModel createNewRow(ContainerElement ele)
        throws InstantiationException, IllegalAccessException {
        ContainerRowModel model = new ContainerRowModel();
        model.setContainerElement(ele);
        model.setContainerModel(this.panel);
        model.setScope(this.scopeMap);

        // Column models are created in hash-map order; each is keyed by its own index, so the
        // order does not affect placement.
        Iterator iter = this.columns.values().iterator();

        if (iter == null) {
            return model;
        }

        while (iter.hasNext()) {
            ContainerColumn col = (ContainerColumn) iter.next();
            // Reflection gives every row its own column-model instance, so no column state is
            // shared between rows.
            ContainerUIColumnModel lcolModel = (ContainerUIColumnModel) col.model
                .newInstance();

            lcolModel.setRow(model);
            lcolModel.setElement(ele);
            model.addColumn(col.index, lcolModel);
        }

        return model;
    }

    private class ContainerColumn {
        int index;
        String name;
        Class model;
        int minWidth;
        int maxWidth;

        public ContainerColumn(int lindex, String lname,
                                                         Class lmodel, int mwit, int maxwit) {
            this.index = lindex;
            this.name = lname;
            this.model = lmodel;
            this.minWidth = mwit;
            this.maxWidth = maxwit;
        }
    }

    /**
     * Returns the index of the column with the given name (ignoring case), or
     * 1 if there is none.
     *
     * @param name the column name
     *
     * @return the column index
     */
    public int getColumnNameIndex(String name) {
        // When no column name matches, the result is 1, not -1; if several names match, the last
        // one iterated wins.
        int index = 1;
        Collection col = this.columns.values();
        Iterator iter = col.iterator();

        if (iter != null) {
            while (iter.hasNext()) {
                ContainerColumn column = (ContainerColumn) iter.next();

                if (column.name.equalsIgnoreCase(name)) {
                    index = column.index;
                }
            }
        }

        return index;
    }
}
