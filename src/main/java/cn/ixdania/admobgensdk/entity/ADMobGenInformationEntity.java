/*
 * Immutable set of title, subtitle and image URL. The values fit AdHtmlTemplates' builders, which
 * escape them and treat null as empty.
 */
package cn.ixdania.admobgensdk.entity;

/** The texts and image an information ad is rendered from. */
public class ADMobGenInformationEntity {
    private final String title;
    private final String subTitle;
    private final String imageUrl;

    public ADMobGenInformationEntity(String title, String subTitle, String imageUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
