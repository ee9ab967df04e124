// Stand-in for the host chat app's XML element: a name, attributes, child elements and text.
package eu.pelnemex.conversations.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Element> children = new ArrayList<>();
    private String content;

    public Element(String name) {
        this.name = name;
    }

    public Element setAttribute(String name, String value) {
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
        return this;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public Element addChild(Element child) {
        children.add(child);
        return child;
    }

    public Element findChild(String name) {
        for (Element child : children) {
            if (child.name.equals(name))
                return child;
        }
        return null;
    }

    public Element setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"")
                    .append(escape(attribute.getValue())).append('"');
        }
        if (children.isEmpty() && content == null)
            return xml.append("/>").toString();
        xml.append('>');
        if (content != null)
            xml.append(escape(content));
        for (Element child : children)
            xml.append(child);
        return xml.append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
