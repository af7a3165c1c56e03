/*
 * Builds "loading" Croutons: it inflates a layout, sets its tips text and attaches it to the given
 * ViewGroup. The duration is infinite, so each one stays visible until hide is called with it. The
 * short overload first clears the activity's existing croutons and uses a default message.
 */
package com.yd.paoba.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolia.paoba.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CroutonFactory {

	public static Crouton createLoading(Activity activity, String msg,
			ViewGroup view) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.crouton_loading_view, null);
		((TextView) contentView.findViewById(R.id.tips)).setText(msg);
		Crouton crouton = Crouton.make(activity, contentView, view);
		crouton.setConfiguration(new Configuration.Builder().setDuration(
				Configuration.DURATION_INFINITE).build());
		return crouton;
	}

	public static Crouton createLoading(Activity activity, ViewGroup view) {
		Crouton.clearCroutonsForActivity(activity);
		// Only this overload clears earlier croutons; calling the message overload directly stacks
		// them.
		return createLoading(activity, "正在加载数据...", view);
	}

	public static void hide(Crouton crouton) {
		Crouton.hide(crouton);
	}

}
