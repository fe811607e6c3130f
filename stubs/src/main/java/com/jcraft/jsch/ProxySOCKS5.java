// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a SOCKS 5
// proxy (RFC 1928; user and password login of RFC 1929 where a user is set).
package com.jcraft.jsch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ProxySOCKS5 extends Proxy {

    public ProxySOCKS5(String host, int port) {
        super(host, port);
    }

    void handshake(Socket s, String host, int port) throws IOException {
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        byte[] b = new byte[512];
        // Without a user, only the no-login method is offered here; JSch always offers both no
        // login and user/password.
        out.write(user != null ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
        readFully(in, b, 2);
        if (b[1] == 2) {
            ByteArrayOutputStream auth = new ByteArrayOutputStream();
            byte[] u = user.getBytes(StandardCharsets.UTF_8);
            // With a user but no password, this stub logs in with an empty password, whereas JSch
            // fails the connection.
            byte[] p = (passwd == null ? "" : passwd).getBytes(StandardCharsets.UTF_8);
            auth.write(1);
            auth.write(u.length);
            auth.write(u);
            auth.write(p.length);
            auth.write(p);
            out.write(auth.toByteArray());
            readFully(in, b, 2);
            if (b[1] != 0) {
                throw new IOException("SOCKS5 proxy refused the login");
            }
        } else if (b[1] != 0) {
            throw new IOException("SOCKS5 proxy offers no usable login method");
        }
        byte[] h = host.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        req.write(new byte[] {5, 1, 0, 3, (byte) h.length});
        req.write(h);
        req.write(port >> 8);
        req.write(port);
        out.write(req.toByteArray());
        readFully(in, b, 4);
        if (b[1] != 0) {
            throw new IOException("SOCKS5 proxy refused the connection, reply " + b[1]);
        }
        int addr = b[3] == 1 ? 4 : b[3] == 4 ? 16 : -1;
        if (addr < 0) {
            readFully(in, b, 1);
            addr = b[0] & 0xff;
        }
        readFully(in, b, addr + 2);
    }
}
