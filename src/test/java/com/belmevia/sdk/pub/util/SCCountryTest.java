package com.belmevia.sdk.pub.util;

import static org.junit.Assert.assertEquals;

import com.belmevia.sdk.lib.country.NumberType;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

/** A country's number plan as the country cache reads it back: the name, the code and every area. */
@RunWith(HostRunner.class)
public class SCCountryTest {

	@Test
	public void everyAreaIsReadBack() {
		SCCountry germany = new SCCountry("Germany", 49);
		germany.addArea(new SCArea("Berlin", 30, NumberType.Fix, (byte) 8));
		germany.addArea(new SCArea("Hamburg", 40, NumberType.Fix, (byte) 8));

		SCCountry read = SCCountry.desirialize(new ByteArrayInputStream(germany.toByteArray()));
		assertEquals("Germany", read.getName());
		assertEquals(49, read.getCode());
		assertEquals(2, read.getAreas().size());
		assertEquals("Berlin", read.getArea(30).getName());
	}
}
