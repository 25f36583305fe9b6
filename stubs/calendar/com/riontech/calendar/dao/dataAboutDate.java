/*
 * Stand-in for the riontech calendar's dataAboutDate: one entry of an event (title and subject).
 */
package com.riontech.calendar.dao;

public class dataAboutDate {

    private String title;
    private String subject;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
