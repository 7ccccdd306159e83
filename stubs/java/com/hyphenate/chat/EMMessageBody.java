// Stand-in for the Easemob IM SDK, which can't be had here: the content part of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
