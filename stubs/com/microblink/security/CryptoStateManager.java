// Replacement for the maker's security library: only the members this SDK calls.
package com.microblink.security;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of protected material. This replacement holds none of the maker's keys: decrypt
 * decodes nothing and fails; encrypt protects data with the replacement's own encoding (AES-GCM
 * under a key made from the state's name, random IV first, URL-safe Base64).
 */
public final class CryptoStateManager {

    private static final Crypto CRYPTO = new Crypto();

    private CryptoStateManager() {
    }

    @NonNull
    public static Crypto crypto() {
        return CRYPTO;
    }

    public static final class Crypto {

        private static final int IV_LENGTH = 12;
        private static final int TAG_BITS = 128;

        private final SecureRandom random = new SecureRandom();

        private Crypto() {
        }

        @NonNull
        public String encrypt(@NonNull CryptoState state, @NonNull byte[] data) {
            try {
                byte[] key = MessageDigest.getInstance("SHA-256")
                        .digest(("stand-in:" + state.name()).getBytes(StandardCharsets.UTF_8));
                byte[] iv = new byte[IV_LENGTH];
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
                byte[] sealed = cipher.doFinal(data);
                return Base64.getUrlEncoder().withoutPadding().encodeToString(
                        ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Always fails: the maker's keys are not part of this build. */
        @NonNull
        public String decrypt(@NonNull CryptoState state, @NonNull byte[] data) throws GeneralSecurityException {
            throw new GeneralSecurityException("no key for " + state + " in this build: nothing is decrypted");
        }
    }
}
