/* Stand-in for the vendor community UI's default location plug-in; nothing in the app asks it for a location. */
package com.umeng.comm.ui.location;

public class DefaultLocationImpl {
}
