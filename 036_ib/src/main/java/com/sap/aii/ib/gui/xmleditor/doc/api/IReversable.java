package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Объект, который можно обновить из дерева узлов
 */
public interface IReversable
{

	/**
	 * Метод, вызываемый для обновления по рут-дереву
	 * 
	 * @param node
	 *            рут-узел, на основе которого происходит изменение
	 * @throws SilentCancellationException 
	 */
	public void updateFromTree( Node node ) throws SilentCancellationException;
}
