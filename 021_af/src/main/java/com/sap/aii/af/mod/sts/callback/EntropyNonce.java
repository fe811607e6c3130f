package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.cfg.Constants;

import java.security.SecureRandom;

/**
 * <code>EntropyNonce</code> The value represents the argument passed as 'Entropy' to the associated request
 * or randomly generated if 'Entropy' was not provided
 */
public class EntropyNonce implements ParameterGetter, Constants {

    public Object getValue(STSRequest request) throws Exception {

        byte[] entropy = request.getEntropy();
        // A generated value is stored back in the request, so every later call for the same
        // request returns the same 32 bytes.
        if (entropy == null) {

            entropy = new byte[32];
            SecureRandom sec = new SecureRandom();
            sec.nextBytes(entropy);
            request.setEntropy(entropy);
        }

        return entropy;
    }
}
