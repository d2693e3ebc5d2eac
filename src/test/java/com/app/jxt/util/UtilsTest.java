/*
 * Checks that Utils.getTMPath puts "_TM" and the given number just before the file extension and
 * leaves the folders unchanged.
 */
package com.app.jxt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void thumbnailNameGoesBeforeTheExtension() {
		assertEquals("2015/06/a_TM1.jpg", Utils.getTMPath("2015/06/a.jpg", 1));
		assertEquals("static/avatar/noavatar_TM1.png", Utils.getTMPath("static/avatar/noavatar.png", 1));
		// A dot in a folder name is not taken as the extension, so the suffix goes before the file
		// name's own dot.
		assertEquals("news/b.c/d_TM2.jpeg", Utils.getTMPath("news/b.c/d.jpeg", 2));
		assertEquals("news/e_TM1", Utils.getTMPath("news/e", 1));
	}
}
