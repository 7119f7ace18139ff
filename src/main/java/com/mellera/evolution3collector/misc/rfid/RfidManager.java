/*
 * Drives a serial RFID reader and reports each tag ID as a string to an RfidListener. open() picks
 * a path from device checks and stored preferences. On an isX6 device running Android 11 it hands
 * reading to DeviceControlAidl and returns. Otherwise it power-cycles the reader (except on
 * isX21), opens a SerialPort, and starts one worker thread matched to the enabled reader
 * preference. The workers exchange bytes through executeCommandByte and executeCommandByteIDH600,
 * which resend a command while the line is silent and wait until the reply stops growing. On isX6
 * devices a ReadThread instead feeds raw reads to DataReadX6, which frames replies across reads
 * using static state. close() interrupts the threads, clears initialized, and releases the
 * service, streams and port.
 */
package com.mellera.evolution3collector.misc.rfid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.mellera.evolution3collector.classes.enums.SettingsKeys;
import com.mellera.evolution3collector.misc.Helpers;
import com.dortarix.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import se.mellera.inventory.classes.X6ByteStructure;
import se.mellera.loggerandroid.LoggerKt;

public class RfidManager {


    /**
     * Static, so every instance shares one table; each constructor call re-puts the same pairs.
     * Each entry reverses the bit order of an uppercase hex digit: '1' (0001) becomes '8' (1000),
     * '3' (0011) becomes 'C' (1100) and 'A' (1010) becomes '5' (0101). Lowercase or non-hex
     * characters have no entry.
     */
    private static final HashMap<Character, Character> map = new HashMap<>();
    private final RfidListener rfidListener;
    String mTagType;
    String mIDBitCount;
    String mID;
    Integer cmd;
    /**
     * Static even though it is set through an instance method, so the last setUseMelleraFormat
     * call on any instance applies to the worker threads and to the static DataReadX6 path alike.
     */
    private static boolean useMelleraFormat;
    /**
     * Set true by the RP_1030 thread once tag types are accepted, and by the LF EXP thread once
     * the reader activates. close() clears it. While it is true, open() reuses the existing port
     * instead of power-cycling and reopening it.
     */
    private boolean initialized = false;
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    /**
     * Lock held while onDataReceived decodes a read, so two calls never interleave on the static
     * framing buffer below.
     */
    final Object mByteReceivedBackSemaphore = new Object();
    DeviceControlAidl aidl;
    byte[] searchTagCommandBytes = new byte[]{};
    byte[] setTagTypeCommandBytes = new byte[]{};
    byte[] rxbuffer = new byte[200];
    private Thread x2ReadThread;
    private X6Android11ReadThread x6ReadThread;
    private final byte[] X6ConfigOutputFormat = new byte[]{};
    private RfidProtocol usedRfidProtocol;

    public void setUseMelleraFormat(boolean value) {
        useMelleraFormat = value;
    }

    public void setRfidProtocol(RfidProtocol protocol) {
        usedRfidProtocol = protocol;
    }

    /**
     * fillMap runs for every instance and writes into the shared static map, so creating another
     * instance rewrites identical entries.
     */
    public RfidManager(RfidListener _rfidListener) {
        fillMap();
        rfidListener = _rfidListener;
    }

    private void fillMap() {
        map.put('0', '0');
        map.put('8', '1');
        map.put('1', '8');
        map.put('9', '9');

        map.put('2', '4');
        map.put('A', '5');
        map.put('3', 'C');
        map.put('B', 'D');
        map.put('4', '2');
        map.put('C', '3');
        map.put('5', 'A');
        map.put('D', 'B');

        map.put('6', '6');
        map.put('E', '7');
        map.put('7', 'E');
        map.put('F', 'F');
    }

    /**
     * Preferences come from "ADMIN_SETTINGS". With onlyInit the worker initialises the reader and
     * returns without reading a tag or calling onReadingAborted. SecurityException, IOException
     * and InvalidParameterException go to onError. Execution then continues, so configureX6 and
     * the field resets below still run. The Android 11 return and the onlyInit return at the end
     * of the try skip that tail.
     */
    public void open(FragmentActivity activity, boolean onlyInit) {
        try {
            File device;

            SharedPreferences preferences = activity.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE);

            // On this device and Android version DeviceControlAidl does the reading, so no serial
            // port is opened and the method returns at once.
            if (Helpers.Companion.isX6() && Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                aidl = new DeviceControlAidl();
                aidl.initService(activity, rfidListener);
                return;
            } else if (Helpers.Companion.isX21()) {
                device = new File("");  // Empty
                // Forces the IDH600 choice on isX21 devices. With these values the branch
                // selection below starts the IDH600 thread, and the baud rate becomes 115200.
                preferences.edit()
                        .putBoolean(SettingsKeys.SETTING_RFID_IDH600.getKey(), true)
                        .putBoolean(SettingsKeys.SETTING_RFID_RP_1030.getKey(), false)
                        .putBoolean(SettingsKeys.SETTING_RFID_RP_LF_EXP.getKey(), false)
                        .apply();
            } else {
                // All other devices take the port path from SerialPort.getSerialPath().
                String path = SerialPort.getSerialPath();
                device = new File(path);
            }

            /* Open the serial port */
            if (!initialized) {
                // isX21 devices skip the power cycle.
                if (!Helpers.Companion.isX21()) {
                    SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(activity);
                    // Wall-clock time minus uptime gives the boot moment in seconds, e.g. a wall
                    // clock of 1,700,000,500,000 ms with 500,000 ms of uptime gives 1,700,000,000.
                    // A value different from the stored one means the device rebooted since the
                    // last open.
                    long bootTime = (long) ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000.0F);  // Record when the device was booted
                    long lastBootTime = sharedPreference.getLong("lastBootTime", 0);
                    boolean bootTimeChanged = bootTime != lastBootTime;
                    // commit() writes synchronously, so the new boot time is stored before the
                    // reader power is switched.
                    sharedPreference.edit().putLong("lastBootTime", bootTime).commit();

                    // Power off, pause 100 ms, power on with the reboot flag, then pause another
                    // 100 ms before opening the port.
                    SerialPort.setDevicePower(activity.getApplicationContext(), false);
                    SystemClock.sleep(100);
                    SerialPort.setDevicePower(activity.getApplicationContext(), true, bootTimeChanged);

                    SystemClock.sleep(100);
                }

                // 9600 baud unless the IDH600 preference is true. Because that preference defaults
                // to true, a device with no stored value opens at 115200.
                int baudRate = 9600;
                if (preferences.getBoolean(SettingsKeys.SETTING_RFID_IDH600.getKey(), true)) {
                    baudRate = 115200;
                }
                mSerialPort = new SerialPort(device, baudRate, 0);
                mOutputStream = mSerialPort.getOutputStream();
                mInputStream = mSerialPort.getInputStream();
            } else {
                // This runs when open() is called again without close(). It reads at most one
                // byte, so a longer backlog is left for executeCommandByte to drain.
                if (mInputStream.available() > 0) {  // Discard a leftover byte from the stream before starting the X2Thread
                    mInputStream.read();
                }
            }

            // X2
            if (!Helpers.Companion.isX6() && preferences.getBoolean(SettingsKeys.SETTING_RFID_IDH600.getKey(), true)) {
                // Only the first enabled reader preference starts a thread, checked in this order:
                // IDH600, RP_1030, LF EXP. Each preference defaults to true, and all three are
                // skipped on isX6 devices.
                x2ReadThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (Helpers.Companion.isX21()) {
                                byte[] temp2 = null;
                                // On isX21 the wake command is resent with a 20 ms poll until the
                                // reply matches the expected text, so the reader is awake before
                                // the setup commands.
                                do {
                                    temp2 = executeCommandByte("!\r".getBytes(), mInputStream, mOutputStream, 20);
                                    Log.d("RfidManager X21 wake", new String(temp2));
                                } while (temp2 == null || !new String(temp2).equals(""));
                            }

                            // Setup replies are only logged, not checked. isX21 devices send one
                            // extra command.
                            byte[] temp = executeCommandByte(new byte[]{}, mInputStream, mOutputStream);

                            Log.d("TAG1", new String(temp));


                            byte[] tmp = executeCommandByte(new byte[]{}, mInputStream, mOutputStream);
                            Log.d("TAG2", new String(tmp));

                            if (Helpers.Companion.isX21()) {
                                byte[] tmp3 = executeCommandByte(new byte[]{}, mInputStream, mOutputStream);
                                Log.d("RfidManager TAG2", new String(tmp3));

                            }
                            if (onlyInit) {
                                return;
                            }


                            // Up to 50 reads. The first line that matches reports the tag and
                            // returns, which skips onReadingAborted. If 50 reads pass without a
                            // match, or an exception occurs, onReadingAborted runs instead.
                            for (int loopTime = 0; loopTime < 50; loopTime++) {
                                byte[] rawData = executeCommandByteIDH600(new byte[]{}, mInputStream, mOutputStream);

                                String ts = new String(rawData);
                                Log.d("TAG3", ts);
                                // One read can hold several CRLF-separated lines, and each is
                                // checked in turn.
                                String[] lines = ts.split("\r\n");

                                for (String l : lines) {
                                    if (l.startsWith("")) {
                                        // Fields: prefix, protocol code, tag as hex
                                        String[] split = l.split(",");

                                        // A matching line with fewer than three comma fields
                                        // throws here. The exception is caught below and ends the
                                        // read with onReadingAborted.
                                        String tagProtocol = split[1];
                                        String tagHex = split[2];

                                        // The protocol code picks the transform. "03" is mirrored
                                        // only when the format flag is set. "02" and "01" are
                                        // always mirrored and then nibble-swapped in two different
                                        // ways. Any other code reports the hex unchanged.
                                        if (tagProtocol.equals("03")) {
                                            if (RfidManager.useMelleraFormat) {
                                                tagHex = X2RfidTagResult.MirrorEachNibble(tagHex, map);
                                            }
                                        } else if (tagProtocol.equals("02")) {
                                            tagHex = X2RfidTagResult.MirrorEachNibble(tagHex, map);
                                            tagHex = X2RfidTagResult.SwapEachNibblePair(tagHex);
                                        } else if (tagProtocol.equals("01")) {
                                            tagHex = X2RfidTagResult.MirrorEachNibble(tagHex, map);
                                            tagHex = X2RfidTagResult.SwapEachNibblePairReverse(tagHex);
                                        }

                                        rfidListener.onRfidDataReceived(tagHex);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("TAGE", "ERROR", e);
                        }
                        rfidListener.onReadingAborted();
                    }
                };
                x2ReadThread.start();
            } else if (!Helpers.Companion.isX6() && preferences.getBoolean(SettingsKeys.SETTING_RFID_RP_1030.getKey(), true)) {  // Start the X2Thread
                // A failure to set tag types is only logged: the search still runs, and the next
                // open() tries the setup again. onReadingAborted is called after every search,
                // including one that succeeded.
                x2ReadThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (!initialized) {
                                // Initiate reader; it returns 00 when done with set tag types
                                if (!executeSetTagTypes()) {
                                    Log.d("RfidManager", "Failed to set tag types!");
                                } else {
                                    initialized = true;
                                }
                            }
                            if (onlyInit) {
                                return;
                            }

                            X2RfidTagResult result = executeSearchTagX2();
                            if (result != null && result.result) {
                                rfidListener.onRfidDataReceived(result.rfid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rfidListener.onReadingAborted();
                    }
                };
                x2ReadThread.start();
            } else if (!Helpers.Companion.isX6() && preferences.getBoolean(SettingsKeys.SETTING_RFID_RP_LF_EXP.getKey(), true)) {
                // If the activation reply has a nonzero status byte at index 3, the thread returns
                // without calling onReadingAborted. A reply shorter than four bytes throws, and
                // the catch then reports onReadingAborted.
                x2ReadThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (!initialized) {
                                byte[] result = executeCommandByte(new byte[]{}, mInputStream, mOutputStream);
                                if (result[3] != 0) {
                                    LoggerKt.error("Failed to activate LF EXP reader!", null, null, null, null);
                                    return;
                                }

                                initialized = true;
                            }
                            if (onlyInit) {
                                return;
                            }

                            byte[] result;
                            // Keeps reporting tags until interrupted. close() interrupts the
                            // thread, but an interrupt that lands during a Thread.sleep inside
                            // executeCommandByte throws InterruptedException, which the catch
                            // turns into onReadingAborted.
                            do {
                                result = executeCommandByte(new byte[]{}, mInputStream, mOutputStream);
                                if (result[3] == 0) {  // Code 0 = Tag found
                                    // Index 2 holds a length, and the bytes from index 4 up to
                                    // result[2] + 2 are formatted. For example, result[2] = 7
                                    // covers indices 4 to 9, which is six bytes.
                                    StringBuilder stringBuilder = new StringBuilder((result[2] + 3) * 2);
                                    for (int i = 4; i < (int)result[2] + 3; i++) {
                                        stringBuilder.append(String.format("", result[i]).toUpperCase());
                                    }

                                    String rawHex = stringBuilder.toString();

                                    if (RfidManager.useMelleraFormat) {
                                        rawHex = X2RfidTagResult.MirrorEachNibble(rawHex, map);
                                    }
                                    rfidListener.onRfidDataReceived(rawHex);
                                }
                            } while (!isInterrupted());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        rfidListener.onReadingAborted();
                    }
                };
                x2ReadThread.start();
            }

            // With onlyInit the worker thread does the setup alone, and the ReadThread,
            // configureX6 and the field resets below are skipped.
            if (onlyInit) {
                return;
            }

            rxbuffer = new byte[200];

            // Start thread
            if (Helpers.Companion.isX6()) {
                // On isX6 devices the ReadThread takes over reading, and bytes go to
                // onDataReceived instead of to a command/response exchange.
                mReadThread = new ReadThread();
                mReadThread.start();
            }
        } catch (SecurityException | IOException | InvalidParameterException e) {
            rfidListener.onError(e.toString());
        }

        // Runs even when opening failed. If the output stream never opened, the write throws and
        // configureX6's own catch absorbs it.
        if (Helpers.Companion.isX6()) {
            configureX6();
        }

        mTagType = null;
        mIDBitCount = null;
        mID = null;
        cmd = 1;
    }


    /**
     * Threads are interrupted before their streams are closed. Clearing initialized makes the next
     * open() power-cycle and reopen the port. Close errors on the streams are ignored, so the port
     * is still closed.
     */
    public void close(Activity activity) {
        if (x2ReadThread != null) {
            x2ReadThread.interrupt();
        }
        if (mReadThread != null) {
            mReadThread.interrupt();
        }

        if (x6ReadThread != null) {
            x6ReadThread.interrupt();
        }

        initialized = false;

        if (aidl != null) {
            aidl.unInitService(activity);
            aidl = null;
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Exception e) {
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
            }
        }
        if (mSerialPort != null) {
            mSerialPort.close();
        }
        mSerialPort = null;
    }

    /**
     * Sends the stored configuration bytes once after open(). A write failure is only printed.
     */
    private void configureX6() {
        try {
            mOutputStream.write(X6ConfigOutputFormat, 0, X6ConfigOutputFormat.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ReadThread with the byte count of a single read. Only isX6 devices decode the
     * data; on other devices it is dropped.
     */
    protected void onDataReceived(final byte[] buffer, final int size) {
        // Here comes data from the rfid reader

        synchronized (mByteReceivedBackSemaphore) {
            if (Helpers.Companion.isX6()) {
                DataReadX6(buffer, size, rfidListener);
            }
        }
    }

    // Kept from one read to the next, so a command split across two reads is still put together
    private static int commandInfo = 0;
    /**
     * Next write index into receivedCommand, from 0 to 200. At 200 every further byte is dropped
     * until the next start marker resets it to 0.
     */
    private static int skip = 0;
    private static final byte[] receivedCommand = new byte[200];

    /**
     * Returns true only when this call completes a frame that is longer than 8 bytes and passes
     * the CRC check; only then is the listener called. A frame may begin in one read and end in a
     * later one. Bytes that follow the end marker in the same read are still appended until
     * another start marker resets the index. Once a frame completes, commandInfo is cleared
     * whether or not the frame is accepted.
     */
    public static boolean DataReadX6(byte[] inputData, int length, RfidListener rfidListener) {
        int end = 0;

        for (int i = 0; i < length; i++) {
            byte currentByte = inputData[i];

            // STX detection (0x02 F0 01)
            if (currentByte == 0x02 && inputData[i + 1] == (byte) 0xF0 && inputData[i + 2] == 0x01) {
                commandInfo = 1;  // We did detect start of command
                skip = 0;  // Start from beginning
            } else if (commandInfo == 0 || skip == receivedCommand.length) {  // No start of command detected, or no room left until the next one, just continue
                continue;
            }

            // Store byte and increment skip after
            // This makes sure we still save the last byte after end detected
            receivedCommand[skip++] = currentByte;

            // ETX detection (0x03 not preceded by 0x10)
            if (skip > 1 && receivedCommand[skip - 1] == 0x03) {
                if (receivedCommand[skip - 2] != 0x10) {
                    end = 1;  // We detected end of command
                }
            }
        }

        if (commandInfo != 0 && end != 0) {  // We detected both start and end of command
            commandInfo = 0;  // The next command begins with its own start
            if (skip <= 8) {  // If the command is <= 8 bytes, it is not a valid RFID data response
                return false;
            }

            // The whole 200-byte buffer is passed, not just the skip bytes of this frame.
            // Positions past skip still hold bytes from earlier frames.
            X6ByteStructure responseData = new X6ByteStructure(receivedCommand);

            // Check CRC
            if (responseData.isCrcValid() == false) {
                return false;
            }

            String rfidHex = convertRfidX6(responseData);  // Convert it to Hex

            Log.d("ReadThread", rfidHex);

            rfidListener.onRfidDataReceived(rfidHex);
            return true;
        } else {  // We didn't detect both start and end of command
            return false;
        }
    }

    /**
     * Takes the structure's ASCII text and mirrors it only when the format flag is set and
     * tagType() is 2.
     */
    private static String convertRfidX6(X6ByteStructure responseData) {
        StringBuilder normalAscii = responseData.getASCII();

        // Modify tag data
        if (RfidManager.useMelleraFormat && responseData.tagType() == 2) {
            normalAscii = new StringBuilder(mirrorEachNibble(normalAscii.toString()));
        }

        // Set tag data
        return normalAscii.toString();
    }

    /**
     * Replaces each character through the shared map, e.g. "1A3" becomes "85C". A character with
     * no entry makes map.get return null, and StringBuilder appends that as the text "null".
     */
    private static String mirrorEachNibble(String hexStr) {
        StringBuilder tagData = new StringBuilder();
        for (int i = 0; i < hexStr.length(); i++) {
            Character hex = hexStr.charAt(i);
            Character mirror = RfidManager.map.get(hex);

            tagData.append(mirror);
        }
        return tagData.toString();
    }

    /**
     * The reply needs "01" at index 2. Characters 5 to 9 are parsed as hex and written in decimal,
     * left-padded to six digits. For example, "0A2F1" is 41713 and comes out as "041713". A short
     * or non-hex reply throws and returns null.
     */
    private String executeHiTagPage11Read() {
        try {
            String output = executeCommand(new byte[]{}, mInputStream, mOutputStream);
            if (!output.startsWith("01", 2)) {  // Status at position 2 must be 01
                return null;  // Return early, did not find hitag
            }

            String idHex = output.substring(5, 10);
            StringBuilder id = new StringBuilder(String.valueOf(Long.parseLong(idHex, 16)));
            // Check if it is 6 digits, if not add 0 until it is before sending
            while (id.length() < 6) {
                id.insert(0, "0");
            }
            return id.toString();
        } catch (Exception e) {
            Log.e("RfidManager", e.toString());
            return null;
        }
    }


    /**
     * Status "00" at index 2 means no tag, and the search is resent up to 10 more times, 11 sends
     * in all. Any final status other than "01" returns null, as does any exception.
     */
    private X2RfidTagResult executeSearchTagX2() {
        try {
            String output = executeCommand(new String(searchTagCommandBytes).getBytes(), mInputStream, mOutputStream);

            int count = 0;
            while (output.startsWith("00", 2) && count < 10) {
                output = executeCommand(new String(searchTagCommandBytes).getBytes(), mInputStream, mOutputStream);  // No tag found, try again
                count++;
            }

            if (!output.startsWith("01", 2)) {
                Log.i("RfidManager", "Failed to find tag");
                return null;
            }

            X2RfidTagResult result = new X2RfidTagResult(output);

            result.ConvertRfid(map, useMelleraFormat);
            result.LogResult();

            return result;
        } catch (Exception e) {
            Log.e("RfidManager", e.toString());
            return null;
        }
    }

    /**
     * Succeeds only when the reply is exactly "00\r". Any other reply, or an exception, gives
     * false.
     */
    private boolean executeSetTagTypes() {
        try {
            String result = executeCommand(new String(setTagTypeCommandBytes).getBytes(), mInputStream, mOutputStream);
            return result.equals("00\r");
        } catch (Exception e) {
            Log.e("RfidManager", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only logs the command and its reply, and returns null in every case.
     */
    private X2RfidTagResult executeLfExpSearchTag() {
        try {
            Log.d("RfidManager", "Will soon executeLfExpSearchTag using: " + byteArrayToHexString(searchTagCommandBytes));
            String output = executeCommand(searchTagCommandBytes, mInputStream, mOutputStream);
            Log.d("RfidManager", "executeLfExpSearchTag: " + output);
            return null;
        } catch (Exception e) {
            Log.e("RfidManager", e.toString());
            return null;
        }
    }



    /**
     * Casts each byte to a char, so bytes 0x00 to 0x7F become their ASCII characters. Callers then
     * compare fixed positions such as the status at index 2.
     */
    private String executeCommand(byte[] command, InputStream mInputStream, OutputStream mOutputStream) throws IOException, InterruptedException {

        byte[] rawData = executeCommandByte(command, mInputStream, mOutputStream);

        StringBuilder result = new StringBuilder();
        for (byte b : rawData) {
            result.append((char) b);
        }

        Log.d("RfidManager", "Result: " + result);

        return result.toString();
    }

    private byte[] executeCommandByte(byte[] command, InputStream inputStream, OutputStream outputStream) throws IOException, InterruptedException {

        return executeCommandByte(command, inputStream, outputStream, 50);
    }

    /**
     * Any stale input is drained first with one read of up to 500 bytes. The command is then
     * written and the stream polled every sleepDelay ms. While nothing arrives, the command is
     * resent every five polls, i.e. every 250 ms at the default 50 ms. The wait has no limit, so
     * only an interrupt during the sleep ends it without a reply.
     */
    private byte[] executeCommandByte(byte[] command, InputStream inputStream, OutputStream outputStream, long sleepDelay) throws IOException, InterruptedException {
        if (inputStream.available() != 0) {
            Log.d("RfidManager", "Data in inputstream!");
            byte[] temp = new byte[500];
            int i = inputStream.read(temp);
        }

        byte[] buffer = new byte[500];
        int resendCount = 0;
        while (inputStream.available() == 0) {
            if (resendCount == 0) {
                Log.d("RfidManager", "Executing command: " + byteArrayToHexString(command) + " ; " + new String(command));
                outputStream.write(command, 0, command.length);
                resendCount = 5;
            }

            Thread.sleep(sleepDelay);  // Wait to see if we will receive data
            resendCount -= 1;
        }

        Log.d("RfidManager", "Available: " + inputStream.available());

        // Waits up to five 25 ms intervals, stopping at the first interval in which available()
        // does not grow, so a reply still arriving is read in one piece. This adds at most 125 ms.
        int tries = 5;
        boolean foundData = true;  // Let's assume there was data
        do {  // Keep waiting as long as more data is arriving
            int initial = inputStream.available();
            Thread.sleep(25);
            int after = inputStream.available();

            if (initial == after) {  // No more data left
                foundData = false;
            }
            tries -= 1;
        } while (foundData && tries > 0);

        // A single read of up to 500 bytes. The copy trims the buffer to the bytes actually read.
        int resultLength = inputStream.read(buffer);
        byte[] realBuffer = Arrays.copyOf(buffer, resultLength);

        return realBuffer;
    }

    /**
     * Uses the same send-and-resend start as executeCommandByte with a fixed 50 ms poll. It then
     * keeps reading and appending until it sees 'O' followed by 'K' (0x4F, 0x4B) or the
     * accumulated text holds a complete line. hasOByte survives between reads, so an "OK" split
     * across two reads is still detected.
     */
    private byte[] executeCommandByteIDH600(byte[] command, InputStream inputStream, OutputStream outputStream) throws IOException, InterruptedException {
        if (inputStream.available() != 0) {
            Log.d("RfidManager", "Data in inputstream!");
            byte[] temp = new byte[500];
            int i = inputStream.read(temp);
        }

        byte[] buffer = new byte[500];
        int resendCount = 0;
        while (inputStream.available() == 0) {
            if (resendCount == 0) {
                Log.d("RfidManager", "Executing command: " + byteArrayToHexString(command) + " ; " + new String(command));
                outputStream.write(command, 0, command.length);
                resendCount = 5;
            }

            Thread.sleep(50);  // Wait to see if we will receive data
            resendCount -= 1;
        }

        Log.d("RfidManager", "Available: " + inputStream.available());

        ArrayList<Byte> bytes = new ArrayList<>();
        String ts = "";

        boolean hasOByte = false, hasKByte = false;

        while (true) {
            // The loop also ends when the last byte read was 0x4F, because hasOByte is then still
            // set.
            if (hasOByte || hasKByte) {
                break;
            }

            int tries = 5;
            boolean foundData = true;  // Let's assume there was data
            do {  // Keep waiting as long as more data is arriving
                int initial = inputStream.available();
                Thread.sleep(25);
                int after = inputStream.available();

                if (initial == after) {  // No more data left
                    foundData = false;
                }
                tries -= 1;
            } while (foundData && tries > 0);

            int resultLength = inputStream.read(buffer);

            for (int i = 0; i < resultLength; i++) {
                byte b = buffer[i];

                if (hasOByte && b == 0x4B) {
                    hasKByte = true;  // Let the loop wrap up
                } else if (b == 0x4F) {
                    hasOByte = true;  // Check if next is K
                } else if (hasOByte) {
                    hasOByte = false;
                }

                bytes.add(b);

                ts += (char) b;
            }

            if (ts.contains("") && ts.contains("\r\n")) {
                break;  // We have a result
            }

            Log.d("TAGR", ts);
        }

        byte[] ret = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            ret[i] = bytes.get(i);
        }

        return ret;
    }

    /**
     * Formats each byte with String.format and joins the results, for the command logs.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            stringBuilder.append(String.format("", b));
        return stringBuilder.toString();
    }

    // Read thread X6
    private class ReadThread extends Thread {
        /**
         * Blocks reading up to 255 bytes and forwards each positive count to onDataReceived. It
         * stops when interrupted, when the input stream is null, or on the first IOException.
         */
        @Override
        public void run() {
            super.run();

            while (!isInterrupted()) {
                try {
                    byte[] buffer = new byte[255];  // Equals max, but could also be less
                    if (mInputStream != null) {
                        int size = mInputStream.read(buffer);  // This line will throw IOException

                        if (size > 0) {
                            Log.d("ReadThread", "Got data, size: " + size);
                            onDataReceived(buffer, size);
                        }
                    } else {
                        break;
                    }

                } catch (IOException e) {
                    Log.d("ReadThread", e.toString());
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Calls initService repeatedly until interrupted. An exception ends the thread without
     * unInitService, while leaving through an interrupt calls unInitService once.
     */
    private class X6Android11ReadThread extends Thread {
        Activity activity;

        @Override
        public void run() {
            super.run();

            DeviceControlAidl aidl = new DeviceControlAidl();

            while (!isInterrupted()) {
                try {
                    aidl.initService(activity, rfidListener);
                } catch (Exception e) {
                    Log.d("ReadThread", e.toString());
                    e.printStackTrace();
                    return;
                }
            }

            aidl.unInitService(activity);
        }
    }

    /**
     * onRfidDataReceived and onReadingAborted are called on the worker or read threads, not on the
     * thread that called open(). onError is called on the thread that called open().
     */
    public interface RfidListener {
        void onRfidDataReceived(String result);

        void onReadingAborted();

        void onError(String error);
    }

    public enum RfidProtocol {
        RP_1030(0, "1030"),
        RP_LF_EXP(1, "LF-EXP"),
        IDH600(2, "");

        private final int value;
        private final String name;

        RfidProtocol(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear search by number. An unknown value throws IllegalArgumentException instead of
         * returning null.
         */
        public static RfidProtocol fromInt(int value) {
            for (RfidProtocol type : RfidProtocol.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No protocol enum found for value " + value);
        }

        /**
         * Matches the display name without regard to case. An unmatched name throws
         * IllegalArgumentException.
         */
        public static RfidProtocol fromString(String name) {
            for (RfidProtocol type : RfidProtocol.values()) {
                if (type.getName().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No Day enum found for name " + name);
        }
    }
}
