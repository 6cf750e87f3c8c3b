/*
 * Checked exception for publishing a WIP image that can carry the offending file; with the
 * no-argument constructor the file stays null until setInvalidImage is called, and neither
 * constructor sets a message or cause.
 */
package com.telvono.sdk.exception;

import java.io.File;

public class BehanceSDKPublishWIPImageException extends Exception {

    private static final long serialVersionUID = -5241909962790945027L;

    private File invalidImage;

    public BehanceSDKPublishWIPImageException() {
        super();
    }

    public BehanceSDKPublishWIPImageException(File invalidImage) {
        super();
        this.setInvalidImage(invalidImage);
    }

    public void setInvalidImage(File invalidImage) {
        this.invalidImage = invalidImage;
    }

    public File getInvalidImage() {
        return invalidImage;
    }

}
