/*
 * Reads an XML stream with a pull parser and builds one C2FileNormal that holds C2File entries. A
 * "Normal" start tag creates the container, and each "file" start tag begins a new entry whose
 * child tags fill its fields. The matching "file" end tag appends that entry to the container's
 * files list. The result is null when no "Normal" element appears.
 */
package cc.evdedor.c2.viewmodel

import cc.evdedor.c2.net.C2File
import cc.evdedor.c2.net.C2FileNormal
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class NormalParser {
    companion object {
        private const val TAG = "Parser"

        @Throws(IOException::class, XmlPullParserException::class)
        fun parse(inputStream: InputStream): C2FileNormal? {
            val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
            val parser: XmlPullParser = factory.newPullParser()
            parser.setInput(inputStream, "UTF-8")
            var eventType: Int = parser.eventType
            var normal: C2FileNormal? = null
            var file: C2File? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // Only these exact tag names are handled; any other tag is passed over as
                        // the loop advances.
                        when (parser.name ?: "") {
                            "Normal" -> {
                                normal = C2FileNormal()
                            }
                            "amount" -> {
                                // nextText leaves the parser on this element's END_TAG, so the
                                // next() call below moves past it. An amount seen before "Normal"
                                // is dropped because normal is still null.
                                normal?.amount = parser.nextText().toInt()
                            }
                            "file" -> {
                                file = C2File()
                            }
                            "name" -> {
                                // Child fields are assigned to whichever file is current, so tags
                                // outside a "file" element overwrite the last entry or are dropped
                                // when none exists yet.
                                file?.name = parser.nextText()
                            }
                            "time" -> {
                                file?.time = parser.nextText()
                            }
                            "size" -> {
                                file?.size = parser.nextText().toLong()
                            }
                            "attr" -> {
                                file?.attr = parser.nextText()
                            }
                            "format" -> {
                                file?.format = parser.nextText()
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if ("file" == parser.name) {
                            // An entry is added only when normal and its files list are both
                            // non-null.
                            normal?.files?.add(file!!)
                        }
                    }
                }
                eventType = parser.next()
            }
            return normal
        }
    }
}
