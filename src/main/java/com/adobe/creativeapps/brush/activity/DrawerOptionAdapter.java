/*
 * Drives the navigation drawer list from a string array plus two fixed rows. Position 0 is a
 * profile header filled from UserProfileHandler and AdobeUXAuthManagerRestricted, and position 4
 * is a divider. The other positions map onto the array, so the item count is the array length plus
 * two. getItemViewType returns layout resource ids, which onCreateViewHolder inflates directly.
 * activeRowIndex selects the highlighted row, is updated by clicks or setActiveRowIndex, and each
 * tap is forwarded to OnItemClickListener with its adapter position.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.telvono.sdk.BehanceSDKUserProfile;

public class DrawerOptionAdapter extends RecyclerView.Adapter<DrawerOptionAdapter.ViewHolder>
{
    private final String[] mDataset;
    private final OnItemClickListener mListener;
    private Context mContext;
    /**
     * Highlighted row; it starts at 1, the first option row after the profile header.
     */
    private int activeRowIndex = 1;

    public DrawerOptionAdapter(String[] myDataset, OnItemClickListener listener, Context context) {
        mDataset = myDataset;
        mListener = listener;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it without a
        // lookup table. Positions 0 and 4 are fixed whatever the array length.
        return position == 0 ? R.layout.drawer_profile_item : position == 4 ? R.layout.drawer_list_divider : R.layout.drawer_list_item;
    }

    public void setActiveRowIndex(int rowIndex)
    {
        // Only stores the index; the highlight moves when rows are next bound.
        this.activeRowIndex = rowIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holder;

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);

        // The header's click listener is attached once here because the row has no per-position
        // data. It marks row 0 active and reports position 0.
        if (viewType == R.layout.drawer_profile_item)
        {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.drawer_profile_layout);
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activeRowIndex = 0;
                    mListener.onClick(v, 0);
                }
            });
            // The holder wraps the inner drawer_profile_layout view. ProfileViewHolder's lookup of
            // that same id then matches the view itself, since findViewById checks the view before
            // its children.
            holder = new ProfileViewHolder(layout);
        } else if (viewType == R.layout.drawer_list_divider)
        {
            holder = new ViewHolder(v);
        } else
        {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.option_layout);
            holder = new ViewHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // The divider row at position 4 gets no binding.
        if (position != 4)
        {
            if (position == 0)
            {
                // Selected rows get a flat color and others get the ripple drawable back. Views
                // are recycled, so a reused view would otherwise keep an old highlight.
                if (position == activeRowIndex)
                {
                    ((ProfileViewHolder) holder).mProfileRow.setBackgroundColor(mContext.getResources().getColor(R.color.selected_menu_option));
                } else
                {
                    ((ProfileViewHolder) holder).mProfileRow.setBackground(mContext.getResources().getDrawable(R.drawable.ripple_bg));
                }
            } else
            {
                if (position == activeRowIndex)
                {
                    holder.drawer_option.setBackgroundColor(mContext.getResources().getColor(R.color.selected_menu_option));
                } else
                {
                    holder.drawer_option.setBackground(mContext.getResources().getDrawable(R.drawable.ripple_bg));
                }
            }
            if (position == 0)
            {
                final ProfileViewHolder holder0 = (ProfileViewHolder) holder;
                BehanceSDKUserProfile userProfile = UserProfileHandler.getSharedInstance().getUserProfile();
                if (userProfile != null)
                {
                    // The name is first and last name joined by a space. The picture loads
                    // asynchronously and is set only when a bitmap comes back.
                    holder0.mProfileName.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
                    String profileImageUrl = userProfile.getProfileImageUrl();
                    AdobeGetUserProfilePic.getAvatarFromURL(profileImageUrl, new IAdobeProfilePicCallback()
                    {
                        @Override
                        public void onComplete(final Bitmap image)
                        {
                            if (null != image)
                            {
                                holder0.mProfilePic.setImageBitmap(image);
                            }
                        }

                        @Override
                        public void onError()
                        {

                        }
                    });
                }
                // The email comes from the auth manager, not the profile read above, and is shown
                // in lower case.
                if (AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getUserProfile() != null)
                    holder0.mProfileEmail.setText(AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getUserProfile()
                            .getEmail().toLowerCase());

            } else if (position == 1)
            {
                // Row 1 always shows mDataset[0] in the primary color with the my-brushes icon.
                holder.mTextView.setText(mDataset[0]);
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.primary));

                holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_mybrushes_24dp));
                holder.drawer_option.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        activeRowIndex = position;
                        mListener.onClick(view, position);
                    }
                });
            } else
            {
                // Rows before the divider are offset by one for the header, and rows after it by
                // two for the header and divider. For example, with four strings position 3 shows
                // mDataset[2] and position 5 shows mDataset[3].
                if(position < 4)
                    holder.mTextView.setText(mDataset[position - 1]);
                if(position > 4)
                    holder.mTextView.setText(mDataset[position - 2]);

                // Only positions 2, 3 and 5 are given an icon here; positions beyond 5 get none
                // set.
                switch (position)
                {
                    case 2:
                        holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_brush_24dp));
                        break;
                    case 3:
                        holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_settings_24dp));
                        break;
                    case 5:
                        holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_email_24dp));
                        break;
                }

                holder.drawer_option.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Tapping row 5 reports the click but leaves the highlight where it was.
                        if(5 != position)
                            activeRowIndex = position;
                        mListener.onClick(view, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Adds two for the profile header and the divider; for example, four strings give six
        // rows, positions 0 to 5.
        return mDataset.length + 2;
    }

    /**
     * Looks up the option text, icon and layout by id inside the given view. It is used directly
     * for option rows and for the divider.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View drawer_option;
        public final TextView mTextView;
        public final ImageView mImageView;

        public ViewHolder(View v)
        {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.option_text);
            mImageView = (ImageView) v.findViewById(R.id.option_icon);
            drawer_option = v.findViewById(R.id.option_layout);
        }
    }

    /**
     * Adds the header's picture, name and email views; onBindViewHolder casts to this type only
     * for position 0.
     */
    public static class ProfileViewHolder extends ViewHolder
    {
        public final View mProfileRow;
        public final ImageView mProfilePic;
        public final TextView mProfileName;
        public final TextView mProfileEmail;

        public ProfileViewHolder(View v)
        {
            super(v);
            mProfileRow = v.findViewById(R.id.drawer_profile_layout);
            mProfilePic = (ImageView) v.findViewById(R.id.drawer_profile_picture);
            mProfileName = (TextView) v.findViewById(R.id.drawer_profile_name);
            mProfileEmail = (TextView) v.findViewById(R.id.drawer_profile_email);
        }
    }

    /**
     * Receives the view and adapter position of each tapped row, including the header at 0.
     */
    public interface OnItemClickListener
    {
        public void onClick(View view, int position);
    }
}
