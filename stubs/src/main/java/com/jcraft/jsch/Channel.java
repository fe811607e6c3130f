// Stand-in for the SSH library the SFTP adapter was written against (see JSch): a channel of a
// session.
package com.jcraft.jsch;

public abstract class Channel {

    final Session session;
    boolean connected;

    Channel(Session session) {
        this.session = session;
    }

    /** X11 forwarding is never asked for by this stand-in */
    public void setXForwarding(boolean enable) {
    }

    public abstract void connect() throws JSchException;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
