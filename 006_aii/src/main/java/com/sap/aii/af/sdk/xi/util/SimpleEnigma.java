/*
 * Transforms byte data with a keyed substitution derived from the MD5 digest of a password, in the
 * style of a rotor machine. The constructor computes the digest and calls setup, which fills a
 * permutation table, its inverse, a pairing table and an identity deck. _crypt maps each byte
 * through permutation, pairing and inverse, offset by two deck values, and calls shuffle after
 * every 256 bytes to permute the deck. A later call reruns setup first if the deck was shuffled,
 * so every call starts from the same state.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/** This class encrypts and decrypts byte data with a password.
 * IMPORTANT: This is a weak cipher. DO NOT USE FOR PRODUCTION.
 */
public class SimpleEnigma {

    private final static int ROTOR_SIZE = 256;
    private final static int MASK = ROTOR_SIZE - 1;

    //0-plugboard, 1-plugboard-inverse, 2-reflector
    private byte[][] rotor;
    private byte[] deck;
    private byte[] digest;
    private boolean shuffled;

    /** sets up the enigma initial state */
    private void setup() {
        long seed=123L;
        for (int i=0; i<digest.length; i++) {
            // Folds every digest byte into the seed, starting from 123.
            seed = seed * (digest[i] & 0xff) + i;
        }

        for (int i=0; i<ROTOR_SIZE; i++) {
            rotor[0][i] = (byte) i;
            rotor[1][i] = 0;
            rotor[2][i] = 0;
            deck[i] = (byte) i;
        }

        int seedB = 0;
        // fill rotor
        for (int i=0; i<ROTOR_SIZE; i++) {

            // Walks k down from 255 to 0 and swaps position k with a pseudo-random index ic in
            // 0..k; for example at i = 0, k = 255 and ic is the low byte of seedB.
            seed = (5*seed + (digest[i % digest.length] & 0xff));
            seedB = (int)(seed % 65521L);
            int k = (MASK-i);
            int ic = (seedB & 0xff) % (k+1);
            seedB >>= 8;
            byte temp = rotor[0][k];
            rotor[0][k] = rotor[0][ic];
            rotor[0][ic] = temp;

            // fill reflector
            if (rotor[2][k] == 0) {
                // The next byte of seedB picks a starting index below k, then probing moves
                // forward to an entry still 0; k and ic are recorded as each other's partners.
                ic = (seedB & 0xff) % (k);
                while (rotor[2][ic] != 0) ic = (ic + 1) % k;
                rotor[2][k] = (byte)ic;
                rotor[2][ic] = (byte)k;
            }
        }

        // inverse table creation
        for (int i = 0; i < ROTOR_SIZE; i++) {
            // Makes rotor[1] the inverse of rotor[0], so rotor[1][rotor[0][x]] equals x for every
            // byte x.
            rotor[1][rotor[0][i] & 0xff] = (byte)i;
        }

        shuffled = false;

    }

    private void shuffle() {
        // Uses a fixed seed and the digest only, so each run applies the same swap sequence to
        // whatever order the deck currently has.
        long seed = 123L;
        for (int j=0; j<ROTOR_SIZE; j++) {

            seed = (5*seed + (digest[j % digest.length] & 0xff));
            int seedB = (int)(seed % 65521L);
            int k = (MASK-j);
            int ic = (seedB & 0xff) % (k+1);
            byte temp = deck[k];
            deck[k] = deck[ic];
            deck[ic] = temp;
        }
        shuffled = true;
    }

    public SimpleEnigma(String password) {
        rotor = new byte[3][ROTOR_SIZE];
        deck = new byte[ROTOR_SIZE];
        
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // MD5 gives a 16-byte digest, which setup and shuffle index cyclically.
            digest = md.digest(password.getBytes("UTF-8"));
        } catch (Exception e) {
        }

        setup();
    }

    public byte[] crypt(byte[] in) {
        ByteArrayInputStream bain = new ByteArrayInputStream(in);
        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        try {
            crypt(bain, baout);
        } catch (IOException e) {
        }
        return baout.toByteArray();

    }

    public void crypt(InputStream in, OutputStream out) throws IOException {
        _crypt(in, out);
    }

    /**
     * Synchronized because the tables and deck are instance state that setup and shuffle modify
     * during a call.
     */
    private synchronized void _crypt(InputStream in, OutputStream out) throws IOException {


        int i=0, j=0;
        int v1=0, v2=0;

        // Restores the tables and deck so output does not depend on earlier calls.
        if (shuffled) setup();
        int c; // read to int to manage -1 eof
        while ((c=in.read()) != -1) {
            v1 = deck[i] & 0xff;
            v2 = deck[v1] & 0xff;
            // Masking deck values with 0xff and each index with MASK keeps every lookup within
            // 0..255 even though the tables hold signed bytes.
            c = rotor[1][(rotor[2][(rotor[0][(c + v1) & MASK] + v2) & MASK] - v2) & MASK] - v1;
            out.write((byte) c);
            // After every 256 bytes the deck is reshuffled, changing the offsets v1 and v2 for the
            // next block.
            if (++i == ROTOR_SIZE) {
                i=0;
                if (++j == ROTOR_SIZE) j=0;
                shuffle();
            }
        }
        out.flush();
    }

    public void crypt(File in, File out) throws IOException {
        FileInputStream inS = new FileInputStream(in);
        FileOutputStream outS = new FileOutputStream(out);
        crypt(inS, outS);
        inS.close();
        outS.close();
    }


}
