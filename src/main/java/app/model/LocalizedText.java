/*
 * Gson pair of a language value and its text, read through getters; AppConfig holds lists of
 * these.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LocalizedText {
    @SerializedName("language")
    private String language;
    @SerializedName("text")
    private String text;

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }
}
