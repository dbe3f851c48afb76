package app.model;

/**
 * One TextInfo entry of the book, or one search hit. Callers use two names for several values:
 * pageNo is also the page, jildNumber the jild, displayType the source tag, and auxText (the
 * jild column as text) the jild label and jild name.
 */
public class PageModel {

    private int id;
    private int pageNo;
    private int jildNumber;
    private String text = "";
    private String displayType = "";
    private String auxText = "";
    private String bookPageNumber = "";
    private String title = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPageNumber() {
        return pageNo;
    }

    public int getPage() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPage(int page) {
        this.pageNo = page;
    }

    public int getJildNumber() {
        return jildNumber;
    }

    public int getJild() {
        return jildNumber;
    }

    public void setJildNumber(int jildNumber) {
        this.jildNumber = jildNumber;
    }

    public void setJild(int jild) {
        this.jildNumber = jild;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return displayType;
    }

    public String getSourceTag() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getJildLabel() {
        return auxText;
    }

    public String getJildName() {
        return auxText;
    }

    public void setAuxText(String auxText) {
        this.auxText = auxText;
    }

    public void setJildName(String jildName) {
        this.auxText = jildName;
    }

    public String getBookPage() {
        return bookPageNumber;
    }

    public void setBookPageNumber(String bookPageNumber) {
        this.bookPageNumber = bookPageNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The entry's text: the treatise list shows each model through this.
     */
    @Override
    public String toString() {
        return text;
    }
}
