/*
 * Collects written characters into lines and sends each completed line to the verbose system log
 * under the tag GLSurfaceView.
 */
package com.evtetec.GameApp.Display.Views;

import android.util.Log;

import java.io.Writer;

/**
 * An implementation of a Writer that sends its output to the system log.
 *
 */
class LogWriter extends Writer {

    @Override public void close() {
        flushBuffer();
    }

    @Override public void flush() {
        flushBuffer();
    }

    @Override public void write(char[] buf, int offset, int count) {
        for(int i = 0; i < count; i++) {
            char c = buf[offset + i];
            // The newline itself is never logged, and empty lines produce no entry. flush and
            // close emit any unfinished line.
            if ( c == '\n') {
                flushBuffer();
            }
            else {
                mBuilder.append(c);
            }
        }
    }

    private void flushBuffer() {
        if (mBuilder.length() > 0) {
            String msg = mBuilder.toString();
            Log.v("GLSurfaceView", msg);
            mBuilder.delete(0, mBuilder.length());
        }
    }
    private StringBuilder mBuilder = new StringBuilder();
}
