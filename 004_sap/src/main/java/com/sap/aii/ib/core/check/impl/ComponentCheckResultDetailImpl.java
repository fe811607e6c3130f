/*
 * Represents one row of a check result: a list of column messages, a severity level and an
 * optional target, plus the owner and check message the row came from. The two owner-based
 * constructors build four columns from a check message. The third takes ready-made columns and
 * rebuilds a check message from them. ComponentCheckResultImpl reads the owner, message, severity
 * and target back when it converts rows built the first way.
 */
package com.sap.aii.ib.core.check.impl;

import com.sap.aii.ib.core.check.IComponentCheckResultDetail;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ComponentCheckResultDetailImpl implements IComponentCheckResultDetail
{

    private static final long serialVersionUID = 1L;

    private final String _owner;
    private final CheckMessage _message;
    private final List<Message> _columnData = new ArrayList<Message>();
    private final Level _severity;
    private final ObjectKeyAndPosition _target;

    /*
     * Constructors
     */

    @SuppressWarnings("deprecation")
    ComponentCheckResultDetailImpl(String pOwner, CheckMessage pMessage)
    {
        assert (pOwner != null);
        assert (pMessage != null);

        _owner = pOwner;
        _message = pMessage;

        // Column order is fixed: check label, owner text, severity label, then the message itself.
        // The result's default header has only three titles, and the result class reconciles this
        // by rebuilding such rows.
        _columnData.add(RB_check.CHECK);
        _columnData.add(BabelMessage.createFromString(pOwner));
        // Calls the private overload below, which can return null; in that case the severity
        // column holds a null entry.
        _columnData.add(this.getSeverity(pMessage));
        _columnData.add(pMessage);

        _severity = pMessage.getSeverity();
        _target = null;
    }

    @SuppressWarnings("deprecation")
    ComponentCheckResultDetailImpl(String pOwner, CheckMessage pMessage, ObjectKeyAndPosition pTarget)
    {
        assert (pOwner != null);
        assert (pMessage != null);

        _owner = pOwner;
        _message = pMessage;

        _columnData.add(RB_check.CHECK);
        _columnData.add(BabelMessage.createFromString(pOwner));
        _columnData.add(this.getSeverity(pMessage));
        _columnData.add(pMessage);

        _severity = pMessage.getSeverity();
        // May be null, since no assertion covers the target.
        _target = pTarget;
    }

    ComponentCheckResultDetailImpl(List<Message> pColumnData, Level pSeverity, ObjectKeyAndPosition pTarget)
    {
        assert (pColumnData != null);

        _columnData.addAll(pColumnData);

        _severity = pSeverity;
        _target = pTarget;

        // Rows built from columns have no owner, so the owner is the empty string. The message
        // collects every column entry in order.
        _owner = "";
        _message = new CheckMessage();
        for (Message message : pColumnData)
        {
            _message.add(message);
        }
    }

    public CheckMessage getMessage()
    {
        return _message;
    }

    public String getObjectOwner()
    {
        return _owner;
    }

    public Level getSeverity()
    {
        return _severity;
    }

    public ObjectKeyAndPosition getTarget()
    {
        return _target;
    }

    public List<Message> getColumnData()
    {
        return Collections.unmodifiableList(_columnData);
    }

    private BabelMessage getSeverity(CheckMessage pMessage)
    {
        Level severity = pMessage.getSeverity();

        // Maps the level by comparing priorities against INFO, WARNING and ERROR. A priority equal
        // to INFO gives the info label, above INFO up to WARNING gives warning, above WARNING up
        // to ERROR gives error, and anything higher gives fatal. A null level, or one with a
        // priority below INFO, returns null.
        if (severity != null && severity.getPriority() >= Level.INFO.getPriority())
        {
            if (severity.getPriority() == Level.INFO.getPriority())
            {
                return RB_check.INFO;
            }
            else
            {
                if (severity.getPriority() <= Level.WARNING.getPriority())
                {
                    return RB_check.WARNING;
                }
                else
                {
                    if (severity.getPriority() <= Level.ERROR.getPriority())
                    {
                        return RB_check.ERROR;
                    }
                    else
                    {
                        return RB_check.FATAL;
                    }
                }
            }
        }
        else
        {
            return null;
        }
    }

}
