// Stand-in for the SSH library the SFTP adapter was written against (see JSch): answers to a
// keyboard-interactive login.
package com.jcraft.jsch;

public interface UIKeyboardInteractive {

    String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt,
            boolean[] echo);
}
