/*
 * Holds a menu entry's name, icon, priority and click listener, and orders entries by ascending
 * priority.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.graphics.drawable.Drawable;

public class AdobeLongClickMenuItem implements Comparable{
    
    /**
     * Package-private with no getter, so only code in this package reads it.
     */
    IAdobeLongMenuItemClickListener listener;
    
    private String itemName;
    private Drawable itemIcon;
    private int priority;
    
    public AdobeLongClickMenuItem(String name, Drawable icon, int priority, IAdobeLongMenuItemClickListener listener) {
        this.itemName = name;
        this.itemIcon = icon;
        this.priority = priority;
        this.listener = listener;
    }
    
    public String getItemName() {
        return this.itemName;
    }
    
    public Drawable getItemIcon() {
        return this.itemIcon;
    }
    
    public int getPriority() {
        return this.priority;
    }

    @Override
    public int compareTo(Object another) {
        AdobeLongClickMenuItem item = (AdobeLongClickMenuItem) another;
        // Example: with this.priority 3 and another at 5 the result is -1, so this sorts first;
        // equal priorities give 0. The cast throws ClassCastException for other types.
        return item.priority == this.priority ? 0:item.priority < this.priority ? 1:-1;
    }
    
}
