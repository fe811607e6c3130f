/*
 * The digest is built once per request and cached, so the nonce and created getters read the same
 * values that went into the digest.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.aii.af.mod.sts.keys.DigestPassword;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * <code>UserPasswordDigest</code> computes the SHA1 digest of a random nonce,
 * the creation time stamp and User's password, and keeps it in the request.
 */
public class UserPasswordDigest implements ParameterGetter, Constants {

    public Object getValue(STSRequest request) throws Exception {
       DigestPassword dp = request.getDigestPassword();
       if (dp == null) {
           String password = (String) ParameterGetters.USER_PASSWORD.getValue(request);
           MessageDigest md = MessageDigest.getInstance("SHA1");
           SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
           // The hash is fed in a fixed order: the 16-byte nonce, then the created time stamp
           // bytes, then the password bytes.
           byte[] nonce = new byte[16];
           random.nextBytes(nonce);
           md.update(nonce);

           String sCreated = Util.getTimeStamp(System.currentTimeMillis());
           byte[] bCreated = Util.getBytes(sCreated);
           md.update(bCreated);
           md.update(Util.getBytes(password));
           byte[] digest = md.digest();
           // The created bytes, not the string, are stored, and these are what the created getter
           // later returns.
           dp = new DigestPassword(nonce, bCreated, digest);
           request.setDigestPassword(dp);
       }

       // Only the digest is returned; the nonce and created values are reached through the stored
       // DigestPassword.
       return dp.getDigest();
    }
}
