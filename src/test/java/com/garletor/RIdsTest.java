/*
 * Checks that every id in R still resolves, through Robolectric's Resources, to an entry with the
 * same name and type. Each nested R class except styleable is scanned by reflection, ids the
 * resources lack are skipped, and the final count requires at least one match.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources apk keeps every resource it defines at the id the given R.java has for it. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {

	@Test
	public void everyDefinedResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable fields hold attribute arrays and indexes rather than resource ids, so
			// reading them with getInt would fail or compare unrelated numbers.
			if (type.getSimpleName().equals("styleable")) continue;
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(f.getName(), name.replace('.', '_'));
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				found++;
			}
		}
		assertTrue(found > 0);
	}
}
