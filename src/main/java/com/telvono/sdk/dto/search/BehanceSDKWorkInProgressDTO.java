/*
 * Holds one work in progress: scalar details, stats, an owner, and revisions stored in a
 * SparseArray keyed by revision number. The stats and revision getters create empty objects on
 * first use and keep them. addRevision and getRevision therefore share one map, so any revision
 * added under a number is later found by that number.
 */
package com.telvono.sdk.dto.search;

import android.util.SparseArray;

public class BehanceSDKWorkInProgressDTO {
  
  private int id;
  private String url;
  private String title;
  /**
   * This count is kept separately from the revisions map. addRevision does not change it, so it
   * can differ from getRevisions().size().
   */
  private int revisionCount;
  private String privacy;
  private long createdTime;
  
  private BehanceSDKWIPStatsDTO stats;
  private BehanceSDKUserDTO owner;
  
  private SparseArray<BehanceSDKWIPRevisionDTO> revisions;
  
  
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public String getUrl() {
    return url;
  }
  public void setUrl(String url) {
    this.url = url;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public int getRevisionCount() {
    return revisionCount;
  }
  public void setRevisionCount(int revisionCount) {
    this.revisionCount = revisionCount;
  }
  public String getPrivacy() {
    return privacy;
  }
  public void setPrivacy(String privacy) {
    this.privacy = privacy;
  }
  public long getCreatedTime() {
    return createdTime;
  }
  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }
  public BehanceSDKWIPStatsDTO getStats() {
    // The stats object is created lazily and then kept. Repeated calls return the same instance,
    // so callers can update its counts in place. Even after setStats(null), the next call returns
    // a fresh, non-null object.
    if (stats == null) {
      stats = new BehanceSDKWIPStatsDTO();
    }
    return stats;
  }
  public void setStats(BehanceSDKWIPStatsDTO stats) {
    this.stats = stats;
  }
  public SparseArray<BehanceSDKWIPRevisionDTO> getRevisions() {
    // The map is created lazily, in the same way as stats, so this getter never returns null.
    // getRevision relies on that to look up a revision without a null check.
    if (revisions == null) {
      revisions = new SparseArray<BehanceSDKWIPRevisionDTO>();
    }
    return revisions;
  }
  public void setRevisions(SparseArray<BehanceSDKWIPRevisionDTO> revisions) {
    this.revisions = revisions;
  }
  
  /**
   * Adds a new revision into the {@link SparseArray} of revisions using the revision number as the key 
   * @param revision - the revision to add
   */
  public void addRevision(BehanceSDKWIPRevisionDTO revision) {
    if (revisions == null) {
      revisions = new SparseArray<BehanceSDKWIPRevisionDTO>();
    }
    
    // The revision must not be null, because getNumber is called on it. Adding a second revision
    // with a number already present replaces the first, since SparseArray.put overwrites the key.
    // For example, adding two revisions numbered 3 keeps only the later one.
    revisions.put(revision.getNumber(), revision);
  }
  
  public BehanceSDKWIPRevisionDTO getRevision(int revisionNumber){
	// Returns null when no revision has the given number. For example, getRevision(5) returns null
	// after only revisions 1 and 2 have been added.
	return getRevisions().get(revisionNumber);  
  }
  public BehanceSDKUserDTO getOwner() {
    return owner;
  }
  public void setOwner(BehanceSDKUserDTO owner) {
    this.owner = owner;
  }
  
  
  
}
