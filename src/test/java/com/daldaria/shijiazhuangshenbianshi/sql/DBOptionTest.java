/*
 * Checks that DBOption keeps like and dislike marks per content id, that one mark never sets the
 * other, and that an id holding quote characters is stored and matched as plain text.
 */
package com.daldaria.shijiazhuangshenbianshi.sql;

import com.daldaria.shijiazhuangshenbianshi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBOptionTest {

	@Test
	public void likeAndDislikeAreRecordedPerContent() {
		DBOption db = new DBOption(TestSupport.context());
		db.WritGood("a1");
		db.WritBad("a2' OR '1'='1");
		assertTrue(db.isGood("a1"));
		assertFalse(db.isBad("a1"));
		assertTrue(db.isBad("a2' OR '1'='1"));
		assertFalse(db.isGood("a2' OR '1'='1"));
		assertFalse(db.isBad("a3"));
	}
}
