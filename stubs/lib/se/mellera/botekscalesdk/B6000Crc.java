// Stand-in for the chassis scale SDK (B6000Crc), which no registry here serves. A reply here ends
// in ";" and four hex digits: the CRC-16/CCITT of everything up to and including that ";".
package se.mellera.botekscalesdk;

import java.nio.charset.StandardCharsets;

public class B6000Crc {

    public static boolean CheckCrc(byte[] data) {
        int sep = data.length - 5;
        return sep >= 0 && data[sep] == ';'
                && new String(data, sep + 1, 4, StandardCharsets.US_ASCII).equals(Crc(data, sep + 1));
    }

    static byte[] Append(String text) {
        byte[] body = (text + ";").getBytes(StandardCharsets.US_ASCII);
        return (text + ";" + Crc(body, body.length)).getBytes(StandardCharsets.US_ASCII);
    }

    private static String Crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return String.format("%04X", crc);
    }
}
