/*
 * Request that adds a feedback type and an integer value to the id and token it inherits.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Feedback extends IdentifiedToken {
    @SerializedName("feedback_type")
    private int feedbackType;
    @SerializedName("value")
    private int value;

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
