// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a remote file's
// attributes, taken from the served SSH library's SFTP attributes.
package com.jcraft.jsch;

import org.apache.sshd.sftp.client.SftpClient;

public class SftpATTRS {

    private final SftpClient.Attributes attrs;

    SftpATTRS(SftpClient.Attributes attrs) {
        this.attrs = attrs;
    }

    public boolean isDir() {
        return attrs.isDirectory();
    }

    public boolean isLink() {
        return attrs.isSymbolicLink();
    }

    public long getSize() {
        return attrs.getSize();
    }

    /** seconds since 1970 */
    public int getMTime() {
        return attrs.getModifyTime() == null ? 0 : (int) (attrs.getModifyTime().toMillis() / 1000L);
    }
}
