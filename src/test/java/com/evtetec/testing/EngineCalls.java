package com.evtetec.testing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the lines that the engine stand-in prints ("[engine] Class.method(args)") while the
 * output still goes to the console.
 */
public final class EngineCalls {
    private static final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private static PrintStream console;

    private EngineCalls() {
    }

    /** Starts a fresh record of what reaches the engine. */
    public static synchronized void record() {
        if (console == null) {
            console = System.out;
            System.setOut(new PrintStream(new TeeStream(), true));
        }
        seen.reset();
    }

    /** The engine calls recorded since record(), each as "Class.method(args)". */
    public static synchronized List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String line : seen.toString().split("\n")) {
            if (line.startsWith("[engine] ")) {
                calls.add(line.substring("[engine] ".length()));
            }
        }
        return calls;
    }

    /** The recorded calls whose text starts with the given prefix, e.g. "BridgeAdverts.jniNotifyAdEvent(". */
    public static List<String> callsStartingWith(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : calls()) {
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The last recorded call whose text starts with the given prefix, or null if there is none. */
    public static String lastStartingWith(String prefix) {
        List<String> found = callsStartingWith(prefix);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Calls a bridge's Java method the way the engine does through JNI: by name, whatever its
     * access. Returns what the method returns.
     */
    public static Object callBack(Object bridge, String method, Object... args) throws Exception {
        for (Class<?> type = bridge.getClass(); type != null; type = type.getSuperclass()) {
            for (Method candidate : type.getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    candidate.setAccessible(true);
                    return candidate.invoke(bridge, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static final class TeeStream extends java.io.OutputStream {
        @Override
        public void write(int b) {
            synchronized (EngineCalls.class) {
                seen.write(b);
                console.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (EngineCalls.class) {
                seen.write(b, off, len);
                console.write(b, off, len);
            }
        }
    }
}
