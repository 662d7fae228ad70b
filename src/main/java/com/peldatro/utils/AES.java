/*
 * Encrypts and decrypts strings with AES, using a key derived from a static text key, and carries
 * the ciphertext as Base64 of its uppercase hex form. Constructing an instance fills the static
 * key once through setKeyFromMd5. The static encrypt and decrypt then pass the key's bytes to
 * deriveKey as a PRNG seed and use the generated bytes as the AES key. Both return null on any
 * failure, including when no instance was ever created and key is still null.
 */
package com.peldatro.utils;

import android.os.Build;

import com.peldatro.pay.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128位加密
 * 
 */
public class AES {

    static private final byte[] iv = new byte[16];
    
    /**
     * 这个加密使用的key
     */
    static private String key;

    /**
     * Only the first construction in a process sets key, because the field is static and checked
     * for null; later instances leave it unchanged.
     */
    public AES() {
        if (key == null) {
            //设置key为MD5的key
            try{
                throw new Exception();
            }catch(Exception e){
                String keyStr = "YOUR_AES_KEY_SEED";
                // A seed literal longer than 10 characters is cut to its characters at indices 2
                // to 7 before hashing; a shorter one is hashed whole.
                if(keyStr.length() > 10){
                    keyStr = keyStr.substring(2, 8);
                    AES.setKeyFromMd5(keyStr);
                }else{
                    AES.setKeyFromMd5(keyStr);
                }
                if ((key == null) && (key.length() == 0)) {
                    key = "YOUR_AES_FALLBACK_KEY";
                }
            }

        }
    }

    static public String encrypt(String rawText) {
        String encString = rawText;
        try {
            // Throws a NullPointerException, caught below, if no AES instance has been created
            // yet.
            byte[] seed = key.getBytes();
            seed = deriveKey(seed);
            byte[] raw = rawText.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(seed, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(raw);
            // Ciphertext becomes uppercase hex first, and that hex text is then Base64-encoded, so
            // the output is about 2.7 times the ciphertext length.
            encString = bytesToHex(encrypted);
            encString = new String(Base64.encode(encString.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            encString = null;
        }
        return encString;
    }

    /**
     * Turns key text bytes into AES key bytes by seeding a SHA1PRNG and letting KeyGenerator draw
     * from it. Encrypt and decrypt agree on a key only while the seeded generator yields the same
     * bytes for the same seed. From API 17 the generator comes from the provider named Crypto; key
     * size falls back from 128 to 192 to 256 bits.
     */
    private static byte[] deriveKey(final byte[] seed)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(seed);
        try {
            keyGen.init(128, sr);
        } catch (Exception e) {
            try {
                keyGen.init(192, sr);
            } catch (Exception e1) {
                keyGen.init(256, sr);
            }
        }

        return keyGen.generateKey().getEncoded();
    }

    static public String decrypt(String encrypted) {
        // Null or empty input is returned unchanged rather than as null.
        if (encrypted != null && encrypted.length() > 0) {
            try {
                final byte[] isrcKey = key.getBytes();

                System.arraycopy(isrcKey, 0, iv, 0,
                        (isrcKey.length < 16 ? isrcKey.length : 16));
                // Reverses encrypt's last step: Base64 decodes to the hex string, which hexToBytes
                // turns back into ciphertext.
                encrypted = new String(Base64.decode(encrypted));

                byte[] skey = deriveKey(isrcKey);

                byte[] enc = hexToBytes(encrypted);

                SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] decrypted = cipher.doFinal(enc);
                encrypted = new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
                encrypted = null;
            }
        }

        return encrypted;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. The 0xF masks keep sign bits
     * out, so byte -1 gives FF and 0x3C gives 3C. Null gives an empty string.
     */
    private static String bytesToHex(byte[] data) {
        if (data != null) {
            int len = data.length;
            StringBuffer buffer = new StringBuffer(len * 2);
            for (int i = 0; i < data.length; i++) {
                int v = data[i] & 0xF;
                int v1 = (data[i] >> 4) & 0xF;
                buffer.append(HEX.charAt(v1)).append(HEX.charAt(v));
            }
            return buffer.toString();
        }
        return "";
    }
    
    static private String HEX = "0123456789ABCDEF";
    /**
     * 设置key为MD5的一部分
     * @param keyStr
     */
    private static void setKeyFromMd5(String keyStr) {
        // The digest is cut from index length/4-1 to length/2+7; for a 32-character digest that is
        // indices 7 to 22, 16 characters.
        String keyTmp = MD5.md5(keyStr);
        key = keyTmp.substring((keyTmp.length() / 4 - 1),(keyTmp.length() / 2 + 7));
    }

    /**
     * 手动解码
     * @param hex
     * @return
     */
    private static byte[] hexToBytes(String hex) {
        // Parses each hex pair into one byte; radix-16 parsing gives 0 to 255 and byteValue wraps,
        // so FF becomes -1. An odd trailing digit is dropped (3C4 yields one byte), and a non-hex
        // pair throws NumberFormatException.
        int len = hex.length(), p = 0;
        byte[] data = new byte[len / 2];
        while (p < len - 1) {
            data[p / 2] = (byte) Integer.valueOf(hex.substring(p, p + 2), 16)
                    .byteValue();
            p += 2;
        }
        return data;
    }
    }
