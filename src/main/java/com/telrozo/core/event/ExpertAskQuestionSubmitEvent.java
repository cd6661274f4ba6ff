package com.telrozo.core.event;

/** Posted when a question to the expert was sent. */
public class ExpertAskQuestionSubmitEvent {
}
