package com.sap.aii.af.mod.sts.keys;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Performs key generation using psha1 algorithm.
 * 
 */
public class Psha1 {
    
    /**
     * Creates the key for the specified keysize using active and passive components.
     * It is assumed that the keysize is a multiple of 8.
     * 
     * @param nonce Active nonce.
     * @param seed Passive seed.
     * @param keysize Size of the key to be created.
     * 
     * @return key
     * 
     * @throws Exception
     */
    public static byte[] createKey(byte[] nonce, byte[] seed, int keysize) throws Exception {
        
        // A keysize that is not a multiple of 8 is truncated, e.g. 260 gives 32 bytes; a keysize
        // of zero or less skips the loop, and the method returns an empty array for zero.
        int len = keysize / 8;        
        int offset = 0;
        byte[] out = new byte[len];        
        byte[] aValue = seed;
        
        byte[] tmp;
                
        Mac mac = Mac.getInstance("HmacSHA1");
        
        int tocpy;
        
        while (len > 0) {
            
            SecretKeySpec key = new SecretKeySpec(nonce, "HMACSHA1");
            mac.init(key);
            mac.update(aValue);
            aValue = mac.doFinal();
            // The reset and re-init start the second HMAC with the same key, independent of the
            // first.
            mac.reset();  
            mac.init(key);            
            mac.update(aValue);            
            mac.update(seed);
            tmp = mac.doFinal();
                          
            tocpy = min(len, tmp.length);
            System.arraycopy(tmp, 0, out, offset, tocpy);
            offset += tocpy;
            len -= tocpy;       
        }
        return out;
    }
    
    /**
     * Calculate the minimum of two integers.
     */
    private static int min(int a, int b) {
        return a > b ? b : a;
    }  
}
