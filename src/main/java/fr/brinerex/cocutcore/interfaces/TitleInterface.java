/*
 * Supplies a title, subtitle and upper title as one immutable Titles value, which is Serializable
 * so it can be stored or passed in serialized form.
 */
package fr.brinerex.cocutcore.interfaces;

import java.io.Serializable;

public interface TitleInterface {
    class Titles implements Serializable {
        public Titles(String title, String subtitle, String upperTitle) {
            this.title = title;
            this.subtitle = subtitle;
            this.upperTitle = upperTitle;
        }

        public final String title;
        public final String subtitle;
        public final String upperTitle;
    }

    Titles getTitles();
}
