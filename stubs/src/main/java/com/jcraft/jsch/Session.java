// Stand-in for the SSH library the SFTP adapter was written against (see JSch): one SSH
// connection, made by MINA SSHD's client. The server's host key is taken when
// StrictHostKeyChecking is "no", else only when it has the fingerprint given to setFingerprint
// (MD5 "xx:xx:..." or "SHA256:..."); login by the JSch's keys and the password.
package com.jcraft.jsch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;

public class Session {

    private final JSch jsch;
    private final String user;
    private final String host;
    private final int port;
    private final Map<String, String> config = new HashMap<>();
    private byte[] password;
    private String fingerprint;
    private Proxy proxy;
    private int timeout;
    private SshClient client;
    private ClientSession session;
    private ServerSocket relay;

    Session(JSch jsch, String user, String host, int port) {
        this.jsch = jsch;
        this.user = user;
        this.host = host;
        this.port = port;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /** the adapter's own user info only refuses questions; this stand-in asks none */
    public void setUserInfo(UserInfo userInfo) {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isConnected() {
        return session != null && session.isOpen();
    }

    boolean acceptsHostKey(PublicKey key) {
        if ("no".equals(config.get("StrictHostKeyChecking"))) {
            return true;
        }
        if (fingerprint == null) {
            return false;
        }
        String given = fingerprint.trim();
        String md5 = KeyUtils.getFingerPrint(BuiltinDigests.md5, key);
        String sha256 = KeyUtils.getFingerPrint(BuiltinDigests.sha256, key);
        return given.equalsIgnoreCase(md5) || given.equalsIgnoreCase(md5.substring(md5.indexOf(':') + 1))
                || given.equals(sha256) || given.equals(sha256.substring(sha256.indexOf(':') + 1));
    }

    public void connect(int connectTimeout) throws JSchException {
        long wait = connectTimeout > 0 ? connectTimeout : (timeout > 0 ? timeout : 60000L);
        client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier((s, address, key) -> acceptsHostKey(key));
        client.start();
        try {
            String toHost = host;
            int toPort = port;
            if (proxy != null) {
                relay = startRelay((int) wait);
                toHost = "127.0.0.1";
                toPort = relay.getLocalPort();
            }
            session = client.connect(user, toHost, toPort).verify(wait).getSession();
            if (password != null) {
                session.addPasswordIdentity(new String(password, StandardCharsets.UTF_8));
            }
            for (KeyPair k : jsch.identities) {
                session.addPublicKeyIdentity(k);
            }
            try {
                session.auth().verify(wait);
            } catch (IOException e) {
                throw new JSchException("Auth fail: " + e.getMessage(), e);
            }
        } catch (JSchException e) {
            disconnect();
            throw e;
        } catch (Exception e) {
            disconnect();
            String m = String.valueOf(e.getMessage());
            throw new JSchException(m.contains("verif") || m.contains("server key") ? "reject HostKey: " + host + ": " + m : m, e);
        }
    }

    /** a local port whose one connection is piped through the proxy to host:port */
    private ServerSocket startRelay(int wait) throws IOException {
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket remote = proxy.open(host, port, wait);
        Thread t = new Thread(() -> {
            try (Socket local = ss.accept()) {
                Thread back = pipe(remote.getInputStream(), local.getOutputStream());
                pipe(local.getInputStream(), remote.getOutputStream()).join();
                back.join();
            } catch (Exception e) {
                // the connection ended
            } finally {
                try {
                    remote.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "jsch-proxy-relay");
        t.setDaemon(true);
        t.start();
        return ss;
    }

    private static Thread pipe(InputStream in, OutputStream out) {
        Thread t = new Thread(() -> {
            byte[] b = new byte[8192];
            try {
                for (int n; (n = in.read(b)) > 0;) {
                    out.write(b, 0, n);
                    out.flush();
                }
                out.close();
            } catch (IOException e) {
                // the other side closed
            }
        }, "jsch-proxy-pipe");
        t.setDaemon(true);
        t.start();
        return t;
    }

    public Channel openChannel(String type) throws JSchException {
        if (!"sftp".equals(type)) {
            throw new JSchException("unknown channel type " + type);
        }
        if (!isConnected()) {
            throw new JSchException("session is down");
        }
        return new ChannelSftp(this);
    }

    ClientSession clientSession() {
        return session;
    }

    public void disconnect() {
        try {
            if (session != null) {
                session.close();
            }
            if (client != null) {
                client.stop();
            }
            if (relay != null) {
                relay.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        session = null;
    }
}
