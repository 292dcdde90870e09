/*
 * Sets the rules GsonUtil follows: pulling chosen keys from a JSON object, parsing objects and
 * lists, and what empty or malformed input returns in place of an exception.
 */
package com.game.realname.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilTest {

	@Test
	public void keysObjectsAndLists() {
		// Key d is missing, so it is left out. An object value comes back as compact JSON text and
		// a string value is trimmed, so " x " becomes "x".
		Map<String, String> keys = GsonUtil.getJsonListFromKeys("{\"a\":{\"b\":1},\"c\":\" x \"}", new String[] { "a", "c", "d" });
		assertEquals(2, keys.size());
		assertEquals("{\"b\":1}", keys.get("a"));
		assertEquals("x", keys.get("c"));
		// Input that is not JSON gives an empty map.
		assertTrue(GsonUtil.getJsonListFromKeys("0a1b2c", new String[] { "a" }).isEmpty());

		assertEquals(16, GsonUtil.getObjectFromGson("{\"age\":16}", GameRealName.class).getAge());
		// Empty input and malformed input both give null.
		assertNull(GsonUtil.getObjectFromGson("", GameRealName.class));
		assertNull(GsonUtil.getObjectFromGson("[1", GameRealName.class));

		List<GameRealName> list = GsonUtil.getListFromGson("[{\"age\":1},{\"age\":2}]", new TypeToken<List<GameRealName>>() {
		}.getType());
		assertEquals(2, list.get(1).getAge());
		// An empty string gives an empty list, not null.
		assertTrue(GsonUtil.getListFromGson("", List.class).isEmpty());

		ResultBean bean = GsonUtil.getObjectOrListFromGson("{\"code\":40004,\"sub_msg\":\"m\"}", ResultBean.class);
		assertEquals(40004, bean.getCode());
		assertEquals("m", bean.getSub_msg());
		// A truncated object gives null here as well.
		assertNull(GsonUtil.getObjectOrListFromGson("{", ResultBean.class));
	}
}
