/*
 * Encrypts request bodies and decrypts responses with AES in CBC mode with PKCS5 padding. The key
 * is the SHA-256 digest of the server key read from preferences, and text goes out and comes back
 * as Base64. One lazily created instance is used by ApiRequests, ApiClient and RetrofitClient. Its
 * key and block fields are static and are overwritten on every call, so they hold no per-call
 * state that callers can rely on.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.common.DeviceSettings;

@SuppressLint("NewApi")
public class CryptoHelper {

    public static byte[] keyBytes;
    public static byte[] iv = {0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0,0b0};

    public static String serverKey;
    public static CryptoHelper instance = null;

    /**
     * Constructor
     */
    public CryptoHelper(){
        // Reads ServerKey from the ApplicationDeviceSetting preferences, using the given default
        // when it is absent. DeviceSettings must already have its context.
        final SecureRandom random = new SecureRandom();
        iv = new byte[16];
        final SharedPreferences sharedPreferences = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        serverKey = sharedPreferences.getString("ServerKey", "YOUR_SERVER_KEY");
        random.nextBytes(iv);
    }

    /**
     * Encrypt a string using the server key; a random block is prepended to the content.
     */
    public String encrypt(String content)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The content uses the platform default charset, while the key is taken as UTF-8.
        byte[] textBytes = content.getBytes();
        keyBytes = serverKey.getBytes("UTF-8");

        Base64.encodeToString(keyBytes, Base64.DEFAULT);

        // hash once to 256 bits
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyBytes);
        keyBytes = digest.digest();

        Base64.encodeToString(keyBytes, Base64.DEFAULT);

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The cipher picks its own IV from random, and that IV is not part of the output. In CBC a
        // different IV changes only the first decrypted block, which here is the random block
        // placed ahead of the content.
        SecureRandom random = new SecureRandom();
        iv = new byte[16];
        random.nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, random);
        byte[] data = new byte[iv.length + textBytes.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(textBytes, 0, data, iv.length, textBytes.length);
        // Example: 10 bytes of content plus the 16-byte block make 26 bytes, which pad to 32 bytes
        // of ciphertext and 44 Base64 characters. Base64.DEFAULT also adds line breaks to longer
        // output.
        byte[] results = cipher.doFinal(data);
        return Base64.encodeToString(results, Base64.DEFAULT);
    }

    /**
     * Decrypt an encrypted string whose first 16 bytes are the IV
     */
    public String decrypt(String content)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] textBytes = Base64.decode(content, Base64.DEFAULT);
        keyBytes = serverKey.getBytes("UTF-8");

        // hash key to 256 bits
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // Input shorter than 16 bytes makes the next copyOfRange throw IllegalArgumentException,
        // which is not in the throws list.
        byte[] ivBytes = Arrays.copyOfRange(textBytes, 0, 16); // 0-15: Initialization Vector

        textBytes = Arrays.copyOfRange(textBytes, 16, textBytes.length);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] results = cipher.doFinal(textBytes);
        // The result is decoded with the platform default charset.
        return new String(results);
    }

    /**
     * @return CryptoHelper's instance
     */
    public static CryptoHelper getInstance(){
        // The first call creates the instance and reads the key; a key changed in preferences
        // later is not seen by this instance.
        if (instance==null)
            instance = new CryptoHelper();

        return instance;
    }
}
