package com.fs.dom;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the maker's XML reader (com.fs.dom): the elements that stand level levels below
 * the root are the rows, and each child element of a row is one entry (name to text) of its map.
 */
public class DOMExtractor {
	private int level;

	public DOMExtractor(int level) {
		this.level = level;
	}

	public List loadXML(InputStream in) throws Exception {
		return load(new InputSource(in));
	}

	public List loadXML(String contents) throws Exception {
		return load(new InputSource(new StringReader(contents)));
	}

	private List load(InputSource source) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
		List rows = new Vector();
		collect(root, 0, rows);
		return rows;
	}

	private void collect(Element element, int depth, List rows) {
		if (depth == level) {
			Map row = new HashMap();
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element)
					row.put(n.getNodeName(), n.getTextContent());
			}
			rows.add(row);
			return;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				collect((Element) n, depth + 1, rows);
		}
	}
}
