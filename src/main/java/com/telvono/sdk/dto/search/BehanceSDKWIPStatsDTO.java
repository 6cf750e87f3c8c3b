/*
 * A mutable pair of int counters for views and comments. Both start at zero until their setters
 * are called.
 */
package com.telvono.sdk.dto.search;

public class BehanceSDKWIPStatsDTO {
  private int viewsCount;
  private int commentsCount;

  public int getViewsCount() {
    return viewsCount;
  }

  public void setViewsCount(int viewsCount) {
    this.viewsCount = viewsCount;
  }

  public int getCommentsCount() {
    return commentsCount;
  }

  public void setCommentsCount(int commentsCount) {
    this.commentsCount = commentsCount;
  }

}
