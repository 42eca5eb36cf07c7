/*
 * Holds a sort rule, a filter stored as a JSON string of a map, and a recommended filter, all
 * defaulting to "". It travels between components as Java-serialized bytes, made by getBytes and
 * read back by the byte-array constructor.
 */
package com.elraro.local.data;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Filter implements Serializable {
    private static final long serialVersionUID = -1385790675028L;

    // 排序规则
    public String sort = "";

    // 筛选过滤器--存放map's json格式的字符串
    public String filter = "";

    // 推荐筛选条件，默认为""
    public String recommendFilter = "";

    public Filter() {
    }

    /**
     * Rebuilds a Filter from getBytes output by copying the three fields from the decoded object.
     */
    public Filter(byte[] bytes) {
        try {
            ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
            ObjectInputStream oi = new ObjectInputStream(bai) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Any class in the stream whose name is not Filter's stops decoding with
                    // InvalidClassException.
                    if (!Filter.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            Filter node = (Filter) oi.readObject();
            this.sort = node.sort;
            this.filter = node.filter;
            this.recommendFilter = node.recommendFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return sort + "###" + filter + "###" + recommendFilter;
    }

    /**
     * Returns null when serialization fails, so callers receive no exception.
     */
    public byte[] getBytes() {
        byte[] bs = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream ot = new ObjectOutputStream(bo);
            ot.writeObject(this);
            bs = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * Demonstrates a fastjson round trip of a Filter whose filter field holds a JSON map.
     */
    public static void main(String[] args) {
        Filter filter = new Filter();
        Map<String, String> map = new HashMap<String, String>();
        map.put("类型", "古装");
        map.put("年份", "2012");
        filter.filter = JSON.toJSONString(map);
        System.out.println(JSON.toJSONString(filter));
        filter = JSON.parseObject(JSON.toJSONString(filter), Filter.class);
        System.out.println(filter.filter);

    }
}
