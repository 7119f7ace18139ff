// Stand-in for the chassis scale SDK (ErrorCode), which no registry here serves: the texts of the
// codes ScaleResult reports, and 1000 for a scale that is not connected.
package se.mellera.botekscalesdk;

public class ErrorCode {

    public static String GetError(int code) {
        switch (code) {
            case 1000: return "Scale not connected";
            case 1001: return "CRC check failed";
            case 1002: return "Empty reply";
            case 1003: return "Wrong number of fields";
            case 1004: return "Weight is not a number";
            case 1005: return "Invalid status field";
            case 1006: return "Reply does not start with a sign";
            case 1007: return "Could not parse reply: ";
            default: return "Unknown error";
        }
    }
}
