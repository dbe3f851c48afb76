package app.model;

public class AppConfig {

    /**
     * Shows the reader's diagnostic toasts when true.
     */
    public static boolean debugMode = false;

    public static final String jildKey = Constants.JILD;
}
