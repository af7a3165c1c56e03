// Stand-in for the Boyaa speech SDK's listener.
package com.boyaa.speech;

public interface SpeechListener {

	/** type 1: seconds recorded so far. */
	void timeConsuming(int type, int secondCount, Object arg);

	void recordingVolume(int volume);

	void recordOver(int signal);

	void playOver(Object arg);
}
