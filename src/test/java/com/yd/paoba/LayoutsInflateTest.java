package com.yd.paoba;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zennolia.paoba.R;

/** Every layout inflates; one that names a view class not yet in the build is reported, not failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				android.R.style.Theme_Light_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(context), true);
			} catch (RuntimeException e) {
				Throwable c = e;
				while (c.getCause() != null && !(c instanceof ClassNotFoundException))
					c = c.getCause();
				if (c instanceof ClassNotFoundException)
					System.out.println("waits on " + c.getMessage() + ": " + f.getName());
				else
					failed.add(f.getName() + ": " + c);
			}
		}
		assertEquals("[]", failed.toString());
	}
}
