package com.evladex.ding.dong.school.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.general.XContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Notice2Test {

	/** Puts small PNGs a.png, b.png into the pickers' folder and returns the path of the first. */
	static String pictures() throws IOException {
		File dir = new File(XContants.IMAGEPATH);
		dir.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return dir.getAbsolutePath() + "/a.png";
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridView);
	}

	@Test
	public void pickersReturnOneOrSeveralImages() throws IOException {
		String a = pictures(), b = a.replace("a.png", "b.png");
		Activity single = Robolectric.buildActivity(ImageListActivity.class).setup().get();
		GridView g = grid(single);
		assertEquals(2, g.getCount());
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
		ShadowActivity s = shadowOf(single);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals(b, s.getResultIntent().getStringExtra("multiImagePath"));

		Activity multi = Robolectric.buildActivity(ImageMultiListActivity.class).setup().get();
		g = grid(multi);
		g.getAdapter().getView(1, null, g).findViewById(R.id.id_item_image).performClick();
		g.getAdapter().getView(0, null, g).findViewById(R.id.id_item_image).performClick();
		multi.findViewById(R.id.submitTv).performClick();
		assertEquals(Arrays.asList(b, a), shadowOf(multi).getResultIntent().getStringArrayListExtra("multiImagePath"));
	}
}
