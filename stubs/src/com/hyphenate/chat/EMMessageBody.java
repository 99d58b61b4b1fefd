// Stand-in for the chat SDK (not served): the content of a message (text, location, image).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
