// Stand-in for the SSH library the SFTP adapter was written against (see JSch): an HTTP proxy,
// tunnelled with CONNECT (basic login where a user is set).
package com.jcraft.jsch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ProxyHTTP extends Proxy {

    public ProxyHTTP(String host, int port) {
        super(host, port);
    }

    void handshake(Socket s, String host, int port) throws IOException {
        OutputStream out = s.getOutputStream();
        StringBuilder req = new StringBuilder("CONNECT " + host + ":" + port + " HTTP/1.0\r\n");
        // When a user is set but no password, this stub still sends a login with the text null as
        // the password; JSch sends one only when both are set.
        if (user != null) {
            req.append("Proxy-Authorization: Basic ").append(Base64.getEncoder()
                    .encodeToString((user + ":" + passwd).getBytes(StandardCharsets.UTF_8))).append("\r\n");
        }
        out.write(req.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("proxy closed the connection");
            }
            head.append((char) c);
        }
        String status = head.substring(0, head.indexOf("\r\n"));
        if (!status.matches("HTTP/\\d\\.\\d 200.*")) {
            throw new IOException("proxy refused CONNECT: " + status);
        }
    }
}
