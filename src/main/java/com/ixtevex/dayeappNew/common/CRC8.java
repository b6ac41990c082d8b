/*
 * Checksums a byte array bit by bit, without a table.
 */
package com.ixtevex.dayeappNew.common;

// CRC-8: polynomial 0x07, initial value 0, no reflection
public class CRC8 {

    public static byte calcCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                // Higher bits pile up unmasked, but the byte cast drops them: {0x01} ends as 0x107
                // and is returned as 0x07.
                crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
            }
        }
        return (byte) crc;
    }
}
