/*
 * Builds a field table layout for label and field forms, either from caller-given gaps and margins
 * or from the toolkit's related-component gaps and group box margins.
 */
package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.FieldTableLayout;

public class LabelFieldLayout extends FieldTableLayout{
	public LabelFieldLayout(int labelwidth,int fieldwidth,int hgap,int vgap,int marginx,int marginy){
		super(new int[]{labelwidth,fieldwidth},hgap,vgap,marginx,marginy);
	}
	public LabelFieldLayout(int labelwidth,int fieldwidth){
		// Unlike InternalLabelFieldLayout, the default margins here are the group box margin sizes
		// rather than zero.
		super(new int[]{labelwidth,fieldwidth},UILayoutSettings.getHGapRelatedComps(),UILayoutSettings.getVGapRelatedComps(),UILayoutSettings.getGroupboxMarginXSize(),UILayoutSettings.getGroupboxMarginYSize());
	}
	public LabelFieldLayout(int[] widths){
		super(widths,UILayoutSettings.getHGapRelatedComps(),UILayoutSettings.getVGapRelatedComps(),UILayoutSettings.getGroupboxMarginXSize(),UILayoutSettings.getGroupboxMarginYSize());
	}
}
