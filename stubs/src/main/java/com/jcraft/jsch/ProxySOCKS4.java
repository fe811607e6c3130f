// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a SOCKS 4a
// proxy (the user goes as the request's user id).
package com.jcraft.jsch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ProxySOCKS4 extends Proxy {

    public ProxySOCKS4(String host, int port) {
        super(host, port);
    }

    void handshake(Socket s, String host, int port) throws IOException {
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        // The proxy resolves the host (4a); JSch resolves it locally.
        req.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port, 0, 0, 0, 1});
        req.write((user == null ? "" : user).getBytes(StandardCharsets.UTF_8));
        req.write(0);
        req.write(host.getBytes(StandardCharsets.US_ASCII));
        req.write(0);
        s.getOutputStream().write(req.toByteArray());
        byte[] b = new byte[8];
        readFully(s.getInputStream(), b, 8);
        if (b[1] != 90) {
            throw new IOException("SOCKS4 proxy refused the connection, reply " + (b[1] & 0xff));
        }
    }
}
