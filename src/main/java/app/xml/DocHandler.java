/*
 * Callbacks for document start and end, element start with a Hashtable, element end and text; each
 * may throw.
 */
package app.xml;

import java.util.Hashtable;

public interface DocHandler {

    public void startElement(String tag, Hashtable h)
            throws Exception;

    public void endElement(String tag) throws Exception;

    public void startDocument() throws Exception;

    public void endDocument() throws Exception;

    public void text(String str) throws Exception;
}
