/*
 * Holds one recent-emoji row in memory: the text, its icon, a use count and the row id, with
 * getters and setters and an in-place count increment.
 */
package word.flow.keyboard.fountain.emojiUtils.recent;

public class RecentEmoji {

    private String icon;
    private String text;
    private long count;
    private long id;

    /**
     * Changes only this object; the stored row keeps its old count until the values are written
     * back with an update.
     */
    public void incrementCount(){
        this.count++;
    }

    public RecentEmoji(String text,String icon, long count, long id) {
        this.count = count;
        this.icon = icon;
        this.id = id;
        this.text = text;
    }

    /**
     * Leaves id at its default of 0.
     */
    public RecentEmoji(String text, String icon, long count) {
        this.count = count;
        this.icon = icon;
        this.text = text;

    }

    public long getId() {
        return id;
    }
    public long getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
    public void setCount(long count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
