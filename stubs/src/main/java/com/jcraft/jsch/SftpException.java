// Stand-in for the SSH library the SFTP adapter was written against (see JSch): an SFTP error
// with its status code (id, the SSH_FX_* code of the SFTP protocol, 2 = no such file).
package com.jcraft.jsch;

public class SftpException extends Exception {

    private static final long serialVersionUID = 1L;

    public int id;

    public SftpException(int id, String message) {
        super(message);
        this.id = id;
    }

    public SftpException(int id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    public String toString() {
        return id + ": " + getMessage();
    }
}
