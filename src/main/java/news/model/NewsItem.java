/*
 * Serializable so it can travel as an Intent extra; the id builds the article URL, the title fills
 * list rows and the style goes to the slot callbacks.
 */
package news.model;

import java.io.Serializable;

/** One news of a channel's list; style is one of NewsStyle's. */
public class NewsItem implements Serializable {

    private String id;
    private String title;
    private int style;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }
}
