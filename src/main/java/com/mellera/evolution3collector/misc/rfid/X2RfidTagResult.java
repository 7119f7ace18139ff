/*
 * Parses a hex-text RFID reader response into fields, then rewrites the tag id by per-character
 * mapping and by swapping adjacent characters. ConvertRfid chooses the rewrite from the tag type.
 * The static helpers work on plain strings, while the instance ones replace rfid.
 */
package com.mellera.evolution3collector.misc.rfid;

import android.util.Log;

import java.util.HashMap;

class X2RfidTagResult {

    public boolean result;
    public int tagType;
    public int tagLength;
    public String unknown;
    public String rfid;

    /**
     * Reads fixed offsets: chars 2–3 equal to "01" set result, 4–5 give the tag type, and 6–7 give
     * a length that is divided by 4 to get the id's character count. For example, "20" is 32, so
     * rfid is chars 10–17. Short or non-hex input throws.
     */
    public X2RfidTagResult(String response) {
        result = response.startsWith("01", 2);
        tagType = Integer.parseInt(response.substring(4, 6), 16);
        tagLength = Integer.parseInt(response.substring(6, 8), 16) / 4;
        unknown = response.substring(8, 10);       // need to investigate this
        rfid = response.substring(10, 10 + tagLength);
    }

    public void ConvertRfid(HashMap<Character, Character> reversedNibbleList, boolean checkSwapEachNibblePair) {
        // Type 0x40 is mirrored only when checkSwapEachNibblePair is true, and 0x45 is mirrored
        // and then pair-swapped. Other types keep rfid unchanged.
        switch (tagType) {
            case 0x40:
                if (checkSwapEachNibblePair) {
                    MirrorEachNibble(reversedNibbleList);
                }
                break;

            case 0x45:
                MirrorEachNibble(reversedNibbleList);
                SwapEachNibblePair();
                break;
        }
    }

    public void MirrorEachNibble(HashMap<Character, Character> reversedNibbleList) {
        if (!result) {
            return;
        }

        rfid = MirrorEachNibble(rfid, reversedNibbleList);
    }

    /**
     * A character missing from the map appends the text "null".
     */
    public static String MirrorEachNibble(String input, HashMap<Character, Character> reversedNibbleList) {
        final StringBuilder builder = new StringBuilder();
        for (int ix = 0; ix < input.length(); ix++) {
            builder.append(reversedNibbleList.get(input.charAt(ix)));
        }

        return builder.toString();
    }

    public void SwapEachNibblePair() {
        rfid = SwapEachNibblePair(rfid);
    }

    /**
     * Reverses the pair order and swaps within each pair, so "1234" gives "4321". With odd length
     * the first character is dropped: "123" gives "32".
     */
    public static String SwapEachNibblePairReverse(String input) {
        final StringBuilder builder = new StringBuilder();
        for (int ix = input.length() - 2; ix >= 0; ix -= 2) {
            builder.append(input.charAt(ix + 1));
            builder.append(input.charAt(ix));
        }

        return builder.toString();
    }

    /**
     * "1234" gives "2143", and with odd length the last character is dropped. The instance swap
     * does not check result, unlike the instance mirror.
     */
    public static String SwapEachNibblePair(String input) {
        final StringBuilder builder = new StringBuilder();
        int inputLength = input.length();
        for (int ix = 0; ix < inputLength - 1; ix += 2) {
            builder.append(input.charAt(ix + 1));
            builder.append(input.charAt(ix));
        }

        return builder.toString();
    }

    public void LogResult() {
        Log.i("RfidManager", "result: " + result +
                ",type: " + tagType +
                ",idLenght: " + tagLength +
                ",unknown: " + unknown +
                ",rfid: " + rfid);

    }
}
