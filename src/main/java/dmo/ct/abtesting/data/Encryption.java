package dmo.ct.abtesting.data;

import dmo.ct.abtesting.utils.ABUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jarjar.apache.commons.codec.binary.Hex;

public class Encryption {
    private static final String digestAlgorithm = "HmacSHA256";
    private static final String encoding = "UTF-8";
    private static final String privateKey = "YOUR_HMAC_KEY";
    private static final String TAG = "ABTesting-Encryption";

    public Encryption() {

    }

    /**
     * @param message
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String getDisneySignature(String message) throws UnsupportedEncodingException {
        return generateSignature(message, digestAlgorithm, privateKey, encoding);
    }

    /**
     * @param message
     * @param algorithm
     * @param key
     * @param encoding
     * @return
     */
    public static String generateSignature(String message, String algorithm, String key, String encoding) {

        byte[] rawSignature = null;
        try {
            Mac mac = Mac.getInstance(algorithm);
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
            mac.init(secret);
            rawSignature = mac.doFinal(message.getBytes(encoding));
        } catch (NoSuchAlgorithmException ne) {
            ABUtil.logd(TAG, ne.getMessage());
        } catch (UnsupportedEncodingException ue) {
            ABUtil.logd(TAG, ue.getMessage());
        } catch (Exception ex) {
            ABUtil.logd(TAG, ex.getMessage());
        }

        return (rawSignature != null) ? Hex.encodeHexString(rawSignature) : "";
    }

    /**
     * Verifies both the time stamp and signature.
     *
     * @param unix_time  from response header - unix time of when the call was made
     * @param tolerance  allowed difference from the current time
     * @param message    the message to be signed
     * @param signature signature provided by server in response header
     * @return if the time is within tolerance and the signature matches
     */
    public static boolean isValidSignature(long unix_time, long tolerance, String message, String signature) throws Exception {

        // verify time stamp
        long currentUnixTime = ABUtil.getUnixTimeStamp();
        if (currentUnixTime > unix_time+tolerance || currentUnixTime < unix_time-tolerance) {
            ABUtil.logd(TAG, "Time check failed");
            return false;
        } else {
            ABUtil.logd(TAG, "Time check passed");
        }

        // verify signature
        String checkCode = generateSignature(message, digestAlgorithm, privateKey, encoding);
        if (signature.equals(checkCode)) {
            ABUtil.logd(TAG, "Signature check passed");
            return true;
        } else {
            ABUtil.logd(TAG, "Signature check failed:" + checkCode);
            return false;
        }
    }
}
