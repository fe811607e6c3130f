package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The Basic wizard represents system independent kernel of Wizard framework.
 * This class holds ordered list of BasicWizardPages. This class maintains
 * navigation for next/previous call.
 * 
 */
public final class BasicWizard {

  // ===========================================================
  // Fields
  // ===========================================================

  private Vector pages = new Vector();

  /**
   * Page running the background processing.
   */
  private AbstractProgressPage ppage = null;

  /** Page with execution result **/
  private BasicWizardPage summarypage = null;

  /** Title of this wizard */
  private String title = null;

  /**
   * ExecutionContext provided by the Wizard dialog.
   */
  private IExecutionContext context = null;

  /** current page */
  private int activPage = -1;

  /** Listeners for this wizrd */
  private Vector eventListeners = new Vector();

  /** Error listeners for this wizrd */
  private Vector errorListeners = new Vector();

  /** Finish allowed or not */
  private boolean canFinish = false;

  /* Next allowed or not */
  private boolean canNext = true;

  private boolean canBack = true;

  private boolean visibleNext = true;

  private boolean visibleBack = true;

  private boolean visibleCancel = true;

  private boolean visibleFinish = true;

  private boolean allowsUserInput = true;

  private Map dirtyPages = new HashMap();

  private boolean stepListVisible = true;

  // ===========================================================
  // Methods
  // ===========================================================

  /**
   * Construct a wizard with the given title.
   * 
   * @param title
   */
  public BasicWizard(String title) {
    super();
    this.title = title;
  }

  public void addWizardListener(WizardListener wl) {
    if (!eventListeners.contains(wl)) {
      eventListeners.addElement(wl);
    }
  }

  private void fireWizardEvent(WizardEvent e) {

    Iterator it = eventListeners.iterator();
    while (it.hasNext()) {
      ((WizardListener) it.next()).processWizardEvent(e);
    }

  }

  private boolean fireInputVerifyEvent(InputVerifyEvent e) {
    boolean result = true;
    Iterator it = eventListeners.iterator();
    while (it.hasNext()) {

      // Every listener is asked even after one rejects, because the non-short-circuit &= still
      // evaluates each call; any single false vetoes.
      result &= ((WizardListener) it.next()).verifyInput(e);
    }
    return result;
  }

  private boolean fireIsCancelAllowedEvent() {
    boolean result = true;
    Iterator it = eventListeners.iterator();
    while (it.hasNext()) {
      // Same veto rule as input verification: one listener returning false blocks the cancel.
      result &= ((WizardListener) it.next()).canCancel();
    }
    return result;
  }

  private void firePageEvent(PageEvent e) {

    Iterator it = eventListeners.iterator();
    while (it.hasNext()) {

      ((WizardListener) it.next()).processPageEvent(e);
    }

  }

  /**
   * Adds a listener who receives notifies any error occurs in wizard
   * 
   * @param el
   */
  public void addErrorListener(ErrorListener el) {
    if (!errorListeners.contains(el)) {
      errorListeners.addElement(el);
    }
  }

  private void fireErrorEvent(ErrorEvent e) {

    // With no error listeners registered, errors still reach DefaultErrorHandler instead of being
    // dropped.
    if (errorListeners.isEmpty()) {
      new DefaultErrorHandler().processErrorEvent(e);
    }
    else {
      Iterator it = errorListeners.iterator();
      while (it.hasNext()) {
        ((ErrorListener) it.next()).processErrorEvent(e);
      }
    }

  }

  /**
   * Returns the title of this wizard
   * 
   * @return
   */
  public final String getTitle() {
    return title;
  }

  /**
   * Adds <code> BasicWizardPage </code> to this wizard.
   * 
   * @param bwp
   */
  public void addPage(BasicWizardPage bwp) {
    // The owner is set before adding, so the page can reach the wizard as soon as it is listed.
    bwp.setOwner(this);
    pages.add(bwp);
  }

  /**
   * Removes a <code> BasicWizardPage </code> from this wizard
   * 
   * @param bwp
   */
  public void removePage(BasicWizardPage bwp) {
    pages.remove(bwp);
  }

  /**
   * Returns ordered <code> Vector </code> of <code> BasicWizardPage </code>
   * added to this wizard.
   * 
   * @return Vector
   */
  public Vector getPages() {
    return pages;
  }

  public BasicWizardPage getPage(int num) {
    return (BasicWizardPage) pages.elementAt(num);
  }

  /**
   * Returns page number which is currently displayed.
   * 
   * @return int
   */
  public int getCurrentPageNum() {
    return activPage;
  }

  /**
   * Sets the context for given wizard
   * 
   * @param context
   *          <code>IEeecutionContext</code>
   */
  public void setExecutionContext(IExecutionContext context) {
    this.context = context;
  }

  /**
   * Return IExecutionContext of wizard
   * 
   * @return IExecutionContext
   */
  public IExecutionContext getExecutionContext() {
    return context;
  }

  /**
   * Indicate that active page is changed.
   * 
   * @param id
   */
  public void setActivePage(int id) {

    int oldpage = activPage;
    activPage = id;
    // Sets the page without input verification or rollback, unlike setCurrentPage.
    firePageEvent(new PageEvent(2, oldpage,
        activPage, this));

  }

  /**
   * Sets the page which is currently displayed.
   * 
   * @param pageNum
   *          <code> The page which indicate current page</code>
   */
  public void setCurrentPage(int pageNum) {

    // prev page call
    if (pageNum < activPage) {
      // Going back skips input verification; if a listener throws, the previous page index is
      // restored and the error is reported.
      int oldpage = activPage;
      activPage = pageNum;
      try {
        firePageEvent(new PageEvent(3, oldpage,
            activPage, this));
      }
      catch (RuntimeException rt) {
        activPage = oldpage;
        fireErrorEvent(new ErrorEvent(this, rt));
      }

      return;
    }

    // next page call
    if (activPage >= 0
        && (activPage == pageNum || !fireInputVerifyEvent(new InputVerifyEvent(activPage, this)))) {
      // doesn't approve input
      firePageEvent(new PageEvent(2, activPage,
          activPage, this));
    }

    else {
      // On the first call activPage is -1, so oldpage becomes pageNum and the event reports the
      // same page as old and new, e.g. 0 to 0.
      if (activPage < 0) {
        activPage = pageNum;
      }
      int oldpage = activPage;
      activPage = pageNum;
      try {
        firePageEvent(new PageEvent(2, oldpage,
            activPage, this));
      }
      catch (RuntimeException rt) {
        // Rolls the index back so a failed listener leaves the wizard on the page it was showing.
        activPage = oldpage;
        fireErrorEvent(new ErrorEvent(this, rt));
      }

    }

  }

  // ======================Internal use only==================

  int getNextPage() {
    // Skips invisible pages; with pages 0..3 where page 2 is hidden and activPage is 1, this
    // returns 3, or -1 past the end.
    int u = activPage + 1;

    while (u < pages.size() && !((BasicWizardPage) pages.elementAt(u)).isVisible()) {
      u++;
    }
    if (u >= pages.size()) {
      return -1;
    }
    else {
      return u;
    }

  }

  int getPrevPage() {
    // Walks backwards over invisible pages; returns -1 when no visible page precedes the current
    // one.
    int u = activPage - 1;
    while (u > -1 && !((BasicWizardPage) pages.elementAt(u)).isVisible()) {
      u--;
    }
    if (u <= -1) {
      return -1;
    }
    else
      return u;

  }

  /**
   * Moves to the next visible page.
   */

  void next() {

    setCurrentPage(getNextPage());
  }

  boolean canNext() {

    // Next is blocked while progress mode has disabled user input, even if canNext was set true.
    return canNext && getNextPage() > -1 && allowsUserInput;
  }

  /**
   * Set the state of the next, default true.
   * @param state
   */
  public void setCanNext(boolean state) {

    this.canNext = state;
    fireWizardEvent(new WizardEvent(10, this));
  }

  /**
   * Set the state of the back, default true.
   * @param state
   */
  public void setCanBack(boolean state) {

    this.canBack = state;
    fireWizardEvent(new WizardEvent(11, this));
  }

  /**
   * Moves to the previous visible page.
   */
  void back() {

    int oldpage = activPage;
    // No veto or rollback here; getPrevPage may return -1, which is stored as the active page.
    activPage = getPrevPage();
    firePageEvent(new PageEvent(3, oldpage,
        activPage, this));
  }

  /**
   * Indicate the go back operation possible or not
   * 
   * @return
   */
  boolean canBack() {

    // Back requires a visible earlier page, user input allowed and the canBack flag all true.
    return getPrevPage() < 0 || !allowsUserInput || !canBack ? false : true;
  }

  public void setVisibleFinish(boolean visible) {
    visibleFinish = visible;
  }

  public boolean visibleFinish() {
    return visibleFinish;
  }

  public void setVisibleCancel(boolean visible) {
    visibleCancel = visible;
  }

  public boolean visibleCancel() {
    return visibleCancel;
  }

  public void setVisibleBack(boolean visible) {
    visibleBack = visible;
  }

  public boolean visibleBack() {
    return visibleBack;
  }

  public void setVisibleNext(boolean visible) {
    visibleNext = visible;
  }

  public boolean visibleNext() {
    return visibleNext;
  }

  /**
   * Check the input of current page, then fire the finish page event on all
   * listeners
   */
  void finish() {

    // Finish is fired only if every listener accepts the current page's input.
    if (fireInputVerifyEvent(new InputVerifyEvent(activPage, this))) {
      firePageEvent(new PageEvent(4, activPage,
          activPage, this));
    }
  }

  /**
   * Indicate <code> finish </code> operation is possible or not
   * 
   * @param state
   */
  public void setCanFinish(boolean state) {

    this.canFinish = state;
    fireWizardEvent(new WizardEvent(5, this));
  }

  /**
   * Return the state which indicate that <code> Finish </code> operation is
   * possible or not
   * 
   * @return
   */
  public boolean canFinish() {
    return canFinish && allowsUserInput;
  }

  /**
   * Return the state which indicate that <code> Save </code> operation is
   * possible or not
   * 
   * @return boolean
   */
  public boolean canSave() {
    return allowsUserInput;
  }

  /**
   * Fires the save event on all listeners.
   */
  public void save() {
    fireWizardEvent(new WizardEvent(22, this));
  }

  /**
   * First checks it on all listeners if the cancel operation is possible and if
   * all listeners allow the cancel the cancel event is fired on all
   * listeners.
   */
  public void cancel() {
    if (fireIsCancelAllowedEvent()) {
      fireWizardEvent(new WizardEvent(1, this));
    }

  }

  /**
   * Return the state which indicate that <code> Cancel </code> operation is
   * possible or not
   * 
   * @return boolean
   */
  boolean canCancel() {
    return allowsUserInput;
  }

  /**
   * Fires the close event on all listeners
   * 
   */
  void close() {
    fireWizardEvent(new WizardEvent(2, this));
  }

  /**
   * Return the state which indicate that <code> Close </code> operation is
   * possible or not
   * 
   * @return boolean
   */
  boolean canClose() {
    return allowsUserInput;
  }

  boolean isStepListEnabled() {
    return allowsUserInput;
  }

  /**
   * Returns the number of page if page added to the wizard <code> -1 </code>
   * otherwise
   * 
   * @param page
   *          <code>BasicWizardPage</code>
   */
  public int getPageNum(BasicWizardPage page) {
    return pages.indexOf(page);
  }

  /**
   * Invalidates the data on pages if is the user goes back to the page during
   * the input
   * 
   * @param pageNum
   *          <code> Page number from which data must be invalidated</code>
   */
  public void invalidateStepList(int pageNum) {
    // Only pages after pageNum lose their dirty mark; pageNum itself keeps it.
    for (int i = pageNum + 1; i < pages.size(); i++) {
      dirtyPages.remove(new Integer(i));
    }
    fireWizardEvent(new StepListChangedEvent(this));
  }

  void markAsDirtyPage(int pageNum) {
    // The map is used as a set; only the presence of the key matters.
    dirtyPages.put(new Integer(pageNum), "1");
  }

  boolean isPageDirty(int pageNum) {
    return dirtyPages.containsKey(new Integer(pageNum));
  }

  public void clearDirtyPages(int index) {
    for (int i = index + 1; i < pages.size(); i++) {
      dirtyPages.remove(new Integer(i));
    }
  }

  public void setProgressPage(AbstractProgressPage pp) {
    // pp must not be null, since its owner is set right away.
    ppage = pp;
    ppage.setOwner(this);
  }

  public AbstractProgressPage getProgressPage() {
    return ppage;
  }

  public void setSummaryPage(BasicWizardPage sp) {
    summarypage = sp;
    summarypage.setOwner(this);
  }

  public BasicWizardPage getSummaryPage() {
    return summarypage;
  }

  /**
   * Swiches the wizard into working mode, additional background operation needs
   * to be finished
   */
  public void switchToProgressMode() {

    // Disables next, back, finish, save, cancel, close and the step list until switchToSummary
    // restores input.
    allowsUserInput = false;
    fireWizardEvent(new WizardEvent(20, this));

  }

  /**
   * callback function of ProgressPage, brings up Summary page
   */
  public void switchToSummary() {

    allowsUserInput = true;
    fireWizardEvent(new WizardEvent(21, this));

  }

  public void setStepListVisible(boolean state) {
    stepListVisible = state;
    fireWizardEvent(new ToggleStepListEvent(this));
  }

  public boolean isStepListVisible() {
    return stepListVisible;
  }

  public Vector getVisiblePages() {
    Vector v = new Vector();
    Iterator it = pages.iterator();
    BasicWizardPage bwp;
    while (it.hasNext()) {
      bwp = (BasicWizardPage) it.next();
      if (bwp.isVisible()) {
        v.add(bwp);
      }
    }
    return v;
  }

  public void setPageVisible(BasicWizardPage page, boolean visible) {
    // Listeners are told the step list changed so it can redraw the visible pages.
    page.setVisible(visible);
    fireWizardEvent(new StepListChangedEvent(this));
  }

  public boolean hasExplanationPages() {
    BasicWizardPage bwp;
    Iterator it = getPages().iterator();
    while (it.hasNext()) {
      bwp = (BasicWizardPage) it.next();
      if (bwp.isExplanationPage()) {
        return true;
      }
    }
    return false;
  }

}
