package app.model;

import c8.b_2;

/**
 * Inherits token and id from IdentifiedToken and adds a feedback type and a value.
 */
public class Feedback extends IdentifiedToken {
    @b_2("feedback_type")
    private int feedbackType;
    @b_2("value")
    private int value;

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
