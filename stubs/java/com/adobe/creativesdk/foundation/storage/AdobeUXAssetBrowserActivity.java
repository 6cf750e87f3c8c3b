// Stand-in for the maker's SDK asset browser screen: a list of the image files found in the local
// cloud folder (AdobeLocalServiceSettings.cloudDir) and its sub-folders; a tap returns that file
// as the pick.
package com.adobe.creativesdk.foundation.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AdobeUXAssetBrowserActivity extends Activity {

    private final ArrayList<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File cloudDir = AdobeLocalServiceSettings.cloudDir(this);
        if (getIntent().getBooleanExtra(AdobeUXAssetBrowser.EXTRA_OFFER_IMAGES, true)) {
            collectImages(cloudDir);
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getPath().substring(cloudDir.getPath().length() + 1));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(mFiles.get(position).getPath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(AdobeUXAssetBrowser.EXTRA_SELECTED_FILES, picked));
                finish();
            }
        });
        setContentView(list);
    }

    private void collectImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
            } else if (AdobeAssetPackage.isImageFile(file)) {
                mFiles.add(file);
            }
        }
    }
}
