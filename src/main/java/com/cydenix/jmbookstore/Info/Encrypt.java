package com.cydenix.jmbookstore.Info;

/** The server's body encoding: each byte XORed with a repeating key. */
public class Encrypt {

    private static final byte[] KEY = "bookstore".getBytes();

    /** Decodes (or encodes) the bytes in place. */
    public static void xor(byte[] data) {
        for (int i = 0; i < data.length; i++) data[i] ^= KEY[i % KEY.length];
    }
}
