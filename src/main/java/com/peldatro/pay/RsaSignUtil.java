/*
 * Signs and verifies text with SHA1withRSA over its UTF-8 bytes, using Base64 strings for keys and
 * signatures; neither method throws, errors are printed and turned into a null or false result.
 */
package com.peldatro.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSignUtil {

    /**
     * 基于RSA标准签名<br>
     *
     * @param text
     *            原文
     * @param key
     *            私钥PKCS8
     * @return 签名
     */
    public static String sign(String text, String key) {
        String sign;
        try {
            // The key must be a Base64 PKCS#8 private key; any decode or key error lands in the
            // catch.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(key));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(text.getBytes("utf-8"));
            sign = Base64.encode(signature.sign());
        } catch (Exception e) {
            // Callers get null, not an exception, when signing fails.
            sign = null;
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 基于RSA标准的验签<br>
     *
     * @param text
     *            原文
     * @param sign
     *            签名
     * @param key
     *            公钥
     * @return 验签成功/失败
     */
    public static boolean verify(String text, String sign, String key) {
        boolean r;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The public key is expected as Base64 X.509 encoding.
            byte[] encodedKey = Base64.decode(key);
            PublicKey pubKey = keyFactory
                    .generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(text.getBytes("utf-8"));
            // The signature is Base64-decoded before checking; a wrong key, altered text or bad
            // encoding all give false.
            r = signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            r = false;
            e.printStackTrace();
        }
        return r;
    }
}
