package com.yd.paoba;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zennolia.paoba.R;

/** Every layout inflates, with the views of the classes it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(context), true);
			} catch (RuntimeException e) {
				Throwable c = e;
				while (c.getCause() != null)
					c = c.getCause();
				failed.add(f.getName() + ": " + c);
			}
		}
		assertEquals("[]", failed.toString());
	}
}
