package app.model;

public class Constants {

    /**
     * The settings key of the jild whose index the tree shows; the reader writes it.
     */
    public static final String JILD = "jild";
}
