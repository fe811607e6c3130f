package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

/** Factory for GroupBox objects. One call to the appropriate method at creation time creates the object and sets the accessibility mode. */
// this is a summary of several creation methods, because accessiblity work is the same for all.
public class GroupBoxFactory {
	/** create a new group box with set accessibility parameters */
	public static LabelFieldGroupBox getLabelFieldGroupBox() {
		LabelFieldGroupBox gb= new LabelFieldGroupBox();
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static LabelFieldGroupBox getLabelFieldGroupBox(String title) {
		LabelFieldGroupBox gb=new LabelFieldGroupBox(title);
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static LabelFieldGroupBox getLabelFieldGroupBox(String title, int fieldWidth){
		LabelFieldGroupBox gb=new LabelFieldGroupBox(title,fieldWidth);
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static LabelFieldGroupBox getLabelFieldGroupBox(String title,int labelWidth,int fieldWidth){
		LabelFieldGroupBox gb=new LabelFieldGroupBox(title,labelWidth, fieldWidth);
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static LabelFieldGroupBox getLabelFieldGroupBox(String title,int[] widths){
		LabelFieldGroupBox gb=new LabelFieldGroupBox(title,widths);
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static GroupBox getGroupBox(String title, String layoutContstraintForTitleSidePanel, boolean useBoxLayout){
		GroupBox gb=new GroupBox(title, layoutContstraintForTitleSidePanel, useBoxLayout);
		setAccessibleParameters(gb);
		return gb;
	}
	/** create a new group box with set accessibility parameters */
	public static GroupBox getGroupBox(String title){
		// "East" is the constraint for the title side panel, and false means the box does not use
		// a box layout.
		return getGroupBox(title, "East", false);
	}
	/** create a new group box with set accessibility parameters */
	public static GroupBox getGroupBox(){
		GroupBox gb=new GroupBox();
		setAccessibleParameters(gb);
		return gb;
	}
	/** set accessibility parameters on the groupbox according to the general personalization resource
		and register the groupbox for changes of the accessibility mode */
	public static void setAccessibleParameters(GroupBox gb){
		// Every factory method ends here, so each group box follows the accessibility mode.
		GeneralResource gr=(GeneralResource)PersonalizationManager.getResource("GeneralResource");
		// Without a general resource the box keeps its default focus display and is not registered
		// for changes.
		if (gr!=null){
			// The listener is registered before the current value is applied, so a mode change is
			// picked up from then on.
			gr.addPropertyChangeListener("accessibilityMode", gb);
			// This sets the focus display to the mode value at creation time.
			gb.setFocusDisplay(gr.getBooleanProperty("accessibilityMode"));
		}
	}
}
