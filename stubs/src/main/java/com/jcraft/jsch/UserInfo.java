// Stand-in for the SSH library the SFTP adapter was written against (see JSch): the user's
// answers to the session's questions.
package com.jcraft.jsch;

public interface UserInfo {

    String getPassphrase();

    String getPassword();

    boolean promptPassword(String message);

    boolean promptPassphrase(String message);

    boolean promptYesNo(String message);

    void showMessage(String message);
}
