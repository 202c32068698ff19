/*
 * Reads a whole file into a String with a buffered reader, and returns the caller's fallback when
 * opening or reading fails. Failures go to CrashReporter, and stack traces are printed only when
 * DebugFlags.debugEnabled is set. After a successful read, the counted characters are compared
 * with the result's length and logged at trace or warn level.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    private static final Logger log = LoggerFactory.getLogger(FileUtils.class);


    /**
     * Reads the whole file into a string. If the file can't be read, the given
     * fallback value is returned unchanged.
     */
    public static final String readFile(File path, String errorMessage) {
        // 8192 is only the starting capacity; the builder grows for larger files.
        StringBuilder buf = new StringBuilder(8192);
        char[] cbuf = new char[8192];
        int position = 0;
        FileInputStream fileInput = null;
        // path must be non-null, since it is dereferenced here, before the try block.
        log.trace("Importing file: " + path.getAbsolutePath());

        try {
            fileInput = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInput));

            int bytesRead;
            // Each pass reads up to 8192 chars; the loop ends when read returns -1 at end of file.
            while((bytesRead = reader.read(cbuf, 0, cbuf.length)) > 0) {
                buf.append(cbuf, 0, bytesRead);
                position += bytesRead;
            }

            String content = buf.toString();
            reader.close();
            // The parameter is reused as the result: from here it holds the content, and it keeps
            // the fallback only on the catch paths.
            errorMessage = content;
        } catch (FileNotFoundException e) {
            CrashReporter.getInstance().recordException(e);
            if(DebugFlags.debugEnabled) {
                e.printStackTrace();
            }
            return errorMessage;
        } catch (IOException e) {
            CrashReporter.getInstance().recordException(e);
            if(DebugFlags.debugEnabled) {
                e.printStackTrace();
            }
            return errorMessage;
        } finally {
            // Closes the underlying stream even when reading failed. On success the reader has
            // already closed it, and a second close does nothing.
            if(fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException ignored) {
                }
            }

        }

        boolean isConsistent = position == errorMessage.length();
        if(isConsistent) {
            log.trace("File-to-String - Size consistent: " + isConsistent);
        } else {
            log.warn("File-to-String - Size consistent: " + isConsistent);
        }

        // The guard means the whole content string is concatenated only when trace logging is on.
        if(log.isTraceEnabled()) {
            log.trace("Imported file content: " + errorMessage);
        }

        return errorMessage;
    }
}
