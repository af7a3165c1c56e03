/* Stand-in for the RongCloud IM client SDK: the annotation that names a message type on the wire and how it is kept. */
package io.rong.imlib;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
	/** Neither kept in the history nor counted as unread. */
	int NONE = 0;
	/** Kept in the history. */
	int ISPERSISTED = 1;
	/** Counted as unread by the receiver. */
	int ISCOUNTED = 2;

	String value();

	int flag() default ISPERSISTED | ISCOUNTED;

	@SuppressWarnings("rawtypes")
	Class<? extends MessageContent.MessageHandler> messageHandler() default MessageContent.MessageHandler.class;
}
