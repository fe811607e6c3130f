package com.sap.aii.ib.gui.scenario.tools;

import java.util.ArrayList;

/**
    Class LabeledComponentGroup is used keep a label group in order to
    achieve the same labeled with for each item.
   
    @see LabeledComponent
*/
public class LabeledComponentGroup {
    
    private ArrayList list = new ArrayList();
    private int        width = 0;
    
    /**
        Adds a LabeledComponent to the list.
        @param component to add for witdh adjustment
    */
    public void add( LabeledComponent component ) {
        list.add( component );
        // When a wider label arrives, every earlier label is widened to match; otherwise only the
        // new one is set to the current maximum.
        int actWidth = component.getLabel().getPreferredSize().width;
        if ( actWidth > width ) {
            width = actWidth;
            for (int ii=0; ii<list.size(); ii++) {
                ((LabeledComponent) list.get( ii )).setLabelWidth( width );
            }
        }
        else {
            component.setLabelWidth( width );
        }
    }
    
}
