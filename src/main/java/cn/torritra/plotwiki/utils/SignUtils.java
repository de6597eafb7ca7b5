/*
 * Signs a string with an RSA private key using SHA1WithRSA and returns the signature in Base64.
 */
package cn.torritra.plotwiki.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名工具类
 */
public class SignUtils {
    
    private static final String     ALGORITHM = "RSA";
    private static final String     SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String     DEFAULT_CHARSET = "UTF-8";
    
    /**
     * privateKey must be a Base64 text of a PKCS#8 RSA key, and content is signed as its UTF-8
     * bytes. Any failure, such as a malformed key or null content, prints the stack trace and
     * returns null, so callers must check for null.
     */
    public static String sign(String content, String privateKey) {
        try {
             PKCS8EncodedKeySpec priPKCS8     = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
             KeyFactory keyf                  = KeyFactory.getInstance(ALGORITHM);
             PrivateKey priKey                = keyf.generatePrivate(priPKCS8);
                
             Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
             signature.initSign(priKey);
             signature.update(content.getBytes(DEFAULT_CHARSET));
                
             byte[] signed = signature.sign();
                
             return Base64.encode(signed);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return null;
    }
}
