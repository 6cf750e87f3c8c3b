/*
 * Groups the RecyclerView view holders for the notification list, one per row kind, each storing
 * the view type it was created with. The invitation, accepted-invitation and comments holders each
 * build their own cell-view object, give it the list's delegate and then bind it to the inflated
 * item view. That order matters because binding can read the delegate. The section holder only
 * binds a header title view.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

public class AdobePushNotificationCellHolders {
    public static class AdobePushNotificationBaseCellHolder extends RecyclerView.ViewHolder {
        /**
         * Row kind supplied by whoever creates the holder and stored unchanged.
         */
        int viewType;

        public AdobePushNotificationBaseCellHolder(View itemView, int vType) {
            super(itemView);
            viewType = vType;
        }
    }

    public static class AdobePushNotificationInvitationCellHolder extends AdobePushNotificationBaseCellHolder {
        AdobeNotificationInvitationCellView invitationCellView;

        public AdobePushNotificationInvitationCellHolder(View itemView, int vType, IAdobeNotificationCellViewDelegate _delegate) {
            super(itemView, vType);
            // A fresh cell-view object for each holder, so each recycled row keeps its own invite
            // ID and button state.
            invitationCellView = new AdobeNotificationInvitationCellView();
            invitationCellView.setCellViewDelegate(_delegate);
            invitationCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationInvitationAcceptCellHolder extends AdobePushNotificationBaseCellHolder {
        AdobeNotificationInvitationAcceptCellView invitationAcceptCellView;

        public AdobePushNotificationInvitationAcceptCellHolder(View itemView, int vType, IAdobeNotificationCellViewDelegate _delegate) {
            super(itemView, vType);
            invitationAcceptCellView = new AdobeNotificationInvitationAcceptCellView();
            invitationAcceptCellView.setCellViewDelegate(_delegate);
            invitationAcceptCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationCommentsCellHolder extends AdobePushNotificationBaseCellHolder {
        AdobeNotificationCommentsCellView commentsCellView;

        public AdobePushNotificationCommentsCellHolder(View itemView, int vType, IAdobeNotificationCellViewDelegate _delegate) {
            super(itemView, vType);
            commentsCellView = new AdobeNotificationCommentsCellView();
            commentsCellView.setCellViewDelegate(_delegate);
            commentsCellView.initializeFromLayout(itemView);
        }
    }

    public static class AdobePushNotificationSectionCellHolder extends AdobePushNotificationBaseCellHolder {
        View sectionView;
        private TextView _sectionTitle;

        public AdobePushNotificationSectionCellHolder(View itemView, int vType) {
            super(itemView, vType);
            sectionView = itemView;
            // Looked up once at construction; setTitle writes to it directly, so the header layout
            // needs to contain this ID.
            _sectionTitle = (TextView)itemView.findViewById(R.id.adobe_notification_header_item);
        }

        public void setTitle(String title) {
            _sectionTitle.setText(title);
        }
    }
}
