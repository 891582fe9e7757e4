// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Private preferences whose values are stored AES-GCM encrypted under a key made from a token; the
 * entry names stay plain. A value that doesn't decrypt under the token reads as absent.
 */
public final class EncryptedSharedPreferences implements SharedPreferences {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    @NonNull
    private final SharedPreferences plain;
    @NonNull
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private EncryptedSharedPreferences(@NonNull SharedPreferences plain, @NonNull SecretKeySpec key) {
        this.plain = plain;
        this.key = key;
    }

    @NonNull
    public static SharedPreferences create(@NonNull Context context, @NonNull String name,
                                           @NonNull String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return new EncryptedSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE),
                    new SecretKeySpec(digest, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Type letter plus the value's text, encrypted: S string, I int, L long, F float, B boolean, T set. */
    @NonNull
    private String seal(char type, @NonNull String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal((type + value).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length)
                    .put(iv).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    private String open(@Nullable String stored) {
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    private Object read(@NonNull String name) {
        Object stored = plain.getAll().get(name);
        String value = open(stored instanceof String ? (String) stored : null);
        if (value == null || value.isEmpty()) {
            return null;
        }
        String text = value.substring(1);
        switch (value.charAt(0)) {
            case 'S': return text;
            case 'I': return Integer.parseInt(text);
            case 'L': return Long.parseLong(text);
            case 'F': return Float.parseFloat(text);
            case 'B': return Boolean.parseBoolean(text);
            case 'T': return SerializationUtils.gson.fromJson(text, new TypeToken<HashSet<String>>() { }.getType());
            default: return null;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (String name : plain.getAll().keySet()) {
            Object value = read(name);
            if (value != null) {
                all.put(name, value);
            }
        }
        return all;
    }

    @Nullable
    @Override
    public String getString(String name, @Nullable String defValue) {
        Object value = read(name);
        return value instanceof String ? (String) value : defValue;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Set<String> getStringSet(String name, @Nullable Set<String> defValues) {
        Object value = read(name);
        return value instanceof Set ? (Set<String>) value : defValues;
    }

    @Override
    public int getInt(String name, int defValue) {
        Object value = read(name);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    @Override
    public long getLong(String name, long defValue) {
        Object value = read(name);
        return value instanceof Long ? (Long) value : defValue;
    }

    @Override
    public float getFloat(String name, float defValue) {
        Object value = read(name);
        return value instanceof Float ? (Float) value : defValue;
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        Object value = read(name);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    @Override
    public boolean contains(String name) {
        return read(name) != null;
    }

    @Override
    public Editor edit() {
        final Editor editor = plain.edit();
        return new Editor() {
            @Override
            public Editor putString(String name, @Nullable String value) {
                if (value == null) {
                    editor.remove(name);
                } else {
                    editor.putString(name, seal('S', value));
                }
                return this;
            }

            @Override
            public Editor putStringSet(String name, @Nullable Set<String> values) {
                if (values == null) {
                    editor.remove(name);
                } else {
                    editor.putString(name, seal('T', SerializationUtils.gson.toJson(values)));
                }
                return this;
            }

            @Override
            public Editor putInt(String name, int value) {
                editor.putString(name, seal('I', Integer.toString(value)));
                return this;
            }

            @Override
            public Editor putLong(String name, long value) {
                editor.putString(name, seal('L', Long.toString(value)));
                return this;
            }

            @Override
            public Editor putFloat(String name, float value) {
                editor.putString(name, seal('F', Float.toString(value)));
                return this;
            }

            @Override
            public Editor putBoolean(String name, boolean value) {
                editor.putString(name, seal('B', Boolean.toString(value)));
                return this;
            }

            @Override
            public Editor remove(String name) {
                editor.remove(name);
                return this;
            }

            @Override
            public Editor clear() {
                editor.clear();
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        plain.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        plain.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
