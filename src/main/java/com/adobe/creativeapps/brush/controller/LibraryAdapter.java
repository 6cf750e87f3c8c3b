/*
 * Feeds a RecyclerView with the brush library manager's libraries, most recently modified first,
 * one row per library. getItemCount fetches and sorts the list on every call, and binding reads
 * that stored list, so rows follow the list from the latest count. Each bound row shows the
 * library name, a mark and highlight for the current library, a shared mark for collaborated
 * libraries, and counts of brushes and other assets. Row clicks and shared-mark clicks go to an
 * optional listener with a position.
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
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {

    public interface ILibraryClickListener {
        void onLibraryClicked(View v, int position);
        void onLibraryCollaborationClicked(View v, int position);
    }

    private Context mContext ;
    private LayoutInflater mInflater;
    /**
     * These are static, so each new adapter overwrites the colours that every instance uses.
     */
    private static int BACK_COLOR_SELECTED;
    private static int BACK_COLOR_NORMAL;

    private List<AdobeLibraryComposite> mCurrentLibraries;
    private ILibraryClickListener mLibraryClickListener;

    /**
     * Taken once, when the class loads, from the application.
     */
    private static BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();

    public LibraryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        BACK_COLOR_NORMAL = mContext.getResources().getColor(R.color.white);
        BACK_COLOR_SELECTED = mContext.getResources().getColor(R.color.library_item_selected_background);
    }

    public void setLibraryClickListener(ILibraryClickListener libraryClickListener) {
        mLibraryClickListener = libraryClickListener;
    }
    @Override
    public LibraryAdapter.LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  mInflater.inflate(R.layout.library_item, parent, false) ;
        LibraryAdapter.LibraryViewHolder holder = new LibraryAdapter.LibraryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LibraryViewHolder holder, int position) {

        addItem(holder.itemView, holder.mLibraryNameView, holder.mLibraryMetaInfoView, holder.mDefaultLibraryMarkView, holder.mSharedLibraryMarkView, position);

        // Stored for the row click, which reports this bound position rather than the layout
        // position.
        holder.setPosition(position);

    }

    public AdobeLibraryComposite getLibrary(int position) {
        // Returns null when no list has been fetched or the position is past its end.
        if (mCurrentLibraries != null && position < mCurrentLibraries.size())
            return mCurrentLibraries.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        // Fetched again on each count, so the adapter follows the manager's latest libraries.
        mCurrentLibraries = libraryManager.getLibraries();
        if (mCurrentLibraries != null) {
            // newest first
            Collections.sort(mCurrentLibraries, new Comparator<AdobeLibraryComposite>() {
                @Override
                public int compare(AdobeLibraryComposite t1, AdobeLibraryComposite t2) {
                    // Equal modified times compare as 0.
                    return t2.getModified() > t1.getModified() ? 1 : (t2.getModified() < t1.getModified() ? -1 : 0);
                }
            });
        }
        return (mCurrentLibraries != null) ? mCurrentLibraries.size() : 0;
    }


    class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mRootView;
        private TextView mLibraryNameView;
        private View mDefaultLibraryMarkView;
        private View mSharedLibraryMarkView;
        private TextView mLibraryMetaInfoView;

        public LibraryViewHolder(View view) {
            super(view);

            View libraryRow = view.findViewById(R.id.lib_row);
            // Row taps reach the holder's onClick; the shared mark has its own listener below.
            libraryRow.setOnClickListener(this);

            mRootView = view;
            mLibraryNameView = (TextView) view.findViewById(R.id.library_name);
            mDefaultLibraryMarkView = view.findViewById(R.id.def_lib_mark);
            mSharedLibraryMarkView = view.findViewById(R.id.shared_lib_mark);
            mLibraryMetaInfoView = (TextView)view.findViewById(R.id.library_meta_info);

            mSharedLibraryMarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLibraryClickListener != null) {
                        // Reports the holder's layout position, read at click time.
                        mLibraryClickListener.onLibraryCollaborationClicked(v, getLayoutPosition());
                    }
                }
            });
        }

        private int mPosition = 0;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mLibraryClickListener != null) {
                mLibraryClickListener.onLibraryClicked(v, mPosition);
            }
        }
    }

    private void addItem(View rootView, TextView libraryNameView, TextView metaInfoView, View defaultMarkView, View sharedMarkView, int iPosition) {

        AdobeLibraryComposite library = null;
        if (mCurrentLibraries != null) {
            // Position must fall within the list fetched by the latest getItemCount.
            library = mCurrentLibraries.get(iPosition);
        }

        if (library != null) {

            // An identity comparison with the manager's current library picks the highlighted row.
            if (library == libraryManager.getCurrentLibrary()) {
                defaultMarkView.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(BACK_COLOR_SELECTED);
            }
            else {
                defaultMarkView.setVisibility(View.INVISIBLE);
                rootView.setBackgroundColor(BACK_COLOR_NORMAL);
            }

            if (libraryManager.isCollaborated(library)) {
                sharedMarkView.setVisibility(View.VISIBLE);
            }
            else {
                sharedMarkView.setVisibility(View.INVISIBLE);
            }

            libraryNameView.setText(library.getName());

            final int brushCount = libraryManager.getAssetTypeCount(library, "application/vnd.adobe.element.brush+dcx");
            // Others are all assets minus brushes: 7 assets with 4 brushes show 4 and 3.
            final int othersCount = libraryManager.getAllAssetsCount(library) - brushCount;

            String metaInfoString=mContext.getString(R.string.IDS_DESIGN_LIBRARY_META_INFO);
            // If formatting fails, the error is logged and the meta text keeps whatever it showed
            // before.
            try {
                String brushStr = String.format("%d", brushCount);
                String otherStr = String.format("%d", othersCount);
                metaInfoView.setText(String.format(metaInfoString, brushStr, otherStr));
            }catch (Exception e) {
                Log.e(LibraryAdapter.class.getSimpleName(), "Invalid meta data for library, brushCount = " + brushCount + " Others Count = " + othersCount);
            }

        }
    }
}
