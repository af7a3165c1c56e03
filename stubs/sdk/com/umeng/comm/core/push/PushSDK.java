/* Stand-in for the vendor community SDK's push service names (alias types). */
package com.umeng.comm.core.push;

public enum PushSDK {
	UMENG
}
