// Stand-in for the RongCloud IM SDK (no registry here serves it): only the conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, GROUP, SYSTEM }
}
