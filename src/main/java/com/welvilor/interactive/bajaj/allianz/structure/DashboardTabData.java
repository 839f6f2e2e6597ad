package com.welvilor.interactive.bajaj.allianz.structure;

/**
 * One tile of the event home: its title and the name of its icon.
 */
public class DashboardTabData {
    public String title;
    public String imgName;

    public DashboardTabData(String title, String imgName) {
        this.title = title;
        this.imgName = imgName;
    }
}
