/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lowercase hex digits, or an empty
 * string when no MD5 MessageDigest is available. A null input throws, since getBytes is called on
 * it.
 */
package cn.edu.zenberel.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 *          MD5摘要程序，返回十六进制字符串
 */
public final class Md5Hasher {

    public static String md5(String supplied) {
        MessageDigest md5 = null;
        String result = "";

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return result;
        }

        byte[] bytes = supplied.getBytes(Charset.forName("UTF-8"));

        byte[] digest = md5.digest(bytes);

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // The mask maps a negative byte such as -128 to 128, shown as "80", and the zero
            // padding keeps small values two digits wide, so 5 becomes "05".
            int value = digest[i] & 0xFF;
            if (value < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }

        result = hexString.toString();

        return result;
    }
}
