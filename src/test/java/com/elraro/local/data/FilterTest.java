package com.elraro.local.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Filter's fastjson round trip (main) and its serialized bytes. */
public class FilterTest {

	@Test
	public void mainPrintsFastjsonRoundTrip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Filter.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString("UTF-8").split("\\R");
		assertEquals(2, lines.length);
		JSONObject json = JSON.parseObject(lines[0]);
		assertEquals("", json.getString("sort"));
		assertEquals("", json.getString("recommendFilter"));
		assertEquals(json.getString("filter"), lines[1]);
		JSONObject map = JSON.parseObject(lines[1]);
		assertEquals(2, map.size());
		assertEquals("古装", map.getString("类型"));
		assertEquals("2012", map.getString("年份"));
	}

	@Test
	public void bytesRoundTripOnlyForFilter() throws Exception {
		Filter f = new Filter();
		f.sort = "name";
		f.filter = "{\"年份\":\"2012\"}";
		f.recommendFilter = "hot";
		Filter back = new Filter(f.getBytes());
		assertArrayEquals(new String[] {"name", "{\"年份\":\"2012\"}", "hot"},
				new String[] {back.sort, back.filter, back.recommendFilter});

		Other o = new Other();
		o.sort = "name";
		Filter rejected = new Filter(o.getBytes());
		assertArrayEquals(new String[] {"", "", ""},
				new String[] {rejected.sort, rejected.filter, rejected.recommendFilter});
	}

	/** Another class, even one that is a Filter, is refused. */
	static class Other extends Filter {
	}
}
