// Part of the application-server stand-in (see EngineHost): finds the descriptors the parts ship
// under META-INF/host/<part>/ on the classpath, in folders and in jars.
package com.sap.engine.boot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Descriptors {

    static final String ROOT = "META-INF/host/";

    /** resource path (META-INF/host/<part>/...) -> URL, sorted, so parts come in folder order */
    private final TreeMap<String, URL> files = new TreeMap<>();

    Descriptors(ClassLoader loader) throws IOException {
        Enumeration<URL> roots = loader.getResources(ROOT.substring(0, ROOT.length() - 1));
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                try {
                    scanDir(new File(root.toURI()), ROOT);
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection c = (JarURLConnection) root.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    Enumeration<JarEntry> en = jar.entries();
                    while (en.hasMoreElements()) {
                        JarEntry je = en.nextElement();
                        if (!je.isDirectory() && je.getName().startsWith(ROOT)) {
                            URL u = loader.getResource(je.getName());
                            if (u != null) {
                                files.putIfAbsent(je.getName(), u);
                            }
                        }
                    }
                }
            }
        }
    }

    private void scanDir(File dir, String path) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                scanDir(f, path + f.getName() + "/");
            } else {
                files.putIfAbsent(path + f.getName(), f.toURI().toURL());
            }
        }
    }

    /** part folder name of a descriptor path */
    static String part(String path) {
        String rest = path.substring(ROOT.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(0, slash);
    }

    /** every descriptor whose path after META-INF/host/<part>/ matches the pattern (a regex) */
    List<String> find(String relativeRegex) {
        List<String> out = new ArrayList<>();
        for (String p : files.keySet()) {
            String part = part(p);
            if (part.isEmpty()) {
                continue;
            }
            String rel = p.substring(ROOT.length() + part.length() + 1);
            if (rel.matches(relativeRegex)) {
                out.add(p);
            }
        }
        return out;
    }

    URL url(String path) {
        return files.get(path);
    }

    static Document parse(URL url) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        f.setValidating(false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder b = f.newDocumentBuilder();
        try (InputStream in = url.openStream()) {
            return b.parse(in, url.toString());
        }
    }

    /** child elements of e with that tag name (direct children only) */
    static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        synchronized (e.getOwnerDocument()) { // the parser's DOM is not safe for threads reading at once
            NodeList nl = e.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n instanceof Element && tag.equals(localName(n))) {
                    out.add((Element) n);
                }
            }
        }
        return out;
    }

    /** all descendant elements with that tag name */
    static List<Element> all(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nl = e.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            if (tag.equals(localName(nl.item(i)))) {
                out.add((Element) nl.item(i));
            }
        }
        return out;
    }

    /** trimmed text of the first direct child with that tag name, or null */
    static String text(Element e, String tag) {
        synchronized (e.getOwnerDocument()) {
            List<Element> l = children(e, tag);
            return l.isEmpty() ? null : l.get(0).getTextContent().trim();
        }
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    static URI uri(URL u) {
        try {
            return u.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
