// Stand-in for the SSH library the SFTP adapter was written against (see JSch): told of a
// transfer's start, of each block moved and of its end.
package com.jcraft.jsch;

public interface SftpProgressMonitor {

    int PUT = 0;
    int GET = 1;

    void init(int op, String src, String dest, long max);

    boolean count(long count);

    void end();
}
