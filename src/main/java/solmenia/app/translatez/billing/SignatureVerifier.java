package solmenia.app.translatez.billing;

import android.text.TextUtils;
import android.util.Base64;

import solmenia.app.translatez.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA over the purchase JSON) with the app's base64 RSA
 * public licence key. Without a key every purchase is refused.
 */
public class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    /** The app's licence key. This build holds none, so every purchase is refused. */
    public static String getLicenseKey() {
        return "";
    }

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.log(TAG, "Purchase verification failed: missing key, data or signature.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Logger.log(TAG, "Signature verification failed.");
        } catch (Exception e) {
            Logger.log(TAG, "Signature verification failed: " + e);
        }
        return false;
    }
}
