package com.zentetia.worker.domin;

/**
 * An advert (picture and page link) or, from the share interface, the share title, text, picture
 * and link.
 */
public class Banner {
    private String name;
    private String body;
    private String pic;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
