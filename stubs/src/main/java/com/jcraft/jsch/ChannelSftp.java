// Stand-in for the SSH library the SFTP adapter was written against (see JSch): the SFTP
// channel, on MINA SSHD's SFTP client. It keeps the current folder (cd, pwd) and resolves
// relative names against it. setIgnoreErrorOnLS/CD/PWD: a failing ls then lists nothing, a
// failing cd still moves to the folder named, pwd gives the folder it holds.
package com.jcraft.jsch;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Vector;

import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

public class ChannelSftp extends Channel {

    public static final int OVERWRITE = 0;
    public static final int RESUME = 1;
    public static final int APPEND = 2;

    public static final int SSH_FX_NO_SUCH_FILE = 2;
    private static final int SSH_FX_FAILURE = 4;

    private SftpClient sftp;
    private String cwd;
    private boolean ignoreErrorOnLS;
    private boolean ignoreErrorOnCD;
    private boolean ignoreErrorOnPWD;
    private int bulkRequests = 16;

    ChannelSftp(Session session) {
        super(session);
    }

    public void connect() throws JSchException {
        try {
            sftp = SftpClientFactory.instance().createSftpClient(session.clientSession());
            cwd = sftp.canonicalPath(".");
            connected = true;
        } catch (IOException e) {
            throw new JSchException("sftp channel could not be opened: " + e.getMessage(), e);
        }
    }

    /** how many read and write requests may be outstanding; the served client sizes its own */
    public void setBulkRequests(int bulkRequests) {
        this.bulkRequests = bulkRequests;
    }

    public void setFilenameEncoding(String encoding) throws SftpException {
        try {
            sftp.setNameDecodingCharset(Charset.forName(encoding));
        } catch (RuntimeException e) {
            throw new SftpException(SSH_FX_FAILURE, encoding + " is not supported", e);
        }
    }

    public void setIgnoreErrorOnLS(boolean ignore) {
        this.ignoreErrorOnLS = ignore;
    }

    public void setIgnoreErrorOnCD(boolean ignore) {
        this.ignoreErrorOnCD = ignore;
    }

    public void setIgnoreErrorOnPWD(boolean ignore) {
        this.ignoreErrorOnPWD = ignore;
    }

    private String resolve(String path) {
        if (path == null || path.isEmpty() || ".".equals(path)) {
            return cwd;
        }
        if (path.startsWith("/")) {
            return path;
        }
        return cwd.endsWith("/") ? cwd + path : cwd + "/" + path;
    }

    private static SftpException error(IOException e, String path) {
        if (e instanceof org.apache.sshd.sftp.common.SftpException) {
            int status = ((org.apache.sshd.sftp.common.SftpException) e).getStatus();
            String text = status == SSH_FX_NO_SUCH_FILE ? "No such file" : status == 3 ? "Permission denied" : e.getMessage();
            return new SftpException(status, text + ": " + path, e);
        }
        return new SftpException(SSH_FX_FAILURE, e.getMessage() + ": " + path, e);
    }

    public Vector<LsEntry> ls(String path) throws SftpException {
        Vector<LsEntry> out = new Vector<>();
        // Wildcards in the name go to the server as a literal folder name in this stub, while
        // JSch's ls matches * and ? in the last path part against the folder's entries.
        String dir = resolve(path);
        try {
            for (SftpClient.DirEntry e : sftp.readDir(dir)) {
                out.add(new LsEntry(e.getFilename(), e.getLongFilename(), new SftpATTRS(e.getAttributes())));
            }
        } catch (IOException e) {
            if (!ignoreErrorOnLS) {
                throw error(e, dir);
            }
        }
        return out;
    }

    public void cd(String path) throws SftpException {
        String dir = resolve(path);
        try {
            SftpClient.Attributes a = sftp.stat(dir);
            if (!a.isDirectory()) {
                throw new SftpException(SSH_FX_FAILURE, "Can't change directory: " + dir);
            }
            cwd = sftp.canonicalPath(dir);
        } catch (IOException e) {
            if (!ignoreErrorOnCD) {
                throw error(e, dir);
            }
            cwd = dir;
        }
    }

    public String pwd() throws SftpException {
        if (cwd == null && !ignoreErrorOnPWD) {
            throw new SftpException(SSH_FX_FAILURE, "no current folder");
        }
        return cwd;
    }

    public SftpATTRS lstat(String path) throws SftpException {
        String p = resolve(path);
        try {
            return new SftpATTRS(sftp.lstat(p));
        } catch (IOException e) {
            throw error(e, p);
        }
    }

    public InputStream get(String src, SftpProgressMonitor monitor) throws SftpException {
        String p = resolve(src);
        try {
            long size = sftp.stat(p).getSize();
            InputStream in = sftp.read(p);
            if (monitor == null) {
                return in;
            }
            monitor.init(SftpProgressMonitor.GET, p, "??", size);
            return new FilterInputStream(in) {
                public int read() throws IOException {
                    int c = super.read();
                    if (c >= 0) {
                        monitor.count(1);
                    }
                    return c;
                }

                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        monitor.count(n);
                    }
                    return n;
                }

                public void close() throws IOException {
                    super.close();
                    monitor.end();
                }
            };
        } catch (IOException e) {
            throw error(e, p);
        }
    }

    public OutputStream put(String dst, int mode) throws SftpException {
        String p = resolve(dst);
        try {
            // Any mode but APPEND, RESUME included, truncates the file in this stub, whereas JSch
            // opens a RESUME target to write after the bytes already there.
            return mode == APPEND
                    ? sftp.write(p, SftpClient.OpenMode.Write, SftpClient.OpenMode.Create, SftpClient.OpenMode.Append)
                    : sftp.write(p, SftpClient.OpenMode.Write, SftpClient.OpenMode.Create, SftpClient.OpenMode.Truncate);
        } catch (IOException e) {
            throw error(e, p);
        }
    }

    /** dst names the file; a dst that is a folder is refused */
    public void put(InputStream src, String dst, SftpProgressMonitor monitor, int mode) throws SftpException {
        String p = resolve(dst);
        try {
            if (sftp.stat(p).isDirectory()) {
                throw new SftpException(SSH_FX_FAILURE, p + " is a folder");
            }
        } catch (IOException e) {
            // no such file yet: it is made
        }
        putWithoutRemoteDirCheck(src, dst, monitor, mode);
    }

    public void putWithoutRemoteDirCheck(InputStream src, String dst, SftpProgressMonitor monitor, int mode)
            throws SftpException {
        String p = resolve(dst);
        if (monitor != null) {
            monitor.init(SftpProgressMonitor.PUT, "-", p, -1L);
        }
        try (OutputStream out = put(dst, mode)) {
            byte[] b = new byte[32768];
            for (int n; (n = src.read(b)) > 0;) {
                out.write(b, 0, n);
                if (monitor != null && !monitor.count(n)) {
                    break;
                }
            }
        } catch (IOException e) {
            throw error(e, p);
        } finally {
            if (monitor != null) {
                monitor.end();
            }
        }
    }

    public void rename(String oldpath, String newpath) throws SftpException {
        try {
            sftp.rename(resolve(oldpath), resolve(newpath));
        } catch (IOException e) {
            throw error(e, oldpath);
        }
    }

    public void rm(String path) throws SftpException {
        try {
            sftp.remove(resolve(path));
        } catch (IOException e) {
            throw error(e, path);
        }
    }

    public void mkdir(String path) throws SftpException {
        try {
            sftp.mkdir(resolve(path));
        } catch (IOException e) {
            throw error(e, path);
        }
    }

    public void chmod(int permissions, String path) throws SftpException {
        try {
            sftp.setStat(resolve(path), new SftpClient.Attributes().perms(permissions));
        } catch (IOException e) {
            throw error(e, path);
        }
    }

    public void exit() {
        disconnect();
    }

    public void disconnect() {
        try {
            if (sftp != null) {
                sftp.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        super.disconnect();
    }

    /** one entry of a folder listing */
    public class LsEntry {
        private final String filename;
        private final String longname;
        private final SftpATTRS attrs;

        LsEntry(String filename, String longname, SftpATTRS attrs) {
            this.filename = filename;
            this.longname = longname;
            this.attrs = attrs;
        }

        public String getFilename() {
            return filename;
        }

        public String getLongname() {
            return longname;
        }

        public SftpATTRS getAttrs() {
            return attrs;
        }

        public String toString() {
            return longname;
        }
    }
}
