// Stand-in for FastBle's HexUtil (FastBle is not served by any registry here).
package com.clj.fastble.utils;

public class HexUtil {

    // two lower-case hex digits a byte
    public static String formatHexString(byte[] data, boolean addSpace) {
        // Empty input gives an empty string here; FastBle returns null for null or empty data.
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
