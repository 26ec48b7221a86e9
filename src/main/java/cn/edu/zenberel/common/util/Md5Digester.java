/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits, or an empty string
 * if the MD5 algorithm cannot be obtained. The input must not be null, since its bytes are read
 * directly.
 */
package cn.edu.zenberel.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 *          MD5消息摘要算法
 */
public final class Md5Digester {
    public static String md5(String origin) {
        MessageDigest md5 = null;
        String result = "";

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return result;
        }

        byte[] bytes = origin.getBytes(Charset.forName("UTF-8"));

        byte[] digest = md5.digest(bytes);

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff"; values below
            // 16 get a leading zero, so 10 becomes "0a" and every byte yields exactly two digits.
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
