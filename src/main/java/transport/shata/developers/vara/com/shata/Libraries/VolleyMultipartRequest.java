/*
 * Builds a multipart body by hand: each text param from getParams() becomes a form-data part, each
 * entry of getByteData() becomes a file part with its file name and type, and a closing boundary
 * ends the body. Subclasses supply the data by overriding those two methods. getBodyContentType()
 * names the same boundary the body uses, so the server can split the parts. The response is not
 * parsed: the listener receives the NetworkResponse with its status, headers and bytes.
 */
package transport.shata.developers.vara.com.shata.Libraries;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data request: the text params of getParams() and the file parts of
 * getByteData() in one body; the raw response is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request from the clock, so getBodyContentType and getBody use the same
     * string.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts, and getBody then writes only the text params.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null)
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header naming the
                    // key, a blank line, then the value; for key "a" and value "1", that is the
                    // boundary, the header with name "a", an empty line, then 1.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    write(body, entry.getValue() + "\r\n");
                }
            Map<String, DataPart> data = getByteData();
            if (data != null)
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    body.write(part.getContent());
                    write(body, "\r\n");
                }
            // The final boundary ends with "--" to close the body; with no params and no files,
            // the body is just this line.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        // Text goes in as UTF-8 bytes, while file content is written unchanged.
        body.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;
        /**
         * No setter changes it, so every file part is sent as application/octet-stream.
         */
        private String type = "application/octet-stream";

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
