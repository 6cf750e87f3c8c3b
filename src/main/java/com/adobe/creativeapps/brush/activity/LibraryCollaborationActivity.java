package com.adobe.creativeapps.brush.activity;

import android.os.Bundle;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeAssetViewCollaborationActivity;

/**
 * Collaborators and invitations of a library: the SDK's collaboration screen, with the library
 * handed on as the shared folder it reads.
 */
public class LibraryCollaborationActivity extends AdobeAssetViewCollaborationActivity {

    /**
     * Key of the library id extra. A missing id gives the href "/files/libraries/null/".
     */
    public static final String LIBRARY_ID = "LIBRARY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK screen drops the href's first segment and trailing slash: the folder is /libraries/<id>
        getIntent().putExtra("Folder Href", "/files/libraries/" + getIntent().getStringExtra(LIBRARY_ID) + "/");
        // The extra must be in the intent before super.onCreate reads it.
        super.onCreate(savedInstanceState);
    }
}
