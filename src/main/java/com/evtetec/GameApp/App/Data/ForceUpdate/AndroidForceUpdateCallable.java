/*
 * Downloads the text at a URL with a plain HttpURLConnection request, GET by default, and returns
 * the body. A "\n" is appended after each line. A failed request or an empty body yields an empty
 * string. AndroidForceUpdate runs it as a Callable on an executor under a timeout.
 */
package com.evtetec.GameApp.App.Data.ForceUpdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class AndroidForceUpdateCallable implements Callable<String>
{
    String url;

    public AndroidForceUpdateCallable( String strUrl )
    {
        this.url = strUrl;
    }

    @Override
    public String call() throws Exception
    {
        StringBuffer response = new StringBuffer();
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try
        {
            URL url = new URL( this.url );
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            // No charset is given, so bytes are decoded with the platform default.
            reader = new BufferedReader( new InputStreamReader( inputStream ) );
            String line = "";

            while( (line = reader.readLine()) != null )
            {
                // readLine strips line terminators, and each line gets "\n" back, so a body
                // without a final newline gains one.
                response.append( line ).append( "\n" );
            }

            if( response.length() == 0 )
            {
                return "";
            }

            return response.toString();
        }
        catch( IOException e )
        {
            // getInputStream throws IOException for HTTP error statuses as well as for network
            // failures, so both end here.
            return "";
        }
        catch( SecurityException e )
        {
            return "";
        }
        catch( IllegalArgumentException e )
        {
            return "";
        }
        catch( UnsupportedOperationException e )
        {
            return "";
        }
        finally
        {
            // Runs after any return value is computed. It disconnects first, then closes the
            // reader, and ignores errors from closing.
            if( urlConnection != null )
            {
                urlConnection.disconnect();
            }
            try
            {
                if( reader != null )
                {
                    reader.close();
                }
            }
            catch( IOException e )
            {}
        }
    }

}
