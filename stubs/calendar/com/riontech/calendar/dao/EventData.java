/*
 * Stand-in for the riontech calendar's EventData: a section of a day's events and its entries.
 */
package com.riontech.calendar.dao;

import java.util.ArrayList;

public class EventData {

    private String section;
    private ArrayList<dataAboutDate> data = new ArrayList<>();

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public ArrayList<dataAboutDate> getData() {
        return data;
    }

    public void setData(ArrayList<dataAboutDate> data) {
        this.data = data;
    }
}
