package at.billa.service.importer.vtc.model;

/**
 * One club news entry built from a CMS paragraph for the news list. Headline and text hold HTML.
 */
public class News {

    private String name;
    private String headline;
    private String text;
    private String imageUrl;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A CMS image id, resolved to a full URL by CmsImageLoader.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
