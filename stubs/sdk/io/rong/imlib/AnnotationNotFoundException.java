/* Stand-in for the RongCloud IM client SDK: thrown when a registered message class has no @MessageTag. */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
