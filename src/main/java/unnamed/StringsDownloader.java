/*
 * Background thread that downloads one locale's strings file and saves it in the app's private
 * storage. The URL is the server URL, a slash, the locale and the strings extension. The file is
 * written to a fixed subfolder of the strings directory, named as the locale plus the extension.
 * Any failure while connecting, reading or writing is caught and logged only at debug level, and
 * nothing is reported to the caller.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

class StringsDownloader extends Thread
{

    public void run()
    {
        Object obj = (new java.lang.StringBuilder()).append(DownloadConfig.serverUrl).append("/").append(host.locale).append(DownloadConfig.stringsExtension).toString();
        try
        {
            Object obj1 = new URL(((String) (obj)));
            obj1 = ((URL) (obj1)).openConnection();
            ((URLConnection) (obj1)).connect();
            java.io.InputStream inputstream = ((URLConnection) (obj1)).getInputStream();
            BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
            java.io.File file1 = host.context.getDir(DownloadConfig.stringsDirectory, Context.MODE_PRIVATE);
            java.io.File file = new File(file1, "20091123");
            // mkdir creates only this last folder, because getDir has already created its parent.
            if(!file.exists())
                file.mkdir();
            obj1 = (new java.lang.StringBuilder()).append(host.locale).append(DownloadConfig.stringsExtension).toString();
            file1 = new File(file, ((String) (obj1)));
            obj1 = new BufferedOutputStream(new FileOutputStream(file1));
            obj = new byte[512];
            try
            {
                do
                {
                    // Copies in 512-byte chunks until read returns -1 at the end of the stream.
                    int i = bufferedinputstream.read(((byte []) (obj)), 0, ((byte []) (obj)).length);
                    if(i > 0)
                        ((BufferedOutputStream) (obj1)).write(((byte []) (obj)), 0, i);
                    else
                        break;
                } while(true);
            }
            finally
            {
                ((BufferedOutputStream) (obj1)).close();
                // Runs even when a read or write throws, and the exception then reaches the outer
                // catch.
                bufferedinputstream.close();
            }
        }
        catch(Exception exception)
        {
            if(Log.isLoggable("AdMob SDK", Log.DEBUG))
                Log.d("AdMob SDK", "Could not get localized strings from the AdMob servers.");
            return ;
        }
    }

    final DownloadConfig host;

    StringsDownloader(DownloadConfig config)
    {
        super();
        host = config;
    }
}
