/*
 * Lists the libraries from a shared library manager in a popup, newest-modified first, leaving out
 * the current library. getItemCount counts one fewer row when a current library is set. Each bind
 * re-sorts the manager's list, finds the current library's index and maps the row position past
 * it, then fills in the name, the shared mark and the brush and other-asset counts. Row taps go to
 * a registered LibraryClickListener with the adapter position, which counts rows without the
 * current library.
 */
package com.adobe.creativeapps.brush.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.LibraryViewHolder>{


    /**
     * Receives the tapped row view and its adapter position; that position skips the current
     * library, so for rows past it the position is not an index into the sorted library list.
     */
    public interface LibraryClickListener {
        public void onPopupLibraryClicked(View v, int position);
    }

    /**
     * Holds one row's name, meta info and shared-mark views, found once by id so binding does not
     * search the layout again.
     */
    class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View libNameView;

        private View sharedLibMarkView;

        private View libMetaInfoView;

        private View itemView;


        public LibraryViewHolder(View itemView) {
            super(itemView);

            // The holder is its own click listener, so each row reports taps through onClick
            // below.
            itemView.setOnClickListener(this);

            this.itemView = itemView;

            libNameView = itemView.findViewById(R.id.library_name);

            sharedLibMarkView = itemView.findViewById(R.id.shared_lib_mark);

            libMetaInfoView = itemView.findViewById(R.id.library_meta_info);
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, taps are ignored; otherwise the cache is marked dirty
            // before the listener runs.
            if (clickListener != null) {
                bDirty = true;
                clickListener.onPopupLibraryClicked(v, getPosition());
            }
        }
    }

    /**
     * Static and resolved once when the class loads, so every adapter instance reads the same
     * manager.
     */
    private static BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();
    private LayoutInflater inflater;

    private Context context;

    private LibraryClickListener clickListener;

    /**
     * Static, so each new adapter overwrites the colours that every instance uses.
     */
    private static int BACK_COLOR_NORMAL, BACK_COLOR_SELECTED;

    private boolean bDirty = true;

    /**
     * Index of the current library in the sorted list from the latest bind, or -1 when there is
     * none.
     */
    private int iCurLibPosition = -1;

    List<Object> cachedSortedLibList = new ArrayList<Object>();

    private HashMap<String, Integer> colorCountMap = new HashMap<String, Integer>();

    private HashMap<String, Integer> otherItemCountMap = new HashMap<String, Integer>();

    public PopupAdapter(Context context ) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        context.getResources();

        BACK_COLOR_NORMAL = context.getResources().getColor(R.color.white);

        BACK_COLOR_SELECTED = context.getResources().getColor(R.color.library_item_selected_background);
    }

    public void dirtyPopupAdapterCache(boolean b) {
        this.bDirty = b;
    }

    public void setLibraryClickListener(LibraryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = inflater.inflate(R.layout.lib_popup_item, viewGroup, false);

        LibraryViewHolder holder = new LibraryViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(LibraryViewHolder libraryViewHolder, int i) {

        addLibraryExtraView(libraryViewHolder.itemView, libraryViewHolder.libNameView, libraryViewHolder.libMetaInfoView, libraryViewHolder.sharedLibMarkView, i);

    }

    @Override
    public int getItemCount() {
        // Stays 0 when the manager has no library list.
        int count = 0;

        if (libraryManager.getCurrentLibrary() == null) {
            if (libraryManager.getLibraries() != null) {
                count = libraryManager.getLibraries().size();
            }
        }
        else {
            if (libraryManager.getLibraries() != null) {
                // One row fewer because the current library is not shown; with 4 libraries and one
                // current, there are 3 rows.
                count = libraryManager.getLibraries().size() - 1;
            }
        }

        return count;
    }

    /**
     * Rebuilds the sorted list on every call, so the library shown for pos reflects the manager's
     * libraries at bind time.
     */
    public void addLibraryExtraView(View itemView ,View nameView, View metaInfoView, View sharedMarkView, int pos) {

        cachedSortedLibList.clear();

        ArrayList<AdobeLibraryComposite> libs = libraryManager.getLibraries();
        // Sorts the list returned by getLibraries in place, newest modification time first: times
        // 100 and 200 compare as 1, which places the 200 library ahead.
        Collections.sort(libs, new Comparator<AdobeLibraryComposite>() {
            public int compare(AdobeLibraryComposite t1, AdobeLibraryComposite t2) {
                // Returns 0 for equal modification times, so libraries with the same time compare
                // as equal.
                return t2.getModified() > t1.getModified() ? 1 : (t2.getModified() < t1.getModified() ? -1 : 0);
            }
        });

        cachedSortedLibList.addAll(libs);

        int curLibPos = -1;

        for (int i = 0; i < cachedSortedLibList.size(); i++) {
            // Matches by library id rather than by reference, and stops at the first match.
            if (libraryManager.getCurrentLibrary() != null && ((AdobeLibraryComposite)cachedSortedLibList.get(i)).getLibraryId().equals(libraryManager.getCurrentLibrary().getLibraryId())) {
                curLibPos = i;

                break;
            }
        }

        iCurLibPosition = curLibPos;

        bDirty = false;

        Object lib = null;

        // The current library is not listed, so positions after it are shifted by one
        if (pos < iCurLibPosition || -1 == iCurLibPosition) {
            lib = cachedSortedLibList.get(pos);
        }
        else {
            // Rows at or after the current library's index read one entry further: with sorted A,
            // B, C, D and B current, rows 0, 1 and 2 show A, C and D.
            lib = cachedSortedLibList.get(pos + 1);
        }

        AdobeLibraryComposite libComp = (AdobeLibraryComposite) lib;

        if (lib != null) {

            // A reference comparison against the manager's current library picks the selected
            // background; any other library gets the normal colour.
            if (lib ==  libraryManager.getCurrentLibrary()) {
                itemView.setBackgroundColor(BACK_COLOR_SELECTED);
            }
            else {
                itemView.setBackgroundColor(BACK_COLOR_NORMAL);
            }

            // On a private cloud the shared mark is hidden; otherwise it shows only for
            // collaborated libraries.
            if(AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud())
                sharedMarkView.setVisibility(View.INVISIBLE);
            else {
                if (libraryManager.isCollaborated(libComp))
                    sharedMarkView.setVisibility(View.VISIBLE);
                else
                    sharedMarkView.setVisibility(View.INVISIBLE);
            }

            ((TextView) nameView).setText(libComp.getName());

            int brushCount = libraryManager.getAssetTypeCount(libComp, "application/vnd.adobe.element.brush+dcx");

            // Other assets are all assets minus brushes, so 10 assets with 4 brushes gives 6.
            int othersCount = libraryManager.getAllAssetsCount(libComp) - brushCount;

            String metaInfoString = context.getString(R.string.IDS_DESIGN_LIBRARY_META_INFO);

            // The resource string is the format and the two counts are its arguments; if the
            // format does not accept them, the exception is logged and the meta text keeps its
            // previous value.
            try {

                String brushCountString = String.format("%d", brushCount);

                String othersCountString = String.format("%d", othersCount);

                ((TextView) metaInfoView).setText(String.format(metaInfoString, brushCountString, othersCountString));
            }
            catch (Exception e) {
                Log.e(LibraryAdapter.class.getSimpleName(), "Invalid meta data for library, brushCount = " + brushCount + " Others Count = " + othersCount);
            }
        }
    }
}
