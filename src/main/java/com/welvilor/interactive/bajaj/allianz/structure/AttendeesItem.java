/*
 * Holds one attendee's id, first and last name, designation, company and profile picture as plain
 * strings. Each field is null until its setter is called, and the accessors store and return
 * values without any checks.
 */
package com.welvilor.interactive.bajaj.allianz.structure;

import java.io.Serializable;

/**
 * Serializable, so an instance can be put into an Intent or a Bundle as an extra; every field is a
 * String, which serializes as well.
 */
public class AttendeesItem implements Serializable {
    private String id;
    private String fname;
    private String lname;
    private String designation;
    private String company;
    private String profile_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
