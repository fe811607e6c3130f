/*
 * Builds a field table layout with the toolkit's gaps for related components and a zero margin on
 * both axes.
 */
package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.FieldTableLayout;

/** layout used in the GroupBox (LabelFieldGroupBox) */
public class InternalLabelFieldLayout extends FieldTableLayout{
	/** just a constructor */
	public InternalLabelFieldLayout(int labelwidth,int fieldwidth){
		// Label width goes in the first column and field width in the second; LabelFieldGroupBox
		// passes -1 for any width it leaves unset.
		super(new int[]{labelwidth,fieldwidth},UILayoutSettings.getHGapRelatedComps(),UILayoutSettings.getVGapRelatedComps(),0,0);
	}
	/** just a constructor */
	public InternalLabelFieldLayout(int[] widths){
		super(widths,UILayoutSettings.getHGapRelatedComps(),UILayoutSettings.getVGapRelatedComps(),0,0);
	}
}
