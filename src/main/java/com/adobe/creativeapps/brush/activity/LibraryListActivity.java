/*
 * Library picker: a RecyclerView built in code shows the LibraryAdapter's libraries. Tapping a row
 * returns that library's id as the result and finishes; the collaboration action opens
 * LibraryCollaborationActivity and leaves the picker open.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativeapps.brush.controller.LibraryAdapter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

/**
 * Library picker started for a result (copy a brush, first save of a brush): lists the libraries
 * of the library manager and returns the tapped one's id as PARAM_LIB_ID. Back cancels.
 */
public class LibraryListActivity extends BrushBaseActivity implements LibraryAdapter.ILibraryClickListener {

    private LibraryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code, with no layout resource.
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LibraryAdapter(this);
        mAdapter.setLibraryClickListener(this);
        listView.setAdapter(mAdapter);
        setContentView(listView);
    }

    @Override
    public void onLibraryClicked(View v, int position) {
        AdobeLibraryComposite library = mAdapter.getLibrary(position);
        // A position with no library is ignored, and no result is set.
        if (library == null) {
            return;
        }
        Intent data = new Intent();
        // The caller reads the id under this literal "PARAM_LIB_ID" key, so the two must match.
        data.putExtra("PARAM_LIB_ID", library.getLibraryId());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onLibraryCollaborationClicked(View v, int position) {
        AdobeLibraryComposite library = mAdapter.getLibrary(position);
        // Collaboration passes the library id under LIBRARY_ID and sets no result.
        if (library != null) {
            Intent intent = new Intent(this, LibraryCollaborationActivity.class);
            intent.putExtra(LibraryCollaborationActivity.LIBRARY_ID, library.getLibraryId());
            startActivity(intent);
        }
    }
}
