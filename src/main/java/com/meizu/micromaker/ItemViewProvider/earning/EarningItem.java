/*
 * Plain holder for one earnings row, carrying title, time text, share cost text, share type and
 * count. Its item type defaults to 3, so a multi-type adapter routes it to the provider with that
 * view type.
 */
package com.meizu.micromaker.ItemViewProvider.earning;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EarningItem implements MultiItemEntity {

  private String title;
  private String timeDes;
  private String shareCost;
  private int shareType;
  private int count;

  public void setCount(int count) {
    this.count = count;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTimeDes() {
    return timeDes;
  }

  public void setTimeDes(String timeDes) {
    this.timeDes = timeDes;
  }

  public String getShareCost() {
    return shareCost;
  }

  public void setShareCost(String shareCost) {
    this.shareCost = shareCost;
  }

  public int getShareType() {
    return shareType;
  }

  public void setShareType(int shareType) {
    this.shareType = shareType;
  }


  @Override
  public int getItemType() {
    return itemType;
  }

  /**
   * Initialised at construction even though it is declared after getItemType; setItemType can send
   * the row to a different provider.
   */
  private int itemType = 3;

  public void setItemType(int type){
    itemType = type;
  }
}
