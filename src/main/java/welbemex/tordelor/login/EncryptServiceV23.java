package welbemex.tordelor.login;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.login.BiometricOptInDialog;
import logging.Logger;
import plugin.AppInfo;

/**
 * Keeps the login token API of an authority encrypted with an AES key of the Android key store
 * (API 23). Started with the extras "EncryptServiceV23" (the authority) and "loginTokenAPI"; the
 * value is stored under "EncryptServiceV23" + BiometricOptInDialog.buildPrefKey(authority), and the
 * opt-in under the plain key.
 */
public class EncryptServiceV23 extends Service {
    public static final String KEY_ALIAS = "EncryptServiceV23";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String authority = intent.getStringExtra(KEY_ALIAS);
            String loginTokenApi = intent.getStringExtra("loginTokenAPI");
            String encrypted = loginTokenApi == null ? null : encrypt(loginTokenApi);
            if (authority != null && encrypted != null) {
                String prefKey = BiometricOptInDialog.buildPrefKey(authority);
                AppInfo.getPreferences().edit()
                        .putBoolean(prefKey, true)
                        .putString(KEY_ALIAS + prefKey, encrypted)
                        .apply();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The stored login token API of the authority, or null when none is stored or it can't be
     * decrypted.
     */
    public static String load(String authority) {
        if (authority == null) {
            return null;
        }
        SharedPreferences preferences = AppInfo.getPreferences();
        String stored = preferences.getString(KEY_ALIAS + BiometricOptInDialog.buildPrefKey(authority), null);
        return stored == null ? null : decrypt(stored);
    }

    /**
     * Base64 of the IV followed by the cipher text; null when text is null or encryption fails.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(e, "encrypt failed");
            return null;
        }
    }

    static String decrypt(String encoded) {
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(e, "decrypt failed");
            return null;
        }
    }

    private static SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
