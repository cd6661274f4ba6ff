package com.telrozo.core.event;

/** Posted when a question to the expert could not be sent. */
public class ExpertAskQuestionFailedEvent {
}
