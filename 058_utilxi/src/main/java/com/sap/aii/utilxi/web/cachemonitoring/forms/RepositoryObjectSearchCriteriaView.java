package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public abstract class RepositoryObjectSearchCriteriaView extends AFormInput
{
    /**
     * class attributes
     */
    String swcv;
    String name;
    String ns;
    RepositoryObjectSessionData sessionData;

    /**
     * class constants
     */
    private static final String swcvFieldId = "swcv";
    private static final String nameFieldId = "name";
    private static final String nsFieldId = "ns";
    
    /**
     * Contructor for configuring the search criterias.
     */
    public RepositoryObjectSearchCriteriaView(RepositoryObjectSessionData sessionData)
    {
        // The session data is kept in this class as well because the field rows below read its
        // labels directly.
        super(sessionData);
        this.sessionData = sessionData;
    }
    
    public void addSearchCriteriaField(Container cont)
    {
        //create a grid layout
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        
        // Each field is placed at a fixed grid row, software component version on row 2, name on
        // row 3 and namespace on row 4, so row 1 stays free.
        this.addSWCVField(grid);
        this.addNameField(grid);
        this.addNSField(grid);
        // The toolbar is rendered after the fields so that it follows them in the grid.
        this.renderIRToolBar(grid);

        cont.addComponent(grid);
    }

    public void resetF4Feedbacks()
    {
    }

    public void setFieldInput(DynPage dynPage)
    {
        InputField jspField = (InputField) dynPage
                .getComponentByName(swcvFieldId);
        if (jspField != null)
        {
            // A field that is absent from the page leaves the earlier value in place instead of
            // clearing it.
            this.swcv = jspField.getValueAsDataType().toString();
        }
        jspField = (InputField) dynPage.getComponentByName(nameFieldId);
        if (jspField != null)
        {
            this.name = jspField.getValueAsDataType().toString();
        }
        jspField = (InputField) dynPage.getComponentByName(nsFieldId);
        if (jspField != null)
        {
            this.ns = jspField.getValueAsDataType().toString();
        }
    }

    /*
     * Add the software component version field to the grid layout
     * 
     * @param grid the layout to add the field
     */
    private void addSWCVField(GridLayout grid)
    {
        addFieldRow(grid, 2, swcvFieldId, swcv, this.sessionData.label_swcv);
    }
    
    /*
     * Add the name field to the grid layout
     * 
     * @param grid the layout to add the field
     */
    private void addNameField(GridLayout grid)
    {
        addFieldRow(grid, 3, nameFieldId, name, this.sessionData.label_name);
    }
    
    /*
     * Add the namespace field to the grid layout
     * 
     * @param grid the layout to add the field
     */
    private void addNSField(GridLayout grid)
    {
        // label_ns is declared on FormSession, so the cast reads that field even if a subclass
        // hides it.
        addFieldRow(grid, 4, nsFieldId, ns,
                ((FormSession) this.sessionData).label_ns);
    }
}
