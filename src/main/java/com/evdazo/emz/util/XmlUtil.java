/*
 * Reads text and attributes from parsed DOM response documents and builds request bodies as XML
 * strings. Readers return a caller-given default or an empty string and only log parse errors.
 * Builders throw on failure. handlerDefaultNode uses the tag-name reader to fill a Response with
 * the common Result and ResultDesc fields.
 */
package com.evdazo.emz.util;

import android.content.ContentValues;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtil {
	
	private static final String RESPONSE_NOTICE = "ResultDesc";
	
	private static final String RESPONSE_RESULT = "Result";

	/**
	 * 根据指定的节点名,返回节点的值。
	 *
	 * @param tagName
	 *            指定的节点名
	 * @return 第一个匹配节点的值，如果未找到匹配的节点，则返回空字符串
	 */
	public static String getNodeValueByTagName(Document document, String tagName) {
		String returnValue = "";
		NodeList nodeList = null;
		try {
			// Only the first matching element in document order is read; errors are logged and the
			// empty string is returned.
			nodeList = document.getElementsByTagName(tagName);
			if (nodeList != null && nodeList.getLength() > 0) {
				returnValue = getNodeValue(nodeList.item(0), "");
			}
		} catch (Exception ex) {
			LogUtil.ex(ex);
		}
		return returnValue;
	}

	/**
	 * 取得节点的值。
	 *
	 * @param n
	 *            一个节点
	 * @param def
	 *            缺省返回值
	 * @return 节点的值
	 */
	public static String getNodeValue(Node n, String def) {
		String returnValue = def;
		if (n == null) {
			return returnValue;
		}
		try {
			// A node with no children yields def. Otherwise the first child's value is returned,
			// which under DOM is text for a text child but null when that child is an element.
			if (n.hasChildNodes()) {
				returnValue = n.getFirstChild().getNodeValue();
			}
		} catch (DOMException err) {
			LogUtil.ex(err);
		}
		return returnValue;
	}

	/**
	 * 按参数名获取节点属性里的值。
	 *
	 * @param n
	 *            一个节点
	 * @param parName
	 *            属性参数名称
	 * @param def
	 *            缺省返回值
	 * @return 节点的值
	 */
	public static String getNodeAttributesValue(Node n, String parName,
			String def) {
		String returnValue = def;
		if (n == null) {
			return returnValue;
		}
		try {
			// A missing attribute, or a node without attributes, raises a NullPointerException
			// here, which is caught so def is returned.
			returnValue = n.getAttributes().getNamedItem(parName).getNodeValue();
		} catch (Exception err) {
			LogUtil.ex(err);
		}
		return returnValue;
	}

	/**
	 * 构造发送的XML对像
	 * 
	 * @param values
	 *            请求的键值对
	 */
	public static String initPostXML(ContentValues values) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The true flag writes standalone="yes" in the XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Request");
			// Each key becomes a child element of Request with the value's toString() as text, so
			// a null value throws and is wrapped in a RuntimeException.
			for (Map.Entry<String, Object> m : values.valueSet()) {
				serializer.startTag("", m.getKey());
				serializer.text(m.getValue().toString());
				serializer.endTag("", m.getKey());
			}
			serializer.endTag("", "Request");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void handlerDefaultNode(Document document, Response response) {
		String resultStr = getNodeValueByTagName(document, RESPONSE_RESULT);
		// Only "1" or "true", trimmed and case-insensitive, count as success; a missing Result tag
		// gives "" and sets false.
		if (resultStr.trim().equalsIgnoreCase("1")
				|| resultStr.trim().equalsIgnoreCase("true")) {
			response.setResult(true);
		} else {
			response.setResult(false);
		}
		
		response.setNotice(getNodeValueByTagName(document,
				RESPONSE_NOTICE));
	}

}
