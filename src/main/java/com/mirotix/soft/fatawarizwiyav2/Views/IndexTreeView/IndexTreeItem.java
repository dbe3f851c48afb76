package com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView;

/**
 * The value of one index tree node: its icon, its text, its index number and its 1-based volume.
 */
public class IndexTreeItem {

    public int icon;
    public String text;
    public String indexNumber;
    public int volume;

    public IndexTreeItem(int icon, String text, String indexNumber, int volume) {
        this.icon = icon;
        this.text = text;
        this.indexNumber = indexNumber;
        this.volume = volume;
    }
}
