package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class implements a Panel to extract data from the
 * repository (interface, context objects).<br>
 * It shows the software component version of the interface
 * and then a PanelContextObject with the list of context
 * objects to choose. <br>
 * If the extractors come from the repository the PanelXPath
 * is shown too; the subpanels are only editable if the
 * radiobutton of this panel is activated.<br>
 *
 */

 
public class PanelInterfaceRep

	extends 

		AbstractExtractorPanel

	implements 

		ItemListener
		
{

	public static final long serialVersionUID = 0xFFFFFFFF;


	// Version of the interface
	private static final String RB_SWCV = "com.sap.aii.ib.gui.extractor.rb_all.";
	private JTextField tfSWCV = null;

	
	
	// Panel to select an XPath
	private PanelXPath myXPathPanel = null;

	// Panel to select a context object
	private PanelContextObject myCOPanel = null;

	// The button group to aggregate the subpanels
	private ButtonGroup mySubPanelsButtonGroup = null;

	
	private ExtractorContext myExtractorContext = null;
	
	// The selected interface 
	private Interface myInterface = null;
	
	// The context objects which can be applied to the selected interface
	@SuppressWarnings("unused")
	private final List _myCOs = null;
	
	// The list with the namespace mapping
	private NamespaceMapping myNamespaceMap = null;
	
	
	// If CO from application? --> set initially by the ExtractorContext
	private boolean coFromApplication = false;
	// If CO from dynamic configuration? --> set initially by the ExtractorContext
	private boolean coFromDynamic = false;
	// If CO from header? --> set initially by the ExtractorContext
	private boolean coFromHeader = false;
	// If CO from address? --> set initially by the ExtractorContext
	private boolean coFromAddress = false;
	
	// if xpath chosen may have multiple line (true) by default?
	private boolean multiLineDefault = false;
	
	// CO Panel supported?
	private boolean showCOPanel = false;

	// XPath Panel supported?
	private boolean showXPathPanel = false;

	// Interface version shown?
	private boolean showIfVersionChooser = false;
	
	// Just one subpanel --> no radiobuttons for the subpanels
	private boolean noSubPanelRB = false;


	
	/**
	 * Constructor<br>
	 * The ExtractorContext must be filled properly (with the indication
	 * that Extractors must be chosen from the repository).
	 * 
	 * @param executionContext The IExecutionContext which the DialogFramework gives to a getInstance(...)
	 * @param buttonGroup the button group. To aggregate a set of PanelExtractor (every rb of them is
	 *                      substituted by the unique rb of the set).
	 * @param extractorContext The ExtractorContext
	 * @param woRadioButton true if no local rbs and no local cbs, and GUI elements on the first row
	 */
	public PanelInterfaceRep(
		IExecutionContext executionContext,
		ButtonGroup buttonGroup,
		ExtractorContext extractorContext,
		boolean woRadioButton ) {
		
		super(executionContext,buttonGroup,woRadioButton,new int[] { -120, 180, 200, 400 });
		
		if ( extractorContext == null ) {
			// nyi: Babel
			throw new InvalidArgumentException("extractorContext",null);
		}
		
		myExecutionContext = executionContext;
		myExtractorContext = extractorContext;
		myInterface = extractorContext.getInterface();
		myNamespaceMap = extractorContext.getNamespaceMapping();
		mySubPanelsButtonGroup = new ButtonGroup();
		multiLineDefault = true;
		
		// The context must come from the repository or from nowhere; the two cases differ only in
		// whether an interface is present.
		if ( !extractorContext.ifFromRepository() && !extractorContext.ifFromNowhere() ) {
			// nyi: Babel
			throw new InvalidArgumentException("ifFromRepository/ifFronNowhere",new Boolean(false));
		}
		// A repository context requires an interface, while a context from nowhere must not have
		// one.
		if ( myInterface == null && extractorContext.ifFromRepository() ) {
			// nyi: Babel
			throw new InvalidArgumentException("extractorContext.getInterface()",myInterface);
		}
		if ( myInterface != null && extractorContext.ifFromNowhere() ) { // error
			// nyi: Babel
			throw new InvalidArgumentException("extractorContext.getInterface()",myInterface);
		}
		
		// context object flags: 1 = application, 4 = dynamic, 8 = header, 2 = address
		coFromApplication = myExtractorContext.isContextObjectFlagSet(1);
		coFromDynamic = myExtractorContext.isContextObjectFlagSet(4);
		
		coFromHeader = myExtractorContext.isContextObjectFlagSet(8);
		coFromAddress = myExtractorContext.isContextObjectFlagSet(2);
		
		// The CO panel is always built, so setExtractor(null) and the CO branches can call
		// myCOPanel without a null check.
		showCOPanel = true;
		// The XPath panel and the version field exist only for repository contexts; from nowhere,
		// the CO panel is the only subpanel and has no radio button.
		showXPathPanel = extractorContext.ifFromRepository();
		showIfVersionChooser = extractorContext.ifFromRepository();
		noSubPanelRB = ( (showCOPanel?1:0) + (showXPathPanel?1:0) ) == 1;
		
		initGUI();
		refreshState();
	}



	@Override
	protected void initGUI() {
		
		// Flag indicating whether the swcv shall not be shown.
	    boolean hideSWCV = myExtractorContext.isShowPanelFlagSet( 1024 );
	    
		myRadioButton =
			Guitilities.createRadioButton(
				BabelMessage.createString(RB_SWCV+"TITLE_DYNAMIC", new Object[0]),
				false );
		myButtonGroup.add(myRadioButton);
		myRadioButton.addItemListener(this);
		
		if ( !hideSWCV ) {
			if (showIfVersionChooser) {
				tfSWCV = Guitilities.createTextField();
				setSwcvValue();
				tfSWCV.setEditable(false);
				JLabel labelSWCV = Guitilities.createLabel(BabelMessage.createString(RB_SWCV+"LABEL_INTERFACE_VERSION", new Object[0]));
				labelSWCV.setLabelFor(tfSWCV);
				addFirstRowComponents(
					labelSWCV,
					tfSWCV,
					null,
					null );
				nextRow();
			} else {
				// An empty first row keeps the subpanels on the same rows whether or not the
				// version field is shown.
				addFirstRowComponents(null,null,null,null);
				nextRow();
			}
		}
		
		//
		// CO panel
		//
		if (showCOPanel) {

			myCOPanel = new PanelContextObject(
				myExtractorContext,
				myExecutionContext, // its instance maybe is needed by a dialog
				mySubPanelsButtonGroup,
				null,
				noSubPanelRB,
				myExtractorContext.ifFromNowhere() );

			myLogger.debug("COPanel-preferredSize.width: "+myCOPanel.getPreferredSize().width);
			myLogger.debug("COPanel-preferredSize.height: "+myCOPanel.getPreferredSize().height);
			addNextRowComponent(myCOPanel);
			nextRow();

		}
		
		//
		// XPath panel
		//
		if (showXPathPanel) {
			myXPathPanel = new PanelXPath(
					myExtractorContext,
					myExecutionContext, // its instance maybe is needed by a dialog
					mySubPanelsButtonGroup,
					myNamespaceMap,
					myInterface,
					multiLineDefault,
					noSubPanelRB);
			myLogger.debug("XPathPanel-preferredSize.width: "+myXPathPanel.getPreferredSize().width);
			myLogger.debug(" XPathPanel-preferredSize.height: "+myXPathPanel.getPreferredSize().height);
			addNextRowComponent(myXPathPanel);
			nextRow();
		}
		
		
	}
	
	
	private void setSwcvValue() {
		String strSwcv = "";
		// An interface without a reference shows an empty field; if the display name cannot be
		// loaded, the raw SWC string is shown.
		if ( ( myInterface != null ) && ( myInterface.getReference() != null ) ) {
			try {
				strSwcv = SwcInformationProvider.getInstance().getDisplayName( myInterface.getReference().getSwc() );
			} catch ( ResourceException ex ) {
				strSwcv = myInterface.getReference().getSwc().toString();
			}
		}
		tfSWCV.setText(strSwcv);
	}


	/**
	 * Sets the namespace mapping, also in the XPath panel.
	 * 
	 * @param namespaceMap
	 */
	public void setNamespaceMapping(NamespaceMapping namespaceMap) {
		myNamespaceMap = namespaceMap;
		if (myXPathPanel != null)
			myXPathPanel.setNamespaceMapping(myNamespaceMap);
	}
	
	
	@Override
	public void refreshState() {
		if (showXPathPanel) {
			myXPathPanel.setEditable((myRadioButton.isSelected()||noRadioButton)&&editable);
		}
		if (showCOPanel) {
			myCOPanel.setEditable((myRadioButton.isSelected()||noRadioButton)&&editable);
		}
	}
	
	
	/**
	 * Check and eventually display dialogs.
	 * 
	 * @return true if the own data are ok.
	 */
	@Override
	public boolean checkOk() {
		boolean result = true;
		if (myXPathPanel != null && myXPathPanel.hasResult()) {
			result = myXPathPanel.checkOk();
		} else if (myCOPanel != null && myCOPanel.hasResult()) {
			result = myCOPanel.checkOk();
		}
		return result;
	}


	/**
	 * Indicate whether this panel result is of any value. This is
	 * a more weak condition than "having valid data".<br>
	 * It is false if the object was totally empty on creation and
	 * the user did not insert anything in the corresponding panel ec.
	 * 
	 * @return true if this extractor has meaningfull value (can have).
	 */
	@Override
	public boolean hasResult() {
		// Besides the base condition, at least one subpanel must hold data; getResult throws
		// InternalException when neither does.
		return super.hasResult() &&
		       ( ( myXPathPanel != null && myXPathPanel.hasResult() ) ||
		         ( myCOPanel != null && myCOPanel.hasResult() ) );
	}
	

	/**
	 * Returns the Extractor which results from the set (by user) data.
	 * 
	 * @return an ExtractorXL.
	 */
	@Override
	public ExtractorXL getResult() {
		ExtractorXL result = null;
		// The XPath result wins over the context object, the same order checkOk uses.
		if (myXPathPanel != null && myXPathPanel.hasResult()) {
			result = myXPathPanel.getResult();
		} else if (myCOPanel != null && myCOPanel.hasResult()) {
			result = myCOPanel.getResult();
			// A context-object result gets the namespace mapping from this panel, which
			// setNamespaceMapping may have replaced.
			result.setNamespaceMapping( myNamespaceMap );
		} else {
			throw new InternalException("no Subpanel has results???");
		}
		return result;
	}
	
	
	/**
	 * Sets the Extractor which must be displayed, by setting
	 * the data in it. If the param is null then all the fields
	 * will be deleted.
	 * 
	 * @param extr the Extractor to be displayed
	 */
	@Override
	public void setExtractor(Extractor extr) {
		
		if ( extr == null ) {
			// A null extractor clears the XPath panel, if present, and the CO panel.
			if (myXPathPanel != null) {
				myXPathPanel.setExtractor(extr);
			}
			myCOPanel.setExtractor(extr);
		} else {
			String extrType = extr.getType();
			if ( extrType.equals( "CO" ) ||
			     extrType.equals( "CT" ) ||
			     extrType.equals( "HE" ) ) {
				myCOPanel.setExtractor(extr);
			} else if ( extrType.equals( "XP" ) ) {
				myXPathPanel.setExtractor(extr);
			} else {
				// CE extractors are rejected here, unlike PanelInterfaceCE, because this panel has
				// no container element chooser.
				throw new InvalidArgumentException("extractor type",extrType);
			}
		}
		// then select this subpanel
		myRadioButton.setSelected(true);
		
		// Selecting the radio button may fire no event if it was already selected, so the editable
		// state is refreshed explicitly.
		refreshState();
	}


}
