/*
 * Groups several helpers behind one class whose byte type picks behaviour; the four shared
 * constants and the no-argument constructor differ only in that code. Static helpers format
 * throwables compactly, decide whether a failed camera operation should be retried within a time
 * budget, and check whether a package's signing certificates match a known key set. Instance
 * methods give clock readings, append throttled events to an app-private log file through
 * AtomicFile, and build components from a registry according to type. The memory-pressure
 * timestamp is static, so every instance shares one throttle window.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.Log;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class HealthMonitor implements ClockSource, RuntimeListener, ComponentSource, ComponentProvider, TimeSource {
    /**
     * Shared instances keyed by type code; type 2 switches getTime to the uptime clock and type 4
     * selects the ComponentSet branch in createComponent.
     */
    public static final HealthMonitor TYPE_1 = new HealthMonitor((byte) 1);
    public static final HealthMonitor TYPE_2 = new HealthMonitor((byte) 2);
    public static final HealthMonitor TYPE_3 = new HealthMonitor((byte) 3);
    public static final HealthMonitor TYPE_4 = new HealthMonitor((byte) 4);
    public static volatile boolean resumeActive = false;
    public static long lastMemoryEventMs = 0;
    /**
     * Read by getTime and createComponent; the value 7 from the no-argument constructor falls to
     * the wall clock in getTime and to the default case of createComponent.
     */
    public final byte type;
    public static HealthMonitor instance;

    public HealthMonitor() {
        type = 7;
        new ArrayList<>();
        new HashMap<>();
    }

    public HealthMonitor(byte code) {
        type = code;
    }

    /**
     * Produces the exception class name, then one class#method:line entry per frame with class and
     * method names passed through StringUtils.truncate at 180 and 80, then the direct cause's
     * class name if there is one.
     */
    public static String formatStackTrace(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(throwable.getClass().getName());
        builder.append('\n');
        StackTraceElement[] elements = throwable.getStackTrace();
        // only the first 24 frames are written
        Iterable frames;
        // Copying stops at exactly 24 elements, so a 100-frame trace yields 24 lines; traces of 24
        // frames or fewer are used whole.
        if (24 < elements.length) {
            ArrayList list = new ArrayList(24);
            int count = 0;
            for (StackTraceElement element : elements) {
                list.add(element);
                if (++count == 24) {
                    break;
                }
            }
            frames = list;
        } else {
            frames = ArrayOpsKt.toList(elements);
        }
        for (Object frame : frames) {
            StackTraceElement stackTraceElement = (StackTraceElement) frame;
            String cls = StringUtils.truncate(180, stackTraceElement.getClassName());
            builder.append(cls);
            builder.append('#');
            String method = StringUtils.truncate(80, stackTraceElement.getMethodName());
            builder.append(method);
            builder.append(':');
            builder.append(stackTraceElement.getLineNumber());
            builder.append('\n');
        }
        // Only the cause's class name is added, not its frames or any deeper cause.
        Throwable nested = throwable.getCause();
        if (nested != null) {
            builder.append("cause=");
            builder.append(nested.getClass().getName());
            builder.append('\n');
        }
        return builder.toString();
    }

    /**
     * True only when the caller supports resume, the SDK is 29 through 32 inclusive, and the error
     * code is 1, 2 or 6; for example code 2 gives true on SDK 30 and false on SDK 33.
     */
    public static boolean isResumeModeError(int errorCode, boolean supportsResume) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isSupported = (sdkInt < 29 || sdkInt >= 33) ? false : true;
        boolean isResumable;
        if (!supportsResume)
            isResumable = false;
        else if (!isSupported)
            isResumable = false;
        else
            isResumable = errorCode == 1 || errorCode == 2 || errorCode == 6;
        return isResumable;
    }

    /**
     * The budget starts at 10 s in nanoseconds, or 30 minutes when resume mode applies, and in
     * both cases is replaced by timeout.value unless TimeSpan.compare reports the budget as
     * smaller, so a timeout can shorten the budget but never lengthen it.
     */
    public static boolean shouldRetry(int errorCode, int retryCount, long elapsedNanos, boolean forceRetry, boolean supportsResume, TimeSpan timeout) {
        long baseTimeout = 10000000000L;

        boolean resumeActive = isResumeModeError(errorCode, supportsResume);
        if (resumeActive) {
            Log.d("", "shouldRetry: Active resume mode is activated");
            baseTimeout = 1800000000000L;
            if (timeout != null && TimeSpan.compare(baseTimeout, timeout.value) != -1) {
                baseTimeout = timeout.value;
            }
        }
        else if (timeout != null && TimeSpan.compare(baseTimeout, timeout.value) != -1) {
            baseTimeout = timeout.value;
        }

        // Running past the budget ends retries whatever the error code; an elapsed time exactly
        // equal to the budget still reaches the per-code check.
        if (TimeSpan.compare(elapsedNanos, baseTimeout) > 0)
            return false;

        boolean shouldRetry;
        // Codes 2 and 4 to 7 always retry; 0, 8 and 11 retry only while retryCount is at most 1;
        // code 1 has that cap only below SDK 29; code 3 has it only when forceRetry is set; 10
        // never retries, and 9 or any other code logs an error and returns false.
        switch (errorCode) {
            case 0:
                shouldRetry = true;
                if (retryCount <= 1) {
                    shouldRetry = true;
                } else {
                    shouldRetry = false;
                }
                break;

            case 1:
                boolean osVulnerable = Build.VERSION.SDK_INT < 29;
                shouldRetry = !(osVulnerable && retryCount > 1);
                break;

            case 2:
                shouldRetry = true;
                break;

            case 3:
                shouldRetry = !(forceRetry && retryCount > 1);
                break;

            case 4:  case 5:  case 6:  case 7:
                shouldRetry = true;
                break;

            case 8:
                shouldRetry = true;
                if (retryCount > 1) {
                    shouldRetry = false;
                }
                break;

            case 10:
                shouldRetry = false;
                break;

            case 11:
                shouldRetry = !(retryCount > 1);
                break;

            default:
                Log.e("", "Unexpected CameraError: " + CameraErrorInfo.description);
                shouldRetry = false;
                break;
        }

        return shouldRetry;
    }

    /**
     * Returns false for null; otherwise collects the package's certificates (the single legacy
     * signature below SDK 28, the signing history from SDK 28 when there is exactly one signer)
     * and returns true as soon as one equals, byte for byte, an entry of the chosen key set. When
     * no certificate can be read, the IllegalArgumentException handler falls back to
     * findMatchingSignature on the legacy signatures.
     */
    public static boolean isGoogleSigned(PackageInfo packageInfo) {
        if (packageInfo != null) {
            boolean checkAllKeys;
            // Only these two packages, and only when neither system flag is set, are narrowed to
            // PRIMARY_KEYS; every other package is checked against ALL_KEYS.
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // 0x81 = FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
                checkAllKeys = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;
            } else {
                checkAllKeys = true;
            }
            try {
                AbstractEntryList knownKeys = checkAllKeys ? SignatureSet.ALL_KEYS : SignatureSet.PRIMARY_KEYS;
                int sdkInt = Build.VERSION.SDK_INT;
                ImmutableCertList signaturesList;
                if (sdkInt < 28) {
                    Signature[] signature2 = packageInfo.signatures;
                    byte[] array = null;
                    // Zero or several legacy signatures leave the array null, giving an empty list
                    // that triggers the fallback below.
                    if (signature2 != null && signature2.length == 1) {
                        array = signature2[0].toByteArray();
                    }
                    if (array != null) {
                        Object[] single = {array};
                        ElementChecks.checkElementsNotNull(single, 1);
                        signaturesList = new ImmutableCertList(single, 1);
                    } else {
                        signaturesList = ImmutableCertList.EMPTY;
                    }
                } else {
                    if (sdkInt < 28) {
                        throw new IllegalStateException();
                    }
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    // Multiple signers or a missing history also leave the list empty and so lead
                    // to the same fallback.
                    if (signingInfo != null && !signingInfo.hasMultipleSigners()
                            && signingInfo.getSigningCertificateHistory() != null) {
                        Object[] certificates = new Object[4];
                        Signature[] history = signingInfo.getSigningCertificateHistory();
                        int count = 0;
                        for (Signature signature : history) {
                            byte[] byteArray = signature.toByteArray();
                            // The buffer grows like an array list, from 4 to 4/2+4+1 = 7 and then
                            // to 7/2+7+1 = 11, so a history of five certificates ends in a
                            // seven-slot array.
                            int capacity = certificates.length;
                            int needed = count + 1;
                            if (needed < 0) {
                                throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
                            }
                            int newCapacity;
                            if (needed <= capacity) {
                                newCapacity = capacity;
                            } else {
                                newCapacity = (capacity >> 1) + capacity + 1;
                                if (newCapacity < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                            }
                            if (newCapacity > capacity) {
                                certificates = Arrays.copyOf(certificates, newCapacity);
                            }
                            certificates[count] = byteArray;
                            count = needed;
                        }
                        // Only the first count slots are exposed, so the null slack left by growth
                        // is never read.
                        signaturesList = count == 0 ? ImmutableCertList.EMPTY : new ImmutableCertList(certificates, count);
                    } else {
                        signaturesList = ImmutableCertList.EMPTY;
                    }
                }
                // Throwing here routes into the catch below, so an unreadable history is handled
                // the same way as malformed package info.
                if (signaturesList.isEmpty()) {
                    throw new IllegalArgumentException("Unable to obtain package certificate history.");
                }
                List certificateList = signaturesList;
                int size = certificateList.size();
                // Every certificate in the history is compared, so a match on an earlier
                // certificate in the signing history also returns true.
                for (int index = 0; index < size; index++) {
                    byte[] certificate = (byte[]) certificateList.get(index);
                    java.util.ListIterator iterator = knownKeys.listIterator(0);
                    while (iterator.hasNext()) {
                        if (Arrays.equals(certificate, (byte[]) iterator.next())) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (IllegalArgumentException it) {
                Log.i("GoogleSignatureVerifier", "package info is not set correctly");
                // When the full set is not required only the first entry of
                // SignatureSet.SIGNATURES is accepted; null means no match and returns false,
                // while any match falls through to true.
                if ((checkAllKeys ? findMatchingSignature(packageInfo, SignatureSet.SIGNATURES) : findMatchingSignature(packageInfo, SignatureSet.SIGNATURES[0])) == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when the package has no legacy signatures or more than one (an empty array logs
     * the same warning as several); otherwise returns the first known signature equal to a
     * SignatureHash of the single signature's bytes.
     */
    public static CertificateSignature findMatchingSignature(PackageInfo packageInfo, CertificateSignature... knownSignatures) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            SignatureHash input = new SignatureHash(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < knownSignatures.length; i++) {
                if (knownSignatures[i].equals(input)) {
                    return knownSignatures[i];
                }
            }
        }
        return null;
    }

    @Override
    public int getClockType() {
        return 2;
    }

    // TYPE_2 is the logging transport's uptime clock; the others read the wall clock.
    @Override
    public long getTime() {
        return type == 2 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    @Override
    public long wallClockMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long monotonicMicros() {
        // Derived from nanoTime, so only differences between two readings are meaningful.
        return System.nanoTime() / 1000L;
    }

    @Override
    public long elapsedRealtimeMicros() {
        // Unlike nanoTime on Android, this clock keeps counting while the device is in deep sleep.
        return SystemClock.elapsedRealtimeNanos() / 1000L;
    }

    /**
     * Records at most one event per 60000 ms window; events at 0 s, 30 s and 61 s log the first
     * and the third. The timestamp moves before the write, so a failed write still starts a new
     * window.
     */
    public synchronized void onMemoryPressure(MainActivity activity, int level) {
        long now = System.currentTimeMillis();
        if (now - lastMemoryEventMs < 60000) return;
        lastMemoryEventMs = now;
        appendHealthLog(activity, "memory-pressure", "level=" + level);
    }

    /**
     * Rewrites the whole file on each call: reads the current text, appends a newline, then a
     * header of timestamp, event name and build tag followed by the detail passed through
     * StringUtils.truncate at 4096, and writes the result back through AtomicFile so the file
     * holds either the old or the new content. Any failure after the file object exists ends the
     * call quietly.
     */
    public synchronized void appendHealthLog(Context context, String event, String detail) {
        AtomicFile atomicFile;
        try {
            File logFile = new File(context.getFilesDir(), "pos-runtime-health.txt");
            atomicFile = new AtomicFile(logFile);
        } catch (Throwable th) {
            return;
        }
        Object previous;
        try {
            FileInputStream fis = atomicFile.openRead();
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charsets.UTF_8), 8192);
            try {
                previous = StringUtils.normalize(StreamUtils.readAll(reader));
            } catch (Throwable th) {
                // Closes the reader with the original throwable attached, then rethrows it into
                // the outer handler.
                Closeables.closeFinally(reader, th);
                throw th;
            }
            reader.close();
        } catch (Throwable th) {
            // A read failure, including a first run where openRead finds no file, becomes a
            // FailureResult marker instead of stopping the append.
            previous = new FailureResult(th);
        }
        try {
            // With the marker the earlier text is treated as empty, so the file then holds only
            // the new entry.
            String content = (String) (previous instanceof FailureResult ? "" : previous);
            String line = System.currentTimeMillis() + " " + event + " 1.4.42-build.131\n" + StringUtils.truncate(4096, detail) + "\n";
            String updated = StringUtils.normalize(content.concat("\n" + line));
            byte[] updatedBytes = updated.getBytes(Charsets.UTF_8);
            FileOutputStream fos = atomicFile.startWrite();
            try {
                fos.write(updatedBytes);
                // finishWrite commits the new content; failWrite on error discards the partial
                // write and keeps the previous file.
                atomicFile.finishWrite(fos);
            } catch (Throwable th) {
                atomicFile.failWrite(fos);
                throw th;
            }
        } catch (Throwable th) {
            // health logging is best-effort
        }
    }

    @Override
    public Object createComponent(ComponentRegistry source) {
        Object componentHolder;
        switch (type) {
            case 4: {
                Set compSet = source.findAll(Defaults.class);
                componentHolder = new ComponentSet(compSet);
                break;
            }
            case 13: {
                ReferenceCleaner cleaner = new ReferenceCleaner();
                CleanupAction action = new CleanupAction((byte) 3);
                ReferenceQueue queue = cleaner.queue;
                Set references = cleaner.references;
                // The cleaner's queue and reference set are shared with both the tracked reference
                // and the task, so all three work on the same state.
                references.add(new TrackedReference(cleaner, queue, references, action));
                CleanupTask task = new CleanupTask(queue, references, (byte) 13);
                // daemon thread that drains the reference queue
                Thread thread = new Thread(task, "");
                // A daemon thread does not keep the process alive once the other threads finish.
                thread.setDaemon(true);
                thread.start();
                componentHolder = cleaner;
                break;
            }
            default: {
                ComponentDescriptor componentDescriptor = (ComponentDescriptor) source.find(ComponentDescriptor.class);
                synchronized (ResolverHolder.class) {
                    ComponentLock componentLock = new ComponentLock();
                    synchronized (ResolverHolder.class) {
                        ComponentCache cache = ResolverHolder.sharedInstance;
                        // Created lazily while holding the ResolverHolder class lock, so
                        // concurrent callers end up with one shared cache.
                        if (cache == null) {
                            cache = new ComponentCache((byte) 1);
                            ResolverHolder.sharedInstance = cache;
                        }
                        ResolvedComponent resolved = (ResolvedComponent) cache.get(componentLock);
                    }
                }
                componentHolder = new ComponentHolder((byte) 0);
                break;
            }
        }
        return componentHolder;
    }

}
