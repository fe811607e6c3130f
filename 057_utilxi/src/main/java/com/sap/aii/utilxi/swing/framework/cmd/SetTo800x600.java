/*
 * Resizes the application's main frame to 800 by 600 pixels. It keeps the frame's current top-left
 * corner by reading x and y from its bounds first.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

import javax.swing.JFrame;

public class SetTo800x600 extends Command {

    public void execute() throws ExecuteException {
        JFrame mainFrame = Application.getInstance().getWindowManager().getMainJFrame();
        int top = mainFrame.getBounds().y;
        int left = mainFrame.getBounds().x;
        mainFrame.setBounds(left, top, 800, 600);
    }

}
