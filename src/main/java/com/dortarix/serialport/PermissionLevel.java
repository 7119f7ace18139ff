/*
 * Reports whether the app runs with platform-level privilege. It does this either by comparing SHA
 * digests of its own signing certificates with those of the "android" system package, or by
 * checking the process uid. The two checks are static and independent, and nothing is cached.
 */
package com.dortarix.serialport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

class PermissionLevel {
    static boolean isPlatformSigned(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            // Both package lookups must succeed; if either package is not found, the method
            // answers false instead of throwing.
            Signature[] allSig = mPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] sysSig = mPackageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES).signatures;
            String str_allSig = getHashKey(allSig);
            String str_sysSig = getHashKey(sysSig);
            return TextUtils.equals(str_allSig, str_sysSig);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isSystemProcess() {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    /**
     * Builds one uppercase hex fingerprint per array; for example, digest bytes 0x0a, 0xff give
     * "0A:FF". Several signatures are joined by a colon because the builder is never reset.
     * Returns null for an empty array, and on any exception returns whatever was built before it.
     */
    private static String getHashKey(Signature[] sigs) {
        String result = null;
        try {
            // digests of all signatures accumulate in one colon-separated string
            StringBuilder builder = new StringBuilder();
            for (Signature sig : sigs) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(sig.toByteArray());
                final byte[] array = digest.digest();
                for (byte b : array) {
                    builder.append(String.format("%02x", b & 0xff)).append(':');
                }
                result = builder.toString().toUpperCase(Locale.getDefault());
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
