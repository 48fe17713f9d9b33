// Stand-in for the RongCloud IM SDK (no registry here serves it): a received message, known by its type only.
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;

    public Message(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }
}
