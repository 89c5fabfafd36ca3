// Stand-in for the AdMarvel ad SDK (not served): reads an ad response, keeping the root
// element's attributes (the part that mediation adapters read).
package com.admarvel.android.ads;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class AdMarvelXMLReader {
    private final AdMarvelXMLElement parsed = new AdMarvelXMLElement();

    public AdMarvelXMLReader(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        NamedNodeMap attributes = root.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            parsed.getAttributes().put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
    }

    public AdMarvelXMLElement getParsedXMLData() {
        return parsed;
    }
}
