package com.sap.aii.ib.gui.login;

import com.sap.aii.ib.core.filter.IFilterDefinition;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * FilterSettingDialog
 */
final class UsageProfileFilterSettingDialog
    extends BaseDialog
{
  private final JComboBox _preferredFilterBox;
  private IFilterDefinition selectedFilter;
  private boolean canceled = false;

  /***************************************************************************************************
   * Creates the UsageProfileFilterSettingDialog.
   *
   * @param pOwner the owner of the dialog
   *
   * @param pCurrentFilter current filter.
   * @param pFilters all available filter definitions
   **************************************************************************************************/
  public UsageProfileFilterSettingDialog(final Frame pOwner,
      final IFilterDefinition pCurrentFilter,
      final List<IFilterDefinition> pFilters)
  {
    super(pOwner, RB_login.TITLE_PROFILE_FILTER_SELECTION.toString(), true);

    final JButton selectButton = this.addButtonToPanel(RB_login.BUTTON_SELECT_FILTER);
    selectButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent pEvent)
      {
        onSelect();
      }
    });

    // cancel button
    final JButton cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent pEvent)
      {
        onEscape();
      }
    });

    this.getContentPanel().setLayout(new BoxLayout(this.getContentPanel(), BoxLayout.Y_AXIS));

    final LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox();
    // ------------------ usage profile
    final JLabel prefFilterLabel = Guitilities.createMandatoryLabel(RB_login.LABEL_AVAILABLE_PROFILE_FILTER.toString());
    lfBox.addComponent(0, prefFilterLabel);
    // The combo box is filled from an array snapshot of the list; later changes to the list are
    // not shown.
    final IFilterDefinition[] entries = new IFilterDefinition[pFilters.size()];
    pFilters.toArray(entries);

    this._preferredFilterBox = Guitilities.createComboBox(entries,null);
    this._preferredFilterBox.setEnabled(true);

    // The current filter is mapped to the list's own instance with the same key and context, so
    // setSelectedItem can find it among the entries. If nothing matches, the current filter itself
    // is passed.
    this._preferredFilterBox.setSelectedItem(getPreferredFilter(pCurrentFilter, pFilters));
    this._preferredFilterBox.setRenderer(new IbDefaultListCellRenderer("", TransformerFactory.createToStringTransformer()));
    this._preferredFilterBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent pEvent)
      {
        final JComboBox box = (JComboBox) pEvent.getSource();
        final IFilterDefinition selection = (IFilterDefinition) box.getSelectedItem();
        selectButton.setEnabled(selection != null);
      }
    });

    // Select starts disabled when nothing is selected, and the listener above only enables it for
    // a non-null selection, so onSelect never stores null through that button.
    selectButton.setEnabled(this._preferredFilterBox.getSelectedIndex() >= 0);
    lfBox.addFillComponent(1, this._preferredFilterBox);
    this.add(lfBox, BorderLayout.CENTER);
    this.getContentPanel().add(lfBox);
  }

  /*************************************************************************************************
   * The initial selection in the combo box corresponds to the already rooted usage profile. Same attribute values,
   * not same instances.
   *
   * @param pCurrentFilter
   * @param filterList
   *
   * @return IFilterDefinition
   ************************************************************************************************/

  private IFilterDefinition getPreferredFilter(final IFilterDefinition pCurrentFilter,
      final List<IFilterDefinition> filterList)
  {
    // This returns null only for a null current filter; without a match it returns the current
    // filter instead of a list entry.
    IFilterDefinition init = pCurrentFilter;
    if(init != null)
    {
      for(final IFilterDefinition filter:filterList)
      {
        if((filter.getRef() != null) && filter.getRef().equalsKeyAndContext(init.getRef()))
        {
          init = filter;
          break;
        }
      }
    }
    return init;
  }

  /*************************************************************************************************
   * When the user hits the <code>Escape</code> Key, the selection is canceled. If the dialog was opened from the
   * login splash screen, the application is ended; otherwise the dialog is closed.
   ************************************************************************************************/
  @Override
  public void onEscape()
  {
    this.canceled = true;
    // Canceling on the splash screen exits the whole application, because login cannot go on
    // without a usage profile. In that case isCanceled is never read by the caller.
    if(this.getParent() instanceof SplashLoginFrame)
    {
        Application.exit(0);
    }
    else
    {
      this.dispose();
    }
  }

  /*************************************************************************************************
   * The selection in the combo box will be stored in selectedFilter.
   ************************************************************************************************/
  private void onSelect()
  {
    // The canceled flag stays false here, so the command treats this as an update.
    this.selectedFilter = (IFilterDefinition) _preferredFilterBox.getSelectedItem();
    this.setVisible(false);
    this.dispose();
  }

  /*************************************************************************************************
   * Get the selected filter.
   *
   * @return the selected filter-definition.
   ************************************************************************************************/
  public IFilterDefinition getSelectedFilter()
  {
    return this.selectedFilter;
  }

  /*************************************************************************************************
   * Returns true, if this dialog was canceled.
   *
   * @return <code>true</code>, if this dialog was canceled;<code>false</code> otherwise.
   ************************************************************************************************/
  public boolean isCanceled()
  {
    return this.canceled;
  }
}
