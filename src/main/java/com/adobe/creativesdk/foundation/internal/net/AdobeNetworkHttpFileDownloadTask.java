/*
 * Extends the HTTP task to stream a 200 response body into a file, reporting percent progress as
 * chunks arrive. init records the destination path before the base init, and captureInputStream
 * copies the stream, stores the byte total and flags I/O failures on the response.
 */
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AdobeNetworkHttpFileDownloadTask extends AdobeNetworkHttpTask {

    public void init(AdobeNetworkHttpRequest urlRequest, String accessToken, String destinationFilePath,
                     AdobeNetworkHttpResponseHandler completionHandler, AdobeNetworkHttpTaskHandle requestHandler) {
        this._destinationPath = destinationFilePath;
        super.init(urlRequest, accessToken, completionHandler, requestHandler);
    }

    @Override
    protected void captureInputStream() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Create a buffer.
        int byteRead;
        byte buf[] = new byte[BUFFER_SIZE];
        try {
            // Only status 200 is written out; any other status leaves the file unopened and bytes
            // received unset.
            if (_response.getStatusCode() == 200) { // OK
                inputStream = _urlConnection.getInputStream();
                int totalLength = _urlConnection.getContentLength();
                int totalReceived = 0;
                outputStream = new FileOutputStream(_destinationPath);
                // Read data and update the progress.
                while ((byteRead = inputStream.read(buf)) != -1) {
                    // Checked after each read. Returning here keeps the partial file and skips
                    // recording bytes received, though finally still closes the output.
                    if (_requestHandler.isCancelled()) {
                        return;
                    }
                    outputStream.write(buf, 0, byteRead);
                    totalReceived += byteRead;
                    // For example, 8192 of 16384 bytes gives 0.5 * 100 = 50; the float division
                    // avoids integer truncation to 0.
                    onProgressUpdate((int) (((float)totalReceived / totalLength) * 100));
                }
                _response.setBytesReceived(totalReceived);
                inputStream.close();
            }
        }
        catch (IOException e) {
            // Set for any IOException from opening the stream or file, reading or writing.
            _response.setHasFileError(true);
            e.printStackTrace();
            AdobeLogger.log(Level.ERROR,AdobeNetworkHttpFileDownloadTask.class.getName(),"Error during io operation", e);
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    AdobeLogger.log(Level.ERROR,AdobeNetworkHttpFileDownloadTask.class.getName(),"Error during io operation", e);
                }
            }
        }
    }

    String _destinationPath = null;
    private static final int BUFFER_SIZE = 4096;
}
