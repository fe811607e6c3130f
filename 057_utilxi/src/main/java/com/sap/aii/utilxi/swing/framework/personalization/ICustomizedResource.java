/*
 * Contract for resources shown in a customizing UI: each gives a sort order, says whether it
 * applies and is visible, and builds a customizer for a parent JPanel. The nested comparator sorts
 * such resources by ascending getOrder.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import java.util.Comparator;

import javax.swing.JPanel;

public interface ICustomizedResource extends IResource
{
    float getOrder();

    boolean isApplicable(); 

    boolean isVisible();
    

    IResourceCustomizer getCustomizer(JPanel parent);

    final class ICustomizerComparator implements Comparator<ICustomizedResource>
    {

        public int compare(ICustomizedResource c1, ICustomizedResource c2)
        {
            int result = 0;
            // Compares the float orders; equal orders, and any comparison involving NaN, yield 0.
            if (c1.getOrder() < c2.getOrder())
            {
                result = -1;
            }
            else
                if (c1.getOrder() > c2.getOrder())
                {
                    result = 1;
                }
                else
                {
                    result = 0;
                }

            return result;
        }

        public boolean equals(Object obj)
        {
            return obj instanceof ICustomizerComparator;
        }

        /**
         * overwritten with standard implementation
         */
        public int hashCode()
        {
            return super.hashCode();
        }
    }
}
