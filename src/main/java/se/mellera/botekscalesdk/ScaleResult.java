/*
 * Holds one scale reply as raw ASCII bytes and turns it into a weight, unit and status flags, or
 * into an error text. A caller builds it from the bytes, then calls ParseResult with the scale
 * type, which routes to the B6000 or U237 parser; ParseNOKResult instead only checks that a reply
 * passes the CRC and starts with OK. The B6000 path checks a CRC through CheckCrc and, when that
 * fails, tries a space-separated print line instead, while the U237 path reads a signed field
 * without any CRC. Each parser writes into the shared fields and appends numbered ErrorCode
 * messages to _error rather than throwing. GenerateDummy fills the same fields with random values
 * driven by DummySettings, without needing any raw data.
 */
package se.mellera.botekscalesdk;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class ScaleResult implements Serializable {

    /**
     * Raw bytes as received; every parser decodes them afresh as ASCII.
     */
    private final byte[] _data;
    /**
     * Messages are appended with += and no separator, so a failed parse can hold several "code:
     * text" entries back to back.
     */
    private String _error;
    private boolean _success;
    private String _unit;
    /**
     * Stays null until a parser or GenerateDummy sets it.
     */
    private Double _weight;
    /**
     * The boxed flags stay null when the parsed format does not carry them; the U237 parser never
     * sets these four.
     */
    private Boolean _isZeroed;
    private Boolean _isOverLoad;
    private Boolean _isNet;
    private Boolean _isStable;
    /**
     * Static, so one generator is shared by every instance; its seed is the current time in
     * milliseconds cut to an int.
     */
    private static transient Random rand = new Random((int) Calendar.getInstance().getTime().getTime());

    ScaleResult(String error, byte[] data, boolean success) {

        this._error = error;
        this._data = data;
        this._success = success;
    }

    /**
     * Success keeps the boolean default false and every reading field stays null.
     */
    ScaleResult() {
        this._error = "";
        this._data = new byte[0];
    }

    /**
     * Only U237 and B6000 are dispatched; the chosen parser fills the fields in place and returns
     * nothing.
     */
    void ParseResult(MelleraScale.ScaleType type) {
        switch (type) {
            case U237:
                ParseU237RawData();
                break;
            case B6000:
                ParseB6000RawData();
                break;
        }
    }

    void ParseNOKResult() {
        // The CRC is checked before decoding, so a corrupt reply reports 1001 and never reaches
        // the OK test.
        if (!CheckCrc()) {
            _error += "1001: " + ErrorCode.GetError(1001);
            _success = false;
            return;
        }
        String text = null;
        try {
            text = new String(_data, "ASCII");
        } catch (UnsupportedEncodingException e) {
            _error += "UnsupportedEncodingException: " + e.getMessage();
        }

        Log.e("RAW", "ParseB6000RawData: " + text);
        if (text.isEmpty()) {
            _error += "1002: " + ErrorCode.GetError(1002);
            _success = false;
        } else {
            // Success depends only on the prefix, so "OK" followed by anything counts as success.
            _success = text.startsWith("OK");
        }
    }

    private void ParseB6000RawData() {
        String text = null;
        try {
            text = new String(_data, "ASCII");
        } catch (UnsupportedEncodingException e) {
            _error += "UnsupportedEncodingException: " + e.getMessage();
        }

        Log.e("RAW", "ParseB6000RawData: " + text);
        try {
            // The CRC covers the raw bytes, not the trimmed text.
            if (CheckCrc()) {
                if (text.isEmpty()) {
                    _error += "1002: " + ErrorCode.GetError(1002);
                    _success = false;
                } else {
                    text = text.trim();
                    // A valid frame has exactly seven ';'-separated fields; only the first four
                    // are read. For "12.5;kg;N;S---;a;b;c" the weight is 12.5, unit kg, net true,
                    // stable true, zeroed and overload false.
                    String[] parts = text.split(";");
                    if (parts.length == 7) {
                        String numericValue = parts[0];
                        for (char c : numericValue.toCharArray()) {
                            // Rejects anything but digits, '.', '-' and '+' before parsing, so a
                            // value such as "12,5" fails with 1004.
                            if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+') {
                                _error += "1004: " + ErrorCode.GetError(1004);
                                _success = false;
                                return;
                            }
                        }
                        Double _temp;
                        try {
                            // Locale.US fixes '.' as the decimal separator whatever the device
                            // locale is.
                            _temp = NumberFormat.getInstance(Locale.US).parse(numericValue).doubleValue();
                        } catch (Exception e) {
                            _error += "Parse double Exception" + e;
                            _success = false;
                            return;
                        }

                        _unit = parts[1];
                        _isNet = parts[2].equals("N");
                        // The status field must be exactly four characters; its first three
                        // positions are read as S, Z and O markers, and the weight is stored only
                        // when the length is right.
                        if (parts[3].length() != 4) {
                            _error += "1005: " + ErrorCode.GetError(1005);
                            _success = false;
                        } else {
                            _isStable = parts[3].substring(0, 1).equals("S");
                            _isZeroed = parts[3].substring(1, 2).equals("Z");
                            _isOverLoad = parts[3].substring(2, 3).equals("O");
                            // _success is not set here, so a good frame keeps the value given to
                            // the constructor.
                            _weight = _temp;
                        }
                    } else {
                        _error += "1003: " + ErrorCode.GetError(1003);
                        _success = false;
                    }
                }
            } else {
                // Without a valid CRC the data may still be an external print line
                if (!TryParseB6000ExternalPrint(text)) {
                    _error += "1001: " + ErrorCode.GetError(1001);
                    _success = false;
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null text after an encoding error, ends here with the
            // raw bytes appended for diagnosis.
            _error += "1007: " + ErrorCode.GetError(1007) + new String(_data);
            _success = false;
        }
    }

    private boolean TryParseB6000ExternalPrint(String text) {
        // Quoting makes the phrase match literally; when it is found the method reports handled
        // without setting a weight or an error.
        final String pattern = Pattern.quote("Information not allowed");

        final Pattern rePattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = rePattern.matcher(text);
        if (matcher.find()) {
            return true;
        }

        text = text.trim();

        // Splitting on a single space means doubled spaces create empty parts and change the
        // count. "12.5 kg N" gives weight 12.5, unit kg and net true.
        String[] parts = text.split(" ");
        if (parts.length == 3) {
            Double _temp;
            String numericValue = parts[0];
            try {
                _temp = NumberFormat.getInstance(Locale.US).parse(numericValue).doubleValue();
            } catch (Exception e) {
                _error += "Parse double Exception" + e;
                _success = false;
                // Returning true after a parse error keeps the caller from also appending 1001.
                return true;
            }

            _unit = parts[1];
            _isNet = parts[2].equals("N");

            _weight = _temp;
            _success = true;
            // A print line carries no status field, so stable is assumed true and zeroed false;
            // overload is left unset.
            _isStable = true;
            _isZeroed = false;
            return true;
        }
        return false;
    }

    private void ParseU237RawData() {
        try {

            String text = null;
            try {
                text = new String(_data, "ASCII");
            } catch (UnsupportedEncodingException e) {
                _error += "UnsupportedEncodingException: " + e.getMessage();
            }
            Log.e("RAW", "ParseB6000RawData: " + text);
            if (text.isEmpty()) {
                // Unlike the B6000 path, this message gets no "1002: " prefix.
                _error += ErrorCode.GetError(1002);
                _success = false;
            } else {
                text = text.trim();

                if (text.startsWith("+") || text.startsWith("-")) {
                    String[] parts = text.split(" ");
                    if (parts.length == 4) {
                        // Takes the five characters after the sign, so "+012.5 x kg N" yields
                        // "012.5"; a first part shorter than six characters throws and is reported
                        // as 1007.
                        String numericValue = parts[0].substring(1, 6);
                        for (char c : numericValue.toCharArray()) {
                            if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+') {
                                _error += "1004: " + ErrorCode.GetError(1004);
                                _success = false;
                                return;
                            }
                        }
                        Double _temp;
                        try {
                            _temp = NumberFormat.getInstance(Locale.US).parse(numericValue).doubleValue();
                        } catch (Exception e) {
                            _error += e;
                            _success = false;
                            return;
                        }

                        // The sign is stripped before parsing and reapplied here, so "-012.5"
                        // becomes -12.5.
                        if (parts[0].substring(0, 1).equals("-")) {
                            _temp = 0 - _temp;
                        }
                        _weight = _temp;
                        // The second space-separated part is skipped; unit and net marker come
                        // from the third and fourth.
                        _unit = parts[2];
                        _isNet = parts[3].equals("N");
                    } else {
                        _error += "1003: " + ErrorCode.GetError(1003);
                        _success = false;
                    }
                } else {
                    _error += "1006: " + ErrorCode.GetError(1006);
                    _success = false;
                }
            }
        } catch (Exception e) {
            _error += "1007: " + ErrorCode.GetError(1007) + new String(_data);
            _success = false;
        }
    }

    public Double getWeight() {
        return _weight;
    }

    public String getError() {
        return _error;
    }

    public boolean isSuccess() {
        return _success;
    }

    public String getUnit() {
        return _unit;
    }

    public Boolean isZeroed() {
        return _isZeroed;
    }

    public Boolean isOverLoad() {
        return _isOverLoad;
    }

    public Boolean isNet() {
        return _isNet;
    }

    public Boolean isStable() {
        return _isStable;
    }

    void GenerateDummy(String mode) {
        GenerateDummy(mode, null);
    }

    void GenerateDummy(String mode, DummySettings settings) {
        if (settings == null) {
            settings = DummySettings.Default();
        }

        _error = "";
        // nextInt(100) gives 0 to 99, so ErrorRate 10 makes values 0 to 9 fail, a 10% failure
        // rate.
        _success = rand.nextInt(100) >= settings.ErrorRate;

        if (_success) {
            if (mode.equals("PRINT")) {
                _weight = settings.MinWeight + rand.nextDouble() * (settings.MaxWeight - settings.MinWeight);
                // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, then 3.14.
                _weight = Math.round(_weight * 100.0) / 100.0;
                // The draw is 1 to 99, so a rate of 50 is true for draws 1 to 49, a 49 in 99
                // chance; a rate of 0 or 1 is never true.
                _isZeroed = rand.nextInt(99) + 1 < settings.ZeroRate;
                _isOverLoad = rand.nextInt(99) + 1 < settings.OverloadRate;
                _isStable = rand.nextInt(99) + 1 < settings.StableRate;
                _isNet = rand.nextInt(99) + 1 < settings.NetRate;
                _unit = "kg";
            }
        } else {
            if (mode.equals("PRINT")) {
                // PRINT failures draw codes 1001 to 1007; other modes draw only 1001 to 1003.
                int code = rand.nextInt(7) + 1001;
                _error = code + ": " + ErrorCode.GetError(code);
            } else {
                int code = rand.nextInt(3) + 1001;
                _error = code + ": " + ErrorCode.GetError(code);
            }
        }
    }

    boolean CheckCrc() {
        String text = null;
        try {
            text = new String(_data, "ASCII");
        } catch (UnsupportedEncodingException e) {
            _error += "UnsupportedEncodingException: " + e.getMessage();
        }
        Log.e("RAW", "ParseB6000RawData: " + text);
        // The decoded text is only logged; the check itself runs on the raw bytes.
        return B6000Crc.CheckCrc(_data);
    }



    public enum WeightState {
        NOT_DEFINED,
        TRUE,
        FALSE
    }
}
