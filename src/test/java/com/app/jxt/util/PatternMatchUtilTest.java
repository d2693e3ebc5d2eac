package com.app.jxt.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternMatchUtilTest {

	@Test
	public void mobile() {
		assertTrue(PatternMatchUtil.isMobileNO("13912345678"));
		assertTrue(PatternMatchUtil.isMobileNO("15012345678"));
		assertTrue(PatternMatchUtil.isMobileNO("18512345678"));
		assertFalse(PatternMatchUtil.isMobileNO("15412345678"));
		assertFalse(PatternMatchUtil.isMobileNO("18112345678"));
		assertFalse(PatternMatchUtil.isMobileNO("1391234567"));
	}

	@Test
	public void idCardNumber() {
		assertTrue(PatternMatchUtil.isSFZNUMBER("220102800101123"));
		assertTrue(PatternMatchUtil.isSFZNUMBER("220102198001011234"));
		assertFalse(PatternMatchUtil.isSFZNUMBER("22010219800101123"));
	}

	@Test
	public void vinLastFour() {
		assertTrue(PatternMatchUtil.isCJH_RIGHT4("1234"));
		assertFalse(PatternMatchUtil.isCJH_RIGHT4("12A4"));
	}
}
