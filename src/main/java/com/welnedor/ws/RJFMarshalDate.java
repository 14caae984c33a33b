/*
 * Once register has added this marshal to an envelope's mappings, ksoap2 hands each dateTime
 * element to readInstance, which parses its text through RJFHelper, and each Date value to
 * writeInstance, which formats it with RJFHelper's date format.
 */
package com.welnedor.ws;

import java.io.IOException;
import java.util.Date;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps xsd "dateTime" elements to java.util.Date so date fields travel as text in both directions.
 */
public class RJFMarshalDate implements Marshal {

    /**
     * nextText consumes the element's text and leaves the parser on its end tag.
     */
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        return RJFHelper.ConvertFromWebService(parser.nextText());
    }

    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(cm.xsd, "dateTime", Date.class, this);
    }


    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        writer.text(RJFHelper.getDateFormat().format((Date) obj));
    }
}
