package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.awt.dnd.DropTargetListener;

/**
 * Interface for implementing a drop reject handler to be hooked in the drop
 * target listener chain.
 * This interface is used by the DataTarget when drop or drag is rejected. In general,
 * other implementations of the DropTargetListener can be used for better interaction.
 *
 */
public interface IRejectHandler extends DropTargetListener
{
}
