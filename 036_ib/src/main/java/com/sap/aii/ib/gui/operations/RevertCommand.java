/*
 * Reverts either the changelist versions of single objects or a whole changelist, chosen by which
 * constructor was used. isEnabled and execute both switch on whether items is set. In items mode
 * each reference is reverted on the server to the version of its version specifier. Otherwise the
 * changelist comes from the given link or from the document open in the target container. A
 * CHANGELIST_REVERTED event is sent to the framework listeners for each reverted object, or once
 * for the changelist.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Reverts changes: either a whole open changelist of the user (given as link, or the changelist
 * shown in the current editor), or the changelist versions of single objects, which drops their
 * changes so that the active version counts again. The user confirms first, unless the command
 * was created to select the active version in a conflict.
 */
public class RevertCommand extends Command {

  private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

  private final ChangeListLink link;
  private final XiItem[] items;
  /**
   * True by default; only createSelectActiveVersionCommand clears it, so every other command asks
   * first.
   */
  private boolean confirm = true;

  /** Reverts the changelist shown in the current editor. */
  public RevertCommand() {
    this(null, null);
  }

  public RevertCommand(ChangeListLink link) {
    this(link, null);
  }

  public RevertCommand(XiItem[] items) {
    this(null, items);
  }

  /**
   * The short description is chosen by whether items is null; the scope is 2 only for the
   * no-argument command, which works on the current editor, and 0 otherwise.
   */
  private RevertCommand(ChangeListLink link, XiItem[] items) {
    super(ToolkitIcons.SYSTEM_UNDO, BabelMessage.createString(RB + "TITLE_REVERT"),
        BabelMessage.createString(RB + (items == null ? "D_CMD_CHANGELIST_REVERT" : "D_CMD_REVERT")));
    this.link = link;
    this.items = items;
    setScope((short) (link == null && items == null ? 2 : 0));
  }

  /** Reverts the object's changelist version without asking, so its active version is used. */
  public static RevertCommand createSelectActiveVersionCommand(XiItem item) {
    RevertCommand cmd = new RevertCommand(new XiItem[] { item });
    cmd.confirm = false;
    return cmd;
  }

  /**
   * A given link or item array takes precedence, so in items mode this returns the null link. Only
   * the no-argument command reads the target container, and it gets null when there is no
   * container or the document is not a changelist document.
   */
  private ChangeListLink getLink() {
    if (link != null || items != null) {
      return link;
    }
    DocumentContainer dc = getContext().getTargetDC();
    Document doc = dc == null ? null : dc.getDocument();
    return doc instanceof ChangeListDocument ? ((ChangeListDocument) doc).getLink() : null;
  }

  /**
   * With items, all of them must be present and in a changelist: for example [a, null] is
   * disabled, and so is an empty array.
   */
  public boolean isEnabled() {
    if (items != null) {
      if (items.length == 0) {
        return false;
      }
      for (int i = 0; i < items.length; i++) {
        if (items[i] == null || !items[i].isInChangelist()) {
          return false;
        }
      }
      return true;
    }
    ChangeListLink cll = getLink();
    ChangeListData clData = cll == null ? null : cll.getHeaderChangeListData();
    // Without items, the changelist must be open and owned by the user of this session.
    return clData != null && EChangeListState.OPEN.equals(clData.getChangeListState())
        && clData.getOwner().equals(SessionInformation.getInstance().getUserName());
  }

  public void execute() throws ExecuteException {
    Application app = getApplication();
    if (items != null) {
      // One item is named in the question; several get the general question.
      if (confirm && !confirmed(items.length == 1 ? RB_commands.QUESTION_REVERT(items[0].toString()) : RB_commands.QUESTION_REVERTMANY)) {
        return;
      }
      // Each item is reverted and announced in turn; if one fails, the exception ends the loop, so
      // the items before it stay reverted and announced.
      for (int i = 0; i < items.length; i++) {
        final XiReference ref = (XiReference) items[i].getLink();
        VersionSpecifier vs = ref.getVersionSpecifier();
        try {
          ObjectHandler.newInstance().revert(ref, vs.getVersionID());
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
        fire(app, ref);
      }
    } else {
      final ChangeListLink cll = getLink();
      // No changelist to revert: the command ends without asking.
      if (cll == null) {
        return;
      }
      ChangeListData clData = cll.getHeaderChangeListData();
      if (confirm && !confirmed(RB_commands.QUESTION_REVERT_CHANGELIST(clData.getName()))) {
        return;
      }
      try {
        ChangeListHandler.newInstance().revertChangeList(clData.getChangeListID());
      } catch (Exception e) {
        throw new FrameworkException(e);
      }
      fire(app, cll);
    }
  }

  private boolean confirmed(BabelMessage question) {
    int reply = IBMessages.promptUser(getContext().getDialogOwner(), RB_commands.REVERT_DIALOG_TITLE, question,
        RB_commands.BUTTON_REVERT);
    // Only the first button counts as consent; any other reply, including closing the dialog,
    // cancels.
    return reply == 0;
  }

  /**
   * The event carries the reverted object: the object's reference in items mode, the changelist
   * link otherwise.
   */
  private void fire(final Application app, final Object reverted) {
    app.notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.genericFrameworkEvent(app, "CHANGELIST_REVERTED", reverted);
      }
    });
  }
}
