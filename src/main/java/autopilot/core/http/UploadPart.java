/*
 * One multipart field: a name and value, optionally carrying content from a stream or a file, with
 * a file name and content type.
 */
package autopilot.core.http;

import java.io.File;
import java.io.InputStream;

public class UploadPart {

    public String name = "";
    public String value = "";
    public String fileName = "";
    public String contentType = "";

    /**
     * When both stream and file are null, the part carries only its value, and hasContent checks
     * for either one.
     */
    public InputStream stream = null;
    public File file;

    public UploadPart(String n, String v) {
        name = n;
        value = v;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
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

    public boolean hasContent() {
        return stream != null || file != null;
    }
}
