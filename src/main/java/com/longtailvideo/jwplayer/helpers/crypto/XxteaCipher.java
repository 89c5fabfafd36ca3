/*
 * Encrypts and decrypts byte data with the XXTEA block cipher, using a 16-byte key derived from a
 * UTF-8 string. toInts packs data little-endian into 32-bit ints, the round loop that calls mix
 * transforms them in place, and toBytes unpacks them. decryptBase64 adds Base64 decoding of the
 * input and trims the zero padding left by that packing. encrypt returns raw bytes whose length is
 * a multiple of four, and at least eight for any non-empty input.
 */
package com.longtailvideo.jwplayer.helpers.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class XxteaCipher {
  /**
   * Added to sum once per encryption round, with int overflow wrapping. Decryption starts from
   * rounds times this value and subtracts it until sum returns to zero.
   */
  private static final int DELTA = -1640531527;
  
  // XXTEA round function
  public static int mix(int sum, int y, int z, int p, int e, int[] key) {
    // The key word is picked by (p & 3) ^ e, so both the position and the round decide which of
    // the four key ints is mixed in.
    return (sum ^ y) + (key[p & 0x3 ^ e] ^ z) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
  }
  
  // Pads or truncates the key to 16 bytes.
  public static byte[] padKey(byte[] key) {
    if (key.length == 16)
      return key; 
    byte[] padded = new byte[16];
    // Short keys are zero-filled at the end and long keys keep only their first 16 bytes; a
    // 16-byte key is returned as the same array.
    if (key.length < 16) {
      System.arraycopy(key, 0, padded, 0, key.length);
    } else {
      System.arraycopy(key, 0, padded, 0, 16);
    } 
    return padded;
  }
  
  public static byte[] toBytes(int[] values) {
    int length = values.length << 2;
    byte[] bytes = new byte[length];
    for (int index = 0; index < length; index++)
      bytes[index] = (byte)(values[index >>> 2] >>> ((index & 0x3) << 3)); 
    return bytes;
  }
  
  public static int[] toInts(byte[] bytes) {
    int size;
    if ((bytes.length & 0x3) == 0) {
      size = bytes.length >>> 2;
    } else {
      // A partial last group rounds up, e.g. 5 bytes give 2 ints, the second holding one data byte
      // and three zero bytes.
      size = (bytes.length >>> 2) + 1;
    } 
    int[] values = new int[size];
    int length = bytes.length;
    for (int index = 0; index < length; index++)
      values[index >>> 2] = values[index >>> 2] | (bytes[index] & 0xFF) << ((index & 0x3) << 3); 
    return values;
  }
  
  public static final String decryptBase64(String data, String key) {
    try {
      byte[] decrypted = decrypt(Base64.decode(data, 2), key);
      if (decrypted == null)
        return null; 
      // Flag 2 is Base64.NO_WRAP. The regex removes trailing NUL characters, which come from the
      // zero padding added by toInts and encrypt.
      return new String(decrypted, "UTF-8").replaceAll("\000+$", "");
    } catch (UnsupportedEncodingException exception) {
      return null;
    } 
  }
  
  public static final byte[] encrypt(String data, String key) {
    try {
      byte[] dataBytes = data.getBytes("UTF-8");
      byte[] keyBytes = key.getBytes("UTF-8");
      // Empty input returns the empty array unchanged, without using the key.
      if (dataBytes.length == 0)
        return dataBytes; 
      int[] values = toInts(dataBytes);
      int[] keyInts = toInts(padKey(keyBytes));
      if (values.length != 0) {
        // XXTEA works on at least two words, so a single word is paired with a zero word; e.g. 3
        // input bytes encrypt to 8 output bytes.
        if (values.length <= 1)
          values = new int[] { values[0], 0 }; 
        int length = values.length;
        int z = values[length - 1];
        int sum = 0;
        // The round count is 6 + 52 / n, e.g. 32 rounds for n = 2 and 19 for n = 4.
        for (int rounds = 52 / length + 6; rounds > 0; rounds--) {
          sum += DELTA;
          int e = sum >>> 2 & 0x3;
          for (int p = 0; p < length; p++) {
            // y is the next word, wrapping to values[0] for the last position. z carries the word
            // just written, so each update chains from the previous one.
            int y = values[(p + 1) % length];
            z = values[p] + mix(sum, y, z, p, e, keyInts);
            values[p] = z;
          } 
        } 
      } 
      return toBytes(values);
    } catch (UnsupportedEncodingException exception) {
      return null;
    } 
  }
  
  public static byte[] decrypt(byte[] data, String key) {
    try {
      byte[] keyBytes = key.getBytes("UTF-8");
      if (data.length == 0)
        return data; 
      int[] values = toInts(data);
      int[] keyInts = toInts(padKey(keyBytes));
      if (values.length != 0) {
        int length = values.length;
        int y = values[0];
        // sum starts at rounds * DELTA, the value encrypt reached, and counts down. decrypt adds
        // no minimum-length padding, so it inverts encrypt only when given encrypt's output.
        for (int sum = (52 / length + 6) * DELTA; sum != 0; sum -= DELTA) {
          int e = sum >>> 2 & 0x3;
          int last = length - 1;
          for (int p = last; p >= 0; p--) {
            // Positions run backwards: z is the previous word, wrapping to the last one for p = 0,
            // and y carries the word just restored, which reverses the forward chain.
            int z = values[p > 0 ? p - 1 : last];
            y = values[p] - mix(sum, y, z, p, e, keyInts);
            values[p] = y;
          } 
        } 
      } 
      return toBytes(values);
    } catch (UnsupportedEncodingException exception) {
      return null;
    } 
  }
}
