/*
 * Groups LawUser lists under five consultation categories, one list per field, each exposed
 * through a plain getter and setter.
 */
package com.zalsazo.smart.model;

import java.util.List;

public class ConsultClassify {
    /**
     * Each list stays null until set; the getters return the stored list itself, so callers must
     * check for null before iterating.
     */
    private List<LawUser> director;//农村政务咨询
    private List<LawUser> penal;//农村治安咨询
    private List<LawUser> business;//农村经济咨询
    private List<LawUser> family;//农村婚姻家庭咨询
    private List<LawUser> party;//农村党务咨询


    public List<LawUser> getDirector() {
        return director;
    }

    public void setDirector(List<LawUser> director) {
        this.director = director;
    }

    public List<LawUser> getPenal() {
        return penal;
    }

    public void setPenal(List<LawUser> penal) {
        this.penal = penal;
    }

    public List<LawUser> getBusiness() {
        return business;
    }

    public void setBusiness(List<LawUser> business) {
        this.business = business;
    }

    public List<LawUser> getFamily() {
        return family;
    }

    public void setFamily(List<LawUser> family) {
        this.family = family;
    }

    public List<LawUser> getParty() {
        return party;
    }

    public void setParty(List<LawUser> party) {
        this.party = party;
    }
}
