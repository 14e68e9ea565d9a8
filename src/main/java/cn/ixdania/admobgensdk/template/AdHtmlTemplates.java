/*
 * Builds complete HTML pages for feed ads as strings. Each public builder arranges title, image,
 * description and badge blocks in its own order and wraps them in page, which adds the shared
 * stylesheet and a device-width viewport. Every text and URL goes through escape, so markup
 * characters in ad data show as text, not as tags. The getters return the badge data URIs for
 * callers to pass back in as the badge argument.
 */
package cn.ixdania.admobgensdk.template;

/**
 * The HTML pages an information ad is drawn from: one per layout, each with the platform's badge
 * (a data URI, "" for none), the image URL and the texts (escaped here).
 */
public class AdHtmlTemplates {
    // Placeholder badges: one-pixel PNGs of one colour each (AdMob blue, Toutiao red, grey).
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42m";
    /**
     * Each badge joins the shared PNG prefix with its own tail, so changing PNG changes all three.
     */
    private static final String AD_BADGE = PNG + "PwmnATAALbAbQAhIF6AAAAAElFTkSuQmCC";
    private static final String LOGO = PNG + "N4EWoLAAOjAXsW9nh7AAAAAElFTkSuQmCC";
    private static final String PLACEHOLDER = PNG + "OYN28eAAO4AdvUX8G3AAAAAElFTkSuQmCC";
    /**
     * The class selectors here must match the class names the block helpers and the side and box
     * layouts write; renaming one means changing both places.
     */
    private static final String STYLE = "body{margin:0;font-family:sans-serif}.t{font-size:16px;color:#222;margin:6px 8px}"
            + ".s{font-size:13px;color:#666;margin:4px 8px}.m{width:100%;display:block}.b{width:24px;height:12px;margin:4px 8px}"
            + ".box{border:1px solid #ddd;margin:8px}.side{display:flex}.side .m{width:40%}.side div{flex:1}";

    public static String getAdBadgeDataUri() {
        return AD_BADGE;
    }

    public static String getLogoDataUri() {
        return LOGO;
    }

    public static String getPlaceholderDataUri() {
        return PLACEHOLDER;
    }

    /** Title, image, description, badge. */
    public static String buildStandardAdHtml(String badge, String imageUrl, String subTitle, String title) {
        return page(title(title) + image(imageUrl) + sub(subTitle) + badge(badge));
    }

    /** Title and description above the image. */
    public static String buildImageBelowDescriptionHtml(String badge, String imageUrl, String subTitle, String title) {
        return page(title(title) + sub(subTitle) + image(imageUrl) + badge(badge));
    }

    /** Image on the left, texts on the right. */
    public static String buildSideImageAdHtml(String badge, String imageUrl, String subTitle, String title) {
        // This layout relies on the side rules: a flex row, the image at 40% width, and the text
        // column taking the rest.
        return page("<div class=\"side\">" + image(imageUrl) + "<div>" + title(title) + sub(subTitle) + badge(badge) + "</div></div>");
    }

    /** The standard layout inside a framed box. */
    public static String buildContentBoxAdHtml(String badge, String imageUrl, String subTitle, String title) {
        return page("<div class=\"box\">" + title(title) + image(imageUrl) + sub(subTitle) + badge(badge) + "</div>");
    }

    /** Title and image, no description. */
    public static String buildHiddenDescriptionAdHtml(String badge, String imageUrl, String subTitle, String title) {
        return page(title(title) + image(imageUrl) + badge(badge));
    }

    /** Image first, then title, no description. */
    public static String buildHiddenDescriptionAltAdHtml(String badge, String imageUrl, String subTitle, String title) {
        return page(image(imageUrl) + title(title) + badge(badge));
    }

    /**
     * The viewport meta makes the WebView lay out the page at device width, so the 100% image
     * width follows the screen.
     */
    private static String page(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>" + STYLE
                + "</style></head><body>" + body + "</body></html>";
    }

    private static String title(String title) {
        return "<div class=\"t\">" + escape(title) + "</div>";
    }

    private static String sub(String subTitle) {
        return "<div class=\"s\">" + escape(subTitle) + "</div>";
    }

    private static String image(String imageUrl) {
        return "<img class=\"m\" src=\"" + escape(imageUrl) + "\">";
    }

    private static String badge(String badge) {
        // A null or empty badge adds nothing, so the page ends with its last text or image block.
        return badge == null || badge.length() == 0 ? "" : "<img class=\"b\" src=\"" + escape(badge) + "\">";
    }

    private static String escape(String text) {
        // Null becomes empty, so a missing title still leaves an empty div and a missing URL
        // leaves an img with an empty src.
        if (text == null) {
            return "";
        }
        // The ampersand is replaced first; otherwise the & in the entities added next would be
        // escaped again. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
