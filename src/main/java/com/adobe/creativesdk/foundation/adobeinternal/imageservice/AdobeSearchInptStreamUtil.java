/*
 * Wraps an input stream in a fixed-size byte buffer and scans it for an ASCII delimiter, sending
 * the bytes before each match to an output stream. The factory builds the instance and fills the
 * buffer with a first read. Each copyInputIntoStream call then resumes from the shared cursor and
 * length fields, so repeated calls walk the successive delimited sections of one stream. If no
 * delimiter turns up before the stream runs out, the remaining bytes are flushed and the input
 * stream is closed.
 */
package com.adobe.creativesdk.foundation.adobeinternal.imageservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class AdobeSearchInptStreamUtil {

    public static AdobeSearchInptStreamUtil createWithInputStream(InputStream inputStream, Integer bufferlength) {
        return new AdobeSearchInptStreamUtil().initWithInputStream(inputStream, bufferlength);
    }

    /*!
     @abstract Reads the input stream and checks for the terminating sequence and copy the input into output stream and
     returns true if terminating sequence is present
     @param outputStream Output stream where the data is copied
     @param searchData Stop condition string sequence
     @return true if found terminating sequence or false
     */
    public boolean copyInputIntoStream(OutputStream outputStream, String searchData) {
        // The delimiter must be shorter than the buffer, because refills keep delimiter-length
        // bytes at the front as overlap and need room left to read into.
        if (searchData.length() >= _bufferCapacity)
            return false;

        Integer readInputLength;
        do {
            String inputData = null;

            try {
                // US-ASCII decodes one char per byte, so indexes from indexOf are byte offsets
                // into _buffer.
                inputData = new String(_buffer, "US-ASCII");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            int index = inputData.indexOf((searchData), _dataCursor);
            int length = searchData.length();
            if (index != -1) {
                if (outputStream != null && index > _dataCursor) {
                    try {
                        outputStream.write(_buffer, _dataCursor, index - _dataCursor);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                // Example: with cursor 0, length 10, a match at 4 and a two-byte delimiter, 4
                // bytes are written, length becomes 10-(4+2-0)=4 and cursor becomes 6, just past
                // the delimiter.
                _dataLen = _dataLen - (index + length - _dataCursor);
                _dataCursor = (index + length);
                return true;
            } else {
                // shift the last(length of terminator) data to start of buffer and continue reading
                readInputLength = 0;
                // The last delimiter-length bytes are held back and moved to the front, so a
                // delimiter split across two reads is still found after the refill.
                if (_dataLen >= searchData.length()) {
                    if (outputStream != null && _dataLen > searchData.length()) {
                        try {
                            outputStream.write(_buffer,
                                    _dataCursor, _dataLen - searchData.length());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // ind is the offset of the last searchData.length() valid bytes.
                    int ind = _dataCursor + _dataLen - searchData.length();
                    for (int i = 0; i < searchData.length(); i++)
                        _buffer[i] = _buffer[ind + i];
                    Arrays.fill(_buffer, searchData.length(), _bufferCapacity, (byte) 0);
                    try {
                        // The refill lands after the kept overlap; a -1 end-of-stream result is
                        // turned into 0, which ends the loop.
                        readInputLength = _inputStream.read(_buffer, searchData.length(), _bufferCapacity - searchData.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (readInputLength < 0)
                        readInputLength = 0;
                    _dataCursor = 0;
                    _dataLen = searchData.length() + readInputLength;
                } else {
                    // shift the data to the start of buffer and continue reading
                    if (_dataCursor != 0) {
                        // With fewer valid bytes than the delimiter, all of them move to the front
                        // and the read appends after them.
                        int ind = _dataCursor;
                        for (int i = 0; i < _dataLen; i++)
                            _buffer[i] = _buffer[ind + i];
                        Arrays.fill(_buffer, _dataLen, _bufferCapacity, (byte) 0);
                    }
                    try {
                        readInputLength = _inputStream.read(_buffer, _dataLen, _bufferCapacity - _dataLen);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (readInputLength < 0)
                        readInputLength = 0;
                    _dataCursor = 0;
                    _dataLen = _dataLen + readInputLength;
                }
            }

        } while (readInputLength != 0);
        // sequence not found and if stream is not yet finished send available
        // bytes
        if (outputStream != null && _dataLen > 0)
            try {
                // With no match at end of stream, every remaining byte is flushed, including the
                // held-back overlap.
                outputStream.write(_buffer, _dataCursor, _dataLen);
            } catch (IOException e) {
                e.printStackTrace();
            }
        try {
            // The stream is closed only on this path; a match returns early and leaves it open for
            // the next call.
            _inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Allocates a buffer of bufferlength bytes and reads once; an exception or end of stream
     * leaves the data length at 0.
     */
    private AdobeSearchInptStreamUtil initWithInputStream(InputStream inputStream, Integer bufferlength) {
        _buffer = new byte[bufferlength];
        _bufferCapacity = bufferlength;
        _inputStream = inputStream;
        Integer readInputLength = 0;
        try {
            readInputLength = inputStream.read(_buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (readInputLength < 0)
            readInputLength = 0;
        _dataCursor = 0;
        _dataLen = readInputLength;
        return this;
    }

    private void dealloc() {
        _buffer = null;
    }

    byte[]       _buffer;
    /**
     * _dataCursor is the offset of the first unconsumed byte, and _dataLen counts the valid bytes
     * from there.
     */
    Integer _dataCursor;
    Integer _dataLen;
    Integer _bufferCapacity;
    InputStream _inputStream;
}
