/*
 * Holds an index row's dotted number and title, set through setIndexNumber and setIndexText and
 * read back through getNumber and getTitle. toString joins them with one space, so "1.1.2" and
 * "Title" print as "1.1.2 Title".
 */
package app.model;

/**
 * One IndexContainer row: its dotted number (e.g. "1.1.2") and its title.
 */
public class IndexItem {

    private String indexNumber;
    private String indexText;

    public String getNumber() {
        return indexNumber;
    }

    public void setIndexNumber(String indexNumber) {
        this.indexNumber = indexNumber;
    }

    public String getTitle() {
        return indexText;
    }

    public void setIndexText(String indexText) {
        this.indexText = indexText;
    }

    @Override
    public String toString() {
        return indexNumber + " " + indexText;
    }
}
