/*
 * Checks that SynchronousLooper drives a Rebound spring to rest inside setEndValue on the calling
 * thread. It also checks that calling stop() from inside an update halts the spring after exactly
 * one frame.
 */
package com.game.realname.sdk.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import org.junit.Test;

public class SynchronousLooperTest {

	@Test
	public void runsASpringToRestOnTheCallersThread() {
		SynchronousLooper looper = new SynchronousLooper();
		Spring spring = new BaseSpringSystem(looper).createSpring().setCurrentValue(0);
		spring.setEndValue(100);
		// No thread or wait is involved: the spring is already at rest with value 100 when
		// setEndValue returns.
		assertTrue(spring.isAtRest());
		assertEquals(100, spring.getCurrentValue(), 0);

		final SynchronousLooper stopping = new SynchronousLooper();
		final int[] updates = new int[1];
		Spring stopped = new BaseSpringSystem(stopping).createSpring().setCurrentValue(0);
		stopped.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				updates[0]++;
				// Stopping from the first update leaves a count of one and the spring short of
				// rest.
				stopping.stop();
			}
		});
		stopped.setEndValue(100);
		assertEquals(1, updates[0]);
		assertFalse(stopped.isAtRest());
	}
}
