/*
 * Backend stand-in, part 3 of 4: the private half of the card key pair whose public half the app holds
 * (config.BuildProperties.getPublicKey), decrypting the card fields sent to members.save_credit_card:
 * each is base64 of RSA/ECB/PKCS1Padding ciphertext.
 */
package backend;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

final class CardCipher {
  private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC0PRlLTxweelpcUBKNkMguMMCUk9J/X232ihHNerWoWN2hMZuRtYoYxd825uH0Fztyy1avj1nrSVAP2S1h8fkErQpXGzPCYk6vyczJQ92VH4Pi9hhONGs8FtaZg15Oqk+uDc3xiNTgCgMClmfWrAsJPrFcUOM8yd40G28gVC/UbnZV77dIlXnrog0RdhVA04RwZgXaH+gCZe4r0AbNhOZA8hHe/ahYrViUq1fqr7wEfDw2TkGwIeoKFN7kpZuO5HEYD89BE/zYKchlVTuNoQT92/3PmHok0HCanre2axtBTZoexgLQzQu625iCeeYWvjOlxDW/g9N9bIiUEr6SOLSdAgMBAAECggEACyA4Zv8vp6v61vb0Zju5N6y3vpQvasBry8uzFKGOBCHUMIac6U4xA513TW7MJOKoP0pRBA5PySfh4tCPrhufOQwrdrwNomKqI8zLsOLZE0L6Q7DYSD+RHQj1300OLcHyoDZm75F4PoovrGG3cDd3iO8PSLkPhemaJ1JINlEsEKtUYrnUyqPWIYXK/apzcS/RUmTK3kKPUqOJH+sZVUZShyz8FH57ip5LOVy02/p/thwrfWI43F0I0Hhevnn0Tu/5HA2CkWAErKS3lzJ9b+nmVuFDjPcTPMthHbWuL3ZTDsaDRKbDA4FFbP80EwxSJ0YbGjIKW3i8Eo+nlxA9vwuaYQKBgQDhdy4n1YyCfyBWOIYphZZesLAtL5O7Zlc8U1CIauB9l3nRLkgYEW4+++/xVG4SPzjxAXPGbMMAlHtj3ClnfeHPHaKYTAN7IUvRBjR10p16ZLsLSBTUmRorNsDLqpV64HTaBPEUgkB6XmvjtZDdc1rdrHXYMoSVf7YFJtaPQkoyrQKBgQDMpeqw/Vt/lIEs7kxFfFJot7K6ou1FwDsh4tygT75FcloVYFbk6L95TEtBFOu3dr1a3Wsf4ZPt87SNC8t5tpCpgcZ+0beQMfxLWY3j/AtnXXLuZtJzBldzjCA/D5FAP9dzTM1TqjFCRoiB8FqTyQ4S2JzkjuvYD0JCE3uahbq3sQKBgCHkxK+ATssfSUEs5h4/0scRUKq6SD8Xt21+KNEZH/5BUzK6/mN/207kmMFyq8lab7jrOvhNSVNA/vuYETFZnyR/k/3JD4znCHq3sBM2Qi4wDl43y8nZ6jEs3fbAAhCixW4w5/zpR8AdiaKFnO1tde91CZIipgPDWx2TJRYMJRNRAoGAAkX1jXHDCm/D35PmFP+EitU/jwMwT44LGh1DBiTcoDjc90/Sp0hOmDJYw6hP1gHjqJa9EeWXlxUV9FslL3zvrnJamh4KQ/fKLawY/2dVWRiYpj1OKSjw37+2u/yYSHZtFkLMJRnG4k2WRps85lddaKgvVfqgdA33VnSQ8u55XIECgYEAmSCbCEW1DDZH2Rh1+jJIEDxo46HUzkPv2Vd7rjpZfTLk2LoPYCoTUFSyAe2RmDry2LATM5qV/d8mU6Wg+lpLxK8Tp0eBq+CrVH4RrkBoR52CZv8rwIt59h1rG530hddN9+UmMHsMW/owv4Ax88EFDnK3FevP6c68FQGbj+rebN8=";

  /** The plain text, or null when the value is missing or not encrypted with the app's key. */
  static String decrypt(String value) {
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
      return new String(rsa.doFinal(Base64.getMimeDecoder().decode(value.trim())), "UTF-8");
    } catch (Exception e) {
      return null;
    }
  }
}
