/*
 * Reads each stream to its end in 1024-unit chunks. toByteArray gathers the bytes in memory, and
 * the two copy overloads push bytes or chars to a caller's sink and return how many units moved.
 * toString decodes through the char copy and then closes the input. The other methods leave the
 * caller's streams open.
 */
package com.evtetec.GameApp.Display.Views.Vidplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtil {

    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;

        do {

            length = is.read(buffer);

            if (length != -1) baos.write(buffer, 0, length);

        } while (length != -1);

        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes.
        baos.close();

        return baos.toByteArray();
    }

    public static String toString(InputStream inputStream) throws IOException {

        StringWriter writer = new StringWriter();

        // InputStreamReader without a charset decodes with the platform default charset.
        copy(new InputStreamReader(inputStream), writer);

        writer.close();

        inputStream.close();

        return writer.toString();

    }

    public static int copy(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[1024];

        int count;
        int sumOfBytesWritten=0;

        do
        {
            count = input.read(buffer);

            if (count != -1)
            {
                sumOfBytesWritten+=count;
                output.write(buffer, 0, count);
            }

        } while (count != -1);

        return sumOfBytesWritten;

    }

    public static int copy(Reader input, Writer output) throws IOException {

        char[] buffer = new char[1024];
        // The total counts chars, not bytes.
        int totalBytes = 0;
        int read;

        do {
            read = input.read(buffer);

            if( -1 == read ) return totalBytes;

            output.write(buffer, 0, read);

            totalBytes = totalBytes + read;

        } while (true);

    }


}
