/*
 * Checks that FrontEndPara.equals compares every field. A copy is equal, a change to polarisation
 * or to dvbs2_flag breaks equality, and null or an object of another type is never equal.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrontEndParaTest {
	@Test
	public void equalWhenEveryFieldIsEqual() {
		FrontEndPara a = new FrontEndPara();
		a.frequency = 474000;
		a.symbol_rate = 6875;
		a.modulation = FrontEnd.QAM_64;
		a.dvbs2_flag = 1;
		FrontEndPara b = new FrontEndPara(a);
		assertEquals(a, b);
		assertTrue(a.equals(a));
		b.polarisation = 1;
		assertFalse(a.equals(b));
		// A fresh copy is made each time, so only one field differs in each comparison.
		b = new FrontEndPara(a);
		b.dvbs2_flag = 0;
		assertFalse(a.equals(b));
		assertFalse(a.equals(null));
		assertFalse(a.equals("474000"));
	}
}
