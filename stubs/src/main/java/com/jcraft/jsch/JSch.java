// Stand-in for the SSH library that the SFTP adapter (016_rar) was written against: that build
// of it (with Session.setFingerprint and the ChannelSftp error switches) can't be had. Only the
// members the adapter calls, doing the work on a served SSH library, Apache MINA SSHD's client
// (sshd-core, sshd-sftp). JSch holds the login keys and makes sessions.
package com.jcraft.jsch;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.util.io.resource.IoResource;
import org.apache.sshd.common.util.security.SecurityUtils;

public class JSch {

    final List<KeyPair> identities = new ArrayList<>();

    /** a private key in PEM form (PKCS#1 "RSA/DSA PRIVATE KEY", PKCS#8 or OpenSSH) */
    public void addIdentity(String name, byte[] prvkey, byte[] pubkey, byte[] passphrase) throws JSchException {
        try {
            FilePasswordProvider pw = passphrase == null ? null : FilePasswordProvider.of(new String(passphrase, "UTF-8"));
            Iterable<KeyPair> keys = SecurityUtils.loadKeyPairIdentities(null, IoResource.forResource(name),
                    new ByteArrayInputStream(prvkey), pw);
            if (keys == null || !keys.iterator().hasNext()) {
                throw new JSchException("invalid privatekey: " + name);
            }
            for (KeyPair k : keys) {
                identities.add(k);
            }
        } catch (JSchException e) {
            throw e;
        } catch (Exception e) {
            throw new JSchException("invalid privatekey: " + name + ": " + e.getMessage(), e);
        }
    }

    public Session getSession(String user, String host, int port) throws JSchException {
        if (host == null) {
            throw new JSchException("host must not be null.");
        }
        return new Session(this, user, host, port);
    }
}
