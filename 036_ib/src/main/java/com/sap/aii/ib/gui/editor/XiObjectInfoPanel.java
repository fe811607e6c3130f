/*
 * Builds a mostly read-only Swing panel that shows an XiObject's administrative details, and
 * reports which of its few editable values the user changed. The constructor calls initGUI first,
 * which creates the labels, fields, combo boxes and link control as rows of a LabelFieldGroupBox.
 * It then calls setXiDocument, which fills those components and so depends on them already
 * existing. While filling, setXiDocument records docOwner, originalLang and objectState as
 * baselines, and the has...Changed methods compare the current widget values against them. When
 * the application id is "DIRECTORY" the software component rows are omitted and the original
 * language can be chosen from the content languages.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.ObjectState;
import com.sap.aii.ib.bom.ifr.ObjectWithLifecycle;
import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.sysinfo.SemanticSystemInfo;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.guid.IGUID;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class XiObjectInfoPanel extends JPanel
{
    private static final Logger log = Logger.getLogger(XiObjectInfoPanel.class.getName());

    /**
     * Prefix for resource keys: each label appends a name such as "LABEL_OBJECT_TYPE" and resolves
     * the result through BabelMessage.createString.
     */
    protected static final String GUI_LABEL_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

    protected XiDocument document = null;
    protected JLabel modDateLabel = null;
    protected JTextField lastModifyDateTF = null;
    protected JLabel modUserLabel = null;
    protected JTextField lastModifyUserTF = null;
    protected JLabel ownerLabel = null;
    protected JTextField ownerTF = null;
    protected JTextField objectStatusTF = null;
    protected JTextField descriptionTF = null;
    protected JTextField typeTF = null;
    protected JTextField swcTF = null;
    /**
     * Created whenever the application is not DIRECTORY, but only added to the layout when the
     * object's version context differs from its actual context.
     */
    protected JTextField baseswcTF = null;
    protected JTextField oidTF = null;
    protected JTextField vidTF = null;
    protected JTextField loadLangTF = null;
    protected LabelFieldGroupBox groupBox = null;
    /**
     * Original language as loaded by setXiDocument; hasOriginalLanguageChanged compares the combo
     * selection against it.
     */
    protected Language originalLang;
    /**
     * Owner as loaded by setXiDocument; hasOwnerChanged compares the owner field text against it.
     */
    protected String docOwner;
    protected LinkControl copyReference;
    protected JLabel orginalLabel;
    protected XiObjectInfoDialog owner = null;
    /**
     * Lifecycle state as loaded; only set when objectStateCB exists, and used as the baseline for
     * hasObjectStateChanged.
     */
    protected ObjectState objectState = null;
    protected JLabel objectStateLabel = null;
    /**
     * Stays null unless initGUI was told to show the object state, so every user of it checks for
     * null first.
     */
    protected JComboBox objectStateCB = null;
    protected JComboBox originalLangCB = null;
    /**
     * Choices for the original-language combo. Outside DIRECTORY it ends up holding only the
     * object's own original language, so the combo has a single entry.
     */
    private final List<Language> possibleLanguages = new ArrayList<Language>();
    public XiObjectInfoPanel(XiObjectInfoDialog owner, IExecutionContext context, XiDocument doc)
    {
        this.owner = owner;
        this.document = doc;
        // The state row is requested only for ObjectWithLifecycle objects, which keeps the casts
        // in setXiDocument valid whenever objectStateCB exists.
        initGUI(context, doc.getXiObject() instanceof ObjectWithLifecycle);
        setXiDocument(doc);
    }

    /**
     * Reads the document field rather than a parameter for the object, so document must be
     * assigned before this runs, as the constructor does.
     */
    public void initGUI(IExecutionContext context, boolean showObjectState)
    {
        boolean hasBaseSWC = false;
        boolean hasOriginal = false;
        
        XiObject object = document.getXiObject();
    	// A version context whose content differs from the actual context means the object is
    	// shown in another software component than its actual one, so an extra row for the actual
    	// component is added.
    	if( !(object.getVersionContext().equalsContent(object.getActualContext())))
    	{
            hasBaseSWC = true;
    	}
    	
    	if(object.getOriginal() != null)
    	{
    		hasOriginal = true;
    	}
        
        this.setLayout(new BorderLayout());
        this.setBorder(Guitilities.createEmptyBorder());

        groupBox = GroupBoxFactory.getLabelFieldGroupBox();

        JLabel typeLabel =
            (JLabel) Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_TYPE", new Object[0]));
        groupBox.addComponent(0, typeLabel);
        
        typeTF = Guitilities.createTextField();
        typeTF.setEditable(false);
        typeLabel.setLabelFor(typeTF);
        groupBox.addFillComponent(1, typeTF);

        groupBox.nextRow();
              
        JLabel descriptionLabel =
            (JLabel) Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_FIELD_DESCRIPTION", new Object[0]));
        groupBox.addComponent(0, descriptionLabel);
        
        descriptionTF = Guitilities.createTextField();
        descriptionTF.setEditable(false);
        descriptionLabel.setLabelFor(descriptionTF);
        groupBox.addFillComponent(1, descriptionTF);

        groupBox.nextRow();
        
        // The software component rows exist only outside DIRECTORY; setXiDocument applies the same
        // test before writing to swcTF and baseswcTF.
        if (!"DIRECTORY".equals(ApplicationComponent.getApplicationId()))
        {
            JLabel swcLabel =
                (JLabel) Guitilities.createLabel(
                    BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_FIELD_SOFTWARECOMPONENT", new Object[0]));
            groupBox.addComponent(0, swcLabel);
            
            swcTF = Guitilities.createTextField();
            swcTF.setEditable(false);
            swcLabel.setLabelFor(swcTF);
            groupBox.addFillComponent(1, swcTF);

            groupBox.nextRow();

            // Created outside the hasBaseSWC branch so setXiDocument can always write the actual
            // component name into it, even when the field is not in the layout.
            baseswcTF = Guitilities.createTextField();
            baseswcTF.setEditable(false);
            
            if(hasBaseSWC)
            {
                JLabel baseswcLabel =
                    (JLabel) Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_ACTUAL_SWC", new Object[0]));
                baseswcLabel.setLabelFor(baseswcTF);
                groupBox.addComponent(0, baseswcLabel);
                groupBox.addFillComponent(1, baseswcTF);
                
                groupBox.nextRow();
            }
        }

        groupBox.addSeparator(17);

        JLabel oidLabel =
            (JLabel) Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECTID", new Object[0]));
        groupBox.addComponent(0, oidLabel);
        
        oidTF = Guitilities.createTextField();
        oidTF.setEditable(false);
        oidLabel.setLabelFor(oidTF);
        groupBox.addFillComponent(1, oidTF);

        groupBox.nextRow();

        JLabel vidLabel =
            (JLabel) Guitilities.createLabel(
                BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_VERSIONID", new Object[0]));
        groupBox.addComponent(0, vidLabel);
        
        vidTF = Guitilities.createTextField();
        vidTF.setEditable(false);
        vidLabel.setLabelFor(vidTF);
        groupBox.addFillComponent(1, vidTF);

        groupBox.nextRow();
        
        this.add(groupBox, BorderLayout.CENTER);

        groupBox.addSeparator(17);

        JLabel statusLabel =
            (JLabel) Guitilities.createLabel(
                BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_OBJECT_STATUS", new Object[0]));
        groupBox.addComponent(0, statusLabel);
        
        objectStatusTF = Guitilities.createTextField();
        objectStatusTF.setEditable(false);
        statusLabel.setLabelFor(objectStatusTF);
        groupBox.addFillComponent(1, objectStatusTF);
        
        groupBox.nextRow();

        // Left without text here; setXiDocument sets a type-specific caption taken from the
        // attribute information of the item's type. The same applies to the modification date and
        // user labels.
        ownerLabel = (JLabel) Guitilities.createLabel();
        groupBox.addComponent(0, ownerLabel);
        
        // The owner entry is limited to 32 characters.
        ownerTF = (JTextField) Guitilities.createLimitedTextField(32);
        ownerTF.setEditable(false);
        ownerLabel.setLabelFor(ownerTF);
        groupBox.addFillComponent(1, ownerTF);

        groupBox.nextRow();
        
        groupBox.addSeparator(17);

        modDateLabel = (JLabel) Guitilities.createLabel();
        groupBox.addComponent(0, modDateLabel);
        
        lastModifyDateTF = Guitilities.createTextField();
        lastModifyDateTF.setEditable(false);
        modDateLabel.setLabelFor(lastModifyDateTF);
        groupBox.addFillComponent(1, lastModifyDateTF);

        groupBox.nextRow();
        
        modUserLabel = (JLabel) Guitilities.createLabel();
        groupBox.addComponent(0, modUserLabel);
        
        lastModifyUserTF = Guitilities.createTextField();
        lastModifyUserTF.setEditable(false);
        modUserLabel.setLabelFor(lastModifyUserTF);
        groupBox.addFillComponent(1, lastModifyUserTF);
        
        groupBox.addSeparator(17);
                
        JLabel loadedLangLabel =
            (JLabel) Guitilities.createLabel(
                BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_LOADED_LANG", new Object[0]));
        groupBox.addComponent(0, loadedLangLabel);
        
        loadLangTF = Guitilities.createTextField();
        loadLangTF.setEditable(false);
        loadedLangLabel.setLabelFor(loadLangTF);
        groupBox.addFillComponent(1, loadLangTF);

        groupBox.nextRow();
        
        JLabel originalLangLabel =
            (JLabel) Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_MASTER_LANG", new Object[0]));
        groupBox.addComponent(0, originalLangLabel);
  
        // Only DIRECTORY offers the content languages as choices for the original language.
        if("DIRECTORY".equals(ApplicationComponent.getApplicationId()))
        {
            possibleLanguages.addAll(Arrays.asList(LanguageHandlingSupport.getEpPossibleContentLanguages()));
        }
        Language originalLanguage = document.getXiObject().getOriginalLanguage();
        // Adds the object's own original language if it is missing, so the combo can always select
        // it; for example, an object whose language is not among the content languages still gets
        // its value as the last entry.
        if(!possibleLanguages.contains(originalLanguage))
        {
            possibleLanguages.add(originalLanguage);
        }
        originalLangCB = LanguageUtil.createComboBox(possibleLanguages.toArray(new Language[possibleLanguages.size()]), originalLanguage);
        
        // Starts disabled; setEditable enables it again only in DIRECTORY.
        originalLangCB.setEnabled(false);
        originalLangLabel.setLabelFor(originalLangCB);
        groupBox.addFillComponent(1, originalLangCB);

        groupBox.nextRow();
        
        if (showObjectState)
        {
        	
            groupBox.nextRow();
            
            objectStateLabel = (JLabel) Guitilities.createLabel();
        	groupBox.addComponent(0, objectStateLabel);
        	
        	objectStateCB = Guitilities.createComboBox();
        	objectStateCB.setEnabled(false);
        	objectStateLabel.setLabelFor(objectStateCB);
        	
        	// Adds one ComboBoxItem per ObjectState in values() order, with the state as its key;
        	// getSelectedIndex and getObjectState rely on every item being a ComboBoxItem.
        	ObjectState[] states = ObjectState.values();
        	
        	for (int n = 0; n < states.length;  n++)
        	{
        		ComboBoxItem ci = new ComboBoxItem(states[n].getLabel(), states[n]);
        		objectStateCB.addItem(ci);
        	}
        	groupBox.addFillComponent(1, objectStateCB);
        }
       
        orginalLabel = Guitilities.createLabel(BabelMessage.createString(GUI_LABEL_RESOURCE_BUNDLE_ID + "LABEL_ORGINAL", new Object[0]));
		
        // Control showing the reference to the object's original. setXiDocument decides whether it
        // and its label are visible, and re-applies its operations when it shows a reference.
        copyReference = new LinkControl(context,XiTypeId.DATA_TYPE,1);
        copyReference.activateOperation(7, true, true);
        copyReference.activateOperation(9,false,false);
        copyReference.activateOperation(5, true, true);
        copyReference.showOperations(true);
        copyReference.setEditable(false);
        copyReference.setEditable(true);

		// The label and link are placed in the layout only when the object has an original;
		// otherwise they are created but never added, so later visibility calls on them have no
		// visual effect.
		if(hasOriginal)
		{
			groupBox.addSeparator(17);

			orginalLabel.setLabelFor(copyReference);
			groupBox.addComponent(0, orginalLabel);
			groupBox.nextRow();

			groupBox.addSpanComponent(0, copyReference, 2, 1);        
		}
    }
    
	/**
	 * Shows the display name of the component version, or its GUID in hex when the lookup throws a
	 * ResourceException, so the field is never left stale because of a failed lookup.
	 */
	private void setSwcText(JTextField tf, IGUID swcID)
	{
		try
		{
			tf.setText(SwcInformationProvider.getInstance().getDisplayName(swcID));
		}
		catch (ResourceException e)
		{
			log.warning("Could not get display name for SWCV " + swcID.toHexString(), e);
			tf.setText(swcID.toHexString());
		}
	}

    /**
     * Can be called again to show another document, but the original-language choices stay as
     * built by initGUI for the first document.
     */
    public void setXiDocument(XiDocument doc)
    {
        XiObject object = doc.getXiObject();
        XiItem item = doc.getXiItem();

        this.document = doc;
        // Editability follows the document's display mode; see setEditable for which controls this
        // affects.
        setEditable(!doc.isDisplayMode());

        AdminInfo adminInfo = object.getAdminInfo();
        ownerTF.setText(adminInfo.getOwner());
        docOwner = adminInfo.getOwner();
        // Captions come from the attribute information (OWNER, MODIFYUSER, MODIFYDATE) of the
        // item's type, so they can differ between object types.
        ownerLabel.setText(getLabelForField(item.getTypeId(), "OWNER").toString());

        modUserLabel.setText(getLabelForField(item.getTypeId(), "MODIFYUSER").toString());
        lastModifyUserTF.setText(adminInfo.getModifyUser());

        modDateLabel.setText(getLabelForField(item.getTypeId(), "MODIFYDATE").toString());
        // With no modification date the field is left unchanged. Otherwise the date is formatted
        // with a FULL date style and a SHORT time style in the locale of the session user's
        // language.
        if (adminInfo.getModifyDate() != null)
        {
            DateFormat dateFormat =
                DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, SessionInformation.getInstance().getUserLanguage().getLocale());
            lastModifyDateTF.setText(dateFormat.format(adminInfo.getModifyDate()));
        }

        descriptionTF.setText(object.getDescription());
        typeTF.setText(item.getTypePresentationSet().getCaption());

		String objectStatus = doc.getChangelistStatus();
		objectStatusTF.setText(objectStatus);

        if (!"DIRECTORY".equals(ApplicationComponent.getApplicationId()))
        {
            // Each software component field is filled only when its context is a SwcContext; for
            // any other context the field keeps its previous text.
            VersionContext vc = object.getVersionContext();
			if (vc instanceof SwcContext) {
				IGUID swcID = ((SwcContext) vc).getSwcGuid();
				setSwcText(swcTF, swcID);
			}
			
			VersionContext basevc = object.getActualContext();
			if (basevc instanceof SwcContext) {
				IGUID swcID = ((SwcContext) basevc).getSwcGuid();
				setSwcText(baseswcTF, swcID);
			}
        }
		// A missing loaded language is shown as an empty field rather than left unchanged.
		if (doc.getXiObject().getLoadedLanguage() != null) 
		{
			loadLangTF.setText(doc.getXiObject().getLoadedLanguage().getDisplayText());
		} else
		{
			loadLangTF.setText("");
		}
		
        // Stored before the combo is set so the baseline matches the initial selection.
        originalLang = doc.getXiObject().getOriginalLanguage();
		originalLangCB.setSelectedItem(originalLang);

		XiReference ref = document.getXiObject().getOriginal();
	
        boolean aiiPropertiesAllowed =  SemanticSystemInfo.supportsCopyWithReference();
        
        // The link is shown only when the system supports copy with reference and the object has
        // an original. The reference is cast to Link and turned into an XiItem through the item
        // service, and the first element of the returned array is used.
        if (aiiPropertiesAllowed && ref != null)
		{
			XiItem ritem = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { (Link)ref }, new String[0])[0];
            copyReference.setXiItem(ritem, 0);
            copyReference.activateOperation(7, true, true);
            copyReference.activateOperation(9,false,false);
            copyReference.activateOperation(5, true, true);
            copyReference.activateOperation(1, false, false);
            copyReference.activateOperation(3,false,false);
            copyReference.showOperations(true);
            copyReference.revalidate();
            copyReference.setVisible(true);
            orginalLabel.setVisible(true);
		}
		else 
		{
			copyReference.setVisible(false);
			orginalLabel.setVisible(false);
		}		

        // "?" remains when the key has no object id or the lookup throws XiKeyException; the
        // exception is logged and not rethrown.
        String oidText = "?";
        try
        {
            IGUID oid = object.getXiKey().getObjectId();
            if (oid != null)
            {
                oidText = oid.toHexString();
            }
        }
        catch (XiKeyException e)
        {
            log.warning("Internal error: key " + object.getXiKey().toLogString() + " has no ObjectID", e);
        }

        oidTF.setText(oidText);
 
        // Same fallback for the version id: "?" when the object has no version GUID.
        String vidText = "?";
        IGUID vid = object.getVersionID();
        if (vid != null)
        {
            vidText = vid.toHexString();
        }
        vidTF.setText(vidText);

        // Only present for lifecycle objects. The baseline state is stored and the matching entry
        // selected; if no entry matches, index -1 clears the selection.
        if (objectStateLabel != null && objectStateCB != null)
        {
        	objectStateLabel.setText("" + ObjectState.LABEL);
        	objectState = ((ObjectWithLifecycle)doc.getXiObject()).getObjectState();
        	
        	
        	objectStateCB.setSelectedIndex(
        		getSelectedIndex( objectStateCB,((ObjectWithLifecycle)doc.getXiObject()).getObjectState()));         	
        }       
    }

    /**
     * Linear scan comparing each ComboBoxItem's key with equals; returns the first match, or -1
     * when none matches or the combo is empty.
     */
    private int getSelectedIndex(JComboBox combo, Object key)
    {
    	for (int i = 0; i < combo.getItemCount(); i++)
    	{
    		if (((ComboBoxItem)combo.getItemAt(i)).getKey().equals(key))
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * The owner field and link control always follow the state, but the original-language combo
     * does so only in DIRECTORY. Focus goes to the owner field, whose text is selected when
     * editable and otherwise reduced to an empty selection at position 0.
     */
    protected void setEditable(boolean state)
    {
        ownerTF.setEditable(state);
        if ("DIRECTORY".equals(ApplicationComponent.getApplicationId()))
        {
        	originalLangCB.setEnabled(state);
        }
        copyReference.setEditable(state);
        
		ownerTF.requestFocus();
		if (state)
		{
			ownerTF.selectAll();
		}
		else
		{
			ownerTF.select(0, 0);
		}
		
		if(objectStateCB != null)
	    {
			objectStateCB.setEnabled(state);
	    }
    }

	/**
	 * Turns off owner editing, operation 5 of the link control and the state combo, but leaves the
	 * original-language combo as it is.
	 */
	protected void disableEdit()
	{
		ownerTF.setEditable(false);
		copyReference.activateOperation(5, false, false);
        if(objectStateCB != null)
	    {
			objectStateCB.setEnabled(false);
	    }        
	}
    
    /**
     * Any difference from the owner loaded by setXiDocument counts as a change, including added
     * whitespace.
     */
    protected boolean hasOwnerChanged()
    {
        return !ownerTF.getText().equals(docOwner);
    }

    /**
     * Compares the selected Language with the baseline using equals; the combo holds only Language
     * entries built in initGUI.
     */
    protected boolean hasOriginalLanguageChanged()
    {
        Language language = (Language)originalLangCB.getSelectedItem();
        return !(language.equals(originalLang));
    }
    
    protected Language getOriginalLanguage()
    {
        return (Language)originalLangCB.getSelectedItem();
    }
    
    /**
     * Always false for objects without a lifecycle state combo; otherwise compares the selected
     * item's key with the state loaded by setXiDocument.
     */
    protected boolean hasObjectStateChanged()
    {
    	if(this.objectStateCB == null)
    		return false;  
    	
    	ComboBoxItem cb = (ComboBoxItem)this.objectStateCB.getSelectedItem();
        return !(this.objectState.equals(cb.getKey()));
    }

    /**
     * Returns null when there is no state combo, so callers must check hasObjectStateChanged or
     * handle null.
     */
    protected ObjectState getObjectState()
    {
    	if(this.objectStateCB == null)
    		return null;  
    	
    	ComboBoxItem cb = (ComboBoxItem)this.objectStateCB.getSelectedItem();
        return (ObjectState)cb.getKey();
    }    
    
    protected String getObjectOwner()
    {
        return ownerTF.getText();
    }
    
    /**
     * True only when the object has an original but the link control's key is now empty, meaning
     * the reference was cleared in the control.
     */
    protected boolean isOriginalRefDeleted()
    {
        return document.getXiObject().getOriginal() != null && copyReference.isKeyEmtpy();
    }
    
    /**
     * Resolves the caption through the type service: type information for the id, then attribute
     * information for the field name, then its label.
     */
    protected BabelMessage getLabelForField(XiTypeId typeid, String fieldName)
    {
        return TypeServiceProvider.getTypeService().getTypeInformation(typeid).getAttributeInformation(fieldName).getLabel();
    }
}
