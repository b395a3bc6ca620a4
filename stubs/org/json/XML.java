// Stand-in for org.json's XML converter: the org.json:json artifact cannot share its package with
// Android's own org.json (from android-all), so this small converter is written on Android's
// JSONObject/JSONArray. Elements become keys, attributes become keys of the element's object,
// repeated siblings become a JSONArray, text of an element with attributes or children goes
// under "content", a text-only element becomes its value. Numbers, true/false and null are typed.
package org.json;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

public class XML {
    private XML() {
    }

    public static JSONObject toJSONObject(String xml) throws JSONException {
        final JSONObject root = new JSONObject();
        final Deque<JSONObject> objects = new ArrayDeque<>();
        final Deque<StringBuilder> texts = new ArrayDeque<>();
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
                JSONObject o = new JSONObject();
                try {
                    for (int i = 0; i < attrs.getLength(); i++) {
                        o.accumulate(attrs.getQName(i), typed(attrs.getValue(i)));
                    }
                } catch (JSONException e) {
                    throw new SAXException(e);
                }
                objects.push(o);
                texts.push(new StringBuilder());
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                texts.peek().append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                JSONObject o = objects.pop();
                String text = texts.pop().toString().trim();
                try {
                    Object value = o;
                    if (o.length() == 0) {
                        value = typed(text);
                    } else if (!text.isEmpty()) {
                        o.accumulate("content", typed(text));
                    }
                    (objects.isEmpty() ? root : objects.peek()).accumulate(qName, value);
                } catch (JSONException e) {
                    throw new SAXException(e);
                }
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Exception ignored) {
                // parser without the feature: nothing external to switch off
            }
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        } catch (Exception e) {
            JSONException je = new JSONException("Malformed XML: " + e.getMessage());
            je.initCause(e);
            throw je;
        }
        return root;
    }

    private static Object typed(String s) {
        if (s.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (s.equalsIgnoreCase("false")) return Boolean.FALSE;
        if (s.equalsIgnoreCase("null")) return JSONObject.NULL;
        if (s.matches("-?(0|[1-9]\\d*)")) {
            try {
                long l = Long.parseLong(s);
                return l == (int) l ? (Object) (int) l : (Object) l;
            } catch (NumberFormatException tooBig) {
                return s;
            }
        }
        if (s.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
            double d = Double.parseDouble(s);
            return Double.isInfinite(d) ? s : (Object) d;
        }
        return s;
    }
}
