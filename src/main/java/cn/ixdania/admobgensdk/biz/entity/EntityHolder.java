/*
 * Plain data holder for eight string lists. Each setter stores the list reference it is given, and
 * each getter returns that same reference, so callers share the underlying list and can change it.
 * A list that was never set stays null.
 */
package cn.ixdania.admobgensdk.biz.entity;

import java.util.List;

public class EntityHolder {
    /**
     * The class enforces no link between the lists: they may differ in length, and any one may be
     * null on its own.
     */
    private List<String> ids;
    private List<String> names;
    private List<String> urls;
    private List<String> tags;
    private List<String> titles;
    private List<String> images;
    private List<String> links;
    private List<String> extras;

    public List<String> getTags() {
        return this.tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getIds() {
        return this.ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getNames() {
        return this.names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getUrls() {
        return this.urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getTitles() {
        return this.titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public List<String> getImages() {
        return this.images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getLinks() {
        return this.links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public List<String> getExtras() {
        return this.extras;
    }

    public void setExtras(List<String> extras) {
        this.extras = extras;
    }
}
