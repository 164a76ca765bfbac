package fr.brinerex.cocutcore.model;

/**
 * A line of the notifications screen: who sent it, when (epoch milliseconds), a subtitle and the
 * text.
 */
public class Notification {

    private long date;
    private String sender;
    private String text;
    private String subtitle;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
