package app.model;

import c8.b_2;

/**
 * Pairs a language value with its text; both can only be read here.
 */
public class LocalizedText {
    @b_2("language")
    private String language;
    @b_2("text")
    private String text;

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }
}
