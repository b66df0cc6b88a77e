/*
 * Encrypts a byte payload with an RSA private key, block by block. PKCS#1 v1.5 padding limits each
 * RSA operation to the key's byte length minus 11. The key is parsed again from its Base64 PKCS#8
 * text on every call. The result is the ciphertexts of all blocks joined end to end. A receiver
 * must split it into modulus-sized blocks and decrypt each block on its own.
 */
package jobnew.jqdiy.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request data with the app's private key (RSA/ECB/PKCS1Padding, 2048 bits).
 * The back end decrypts it with the matching public key (X.509, Base64):
 *   MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvGe1CVpygdx0mVMLne4EIQV1DLCU/XqP
 *   yqC23WC/xj51wZvRABBzRCOSeg2oEqB8nOa13XAbKC2NbzPnsnCyEztaNsq7kOFCYTwIJyQRmfPK
 *   3QG1QH8rO41YxmbD6c98bILw/rDf8oxnjsUwrQursV+2lQfauutT6ong/SP+Fyo5tqqqlVF6SxOY
 *   DCgcPuBsEsdmHrCB4CR6Du9NFiK7Ws3WeVwH0IPzcevH9fsLK6MMyNjBdQYEHF9CMt6IwZKMT7aF
 *   kEj3azMA6lhpLfVF+gaCC930a4qIh0yEEI0ydrJ0f+8l9GUIUaL9UinXml+vTA0SxsXRnYAlx7B9
 *   I3qSJwIDAQAB
 */
public class RsaUtils {

    /** The app's private key, PKCS#8 in Base64. */
    public static String privateKey = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC8Z7UJWnKB3HSZUwud7gQhBXUM"
            + "sJT5bl/UwEtjHR/PUhHDd3VBWQFQC2R0OlyAoVym8tAjvUlfAW1dP+lbzRYRZ5c8rfcG7HWvKOab"
            + "JBGO87gdQdYUskg9sXjQImZfs9buutP+oX/dsTtSdPTvU6mwB6yWS4q721KueaX9L/1QYgq6tbkP"
            + "UXpWS4kIYLh+2FqAk4OmrMSeGCeN640NQauuavB0XErAe/Rr73d0+ncoxlkG0DB4KtCnD3Lt0vnQ"
            + "koxVnlOYCOqcYhDfZLin0QB3MzAF6jHztpfMEEPCkOU5xwH/8aW7NQtMal3CSodfP95ALBKCveAo"
            + "gCXFyN1qddQfSiPVDKVJccJRZ8h0dHNktuxGjw4xmHAk9a8yp10sltdT03Gi3Hq7uHn3Hlqp4MjF"
            + "cR2K6CWDvch/5ky8M9mp9KfMZUiFCvxFGJuXglGho03xp7PVPcevZhOcr6KH77VepY5wSrkiTJ/M"
            + "Z3nAVd83d9U/ddo3oAY85JDMCnFNxlGfE5dlmzbSgJbxTOq1mn+omJn3+il2MvJdSdpQuAGwoxsN"
            + "+fUnE4maJOQOdAYBod4NeMIFHXToApVAKCFvbUp4pdXPhNdRZf/FuvzQOzvB2BgPFkbOQWL3tF3t"
            + "niqNHLcCDiAOTGAiU36LJplZKifeE+cQWsp3OEADkkXM56F27e9aNuyuRTZGKNNCtTQdWlrcSYQN"
            + "0xsRySSOrYozQgGBbAFrANZ18s1j+9HFsjusuVfrWnVPgw1z7KPRJk7Sl4r/EcHKWca512DH7/Z/"
            + "cujHAchs6J/Q7Ro9EMwlOgN7BZnvaGXCMgBTguf5eNdhx5/KmAGMC+i5bS9NQ2gtK0tbrh+Lv9Jp"
            + "by6bEeaKniFSaEJEZDACN91CvqtucDuHMHu9FHXOck5f1MCQZcRzThHzs/8Qu5SUVR2eV4zB119M"
            + "YsbzRH15jh3YRwE/hwuDvL7SvIgxArpqe5DZ5kwWz+B8z30imwyFm9HdFmOSvRopesJ0EJMgzpvm"
            + "dxPOU39dvo9qjUQFgm+ue4LitBVsbNhwGUBOdIRLJk3cLDmU4VvfTvpg40Ar8ATj3P4CHTXJBG2E"
            + "clkYELlMxRZCSBtA9YDQIEJ5ZYyTDK/FqBEncp4wZaLZA5HWBDh/ZLA7YlwLgOfCO8YoylNM/Wmg"
            + "8bIJgKtjv/aVDDNJCYSMO3lgGN9PpH3xWMaf09YguEciMSLIHeX2+bNNscHWiV8qdf+gC0L+JQB3"
            + "yf2vn6aMO/vem+uQ+dbjtAQFYKP6KGqiL2K/MAd38v72Q1X6iECTTb/C4XFsRPjpOlf/fwIdysXr"
            + "1PW6JnAVzmCVcQ5eG8yJxrhMrpNHumXAQoKGDsMy4imr8lEeOKg/pyxwO8myqJWBrwowfcmgtd7J"
            + "N7JUQgTAVGaPuiiNZRibrEtIC2a83Fu8rsAsnkdmC7KblVLAdiarh3my8mbG+8IhSNdNRaMHUmvd"
            + "6eTHricduZMkb6DUlZiVqUe9/hVYKQpGphMART+2K7w8xitkB9yvd68qcH0vdYEInCDZhsRNOaO7"
            + "YDzfYxMYjBq1sdHFoHruhwd9ZB2P";

    /**
     * Encrypts the data with the private key in blocks of at most key size - 11 bytes (245 for
     * this key) and returns the encrypted blocks one after another (256 bytes each).
     */
    public static byte[] encryptByPrivateKeyForSection(byte[] data, String key) throws Exception {
        // DEFAULT accepts line breaks in the key text; text that is not valid Base64 throws
        // IllegalArgumentException.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // A key that does not parse as PKCS#8 RSA fails here with InvalidKeySpecException, which
        // is passed on to the caller.
        RSAPrivateKey privKey = (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        // With ECB each block is encrypted on its own. One Cipher serves all blocks because
        // doFinal returns it to its initialized state.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privKey);
        // For a 2048-bit modulus: 2048 / 8 = 256 bytes, minus 11 for padding, leaves 245 bytes of
        // input per block.
        int maxBlock = privKey.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 500 bytes of input go in as 245, 245 and 10 bytes, giving three 256-byte
        // blocks, 768 bytes in all. Empty input skips the loop and returns an empty array.
        for (int offset = 0; offset < data.length; offset += maxBlock) {
            out.write(cipher.doFinal(data, offset, Math.min(maxBlock, data.length - offset)));
        }
        return out.toByteArray();
    }
}
