/*
 * Shows a list of clouds in a RecyclerView, each row with a name, an icon and a check mark for the
 * default cloud, and reports row taps to a registered listener. Rows are bound from the given list
 * by position. For a private cloud with a logo URL, a background task fetches the logo and
 * replaces the placeholder icon when it finishes. A tap also turns on the default-cloud check mark
 * for rows bound after it.
 */
package com.adobe.creativeapps.brush.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class CloudListAdapter extends RecyclerView.Adapter<CloudListAdapter.ViewHolder> {

    private static final String T = CloudListAdapter.class.getSimpleName();
    private static final boolean L_D = false;
    private ArrayList<AdobeCloud> mCloudsList ;
    private CloudClickListener mClickListener;
    private LayoutInflater inflater;
    /**
     * While false, no row shows the check mark, even for the default cloud; set from the
     * constructor and switched on by any row tap.
     */
    private boolean mShowDefaultCloud = false;


    /**
     * The list is kept by reference and read on every bind, count and click, so it must be
     * non-null.
     */
    public CloudListAdapter(Context context , ArrayList<AdobeCloud> list ,boolean showDefaultCloud){
        this.mCloudsList = list;
        this.inflater = LayoutInflater.from(context);
        mShowDefaultCloud = showDefaultCloud;
    }

    public void setCloudClickListener(CloudClickListener mclickListener){
        this.mClickListener = mclickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cloud_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return mCloudsList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdobeCloud cloud = mCloudsList.get(position);

        ImageView cloudIconView = holder.getCloudIconView();
        TextView cloudNameView = holder.getCloudNameView();
        ImageView defaultCloudCheckMarkView = holder.getDefaultCloudCheckMarkView();

        // Holders are reused, so the icon and check mark are reset here to clear what a previous
        // cloud left before this cloud's values are applied.
        cloudIconView.setVisibility(View.INVISIBLE);
        defaultCloudCheckMarkView.setVisibility(View.INVISIBLE);

        cloudNameView.setText(cloud.getName());
        // Compared with the cloud manager's current default at bind time, so a change of default
        // shows only once the row is bound again.
        if (cloud.equals(AdobeCloudManager.getSharedCloudManager().getDefaultCloud()) && mShowDefaultCloud)
        {
            defaultCloudCheckMarkView.setVisibility(View.VISIBLE);
        }

        cloudIconView.setVisibility(View.VISIBLE);

        /** Set a default private icon for private clouds, then download their logo (using async task)
         if one is available **/

        if(!cloud.isPrivateCloud()) {
           cloudIconView.setImageResource(R.drawable.ic_cc_24);
        }
        else {
            cloudIconView.setImageResource(R.drawable.ic_cc_private_24);
            // Without a logo URL a private cloud keeps the private placeholder icon.
            if(cloud.getLogoURL() != null) {
                new DownloadImageTask(cloudIconView).execute(cloud.getLogoURL().toString());
            }
        }

        // Stored so the click handler can look up this row's cloud.
        holder.setViewPosition(position);

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView cloudIconView;
        private TextView cloudNameView;
        private ImageView defaultCloudCheckMarkView;
        private Bitmap logo;
        private int viewPosition;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.cloudIconView = (ImageView)itemView.findViewById(R.id.cloud_icon_image);
            this.cloudNameView = (TextView) itemView.findViewById(R.id.cloud_name);
            this.defaultCloudCheckMarkView = (ImageView) itemView.findViewById(R.id.Default_Cloud_selector);
        }

        public ImageView getCloudIconView() {
            return cloudIconView;
        }

        public TextView getCloudNameView() {
            return cloudNameView;
        }

        public int getViewPosition() {
            return viewPosition;
        }

        public Bitmap getLogo() { return logo; }

        public void setLogo(Bitmap logo) { this.logo = logo;}

        public void setViewPosition(int viewPosition) {  this.viewPosition = viewPosition; }

        public ImageView getDefaultCloudCheckMarkView() {
            return defaultCloudCheckMarkView;
        }

        @Override
        public void onClick(View view) {
             int clickedCloudPosition = getViewPosition();

            mShowDefaultCloud = true;
            // Ignores a stored position that no longer fits the list; taps do nothing until a
            // listener is set.
            if(clickedCloudPosition < mCloudsList.size() && mClickListener != null) {
                mClickListener.onCloudClicked(mCloudsList.get(clickedCloudPosition));
            }
        }
    }


    public interface CloudClickListener {
        void onCloudClicked(AdobeCloud cloud);
    }

    /**
     * Downloading private cloud icons in an async task
    **/
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Opens the URL stream and decodes it into a bitmap; any failure is logged and yields
            // null.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null result leaves the placeholder icon in place.
            if (result != null) {
                bmImage.setVisibility(View.VISIBLE);
                bmImage.setImageBitmap(result);

            }
        }
    }


}
