package app.model;

/**
 * A saved place in the book: a row of the bm table.
 */
public class Bookmark {

    private int id;
    private String note;
    private int jildNumber;
    private int pageNo;

    public Bookmark() {
    }

    /**
     * The last argument is not kept: no caller reads it back.
     */
    public Bookmark(int id, String note, int jildNumber, int pageNo, String unused) {
        this.id = id;
        this.note = note;
        this.jildNumber = jildNumber;
        this.pageNo = pageNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getJildNumber() {
        return jildNumber;
    }

    public void setJildNumber(int jildNumber) {
        this.jildNumber = jildNumber;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageNumber() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        return String.format("Bookmark %d: %s, jild %d, page %d", id, note, jildNumber, pageNo);
    }
}
