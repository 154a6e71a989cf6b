// Stand-in for Braintree's client-side encryption library (braintree-android-encryption, not
// served): Braintree(publicKey).encrypt(value) RSA-encrypts a value with the merchant's public key
// (Base64 X.509 DER, as BuildProperties.getPublicKey() gives it) using javax.crypto and returns
// the ciphertext in Base64.
package com.braintreegateway.encryption;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class Braintree {
    private final String publicKey;

    public Braintree(String publicKey) {
        this.publicKey = publicKey;
    }

    public String encrypt(String value) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }
}
