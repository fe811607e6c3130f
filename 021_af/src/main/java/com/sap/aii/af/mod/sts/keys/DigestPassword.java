/*
 * Holds the nonce, created and digest byte arrays passed to the constructor; the getters return
 * those same array references without copying them.
 */
package com.sap.aii.af.mod.sts.keys;

public class DigestPassword {
    
    private byte[] nonce;
    private byte[] created;
    private byte[] digest;
    
    public DigestPassword(byte[] nonce, byte[] created, byte[] digest) {
        this.nonce = nonce;
        this.created = created;
        this.digest = digest;
    }
       
    public byte[] getNonce() {
        return nonce;
    }
    
    public byte[] getCreated() {
        return created;
    }    
    
    public byte[] getDigest() {
        return digest;
    }
}
