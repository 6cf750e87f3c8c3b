/*
 * Holds one comment's author name, text, timestamp and avatar, comment and resource URLs. Every
 * field is set once by the constructor and only read through getters, since there are no setters.
 */
package com.adobe.creativesdk.foundation.internal.comments.models;

public class AdobeAssetCommentData
{
    private String userName;
    private String content;
    private String avatarURL;
    private String commentURL;
    private String resourceURL;
    private long timeStamp;

    /**
     * Argument order differs from field order: the timestamp comes third, before the three URLs,
     * so callers must pass it there.
     */
    public AdobeAssetCommentData(String userName, String content, long timeStamp, String avatarURL, String commentURL , String resourceURL) {
        this.userName = userName;
        this.content = content;
        this.avatarURL = avatarURL;
        this.commentURL = commentURL;
        this.resourceURL = resourceURL;
        this.timeStamp = timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return content;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getCommentURL() {
        return commentURL;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
