package com.zenranix.cutfruit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: launches cutfruit under Robolectric and prints its log. Run with mvn test -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(cutfruit.class).setup();
	}
}
