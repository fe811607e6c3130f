// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a log sink.
package com.jcraft.jsch;

public interface Logger {

    boolean isEnabled(int level);

    void log(int level, String message);
}
