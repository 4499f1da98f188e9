/*
 * Holds one element of a multi-part form upload. The constructor sets the name and text value.
 * Callers assign the file, stream, file name and content type directly to the public fields, and
 * those left unset keep their empty-string or null defaults.
 */
package app.http;

import java.io.File;
import java.io.InputStream;

/**
 * Defines the data structure for each form part, corresponding to
 * an element uploaded in a multi-part form
 */
@SuppressWarnings("WeakerAccess")
public class FormPart {

    public String name = "";
    public String value = "";
    public String fileName = "";
    public File file;
    public String contentType = "";
    public InputStream stream = null;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public String getValue() {
        return value;
    }

    /**
     * True if a stream or a file is set, so a part holding only a non-empty value still returns
     * false.
     */
    public boolean hasContent() {
        return stream != null || file != null;
    }
}
