/*
 * Holds the paging fields that Gson fills from the pageno, pagesize, datacount and pagecount keys
 * of a reply; subclasses inherit them, and callers can read but not set them.
 */
package com.zalsazo.smart.http;

import com.google.gson.annotations.SerializedName;

public abstract class AbsPage {

    @SerializedName("pageno")
    private int mPage;

    @SerializedName("pagesize")
    private int mPageSize;

    @SerializedName("datacount")
    private int mDataCount;

    @SerializedName("pagecount")
    private int mPageCount;

    public int getDataCount() {
        return mDataCount;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPage() {
        return mPage;
    }
}
