package com.garritia.photoeditor.Encreypt;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.KeyAgreement;

/**
 * Agrees a key between two Diffie-Hellman key pairs and keeps the SHA-256 of the shared secret,
 * 256 bits, Base64 encoded in the app's private preferences under keyName + "_" + mode. Each call
 * agrees a new key and replaces the stored one.
 */
public class DHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context)
            throws GeneralSecurityException {
        // 2048-bit group parameters come precomputed with the JDK, so only the key pairs are made.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DH");
        keyPairGenerator.initialize(2048);
        KeyPair ownKeyPair = keyPairGenerator.generateKeyPair();
        KeyPair peerKeyPair = keyPairGenerator.generateKeyPair();

        KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
        keyAgreement.init(ownKeyPair.getPrivate());
        keyAgreement.doPhase(peerKeyPair.getPublic(), true);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(keyAgreement.generateSecret());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(keyName + "_" + mode, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
    }
}
