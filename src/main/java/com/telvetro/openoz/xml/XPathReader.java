package com.telvetro.openoz.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Parses the whole XML input once, at construction, and answers every XPath query against that one
 * parsed document.
 */
public class XPathReader {

    private XPath xPath;

    private Document xmlDocument;

    private InputStream is;

    public XPathReader(File xmlFile) throws IOException {
        is = new FileInputStream(xmlFile);

        try {
            initObjects();
        } finally {
            is.close();
        }
    }

    /**
     * The string is turned into bytes with the platform default charset before it is parsed.
     */
    public XPathReader(String xmlData) throws IOException {
        is = new ByteArrayInputStream(xmlData.getBytes());

        initObjects();
    }

    /**
     * Parsing reads this stream to its end, and this class never closes it, so the caller keeps
     * ownership.
     */
    public XPathReader(InputStream is) throws IOException {
        this.is = is;

        initObjects();
    }

    /**
     * Initialize all the objects
     *
     * @exception   IOException
     */
    private void initObjects() throws IOException {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out of the parsed document
            try {
                // If the parser rejects any of these features (Android's built-in one accepts
                // none), parsing still goes ahead with the parser's default entity handling.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // the parser does not support these features
            }
            xmlDocument = factory.newDocumentBuilder().parse(is);

            xPath = XPathFactory.newInstance().newXPath();
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException(t.getMessage());
        }

    }

    /**
     * This method resolves the xpath expression
     *
     * @param   expression specifies the xpath .
     * @param   returnType specifies the return type of the expression
     * @return  Object specifies the result of the evaluation
     */
    public Object read(String expression, QName returnType) {
        Object result = null;
        if (xPath != null && xmlDocument != null) {
            try {
                // An invalid expression is printed and yields null, so null means either no
                // document or a bad expression.
                result = xPath.compile(expression).evaluate(xmlDocument, returnType);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
