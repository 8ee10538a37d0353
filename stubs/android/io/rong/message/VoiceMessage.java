// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt): a Voice message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
