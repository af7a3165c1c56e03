// Stand-in for the Umeng push SDK's agent: keeps its enabled state and aliases; no push server, so no message arrives.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

	private static PushAgent instance;
	private boolean enabled;
	private final Map<String, String> aliases = new HashMap<String, String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean addAlias(String alias, String type) throws Exception {
		aliases.put(type, alias);
		return true;
	}

	public boolean removeAlias(String alias, String type) throws Exception {
		return alias != null && alias.equals(aliases.remove(type));
	}

	public void setMessageHandler(UmengMessageHandler handler) {
	}
}
