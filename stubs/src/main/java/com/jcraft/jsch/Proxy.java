// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a proxy the
// session's connection goes through; open gives a socket already tunnelled to host:port.
package com.jcraft.jsch;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class Proxy {

    final String proxyHost;
    final int proxyPort;
    String user;
    String passwd;

    Proxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setUserPasswd(String user, String passwd) {
        this.user = user;
        this.passwd = passwd;
    }

    Socket open(String host, int port, int timeout) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(proxyHost, proxyPort), timeout);
        s.setSoTimeout(timeout);
        try {
            handshake(s, host, port);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        s.setSoTimeout(0);
        return s;
    }

    abstract void handshake(Socket s, String host, int port) throws IOException;

    static void readFully(java.io.InputStream in, byte[] b, int len) throws IOException {
        for (int n = 0; n < len;) {
            int r = in.read(b, n, len - n);
            if (r < 0) {
                throw new IOException("proxy closed the connection");
            }
            n += r;
        }
    }
}
