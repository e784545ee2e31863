/*
 * Checks that WeatherInfo.parse yields an object only for a complete answer with code 200, that
 * JSON round-trips, what the display text is, and that equality skips the city name.
 */
package com.drareno.hidelauncher.builtinwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {

	@Test
	public void parsesOnlyACompleteAnswerOfCode200() {
		WeatherInfo w = WeatherInfo.parse("{\"c\":200,\"w\":7,\"t\":23,\"r\":\"Hangzhou\",\"n\":8}");
		assertEquals("Hangzhou7", w.toString());
		assertEquals(8, w.index);
		// Output of toJson must parse back to an equal object.
		assertEquals(w, WeatherInfo.parse(w.toJson()));
		assertEquals("Light rain 23°", w.getDisplayName(RuntimeEnvironment.getApplication()));
		// A code other than 200, a missing "n" field or text that is not JSON each give null.
		assertNull(WeatherInfo.parse("{\"c\":404}"));
		assertNull(WeatherInfo.parse("{\"c\":200,\"w\":7,\"t\":23,\"r\":\"Hangzhou\"}"));
		assertNull(WeatherInfo.parse("not json"));
	}

	@Test
	public void equalityIgnoresTheCityName() {
		WeatherInfo w = WeatherInfo.parse("{\"c\":200,\"w\":1,\"t\":5,\"r\":\"Harbin\",\"n\":6}");
		assertEquals(w, WeatherInfo.parse("{\"c\":200,\"w\":1,\"t\":5,\"r\":\"哈尔滨\",\"n\":6}"));
		assertNotEquals(w, WeatherInfo.parse("{\"c\":200,\"w\":1,\"t\":6,\"r\":\"Harbin\",\"n\":6}"));
	}
}
