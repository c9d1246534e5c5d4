/*
 * Builds a multipart/form-data body by hand. Subclasses supply text fields through Volley's
 * getParams() and files through getByteData(); getBody() writes each as a part framed by the
 * per-object boundary, then the closing delimiter. The whole NetworkResponse is handed to the
 * listener, so the caller decodes status, headers and bytes itself.
 */
package com.jalrirel.tigris.crm.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that posts multipart/form-data: the text fields of getParams() and the files of getByteData().
 * Subclasses may override getHeaders()/getBody() to post something else.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed when the object is built, so the content-type header and every delimiter in the body
     * use the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams() returns null, in which case no text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A text part is delimiter, header, blank line and value; for example, key
                    // "note" with value "hi" gives --boundary, then Content-Disposition with
                    // name="note", an empty line, then "hi", with each line ended by CRLF.
                    bos.write((twoHyphens + boundary + lineEnd).getBytes(getParamsEncoding()));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd + lineEnd)
                            .getBytes(getParamsEncoding()));
                    bos.write((entry.getValue() + lineEnd).getBytes(getParamsEncoding()));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    bos.write((twoHyphens + boundary + lineEnd).getBytes(getParamsEncoding()));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + part.fileName + "\"" + lineEnd).getBytes(getParamsEncoding()));
                    // A Content-Type header is written only for a non-empty type; otherwise the
                    // part has just its disposition line.
                    if (part.type != null && !part.type.isEmpty()) {
                        bos.write(("Content-Type: " + part.type + lineEnd).getBytes(getParamsEncoding()));
                    }
                    bos.write(lineEnd.getBytes(getParamsEncoding()));
                    // File bytes are copied raw; only the framing text is encoded with
                    // getParamsEncoding().
                    bos.write(part.content);
                    bos.write(lineEnd.getBytes(getParamsEncoding()));
                }
            }
            // The closing delimiter adds "--" after the boundary and is written even when there
            // are no parts.
            bos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes(getParamsEncoding()));
            return bos.toByteArray();
        } catch (IOException e) {
            // On a ByteArrayOutputStream the IOException can come from an unsupported params
            // encoding; the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The files to send, by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response is passed through unchanged; only its caching headers are parsed.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and MIME type, read by getBody() through the private
     * fields.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }
    }
}
