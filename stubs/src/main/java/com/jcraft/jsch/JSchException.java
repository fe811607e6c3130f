// Stand-in for the SSH library the SFTP adapter was written against (see JSch): its error.
package com.jcraft.jsch;

public class JSchException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSchException(String message) {
        super(message);
    }

    public JSchException(String message, Throwable cause) {
        super(message, cause);
    }
}
