/*
 * Holds one article as a Serializable data object, with an optional list of related articles of
 * the same type. Several getters derive what they return instead of returning the raw field.
 * getLogo and getUrl put Net.HOST in front of a stored relative path. getAuthor falls back to a
 * fixed default string, getShortTitle falls back to the title, and getPublishDate prefers the text
 * date. The two constructors fill only the title, summary and logo, so every other field starts
 * null or false.
 */
package com.zalsazo.smart.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import com.zalsazo.smart.http.Net;

public class CmsArticle implements Serializable {
    private String id;
    private String catalogId; //类目id
    private String title;
    private String shortTitle;
    private String summary;
    private String content;
    private String url;
    private String logo;
    private String author; //作者
    private String publishDate;
    /**
     * No setter exists for this field; it is read only by getPublishDate, where it takes priority.
     */
    private String txtPublishDate;//发布时间
    private boolean downloadable;
    private String txtCatalog;
    /**
     * Nested articles of the same type, so one article can carry its related items.
     */
    private List<CmsArticle> relates; //相关附件

    public CmsArticle(String title, String summary, String logo){
        this.title = title;
        this.summary = summary;
        this.logo = logo;
    }

    public CmsArticle(String title, String logo){
        this.title = title;
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        // An empty or null logo yields null rather than a bare host; for example, a logo of
        // "/a.png" returns Net.HOST followed by "/a.png".
        return TextUtils.isEmpty(logo) ? null : Net.HOST + logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public String getUrl() {
        // Unlike getLogo, the host is prefixed without any empty check.
        return Net.HOST + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CmsArticle> getRelates() {
        return relates;
    }

    public void setRelates(List<CmsArticle> relates) {
        this.relates = relates;
    }

    public String getAuthor() {
        // A null or empty author is replaced by a fixed default string.
        return !TextUtils.isEmpty(author) ? author : "智慧普法";
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishDate() {
        // When txtPublishDate is non-empty it wins, so the value set through setPublishDate is
        // returned only while txtPublishDate is empty.
        if(!TextUtils.isEmpty(txtPublishDate)){
            return txtPublishDate;
        }
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getShortTitle() {
        // An empty shortTitle falls back to the full title, which may itself be null.
        return TextUtils.isEmpty(shortTitle) ? title : shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTxtCatalog() {
        return txtCatalog;
    }

    public void setTxtCatalog(String txtCatalog) {
        this.txtCatalog = txtCatalog;
    }
}
