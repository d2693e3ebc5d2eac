/*
 * Reads the province, city, plate type and violation code tables through their DAOs and checks
 * known entries against the data TestDb.install sets up before each test.
 */
package com.app.jxt.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.app.jxt.TestDb;
import com.app.jxt.bean.CheXingBean;
import com.app.jxt.bean.City_Bean;
import com.app.jxt.bean.WFXWBean;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Runs before every test, so each DAO reads the data TestDb provides.
	 */
	@Before
	public void setUp() throws Exception {
		TestDb.install();
	}

	@Test
	public void provinces() {
		// Expects 34 abbreviations with 台 last; province id 7 must give 吉 and sit at list index 6.
		String[] abbrs = ProvinceDao.getAbbrArray();
		assertEquals(34, abbrs.length);
		assertEquals("台", abbrs[33]);
		assertEquals("吉", ProvinceDao.getAbbr("7"));
		assertEquals("吉林", ProvinceDao.getProvinceList().get(6).getName());
	}

	@Test
	public void citiesOfJilin() {
		boolean found = false;
		for (City_Bean city : CityDao.getCityList("7")) {
			// found is or-ed so the whole list is walked; one city with id 51 and name 长春市 is
			// enough.
			found |= city.getId().equals("51") && city.getName().equals("长春市");
		}
		assertTrue(found);
	}

	@Test
	public void plateTypes() {
		// The plate types must run in order from 01 to 32.
		List<CheXingBean> list = HPZLDao.getCheXing();
		assertEquals("01", list.get(0).getId());
		assertEquals("32", list.get(list.size() - 1).getId());
		assertEquals("小型汽车", HPZLDao.getName("02"));
	}

	@Test
	public void violationCode() {
		WFXWBean wfxw = WFXWDao.getWFXW("1625");
		assertEquals("1625", wfxw.getWfxw());
		assertEquals("驾驶机动车违反道路交通信号灯通行的", wfxw.getXwms());
		assertEquals("6", wfxw.getWfjf());
		assertEquals("罚款", wfxw.getWfnr());
		assertEquals("200", wfxw.getFkje());
	}
}
