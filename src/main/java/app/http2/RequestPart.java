/*
 * Describes one part of a multipart request: a key with either a text value or a binary source
 * from a file or stream, plus an optional content type and charset. hasSource reports whether a
 * file or stream is set, ignoring value.
 */
package app.http2;

import java.io.File;
import java.io.InputStream;

public class RequestPart {
    public String key;
    public String value;
    public String contentType;
    public String charset;
    public File file;
    public InputStream stream;

    public String getValue() {
	return value;
    }

    public String getCharset() {
	return charset;
    }

    public InputStream getStream() {
	return stream;
    }

    public String getKey() {
	return key;
    }

    public File getFile() {
	return file;
    }

    public String getContentType() {
	return contentType;
    }

    public boolean hasSource() {
	return stream != null || file != null;
    }

}
